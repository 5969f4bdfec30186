/*
 * Shows a bottom sheet with an editable comment field that is pre-filled from the "string"
 * argument, posts the text for the Blog in "data", and reports back to its caller through two
 * listeners. onCreateView reads the arguments, shows the keyboard and focuses the field. btn runs
 * validate and then comment. A successful post clears the field, notifies the success listener and
 * dismisses the sheet. onDestroy hands the remaining trimmed text to the dismiss listener, so the
 * caller can keep an unsent draft.
 */
package com.belrorel.souge.view.impl.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Callers set "data" and "string" through setArguments after newInstance, and both keys are read
 * in onCreateView.
 */
public class VideoCommentBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private EditText commentView;
    private TextView btn;
    private Blog blog;
    private String content;
    private IVideoCommentBottomSheetDialogFragmentDismissListener listener;
    private IVideoCommentSuccessListener commentSuccessListener;

    /**
     * Supplies an empty Bundle; the only caller shown replaces it with its own arguments before
     * showing the sheet.
     */
    public static VideoCommentBottomSheetDialogFragment newInstance() {
        Bundle args = new Bundle();
        VideoCommentBottomSheetDialogFragment fragment = new VideoCommentBottomSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle data = getArguments();
        // Both argument keys are read here; a missing "data" leaves blog null, and comment() would
        // then fail.
        blog = (Blog) data.get("data");
        content = data.getString("string");
        View view = inflater.inflate(R.layout.layout_bottom_sheet_dialog_video_comment_fragment, container, false);
        commentView = view.findViewById(R.id.comment);
        // Restores the draft passed in by the outer dialog.
        commentView.setText(content);
        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    comment();
                }
            }
        });
        // The keyboard is toggled before focus is requested so it opens together with the sheet.
        KeyboardUtils.toggleSoftInput();
        commentView.setFocusable(true);
        commentView.setFocusableInTouchMode(true);
        commentView.requestFocus();
        return view;
    }


    private void keyboardHide() {
        commentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        commentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        commentView.getBottom();
                        commentView.getTop();
                        commentView.getHeight();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        if (listener != null) {
            // Reads the field after super.onDestroy; on a successful post the field was already
            // cleared, so the listener receives an empty string.
            content = commentView.getText().toString().trim();
            listener.fragmentDismiss(content);
        }
    }

    private void hideSoftInput() {
        // Hides the keyboard only when some view has focus and is still attached to a window.
        View v = getActivity().getCurrentFocus();
        if (null != v) {
            if (null != v.getWindowToken()) {
                final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }

    public void comment() {
        // Same post as the outer dialog, but on success this sheet notifies its listener and
        // closes instead of closing the list.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .comment(TaskManager.getInstance()
                        .getUserKey(),
                        blog.id,
                        content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        if (value.getStatus().equals("success")) {
                            Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
                            // Clears the text before dismiss, because onDestroy would otherwise
                            // pass the sent text back to the outer dialog as a draft.
                            commentView.setText("");
                            content = "";
                            if (commentSuccessListener != null) {
                                commentSuccessListener.commentSuccess();
                            }
                            hideSoftInput();
                            dismiss();
                        } else {
                            Toast.makeText(getActivity(), value.getValue(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog is non-cancelable; onComplete or onError closes it.
                        StyledDialog.buildLoading(getActivity(), "发布评论", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private boolean validate() {
        // Stores the trimmed text in content, which comment() sends, so whitespace-only input is
        // rejected.
        content = commentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Invoked from onDestroy with the field's trimmed text, whether the sheet closed by posting or
     * by cancel.
     */
    public void setVideoCommentBottomSheetDialogFragmentDismissListener(IVideoCommentBottomSheetDialogFragmentDismissListener listener) {
        this.listener = listener;
    }

    public void setCommentSuccessListener(IVideoCommentSuccessListener commentSuccessListener) {
        this.commentSuccessListener = commentSuccessListener;
    }

    public interface IVideoCommentBottomSheetDialogFragmentDismissListener {
        void fragmentDismiss(String string);
    }

    public interface IVideoCommentSuccessListener {
        void commentSuccess();
    }
}
