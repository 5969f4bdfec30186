/*
 * Builds a panel that inflates its comment layout, hosts a tabbed evaluation pager and hides
 * itself when its back view is tapped. Callers pass a user and a fragment manager through the
 * setters, then call setIndicatorAdapter, which links the indicator to the pager and installs a
 * tab adapter built from those two values. A registered gone-listener is notified after the panel
 * has been hidden.
 */
package com.belrorel.souge.widget.CommentFrame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.widget.CommentFrame.adapter.BusinessEvaluationIndicatorAdapter;

public class CommentFrame extends LinearLayout{

    private Context mContext;
    private FragmentManager mFragmentManager;
    private User mUser;
    private IndicatorViewPager indicatorViewPager;
    private View backBtn;

    /**
     * Optional: the back button checks it for null, so if it is never set, a tap just hides the
     * frame.
     */
    private IOnCommentFrameGoneListener frameGoneListener;

    public CommentFrame(Context context) {
        super(context);
        init(context);
    }

    public CommentFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this. Inflating with attachToRoot true makes the layout's views
     * children of this LinearLayout, so findViewById on this view finds the back button right
     * away.
     */
    private void init(Context context){
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.comment_frame, this,true);
        backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentFrame.this.setVisibility(GONE);
                if(frameGoneListener !=null){
                    frameGoneListener.onCommentFrameGone();//页面消失监听器
                }
            }
        });
    }

    public void setUser(User user){
        this.mUser = user;
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        this.mFragmentManager = fragmentManager;
    }

    /**
     * Call this after setUser and setFragmentManager, because it builds the adapter from mUser and
     * mFragmentManager. The adapter constructor reads comment counts from the user, so the user
     * must be non-null.
     */
    public void setIndicatorAdapter(){
        SViewPager viewPager = findViewById(R.id.viewpager);
        Indicator indicator = findViewById(R.id.tab_indicator);
        indicatorViewPager = new IndicatorViewPager(indicator,viewPager);

        int selectColor = getResources().getColor(R.color.colorPrimary);
        int unSelectColor = getResources().getColor(R.color.s_text);
        //设置当前page改变的监听器
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor,unSelectColor));

        // With four tabs, a limit of 4 keeps every created page alive. Scrolling is turned off, so
        // pages change through the indicator rather than by swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(false);

        indicatorViewPager.setAdapter(new BusinessEvaluationIndicatorAdapter(mFragmentManager,mContext,mUser));
        invalidate();
    }

    public void setFrameGoneListener(IOnCommentFrameGoneListener listener){
        this.frameGoneListener = listener;
    }

    public interface IOnCommentFrameGoneListener{
        void onCommentFrameGone();
    }
}
