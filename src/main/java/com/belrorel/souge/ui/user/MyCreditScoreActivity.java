/*
 * Shows the credit-score screen by inflating its layout, with no data loading or listeners, and it
 * extends AppCompatActivity directly rather than BaseActivity.
 */
package com.belrorel.souge.ui.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;

/*
***我的信誉分界面***
* */
public class MyCreditScoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit_score);
    }
}
