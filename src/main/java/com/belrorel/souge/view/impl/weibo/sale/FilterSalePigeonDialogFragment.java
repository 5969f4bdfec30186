/*
 * Shows a full-height filter panel against the end edge of the screen, with five single-choice
 * groups (price bands and four other categories) and a typed minimum and maximum price. On
 * creation it builds each group's buttons from hard-coded item lists, preselects the ids carried
 * in a FilterOption under the "data" argument, and fills the price fields from it. OK collects
 * each group's checked tag and the trimmed price text, hands them to IFilterSalePigeonListener and
 * dismisses, while Cancel only resets the controls. A shared flag, set by each group's
 * checked-change callback and read by each button's click handler, lets a tap on an
 * already-checked button uncheck it.
 */
package com.belrorel.souge.view.impl.weibo.sale;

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
import com.belrorel.souge.bean.weibo.FilterRule.FilterItem;
import com.belrorel.souge.bean.weibo.FilterRule.FilterOption;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.FlexRadioGroup.DensityUtils;
import com.belrorel.souge.widget.FlexRadioGroup.FlexRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FilterSalePigeonDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The dialog built in onCreateDialog; onClick finds each group's checked button through it by
     * id.
     */
    private Dialog dialog;

    public FlexRadioGroup radioGroup,gentleRadioGroup,yuseRadioGroup,yanshaRadioGroup,
            typeRadioGroup;
    /**
     * Rebuilt by initList on every onCreateDialog; each item's id becomes its button's tag and is
     * the value the listener finally receives.
     */
    private ArrayList<FilterRule.FilterItem> priceList,gentleList,yuseList,yanshaList,typeList;
    public EditText maxView,minView;
    private IFilterSalePigeonListener listener;

    public interface IFilterSalePigeonListener {
        /**
         * Receives one id per group, or null where nothing is checked, followed by the trimmed min
         * and max price text, each null when blank.
         */
        void filter(String filterId,String gentleId,String yuseId,String yanshaId,String typeId,String mixPrice,String maxPrice);
    }
    public FilterSalePigeonDialogFragment() {

    }

    /**
     * One flag shared by all five groups: set when a group's checked id changes and read by the
     * click handler that follows, so a tap that just checked a button can be told apart from a tap
     * on a button that was already checked.
     */
    private boolean mProtectFromCheckedChange = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.drawer_list);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_drawer_filter_sale_pigeon);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // End gravity with full height keeps the dialog as a side panel against the end edge.
        lp.gravity = Gravity.END;
        // Integer division happens first: a 1080 px screen gives 1080 / 6 = 180, times 5 = 900 px,
        // and a 1085 px screen also gives 900.
        lp.width = ScreenUtils.getScreenWidth() / 6 * 5;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Must run before the bundle is read, because the saved prices go straight into minView
        // and maxView.
        initView(dialog);

        //for bundle data
        Bundle data = getArguments();
        // The arguments Bundle must be set before the dialog is shown; without a "data" entry a
        // fresh FilterOption is used and the price fields stay empty.
        FilterOption filterOption = new FilterOption();
        if (data.containsKey("data")) {
            filterOption = (FilterOption) data.get("data");
            maxView.setText(filterOption.maxPrice);
            minView.setText(filterOption.minPrice);
        }
        // Must come before the createRadioButton calls, which iterate these lists.
        initList();
        // Each call preselects the button whose id equals the saved id for that group; a null
        // saved id matches nothing.
        createRadioButton(priceList,radioGroup,filterOption.filterId);
        createRadioButton(gentleList,gentleRadioGroup,filterOption.gentleId);
        createRadioButton(yuseList,yuseRadioGroup,filterOption.yuseId);
        createRadioButton(yanshaList,yanshaRadioGroup,filterOption.yanshaId);
        createRadioButton(typeList,typeRadioGroup,filterOption.typeId);

        return dialog;
    }

    private void initView(Dialog dialog){
        radioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio);
        gentleRadioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio_gentle);
        yuseRadioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio_yuse);
        yanshaRadioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio_yansha);
        typeRadioGroup = (FlexRadioGroup) dialog.findViewById(R.id.radio_type);
        maxView = (EditText) dialog.findViewById(R.id.max);
        minView = (EditText) dialog.findViewById(R.id.min);
        dialog.findViewById(R.id.ok).setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Builds the five hard-coded option lists, where list order is display order and need not
     * match id order: the yuse list starts with id "8" and ends with "0", and the yansha list
     * holds ids "1", "2", "4", "0" in that order.
     */
    private void initList() {
        priceList = new ArrayList<>();
        FilterItem filterItem = new FilterItem();
        filterItem.id = "0";
        filterItem.itemName = "100及以下";
        FilterItem filterItem2 = new FilterItem();
        filterItem2.id = "1";
        filterItem2.itemName = "100-300";
        FilterItem filterItem3 = new FilterItem();
        filterItem3.id = "2";
        filterItem3.itemName = "300-500";
        FilterItem filterItem4 = new FilterItem();
        filterItem4.id = "3";
        filterItem4.itemName = "500-1000";
        FilterItem filterItem5 = new FilterItem();
        filterItem5.id = "4";
        filterItem5.itemName = "1000-5000";
        FilterItem filterItem6 = new FilterItem();
        filterItem6.id = "5";
        filterItem6.itemName = "5000以上";
        priceList.add(filterItem);
        priceList.add(filterItem2);
        priceList.add(filterItem3);
        priceList.add(filterItem4);
        priceList.add(filterItem5);
        priceList.add(filterItem6);

        gentleList = new ArrayList<>();
        FilterItem filterItem7 = new FilterItem();
        filterItem7.id = "1";
        filterItem7.itemName = "雌";
        FilterItem filterItem8 = new FilterItem();
        filterItem8.id = "2";
        filterItem8.itemName = "雄";
        gentleList.add(filterItem7);
        gentleList.add(filterItem8);

        yuseList = new ArrayList<>();
        FilterItem yuse7 = new FilterItem();
        yuse7.id = "0";
        yuse7.itemName = "其他";
        FilterItem yuse1 = new FilterItem();
        yuse1.id = "1";
        yuse1.itemName = "雨点";
        FilterItem yuse2 = new FilterItem();
        yuse2.id = "2";
        yuse2.itemName = "白条";
        FilterItem yuse3 = new FilterItem();
        yuse3.id = "3";
        yuse3.itemName = "白";
        FilterItem yuse4 = new FilterItem();
        yuse4.id = "4";
        yuse4.itemName = "红轮";
        FilterItem yuse5 = new FilterItem();
        yuse5.id = "5";
        yuse5.itemName = "绛红";
        FilterItem yuse6 = new FilterItem();
        yuse6.id = "6";
        yuse6.itemName = "黑";
        FilterItem yuse8 = new FilterItem();
        yuse8.id = "7";
        yuse8.itemName = "石板";
        FilterItem yuse9 = new FilterItem();
        yuse9.id = "8";
        yuse9.itemName = "灰";
        yuseList.add(yuse9);
        yuseList.add(yuse1);
        yuseList.add(yuse2);
        yuseList.add(yuse3);
        yuseList.add(yuse4);
        yuseList.add(yuse5);
        yuseList.add(yuse6);
        yuseList.add(yuse8);
        yuseList.add(yuse7);

        yanshaList = new ArrayList<>();
        FilterItem yansha1 = new FilterItem();
        yansha1.id = "0";
        yansha1.itemName = "其他";
        FilterItem yansha2 = new FilterItem();
        yansha2.id = "1";
        yansha2.itemName = "沙眼";
        FilterItem yansha3 = new FilterItem();
        yansha3.id = "2";
        yansha3.itemName = "黄眼";
        FilterItem yansha4 = new FilterItem();
        yansha4.id = "4";
        yansha4.itemName = "牛眼";
        yanshaList.add(yansha2);
        yanshaList.add(yansha3);
        yanshaList.add(yansha4);
        yanshaList.add(yansha1);

        typeList = new ArrayList<>();
        FilterItem type1 = new FilterItem();
        type1.itemName = "其他";
        type1.id = "0";
        FilterItem type2 = new FilterItem();
        type2.itemName = "血统鸽";
        type2.id = "1";
        FilterItem type3 = new FilterItem();
        type3.itemName = "成绩鸽";
        type3.id = "2";
        FilterItem type4 = new FilterItem();
        type4.itemName = "天落鸟";
        type4.id = "3";
        typeList.add(type2);
        typeList.add(type3);
        typeList.add(type4);
        typeList.add(type1);

    }

    @Override
    public void onClick(View v) {
        // OK reports through the listener only when one is set, but it always dismisses the
        // dialog.
        if (v.getId() == R.id.ok) {
            if (listener != null) {
                RadioButton radioButton = (RadioButton) dialog.findViewById(radioGroup.getCheckedRadioButtonId());
                String filterId = null;
                // When no button is found for the group's checked id, filterId stays null and no
                // price-band event is logged.
                if (radioButton != null) {
                    // The tag is the item id set in createRadioButton, so the fourth price band
                    // yields "3".
                    filterId = radioButton.getTag() + "";
                    MobclickAgent.onEvent(getActivity(),"weibo_salepigeon_filter_default");
                }
                String min = minView.getText().toString().trim();
                String max = maxView.getText().toString().trim();
                // Empty or whitespace-only input becomes null, so the listener never receives an
                // empty string.
                if (TextUtils.isEmpty(min)) {
                    min = null;
                }

                if (TextUtils.isEmpty(max)) {
                    max = null;
                }
                // After the nulling above, this holds when at least one bound was typed, e.g. min
                // "200" with max left empty.
                if (!TextUtils.isEmpty(min) || !TextUtils.isEmpty(max)) {
                    MobclickAgent.onEvent(getActivity(),"weibo_salepigeon_filter_range");
                }

                RadioButton gentleButton = (RadioButton) dialog.findViewById(gentleRadioGroup.getCheckedRadioButtonId());
                String gentleId = null;
                if(gentleButton != null) {
                    gentleId = gentleButton.getTag() + "";
                }

                RadioButton yuseButton = (RadioButton) dialog.findViewById(yuseRadioGroup.getCheckedRadioButtonId());
                String yuseId = null;
                if(yuseButton != null) {
                    yuseId = yuseButton.getTag() + "";
                }

                RadioButton yanshaButton = (RadioButton) dialog.findViewById(yanshaRadioGroup.getCheckedRadioButtonId());
                String yanshaId = null;
                if(yanshaButton != null) {
                    yanshaId = yanshaButton.getTag() + "";
                }

                RadioButton typeButton = (RadioButton) dialog.findViewById(typeRadioGroup.getCheckedRadioButtonId());
                String typeId = null;
                if(typeButton != null) {
                    typeId = typeButton.getTag() + "";
                }

                // Argument order follows the interface: price band, the four other groups, then
                // min and max.
                listener.filter(filterId,gentleId,yuseId,yanshaId,typeId,min,max);
            }
            dismiss();
        }
        // Cancel resets every group and both price fields but neither dismisses nor notifies the
        // listener.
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
     * Inflates one RadioButton per item into group, each a third of the screen width less 85 dp
     * wide, and wires tap-to-uncheck on every button.
     */
    private void createRadioButton(ArrayList<FilterItem> list,final FlexRadioGroup group,String defaultID) {
        float prePadding = DensityUtils.dp2px(getActivity(), 85);
        float width = DensityUtils.getWidth(getActivity());

        for (FilterItem item : list) {
            RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.item_filter_radio_label, null);
            radioButton.setText(item.itemName);
            radioButton.setTag(item.id);

            // The cast applies before the division by 3: with a width of 1080 px and 85 dp coming
            // to 255 px, each button is (1080 - 255) / 3 = 275 px wide.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(((int) (width - prePadding) / 3), FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 10, 5, 0);
            radioButton.setLayoutParams(params);
            group.addView(radioButton);
            // defaultID may be null; equals then returns false and nothing is preselected.
            if (item.id.equals(defaultID)) {
                radioButton.setChecked(true);
                group.check(radioButton.getId());
                // group.check may fire a checked-change listener registered for an earlier button
                // and set the flag; clearing it keeps the preselection from being taken for a
                // fresh tap, which would make the first tap on this button keep it checked instead
                // of unchecking it.
                mProtectFromCheckedChange = false;
            }

            group.setOnCheckedChangeListener(new FlexRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(int checkedId) {
                    // Marks that the click about to be delivered is the one that caused this
                    // change.
                    mProtectFromCheckedChange = true;
                }
            });

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProtectFromCheckedChange) {
                        // radio button is being clicked inside its checked change
                        // listener, i.e. immediately after onCheckedChanged() method, so
                        // let's reset this protection and keep this button checked
                        mProtectFromCheckedChange = false;
                    } else if (((RadioButton) v).isChecked()) {
                        // radio button is already checked, just uncheck it
                        group.clearCheck();
                        mProtectFromCheckedChange = false;
                    }
                }
            });
        }
    }

    /**
     * Without a listener set before OK is pressed, the selection is discarded and the dialog just
     * closes.
     */
    public void setFilterSalePigeonListener(IFilterSalePigeonListener listener) {
        this.listener = listener;
    }

}
