/*
 * Lets the user pick one of thirteen bundled font files for the sticker being edited. Each radio
 * button is paired by list index with the asset path at the same index in fonts. On creation the
 * button whose path equals the sticker's current path is checked. Clicking a button sets that path
 * on the sticker, then unchecks every other button by hand. If no path matches, the first button
 * is checked, but the sticker's font is left unchanged.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.widget.imageEdit.pPigeonText.PPigeonTextStickerView;

import java.util.ArrayList;
import java.util.List;

public class PPigeonEditTextTypefaceFragment extends LazyFragment {
    private RadioButton typeface1;
    private RadioButton typeface2;
    private RadioButton typeface3;
    private RadioButton typeface4;
    private RadioButton typeface5;
    private RadioButton typeface6;
    private RadioButton typeface7;
    private RadioButton typeface8;
    private RadioButton typeface9;
    private RadioButton typeface10;
    private RadioButton typeface11;
    private RadioButton typeface12;
    private RadioButton typeface13;

    /**
     * Holds the button that init matched or the last one clicked. It is assigned here but never
     * read back to drive any behaviour.
     */
    private RadioButton selectedBtn; //当前选中的radio按钮

    private PPigeonTextStickerView currentEditTextStickerView; //当前正在被编辑的文字贴图

    /**
     * The insertion order in init must match the order of fonts, because a button at index i
     * applies fonts[i].
     */
    private List<RadioButton> typefaces = new ArrayList<>(); //保存typeface1-13的按钮
    /**
     * Entries are compared to the sticker's path by exact, case-sensitive string equality, so
     * "youshebiaotihei.TTF" matches only with that uppercase extension.
     */
    private String[] fonts = { //字体类型文件引用
            "fonts/wendaochaoheiti.ttf",
            "fonts/AaJianHaoTi.ttf",
            "fonts/zhongqizhimangxingshu.ttf",
            "fonts/PangMenZhengDaoCuShuTi.ttf",
            "fonts/Aaweilaihei.ttf",
            "fonts/douyuzhuiguangti.otf",
            "fonts/hanyichengxingjian.ttf",
            "fonts/xinyiguanhei.ttf",
            "fonts/youshebiaotihei.TTF",
            "fonts/msyhbd.ttc",
            "fonts/simhei.ttf",
            "fonts/simsun.ttc",
            "fonts/impact.ttf"
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_p_pigeon_edit_text_typeface);

        currentEditTextStickerView = ((PPigeonEditActivity) activity).currentEditTextStickerView;

        init();
    }

    private void init() {
        //获取视图
        typeface1 = (RadioButton) findViewById(R.id.typeface1);
        typeface2 = (RadioButton) findViewById(R.id.typeface2);
        typeface3 = (RadioButton) findViewById(R.id.typeface3);
        typeface4 = (RadioButton) findViewById(R.id.typeface4);
        typeface5 = (RadioButton) findViewById(R.id.typeface5);
        typeface6 = (RadioButton) findViewById(R.id.typeface6);
        typeface7 = (RadioButton) findViewById(R.id.typeface7);
        typeface8 = (RadioButton) findViewById(R.id.typeface8);
        typeface9 = (RadioButton) findViewById(R.id.typeface9);
        typeface10 = (RadioButton) findViewById(R.id.typeface10);
        typeface11 = (RadioButton) findViewById(R.id.typeface11);
        typeface12 = (RadioButton) findViewById(R.id.typeface12);
        typeface13 = (RadioButton) findViewById(R.id.typeface13);

        typefaces.add(typeface1);
        typefaces.add(typeface2);
        typefaces.add(typeface3);
        typefaces.add(typeface4);
        typefaces.add(typeface5);
        typefaces.add(typeface6);
        typefaces.add(typeface7);
        typefaces.add(typeface8);
        typefaces.add(typeface9);
        typefaces.add(typeface10);
        typefaces.add(typeface11);
        typefaces.add(typeface12);
        typefaces.add(typeface13);

        // The loop bound is the list size, 13, which equals the number of font paths, so fonts[i]
        // stays in range.
        for (int i = 0; i < typefaces.size(); i++) {
            if (fonts[i].equals(currentEditTextStickerView.fontTypefacePath)) {
                selectedBtn = typefaces.get(i);
            }

            // Every button gets an explicit checked state. That is true only for a path match, so
            // at most the matching button ends up checked.
            typefaces.get(i).setChecked(fonts[i].equals(currentEditTextStickerView.fontTypefacePath));
            // Copies the loop index into a final local so each click listener keeps its own index
            // rather than the loop variable.
            final int finalI = i; //匿名内部类外部变量引用问题

            typefaces.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The sticker is updated before the UI. The click sets the font even when this
                    // button was already selected.
                    currentEditTextStickerView.setFontTypefacePath(fonts[finalI]);
                    //选中一项radio button的同时，取消其他radio button的选中状态
                    selectedBtn = (RadioButton) v;
                    selectedBtn.setChecked(true);
                    // Buttons are told apart by view id. This relies on the thirteen layout ids
                    // being distinct, otherwise a matching button would stay checked.
                    for (RadioButton button : typefaces) {
                        if (button.getId() != v.getId()) {
                            button.setChecked(false);
                        }
                    }
                }
            });
        }

        // Reached when no entry equals the sticker's path, including a null path, because equals
        // on a non-null string returns false for null.
        if (selectedBtn == null) {
            typeface1.setChecked(true);
            selectedBtn = typeface1;
        }
    }
}
