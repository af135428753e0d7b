/*
 * A dialog click callback with an empty positive handler; the negative button calls
 * unbindSelectedCard on the fragment given to its constructor, which unbinds the card type held in
 * selectedCardType.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;

/**
 * 解绑对话框的点击回调
 */
class UnbindSelectedCardListener implements CustomAlertDialog.OnCustomAlertDialogClickListener {
    private CreditCardUnBindingFragment fragment;

    UnbindSelectedCardListener(CreditCardUnBindingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(CustomAlertDialog dialog) {
    }

    @Override
    public void onNegativeClick(CustomAlertDialog dialog) {
        fragment.unbindSelectedCard();
    }
}
