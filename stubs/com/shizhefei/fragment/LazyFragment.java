/*
 * Stand-in for LazyFragment (com.shizhefei:LazyFragment, the variant the app was written against), which
 * the Maven registry does not serve. Written from the app's callers: a fragment whose view is built when it
 * is first shown to the user (onCreateViewLazy, calling setContentView), with lazy resume / pause / start /
 * stop / destroy hooks, and a selection hook (onFragmentChangeLazy calls the IOnFragmentSelectedListener set
 * with setOnFragmentSelectedListener) that hosts call when the user comes back to the fragment's tab.
 * As the app's variant, it is an RxLifecycle fragment (bindUntilEvent), shows toasts (showToast,
 * showNetworkError) and is Serializable (callers put it into a Bundle; its own state is transient).
 */
package com.shizhefei.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;

import java.io.Serializable;

public class LazyFragment extends RxFragment implements Serializable {

    /** Told when the user selects the fragment's tab again. */
    public interface IOnFragmentSelectedListener {
        void onFragmentSelected();
    }

    /** Whether onCreateViewLazy has run for the present view. */
    protected boolean isInit = false;
    protected transient LayoutInflater inflater;
    /** The activity the fragment is attached to. */
    protected transient Activity activity;

    private transient FrameLayout rootLayout;
    private transient Bundle savedInstanceState;
    private boolean isStart = false;
    private transient IOnFragmentSelectedListener onFragmentSelectedListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        rootLayout = new FrameLayout(inflater.getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getUserVisibleHint() && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return rootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && rootLayout != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            if (isResumed()) {
                onResumeLazy();
            }
        }
        if (isInit && rootLayout != null) {
            if (isVisibleToUser) {
                if (!isStart) {
                    isStart = true;
                    onFragmentStartLazy();
                }
            } else if (isStart) {
                isStart = false;
                onFragmentStopLazy();
            }
        }
    }

    /** Builds the fragment's view; called once, when the fragment is first shown. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    /** The host calls this when the user selects this fragment's tab again. */
    public void onFragmentChangeLazy() {
        if (isInit && onFragmentSelectedListener != null) {
            onFragmentSelectedListener.onFragmentSelected();
        }
    }

    public void setOnFragmentSelectedListener(IOnFragmentSelectedListener listener) {
        this.onFragmentSelectedListener = listener;
    }

    public void setContentView(int layoutResID) {
        LayoutInflater layoutInflater = inflater != null ? inflater : LayoutInflater.from(requireContext());
        setContentView(layoutInflater.inflate(layoutResID, rootLayout, false));
    }

    public void setContentView(View view) {
        rootLayout.removeAllViews();
        rootLayout.addView(view);
    }

    /** The fragment's root view, holding what setContentView set. */
    public View getContentView() {
        return rootLayout;
    }

    public <T extends View> T findViewById(int id) {
        if (rootLayout == null) {
            return null;
        }
        return rootLayout.findViewById(id);
    }

    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg) || getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showNetworkError() {
        showToast("网络异常，请检查网络后重试");
    }

    public Context getApplicationContext() {
        return requireContext().getApplicationContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit && !isStart && getUserVisibleHint()) {
            isStart = true;
            onFragmentStartLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isInit && isStart && getUserVisibleHint()) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        isStart = false;
        rootLayout = null;
    }
}
