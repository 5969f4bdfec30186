/*
 * Read-only page that shows fixed text on paid promotion in the shared intro-text layout, set
 * directly on the layout's content view with no data from the opener.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

/**
 * 推广说明（只读说明页）
 */
public class IntroducePopularizeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_text);
        setBackListener();
        setCustomTitle("推广说明");
        ((TextView) findViewById(R.id.content)).setText("帖子、出售鸽子等内容如含广告推广，需付费推广后才能发布。付费推广的内容会在列表中置顶展示，推广费用与时长以付款页显示为准。");
    }
}
