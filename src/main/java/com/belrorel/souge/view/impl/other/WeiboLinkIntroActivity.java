/*
 * A read-only page that sets a fixed title and puts one fixed explanation of link posts into the
 * layout's content text view.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;

/**
 * 链接说明（只读说明页）
 */
public class WeiboLinkIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_text);
        setBackListener();
        setCustomTitle("链接说明");
        ((TextView) findViewById(R.id.content)).setText("发链接动态：复制网页（如微信公众号文章）的地址，粘贴到输入框，点击确定后会解析出链接的标题和配图，随动态一起发布。");
    }
}
