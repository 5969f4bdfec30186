/*
 * Presents a bottom-sheet list of lofts passed in through the fragment arguments under the key
 * list, with an empty-page view when the list has none. Tapping a row hands the chosen
 * LoftAuctionLoft to the registered listener, if any, and then closes the dialog, so callers
 * register with setListener before the user can tap.
 */
package com.belrorel.souge.ui.authentication.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.authentication.adapter.DepositLoftAuctionLoftListAdapter;

import java.util.List;

public class DepositLoftAuctionLoftListFragment extends DialogFragment {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private IOnItemSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept for the layout manager created in init.
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //除去title
        dialog.setContentView(R.layout.fragment_deposit_loft_auction_loft_list_dialog);
        dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        //初始化
        mRecyclerView = dialog.findViewById(R.id.recycler);

        init();
        return dialog;
    }

    private void init() {
        Bundle bundle = getArguments();
        // Arguments must be set with a list entry; the cast is unchecked, so the stored value must
        // really hold LoftAuctionLoft items.
        List<LoftAuctionLoft> list = (List<LoftAuctionLoft>) bundle.get("list");
        DepositLoftAuctionLoftListAdapter adapter = new DepositLoftAuctionLoftListAdapter(list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        ((TextView) emptyView.findViewById(R.id.text)).setText("没有相关内容哦");
        // The adapter shows this view in place of rows whenever its data is empty, with its text
        // replaced by a no-content message.
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter adapter1, View view, int position) -> {
            // The item is read from the adapter's data at the tapped position; dismiss runs even
            // when no listener is set.
            LoftAuctionLoft item = (LoftAuctionLoft) adapter1.getData().get(position);
            if (listener != null) {
                listener.onItemSelected(item);
            }
            dismiss();
        });
    }

    public void setListener(IOnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the single loft chosen in this dialog, invoked from the row click before the
     * dialog dismisses.
     */
    public interface IOnItemSelectedListener{
        void onItemSelected(LoftAuctionLoft item);
    }
}
