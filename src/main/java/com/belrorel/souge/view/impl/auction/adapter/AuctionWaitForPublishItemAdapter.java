/*
 * Lists unpublished auction projects with modify, delete and publish actions. Modify is handed to
 * the adapter's child-click listener. Delete asks for confirmation and then calls the delete
 * service. Publish first asks the seller service about promotion: the answer leads either to a
 * message or to a dialog whose confirm button reaches the publish call, in some cases through a
 * service-fee dialog. A successful delete or publish removes the project from the list, and each
 * network call runs on the io scheduler with results and loading dialogs on the main thread.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.SellerService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AuctionWaitForPublishItemAdapter extends BaseQuickAdapter<AuctionProject, BaseViewHolder> {
	/**
	 * When true, confirming in the promotion dialog opens the service-fee dialog before the
	 * publish confirmation. It is set through setQueryShowRate.
	 */
	private boolean queryShowRate;

	public AuctionWaitForPublishItemAdapter(int layoutResId, List<AuctionProject> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final AuctionProject item) {
		helper.setText(R.id.title, item.projectTitle);
		// Modify goes through addOnClickListener, so the host handles it in the adapter's
		// child-click callback. Delete and publish are handled directly below.
		helper.addOnClickListener(R.id.modify);
		helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(item);
			}
		});
		helper.getView(R.id.publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindPublishAuctionProject(item);
			}
		});
	}


	/**
	 * onFirst is the confirm path. onSecond is empty, so cancelling only closes the dialog.
	 * mContext must be an Activity for the cast.
	 */
	private void showDeleteDialog(final AuctionProject subject) {
		StyledDialog.buildMdAlert((Activity) mContext, "提示", "确定删除《" + subject.projectTitle + "》拍卖专题吗", new MyDialogListener() {
			@Override
			public void onFirst() {
				delete(subject);
			}

			@Override
			public void onSecond() {

			}
		}).show();
	}

	private void showPublishDialog(final AuctionProject subject) {
		StyledDialog.buildMdAlert((Activity) mContext, "提示", "确定发布《" + subject.projectTitle + "》拍卖专题吗", new MyDialogListener() {
			@Override
			public void onFirst() {
				publishAuctionProject(subject);
			}

			@Override
			public void onSecond() {

			}
		}).show();
	}


	/**
	 * onStart shows a loading dialog, and onComplete or onError dismisses it. Every reply has its
	 * value shown as a toast, and only status "success" removes subject from getData and refreshes
	 * the list.
	 */
	private void delete(final AuctionProject subject) {
		RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
				.delete(TaskManager.getInstance().getUserKey(),subject.id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<BaseBean<String>>() {

					@Override
					public void onStart() {
						super.onStart();
						StyledDialog.buildLoading(mContext, "正在删除...", true, false).show();
					}

					@Override
					public void onComplete() {
						StyledDialog.dismissLoading();
					}

					@Override
					public void onError(Throwable e) {
						StyledDialog.dismissLoading();
						Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(BaseBean<String> bean) {
						Toast.makeText(mContext, bean.getValue(), Toast.LENGTH_SHORT).show();
						if (bean.getStatus().equals("success")) {
							getData().remove(subject);
							notifyDataSetChanged();
						}
					}
				});
	}
	/**
	 * This follows the same flow as delete. A successful publish also removes the project, since
	 * it is no longer waiting to be published.
	 */
	private void publishAuctionProject(final AuctionProject subject) {
			RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
					.publishAuctionProject(TaskManager.getInstance().getUserKey(),subject.id)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new DisposableObserver<BaseBean<String>>() {

						@Override
						public void onStart() {
							super.onStart();
							StyledDialog.buildLoading(mContext, "正在发布...", true, false).show();
						}

						@Override
						public void onComplete() {
							StyledDialog.dismissLoading();
						}

						@Override
						public void onError(Throwable e) {
							StyledDialog.dismissLoading();
							Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onNext(BaseBean<String> bean) {
							Toast.makeText(mContext, bean.getValue(), Toast.LENGTH_SHORT).show();
							if (bean.getStatus().equals("success")) {
								getData().remove(subject);
								notifyDataSetChanged();
							}
						}
					});
	}

	public void setQueryShowRate(boolean queryShowRate) {
		this.queryShowRate = queryShowRate;
	}

	/**
	 * Click handlers dismiss through these fields, so each one points to the most recently shown
	 * promotion or service-fee dialog.
	 */
	private Dialog dialog;
	private Dialog rateDialog;
	private void queryShowRateDialog(final AuctionProject subject) {
		View rateView = mLayoutInflater.inflate(R.layout.dialog_poundage_with_cancel, null);

		rateView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPublishDialog(subject);
				// The publish confirmation opens before the fee dialog closes, so confirming here
				// still needs a second confirmation.
				rateDialog.dismiss();
			}
		});

		rateView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateDialog.dismiss();
			}
		});

		rateDialog = StyledDialog.buildCustom(mContext, rateView, Gravity.CENTER).show();
		// Back and outside touches do not close this dialog. Only the ok or cancel button does.
		rateDialog.setCancelable(false);
		rateDialog.setCanceledOnTouchOutside(false);
	}

	private void remindPublishAuctionProject(final AuctionProject project){
		RetrofitProvider.provideRetrofitInstance(0)
				.create(SellerService.class)
				.remindPublishAuctionProject(TaskManager.getInstance().getUserKey(),project.id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {

					@Override
					public void onStart() {
						super.onStart();
						StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
					}

					@Override
					public void onComplete() {
						StyledDialog.dismissLoading();
					}

					@Override
					public void onError(Throwable e) {
						StyledDialog.dismissLoading();
					}

					@Override
					public void onNext(BaseBean<CheckPromotion> bean) {
						// Code 2 only shows its message. Any other code on success opens the
						// promotion dialog. A failed status shows errorTip, and onError just
						// closes the loading dialog.
						if ("success".equals(bean.getStatus())) {
							if(bean.value.code==2){
								showToast(bean.value.message);
							}else {
								showOpenVipDialog(bean.value, project);
							}
						} else {
							showToast(bean.errorTip);
						}
					}
				});
	}

	private void showOpenVipDialog(CheckPromotion promotion, final AuctionProject item) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView ok = (TextView) view.findViewById(R.id.ok);
		// Code 0 with MEMBER_IN labels the button "upgrade plan", code 0 otherwise "open seller
		// plan", and any other code "publish". The click action is the same in every case.
		if(promotion.code==0){
			if("MEMBER_IN".equals(promotion.memberStatusEnum)){
				ok.setText("升级套餐");
			}else {
				ok.setText("开通商家套餐");
			}
		}else {
			ok.setText("发布");
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 根据 queryShowRate 判断是否需要提示服务费
				if (queryShowRate) {
					queryShowRateDialog(item);
				} else {
					publishAuctionProject(item);
				}
				dialog.dismiss();
			}
		});

		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("");
		// The message is parsed as HTML: its plain text is shown, and the text of each em element
		// is coloured colorPrimary. indexOf finds the first match, so "Fee <em>5%</em>" colours
		// characters 4 to 6 of "Fee 5%".
		Document document = Jsoup.parse(promotion.message);
		String msg  = document.text();
		Elements gElements = document.getElementsByTag("em");
		SpannableString spannableString = new SpannableString(msg);
		for (Element element : gElements) {
			String spanSubject = element.text();
			int start = msg.indexOf(spanSubject);
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), start, start+spanSubject.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		content.append(spannableString);

		// The dialog is kept in a field so the cancel and ok handlers above can dismiss it.
		dialog = StyledDialog.buildCustom(mContext, view, Gravity.CENTER).show();
	}


}
