/*
 * Shows a four-page guide, one FrameLayout visible at a time, before editing a template passed in
 * the "data" extra. Buttons 1 to 3 step forward one page each. The skip buttons and button 4 open
 * PPigeonEditActivity with the same template and close the guide.
 */
package com.belrorel.souge.ui.pPigeon;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;

/**
 *
 * 关于切方的 说明
 */
public class PPigeonGuideActivity extends BaseActivity implements View.OnClickListener {

    private TextView skip1, skip2, btn1, btn2, btn3, btn4;
    private FrameLayout img1, img2, img3,img4;
    /**
     * Received as the "data" extra and passed on unchanged to the editor.
     */
    private BeautyPigeonPsTemplate template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_guide);
        template = (BeautyPigeonPsTemplate) getIntent().getExtras().get("data");
        initView();
    }

    private void initView() {
        img4 = findViewById(R.id.img_4);
        btn4 = findViewById(R.id.btn_4);
        img3 = findViewById(R.id.img_3);
        btn3 = findViewById(R.id.btn_3);
        img2 = findViewById(R.id.img_2);
        btn2 = findViewById(R.id.btn_2);
        skip2 = findViewById(R.id.skip2);
        img1 = findViewById(R.id.img_1);
        btn1 = findViewById(R.id.btn_1);
        skip1 = findViewById(R.id.skip1);

        // The guide always opens on page 1.
        img4.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);
        img1.setVisibility(View.VISIBLE);

        skip1.setOnClickListener(this);
        skip2.setOnClickListener(this);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both skips and the last page's button lead to the same launch; finish() removes the
        // guide so back from the editor does not return to it.
        if (id == R.id.skip1 || id == R.id.skip2||id==R.id.btn_4){
            PPigeonEditActivity.getInstance(this,template,null,true);
            finish();
        }
        // Each page button hides all four pages and shows only the next one, so exactly one page
        // stays visible.
        if (id == R.id.btn_1){
            // page1 -> page2
            img4.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
            img1.setVisibility(View.GONE);
        }
        if (id == R.id.btn_2){
            //page2 -> page3
            img4.setVisibility(View.GONE);
            img3.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }
        if (id == R.id.btn_3){
            //page3 -> page4
            img4.setVisibility(View.VISIBLE);
            img3.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }
    }
}
