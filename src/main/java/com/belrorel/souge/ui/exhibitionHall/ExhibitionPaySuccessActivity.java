/*
 * Shows the result screen after an exhibition hall payment. The "type" GoodType extra chooses
 * between the renewal texts and the upgrade texts. One button opens HomeActivity with an "index"
 * extra of 20 and closes this screen; the other button only closes it.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.view.impl.HomeActivity;

public class ExhibitionPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_pay_success);
        initView();
        setWhiteStatusBar();
        setBackListener();
        // Any type other than exhibition_renew, including a missing "type" extra, gets the upgrade
        // texts. The intent must carry extras, because getExtras() is dereferenced directly.
        if ((GoodType) getIntent().getExtras().get("type") == GoodType.exhibition_renew) {
            setCustomTitle("展厅续费");
            text.setText("恭喜您续费成功~");
        } else {
            setCustomTitle("展厅升级");
            text.setText("恭喜您升级成功~");
        }
    }

    private void initView() {
        text = findViewById(R.id.text);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.btn_1).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("index", 20);
            startActivity(intent);
            finish();
        }
        if (view.getId() == R.id.btn_1) {
            finish();
        }
    }
}
