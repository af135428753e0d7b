/*
 * Shows the signed-in account: the masked mobile number, the linked account name or a placeholder
 * when none is linked, and a logout button that asks for confirmation. On confirm, logout runs
 * through the core service manager with the UI handler, and its completion Runnable clears the
 * login account and makes three popFragment calls. The title-bar back action pops one fragment.
 * publishListener must be set before either path runs.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

public class AccountDetailFragment extends BaseSettingFragment implements View.OnClickListener {

	public AccountDetailFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	/**
	 * Package-visible; it is used by both the title bar and the logout completion to reach the
	 * fragments manager.
	 */
	PublishTransactionListener publishListener;

	public void setPublishTransactionListener(PublishTransactionListener publishListener) {
		this.publishListener = publishListener;
	}

	private Button logoutButton;
	private TextView accountText;
	private TextView taobaoNickText;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_account_detail;
	}

	@Override
	public void onViewCreated() {
		accountText = findView(R.id.tv_account);
		// Displays the session mobile only after Utils.maskPhoneNumber has masked it; this line
		// calls getUserSession() directly.
		accountText.setText(Utils.maskPhoneNumber(App.getInstance().getUserSession().getMobile()));
		taobaoNickText = findView(R.id.tv_taobao_nick);
		logoutButton = findView(R.id.loginout);
		logoutButton.setOnClickListener(this);
		// A null or empty linked account falls back to the account_detail_taobao_unbind string, so
		// the field never shows blank.
		String taobaoAccount = App.getInstance().getUserInfo().getTaobaoAccount();
		if (TextUtils.isEmpty(taobaoAccount)) {
			taobaoAccount = getHostActivity().getResources().getString(R.string.account_detail_taobao_unbind);
		}
		taobaoNickText.setText(taobaoAccount);
	}

	@Override
	public void onClick(View v) {
		if (v == logoutButton) {
			getAlertDialogUtils().showConfirmDialog(getActivityContext(), R.string.accountactivity_exit_account,
					R.string.accountactivity_exit_confirm, R.string.dialog_ensure,
					R.string.dialog_cancel, new AlertDialogUtils.OnconfirmOrcancelCallback() {

						@Override
						public void onConfirm() {
							App.getInstance().getCoreServiceManager()
									.logout(getUiHandler(), new Runnable() {
										public void run() {
											// The login account is cleared before any screen is
											// popped, and the three pops then back out three
											// levels of the fragment stack.
											App.getInstance().getLoginStateManager().setLoginAccount(null);
											// 连续返回三次
											publishListener.getPublishFragmentsManager().popFragment();
											publishListener.getPublishFragmentsManager().popFragment();
											publishListener.getPublishFragmentsManager().popFragment();
										}
									});
						}

						@Override
						public void onCancel() {

						}
					});
		}
	}

	@Override
	public TitleBar getTitleBar() {
		TitleBar titleBar = TitlebarFactory.createTitleBar(getHostActivity(), getHostActivity().getString(R.string.account_detail_title),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						publishListener.getPublishFragmentsManager().popFragment();
					}
				});
		return titleBar;
	}
}
