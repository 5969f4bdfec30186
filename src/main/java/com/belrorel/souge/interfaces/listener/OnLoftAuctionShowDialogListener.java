/*
 * Callbacks that show a not-enough-money dialog or an add-money dialog with the amount.
 */
package com.belrorel.souge.interfaces.listener;

public interface OnLoftAuctionShowDialogListener {
    void showNotEnoughMoneyDialog();

    void showFinalCheckAddMoneyDialog(double moneyNeedAdd);
}
