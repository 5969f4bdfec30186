/*
 * Shows a full-screen dialog for a reached account level, with optional gift, entrance-effect and
 * chat-skin sections. getInstance packs the level and three flags into the arguments, and
 * onCreateDialog reads them back. It then fills three drawable maps and binds the views. The level
 * is reduced through LevelUtils.getLevelInRange, and that result keys all three maps. The maps are
 * keyed by the lowest level of each band, so a section with no entry for the key is hidden.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.live.utils.LevelUtils;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 等级提升对话框
 */
public class LevelUpDialogFragment extends DialogFragment {
    //账户等级规定（1~9级）
    public static final int LEVEL_1_MIN = 1;
    public static final int LEVEL_1_MAX = 9;

    //账户等级规定（10~24级）
    public static final int LEVEL_2_MIN = 10;
    public static final int LEVEL_2_MAX = 24;

    //账户等级规定（25~29级）
    public static final int LEVEL_3_MIN = 25;
    public static final int LEVEL_3_MAX = 29;

    //账户等级规定（30~37级）
    public static final int LEVEL_4_MIN = 30;
    public static final int LEVEL_4_MAX = 37;

    //账户等级规定（38~49级）
    public static final int LEVEL_5_MIN = 38;
    public static final int LEVEL_5_MAX = 49;

    //账户等级规定（50~69级）
    public static final int LEVEL_6_MIN = 50;
    public static final int LEVEL_6_MAX = 69;

    //账户等级规定（70级）
    public static final int LEVEL_7 = 70;

    private LevelUtils levelUtils;
    private Context mContext;
    private Activity mActivity;

    /**
     * Keyed by the LEVEL_x_MIN values and LEVEL_7; a lookup only finds an entry when
     * curLevelInRange equals one of those keys.
     */
    private Map<Integer, Integer> imgTops = new HashMap<>();
    /**
     * No entries exist below LEVEL_4_MIN, so lower bands never show an entrance effect.
     */
    private Map<Integer, Integer> enterSpecialMap = new HashMap<>();//4~7级对应的进场特效资源
    private Map<Integer, Integer> chatSkinMap = new HashMap<>();//6,7级有不同的两张

    private boolean showGift;
    private boolean showEnterEffect;
    private boolean showChatSkin;

    /**
     * curLevel is the raw level shown in the text; curLevelInRange is the key derived from it for
     * the image maps.
     */
    private int curLevel = 0;
    private int curLevelInRange = 0;

    //views
    private ImageView imgClose;
    private ImageView imgLevelTop;

