/*
 * Hosts a SimpleWebViewFragment that fills R.id.root_view with a titled URL page. It also decides
 * how to leave once the fragment reports it is done. Callers launch it through start or
 * startWithAnim, and onCreate reads their extras back into fields. On finish, a newTask launch
 * first starts a rebuilt back stack ending in LoadActivity; in both cases an optional pair of
 * transition animations is applied.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.setting.SimpleWebViewFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.WebViewTransactionListener;
import com.selnoren.taxi.passenger.notification.NotificationJumpProxy;
import com.selnoren.taxi.passenger.titlebar.TitleBar;

public class WebViewActivity extends BaseFragmentActivity implements WebViewTransactionListener {

	public static final String EXTRA_TITLE = "webview_title";
	public static final String EXTRA_HTTP_URL = "webview_httpurl";
	/**
	 * Neither start method sets this extra, so it is false unless another caller puts it in the
	 * intent.
	 */
	public static final String EXTRA_NEW_TASK = "webview_newtask";
	//控制activit显示时动画
	public static final String EXTRA_OUT_ANIM_ID = "out_anim_id";
	public static final String EXTRA_IN_ANIM_ID = "in_anim_id";

	private SimpleWebViewFragment webViewFragment;

	public static void start(Context context, String title, String httpUrl) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra(EXTRA_TITLE, title);
		i.putExtra(EXTRA_HTTP_URL, httpUrl);
		context.startActivity(i);
	}

	/**
	 * onWebViewFinish applies the two ids only when both are greater than 0; for example, inAnim 0
	 * with any outAnim gives the default transition.
	 */
	public static void startWithAnim(Context context, String title, String httpUrl,int inAnim,int outAnim) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra(EXTRA_TITLE, title);
		i.putExtra(EXTRA_HTTP_URL, httpUrl);
		i.putExtra(EXTRA_IN_ANIM_ID,inAnim);
		i.putExtra(EXTRA_OUT_ANIM_ID,outAnim);

		context.startActivity(i);
	}

	private boolean newTask;
	private int inAnimId ;
	private int outAnimId ;

	@Override
	public int getLayoutResId() {
		return R.layout.simple_fragment_container;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra(EXTRA_TITLE);
		String httpUrl = getIntent().getStringExtra(EXTRA_HTTP_URL);
		newTask = getIntent().getBooleanExtra(EXTRA_NEW_TASK, false);
		Intent i= getIntent();
		// 0 is the default when an extra is absent, and it turns off the custom transition in
		// onWebViewFinish.
		inAnimId = i.getIntExtra(EXTRA_IN_ANIM_ID,0);
		outAnimId = i.getIntExtra(EXTRA_OUT_ANIM_ID,0);
		webViewFragment = createFragment(title, httpUrl);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The listener is attached before the transaction is committed, so the fragment already
		// has it when it is added.
		webViewFragment.setWebViewTransactionListener(this);
		fragmentTransaction.replace(R.id.root_view, webViewFragment);
		fragmentTransaction.commit();
	}


	/**
	 * Protected so a subclass can return a different fragment. It is called once per onCreate, and
	 * replace removes whatever fragment the container already held.
	 */
	protected SimpleWebViewFragment createFragment(String title, String httpUrl) {
		return new SimpleWebViewFragment(getSupportFragmentManager(), title, httpUrl);
	}

	@Override
	public void onWebViewFinish(Bundle bundle) {
		// finish() comes before overridePendingTransition, which applies inAnimId as the enter
		// animation and outAnimId as the exit animation of that finish.
		if (!newTask) {
			finish();
			if (outAnimId > 0 && inAnimId > 0) {
				overridePendingTransition(inAnimId,outAnimId);
			}
		} else {
			// Starts the parent activities that the manifest declares for NotificationJumpProxy,
			// followed by LoadActivity, and only then finishes this page, so LoadActivity ends up
			// on top.
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(App.getInstance());
			taskStackBuilder.addParentStack(NotificationJumpProxy.class);

			taskStackBuilder.addNextIntent(new Intent(this, LoadActivity.class));
			taskStackBuilder.startActivities();

			finish();
			if (outAnimId > 0 && inAnimId > 0) {
				overridePendingTransition(inAnimId,outAnimId);
			}
		}
	}

	@Override
	public void onWebViewShowHelpWebView(String title, String httpUrl) {
		// Opens the help page as a new instance on top of this one through plain start, so it
		// carries no animation ids and no newTask flag.
		WebViewActivity.start(this, title, httpUrl);
	}

}
