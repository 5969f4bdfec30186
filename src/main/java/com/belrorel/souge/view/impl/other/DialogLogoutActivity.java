/*
 * A dialog-style screen whose button and back key both close HostLiveActivity and
 * AudienceLiveActivity through TaskManager before this screen finishes.
 */
package com.belrorel.souge.view.impl.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.audience.AudienceLiveActivity;
import com.belrorel.souge.ui.live.host.HostLiveActivity;

public class DialogLogoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //弹出对话框，退出登录的界面
        setContentView(R.layout.activity_dialog_logout);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both live screens are finished before this one, so none of them stays open
                // behind it.
                TaskManager.getInstance().finishActivity(HostLiveActivity.class);
                TaskManager.getInstance().finishActivity(AudienceLiveActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same cleanup path before super.onBackPressed finishes this
        // activity.
        TaskManager.getInstance().finishActivity(HostLiveActivity.class);
        TaskManager.getInstance().finishActivity(AudienceLiveActivity.class);
        super.onBackPressed();
    }
}
