/*
 * Shows a dialog anchored to the bottom of the screen and stretched to full width, holding a
 * title, a close button and a tabbed pager whose pages come from VideoRecommendIndicatorAdapter.
 * onCreate picks the no-title style before any dialog exists. onCreateView builds the title from
 * the "name" argument and links the tab indicator to the pager. onStart runs once the dialog
 * window exists, and it moves that window to the bottom and widens it.
 */
package com.belrorel.souge.view.impl.video.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.video.adapter.VideoRecommendIndicatorAdapter;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

/**
 * 视频页"推荐"弹出的底部窗：视频作者（"data" 为其 id，"name" 为昵称）推荐的定价鸽和拍卖鸽两个标签页。
 */
public class VideoRecommendFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created in DialogFragment's lifecycle;
        // called later, the theme and the no-title flag would not apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WriteWeiboBottomDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_recommend, container, false);
        Bundle bundle = getArguments();
        // When there are no arguments, or no "name" in them, the title falls back to the plain
        // label; a name of "A" gives "A的推荐".
        String name = bundle == null ? null : bundle.getString("name");
        TextView title = view.findViewById(R.id.title);
        title.setText(name == null ? "推荐" : name + "的推荐");
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FixedIndicatorView indicatorView = view.findViewById(R.id.tab_indicator);
        SViewPager viewPager = view.findViewById(R.id.viewpager);
        // The slide bar under the selected tab uses one fixed color and a height of 5.
        indicatorView.setScrollBar(new ColorBar(getContext(), Color.rgb(223, 48, 49), 5));
        int selectColor = getResources().getColor(android.R.color.holo_red_dark);
        int unSelectColor = getResources().getColor(R.color.text);
        // Tab text blends between the two colors as the pager scrolls; both sizes are 15, so the
        // selected tab does not grow.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(15, 15));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        // The adapter gets the child fragment manager, so the page fragments belong to this dialog
        // fragment rather than to the activity.
        indicatorViewPager.setAdapter(new VideoRecommendIndicatorAdapter(getChildFragmentManager(), getContext()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog; only when a dialog
        // exists is its window configured.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // The attributes are read, changed and written back; MATCH_PARENT width replaces the
            // theme's narrower dialog width.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }
}
