/*
 * Adds a panel of quick-reply messages above the RongIM conversation input. On resume it builds
 * the reply list once inside the layout's quick container and loads the replies from the server.
 * It also reads private input-panel members by reflection, so its own text watcher can switch the
 * send and add buttons the way the panel does. Tapping an empty input shows the panel when replies
 * exist, and typing, sending or the close view hides it. When the arguments carry a type of 1 or
 * 2, a generated message about the pigeon being viewed is placed first in the list.
 */
package com.belrorel.souge.view.impl.rongim.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.RYQuickMessage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.view.impl.rongim.adapter.RYQuickMessageAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CustomConversationFragment extends ConversationFragment {
    private RelativeLayout quickContainer;
    private RecyclerView quickRecycler;
    private String targetId;

    /**
     * Replaced by the server's list in getQuickReplyRecordList, and the input click check in
     * onResume reads this field, so its size is that of the last loaded list.
     */
    private ArrayList<RYQuickMessage> ryQuickMessageArrayList;
    private RYQuickMessageAdapter ryQuickMessageAdapter;

    EditText inputEditText;
    int rootViewVisibleHeight;

    private ViewGroup mAddOrSendBtn;
    private ImageView mAddBtn;
    Button mSendBtn;
    private InputPanel.InputStyle mInputStyle;
    private ConversationIdentifier mConversationIdentifier;
    /**
     * Private draft-saving method of the input panel, found in getInputEditTextAttr and invoked by
     * the watcher whenever the input becomes empty.
     */
    Method saveTextMessageDraft;

    /**
     * Set only when the arguments hold a "type" key and otherwise stays 0, so no pigeon message is
     * added; the values 1 and 2 pick the two message forms built in onNext.
     */
    private int pigeonType;
    private long pigeonId;
    private String pigeonTitle;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments were set; "id" and "data" are read only together with "type".
        Bundle bundle = getArguments();
        targetId = bundle.getString("targetId");
        if (bundle.containsKey("type")) {
            pigeonType = bundle.getInt("type");
            pigeonId = bundle.getLong("id");
            pigeonTitle = bundle.getString("data");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view!=null){
            quickContainer = view.findViewById(R.id.quick_container);
            // The container's first child hosts the reply list and its second child acts as the
            // close control.
            RelativeLayout quick = (RelativeLayout) quickContainer.getChildAt(0);
            quick.setBackgroundResource(R.drawable.round_5_corner_gray_border_white_bg);
            // Hidden on every resume, and shown again only by a tap on an empty input.
            quickContainer.setVisibility(View.GONE);
            // The null check limits the list, adapter and server request to one setup, even though
            // onResume runs each time the fragment returns.
            if (quickRecycler == null) {
                quickRecycler = new RecyclerView(TaskManager.getInstance().getCurrentContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                quickRecycler.setLayoutParams(layoutParams);
                quickRecycler.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
                quick.addView(quickRecycler);
                ryQuickMessageArrayList = new ArrayList<>();
                ryQuickMessageAdapter = new RYQuickMessageAdapter(ryQuickMessageArrayList);
                quickRecycler.setAdapter(ryQuickMessageAdapter);

                ryQuickMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The message carries the current user's id, nickname and avatar so the
                        // receiver can show the sender, and it always goes to targetId as a
                        // private conversation.
                        TextMessage textMessage = TextMessage.obtain(((RYQuickMessage) adapter.getData().get(position)).content);
                        textMessage.setUserInfo(new UserInfo(RongIMClient.getInstance().getCurrentUserId(), TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);
                        sendMessage(message);
                    }
                });
                getQuickReplyRecordList(targetId);
            }
            View close=quickContainer.getChildAt(1);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickContainer.setVisibility(View.GONE);
                }
            });
        }

        inputEditText = mRongExtension.getInputEditText();
        inputEditText.setOnClickListener(v -> {
            // Example: with three loaded replies and an input holding only spaces, trim gives
            // length 0 and the panel shows; any visible text keeps it hidden.
            if (inputEditText.getText().toString().trim().length() == 0 && ryQuickMessageArrayList.size() > 0) {
                quickContainer.setVisibility(View.VISIBLE);
            }
        });
        // Must run before the watcher is attached, because the watcher dereferences the fields
        // read here.
        getInputEditTextAttr();
        // Removing the watcher first keeps repeated resumes from attaching more than one copy of
        // it.
        inputEditText.removeTextChangedListener(mEditTextWatcher);
        inputEditText.addTextChangedListener(mEditTextWatcher);
    }

    // Reads the private views, state and draft method of the RongIM input panel via reflection
    private void getInputEditTextAttr() {

        // Each name must match a member declared on the panel's runtime class; lookup failures are
        // printed, and the assignments after the failing one are skipped.
        InputPanel inputPanel = mRongExtension.getInputPanel();
        Class inputPanelClass = inputPanel.getClass();

        try {
            Field field2 = inputPanelClass.getDeclaredField("mAddOrSendBtn");
            Field field3 = inputPanelClass.getDeclaredField("mAddBtn");
            Field field4 = inputPanelClass.getDeclaredField("mSendBtn");
            Field field5 = inputPanelClass.getDeclaredField("mInputStyle");
            Field field6 = inputPanelClass.getDeclaredField("mConversationIdentifier");
            field2.setAccessible(true);
            field3.setAccessible(true);
            field4.setAccessible(true);
            field5.setAccessible(true);
            field6.setAccessible(true);
            mAddOrSendBtn = (ViewGroup) field2.get(inputPanel);
            mAddBtn = (ImageView) field3.get(inputPanel);
            mSendBtn = (Button) field4.get(inputPanel);
            mInputStyle = (InputPanel.InputStyle) field5.get(inputPanel);
            mConversationIdentifier = (ConversationIdentifier) field6.get(inputPanel);
            saveTextMessageDraft = inputPanelClass.getDeclaredMethod("saveTextMessageDraft", String.class);
            saveTextMessageDraft.setAccessible(true);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    private void sendMessage(Message message) {
        // Success and failure both hide the quick panel, so a tapped reply closes it whatever the
        // outcome.
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                quickContainer.setVisibility(View.GONE);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                quickContainer.setVisibility(View.GONE);
            }
        });
    }

    // Mirrors the input panel's own watcher and hides the quick replies once text is typed
    private TextWatcher mEditTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence chars, int start, int lengthBefore, int lengthAfter) {

            int length = 0;
            // For an empty input, the draft is saved; the extension styles then get the add button
            // back, and any other style hides the button group.
            if (chars == null || chars.length() == 0) {

                try {
                    saveTextMessageDraft.invoke(mRongExtension.getInputPanel(), inputEditText.getText().toString());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                if (mInputStyle.equals(InputPanel.InputStyle.STYLE_CONTAINER_EXTENSION) || mInputStyle.equals(InputPanel.InputStyle.STYLE_SWITCH_CONTAINER_EXTENSION)) {
                    mAddOrSendBtn.setVisibility(View.VISIBLE);
                    mAddBtn.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.GONE);
                } else {
                    mAddOrSendBtn.setVisibility(View.GONE);
                }
            } else {
                mAddOrSendBtn.setVisibility(View.VISIBLE);
                mSendBtn.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.GONE);
            }
            // Signed size of the change: inserting 2 characters gives 2, and deleting 3
            // (lengthAfter 0, lengthBefore 3) gives -3; only a change of zero sends no typing
            // status.
            length = (lengthAfter == 0) ? -lengthBefore : lengthAfter;
            if (Conversation.ConversationType.PRIVATE.equals(mConversationIdentifier.getType()) && length != 0) {
                RongIMClient.getInstance().sendTypingStatus(mConversationIdentifier.getType(), mConversationIdentifier.getTargetId(), "RC:TxtMsg");
            }
            // Any insertion hides the quick panel, while a pure deletion leaves it as it is.
            if (lengthAfter > 0) {
                quickContainer.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
        }

        public void afterTextChanged(Editable edit) {
        }
    };

    public void getQuickReplyRecordList(String userId) {
        // The request runs on the io scheduler and its results arrive on the main thread, because
        // onNext touches the adapter.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .getQuickReplyRecordList(TaskManager.getInstance().getUserKey(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<RYQuickMessage>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<RYQuickMessage>> bean) {
                        // A non-success status or an error leaves the shown list unchanged.
                        if (bean.status.equals("success")) {
                            ryQuickMessageArrayList = bean.getValue();
                            if (pigeonType == 1) {
                                // A title longer than 12 characters keeps its first 12 and gains
                                // "...", so a 16-character title becomes 12 characters plus "...";
                                // a title of exactly 12 stays whole.
                                if (pigeonTitle.length() > 12) {
                                    pigeonTitle = pigeonTitle.substring(0, 12) + "...";
                                }
                                RYQuickMessage ryQuickMessage = new RYQuickMessage();

                                ryQuickMessage.content = "我正在浏览这羽定价鸽，标题是：" + pigeonTitle + "(详细链接：http://m.pigeon-market.example/wap/sellPigeon/pigeonDetail.html?pigeonId=" + pigeonId + " )";
                                // Inserted at index 0 so the pigeon message is the first reply
                                // offered.
                                ryQuickMessageArrayList.add(0, ryQuickMessage);
                            }
                            if (pigeonType == 2) {
                                if (pigeonTitle.length() > 12) {
                                    pigeonTitle = pigeonTitle.substring(0, 12) + "...";
                                }
                                String target=userId;
                                // Every "+" in the target id becomes "_" before it goes into the
                                // link, so "a+b" becomes "a_b".
                                if (target.contains("+")) {
                                    target = target.replace("+", "_");

                                }
                                RYQuickMessage ryQuickMessage = new RYQuickMessage();
                                ryQuickMessage.content = "我正在浏览这羽拍卖鸽，标题是：" + pigeonTitle  + "(详细链接：http://m.pigeon-market.example/wap/auctionPigeon/" + pigeonId + ".html?checkCode=" + target;
                                ryQuickMessageArrayList.add(0, ryQuickMessage);
                            }
                            // Replaces the adapter's data with the new list, which the
                            // ryQuickMessageArrayList field now also refers to.
                            ryQuickMessageAdapter.setNewData(ryQuickMessageArrayList);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
