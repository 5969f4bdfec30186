/*
 * Shows a screen for writing a message: it inflates the layout, looks up the top-bar views, sets
 * the title text and closes itself when the top-bar back area is tapped.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

public class WriteMessageActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    TextView layoutTopbarDone;
    ImageView layoutTopbarIvDone;
    TextView layoutTopbarTextviewDoneButton;
    RelativeLayout layoutTopTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_message);

        // Views must be looked up before the title and listener below are set, because those
        // fields stay null until initView runs.
        initView();
        layoutTopbarTitle.setText("写留言");
        layoutTopbarBack.setOnClickListener(this);
    }

    private void initView() {
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = findViewById(R.id.layout_topbar_title);
        layoutTopbarDone = findViewById(R.id.layout_topbar_done);
        layoutTopbarIvDone = findViewById(R.id.layout_topbar_iv_done);
        layoutTopbarTextviewDoneButton = findViewById(R.id.layout_topbar_textview_done_button);
        layoutTopTitleBar = findViewById(R.id.layout_top_title_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back area registers this listener, so finishing here returns to the
            // previous screen.
            case R.id.layout_topbar_back :{
                WriteMessageActivity.this.finish();
            }
        }
    }
}
