/*
 * Inflates the pending-payment order layout when the lazy view is first created, then calls init,
 * which does no further setup.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;

/**
 * 待付款订单Fragment
 */
public class OrderPendingPaymentFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_order_pending_payment);
        init();
    }

    private void init() {

    }
}
