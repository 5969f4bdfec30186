/*
 * A bottom dialog for posting a comment on a news item. onCreateDialog builds and positions the
 * dialog, then reads newsId from the "data" argument. The publish button checks for non-empty
 * trimmed text and then posts it through NewsService.commentPost with the user key and newsId. The
 * server's message is shown as a toast, and the dialog closes only when the status is "success".
 * The request is held in a CompositeDisposable, which is cleared in onDestroy.
 */
package com.belrorel.souge.view.impl.other;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class GewenCommentFragment extends DialogFragment {
    EditText editText;                           //输入框
    TextView btn;                             //发布按钮
    private String content;                         //评论的内容
    private long newsId;
    /**
     * Holds the in-flight post, so that onDestroy can dispose it and no callback reaches the
     * fragment after it is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        // Android requires window features to be requested before content is set, so this call
        // must stay above setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_publish_dialog_gewen_comment);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // Bottom gravity with full width pins the dialog along the screen's lower edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        initView(dialog);
        // Arguments must be present. A missing "data" key makes getLong return 0, so the comment
        // would target id 0.
        newsId = getArguments().getLong("data");
        return dialog;
    }

    private void initView(Dialog dialog) {
        editText = (EditText) dialog.findViewById(R.id.content);
        btn = (TextView) dialog.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate stores the trimmed text in content, which commentPost then sends. Empty
                // input shows a toast and sends nothing.
                if (validate())
                    commentPost();
            }
        });
    }

    private boolean validate() {
        content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入留言内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void commentPost() {
        // subscribeWith returns the observer itself, so it can be added to disposables.
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(NewsService.class)
                .commentPost(TaskManager.getInstance().getUserKey(), newsId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "正在提交", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        // The server's message is toasted whatever the status. Any status other
                        // than "success" keeps the dialog open, so the user can edit and post
                        // again.
                        Toast.makeText(getActivity(), value.getValue(), Toast.LENGTH_SHORT).show();
                        if (value.getStatus().equals("success"))
                            dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog closes on error here, or otherwise in onComplete.
                        // Exactly one of the two terminal callbacks runs.
                        StyledDialog.dismissLoading();
                        Toast.makeText(getActivity(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // clear disposes any pending post but leaves the container usable, and it runs before
        // super.onDestroy.
        disposables.clear();
        super.onDestroy();
    }
}
