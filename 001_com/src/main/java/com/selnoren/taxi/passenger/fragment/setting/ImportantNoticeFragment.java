package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.ImportantNoticeAdapter;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.PassengerImportantNotice;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MenuTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;

import java.util.List;

/**
 * The publish screen's form of ImportantNoticeActivity: lists the stored important notices and
 * marks them read once loaded. A notice's link opens in the web view screen. Leaving the screen
 * refreshes the menu's new flags.
 */
@SuppressLint("ValidFragment")
public class ImportantNoticeFragment extends BaseSettingFragment {

	PublishTransactionListener publishListener;
	MenuTransactionListener menuListener;

	public ImportantNoticeFragment() {
	}

	public ImportantNoticeFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public void setPublishTransactionListener(PublishTransactionListener publishListener) {
		this.publishListener = publishListener;
	}

	public void setMenuTransactionListener(MenuTransactionListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.important_notice;
	}

	@Override
	public void onViewCreated() {
		final ImportantNoticeAdapter adapter = new ImportantNoticeAdapter(getActivityContext(), new ImportantNoticeAdapter.ViewBinder() {
			@Override
			public void onClickWebUrl(String webUrl) {
				publishListener.getPublishFragmentsManager().showWebView("", webUrl);
			}
		});
		final ListView listView = findView(R.id.noticeListView);
		final View emptyView = findView(R.id.empty);
		showProgressDialog("");
		new AsyncTask<Void, Void, List<PassengerImportantNotice>>() {
			@Override
			protected List<PassengerImportantNotice> doInBackground(Void... params) {
				List<PassengerImportantNotice> loaded = DAOFactory.getNoticesDao().queryNotices();
				DAOFactory.getNoticesDao().markAsRead(loaded);
				return loaded;
			}

			@Override
			protected void onPostExecute(List<PassengerImportantNotice> loaded) {
				dismissProgressDialog();
				adapter.setNotices(loaded);
				listView.setEmptyView(emptyView);
				listView.setAdapter(adapter);
				// The message centre recounts its unread notices now that these are read.
				BroadcastUtil.sendUniqueBroadcast(App.getInstance(), new Intent("UNREAD_IMPORTANT_NOTICE"));
			}
		}.execute();
	}

	@Override
	public TitleBar createTitleBar() {
		return TitlebarFactory.createTitleBar(getHostActivity(), getString(R.string.publish_activity_menu_notice), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishListener.getPublishFragmentsManager().popFragment();
			}
		});
	}

	@Override
	public void onStartHideToShowPreFragment() {
		HomepageMenuNewFlagsManager.fetchAllNewFlags(menuListener.getPublishHomepageMenu());
	}
}
