package com.selnoren.taxi.passenger.fragment.transactionlistener;

import android.os.Bundle;

/**
 * Host callbacks for a web page finishing or reopening the help page.
 */
public interface WebViewTransactionListener
{

    /**
     *
     * 当web页面点击finish按钮时，执行此方法
     * @param bundle  前站页面数据
     */
    void onWebViewFinish(Bundle bundle);

    /**
     * 当web页面点击立即投诉或者其他的时，需要重新显示helpWebview的页面
     * @param url helpweb的页面
     */
    void onWebViewShowHelpWebView(String url, String title);

}
