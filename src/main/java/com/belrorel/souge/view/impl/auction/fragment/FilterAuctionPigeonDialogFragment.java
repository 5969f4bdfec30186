/*
 * Builds a right-side drawer dialog of auction filter choices, with five radio groups filled from
 * fixed option lists and a min/max price pair. Selections from a "data" FilterOption argument are
 * preselected when the dialog is created. OK reads each group's checked button tag and the trimmed
 * price texts, hands them to the registered listener as strings or null, and closes the dialog.
 * Cancel clears every choice but leaves the dialog open. Tapping an already checked button
 * unchecks it; the group's change callback and each button's click handler coordinate this through
 * a shared flag.
 */
package com.belrorel.souge.view.impl.auction.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.google.android.flexbox.FlexboxLayout;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.FlexRadioGroup.DensityUtils;
import com.belrorel.souge.widget.FlexRadioGroup.FlexRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FilterAuctionPigeonDialogFragment extends DialogFragment
    implements View.OnClickListener {
  private Dialog dialog;
  public FlexRadioGroup radioGroup;
  public FlexRadioGroup gentleRadioGroup;
  public FlexRadioGroup yuseRadioGroup;
  public FlexRadioGroup yanshaRadioGroup;
  public EditText maxView;
  public EditText minView;
  public FlexRadioGroup typeRadioGroup;
  private ArrayList<FilterRule.FilterItem> priceList;
  private ArrayList<FilterRule.FilterItem> gentleList;
  private ArrayList<FilterRule.FilterItem> yuseList;
  private ArrayList<FilterRule.FilterItem> typeList;
  private ArrayList<FilterRule.FilterItem> yanshaList;
  private IFilterSalePigeonListener listener;
  /**
   * Set by the group's checked-change callback and read by the button click handler to tell a tap
   * that just changed the selection from a tap on an already checked button.
   */
  private boolean mProtectFromCheckedChange = false;

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new Dialog(getActivity(), R.style.drawer_list);
    // hide dialog title
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // set dialog layout
    dialog.setContentView(R.layout.dialog_fragment_drawer_filter_auction_pigeon);
    // cancelable outside
    dialog.setCanceledOnTouchOutside(true);

    // The window is made to fill the full height, anchored to the end edge, at five sixths of the
    // screen width; the integer division comes first, so a 1081 px screen gives 180 * 5 = 900 px.
    Window window = dialog.getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // set gravity in right
    params.gravity = Gravity.END;
    // 5/6 screen width
    params.width = (ScreenUtils.getScreenWidth() / 6) * 5;
    // full height
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(params);

    initView(dialog);

    // getArguments() is dereferenced without a check, so an arguments Bundle must be set before
    // the dialog is created. Without a "data" key, a new FilterOption supplies the preselection
    // ids and the price fields keep their layout text.
    Bundle args = getArguments();
    FilterRule.FilterOption data = new FilterRule.FilterOption();
    if (args.containsKey("data")) {
      data = (FilterRule.FilterOption) args.get("data");

      maxView.setText(data.maxPrice);
      minView.setText(data.minPrice);
    }

    // initView and initList must both run before createRadioButton, which fills the groups found
    // by initView from the lists built by initList.
    initList();
    createRadioButton(priceList, radioGroup, data.filterId);
    createRadioButton(gentleList, gentleRadioGroup, data.gentleId);
    createRadioButton(yuseList, yuseRadioGroup, data.yuseId);
    createRadioButton(yanshaList, yanshaRadioGroup, data.yanshaId);
    createRadioButton(typeList, typeRadioGroup, data.typeId);
    return dialog;
  }

  private void initView(Dialog dialog) {
    radioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio);
    gentleRadioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio_gentle);
    yuseRadioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio_yuse);
    typeRadioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio_type);
    yanshaRadioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio_yansha);
    maxView = (EditText) dialog.findViewById(R.id.max);
    minView = (EditText) dialog.findViewById(R.id.min);

    dialog.findViewById(R.id.ok).setOnClickListener(this);
    dialog.findViewById(R.id.cancel).setOnClickListener(this);
  }

  /**
   * Each item's id becomes its radio button's tag, which is what onClick reports back. Display
   * order does not follow id order; the yuse list, for example, starts with id "8" and ends with
   * id "0".
   */
  private void initList() {
    priceList = new ArrayList<>();
    FilterRule.FilterItem filterItem1 = new FilterRule.FilterItem();
    filterItem1.id = "0";
    filterItem1.itemName = "100及以下";
    FilterRule.FilterItem filterItem2 = new FilterRule.FilterItem();
    filterItem2.id = "1";
    filterItem2.itemName = "100-300";
    FilterRule.FilterItem filterItem3 = new FilterRule.FilterItem();
    filterItem3.id = "2";
    filterItem3.itemName = "300-500";
    FilterRule.FilterItem filterItem4 = new FilterRule.FilterItem();
    filterItem4.id = "3";
    filterItem4.itemName = "500-1000";
    FilterRule.FilterItem filterItem5 = new FilterRule.FilterItem();
    filterItem5.id = "4";
    filterItem5.itemName = "1000-5000";
    FilterRule.FilterItem filterItem6 = new FilterRule.FilterItem();
    filterItem6.id = "5";
    filterItem6.itemName = "5000以上";

    priceList.add(filterItem1);
    priceList.add(filterItem2);
    priceList.add(filterItem3);
    priceList.add(filterItem4);
    priceList.add(filterItem5);
    priceList.add(filterItem6);

    gentleList = new ArrayList<>();
    FilterRule.FilterItem filterItem7 = new FilterRule.FilterItem();
    filterItem7.id = "1";
    filterItem7.itemName = "雌";
    FilterRule.FilterItem filterItem8 = new FilterRule.FilterItem();
    filterItem8.id = "2";
    filterItem8.itemName = "雄";

    gentleList.add(filterItem7);
    gentleList.add(filterItem8);

    yuseList = new ArrayList<>();
    FilterRule.FilterItem yuseItem11 = new FilterRule.FilterItem();
    yuseItem11.id = "8";
    yuseItem11.itemName = "灰";
    FilterRule.FilterItem yuseItem21 = new FilterRule.FilterItem();
    yuseItem21.id = "1";
    yuseItem21.itemName = "雨点";
    FilterRule.FilterItem yuseItem3 = new FilterRule.FilterItem();
    yuseItem3.id = "2";
    yuseItem3.itemName = "白条";
    FilterRule.FilterItem yuseItem4 = new FilterRule.FilterItem();
    yuseItem4.id = "3";
    yuseItem4.itemName = "白";
    FilterRule.FilterItem yuseItem5 = new FilterRule.FilterItem();
    yuseItem5.id = "4";
    yuseItem5.itemName = "红轮";
    FilterRule.FilterItem yuseItem6 = new FilterRule.FilterItem();
    yuseItem6.id = "5";
    yuseItem6.itemName = "绛红";
    FilterRule.FilterItem yuseItem7 = new FilterRule.FilterItem();
    yuseItem7.id = "6";
    yuseItem7.itemName = "黑";
    FilterRule.FilterItem yuseItem8 = new FilterRule.FilterItem();
    yuseItem8.id = "7";
    yuseItem8.itemName = "石板";
    FilterRule.FilterItem yuseItem9 = new FilterRule.FilterItem();
    yuseItem9.id = "0";
    yuseItem9.itemName = "其他";
    yuseList.add(yuseItem11);
    yuseList.add(yuseItem21);
    yuseList.add(yuseItem3);
    yuseList.add(yuseItem4);
    yuseList.add(yuseItem5);
    yuseList.add(yuseItem6);
    yuseList.add(yuseItem7);
    yuseList.add(yuseItem8);
    yuseList.add(yuseItem9);

    yanshaList = new ArrayList<>();
    FilterRule.FilterItem yanshaItem2 = new FilterRule.FilterItem();
    yanshaItem2.id = "1";
    yanshaItem2.itemName = "沙眼";
    FilterRule.FilterItem yanshaItem3 = new FilterRule.FilterItem();
    yanshaItem3.id = "2";
    yanshaItem3.itemName = "黄眼";
    FilterRule.FilterItem yanshaItem4 = new FilterRule.FilterItem();
    yanshaItem4.id = "4";
    yanshaItem4.itemName = "牛眼";
    FilterRule.FilterItem yanshaItem1 = new FilterRule.FilterItem();
    yanshaItem1.id = "0";
    yanshaItem1.itemName = "其他";
    yanshaList.add(yanshaItem2);
    yanshaList.add(yanshaItem3);
    yanshaList.add(yanshaItem4);
    yanshaList.add(yanshaItem1);

    typeList = new ArrayList<>();
    FilterRule.FilterItem typeItem1 = new FilterRule.FilterItem();
    typeItem1.itemName = "血统鸽";
    typeItem1.id = "1";

    FilterRule.FilterItem typeItem2 = new FilterRule.FilterItem();
    typeItem2.itemName = "成绩鸽";
    typeItem2.id = "2";

    FilterRule.FilterItem typeItem3 = new FilterRule.FilterItem();
    typeItem3.itemName = "天落鸟";
    typeItem3.id = "3";

    FilterRule.FilterItem typeItem4 = new FilterRule.FilterItem();
    typeItem4.itemName = "其他";
    typeItem4.id = "0";

    typeList.add(typeItem1);
    typeList.add(typeItem2);
    typeList.add(typeItem3);
    typeList.add(typeItem4);
  }

  /**
   * OK collects the current choices only when a listener is registered, but always dismisses the
   * dialog; Cancel only resets the inputs and sends no result.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.ok) {
      if (listener != null) {
        String filterId = null;
        String gentleId = null;
        String yuseId = null;
        String yanshaId = null;
        String typeId = null;
        String minPrice;
        String maxPrice;
        // Each group's checked id is resolved through the dialog; when no view is found the
        // matching id stays null, meaning no choice in that group.
        RadioButton radioButton =
            (RadioButton) dialog.findViewById(radioGroup.getCheckedRadioButtonId());
        if (radioButton != null) {
          // The tag is an Object holding the item's String id; concatenating with "" turns it into
          // a String.
          filterId = "" + radioButton.getTag();
          MobclickAgent.onEvent(getActivity(), "weibo_auction_filter_default");
        }
        minPrice = minView.getText().toString().trim();
        // Blank or whitespace-only price text is sent as null, not as an empty string.
        if (TextUtils.isEmpty(minPrice)) {
          minPrice = null;
        }
        maxPrice = maxView.getText().toString().trim();
        if (TextUtils.isEmpty(maxPrice)) {
          maxPrice = null;
        }
        // Both prices have already been nulled when blank, so the range event fires only when at
        // least one price has text.
        if (!TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(maxPrice)) {
          MobclickAgent.onEvent(getActivity(), "weibo_auction_filter_range");
        }
        radioButton =
            (RadioButton) dialog.findViewById(gentleRadioGroup.getCheckedRadioButtonId());
        if (radioButton != null) {
          gentleId = "" + radioButton.getTag();
        }
        radioButton = (RadioButton) dialog.findViewById(yuseRadioGroup.getCheckedRadioButtonId());
        if (radioButton != null) {
          yuseId = "" + radioButton.getTag();
        }
        radioButton = (RadioButton) dialog.findViewById(yanshaRadioGroup.getCheckedRadioButtonId());
        if (radioButton != null) {
          yanshaId = "" + radioButton.getTag();
        }
        radioButton = (RadioButton) dialog.findViewById(typeRadioGroup.getCheckedRadioButtonId());
        if (radioButton != null) {
          typeId = "" + radioButton.getTag();
        }
        listener.filter(filterId, gentleId, yuseId, yanshaId, typeId, minPrice, maxPrice);
      }
      dismiss();
    }
    // Clearing the groups and price fields leaves the dialog open, and the listener is not told.
    if (v.getId() == R.id.cancel) {
      radioGroup.clearCheck();
      gentleRadioGroup.clearCheck();
      yuseRadioGroup.clearCheck();
      typeRadioGroup.clearCheck();
      yanshaRadioGroup.clearCheck();
      minView.setText("");
      maxView.setText("");
    }
  }

  /**
   * Inflates one radio button per item into the group, sizes them to fit three per row, checks the
   * one whose id equals defaultId, and wires tap-again-to-uncheck. A null defaultId matches
   * nothing, so nothing is preselected.
   */
  private void createRadioButton(ArrayList<FilterRule.FilterItem> dataList,
      final FlexRadioGroup group, String defaultId) {
    float dp2px = DensityUtils.dp2px(getActivity(), 85.0F);
    float screenWidth = DensityUtils.getWidth(getActivity());
    for (FilterRule.FilterItem item : dataList) {
      RadioButton radiobtn =
          (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.item_filter_radio_label, null);
      radiobtn.setText(item.itemName);
      radiobtn.setTag(item.id);
      FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams((int) (
          (screenWidth - dp2px)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
      param.setMargins(5, 10, 5, 0);
      radiobtn.setLayoutParams(param);
      group.addView(radiobtn);
      if (item.id.equals(defaultId)) {
        radiobtn.setChecked(true);
        group.check(radiobtn.getId());
        // Checking the preselected button can fire the group's change callback, so the flag is
        // cleared; otherwise the first tap on that button would be treated as a new selection and
        // would not uncheck it.
        mProtectFromCheckedChange = false;
      }

      // 再次点击已选中的按钮时取消选中
      group.setOnCheckedChangeListener(new FlexRadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(int radioId) {
          mProtectFromCheckedChange = true;
        }
      });

      // This relies on the group reporting a change before the button's click handler runs.
      // Tapping an unchecked button checks it, sets the flag, and the handler only resets the
      // flag. Tapping the checked button changes nothing, so the flag is false, and the handler
      // clears the group. That clear fires the callback again, so the flag is reset afterward.
      radiobtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (mProtectFromCheckedChange || !((RadioButton) v).isChecked()) {
            mProtectFromCheckedChange = false;
            return;
          }
          group.clearCheck();
          mProtectFromCheckedChange = false;
        }
      });
    }
  }

  public void setFilterSalePigeonListener(IFilterSalePigeonListener listener) {
    this.listener = listener;
  }

  public interface IFilterSalePigeonListener {
    void filter(String filterId, String gentleId, String yuseId, String yanshaId, String typeId,
        String minPrice, String maxPrice);
  }
}
