/*
 * Shows a two-row, sideways-scrolling grid of typeface choices and writes the chosen font path to
 * the text sticker being edited. The grid holds one system entry with no path and five entries
 * that point at font files under "fonts/". The sticker comes from the BeautyPigeonEditActivity
 * that TaskManager reports as current. That activity must be current, with
 * currentEditTextStickerView already set, when the view is built. The entry whose path matches the
 * sticker's current path starts out selected. A tap moves the selection and updates the sticker.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonTextTypeface;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditActivity;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonAddTextTypefaceSelectorAdapter;
import com.belrorel.souge.widget.imageEdit.TextStickerView;

import java.util.ArrayList;
import java.util.List;

public class BeautyPigeonAddTextTypefaceFragment extends LazyFragment {

    private RecyclerView recyclerView;
    private String selectedPath;
    //当前编辑的贴纸
    private TextStickerView currentEditTextStickerView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_beauty_pigeon_add_text_typeface);
        // The cast throws ClassCastException if TaskManager's current context is any other
        // activity when this view is built.
        BeautyPigeonEditActivity beautyPigeonEditActivity = (BeautyPigeonEditActivity) TaskManager.getInstance()
                .getCurrentContext();
        currentEditTextStickerView = beautyPigeonEditActivity.currentEditTextStickerView;
        init();
    }

    //初始化
    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The span count of 2 with horizontal orientation makes the spans rows, so six entries
        // fill three columns of two.
        GridLayoutManager layoutManager = new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        final List<BeautyPigeonTextTypeface> list = new ArrayList<>();
        // This entry is built without a path string and stands for the system typeface; it is
        // preselected when the sticker has no font path.
        list.add(new BeautyPigeonTextTypeface(R.drawable.font_typeface_system_selector));
        list.add(new BeautyPigeonTextTypeface("fonts/fangzhengqingkebenyuesongjianti.TTF"
                , R.drawable.font_typeface_fangzhengqingkebenyuesongjianti_selector));
        list.add(new BeautyPigeonTextTypeface("fonts/huawenxingkai.ttf"
                , R.drawable.font_typeface_huawenxingkai_selector));
        list.add(new BeautyPigeonTextTypeface("fonts/yegenyoudaofengheicao.ttf"
                , R.drawable.font_typeface_yegenyoudaofengheicao_selector));
        list.add(new BeautyPigeonTextTypeface("fonts/hanzhenguangbiao.ttf"
                , R.drawable.font_typeface_hanzhenguangbiao_selector));
        list.add(new BeautyPigeonTextTypeface("fonts/minilingxinti.TTF"
                , R.drawable.font_typeface_minilingxinti_selector));

        // Preselection compares paths by exact string equality, so case counts (".TTF" is not
        // ".ttf"). A non-empty path that matches no entry leaves nothing selected.
        selectedPath = currentEditTextStickerView.getFontTypefacePath();
        if (!TextUtils.isEmpty(selectedPath)) {
            for (BeautyPigeonTextTypeface beautyPigeonTextTypeface : list) {
                if (selectedPath.equals(beautyPigeonTextTypeface.path)) {
                    beautyPigeonTextTypeface.selected = true;
                    break;
                }
            }

        } else {
            //选中系统的
            list.get(0).selected = true;
        }

        BeautyPigeonAddTextTypefaceSelectorAdapter beautyPigeonAddTextTypefaceSelectorAdapter =
                new BeautyPigeonAddTextTypefaceSelectorAdapter(list);
        beautyPigeonAddTextTypefaceSelectorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BeautyPigeonTextTypeface clickedTypeface = (BeautyPigeonTextTypeface) adapter.getData().get(position);
                // Clearing every flag before setting the clicked one keeps at most one entry
                // selected; notifyDataSetChanged then rebinds all items so the old highlight is
                // dropped.
                for (BeautyPigeonTextTypeface beautyPigeonTextTypeface : list) {
                    beautyPigeonTextTypeface.selected = false;
                }
                clickedTypeface.selected = true;
                // For the system entry this passes whatever path that entry holds, which is how
                // the sticker is switched back from a custom font.
                currentEditTextStickerView.setFontTypefacePath(clickedTypeface.path);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(beautyPigeonAddTextTypefaceSelectorAdapter);
    }

}