    private TextView tvContent;
    private RelativeLayout layoutGift;//礼物
    private RelativeLayout layoutSpecialEffects;//特殊进场动画
    private RelativeLayout layoutChatSkin;//聊天皮肤
    private ImageView imgGift;//礼物图:固定的
    private ImageView imgSpecialEffect;//特殊进场图
    private ImageView imgChatSkin;//聊天皮肤图

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be an Activity, or this cast throws ClassCastException; mContext is set
        // here before onCreateDialog uses it to inflate the layout.
        mActivity = (Activity) context;
    }

    /**
     * The values travel in the arguments Bundle so they are still there if the system re-creates
     * the fragment; onCreateDialog reads them under the same keys.
     */
    public static LevelUpDialogFragment getInstance(int level, boolean showGift, boolean showEffect, boolean showChatSkin) {
        LevelUpDialogFragment dialogFragment = new LevelUpDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putBoolean("showGift", showGift);
        bundle.putBoolean("showEnterEffect", showEffect);
        bundle.putBoolean("showChatSkin", showChatSkin);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent; the window is sized explicitly below to fill the screen.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_level_up, null, false);

        Dialog dlg = new Dialog(getActivity(), R.style.dialog_bottom);

        Window win = dlg.getWindow();
        win.setContentView(dialogView);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touching outside the content or pressing back dismisses the dialog.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);


        curLevel = getArguments().getInt("level");
        showGift = getArguments().getBoolean("showGift");
        showEnterEffect = getArguments().getBoolean("showEnterEffect");
        showChatSkin = getArguments().getBoolean("showChatSkin");

        levelUtils = new LevelUtils();

        // initDatas must run before initViews, because showDatas, reached from initViews, reads
        // the maps.
        initDatas();
        initViews(dialogView);

        return dlg;
    }

    private void initDatas() {
        // put overwrites an existing key, so re-creating the dialog on the same instance leaves
        // each map with the same entries.
        imgTops.put(LEVEL_1_MIN, R.drawable.ic_level_up_1);
        imgTops.put(LEVEL_2_MIN, R.drawable.ic_level_up_2);
        imgTops.put(LEVEL_3_MIN, R.drawable.ic_level_up_3);
        imgTops.put(LEVEL_4_MIN, R.drawable.ic_level_up_4);
        imgTops.put(LEVEL_5_MIN, R.drawable.ic_level_up_5);
        imgTops.put(LEVEL_6_MIN, R.drawable.ic_level_up_6);
        imgTops.put(LEVEL_7, R.drawable.ic_level_up_7);

        enterSpecialMap.put(LEVEL_4_MIN, R.drawable.ic_enter_live_special_4);
        enterSpecialMap.put(LEVEL_5_MIN, R.drawable.ic_enter_live_special_5);
        enterSpecialMap.put(LEVEL_6_MIN, R.drawable.ic_enter_live_special_6);
        enterSpecialMap.put(LEVEL_7, R.drawable.ic_enter_live_special_7);


        chatSkinMap.put(LEVEL_6_MIN, R.drawable.ic_chat_skin_6);
        chatSkinMap.put(LEVEL_7, R.drawable.ic_chat_skin_7);
    }

    private void initViews(View dialogView) {
        imgLevelTop = dialogView.findViewById(R.id.img_level_top);
        tvContent = dialogView.findViewById(R.id.tv_content);
        layoutGift = dialogView.findViewById(R.id.layout_gift);
        layoutSpecialEffects = dialogView.findViewById(R.id.layout_sepcial_effects);
        layoutChatSkin = dialogView.findViewById(R.id.layout_chat_skin);
        imgClose = dialogView.findViewById(R.id.img_close);
        imgGift = dialogView.findViewById(R.id.img_gift);
        imgSpecialEffect = dialogView.findViewById(R.id.img_special_effect);
        imgChatSkin = dialogView.findViewById(R.id.img_chat_skin);

        imgClose.setOnClickListener(view -> {
            dismiss();
        });

        // Computed before showDatas, which uses it for every map lookup and for the level name.
        curLevelInRange = levelUtils.getLevelInRange(curLevel);

        //展示相关数据
        showDatas();
    }

    private void showDatas() {
        // The band name comes from the derived key, while the number shown is the raw level.
        tvContent.setText("恭喜达到" + levelUtils.getLevelName(curLevelInRange) + "等级" + curLevel + "级");
        // A key with no entry makes get return null, and that null is passed to the loader.
        ImageLoadUtils.loadImgNormal(mContext, imgTops.get(curLevelInRange), imgLevelTop);
        layoutGift.setVisibility(showGift ? View.VISIBLE : View.GONE);
        // With the flag false the section is hidden whatever the level.
        if (showEnterEffect){
            try {
                // Example: a key of 38 yields ic_enter_live_special_5. For 25 the map has no
                // entry, so get returns null, unboxing it to int throws NullPointerException, and
                // the catch hides the section.
                int res=enterSpecialMap.get(curLevelInRange);
                layoutSpecialEffects.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImgNormal(mContext,res,imgSpecialEffect);
            }catch (Exception e){
                layoutSpecialEffects.setVisibility(View.GONE);
            }
        }else {
            layoutSpecialEffects.setVisibility(View.GONE);
        }

        if (showChatSkin){
            try {
                // Only keys 50 and 70 are present, so the skin section appears only for those; any
                // other key reaches the catch and stays hidden.
                int res=chatSkinMap.get(curLevelInRange);
                ImageLoadUtils.loadImgNormal(mContext,res,imgChatSkin);
                layoutChatSkin.setVisibility(View.VISIBLE);
            }catch (Exception e){
                layoutChatSkin.setVisibility(View.GONE);
            }
        }else {
            layoutChatSkin.setVisibility(View.GONE);
        }
    }


}
