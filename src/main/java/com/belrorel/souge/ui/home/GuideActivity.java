/*
 * Shows a four-page image guide and, from its last page, sends the user either straight to
 * HomeActivity or through a consent dialog first. onCreate wires an IndicatorViewPager to an
 * adapter that inflates one tab view per page and paints each page with one background image. A
 * tap on the final page compares the version code stored under "first_boot" with the app's current
 * version code. Only when the stored value is lower is the dialog shown. Agreeing there
 * initialises the SDKs, stores the current version code and opens HomeActivity.
 */
package com.belrorel.souge.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.HomeActivity;

public class GuideActivity extends BaseActivity {
    private IndicatorViewPager indicatorViewPager;
    /**
     * Shared inflater for tab views. It must be set before setAdapter, because the adapter
     * inflates tabs through it.
     */
    private LayoutInflater inflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sliding back is switched off for the guide screen, and the call is made before
        // super.onCreate runs.
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager vpager= (ViewPager)findViewById(R.id.view_pager);
        Indicator indicator = (Indicator) findViewById(R.id.tab_indicator);
        indicatorViewPager = new IndicatorViewPager(indicator, vpager);
        // Assigned after the IndicatorViewPager exists but before setAdapter. Reordering these
        // lines would leave getViewForTab with a null inflater.
        inflate = LayoutInflater.from(getApplicationContext());
        indicatorViewPager.setAdapter(adapter);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate calls setAdapter. Its
     * page count is the length of bgs.
     */
    private IndicatorViewPager.IndicatorPagerAdapter adapter=new IndicatorViewPager.IndicatorViewPagerAdapter() {

        // Page backgrounds in display order. Their length drives both getCount and the index that
        // counts as the last page.
        private int[] bgs = { R.mipmap.guide_1,R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap.guide_4};
        //返回tab对象
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is returned unchanged, because every tab uses the same layout.
            if (convertView==null) {
                convertView= inflate.inflate(R.layout.tab_guide, container, false);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView==null) {
                // Each page is a plain full-size View whose only content is its background image.
                convertView=new View(getApplicationContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Pages can be recycled, so any listener left from the last page is removed first.
            // Without this, a recycled view shown at index 0–2 would still exit the guide.
            convertView.setOnClickListener(null);
            // With four images only index 3 (4 − 1) gets a click handler.
            if ( position == bgs.length - 1){
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getInt defaults to 0, so on a fresh install the stored value is below
                        // any positive version code and the dialog shows. After the user agrees,
                        // stored equals current and taps go straight home. An update to a higher
                        // version code shows the dialog again.
                        if (new SPUtils("sougetianxia").getInt("first_boot",0) < AppUtils.getAppVersionCode(GuideActivity.this)){
                            showUserProtectDialogAgain();
                        }else {
                            ActivityUtil.startActivity(GuideActivity.this, HomeActivity.class);
                            finish();
                        }
                    }
                });
            }
            convertView.setBackgroundResource(bgs[position]);
            return convertView;
        }

        @Override
        public int getCount() {
            return bgs.length;
        }
    };


    //用户隐私权限说明弹窗
    Dialog userProtectDialog1;
    /**
     * Builds and shows a new consent dialog on each call. Its text is a fixed lead-in followed by
     * two clickable titles, with a connector between them.
     */
    private void showUserProtectDialogAgain() {
        // This local inflated view hides the inflate field; later findViewById calls refer to the
        // dialog layout.
        View inflate = LayoutInflater.from(GuideActivity.this).inflate(R.layout.dialog_first_install_user_protect,null);
        TextView tvContent = inflate.findViewById(R.id.content);
        tvContent.setText("请认真阅读");
        SpannableString span1 = new SpannableString("《用户协议》");
        span1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens WebViewActivity with the agreement page address under "data" and true
                // under "boolean". The terms are read without leaving the dialog.
                Bundle bundle = new Bundle();
                bundle.putString("data","http://m.app.example/help/registerRulues.html");
                bundle.putBoolean("boolean",true);
                ActivityUtil.startActivity(GuideActivity.this,WebViewActivity.class,bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link red with no underline, instead of the default link style.
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        },0,span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the span, so the title stays clickable after being added to the TextView.
        tvContent.append(span1);
        tvContent.append("与");
        SpannableString span2 = new SpannableString("《搜鸽天下隐私政策》");
        span2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("data","http://m.app.example/help/privacyAndroidRules.html");
                bundle.putBoolean("boolean",true);
                ActivityUtil.startActivity(GuideActivity.this,WebViewActivity.class,bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        },0,span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.append(span2);
        // LinkMovementMethod is what passes taps on ClickableSpan regions to their onClick.
        // Without it both titles would be plain text.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so it goes no further than this
                // listener.
                return true;
            }
        });

        inflate.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SDKs are initialised only after consent. The version code is stored
                // afterwards, so later launches skip the dialog.
                initSDK();//所有以sdk开头都是在初始化sdk
                userProtectDialog1.dismiss();
                new SPUtils("sougetianxia").put("first_boot", AppUtils.getAppVersionCode(GuideActivity.this));
                Intent intent = new Intent(GuideActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        TextView cancel = inflate.findViewById(R.id.cancel);
        cancel.setText("不同意");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only closes the dialog. The user stays on the last guide page, and a
                // later tap runs the version check again and builds a fresh dialog.
                userProtectDialog1.dismiss();
            }
        });
        userProtectDialog1 = StyledDialog.buildCustom(GuideActivity.this,inflate,Gravity.CENTER).show();
        // Neither an outside touch nor the back key closes the dialog, so it ends only through one
        // of the two buttons.
        userProtectDialog1.setCanceledOnTouchOutside(false);
        userProtectDialog1.setCancelable(false);
    }

    /**
     * Hands SDK start-up to the application object. That requires getApplication() to be a
     * SougeApplication.
     */
    private void initSDK() {
        SougeApplication app = (SougeApplication) getApplication();
        app.initSDK();
    }
}
