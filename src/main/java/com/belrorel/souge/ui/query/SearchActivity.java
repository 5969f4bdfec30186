/*
 * Runs the ring-number search screen. An autocomplete field feeds a validated query, and each
 * search adds a web-view result fragment for logged-in users or starts login otherwise. The query
 * text lives in content, which search, validation and the share menu all read. On every resume the
 * member record is fetched in the background and compared with the cached mMember, resetting the
 * view when the user becomes a member. Login goes through a listener placed in TaskManager, which
 * reloads member data once login completes.
 */
package com.belrorel.souge.ui.query;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.user.Member;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.query.adapter.SearchVagueAdapter;
import com.belrorel.souge.ui.query.fragment.SearchWebviewFragment;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.other.ShareLinkFragment;
import com.belrorel.souge.view.impl.user.LoginActivity;
import com.belrorel.souge.widget.sougeAutoCompleteTextView.SougeAutoCompleteTextView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SearchActivity extends BaseActivity {

    private View backBtn;
    /**
     * Holds the current query. Validation, field clicks and dropdown selection rewrite it from the
     * field; search and the share link read it.
     */
    private String content;
    private TextView titleTextView;
    private View menu;

    private ImageView logo;
    private View searchBar;
    private TextView search;

    private SougeAutoCompleteTextView key;
    /**
     * Chooses the share content in the menu handler: true shares this query's results, false
     * shares the app's general page.
     */
    private boolean shareEnable = false;
    private boolean animHasShowed = false;
    private View textTipsContainer;
    /**
     * Kept in a field so the OK button built inside showTipsDialog can dismiss the dialog it
     * belongs to.
     */
    private Dialog tipsDialog;

    private SearchVagueAdapter vagueAdapter;
    /**
     * Holds the last member record returned with success status. It stays null until the first
     * successful load and is used to detect the change to member.
     */
    public Member mMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setBackListener();
        init();
        Bundle bundle = getIntent().getExtras();
        // A ring number passed in the extras is put in the field and searched at once, without the
        // length check in validate.
        if (bundle != null && bundle.containsKey("ring_num")) {
            String q = (String) bundle.get("ring_num");
            key.append(q);
            content = q;
            search();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from any other screen refreshes the membership
        // state.
        loadUserMemberInfo();
    }

    private void init() {
        titleTextView = findViewById(R.id.layout_topbar_title);
        titleTextView.setText("搜鸽天下-信鸽成绩查询");

        logo = findViewById(R.id.logo);
        searchBar = findViewById(R.id.search_bar);
        titleTextView = findViewById(R.id.layout_topbar_title);
        titleTextView.setText("搜鸽天下-信鸽成绩查询系统");
        key = findViewById(R.id.content);

        backBtn = findViewById(R.id.back);
        backBtn.setVisibility(View.GONE);
        textTipsContainer = findViewById(R.id.text_container);

        key.setSP_NAME("sougetianxia_ring_num");
        key.setCustomAdapter();

        key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !key.isPopupShowing()) {
                    // Posted rather than called directly, so the dropdown opens after the focus
                    // change has finished dispatching.
                    key.post(new Runnable() {
                        @Override
                        public void run() {
                            key.showDropDown();
                        }
                    });
                }
            }
        });

        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = key.getText().toString().trim();
                // A click opens the dropdown only while the field is empty and the dropdown is not
                // already showing; once text is typed it stays closed.
                if (!key.isPopupShowing() && TextUtils.isEmpty(content)) {
                    key.showDropDown();
                }
            }
        });
        key.setOnCustomItemSelectedListener(new SougeAutoCompleteTextView.IOnCustomItemSelectedListener() {
            @Override
            public void itemSelected(String text) {
                // Picking a dropdown entry searches at once and also skips validate, so short
                // entries are not rejected.
                key.dismissDropDown();
                content = key.getText().toString().trim();
                search();
            }
        });

        search = findViewById(R.id.search);
        menu = findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareEnable) {
                    Link link = new Link();
                    // The shared text is content followed by a fixed suffix, so an empty query
                    // yields only the suffix.
                    link.shareUrl = "http://www.pigeon-search.example/search.html?searchInfo=" + content;
                    link.title = "搜鸽天下";
                    link.content = content + "的比赛成绩";
                    link.imgUrl = "http://m.pigeon-search.example/images/zhibo.png";
                    showShareFragment(link);
                } else {
                    Link link = new Link();
                    link.shareUrl = "http://www.pigeon-search.example/app/index.html";
                    link.title = "搜鸽天下";
                    link.content = "搜鸽天下（信鸽成绩查询）是全国30万鸽友交流互动平台，集信鸽交易、微博论坛、赛鸽资讯、信鸽成绩查询、信鸽拍卖、鸽药商城于一体的鸽友互动交流平台！";
                    link.imgUrl = "http://m.pigeon-search.example/images/zhibo.png";
                    showShareFragment(link);
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) search();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Passes the Link to ShareLinkFragment as a Serializable under the key data and shows it as a
     * dialog tagged share_fragment. DialogFragment.show commits the given transaction itself.
     */
    public void showShareFragment(Link shareUrl) {
        DialogFragment fragment = new ShareLinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", shareUrl);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment.show(fragmentTransaction, "share_fragment");
    }


    private void loadUserMemberInfo() {
        // Logs the query analytics event on every call, so each resume and each login counts once.
        MobclickAgent.onEvent(this,"query");
        UserService service = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        service.loadUserMemberInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Member>() {
                    @Override
                    public void onNext(Member member) {
                        // Responses without success status are ignored and leave mMember
                        // unchanged.
                        if ("success".equals(member.getStatus())) {
                            // Reset the view when the membership state changes to member
                            if (null != mMember) {
                                // No earlier record and member now: clear. Earlier non-member and
                                // member now: clear. Earlier member: no clear, even if membership
                                // is lost.
                                if (!mMember.isMember) {
                                    if (mMember.isMember != member.isMember) clear();
                                }
                            } else {
                                if (member.isMember) {
                                    clear();
                                }
                            }

                            mMember = member;
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only dismisses any loading dialog; mMember keeps its previous value.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Each call adds a new SearchWebviewFragment into the fragment container without removing
     * earlier ones, so repeated searches stack results until removeFragment clears them.
     */
    private void search() {
        if (TaskManager.getInstance().isLogin()) {
            SearchWebviewFragment searchFragment = new SearchWebviewFragment();
            Bundle bundle = new Bundle();
            // The query goes under the key data, with type set to 1.
            bundle.putString("data", content);
            bundle.putInt("type", 1);
            searchFragment.setArguments(bundle);
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.add(R.id.fragment, searchFragment);
            fragmentManager.commit();
        } else {
            // Without login nothing is searched here. The login listener below only reloads member
            // data and does not repeat the search.
            TaskManager.getInstance().login();
        }
    }

    private boolean validate() {
        // Reads the field fresh, so content matches the text at the moment search is pressed.
        content = key.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入统一环或特比环查询");
            return false;
        }
        // Length is counted after trimming. For example, 2013-01 has 7 characters and passes,
        // while 16ABC has 5 and opens the format tips dialog.
        if (content.length() < 7) {
            showTipsDialog(content);
            return false;
        }
        return true;
    }

    private void showTipsDialog(String content) {
        // The message appends the rejected text between a fixed prefix and a format example.
        View tipsView = getLayoutInflater().inflate(R.layout.dialog_query_tips, null);
        TextView message = tipsView.findViewById(R.id.content);
        message.append("抱歉，您输入的内容： ");
        message.append(content);
        message.append(" 格式有误！请按照格式输入。参考格式： 统一环：2013-01-000001 特比环：16丰泽夏80203");
        tipsView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsDialog.dismiss();
            }
        });

        tipsDialog = StyledDialog.buildCustom(this, tipsView, Gravity.CENTER).show();
    }

    /**
     * Runs after login. It reloads member info, then clears the TaskManager data slot only if it
     * holds a listener, leaving other data untouched.
     */
    private ILoginListener loginListener = new ILoginListener() {
        @Override
        public void login() {
            loadUserMemberInfo();
            Object object = TaskManager.getInstance().getData();
            if (null != object && object instanceof ILoginListener) {
                TaskManager.getInstance().setData(null);
            }
        }
    };

    public void login() {
        // The listener is stored before LoginActivity starts, so it is already in place when login
        // completes.
        TaskManager.getInstance().setData(loginListener);
        ActivityUtil.startActivity(this, LoginActivity.class);
    }

    /**
     * Called when the user becomes a member; it only hides the back button.
     */
    public void clear() {
        backBtn.setVisibility(View.GONE);
    }

    private void showDialog() {
        // onFirst opens the VIP centre; onSecond does nothing, so declining just closes the alert.
        StyledDialog.buildMdAlert(this, "提示", "查看该鸽所有比赛成绩，需开通年费会员50元无限次数查询！是否开通？", new MyDialogListener() {
            @Override
            public void onFirst() {
                ActivityUtil.startActivity(SearchActivity.this, VipCenterActivity.class);
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }

    public void removeFragment(Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commit is asynchronous: the fragment goes away once the manager runs its pending
        // transactions.
        transaction.remove(to).commit();
    }

    public void removeFragment() {
        // Removes every fragment the manager currently holds, not only search results, committing
        // one transaction per fragment.
        java.util.List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(f).commit();
        }
    }
}
