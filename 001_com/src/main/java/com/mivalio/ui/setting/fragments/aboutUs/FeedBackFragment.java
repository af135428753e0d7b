package com.mivalio.ui.setting.fragments.aboutUs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.setting.SettingManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.taxi.FeedBackEvent;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

/**
 * 意见反馈: sends the typed opinion through SettingManager and closes on success.
 */
public class FeedBackFragment extends KDBasePublishFragment implements View.OnClickListener {

    private EditText contentEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingManager.getInstance().init(getAttachedActivity(), FeedBackFragment.class.getSimpleName());
        TextView title = findViewById(R.id.titlebarTV);
        title.setText(R.string.feedback_title);
        findViewById(R.id.titlebarLeftButton).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        contentEdit = findViewById(R.id.feedback_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarLeftButton:
                hideSoftInput();
                navigateBack();
                break;
            case R.id.feedback_submit:
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.feedback_empty));
                    return;
                }
                UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                showProgressDialog(getString(R.string.assistactivity_commiting_wait));
                SettingManager.getInstance().submitFeedback(session.getUser().getPid(), getString(R.string.feedback_title), content);
                break;
        }
    }

    public void onEventMainThread(FeedBackEvent event) {
        dismissProgressDialog();
        if (event.getBaseResponse() != null && event.getBaseResponse().getCode() == 0) {
            showToast(getString(R.string.feedback_success));
            hideSoftInput();
            navigateBack();
        } else {
            showToast(getString(R.string.feedback_failure));
        }
    }
}
