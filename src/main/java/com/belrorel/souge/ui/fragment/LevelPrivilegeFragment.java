/*
 * Fills one card of the level-privilege screen for one of seven level tiers, then shows either the
 * user's point progress or a lock message. The tier index comes from the "level" argument set by
 * getInstance. It picks the text color, title label, progress drawable and background from four
 * lists that initDatas fills in the same order. setItemBean later supplies the tier's data and the
 * user's current level, and from these updateDatas decides which of the two displays is visible.
 */
package com.belrorel.souge.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseFragment;
import com.belrorel.souge.bean.live.LevelPrivilegeBean;

import java.util.ArrayList;
import java.util.List;

public class LevelPrivilegeFragment  extends BaseFragment {

    TextView tvLabel;

    TextView tvCurIntegral;

    TextView tvTotalIntegral;

    LinearLayout layoutCount;

    TextView tvTightContents;

    ProgressBar progress;

    RelativeLayout layoutIntegral;

    TextView tvIntegralTitle;

    TextView tvBackslash;

    RelativeLayout layoutBg;

    TextView tvLock;



    /**
     * The four lists run in parallel: entry n of each belongs to tier n, so the LEVEL_ constants 0
     * to 6 index them directly.
     */
    private List<Integer> textColors = new ArrayList<>();

    private List<String> titleLabels = new ArrayList<>();

    private List<Integer> progressDrawables = new ArrayList<>();

    private List<Integer> imgBgs = new ArrayList<>();


    private LevelPrivilegeBean.ItemBean itemBean;

    /**
     * Tier index of this card, read from the arguments; it must be 0 to 6, because each list holds
     * seven entries.
     */
    private int pageLevel = LEVEL_1;

    public static final int LEVEL_1 = 0;

    public static final int LEVEL_2 = 1;

    public static final int LEVEL_3 = 2;

    public static final int LEVEL_4 = 3;

    public static final int LEVEL_5 = 4;

    public static final int LEVEL_6 = 5;

    public static final int LEVEL_7 = 6;

    /**
     * The user's current level, used only to name the next level in the progress text.
     */
    private int curLevel = 1;
    /**
     * level should be one of the LEVEL_ constants; it is stored under "level" and read back in
     * onViewCreated.
     */
    public static LevelPrivilegeFragment getInstance(int level) {
        LevelPrivilegeFragment fragment = new LevelPrivilegeFragment();
        Bundle args = new Bundle();
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_level_privilege, null, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        tvLabel =  (TextView)view.findViewById(R.id.tv_label);
        tvCurIntegral =  (TextView)view.findViewById(R.id.tv_cur_integral);
        tvTotalIntegral =  (TextView)view.findViewById(R.id.tv_total_integral);
        layoutCount =  (LinearLayout)view.findViewById(R.id.layout_count);
        tvTightContents =  (TextView)view.findViewById(R.id.tv_tight_contents);
        progress =  (ProgressBar)view.findViewById(R.id.progress);
        layoutIntegral =  (RelativeLayout)view.findViewById(R.id.layout_integral);
        tvIntegralTitle =  (TextView)view.findViewById(R.id.tv_title_level_integral);
        tvBackslash =  (TextView)view.findViewById(R.id.tv_backslash);
        layoutBg =  (RelativeLayout)view.findViewById(R.id.layout_bg);
        tvLock =  (TextView)view.findViewById(R.id.tv_lock);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageLevel = getArguments().getInt("level");
        // initDatas must run before initViews, which reads each list at pageLevel.
        initDatas();
        initViews();
        // Until setItemBean runs, the card shows the integral area and hides the lock text.
        tvLock.setVisibility(View.GONE);
        layoutIntegral.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        setColors();
        progress.setProgressDrawable(getResources().getDrawable(progressDrawables.get(pageLevel)));
        layoutBg.setBackground(getResources().getDrawable(imgBgs.get(pageLevel)));
        tvLabel.setText(titleLabels.get(pageLevel));
    }

    private void setColors() {
        // One color resource is applied to all six texts, including the lock text that starts
        // hidden.
        int color = textColors.get(pageLevel);
        tvIntegralTitle.setTextColor(getResources().getColor(color));
        tvCurIntegral.setTextColor(getResources().getColor(color));
        tvBackslash.setTextColor(getResources().getColor(color));
        tvTotalIntegral.setTextColor(getResources().getColor(color));
        tvTightContents.setTextColor(getResources().getColor(color));
        tvLock.setTextColor(getResources().getColor(color));
    }

