/*
 * Runs a race-result search screen. The query typed into an auto-complete field goes to a query
 * service, and the returned map is parsed by QueryParser into two kinds of result: ring-number
 * result blocks and full-text hits. Each result is shown by inflating item layouts into one
 * container. The query text in content, the success flag in shareEnable and the membership record
 * in mMember are shared by rendering, sharing and click handlers. Membership is reloaded on every
 * resume. Members-only hints send the user to login or the VIP centre, and result rows open detail
 * pages in web-view activities.
 */
package com.belrorel.souge.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.query.Hit;
import com.belrorel.souge.bean.query.Hits;
import com.belrorel.souge.bean.query.PigeonRow;
import com.belrorel.souge.bean.query.RingNumResultPO;
import com.belrorel.souge.bean.query.SearchResultReturnPO;
import com.belrorel.souge.bean.query.SpecialPigeonRow;
import com.belrorel.souge.bean.user.Member;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.presenter.query.QueryParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.QueryService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.QueryDetailWebViewActivity;
import com.belrorel.souge.view.impl.other.QueryHitDetailWebViewActivity;
import com.belrorel.souge.view.impl.other.ShareLinkFragment;
import com.belrorel.souge.view.impl.user.LoginActivity;
import com.belrorel.souge.widget.sougeAutoCompleteTextView.SougeAutoCompleteTextView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Retrofit;

/**
 * Views are bound only in onCreateViewLazy, so each view field stays null until that lazy creation
 * has run.
 */
public class NativeQueryFragment extends LazyFragment{

    private TextView titleTextView;
    private SougeAutoCompleteTextView key;
    private TextView search;
    private LinearLayout container;
    private View menu;
    /**
     * The last query text, trimmed. It is set by validate, by the field's click and item-selection
     * handlers, and read by search, the headers, the share link and the hit click.
     */
    private String content;
    private Dialog tipsDialog;
    /**
     * True only while the last search returned a parsable result. It chooses between the
     * query-specific share link and the generic one in showBottomDialog.
     */
    private boolean shareEnable = false;

    /**
     * The latest membership record with a success status. It stays null until the first such reply
     * arrives.
     */
    public Member mMember;

