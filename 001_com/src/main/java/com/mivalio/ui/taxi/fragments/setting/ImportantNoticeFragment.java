package com.mivalio.ui.taxi.fragments.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

/**
 * 重要通知: shows the passenger notice page.
 */
public class ImportantNoticeFragment extends KDBasePublishFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_important_notice, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = findViewById(R.id.titlebarTV);
        title.setText(R.string.important_notice_title);
        findViewById(R.id.titlebarLeftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        WebView webView = findViewById(R.id.notice_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(H5URLCreator.getTaxiNoticeURL());
    }
}