    private void initDatas() {
        textColors.add(R.color.color_9A2D00);
        textColors.add(R.color.color_005B68);
        textColors.add(R.color.color_1B4F86);
        textColors.add(R.color.color_581AB6);
        textColors.add(R.color.color_002F87);
        textColors.add(R.color.color_830900);
        textColors.add(R.color.color_9A5D00);
        titleLabels.add("用户等级1-9级");
        titleLabels.add("用户等级10-24级");
        titleLabels.add("用户等级25-29级");
        titleLabels.add("用户等级30-37级");
        titleLabels.add("用户等级38-49级");
        titleLabels.add("用户等级50-69级");
        titleLabels.add("用户等级70级及以上");
        progressDrawables.add(R.drawable.bg_progress_level_1);
        progressDrawables.add(R.drawable.bg_progress_level_2);
        progressDrawables.add(R.drawable.bg_progress_level_3);
        progressDrawables.add(R.drawable.bg_progress_level_4);
        progressDrawables.add(R.drawable.bg_progress_level_5);
        progressDrawables.add(R.drawable.bg_progress_level_6);
        progressDrawables.add(R.drawable.bg_progress_level_7);
        imgBgs.add(R.drawable.ic_bg_level_1);
        imgBgs.add(R.drawable.ic_bg_level_2);
        imgBgs.add(R.drawable.ic_bg_level_3);
        imgBgs.add(R.drawable.ic_bg_level_4);
        imgBgs.add(R.drawable.ic_bg_level_5);
        imgBgs.add(R.drawable.ic_bg_level_6);
        imgBgs.add(R.drawable.ic_bg_level_7);
    }


    /**
     * Calls updateDatas at once, which writes to the views, so this must only be called after
     * onCreateView has found them.
     */
    public void setItemBean(LevelPrivilegeBean.ItemBean itemBean,int  level) {
        this.itemBean = itemBean;
        this.curLevel = level;
        updateDatas();
    }
    public LevelPrivilegeBean.ItemBean getData() {
        return this.itemBean;
    }
    private void updateDatas() {
        // Unlocked and below the tier's highest price shows progress, and unlocked at or above it
        // shows the unlocked text. Locked shows the not-unlocked text, except on tier 0 with zero
        // points, which shows progress.
        if (itemBean.isUnlock()) {
            // Example: monetary 30 with highest price 50 shows 30 of 50 on the bar; monetary 50
            // hides the bar and shows the unlocked text.
            if (itemBean.getMonetary() < itemBean.getHighestPrice()) {
                layoutIntegral.setVisibility(View.VISIBLE);
                tvLock.setVisibility(View.GONE);
                updatePrgress();
            } else {
                layoutIntegral.setVisibility(View.GONE);
                tvLock.setVisibility(View.VISIBLE);
                tvLock.setText("当前等级已解锁");
            }
        }else {
            if (itemBean.getMonetary() == 0 && pageLevel == 0) {
                updatePrgress();
                layoutIntegral.setVisibility(View.VISIBLE);
                tvLock.setVisibility(View.GONE);
            } else {
                layoutIntegral.setVisibility(View.GONE);
                tvLock.setVisibility(View.VISIBLE);
                tvLock.setText("当前等级未解锁");
            }
        }
    }

    private void updatePrgress() {
        tvCurIntegral.setText(itemBean.getMonetary() + "");
        tvTotalIntegral.setText(itemBean.getHighestPrice() + "");
        // With zero points the texts use a fixed 6-point target and the total reads "6", but the
        // bar's max below still uses the highest price.
        if (itemBean.getMonetary() == 0) {
            tvTightContents.setText("还需" + "6积分" + "解锁该等级特权");
            tvTotalIntegral.setText("6");
        } else {
            // Example: highest price 100, monetary 40 and curLevel 9 give i = 60 and l = 10, so
            // the text asks for 60 more points to unlock Lv.10.
            int i = itemBean.getHighestPrice() - itemBean.getMonetary();
            int l = curLevel + 1;
            tvTightContents.setText("还需" + i + "积分" + "解锁Lv." + l);
        }
        // Max is set first because ProgressBar clamps progress to the current max, so the reverse
        // order could cut the value down to the old limit.
        progress.setMax(itemBean.getHighestPrice());
        progress.setProgress(itemBean.getMonetary());
    }
}
