/*
 * Contract for showing, querying and dismissing a progress dialog, plus the alert dialog show and
 * dismiss callbacks it inherits.
 */
package com.mivalio.ui.base;

import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;

public interface AbstContextListener extends CustomAlertDialogDisplayTransListener {

    void showProgressDialog(String msg, boolean isCancelable);
    
    void dismissProgressDialog();
    
    void showProgressDialog(String msg);
    
    CustomProgressDialog getProgressDialogShowing();
    
    
    
}
