/*
 * Fragment base that keeps the context it is attached to and shows short toasts only while it has
 * a context.
 */
package com.belrorel.souge.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Fragment 的父类：RxLifecycle 的 bindUntilEvent / bindToLifecycle 来自 RxFragment。
 */
public abstract class BaseFragment extends RxFragment {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on attach and not reset on detach.
        mContext = context;
    }

    public void showToast(String msg) {
        // This checks `getContext()` rather than `mContext`, so no toast is made once the fragment
        // is detached.
        if (TextUtils.isEmpty(msg) || getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
