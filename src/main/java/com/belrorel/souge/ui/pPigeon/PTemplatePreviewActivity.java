/*
 * Shows a vertical, page-snapping list of template previews passed in the launching intent, opened
 * at a chosen index, with a one-time animated gesture hint on top. onCreate reads the extras and
 * builds the list in initView, and only then scrolls, since the RecyclerView field is assigned
 * inside initView. The action button takes the template at the adapter's tracked current position
 * and hands it to the edit screen. The screen closes only if that call reports success. The hint
 * is shown at most once, gated by a flag in shared preferences.
 */
package com.belrorel.souge.ui.pPigeon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.ui.pPigeon.adapter.PTemplatePreviewAdapter;
import com.belrorel.souge.utils.SPUtils;

import java.util.ArrayList;

public class PTemplatePreviewActivity extends BaseActivity implements View.OnClickListener{

    private BaseBean<ArrayList<BeautyPigeonPsTemplate>> baseBean;
    private RecyclerView mRecyclerView;
    private PTemplatePreviewAdapter adapter;

    private View guideView;
    private View hand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_template_preview);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must hold a serialized bean under "data"; "index" defaults to 0 when absent,
        // so the list then opens at its first item.
        baseBean = (BaseBean<ArrayList<BeautyPigeonPsTemplate>>) bundle.get("data");
        int index = bundle.getInt("index");

        setStatusBarBgColor("#272727");
        initView();
        mRecyclerView.scrollToPosition(index);

        showGuide();
    }

    private void initView(){

        guideView = findViewById(R.id.guide);
        hand = findViewById(R.id.hand);
        guideView.setVisibility(View.GONE);

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter = new PTemplatePreviewAdapter(baseBean.getValue());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        // PagerSnapHelper makes each fling settle on a single item, so the list behaves like a
        // pager.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);


        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.btn){
            // The template comes from currentPosition, which the adapter updates as item views
            // attach, not from the scroll position directly.
            boolean createSuccess = PPigeonEditActivity.getInstance(this, adapter.getItem(adapter.currentPosition), null, true);
            if (createSuccess){
                finish();
            }
        }

    }

    /**
     * 新手引导
     */
    private void showGuide(){
        final SPUtils spUtils = new SPUtils("sougetianxia");
        boolean isFirst = spUtils.getBoolean("p_pigeon_guide_preview", false);
        // The flag is true once the hint has been shown, so later launches return here.
        if (isFirst) {
            return;
        }
        guideView.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 200f, -200f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(hand, pvhY);
        anim.setStartDelay(0);
        anim.setDuration(1000);
        // A repeat count of 3 means four passes of 1000 ms, so the hint stays about four seconds
        // before onAnimationEnd hides it.
        anim.setRepeatCount(3);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                guideView.setVisibility(View.GONE);
            }
        });
        anim.start();
        // The flag is written right after the animation starts, so the hint is skipped next time
        // even if the screen closes mid-animation.
        spUtils.put("p_pigeon_guide_preview", true);
    }


}
