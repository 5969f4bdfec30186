/*
 * A plain mutable bean with no logic. Nothing in it keeps a single entry selected, so code that
 * selects one item must clear the others itself.
 */
package com.belrorel.souge.ui.authentication;

/**
 * 保证金金额网格中的一项（DepositSellerAdapter）：id 为位置，content 为显示/提交的金额，selection 为是否选中。
 */
public class ItemBean {

    private int id;
    private String content;
    private boolean selection;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
