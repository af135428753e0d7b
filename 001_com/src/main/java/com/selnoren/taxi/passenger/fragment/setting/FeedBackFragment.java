package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;

/**
 * 意见反馈: sends the typed opinion, titled with the screen title, as a passenger comment (request
 * 50334) and closes on success. An empty text only shows a toast.
 */
@SuppressLint("ValidFragment")
public class FeedBackFragment extends BaseSettingFragment implements View.OnClickListener {

	PublishTransactionListener publishListener;
	private View backButton;
	private EditText contentEdit;

	public FeedBackFragment() {
	}

	public FeedBackFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public void setPublishTransactionListener(PublishTransactionListener publishListener) {
		this.publishListener = publishListener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_feedback;
	}

	@Override
	public void onViewCreated() {
		((TextView) findView(R.id.titlebarTV)).setText(R.string.feedback_title);
		backButton = findView(R.id.titlebarLeftButton);
		backButton.setOnClickListener(this);
		findView(R.id.feedback_submit).setOnClickListener(this);
		contentEdit = findView(R.id.feedback_content);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			hideSoftKeyboard();
			publishListener.getPublishFragmentsManager().popFragment();
		} else {
			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(getString(R.string.feedback_empty));
				return;
			}
			showProgressDialog(getString(R.string.assistactivity_commiting_wait));
			HttpRequest.getInstance().postComment(App.getInstance().getUserInfo().getPid(), getString(R.string.feedback_title),
					content, getHttpHandler());
		}
	}

	@Override
	public void onHttpResponse(int transID, String content) {
		dismissProgressDialog();
		ResponseBean response = JsonUtil.fromJson(content, ResponseBean.class);
		if (response != null && response.getCode() == 0) {
			showToast(getString(R.string.feedback_success));
			hideSoftKeyboard();
			publishListener.getPublishFragmentsManager().popFragment();
		} else {
			showToast(getString(R.string.feedback_failure));
		}
	}

	@Override
	public void onHttpNetworkError(int transID) {
		dismissProgressDialog();
		showToast(getString(R.string.feedback_failure));
	}
}