    /**
     * Kept in TaskManager's shared data slot by login() and by the VIP menu entry. When its login
     * callback runs, it clears the shown results, reloads membership, and empties the slot if it
     * still holds a login listener.
     */
    private ILoginListener loginListener = new ILoginListener() {
        @Override
        public void login() {
            clear();
            loadUserMemberInfo();
            Object data = TaskManager.getInstance().getData();
            // The instanceof test already rejects null, so the null check adds nothing to the
            // outcome.
            if(data != null && data instanceof ILoginListener) {
                TaskManager.getInstance().setData(null);
            }
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // init looks up views in this layout, so the layout must be set before init runs.
        setContentView(R.layout.activity_native_query_fragment);
        init();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloads membership each time the lazy fragment resumes, so a purchase made elsewhere is
        // picked up when the user returns.
        loadUserMemberInfo();
    }

    private void init() {
        titleTextView = (TextView) findViewById(R.id.layout_topbar_title);
        titleTextView.setText("搜鸽天下-信鸽成绩查询系统");
        key = (SougeAutoCompleteTextView) findViewById(R.id.content);
        // Names the stored-preferences set that holds the search history; saveHistory in search
        // writes into it.
        key.setSP_NAME("sougetianxia_ring_num");
        key.setCustomAdapter();
        key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus opens the history list; losing focus does nothing here.
                if(b) {
                    if(!key.isPopupShowing()) {
                        // Posting defers showDropDown until the focus change has finished
                        // dispatching, rather than opening the list during the callback.
                        key.post(new Runnable() {
                            @Override
                            public void run() {
                                key.showDropDown();
                            }
                        });
                    }
                }
            }
        });
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking also refreshes content. The history list opens only when the field is
                // empty and not already showing.
                content = key.getText().toString().trim();
                if(!key.isPopupShowing() && TextUtils.isEmpty(content)) {
                    key.showDropDown();
                }
            }
        });
        key.setOnCustomItemSelectedListener(new SougeAutoCompleteTextView.IOnCustomItemSelectedListener() {
            @Override
            public void itemSelected(String item) {
                // Picking a history entry searches at once and skips validate, so the length check
                // does not apply to history items.
                key.dismissDropDown();
                container.removeAllViews();
                content = key.getText().toString().trim();
                search();
            }
        });
        search = (TextView) findViewById(R.id.search);
        container = (LinearLayout) findViewById(R.id.container);
        menu = findViewById(R.id.menu);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results are cleared only when validation passes; a rejected query leaves the
                // previous results on screen.
                if(validate()) {
                    container.removeAllViews();
                    search();
                }
            }
        });

    }

    private void showBottomDialog() {
        // Position 0 is the membership entry and position 1 is the share entry; onItemClick
        // branches on these indexes.
        List<String> items = new ArrayList();
        items.add("开通会员");
        items.add("分享比赛成绩");
        StyledDialog.buildBottomItemDialog(getActivity(), items, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if(position == 0) {
                    if(TaskManager.getInstance().isLogin()) {
                        // A logged-in user who is not yet a member, or whose membership is not
                        // loaded, gets the login listener registered before the VIP centre opens.
                        // Its callback then clears results and reloads membership.
                        if(mMember == null || !mMember.isMember) {
                            TaskManager.getInstance().setData(loginListener);
                        }
                        ActivityUtil.startActivity(getActivity(), VipCenterActivity.class);
                    } else {
                        login();
                    }
                }
                if(position == 1) {
                    // After a parsable search the share link carries the raw query text appended
                    // to the URL without encoding. Otherwise a generic link with a fixed
                    // description is shared.
                    if(shareEnable) {
                        Link link = new Link();
                        link.shareUrl = "http://www.racing-results.example/search.html?searchInfo=" +
                                content;
                        link.title = "搜鸽天下";
                        link.content = content + "的比赛成绩";
                        link.imgUrl = "http://m.racing-results.example/images/zhibo.png";
                        showShareFragment(link);
                    }else {
                        Link link = new Link();
                        link.shareUrl = "http://www.racing-results.example/app/index.html";
                        link.title = "搜鸽天下";
                        link.content = "搜鸽天下（信鸽成绩查询）是全国30万鸽友交流互动平台，集信鸽交易、微博论坛、赛鸽资讯、信鸽成绩查询、信鸽拍卖、鸽药商城于一体的鸽友互动交流平台！";
                        link.imgUrl = "http://m.racing-results.example/images/zhibo.png";
                        showShareFragment(link);
                    }
                }
            }
        }).show();
    }

    /**
     * Hands the Link to ShareLinkFragment as a serializable argument under the key data, then
     * shows it as a dialog through a new fragment transaction.
     */
    public void showShareFragment(Link item){
        DialogFragment dialogFragment = new ShareLinkFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", item);
        dialogFragment.setArguments(args);
        dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(),"share_fragment");
    }

    /**
     * Logs an analytics event named query, then requests the membership record for the stored user
     * key. The request runs on the io scheduler and its result is delivered on the main thread.
     * Replies whose status is not success are ignored and leave mMember unchanged.
     */
    private void loadUserMemberInfo() {
        MobclickAgent.onEvent(getActivity(), "query");
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService userService = retrofit.create(UserService.class);
        userService.loadUserMemberInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Member>() {
                    @Override
                    public void onNext(Member member) {
                        // Results are cleared when the user becomes a member: either a known
                        // non-member now reports membership, or the first record reports
                        // membership. Views built while the user lacked membership, such as
                        // open-membership hints, are dropped that way.
                        if(member.getStatus().equals("success")){
                            if(mMember != null) {
                                if(!mMember.isMember && (mMember.isMember != member.isMember)) {
                                    container.removeAllViews();
                                }
                            } else {
                                if(member.isMember) {
                                    container.removeAllViews();
                                }
                            }
                            mMember = member;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only dismisses the loading dialog, so a failed load leaves mMember as it
                        // was.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the user key and content to the query service. The subscription is tied to
     * DESTROY_VIEW, so it is disposed when the view is destroyed and no callback touches views
     * after that. Callers clear the container first, because every result view is appended to it.
     */
    private void search() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(1);
        QueryService queryService = retrofit.create(QueryService.class);
        queryService.yunSearch(TaskManager.getInstance().getUserKey(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        // The reply is treated as an untyped map and handed to QueryParser; a null
                        // parse counts as no usable result.
                        Map<String, Object> map = (Map<String, Object>) object;
                        SearchResultReturnPO searchResult = QueryParser.getSearchResult(map);
                        if(searchResult == null) {
                            shareEnable = false;
                            // Returning here leaves the loading dialog to onComplete and skips
                            // saving history, so only queries that parsed are stored.
                            return;
                        }
                        key.saveHistory();
                        shareEnable = true;

                        // The no-result view appears only when all three collections are empty:
                        // the result list, hits and yunHits. For example, an empty list with two
                        // yunHits still renders the hits.
                        if(searchResult.list.size() <= 0) {
                            if ((searchResult.hits == null || searchResult.hits.hits.size() <= 0)
                            && (searchResult.hits == null || searchResult.hits.yunHits.size() <= 0)) {
                                setNoSearchResult();

                                return;
                            }
                        }
                        // The order on screen is ring-number blocks first, then super-search hits,
                        // then cloud-search hits.
                        setView(searchResult);
                        if (searchResult.hits != null && searchResult.hits.hits.size() > 0) {
                            setHitsView(searchResult.hits, false);
                        }
                        if (searchResult.hits != null && searchResult.hits.yunHits.size() > 0) {
                            setHitsView(searchResult.hits, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        shareEnable = false;
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Sharing is switched off while a request is pending, so a share made
                        // during loading never carries a query whose result is still unknown.
                        shareEnable = false;
                        // The two flags passed with the message control how the loading dialog can
                        // be dismissed; onComplete and onError close it.
                        StyledDialog.buildLoading(getActivity(), "正在查询", true,false).show();
                    }
                });
    }

    /**
     * Clears the container again before adding the placeholder, so the placeholder stands alone.
     */
    private void setNoSearchResult() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View header = inflater.inflate(R.layout.item_native_query_no_result, null);
        container.removeAllViews();
        container.addView(header);
    }

    private void setView(SearchResultReturnPO searchResull){
        for (RingNumResultPO ringNumResultPO : searchResull.list) {
            // A block gets the VIP header only when its ring number equals the input and no
            // open-membership hint is needed. Every other combination uses getHeadView.
            if(!ringNumResultPO.showOpenMember && ringNumResultPO.ringNumEqualInput) {
                container.addView(getVIPHeadView(ringNumResultPO));
            }else {
                container.addView(getHeadView(ringNumResultPO));
            }
        }
    }

    /**
     * Builds a header that reports the count, for example resultNums 5 gives 5 followed by the
     * count suffix in the primary colour. The row lists follow in a fixed order: normal, zhiDing,
     * jige, then special. A bottom button is added when showOpenMember is set.
     */
    private View getVIPHeadView(RingNumResultPO ringNumResultPO) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View header = inflater.inflate(R.layout.item_native_query_vip_head, null);
        TextView title = header.findViewById(R.id.title);
        LinearLayout subContainer = header.findViewById(R.id.container);

        SpannableString ss = new SpannableString(ringNumResultPO.resultNums + "场");
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                0, (ringNumResultPO.resultNums + "场").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String ringNum = ringNumResultPO.ringNum;
        // ringNum holds HTML. Its plain text is displayed, and the text of each font element is
        // coloured, located by indexOf on the first occurrence. For example, a font element around
        // 0001 inside 000123 colours characters 0 to 4.
        Document doc = Jsoup.parse(ringNum);
        String text = doc.text();

        Elements elements = doc.getElementsByTag("font");

        SpannableString ringNumSS = new SpannableString(text);
        for(Element element : elements) {
            String t = element.text();
            int startIndex = text.indexOf(t);
            ringNumSS.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                    startIndex, startIndex + t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        title.append("通过“官方权威比赛成绩”为您搜索到");
        title.append(ringNumSS);
        title.append("此鸽");
        title.append(ss);
        title.append("比赛记录");

        for(PigeonRow item : ringNumResultPO.normalList) {
            subContainer.addView(getNormalItem(item));
        }

        for(PigeonRow item : ringNumResultPO.zhiDingList) {
            subContainer.addView(getZhiDingItem(item));
        }

        for(PigeonRow item : ringNumResultPO.jigeList) {
            subContainer.addView(getJigeItem(item));
        }

        for(SpecialPigeonRow item : ringNumResultPO.specialList) {
            subContainer.addView(getSpecailItem(item));
        }

        if(ringNumResultPO.showOpenMember) {
            subContainer.addView(getBottomBtn(ringNumResultPO.resultNums));
        }

        return header;
    }

    /**
     * Builds a block header. The wording depends on ringNumEqualInput: an exact match, or a match
     * found by tail number that also repeats the query text from content. Below it come the same
     * row lists and optional bottom button as the VIP header.
     */
    private View getHeadView(RingNumResultPO ringNumResultPO) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View header = inflater.inflate(R.layout.item_native_query_head, null);
        TextView title1 = header.findViewById(R.id.title1);
        TextView title2 = header.findViewById(R.id.title2);
        LinearLayout subContainer = header.findViewById(R.id.container);

        if(ringNumResultPO.ringNumEqualInput) {
            SpannableString ss = new SpannableString(ringNumResultPO.resultNums + "场");
            ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                    0, (ringNumResultPO.resultNums + "场").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String ringNum = ringNumResultPO.ringNum;
            Document doc = Jsoup.parse(ringNum);
            String text = doc.text();

            Elements elements = doc.getElementsByTag("font");

            SpannableString ringNumSS = new SpannableString(text);
            for(Element element : elements) {
                String t = element.text();
                int startIndex = text.indexOf(t);
                ringNumSS.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                        startIndex, startIndex + t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            title1.append("恭喜！找到：");
            title1.append(ringNumSS);
            title1.append("此鸽");
            title1.append(ss);
            title1.append("比赛记录");

            // The second line is shown only when an open-membership hint is needed and more than
            // one record exists. For example, resultNums 1 hides it even when showOpenMember is
            // true.
            if(ringNumResultPO.showOpenMember) {
                if(ringNumResultPO.resultNums > 1) {
                    title2.setVisibility(View.VISIBLE);
                }else {
                    title2.setVisibility(View.GONE);
                }
            }else {
                title2.setVisibility(View.GONE);
            }

            // The text is appended whether or not the line is visible, so hiding it never leaves
            // the TextView empty.
            title2.append("点击此处查看该鸽剩余");
            title2.append(ss);
            title2.append("比赛记录");
        }else {
            SpannableString ss = new SpannableString(ringNumResultPO.resultNums + "场");
            ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                    0, (ringNumResultPO.resultNums + "场").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String ringNum = ringNumResultPO.ringNum;
            Document doc = Jsoup.parse(ringNum);
            String text = doc.text();

            Elements elements = doc.getElementsByTag("font");

            SpannableString ringNumSS = new SpannableString(text);
            for(Element element : elements) {
                String t = element.text();
                int startIndex = text.indexOf(t);
                ringNumSS.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                        startIndex, startIndex + t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            title1.append("抱歉！未找到：");
            title1.append(content);
            title1.append("，通过尾号为您找到：");
            title1.append(ringNumSS);
            title1.append("此鸽");
            title1.append(ss);
            title1.append("比赛记录");

            if(ringNumResultPO.showOpenMember) {
                if(ringNumResultPO.resultNums > 1) {
                    title2.setVisibility(View.VISIBLE);
                }else {
                    title2.setVisibility(View.GONE);
                }
            }else {
                title2.setVisibility(View.GONE);
            }

            title2.append("点击此处查看该鸽剩余");
            title2.append(ss);
            title2.append("比赛记录");
        }
        // setFlags replaces every paint flag with the underline flag alone, rather than adding
        // underline to the existing flags.
        title2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The second line asks logged-in users to open membership and sends everyone else to
        // login.
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TaskManager.getInstance().isLogin()) {
                    showDialog();
                }else {
                    login();
                }
            }
        });

        for(PigeonRow item : ringNumResultPO.normalList) {
            subContainer.addView(getNormalItem(item));
        }

        for(PigeonRow item : ringNumResultPO.zhiDingList) {
            subContainer.addView(getZhiDingItem(item));
        }

        for(PigeonRow item : ringNumResultPO.jigeList) {
            subContainer.addView(getJigeItem(item));
        }

        for(SpecialPigeonRow item : ringNumResultPO.specialList) {
            subContainer.addView(getSpecailItem(item));
        }

        if(ringNumResultPO.showOpenMember) {
            subContainer.addView(getBottomBtn(ringNumResultPO.resultNums));
        }

        return header;
    }

    /**
     * Fills one normal result row. Its button opens the competition detail page with type 0, where
     * zhiDing rows use type 2 and jige rows use type 1.
     */
    private View getNormalItem(PigeonRow data) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.item_native_query_normal, null);
        TextView name = view.findViewById(R.id.name);
        TextView order = view.findViewById(R.id.order);
        TextView host = view.findViewById(R.id.host);
        TextView company = view.findViewById(R.id.company);
        TextView num = view.findViewById(R.id.num);
        TextView features = view.findViewById(R.id.features);
        TextView height = view.findViewById(R.id.height);
        TextView speed = view.findViewById(R.id.speed);
        TextView start = view.findViewById(R.id.start);
        TextView end = view.findViewById(R.id.end);
        TextView btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is built from competition_id, and the ring number is added as a query
                // parameter.
                String url = "http://www.racing-results.example/app/competition/" + data.competition_id + ".html";
                String ringNum = null;
                try {
                    // The ring number is percent-encoded twice, so a space becomes + and then %2B.
                    // A page that decodes once still gets an encoded value. Digits and hyphens, as
                    // in 2013-01-000001, pass through both rounds unchanged.
                    ringNum = URLEncoder.encode(data.ringNum, "UTF-8");
                    ringNum = URLEncoder.encode(ringNum, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The same query string is passed both inside the url extra and alone as the data
                // extra.
                String info = "ringNum=" + ringNum + "&type=0";
                url = url + "?" + info;
                Intent intent = new Intent(getActivity(), QueryDetailWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("data", info);
                startActivity(intent);
            }
        });

        name.setText(data.competitionName);
        // Rows marked zdChengJi show xmbh in the order column; every other row shows rank.
        if("zdChengJi".equals(data.getMm())){
            order.setText(data.xmbh);
        }else {
            // Concatenation turns rank into text whatever its type.
            order.setText(data.rank +"");
        }
        host.setText(data.pigowner);
        company.setText(data.organazation);
        num.setText(data.ringNum);
        features.setText(data.tezheng);
        height.setText(data.distence);
        speed.setText(data.speed);
        start.setText(data.beginTime);
        end.setText(data.cometime);

        return view;
    }

    /**
     * Fills a zhiDing row, which shows suoshudiqu and data_address instead of rank and speed, and
     * opens its detail page with type 2.
     */
    private View getZhiDingItem(PigeonRow data) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.item_native_query_zhiding, null);
        TextView name = view.findViewById(R.id.name);
        TextView host = view.findViewById(R.id.host);
        TextView company = view.findViewById(R.id.company);
        TextView num = view.findViewById(R.id.num);
        TextView project = view.findViewById(R.id.project);
        TextView features = view.findViewById(R.id.features);
        TextView height = view.findViewById(R.id.height);
        TextView start = view.findViewById(R.id.start);
        TextView address = view.findViewById(R.id.address);
        TextView btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://www.racing-results.example/app/competition/" + data.competition_id + ".html";
                String ringNum = null;
                try {
                    ringNum = URLEncoder.encode(data.ringNum, "UTF-8");
                    ringNum = URLEncoder.encode(ringNum, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String info = "ringNum=" + ringNum + "&type=2";
                url = url + "?" + info;
                Intent intent = new Intent(getActivity(), QueryDetailWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("data", info);
                startActivity(intent);

            }
        });

        name.setText(data.competitionName);
        host.setText(data.pigowner);
        company.setText(data.organazation);
        num.setText(data.ringNum);
        project.setText(data.suoshudiqu);
        features.setText(data.tezheng);
        height.setText(data.distence);
        start.setText(data.beginTime);
        address.setText(data.data_address);

        return view;
    }

    /**
     * Fills a jige row, which shows dataNum as a count and the data_address, and opens its detail
     * page with type 1.
     */
    private View getJigeItem(PigeonRow data) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.item_native_query_jige, null);
        TextView name = view.findViewById(R.id.name);
        TextView host = view.findViewById(R.id.host);
        TextView company = view.findViewById(R.id.company);
        TextView num = view.findViewById(R.id.num);
        TextView features = view.findViewById(R.id.features);
        TextView height = view.findViewById(R.id.height);
        TextView start = view.findViewById(R.id.start);
        TextView count = view.findViewById(R.id.count);
        TextView address = view.findViewById(R.id.address);
        TextView btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://www.racing-results.example/app/competition/" + data.competition_id + ".html";
                String ringNum = null;
                try {
                    ringNum = URLEncoder.encode(data.ringNum, "UTF-8");
                    ringNum = URLEncoder.encode(ringNum, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String info = "ringNum=" + ringNum + "&type=1";
                url = url + "?" + info;
                Intent intent = new Intent(getActivity(), QueryDetailWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("data", info);
                startActivity(intent);
            }
        });

        name.setText(data.competitionName);
        host.setText(data.pigowner);
        company.setText(data.organazation);
        num.setText(data.ringNum);
        features.setText(data.tezheng);
        height.setText(data.distence);
        start.setText(data.beginTime);
        count.setText(data.dataNum);
        address.setText(data.data_address);

        return view;
    }

    /**
     * Fills a special-competition row. rowContent and head are both space-separated strings that
     * are split into cells, and the cells are paired by index into title/value sub-rows. The
     * detail button builds its URL from special_competition_id and carries no type parameter.
     */
    private View getSpecailItem(SpecialPigeonRow data) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.item_native_query_special, null);
        TextView name = view.findViewById(R.id.name);
        TextView company = view.findViewById(R.id.company);
        TextView num = view.findViewById(R.id.num);
        TextView btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://www.racing-results.example/app/spCompetition/" + data.special_competition_id + ".html";
                String ringNum = null;
                try {
                    // This reads the lowercase ringnum field of SpecialPigeonRow, and encodes it
                    // twice like the other rows.
                    ringNum = URLEncoder.encode(data.ringnum, "UTF-8");
                    ringNum = URLEncoder.encode(ringNum, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String info = "ringNum=" + ringNum;
                url = url + "?" + info;
                Intent intent = new Intent(getActivity(), QueryDetailWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("data", info);
                startActivity(intent);
            }
        });
        LinearLayout subContainer = view.findViewById(R.id.container);


        name.setText(data.title);
        company.setText(data.organazittion);
        num.setText(data.ringnum);

        // The leading space makes split on runs of spaces yield an empty cell at index 0, so real
        // cells start at index 1. Every loop below starts there. For example, head a and b
        // separated by two spaces splits into three cells: empty, a, b.
        String content = " " + data.getRowContent();
        String[] rowContents = content.split(" +");
        content = " " + data.getHead();
        String[] heads = content.split(" +");

        String[] titles;
        // Titles stay blank when head is null, or when the title contains one of the three marker
        // characters 指, 插 or 组. That second case is cancelled if the title also contains all four
        // words 获奖, 奖金, 成绩 and 进奖, in which case the head cells are used.
        if(data.getHead()==null||
                ((data.getTitle().contains("指")||data.getTitle().contains("插")||data.getTitle().contains("组"))&&!(data.getTitle().contains("获奖")&&data.getTitle().contains("奖金")&&data.getTitle().contains("成绩")&&data.getTitle().contains("进奖")))) {
            titles = new String[rowContents.length];
            for(int i = 1; i < titles.length; i++) {
                titles[i] = "";
            }
        }else {
            // titles gets the longer of the two cell counts, with missing headings set to empty
            // strings. A short head therefore still leaves a slot for every value.
            if (heads.length >= rowContents.length) {
                titles = new String[heads.length];
                for (int i = 1; i < heads.length; i++) {
                    titles[i] = heads[i];
                }
            } else {
                titles = new String[rowContents.length];
                for(int i = 1; i < heads.length; i++) {
                    titles[i] = heads[i];
                }
                for(int i = heads.length; i < rowContents.length; i++) {
                    titles[i] = "";
                }
            }
        }

        String[] contents;
        // contents is sized to the longer of heads and rowContents and padded with empty strings.
        // Every index that the display loop reaches below is filled. Index 0 stays null but is
        // never read.
        if(heads.length <= rowContents.length) {
            contents = new String[rowContents.length];
            for(int i = 1; i < contents.length; i++) {
                contents[i] = rowContents[i];
                // Row cells can carry a literal &nbsp; entity. It is turned into a plain space
                // before display.
                if(contents[i].contains("&nbsp;")) {
                    contents[i] = contents[i].replace("&nbsp;", " ");
                }
            }
        }else {
            // In this case there are more heads than values, so the cells past the last value are
            // set to empty strings.
            contents = new String[heads.length];
            for(int i = 1; i < rowContents.length; i++) {
                contents[i] = rowContents[i];
                if(contents[i].contains("&nbsp;")) {
                    contents[i] = contents[i].replace("&nbsp;", " ");
                }
            }
            for(int i = rowContents.length; i < heads.length; i++) {
                contents[i] = "";
            }
        }


        // A sub-row is added only when its title or its value is non-empty. For example, a blank
        // title paired with an empty value at index 3 is skipped.
        for(int i = 1; i < titles.length; i++) {
            if(!TextUtils.isEmpty(titles[i]) || !TextUtils.isEmpty(contents[i])) {
                subContainer.addView(getSpecialSubItem(titles[i], contents[i]));
            }
        }

        return view;
    }

    /**
     * Inflates one title/value pair for a special row; getSpecailItem decides which pairs reach
     * it.
     */
    private View getSpecialSubItem(String title, String content) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.item_native_query_special_sub, null);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView contentTextView = view.findViewById(R.id.content);
        titleTextView.setText(title);
        contentTextView.setText(content);
        return view;
    }

    /**
     * Appends a button showing the remaining-record count in the primary colour. Like the header's
     * second line, it sends the user to login when logged out and shows the membership prompt
     * otherwise.
     */
    private View getBottomBtn(int resultNums) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.item_native_query_bottom_button, null);
        TextView btn = view.findViewById(R.id.btn_bottom);
        SpannableString ss = new SpannableString(resultNums + "场");
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                0, (resultNums + "场").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn.append("点击查看该鸽剩余");
        btn.append(ss);
        btn.append("比赛记录");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TaskManager.getInstance().isLogin()) {
                    showDialog();
                }else {
                    login();
                }
            }
        });
        return view;
    }

    /**
     * Renders one hit group: the cloud-search list when isYunSearch is set, otherwise the
     * super-search list. The header count is that list's size, followed by one item per hit. Both
     * groups share likeSearch, likeSearchRingNum and showOpenMember from the same Hits object.
     */
    private void setHitsView(Hits hits, boolean isYunSearch) {
        if(isYunSearch) {
            addHitsHeader(hits.likeSearch, hits.yunHits.size(), hits.likeSearchRingNum, isYunSearch);
        }else {
            addHitsHeader(hits.likeSearch, hits.hits.size(), hits.likeSearchRingNum, isYunSearch);
        }
        if(isYunSearch) {
            for(Hit hit : hits.yunHits) {
                addHitItem(hit, hits.showOpenMember, isYunSearch);
            }
        }else {
            for(Hit hit : hits.hits) {
                addHitItem(hit, hits.showOpenMember, isYunSearch);
            }
        }
    }

    /**
     * With likeSearch set, the header says the query was not found and names the tail number used
     * instead. Otherwise it names the search kind and the query.
     */
    private void addHitsHeader(boolean likeSearch, int num, String likeSearchRingNum, boolean isYunSearch) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View header = inflater.inflate(R.layout.item_native_query_hits_head, null);
        TextView title = header.findViewById(R.id.title);
        TextView tips = header.findViewById(R.id.tips);
        if(isYunSearch) {
            tips.setText("云搜索");
        }else {
            tips.setText("超级搜索");
        }
        SpannableString ss = new SpannableString(num + "场");
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                0, (num + "场").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both wordings embed the current content, so the header always reflects the query that
        // produced the hits.
        if(likeSearch) {
            title.append("抱歉，未能找到");
            title.append(content);
            title.append("，通过尾号");
            title.append(likeSearchRingNum);
            title.append("为您找到");
            title.append(ss);
            title.append("比赛记录");
        }else {
            if(isYunSearch) {
                title.append("通过“云搜索”为您搜索到与");
            }else {
                title.append("通过“超级搜索”为您搜索到与");
            }
            title.append(content);
            title.append("有关");
            title.append(ss);
            title.append("比赛信息，请仔细核对。");
        }
        container.addView(header);
    }

    /**
     * The local content TextView shadows the field of the same name. The click handler therefore
     * reaches the query text through NativeQueryFragment.this.content.
     */
    private void addHitItem(Hit hit, boolean showOpenMember, boolean isYunSearch) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View item = inflater.inflate(R.layout.item_native_query_hits_item, null);
        TextView title = item.findViewById(R.id.title);
        TextView content = item.findViewById(R.id.content);
        TextView date = item.findViewById(R.id.date);
        TextView info = item.findViewById(R.id.info);
        TextView check = item.findViewById(R.id.check);

        title.setText(hit._source.title);

        if(showOpenMember) {
            title.append("（查看需开通会员）");
        }

        // Each highlight fragment is HTML. Its text is appended with every em element coloured,
        // found by first occurrence, and the fragments are joined directly before the closing
        // ellipsis.
        for(String c : hit.highlight.pageContent) {
            Document doc = Jsoup.parse(c);
            String text = doc.text();
            Elements elements = doc.getElementsByTag("em");

            SpannableString contentString = new SpannableString(text);
            for(Element element : elements) {
                String t = element.text();
                int startIndex = text.indexOf(t);
                contentString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                        startIndex, startIndex + t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            content.append(contentString);
        }
        content.append("……");

        // Cloud hits hide the date. Super-search hits format tempTime, a millisecond value, as
        // year, month and day.
        if(isYunSearch) {
            date.setVisibility(View.GONE);
        }else {
            date.setText(TimeUtils.millis2String(hit._source.tempTime, "yyyy年MM月dd日"));
            date.setVisibility(View.VISIBLE);
        }
        info.setText(hit._source.hitInfo);
        check.setText("查看");
        if(showOpenMember) {
            check.append("（需开通会员）");
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A members-only hit never opens its page here; it goes through the login check or
                // the membership prompt instead.
                if(showOpenMember) {
                    if(TaskManager.getInstance().isLogin()) {
                        showDialog();
                    }else {
                        login();
                    }
                }else {
                    // The hit's _id names the detail page. The query text, not a field of the hit,
                    // is double-encoded into the ringNum parameter.
                    String url = "http://www.racing-results.example/app/esCompetition/" + hit._id + ".html";
                    String ringNum = null;
                    try {
                        ringNum = URLEncoder.encode(NativeQueryFragment.this.content, "UTF-8");
                        ringNum = URLEncoder.encode(ringNum, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String checkCode = hit.checkCode;
                    // Each + in checkCode is replaced with _, for example a+b becomes a_b. A +
                    // left in a URL query would be decoded as a space.
                    if(checkCode.contains("+")) {
                        checkCode =checkCode.replace("+", "_");
                    }
                    String info = "ringNum=" + ringNum + "&checkCode=" + checkCode;
                    url = url + "?" + info;
                    Intent intent = new Intent(getActivity(), QueryHitDetailWebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        container.addView(item);
    }

    /**
     * Stores the trimmed input in content as a side effect, so search reads the checked text.
     * Empty input shows a toast, and input shorter than 7 characters shows the format tips. For
     * example, 123456 (length 6) is rejected and 2013-01 (length 7) passes.
     */
    private boolean validate() {
        content = key.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入统一环或特比环查询");
            return false;
        }
        if(content.length() < 7) {
            showTipsDialog(content);
            return false;
        }
        return true;
    }

    /**
     * The dialog is stored in tipsDialog so the OK button can dismiss it. The field is assigned
     * right after show, before any click can arrive.
     */
    private void showTipsDialog(String content) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_query_tips, null);
        TextView tips = view.findViewById(R.id.content);
        tips.append("抱歉，您输入的内容： ");
        tips.append(content);
        tips.append(" 格式有误！请按照格式输入。参考格式： 统一环：2013-01-000001 特比环：16丰泽夏80203");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsDialog.dismiss();
            }
        });
        tipsDialog =  StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
    }

    /**
     * The first button opens the VIP centre. The second does nothing beyond the dialog closing
     * itself.
     */
    private void showDialog() {
        StyledDialog.buildMdAlert(getActivity(), "提示", "查看该鸽所有比赛成绩，需开通年费会员50元无限次数查询！是否开通？", new MyDialogListener() {
            @Override
            public void onFirst() {
                ActivityUtil.startActivity(getActivity(), VipCenterActivity.class);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }

    /**
     * Registers the login listener in TaskManager before opening the login screen, so its callback
     * can clear results and reload membership afterwards.
     */
    private void login() {
        TaskManager.getInstance().setData(loginListener);
        ActivityUtil.startActivity(getActivity(), LoginActivity.class);
    }

    /**
     * Public so the login listener, and any other holder of this fragment, can drop every result
     * view. It needs the view to have been created, since container is bound in init.
     */
    public void clear() {
        container.removeAllViews();
    }
}
