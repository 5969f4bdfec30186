/*
 * Entry screen for pigeon-eye appraisal with three buttons, each gated on TaskManager's login
 * state. A tap from a user who is not logged in calls TaskManager.login() instead. When logged in,
 * the single and double buttons open the matching upload activity, and the history button asks the
 * enclosing SearchFragment to show the appraisal history.
 */
package com.belrorel.souge.ui.eyeAppraise;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.query.fragment.SearchFragment;
import com.belrorel.souge.utils.ActivityUtil;

/**
 * 鸽眼鉴定入口
 */
public class EyeAppraiseFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initView runs, because initView looks up its buttons
        // inside this layout.
        setContentView(R.layout.fragment_eye_appraise);
        initView();
    }

    private void initView() {
        findViewById(R.id.single_eye).setOnClickListener(v -> {
            if (TaskManager.getInstance().isLogin()) {
                ActivityUtil.startActivity(activity, EyeAppraiseUploadSingleActivity.class);
            } else {
                TaskManager.getInstance().login();
            }
        });
        findViewById(R.id.double_eye).setOnClickListener(v -> {
            if (TaskManager.getInstance().isLogin()) {
                ActivityUtil.startActivity(activity, EyeAppraiseUploadDoubleActivity.class);
            } else {
                TaskManager.getInstance().login();
            }
        });
        findViewById(R.id.history).setOnClickListener(v -> {
            if (TaskManager.getInstance().isLogin()) {
                Fragment parent = getParentFragment();
                // History only opens when this fragment is nested in a SearchFragment; under any
                // other parent, or with no parent, a logged-in tap does nothing.
                if (parent != null && parent instanceof SearchFragment) {
                    SearchFragment parentFragment = (SearchFragment) parent;
                    parentFragment.eyeAppraiseHistory();
                }
            } else {
                TaskManager.getInstance().login();
            }
        });
    }
}
