/*
 * Checks the buyer's option dialog on a fixed-price pigeon detail screen. Each run starts the test
 * server and logs in, then shows the dialog twice on one host activity, once for each button. The
 * report button must start PigeonReportActivity with the same "int" and "long" values the dialog
 * got in its arguments, and the order button must start MaijiaOrderActivity. open() builds those
 * arguments and forces the show transaction to run, so the dialog exists before its buttons are
 * clicked.
 */
package com.belrorel.souge.ui.sale.pigeon.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.other.PigeonReportActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-04: the buyer's menu on a fixed-price pigeon: report it, or open my orders. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SalePigeonDetailBuyerOptionDialogFragmentTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        ScreenTestSupport.login("u-04", "我", "key-04");
    }

    @Test
    public void reportOrMyOrders() {
        AppCompatActivity host = ScreenTestSupport.host();
        // A fresh dialog is opened for each button, so each click starts from a dialog that is
        // showing.
        open(host).getDialog().findViewById(R.id.btn).performClick();
        Intent report = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(PigeonReportActivity.class.getName(), report.getComponent().getClassName());
        // The extras must carry 2 and 987 through unchanged; the 0 default in each getter makes a
        // missing extra fail instead of pass.
        assertEquals(2, report.getIntExtra("int", 0));
        assertEquals(987L, report.getLongExtra("long", 0));

        open(host).getDialog().findViewById(R.id.order).performClick();
        Intent orders = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MaijiaOrderActivity.class.getName(), orders.getComponent().getClassName());
    }

    /** As SalePigeonDetailActivity opens it: the complaint type and the pigeon's id. */
    private static SalePigeonDetailBuyerOptionDialogFragment open(AppCompatActivity host) {
        SalePigeonDetailBuyerOptionDialogFragment fragment = new SalePigeonDetailBuyerOptionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("int", 2);
        bundle.putLong("long", 987L);
        fragment.setArguments(bundle);
        fragment.show(host.getSupportFragmentManager().beginTransaction(), "buyerOption");
        // show() only queues the transaction; if it were not run here, getDialog() would still be
        // null when the test clicks.
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }
}
