/*
 * Binds each package-description section to a row with a title and up to four content lines. Each
 * line can carry a second text drawn with a strike-through. The divider under the section whose
 * title matches the last one is hidden. The constructor records the last section's title, and
 * convert compares each item's title against it. convert first blanks all eight content views,
 * then fills only the slots the contents list reaches.
 */
package com.belrorel.souge.ui.seller.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.SellerMemberConfigDetailInfo;

import java.util.List;

public class SellerSetMealDetailedDescriptionAdapter extends BaseQuickAdapter<SellerMemberConfigDetailInfo.ListBean, BaseViewHolder> {


    /**
     * Title of the last item in the list given to the constructor. It is assigned only there, so
     * later changes to the adapter's data do not update it.
     */
    private String finalString;

    public SellerSetMealDetailedDescriptionAdapter(List<SellerMemberConfigDetailInfo.ListBean> data) {
        super(R.layout.item_seller_detailed_new, data);
        // The list must be non-empty: with no items, data.size() - 1 is -1 and get throws; a null
        // list throws before that.
        finalString = data.get(data.size() - 1).getTitle();
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerMemberConfigDetailInfo.ListBean item) {

        helper.setText(R.id.item_seller_detailed_new_text1,
                item.getTitle());
        helper.setVisible(R.id.item_seller_detailed_new_text1s, false);
        helper.setText(R.id.item_seller_detailed_new_text1,
                item.getTitle());

        // All main and struck slots are cleared first, so a row reused from a section with four
        // lines does not keep old text in slots this section doesn't reach. Slots past the
        // contents size keep their earlier visibility but show empty text.
        helper.setText(R.id.item_seller_detailed_new_text2, "");
        helper.setText(R.id.item_seller_detailed_new_text3, "");
        helper.setText(R.id.item_seller_detailed_new_text4, "");
        helper.setText(R.id.item_seller_detailed_new_text5, "");
        helper.setText(R.id.item_seller_detailed_new_text2s, "");
        helper.setText(R.id.item_seller_detailed_new_text3s, "");
        helper.setText(R.id.item_seller_detailed_new_text4s, "");
        helper.setText(R.id.item_seller_detailed_new_text5s, "");
        // Content index i maps to slot i + 2: index 0 fills text2/text2s, up to index 3 filling
        // text5/text5s. Entries from index 4 on match no case and are not shown. Example: contents
        // [{content A, delContent null}, {content B, delContent C}] gives text2 = A with text2s
        // hidden, text3 = B with text3s = C shown struck through, and text4 and text5 left empty.
        for (int i = 0; i < item.getContents().size(); i++) {
            //是否有被划掉的字
            if (!(item.getContents().get(i).getDelContent() == null)) {
                //被划掉的字的情况
                switch (i) {
                    case 0:
                        // An empty delContent is handled like a null one: only the main text is
                        // set and the struck view is hidden.
                        if (item.getContents().get(0).getDelContent().equals("")) {
                            helper.setText(R.id.item_seller_detailed_new_text2,
                                    item.getContents().get(0).getContent());
                            helper.setVisible(R.id.item_seller_detailed_new_text2s, false);
                        } else {
                            helper.setText(R.id.item_seller_detailed_new_text2,
                                    item.getContents().get(0).getContent());
                            TextView jiyu = helper.getView(R.id.item_seller_detailed_new_text2s);
                            jiyu.setText(item.getContents().get(0).getDelContent());
                            helper.setVisible(R.id.item_seller_detailed_new_text2s, true);
                            // setFlags replaces the paint's whole flag set with the strike-through
                            // flag alone. The flag stays on this view after reuse, but the view is
                            // only shown from this kind of branch.
                            jiyu.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        break;
                    case 1:
                        if (item.getContents().get(1).getDelContent().equals("")) {
                            helper.setText(R.id.item_seller_detailed_new_text3,
                                    item.getContents().get(1).getContent());
                            helper.setVisible(R.id.item_seller_detailed_new_text3s, false);
                        } else {
                            helper.setText(R.id.item_seller_detailed_new_text3,
                                    item.getContents().get(1).getContent());
                            TextView jiyu = helper.getView(R.id.item_seller_detailed_new_text3s);
                            jiyu.setText(item.getContents().get(1).getDelContent());
                            helper.setVisible(R.id.item_seller_detailed_new_text3s, true);
                            jiyu.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        break;
                    case 2:
                        if (item.getContents().get(2).getDelContent().equals("")) {
                            helper.setText(R.id.item_seller_detailed_new_text4,
                                    item.getContents().get(2).getContent());
                            helper.setVisible(R.id.item_seller_detailed_new_text4s, false);
                        } else {
                            helper.setText(R.id.item_seller_detailed_new_text4,
                                    item.getContents().get(2).getContent());
                            TextView jiyu = helper.getView(R.id.item_seller_detailed_new_text4s);
                            jiyu.setText(item.getContents().get(2).getDelContent());
                            helper.setVisible(R.id.item_seller_detailed_new_text4s, true);
                            jiyu.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        break;
                    case 3:
                        if (item.getContents().get(3).getDelContent().equals("")) {
                            helper.setText(R.id.item_seller_detailed_new_text5,
                                    item.getContents().get(3).getContent());
                            helper.setVisible(R.id.item_seller_detailed_new_text5s, false);
                        } else {
                            helper.setText(R.id.item_seller_detailed_new_text5,
                                    item.getContents().get(3).getContent());
                            TextView jiyu = helper.getView(R.id.item_seller_detailed_new_text5s);
                            jiyu.setText(item.getContents().get(3).getDelContent());
                            helper.setVisible(R.id.item_seller_detailed_new_text5s, true);
                            jiyu.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        break;
                }
            } else {
                //没有被划掉的字的情况
                switch (i) {
                    case 0:
                        helper.setText(R.id.item_seller_detailed_new_text2,
                                item.getContents().get(0).getContent());
                        helper.setVisible(R.id.item_seller_detailed_new_text2s, false);
                        break;
                    case 1:
                        helper.setText(R.id.item_seller_detailed_new_text3,
                                item.getContents().get(1).getContent());
                        helper.setVisible(R.id.item_seller_detailed_new_text3s, false);
                        break;
                    case 2:
                        helper.setText(R.id.item_seller_detailed_new_text4,
                                item.getContents().get(2).getContent());
                        helper.setVisible(R.id.item_seller_detailed_new_text4s, false);
                        break;
                    case 3:
                        helper.setText(R.id.item_seller_detailed_new_text5,
                                item.getContents().get(3).getContent());
                        helper.setVisible(R.id.item_seller_detailed_new_text5s, false);
                        break;
                }
            }
        }
        // Matching is by title, not position, so any section sharing the last section's title also
        // loses its divider, and all others show it.
        if (item.getTitle().equals(finalString)) {
            helper.setVisible(R.id.item_seller_detailed_new_line, false);
        } else {
            helper.setVisible(R.id.item_seller_detailed_new_line, true);
        }

    }
}
