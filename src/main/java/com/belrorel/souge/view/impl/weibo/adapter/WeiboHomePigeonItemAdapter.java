/*
 * Binds each goods record for sale into a list row and handles the row's actions. convert wraps
 * the recycled row view in SalePigeonHolder and passes it to bindSellPigeonDetail. That method
 * loads the cover image, read count, price and shipping cost, and rebuilds the title with
 * clickable @mentions. The detail button opens the sale detail screen for the record. The overflow
 * menu leads to deleteDialog, whose confirm button calls delete; a success reply removes the
 * record from mData and redraws the list.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.myweibo.WeiboHomeNewActivity;
import com.belrorel.souge.widget.at.bean.AtUser;
import com.belrorel.souge.widget.at.utils.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WeiboHomePigeonItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder>{

    /**
     * The row layout is fixed here, and convert reads it through SalePigeonHolder, so the layout
     * and that holder must stay in step.
     */
    public WeiboHomePigeonItemAdapter(List<GoodsRecord> data) {
        super(R.layout.item_weibo_listview_sale_pigeon, data);
    }

    /**
     * convert
     * 绑定数据
     * @param holder   所得句柄
     */
    @Override
    protected void convert(BaseViewHolder holder, GoodsRecord item) {
        // A new SalePigeonHolder is built on every bind from the row view, so no holder is cached
        // between binds.
        WeiboWrapperRecyclerAdapter.SalePigeonHolder pigeonHolder = new WeiboWrapperRecyclerAdapter.SalePigeonHolder(holder.convertView);
        bindSellPigeonDetail(pigeonHolder,item);
    }


    private void bindSellPigeonDetail(final WeiboWrapperRecyclerAdapter.SalePigeonHolder holder, final GoodsRecord data) {
        Glide.with(mContext).load(data.getTitleImg()).into(holder.img);
        holder.readTimes.setText(data.readTimes);

        // Collects one AtUser per mention so the span builder can map each @name in the text back
        // to its user.
        List<AtUser> userList = new ArrayList<>();
        // Split on "@", the segments cycle through text, name and id. For example "Hi@Tom@42@ ok"
        // gives ["Hi","Tom","42"," ok"]: j=0 appends "Hi", j=1 appends "@Tom", j=2 records an
        // AtUser from "42" and the preceding "Tom" without showing the id, and j=3 appends " ok".
        // The row then reads "Hi@Tom ok". String.split drops trailing empty segments.
        String[] atUserAndTitle = data.title.split("@");
        // Cleared first because the recycled row may still hold a previous record's text, and the
        // loop below only appends.
        holder.content.setText("");
        for (int j = 0; j < atUserAndTitle.length; j++) {
            if (j % 3 == 1) {    // 用户名
                holder.content.append("@");
                holder.content.append(atUserAndTitle[j]);
            } else if (j % 3 == 2) {  //　用户id
                AtUser atUser = new AtUser(atUserAndTitle[j], atUserAndTitle[j - 1]);
                userList.add(atUser);
            } else {
                holder.content.append(atUserAndTitle[j]);
            }
        }

        SpannableString colorContent;
        // The plain text built above is scanned again for @names and emoji and turned into red
        // clickable spans. Any exception leaves the plain text in place and only prints the stack
        // trace.
        try {      // @ 设置颜色和点击效果
            colorContent = SpanUtils.getAtUserAndEmotionSpan(
                    Color.RED, holder.content.getText().toString(), true, new SpanUtils.SpanClickListener<AtUser>() {
                        @Override
                        public void onSpanClick(AtUser user) {
                            // Tapping a mention opens that user's home page, passing the user's id
                            // as data, the name, and index 0.
                            Intent intent = new Intent(mContext, WeiboHomeNewActivity.class);
                            intent.putExtra("data",user.id);
                            intent.putExtra("name",user.name);
                            intent.putExtra("index", 0);
                            mContext.startActivity(intent);
                        }
                    }, userList, mContext, (int) holder.content.getTextSize());

            holder.content.setText(colorContent);
            // Without LinkMovementMethod the TextView would not pass taps on to the clickable
            // spans.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());      // 绑定点击链接
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.price.setText(data.getPigeonPriceByString());
        holder.expenses.setText(data.getTransportationExpensesByString());
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity TaskManager reports as current rather than mContext, and hands
                // the whole record to the detail screen.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, data);
            }
        });

        if (TaskManager.getInstance().isLogin()) {
            if (TaskManager.getInstance().getUser().uid.equals(data.eUserId)) {
                holder.menu.setVisibility(View.GONE);
            } else {
                holder.menu.setVisibility(View.GONE);
            }
        } else {
            holder.menu.setVisibility(View.GONE);
        }
        // Each tap builds a fresh popup from menu_delete, anchored on the menu view.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(mContext, holder.menu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_delete, popup.getMenu());
                // PopupMenu offers no public switch for item icons, so its private mPopup helper
                // is read by reflection and told to force them. If the field is missing or
                // unreadable, the stack trace is printed and the menu still shows without icons.
                Field field = null;
                try {
                    field = popup.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    MenuPopupHelper menuPopupHelper;
                    try {
                        //显示图标
                        menuPopupHelper = (MenuPopupHelper) field.get(popup);
                        menuPopupHelper.setForceShowIcon(true);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                popup.show();
                // Only menu_2 acts, opening the delete confirmation; returning false leaves the
                // click unmarked as handled.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_2:
                                deleteDialog(data);
                                break;
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation before deleting, and mContext must be an Activity for the cast to
     * succeed. The first button calls delete; the second only closes the dialog.
     */
    private void deleteDialog(final GoodsRecord data) {
        StyledDialog.buildMdAlert(((Activity)mContext), "提示", "确认要删除这条鸽子信息吗？", new MyDialogListener() {
            @Override
            public void onFirst() {
                delete(data);
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }

    private void delete(final GoodsRecord data) {
        // Sends the delete request with the user key and the record id turned into a string. The
        // request runs on the IO scheduler, and the reply is handled on the main thread.
        RetrofitProvider.provideRetrofitInstance(0).create(SaleService.class)
                .delete(TaskManager.getInstance().getUserKey(), data.getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens before the request and is closed in both
                        // onError and onComplete.
                        StyledDialog.buildLoading(mContext, "正在删除", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        // The server's message is shown whatever the status. Only a status of
                        // exactly "success" removes the record, matched as the same object bound
                        // to this row, and then redraws the whole list.
                        Toast.makeText(mContext, value.getValue(), Toast.LENGTH_SHORT).show();
                        if (value.getStatus().equals("success")) {
                            mData.remove(data);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // Closes the loading dialog and reports the failure; the record stays in
                        // the list.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
