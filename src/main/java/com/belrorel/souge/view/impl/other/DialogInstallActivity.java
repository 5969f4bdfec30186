/*
 * Dialog-styled prompt that hands the downloaded apk passed as "data" to AppUtils.installApp, or
 * simply closes.
 */
package com.belrorel.souge.view.impl.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.AppUtils;

import java.io.File;

/**
 * 新版本下载完成后的安装提示（对话框样式的页面，DownloadService 打开，"data" 为下载好的 apk 文件）。
 * "安装"交给系统安装器，"取消"关闭。
 */
public class DialogInstallActivity extends Activity {

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_install);
        // Taps outside the dialog do not close it, so the two buttons or back are the ways out.
        setFinishOnTouchOutside(false);
        file = (File) getIntent().getSerializableExtra("data");
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page closes right after the install is handed off, whatever its outcome.
                AppUtils.installApp(DialogInstallActivity.this, file, true);
                finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
