/*
 * Shows a seller's credit summary in a fragment whose view is built lazily. Once the view exists,
 * the User passed in the arguments under "data" supplies the name, city, credit score,
 * good-comment percentage and the good, normal and bad comment counts, each written into its own
 * text view.
 */
package com.belrorel.souge.view.impl.sale;

import android.os.Bundle;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;

public class BusinessCreditFragment extends LazyFragment{

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_business_credit);
        // The arguments must hold a User under "data"; if they don't, user is null and init fails
        // on its first field read.
        User user = (User) getArguments().get("data");
        init(user);
    }

    private void init(User user) {
        TextView name = (TextView) findViewById(R.id.name);
        TextView address = (TextView) findViewById(R.id.address);
        TextView credit = (TextView) findViewById(R.id.credit);
        TextView good_rate = (TextView) findViewById(R.id.good_rate);
        TextView good = (TextView) findViewById(R.id.good);
        TextView common = (TextView) findViewById(R.id.common);
        TextView bad = (TextView) findViewById(R.id.bad);
        name.setText(user.nickName);
        address.setText(user.cityStr);
        // Numbers are joined with an empty string because setText with an int would be taken as a
        // string resource id.
        credit.setText(user.credit + "");
        good_rate.setText(user.goodCommentPercentage + "%");
        good.setText(user.goodCommentTimes + "");
        common.setText(user.normalCommentTimes + "");
        bad.setText(user.badCommentTimes + "");
    }
}
