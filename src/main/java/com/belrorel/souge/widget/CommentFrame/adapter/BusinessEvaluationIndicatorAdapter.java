/*
 * Supplies the four evaluation tabs and their pages to the indicator pager. Tab titles come from a
 * fixed array whose last three entries get the user's good, normal and bad comment counts
 * appended. Each page is a new lazy evaluation fragment that receives the same user in its
 * arguments.
 */
package com.belrorel.souge.widget.CommentFrame.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.widget.CommentFrame.fragment.evaluation.BusinessEvaluationAllFragment;
import com.belrorel.souge.widget.CommentFrame.fragment.evaluation.BusinessEvaluationBadFragment;
import com.belrorel.souge.widget.CommentFrame.fragment.evaluation.BusinessEvaluationCommonFragment;
import com.belrorel.souge.widget.CommentFrame.fragment.evaluation.BusinessEvaluationGoodFragment;

/*商家评价tab*/
public class BusinessEvaluationIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * This is an instance field, so the constructor's rewrites affect only this adapter. Index
     * order matches the fragment switch below.
     */
    private String[] tabNames = {"全部评价", "好评", "中评", "差评"};

    private LayoutInflater inflater;
    private Context context;
    private User user;

    public BusinessEvaluationIndicatorAdapter(FragmentManager fragmentManager, Context ctx,User user) {
        super(fragmentManager);
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        this.user = user;
        // For example, a goodCommentTimes of 12 turns the second title into 好评(12). The first
        // title keeps no count.
        tabNames[1] = "好评("+user.goodCommentTimes+")";
        tabNames[2] = "中评("+user.normalCommentTimes+")";
        tabNames[3] = "差评("+user.badCommentTimes+")";
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_business_comment_frame, container, false);
        }
        // The cast needs the root of tab_business_comment_frame to be a TextView. A recycled tab
        // view is reused as is, and only its text and background are reset.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        textView.setBackgroundResource(R.drawable.tab_comment_frame);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        Bundle bundle = new Bundle();
        // Every page gets the user serialized under the key "data", whatever its position.
        bundle.putSerializable("data",user);
        switch (position){
            case 0:
                fragment = new BusinessEvaluationAllFragment();
                break;
            case 1:
                fragment = new BusinessEvaluationGoodFragment();
                break;
            case 2:
                fragment = new BusinessEvaluationCommonFragment();
                break;
            case 3:
                fragment = new BusinessEvaluationBadFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
