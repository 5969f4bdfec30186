/*
 * Shows a bottom-anchored bid sheet for one auction item, checks the entered price, asks the user
 * to confirm, and then submits the bid through the auction service. The item comes from the
 * fragment arguments. It is replaced whenever the hosting detail activity pushes a newer price
 * through auctionBidPriceChange. All prices are whole hundredths. validate turns the typed text
 * into the bidPrice field, which the confirmation dialog displays and bidAuctionPigeon sends, so
 * validate must pass before either runs. The server's status string decides whether the sheet
 * closes with a success notice, moves to identity payment, moves to orders, or only shows a
 * message.
 */
package com.belrorel.souge.view.impl.auction.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidIdentify;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.interfaces.listener.IAuctionBidPriceChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The host must be AuctionBuyerPigeonDetailActivity, because dialog creation and a successful bid
 * both cast getActivity() to that class.
 */
public class AuctionBidFragment extends DialogFragment implements IAuctionBidPriceChangeListener, View.OnClickListener {
    TextView currentPrice;
    Button btn;
    ImageView dismissBtn;
    EditText editPriceView;
    /**
     * Identity-check dialog built for a "toIdentify" reply; its buttons read this field only when
     * tapped, after it has been assigned.
     */
    private Dialog show;
    /**
     * Confirmation dialog built by showEnsureDialog; both of its buttons close it through this
     * field.
     */
    private Dialog ensureDialog;
    private AuctionPigeon auctionPigeon;
    /**
     * Success notice created by showDialog after an accepted bid.
     */
    private AlertDialog dialog;
    /**
     * Bid in hundredths, set by validate: typing 128.5 stores 12850, and both the confirmation
     * text and the request use this value.
     */
    private int bidPrice;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_auction_bid);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width pins the dialog to the bottom edge across the
        // full screen width.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // initView runs first so that the view fields used below are bound.
        initView(dialog);
        // The caller must put an AuctionPigeon under "data", since the price lines below read its
        // fields.
        auctionPigeon = (AuctionPigeon) getArguments().get("data");

        editPriceView.setFilters(new InputFilter[]{new MoneyInputFilter()});

        // Prices keep their fraction: 12345 shows "123.45", while 60000 still shows "600".
        currentPrice.setText(BigDecimal.valueOf(auctionPigeon.currentPrice, 2).stripTrailingZeros().toPlainString());
        ((AuctionBuyerPigeonDetailActivity) getActivity()).setAuctionPriceChangeListener(this);
        // Pre-fills the lowest acceptable bid: a current price of 12345 plus a step of 500 shows
        // "128.45".
        editPriceView.setText(BigDecimal.valueOf(auctionPigeon.currentPrice + auctionPigeon.eachAddPrice, 2).stripTrailingZeros().toPlainString());
        editPriceView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the keyboard action unconsumed, so the EditText's default
                // handling still runs.
                return false;
            }
        });
        return dialog;
    }


    /**
     * Binds the sheet's views; one listener, onClick, serves both the bid button (btn) and the
     * close icon (ok).
     */
    private void initView(Dialog dialog) {
        editPriceView = (EditText) dialog.findViewById(R.id.price);
        currentPrice = (TextView) dialog.findViewById(R.id.current);
        btn = (Button) dialog.findViewById(R.id.btn);
        dismissBtn = (ImageView) dialog.findViewById(R.id.ok);
        btn.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);
    }

    /**
     * Updates the fields only when nothing is shown or the shown price is below the pushed one, so
     * an equal or lower push does not overwrite a bid the user is editing. The shown text is
     * parsed, multiplied by 100 and truncated: with "123.45" shown and a push of 13000, both
     * fields change, and the suggested bid becomes 13000 plus the step.
     */
    @Override
    public void auctionBidPriceChange(AuctionPigeon pigeon) {
        // The pushed item is stored first, so the comparison below and any later validation use
        // its price and step.
        this.auctionPigeon = pigeon;
        String currentStr = currentPrice.getText().toString().trim();
        if (TextUtils.isEmpty(currentStr)) {
            currentPrice.setText(MoneyLongToString.convert(auctionPigeon.currentPrice));
            editPriceView.setText(MoneyLongToString.convert(auctionPigeon.currentPrice + auctionPigeon.eachAddPrice));
        } else if ((int) (Float.parseFloat(currentStr) * 100) < auctionPigeon.currentPrice) {
            currentPrice.setText(MoneyLongToString.convert(auctionPigeon.currentPrice));
            editPriceView.setText(MoneyLongToString.convert(auctionPigeon.currentPrice + auctionPigeon.eachAddPrice));
        }

    }

    /**
     * The bid button opens the confirmation only after validate passes; the close icon dismisses
     * the sheet without sending anything.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            if (validate()) {
                showEnsureDialog();
            }
        }
        if (v.getId() == R.id.ok) {
            dismiss();
            onDestroy();
        }
    }

    /**
     * Sends bidPrice for the item's id with the current user key; the request runs on the io
     * scheduler and results arrive on the main thread, where the loading dialog opened in onStart
     * is closed on completion or error.
     */
    private void bidAuctionPigeon(AuctionPigeon auctionPigeon) {
        AuctionService auctionService = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        auctionService.bidAuctionPigeon(TaskManager.getInstance().getUserKey(), auctionPigeon.id, bidPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "正在加载...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The reply can arrive after the fragment has detached; with no activity
                        // there is nothing to update, so the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // On success the detail screen reloads the item and scrolls, this sheet
                        // closes, and an alert confirms the raised bid.
                        if (baseBean.getStatus().equals("success")) {
                            if (auctionPigeon != null) {
                                ((AuctionBuyerPigeonDetailActivity) getActivity()).getAuctionPigeonDetail(auctionPigeon);
                            }
                            ((AuctionBuyerPigeonDetailActivity) getActivity()).scrollTo();
                            dismiss();
                            onDestroy();
                            showDialog();
                        } else if (baseBean.getStatus().equals("toIdentify")) {
                            // A "toIdentify" reply carries a map in value; its entries are copied
                            // into AuctionBidIdentify so that its mark, record id and member
                            // degree can be shown and passed on.
                            AuctionBidIdentify bean = new AuctionBidIdentify();
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), bean);
                            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_auction_bid_identify, null);
                            TextView content = view.findViewById(R.id.content);
                            content.setText(bean.mark);
                            // Cancelling closes the identity dialog and this sheet and takes no
                            // further action.
                            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    show.dismiss();
                                    dismiss();
                                    onDestroy();
                                }
                            });
                            // Proceeding opens the authentication cashier with foundRecordId as
                            // "id" and memberDegree as "name", then closes both dialogs and this
                            // sheet.
                            view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), AuctionAuthenticationCashierActivity.class);
                                    intent.putExtra("id", bean.foundRecordId);
                                    intent.putExtra("name", bean.memberDegree);
                                    startActivity(intent);
                                    show.dismiss();
                                    dismiss();
                                    onDestroy();
                                }
                            });
                            // The dialog is stored after its listeners are set; this works because
                            // they read show only when tapped.
                            show = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
                        } else if ("needPayMoney".equals(baseBean.getStatus())) {
                            showNeedPayDialog(baseBean);
                        }else {
                            // Any other status is treated as carrying its message as a String in
                            // value, and that message is shown as a toast.
                            Toast.makeText(getActivity(), (String) baseBean.getValue(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Used for a "needPayMoney" reply: the reply's value becomes the message, the "去付款" button
     * opens MaijiaOrderActivity, and cancel only closes the dialog.
     */
    private void showNeedPayDialog(BaseBean baseBean) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_icon_content_ok_cancel, null, false);
        TextView content = rootView.findViewById(R.id.content);
        TextView ok = rootView.findViewById(R.id.ok);
        TextView cancel = rootView.findViewById(R.id.cancel);
        // Concatenating with "" turns the value into text even when it is null or is not a String.
        content.setText(baseBean.getValue() + "");
        ok.setText("去付款");
        cancel.setText("取消");
        Dialog dialog = StyledDialog.buildCustom(getActivity(), rootView, Gravity.CENTER).show();
        cancel.setOnClickListener((view)->{
            dialog.dismiss();
        });
        ok.setOnClickListener((view)->{
            ActivityUtil.startActivity(getActivity(), MaijiaOrderActivity.class);
            dialog.dismiss();
        });
    }


    /**
     * Accepts only bids of at least currentPrice + eachAddPrice. With current 12345 and step 500,
     * the minimum is 12845. Input "128.5" gives 12850 and passes, while "128" gives 12800 and
     * fails. The parsed value is rounded to the nearest hundredth.
     */
    private boolean validate() {
        String priceStr = editPriceView.getText().toString().trim();
        if (TextUtils.isEmpty(priceStr)) {
            Toast.makeText(getActivity(), "请输入竞拍价格", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Rounds rather than truncates, so a typed decimal whose binary value scales to just under
        // a whole number of hundredths still gets the intended amount.
        bidPrice = (int) Math.round(Double.parseDouble(priceStr) * 100);
        if (bidPrice - auctionPigeon.eachAddPrice < auctionPigeon.currentPrice) {
            String currentPrice = MoneyLongToString.convert(auctionPigeon.currentPrice + auctionPigeon.eachAddPrice);
            Toast.makeText(getActivity(), "当前最低出价不能少于" + currentPrice, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    /**
     * Plain confirmation alert shown after a successful bid; its single button closes it.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setMessage("加价竞拍成功");
        dialog = builder.create(); // 创建对话框
        dialog.show(); // 显示对话框
    }

    /**
     * Asks the user to confirm bidPrice. Only the ok button calls bidAuctionPigeon, and both
     * buttons close the dialog through ensureDialog, which is assigned once the dialog is shown
     * below.
     */
    private void showEnsureDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_query_rate, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);

        title.setText("提示");
        content.setText("确认以" + MoneyLongToString.convert(bidPrice) + "元出价参与本次竞拍？");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidAuctionPigeon(auctionPigeon);
                ensureDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureDialog.dismiss();
            }
        });
        ensureDialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();

    }


}
