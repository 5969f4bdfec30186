/*
 * Shows the seller's good-rated order comments in a paged list with pull-to-refresh and load-more,
 * and lets the seller open the rated item, reply, edit a reply or delete it. onRefresh and
 * onLoadMoreRequested both adjust pageIndex and then call getTypeAllComment, whose observer writes
 * into the shared adapter: page 0 replaces the rows and later pages are appended. Reply and edit
 * open SellerReplyActivity for a result. An OK result, a successful delete or an
 * EventOrderEvaluateSuccess posted on the EventBus all lead back to onRefresh. The EventBus
 * registration made when the lazy view is created is undone in onDestroy.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventOrderEvaluateSuccess;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderEvaluationAdapter;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 鸽主个人中心好评
 */
public class SellerOrderEvaluationGoodFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private SellerOrderEvaluationAdapter adapter;
	/**
	 * Sent unchanged as the comment-type argument of every getTypeAllComment request made by this
	 * fragment.
	 */
	private static final String GOOD_COMMENT = "0";

	private RecyclerView mRecyclerView;
	/**
	 * Zero-based page of the latest request. A refresh resets it to 0 and a load-more increments
	 * it. A failed load-more steps it back, so the same page is asked for again. The request
	 * observer compares it with the page it captured.
	 */
	private int pageIndex = 0;


	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_seller_order_evaluation_good);
		// Registration happens on the main thread just before init creates the adapter, and events
		// are delivered on the main thread, so onRefresh cannot run before init has finished.
		EventBus.getDefault().register(this);
		init();
		getTypeAllComment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventEvaluateSuccess(EventOrderEvaluateSuccess event){
		onRefresh();
	}

	private void init() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

		// Starts with no rows, so the empty view set below shows until the first page arrives, and
		// again whenever a page-0 response clears the list.
		adapter = new SellerOrderEvaluationAdapter(new ArrayList<RecordComment>());
		View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
		TextView textView = emptyView.findViewById(R.id.text);
		textView.setText("没有相关订单");
		adapter.setEmptyView(emptyView);
		adapter.setOnLoadMoreListener(this, mRecyclerView);

		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				final RecordComment comment = (RecordComment) adapter.getData().get(position);
				// Each goodType opens its own detail screen with a different payload field:
				// goodRecord for sale pigeons and medicine, auctionPigeon for auctions and pigeon
				// for showroom pigeons. The tools branch opens nothing.
				if (view.getId() == R.id.detail) {
					// 点击详情
					if (comment.goodType == GoodType.pigeonSell) {
						// 在售鸽子
						ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SalePigeonDetailActivity.class, comment.goodRecord);
					}else if(comment.goodType == GoodType.medical){
						// 药品
						ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
								PigeonMedicineDetailActivity.class,
								comment.goodRecord);
					}else if(comment.goodType == GoodType.tools) {
						// 养鸽工具
					}else if(comment.goodType == GoodType.auction) {
						// 拍卖
						ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), AuctionBuyerPigeonDetailActivity.class, comment.auctionPigeon);
					}else if(comment.goodType == GoodType.pigeonShowHall) {
						// 展厅鸽子
						ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ExhibitionDetailActivity.class, comment.pigeon);
					}
				}

				if (view.getId() == R.id.btn) {
					// 点击回复按钮
					Intent intent = new Intent(
							TaskManager.getInstance().getCurrentContext(),
							SellerReplyActivity.class
					);
					intent.putExtra("data", comment.id);
					// Uses the request code from SellerOrderEvaluationAllFragment, and
					// onActivityResult below checks against that same constant.
					startActivityForResult(intent, SellerOrderEvaluationAllFragment.REPLY);
				}

				if (view.getId() == R.id.update) {
					// 点击编辑按钮
					Intent intent = new Intent(
							TaskManager.getInstance().getCurrentContext(),
							SellerReplyActivity.class
					);
					// Editing targets the first child comment, so the record must have at least
					// one child. That child's id and current text are passed as the data and
					// content extras.
					intent.putExtra("data", comment.childrenCommentList.get(0).id);
					intent.putExtra("content", comment.childrenCommentList.get(0).content);
					startActivityForResult(intent, SellerOrderEvaluationAllFragment.REPLY);
				}

				if (view.getId() == R.id.delete) {
					// 点击删除按钮
					showDeleteDialog(comment);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Load-more is switched off while page 0 reloads, so reaching the list end cannot raise
		// pageIndex in the middle of a refresh.
		adapter.setEnableLoadMore(false);
		pageIndex = 0;
		getTypeAllComment();

	}

	@Override
	public void onLoadMoreRequested() {
		// Pull-to-refresh is disabled during a load-more and re-enabled in onComplete or onError,
		// so a swipe cannot reset the page while a later page is loading.
		mSwipeRefreshLayout.setEnabled(false);
		pageIndex++;
		getTypeAllComment();
	}

	private void getTypeAllComment() {
		// bindUntilEvent(DESTROY) drops the callbacks once the fragment is destroyed, so they
		// never touch dead views. Results that arrive after pageIndex has moved to another page are
		// dropped too.
		final int page = pageIndex;
		// The captured page can diverge from pageIndex before the reply arrives. For example, a
		// refresh during a page-2 load sets pageIndex to 0, so the page-2 reply fails the checks
		// below and is skipped.
		RetrofitProvider.provideRetrofitInstance(0)
				.create(SellerService.class)
				.getTypeAllComment(
						TaskManager.getInstance().getUserKey(),
						GOOD_COMMENT,
						page
				)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(SellerOrderEvaluationGoodFragment.this
						.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY)
				)
				.subscribe(new DisposableObserver<BaseBean>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onComplete() {
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(true);
					}

					@Override
					public void onError(Throwable e) {
						showNetworkError();
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(true);
						// A stale failure still stops the spinner, but it leaves the adapter and
						// pageIndex alone.
						if (page != pageIndex) {
							return;
						}
						adapter.loadMoreFail();

						// A failed first page empties the list so the empty view shows. A failed
						// later page steps pageIndex back: from 3 it returns to 2, so the next
						// load-more requests 3 again.
						if (pageIndex == 0) {
							adapter.clear();
						} else {
							pageIndex--;
						}

					}

					@Override
					public void onNext(BaseBean baseBean) {
						if (page != pageIndex) {
							return;
						}
						// Any status other than "success" leaves the list unchanged and fails the
						// load-more footer.
						if ("success".equals(baseBean.status)) {

							// The value is read as a map whose list entry OrderParser turns into
							// RecordComment objects.
							List<RecordComment> rebuildDates = OrderParser.parseRecordComment(((Map) baseBean.getValue()).get("list"));

							// An empty batch ends paging. On page 0 it also clears the old rows,
							// so the empty view appears.
							if (rebuildDates.size() < 1) {
								adapter.loadMoreEnd();
								adapter.loadMoreEnd(true);

								if (pageIndex == 0) {
									adapter.clear();
								}

								return;
							}
							adapter.loadMoreComplete();
							// Page 0 replaces the rows, so a refresh discards all earlier pages;
							// later pages are appended after the existing rows.
							if (pageIndex == 0) {
								adapter.setNewData(rebuildDates);
							} else {
								adapter.addData(rebuildDates);
							}

						} else {
							adapter.loadMoreFail();
							// Only a later page is rolled back, so pageIndex never drops below 0.
							if (pageIndex > 0) {
								pageIndex--;
							}
						}

					}
				});
	}

	/**
	 * Deletes the first child comment of the record, not the record itself, and reloads from page
	 * 0 on success. The server's value is shown as a toast for every response.
	 */
	private void deleteRecordComment(final RecordComment comment) {
		RetrofitProvider.provideRetrofitInstance(0)
				.create(SellerService.class)
				.deleteRecordComment(
						TaskManager.getInstance().getUserKey(),
						comment.childrenCommentList.get(0).id
				)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(SellerOrderEvaluationGoodFragment.this
						.<BaseBean<String>>bindUntilEvent(FragmentEvent.DESTROY)
				)
				.subscribe(new DisposableObserver<BaseBean<String>>() {
					@Override
					public void onStart() {
						super.onStart();
						// A loading dialog covers the request and is dismissed in onComplete or
						// onError.
						StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在删除...", true, false).show();
					}

					@Override
					public void onComplete() {
						StyledDialog.dismissLoading();
					}

					@Override
					public void onError(Throwable e) {
						StyledDialog.dismissLoading();
						showNetworkError();
					}

					@Override
					public void onNext(BaseBean<String> baseBean) {
						if (baseBean.getStatus().equals("success")) {
							onRefresh();

						}else if (baseBean.getStatus().equals("error")) {

						}
						showToast(baseBean.getValue());
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result triggers a reload, so backing out of the reply screen leaves the list
		// unchanged.
		if (requestCode == SellerOrderEvaluationAllFragment.REPLY && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	/**
	 * Holds the last dialog built, so the button listeners, which run after show() has returned,
	 * can dismiss it.
	 */
	private Dialog deleteDialog;

	private void showDeleteDialog(final RecordComment recordComment) {
		LayoutInflater inflater = LayoutInflater.from(TaskManager.getInstance().getCurrentContext());
		View v = inflater.inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);

		TextView content = v.findViewById(R.id.content);
		content.setText("确定删除该评价");

		TextView okButton = v.findViewById(R.id.ok);
		TextView cancelButton = v.findViewById(R.id.cancel);

		okButton.setText("删除");
		cancelButton.setText("取消");

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request starts before this dialog closes; its own loading dialog
				// covers the wait.
				deleteRecordComment(recordComment);
				deleteDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});

		deleteDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), v, Gravity.CENTER).show();
	}
}
