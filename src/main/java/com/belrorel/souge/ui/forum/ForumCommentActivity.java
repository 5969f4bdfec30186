/*
 * Composes and posts a comment, either directly on a blog post or as a reply to an existing
 * comment, chosen by the boolean "type" extra. onCreate binds the views, reads the launch extras
 * into fields, then attaches an emoji keyboard fragment to the text box. Those fields decide which
 * of two service calls the send button makes. Each send first checks the trimmed text, shows a
 * loading dialog while the request runs, and closes the screen only when the server answers with
 * status "success".
 */
package com.belrorel.souge.ui.forum;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.BarUtils;
import com.wanyong.emotionkeyboard.fragment.EmotionMainFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ForumCommentActivity extends BaseActivity implements View.OnClickListener{
    EditText content;
    TextView send;
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    RelativeLayout btn4;
    private EmotionMainFragment emotionMainFragment;

    /**
     * Id of the blog post being commented on; read in both modes.
     */
    private long blogId;
    /**
     * Id of the comment being replied to; set only in reply mode and otherwise left at 0.
     */
    private long commentId;
    private String userName;
    /**
     * Reply kind from the "commentType" extra: 0 sends an empty reply nickname and 1 sends
     * userName.
     */
    private int type;
    /**
     * True means a direct comment on the post. False means a reply, which is also the result when
     * the extra is missing, because Bundle.getBoolean defaults to false.
     */
    private boolean isArticleComment = false;
    /**
     * Nickname sent by sendOtherComment; a type other than 0 or 1 keeps its previous value, which
     * starts as an empty string.
     */
    private String toResponseNickname = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_comment);
        // initView must run first, because init writes to the title and hint views and
        // initEmotionMainFragment binds the text box and emoji button that initView looks up.
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"),0);
        init();
        initEmotionMainFragment();
    }

    private void initView() {
        layoutTopbarBack = (LinearLayout) findViewById(R.id.layout_topbar_back);
        send = (TextView) findViewById(R.id.send);
        content = (EditText) findViewById(R.id.content);
        btn4 = (RelativeLayout) findViewById(R.id.btn_4);

        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);

        layoutTopbarBack.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    private void init() {
        layoutTopbarTitle.setText("写评论");
        Bundle bundle = getIntent().getExtras();
        isArticleComment = bundle.getBoolean("type");
        // The reply-only extras are read only in reply mode, so in comment mode userName stays
        // null and commentId and type stay 0.
        if(!isArticleComment){
            userName = bundle.getString("name");
            type = bundle.getInt("commentType");
            commentId = bundle.getLong("commentId");
            content.setHint("回复"+userName);
        }
        blogId = bundle.getLong("blogId");
    }
    
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //不绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext",false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        //创建实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class,bundle);
        // Emoji go into content, the same field both send methods read, and btn4 is registered as
        // the fragment's emotion button.
        emotionMainFragment.bindToContentView(content);
        emotionMainFragment.bindToEmotionButton(btn4);
        //获取support包的FragmentManager
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_topbar_back:
                finish();
                break;
            case R.id.send:
                // Nothing is sent when validate fails; otherwise isArticleComment, fixed in init,
                // picks the endpoint.
                if(validate()){
                    if(isArticleComment)
                        sendForumComment();
                    else
                        sendOtherComment();
                }
                break;
        }
    }
    public void sendOtherComment(){
        // Example: type 1 with userName "A" sends "A" as the nickname, and type 0 sends "".
        switch (type){
            case 0:
                toResponseNickname = "";
                break;
            case 1:
                toResponseNickname = userName;
                break;
        }
        // The raw text is sent untrimmed, because validate trims only to decide whether anything
        // was typed. The request runs on the io scheduler and its callbacks on the main thread, so
        // they can update the UI.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .commentUserComment(TaskManager.getInstance().getUserKey(),blogId,commentId,toResponseNickname,content.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        StyledDialog.dismissLoading();
                        // Only "success" closes the screen. "error" keeps it open with the server
                        // message so the text can be edited and sent again. Any other status just
                        // dismisses the loading dialog with no message.
                        if("success".equals(bean.getStatus())){
                            showToast(bean.value);
                            finish();
                        }else if("error".equals(bean.getStatus())){
                            showToast(bean.value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("发送失败");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs at subscribe time, before the request goes out, so the
                        // loading dialog is up for the whole call; each terminal callback
                        // dismisses it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "发送中...", false, false).show();
                    }
                });
    }

    /**
     * Same flow as sendOtherComment, but posts a top-level comment with only the user key, blogId
     * and text.
     */
    public void sendForumComment(){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(WeiboService.class)
                .comment(TaskManager.getInstance().getUserKey(),blogId,content.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        StyledDialog.dismissLoading();
                        if("success".equals(bean.getStatus())){
                            showToast(bean.value);
                            finish();
                        }else if("error".equals(bean.getStatus())){
                            showToast(bean.value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("发送失败");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }


                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "发送中...", false, false).show();
                    }
                });
    }

    private boolean validate() {
        // Whitespace-only input counts as empty: "  " trims to "" and shows the prompt toast.
        if (TextUtils.isEmpty(content.getText().toString().trim())){
            showToast("请输入");
            return false;
        }else{
            return true;
        }
    }
}
