/*
 * Coordinates the publish activity's fragments through three stacks and a map of titlebar
 * instances. Each stack is a LinkedList whose head is its top: one for titlebars, one for
 * map-layer fragments and one for full-screen fragments; the titlebar map is built and hidden once
 * in the constructor. The show methods create or look up fragments, set their animations and
 * listeners, hide whatever they cover, show the new ones and push them, and pushing onto the map
 * or screen stack reports the change through switchCallback. Back navigation goes through
 * popFragmentInternal, which prefers the screen stack and never takes the last map fragment. The
 * clear and reset methods walk the stacks with iterators, hiding and removing every fragment
 * except the homepage pair and whatever else each method keeps. showPublishHomepage has to run
 * before the methods that read titlebarStack.top() or look up the homepage, since those calls fail
 * on an empty stack or a null lookup.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.RemarkFragmentData;
import com.mivalio.biz.utils.h5.TaobaoCallbackState;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.fragment.login.LoginFragment;
import com.selnoren.taxi.passenger.fragment.login.SetNickNameFragment;
import com.selnoren.taxi.passenger.fragment.login.TBOAuthFragment;
import com.selnoren.taxi.passenger.fragment.login.TestSettingFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapCoverFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BasePublishFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BookFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.GiftShakeWebViewFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.OrderInfoFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.PublishHomepageFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.RemarkFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.WaitForOrdeAcceptedFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.BaseTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.BookTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.OrderInfoVerifyTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.PublishHomepageTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarArrangementTitileBarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarOrderConfirmationTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarTypeSelectionTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarWaitForDriverParentTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarWaitForOrderAcceptedTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.WaitForDriverTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.WaitForOrderAcceptedTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderCityFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderDestinationForReservedFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderDestinationFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderInfoVerifyFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderOutsetForReservedFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderOutsetFragment;
import com.selnoren.taxi.passenger.fragment.setting.AboutUsFragment;
import com.selnoren.taxi.passenger.fragment.setting.AccountDetailFragment;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;
import com.selnoren.taxi.passenger.fragment.setting.FeedBackFragment;
import com.selnoren.taxi.passenger.fragment.setting.ImportantNoticeFragment;
import com.selnoren.taxi.passenger.fragment.setting.KDWalletFragment;
import com.selnoren.taxi.passenger.fragment.setting.MyAccountFragment;
import com.selnoren.taxi.passenger.fragment.setting.OneKeyTaxiPreviewFragment;
import com.selnoren.taxi.passenger.fragment.setting.PickCommonAddressFragment;
import com.selnoren.taxi.passenger.fragment.setting.RecordListFragment;
import com.selnoren.taxi.passenger.fragment.setting.SettingFragment;
import com.selnoren.taxi.passenger.fragment.setting.SimpleWebViewFragment;
import com.selnoren.taxi.passenger.fragment.setting.UpdateUserNameFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.CarTypeSelectionFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarFarePredictFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderArrangementFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderConfirmationFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderDestinationFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderInfoFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderOutsetForCurrentFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderOutsetFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarTypeSelectionFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarWaitForOrdeAcceptedFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SplashTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.WebViewTransactionListener;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarProductManager;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.response.CityListResponse;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.utils.Utils;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.Product;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.PublishBackActionHandler;
import unnamed.OnekeyPublishFragmentRunnable;
import unnamed.WebViewTransactionDelegate;

/**
 * Holds one instance of each stack type. The stacks are inner classes, so their push and pop reach
 * this manager's switchCallback, and the screen stack also reaches this manager's map stack when
 * its last screen is popped.
 */
public class PublishFragmentsManager {

	/**
	 * The methods are generic in E so a caller receives the concrete fragment type without writing
	 * a cast. Implementations cast without a check, so asking for the wrong type surfaces as
	 * ClassCastException where the result is assigned, not inside the stack.
	 */
	public static interface BaseFragmentsStack<T> extends Iterable<T> {

		public <E extends T> void push(E fragment);

		public <E extends T> E peek();

		/**
		 * Removes and returns the top. Implementations here hand checkBack and bundle to their own
		 * removeTop or popAndShow, and of the three only the screen stack passes the bundle on, to
		 * the fragment it exposes.
		 */
		public <E extends T> E pop(boolean checkBack, Bundle bundle);

		/**
		 * Implementations match on getSimpleName, not on instanceof. A subclass therefore never
		 * matches its parent's class object, while a same-named class from another package would
		 * match.
		 */
		public <E extends T> E find(Class<E> cls);

		/**
		 * Implementations remove only the first match, counting from the top.
		 */
		public <E extends T> void remove(Class<E> cls);

		/**
		 * Unlike find, implementations compare Class objects with ==, so only the exact class
		 * matches. They return -1 when the class is absent, and index 0 is the top.
		 */
		public <E extends T> int indexOf(Class<E> cls);
		
		/**
		 * Removal goes through LinkedList.removeAll, which matches elements by equals rather than
		 * by class.
		 */
		public <E extends T> void removeAll(Collection<E> c);

		public int size();
	}

	/**
	 * Titlebar stack whose push and pop only change the list. Showing and hiding titlebars is left
	 * to the caller, which is why the manager's show methods call showFromPreFragment and
	 * hideGotoNextFragment around each push.
	 */
	public class TitlebarFragmentStack implements BaseFragmentsStack<BaseTitlebarFragment> {

		private LinkedList<BaseTitlebarFragment> fragments;

		public TitlebarFragmentStack() {
			super();
			this.fragments = new LinkedList<BaseTitlebarFragment>();
		}

		@Override
		public <E extends BaseTitlebarFragment> void push(E fragment) {
			// Adding at the head makes index 0 the top, and iterators run from the newest fragment
			// down to the oldest.
			fragments.addFirst(fragment);
		}

		public <E extends BaseTitlebarFragment> E top() {
			// Returns null on an empty stack instead of throwing. The cast to E is unchecked.
			return (fragments.size() > 0 ? (E) fragments.getFirst() : null);
		}

		@Override
		public <E extends BaseTitlebarFragment> E peek() {
			return top();
		}

		public <E extends BaseTitlebarFragment> E removeTop(boolean checkBack, Bundle bundle) {
			// LinkedList.removeFirst throws NoSuchElementException on an empty stack, so callers
			// must check size first. The removed titlebar is not hidden here.
			BaseTitlebarFragment titlebar = fragments.removeFirst();
			return (E) titlebar;
		}

		@Override
		public <E extends BaseTitlebarFragment> E pop(boolean checkBack, Bundle bundle) {
			return removeTop(checkBack, bundle);
		}

		@Override
		public <E extends BaseTitlebarFragment> E find(Class<E> cls) {
			return findBySimpleName(cls);
		}

		public <E extends BaseTitlebarFragment> E findBySimpleName(Class<E> cls) {
			// Scans from the top, so when two fragments share a class the newer one is returned.
			for (BaseTitlebarFragment fragment : fragments) {
				if (fragment.getClass().getSimpleName().equals(cls.getSimpleName())) {
					return (E) fragment;
				}
			}
			return null;
		}

		@Override
		public int size() {
			return fragments.size();
		}

		@Override
		public Iterator<BaseTitlebarFragment> iterator() {
			return fragments.iterator();
		}

		@Override
		public <E extends BaseTitlebarFragment> void remove(Class<E> cls) {
			// The break right after removing is needed: continuing the for-each over a LinkedList
			// after a structural change would throw ConcurrentModificationException on the next
			// step.
			for (BaseTitlebarFragment fragment : fragments) {
				if (cls.getSimpleName().equals(fragment.getClass().getSimpleName())) {
					fragments.remove(fragment);
					break;
				}
			}
		}

		@Override
		public <E extends BaseTitlebarFragment> int indexOf(Class<E> cls) {
			for (BaseTitlebarFragment fragment : fragments) {
				// After the match, fragments.indexOf walks the list a second time to get the
				// position, comparing by equals.
				if (fragment.getClass() == cls) {
					return fragments.indexOf(fragment);
				}
			}
			return -1;
		}

		@Override
		public <E extends BaseTitlebarFragment> void removeAll(Collection<E> c) {
			fragments.removeAll(c);
		}
	}

	/**
	 * Map-layer stack whose push and pop tell switchCallback what now sits on top: onSwitchEnd for
	 * a BaseMapCoverFragment, onSwitchToMap with the fragment otherwise. Showing and hiding the
	 * fragments themselves is still the caller's job.
	 */
	public class MapFragmentStack implements BaseFragmentsStack<BaseMapFragment> {

		private LinkedList<BaseMapFragment> fragments;

		public MapFragmentStack() {
			super();
			this.fragments = new LinkedList<BaseMapFragment>();
		}

		@Override
		public <E extends BaseMapFragment> void push(E fragment) {
			// The fragment is added before the callback runs, so a callback that reads this
			// stack's top already sees it.
			fragments.addFirst(fragment);
			if (fragment instanceof BaseMapCoverFragment) {
				switchCallback.onSwitchEnd();
			} else {
				switchCallback.onSwitchToMap(fragment);
			}
		}

		public <E extends BaseMapFragment> E top() {
			return (fragments.size() > 0 ? (E) fragments.getFirst() : null);
		}

		@Override
		public <E extends BaseMapFragment> E peek() {
			return top();
		}

		public <E extends BaseMapFragment> E removeTop(boolean checkBack, Bundle bundle) {
			// Throws NoSuchElementException when empty. popFragmentInternal does not call this
			// method; for map fragments it asks the top fragment to hide with backActionCallback
			// instead.
			BaseMapFragment map = fragments.removeFirst();
			// The callback is chosen from the fragment exposed by the removal, not from the one
			// removed.
			BaseMapFragment topf = top();
			if (topf instanceof BaseMapCoverFragment) {
				switchCallback.onSwitchEnd();
			} else {
				switchCallback.onSwitchToMap(topf);
			}
			return (E) map;
		}

		@Override
		public <E extends BaseMapFragment> E pop(boolean checkBack, Bundle bundle) {
			return removeTop(checkBack, bundle);
		}

		@Override
		public <E extends BaseMapFragment> E find(Class<E> cls) {
			return findBySimpleName(cls);
		}

		public <E extends BaseMapFragment> E findBySimpleName(Class<E> cls) {
			// Same simple-name rule as the titlebar stack: the topmost match wins, and subclasses
			// do not match.
			for (BaseMapFragment fragment : fragments) {
				if (cls.getSimpleName().equals(fragment.getClass().getSimpleName())) {
					return (E) fragment;
				}
			}
			return null;
		}

		@Override
		public int size() {
			return fragments.size();
		}

		@Override
		public Iterator<BaseMapFragment> iterator() {
			return fragments.iterator();
		}

		@Override
		public <E extends BaseMapFragment> void remove(Class<E> cls) {
			// Breaks after the first removal for the same reason as the titlebar stack. Removal
			// here fires no switch callback, so the show methods in this manager that remove by
			// class push a replacement afterwards, and that push does the reporting.
			for (BaseMapFragment fragment : fragments) {
				if (cls.getSimpleName().equals(fragment.getClass().getSimpleName())) {
					fragments.remove(fragment);
					break;
				}
			}
		}

		@Override
		public <E extends BaseMapFragment> int indexOf(Class<E> cls) {
			for (BaseMapFragment fragment : fragments) {
				if (fragment.getClass() == cls) {
					return fragments.indexOf(fragment);
				}
			}
			return -1;
		}

		@Override
		public String toString() {
			// Prints the list from top to bottom through LinkedList.toString.
			return fragments.toString();
		}

		@Override
		public <E extends BaseMapFragment> void removeAll(Collection<E> c) {
			fragments.removeAll(c);			
		}
	}

	/**
	 * Full-screen stack that, unlike the other two, shows the pushed fragment and hides the one it
	 * covers. On pop it hides the removed fragment and shows the one beneath, falling back to the
	 * map stack's top when no screen is left.
	 */
	public class ScreenFragmentStack implements BaseFragmentsStack<BaseScreenFragment> {

		private LinkedList<BaseScreenFragment> fragments;

		public ScreenFragmentStack() {
			super();
			this.fragments = new LinkedList<BaseScreenFragment>();
		}

		@Override
		public <E extends BaseScreenFragment> void push(E fragment) {
			// The new screen starts showing before it enters the list, so top() below still
			// returns the screen it covers.
			fragment.showFromPreFragment();

			// Setting screens are reported with the fragment itself through onSwitchToSetting; any
			// other screen only triggers onSwitchStart.
			if (fragment instanceof BaseSettingFragment) {
				switchCallback.onSwitchToSetting((BaseSettingFragment) fragment);
			} else {
				switchCallback.onSwitchStart();
			}

			// Reading the top has to happen before addFirst. If it were moved after it, this would
			// hide the fragment just shown.
			BaseScreenFragment oldFragment = top();
			if (oldFragment != null) {
				// The covered screen is hidden but stays in the list, so popping the new screen
				// can show it again.
				oldFragment.hideGotoNextFragment(false);
			}
			fragments.addFirst(fragment);
		}

		public <E extends BaseScreenFragment> E top() {
			return (fragments.size() > 0 ? (E) fragments.getFirst() : null);
		}

		@Override
		public <E extends BaseScreenFragment> E peek() {
			return top();
		}

		public <E extends BaseScreenFragment> E popAndShow(boolean checkBack, Bundle bundle) {
			BaseScreenFragment screen = fragments.removeFirst();
			// The removed screen is hidden with neither a back callback nor a bundle.
			screen.hideGotoPreFragment(null, null);
			BaseScreenFragment topf = top();

			if (topf != null) {
				// The exposed screen's show offset is reset to 0 first, so a value left from an
				// earlier transition does not carry over. For example, the 400 that
				// showPickCommonAddress sets on OneKeyTaxiPreviewFragment is replaced by 0 here
				// when the address picker is popped through this method.
				topf.setOffsetTimeMillisForShow(0);
				// The bundle passed to pop arrives here, at the screen that becomes visible.
				topf.showFromNextFragment(bundle);

				// Same reporting rule as push: setting screens go to onSwitchToSetting, others to
				// onSwitchStart.
				if (topf instanceof BaseSettingFragment) {
					switchCallback.onSwitchToSetting((BaseSettingFragment) topf);
				} else {
					switchCallback.onSwitchStart();
				}

			} else {
				// no screen left: the map fragment below becomes visible again
				BaseMapFragment mapFragment = getMapStack(PublishFragmentsManager.this).top();
				// When both stacks are empty, nothing is shown and no switch callback fires.
				if (mapFragment != null) {
					if (mapFragment instanceof BaseMapCoverFragment) {
						switchCallback.onSwitchEnd();
					} else {
						switchCallback.onSwitchToMap(mapFragment);
					}
					// The map fragment receives the pop's bundle through
					// onStartShowFromNextFragment, after the switch callback has run.
					mapFragment.onStartShowFromNextFragment(bundle);
				}
			}

			return (E) screen;
		}

		@Override
		public <E extends BaseScreenFragment> E pop(boolean checkBack, Bundle bundle) {
			return popAndShow(checkBack, bundle);
		}

		@Override
		public <E extends BaseScreenFragment> E find(Class<E> cls) {
			return findBySimpleName(cls);
		}

		public <E extends BaseScreenFragment> E findBySimpleName(Class<E> cls) {
			// Same simple-name lookup as the other stacks. Several show methods rely on it
			// returning null when the class is absent and test the result before using it.
			for (BaseScreenFragment fragment : fragments) {
				if (cls.getSimpleName().equals(fragment.getClass().getSimpleName())) {
					return (E) fragment;
				}
			}
			return null;
		}

		@Override
		public int size() {
			return fragments.size();
		}

		@Override
		public Iterator<BaseScreenFragment> iterator() {
			return fragments.iterator();
		}

		@Override
		public <E extends BaseScreenFragment> void remove(Class<E> cls) {
			// Breaks after the first removal. A removal by class neither hides the fragment nor
			// exposes the next one, so callers such as closeLogin hide it themselves before
			// calling.
			for (BaseScreenFragment fragment : fragments) {
				if (cls.getSimpleName().equals(fragment.getClass().getSimpleName())) {
					fragments.remove(fragment);
					break;
				}
			}
		}

		@Override
		public String toString() {
			return fragments.toString();
		}

		@Override
		public <E extends BaseScreenFragment> int indexOf(Class<E> cls) {
			for (BaseScreenFragment fragment : fragments) {
				if (fragment.getClass() == cls) {
					return fragments.indexOf(fragment);
				}
			}
			return -1;
		}

		@Override
		public <E extends BaseScreenFragment> void removeAll(Collection<E> c) {
			fragments.removeAll(c);
			
		}
	}

	/**
	 * Built during field initialisation with this, before the constructor body runs. It is handed
	 * to the top map fragment's hideGotoPreFragment when popFragmentInternal backs out of the map
	 * layer.
	 */
	private PublishFragmentsBackActionCallback backActionCallback = new PublishBackActionHandler(this);
	/**
	 * The owning activity: it supplies the support FragmentManager for every fragment built here
	 * and is set as the transaction listener of many of them.
	 */
	private PublishActivity activity;
	private TitlebarFragmentStack titlebarStack;
	private MapFragmentStack mapStack;
	private ScreenFragmentStack screenStack;
	/**
	 * Filled once in initTitlebarFragments with one instance per exact class. The titlebar stack
	 * holds references to these same instances, so show methods look a titlebar up here instead of
	 * creating one.
	 */
	private Map<Class<? extends BaseTitlebarFragment>, BaseTitlebarFragment> titlebarFragments;
	/**
	 * Used by the map and screen stacks on push and pop. resetToWaitForDriver and
	 * clearAllExceptHomepage also call it directly, because their iterator removals bypass the
	 * stacks' own reporting.
	 */
	private PublishFragmentsSwitchCallback switchCallback;

	/**
	 * The stacks and the titlebar map are created before init(), because initTitlebarFragments
	 * writes into titlebarFragments. switchCallback must be non-null before the first push, since
	 * the stacks call it without a check.
	 */
	public PublishFragmentsManager(PublishActivity activity, PublishFragmentsSwitchCallback switchCallback) {
		super();
		this.activity = activity;
		this.switchCallback = switchCallback;
		titlebarStack = new TitlebarFragmentStack();
		mapStack = new MapFragmentStack();
		screenStack = new ScreenFragmentStack();
		titlebarFragments = new HashMap<Class<? extends BaseTitlebarFragment>, BaseTitlebarFragment>();
		init();
	}

	private void init() {
		initTitlebarFragments();
	}

	/**
	 * Adds each titlebar to titlebar_fragments_layout and hides it, all in a single transaction,
	 * so all ten exist up front. Each becomes visible only when a show method calls
	 * showFromPreFragment or showFromNextFragment on it, and each is stored in titlebarFragments
	 * under its exact class.
	 */
	private void initTitlebarFragments() {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

		// The homepage titlebar gets only the go-to-next hide animation and the show-from-next
		// animation. The verify titlebar below gets three animations, and the remaining eight
		// titlebars get all four.
		PublishHomepageTitlebarFragment homepageTitlebar = PublishHomepageTitlebarFragment.newInstance(activity.getSupportFragmentManager());
		homepageTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		homepageTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		ft.add(R.id.titlebar_fragments_layout, homepageTitlebar);
		ft.hide(homepageTitlebar);
		titlebarFragments.put(PublishHomepageTitlebarFragment.class, homepageTitlebar);

		OrderInfoVerifyTitlebarFragment verifyTitlebar = new OrderInfoVerifyTitlebarFragment(activity.getSupportFragmentManager());
		verifyTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		verifyTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		verifyTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		ft.add(R.id.titlebar_fragments_layout, verifyTitlebar);
		ft.hide(verifyTitlebar);
		titlebarFragments.put(OrderInfoVerifyTitlebarFragment.class, verifyTitlebar);

		BookTitleBarFragment bookTitlebar = new BookTitleBarFragment(activity.getSupportFragmentManager());
		bookTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		bookTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		bookTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		bookTitlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		ft.add(R.id.titlebar_fragments_layout, bookTitlebar);
		ft.hide(bookTitlebar);
		titlebarFragments.put(BookTitleBarFragment.class, bookTitlebar);

		WaitForOrderAcceptedTitlebarFragment waitForAcceptTitlebar = new WaitForOrderAcceptedTitlebarFragment(activity.getSupportFragmentManager());
		waitForAcceptTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		waitForAcceptTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		waitForAcceptTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		waitForAcceptTitlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		ft.add(R.id.titlebar_fragments_layout, waitForAcceptTitlebar);
		ft.hide(waitForAcceptTitlebar);
		titlebarFragments.put(WaitForOrderAcceptedTitlebarFragment.class, waitForAcceptTitlebar);

		WaitForDriverTitleBarFragment waitForDriverTitlebar = new WaitForDriverTitleBarFragment(activity.getSupportFragmentManager());
		waitForDriverTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		waitForDriverTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		waitForDriverTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		waitForDriverTitlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		ft.add(R.id.titlebar_fragments_layout, waitForDriverTitlebar);
		ft.hide(waitForDriverTitlebar);
		titlebarFragments.put(WaitForDriverTitleBarFragment.class, waitForDriverTitlebar);

		SpecialCarArrangementTitileBarFragment arrangementTitlebar = new SpecialCarArrangementTitileBarFragment(activity.getSupportFragmentManager());
		arrangementTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		arrangementTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		arrangementTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		arrangementTitlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		ft.add(R.id.titlebar_fragments_layout, arrangementTitlebar);
		ft.hide(arrangementTitlebar);
		titlebarFragments.put(SpecialCarArrangementTitileBarFragment.class, arrangementTitlebar);

		SpecialCarTypeSelectionTitleBarFragment typeSelectionTitlebar = new SpecialCarTypeSelectionTitleBarFragment(activity.getSupportFragmentManager());
		typeSelectionTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		typeSelectionTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		typeSelectionTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		typeSelectionTitlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		ft.add(R.id.titlebar_fragments_layout, typeSelectionTitlebar);
		ft.hide(typeSelectionTitlebar);
		// The only titlebar given the activity as its transaction listener.
		typeSelectionTitlebar.setPublishTransactionListener(activity);
		titlebarFragments.put(SpecialCarTypeSelectionTitleBarFragment.class, typeSelectionTitlebar);

		SpecialCarOrderConfirmationTitleBarFragment confirmationTitlebar = new SpecialCarOrderConfirmationTitleBarFragment(activity.getSupportFragmentManager());
		confirmationTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		confirmationTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		confirmationTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		confirmationTitlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		ft.add(R.id.titlebar_fragments_layout, confirmationTitlebar);
		ft.hide(confirmationTitlebar);
		titlebarFragments.put(SpecialCarOrderConfirmationTitleBarFragment.class, confirmationTitlebar);

		SpecialCarWaitForOrderAcceptedTitlebarFragment specialCarWaitForAcceptTitlebar = new SpecialCarWaitForOrderAcceptedTitlebarFragment(activity.getSupportFragmentManager());
		specialCarWaitForAcceptTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		specialCarWaitForAcceptTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		specialCarWaitForAcceptTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		specialCarWaitForAcceptTitlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		ft.add(R.id.titlebar_fragments_layout, specialCarWaitForAcceptTitlebar);
		ft.hide(specialCarWaitForAcceptTitlebar);
		titlebarFragments.put(SpecialCarWaitForOrderAcceptedTitlebarFragment.class, specialCarWaitForAcceptTitlebar);

		// The only titlebar built with a second constructor argument, here true.
		SpecialCarWaitForDriverParentTitleBarFragment specialCarWaitForDriverTitlebar = new SpecialCarWaitForDriverParentTitleBarFragment(activity.getSupportFragmentManager(), true);
		specialCarWaitForDriverTitlebar.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		specialCarWaitForDriverTitlebar.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		specialCarWaitForDriverTitlebar.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		specialCarWaitForDriverTitlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		ft.add(R.id.titlebar_fragments_layout, specialCarWaitForDriverTitlebar);
		ft.hide(specialCarWaitForDriverTitlebar);
		titlebarFragments.put(SpecialCarWaitForDriverParentTitleBarFragment.class, specialCarWaitForDriverTitlebar);

		// One commit covers all the adds and hides. FragmentTransaction.commit schedules the work
		// on the main thread rather than running it immediately.
		ft.commit();
	}

	/**
	 * Pushing onto the screen stack shows the login screen and hides the screen it covers. The
	 * type is passed to the fragment unchanged.
	 */
	public void showLoginFragment(int type) {
		LoginFragment fragment = new LoginFragment(activity.getSupportFragmentManager(), type);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}
	
	/**
	 * Uses activity_no_anim for both the show and the hide direction.
	 */
	public void showSetNickNameFragment(int type){
		SetNickNameFragment fragment = new SetNickNameFragment(activity.getSupportFragmentManager(),type);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimShowFromPreFragment(R.anim.activity_no_anim);
		fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);

		screenStack.push(fragment);
	}
	
	/**
	 * Requires a LoginFragment in the screen stack: findBySimpleName returns null otherwise, and
	 * the next call throws. The login screen is switched to no animation and hidden before the
	 * push, so its hide uses no animation.
	 */
	public void showSetNickNameOverLogin(int type){
		SetNickNameFragment fragment = new SetNickNameFragment(activity.getSupportFragmentManager(),type);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimShowFromPreFragment(R.anim.activity_no_anim);
		fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
		
		BaseSettingFragment login = screenStack.findBySimpleName(LoginFragment.class);
		login.applyNoAnimation();
		login.hideGotoNextFragment(false);

		screenStack.push(fragment);
	}

	/**
	 * Does nothing when the map stack holds no PublishHomepageFragment.
	 */
	public void updateHomepage(int type) {
		PublishHomepageFragment homepage = (PublishHomepageFragment) mapStack.findBySimpleName(PublishHomepageFragment.class);
		if (homepage != null) {
			homepage.publishOrderOfType(type);
		}
	}
	
	
	/**
	 * Shows the book fragment and pushes it on the map stack, then swaps titlebars. The book
	 * titlebar is shown, the current top titlebar gets the left-out animation and is hidden, and
	 * only then is the book titlebar pushed. The top is read before the push, otherwise it would
	 * be the book titlebar itself; with an empty titlebar stack the top is null and the call
	 * throws.
	 */
	public void showBookFragment() {
		BookFragment fragment = new BookFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);

		fragment.showFromPreFragment();
		mapStack.push(fragment);

		BookTitleBarFragment titlebar = findTitlebarFragment(BookTitleBarFragment.class);
		titlebar.showFromPreFragment();
		BaseTitlebarFragment top = titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebar);
	}

	/**
	 * Same sequence as showBookFragment, with entrance type 1 and the order type passed to both
	 * the fragment and the arrangement titlebar. The titlebar's show offset is reset to 0 before
	 * it is shown.
	 */
	public void showSpecialCarOrderArrangement(int type) {
		SpecialCarOrderArrangementFragment fragment = new SpecialCarOrderArrangementFragment(activity.getSupportFragmentManager(), type);
		fragment.setEntranceType(1);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);

		fragment.showFromPreFragment();
		mapStack.push(fragment);

		SpecialCarArrangementTitileBarFragment titlebar = findTitlebarFragment(SpecialCarArrangementTitileBarFragment.class);
		titlebar.setOffsetTimeMillisForShow(0);
		titlebar.setSpecialCarOrderType(type);
		titlebar.showFromPreFragment();
		BaseTitlebarFragment top = titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebar);
	}

	/**
	 * Replaces the taxi wait-for-acceptance pair with an arrangement pair that carries the call
	 * time, city and both addresses. The current top titlebar and the wait titlebar are each
	 * hidden, the top map fragment is hidden with true, and both wait fragments are then dropped
	 * by class, which fires no switch callback.
	 */
	public void showSpecialCarOrderArrangementWithAddress(int type, long calltime, CityBean bean, AddressBean from, AddressBean to) {
		BaseTitlebarFragment top = titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.hideGotoNextFragment(false);

		WaitForOrderAcceptedTitlebarFragment waitTitleBar = findTitlebarFragment(WaitForOrderAcceptedTitlebarFragment.class);
		waitTitleBar.setOffsetTimeMillisForShow(0);
		waitTitleBar.hideGotoNextFragment(false);

		BaseMapFragment mapFrag = mapStack.top();
		mapFrag.setOffsetTimeMillisForShow(0);
		mapFrag.hideGotoNextFragment(true);

		mapStack.remove(WaitForOrdeAcceptedFragment.class);
		titlebarStack.remove(WaitForOrderAcceptedTitlebarFragment.class);

		int type1;
		int entranceType;
		// Maps the incoming type to the fragment's order type and entrance type. Type 1 gives
		// order type 2 and entrance 3; any other value, such as 0 or 2, gives order type 1 and
		// entrance 2.
		if (type == 1) {
			type1 = 2;
			entranceType = 3;
		} else {
			type1 = 1;
			entranceType = 2;
		}
		SpecialCarOrderArrangementFragment fragment = new SpecialCarOrderArrangementFragment(activity.getSupportFragmentManager(), type1, calltime, bean, from, to);
		fragment.setEntranceType(entranceType);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);

		fragment.showFromPreFragment();
		// This push reports the new top through switchCallback, since the removals above report
		// nothing.
		mapStack.push(fragment);

		SpecialCarArrangementTitileBarFragment titlebar = findTitlebarFragment(SpecialCarArrangementTitileBarFragment.class);
		titlebar.setSpecialCarOrderType(type1);
		titlebar.showFromPreFragment();
		titlebarStack.push(titlebar);
	}

	/**
	 * Requires a non-empty map stack, because the current top is hidden before the selection
	 * fragment is pushed. The top titlebar has its hide offset set to 0, as well as its animation,
	 * before it is hidden.
	 */
	public void showCarTypeSelection(int type) {
		CarTypeSelectionFragment fragment = new CarTypeSelectionFragment(activity.getSupportFragmentManager(), type);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);

		fragment.showFromPreFragment();
		mapStack.top().hideGotoNextFragment(false);
		mapStack.push(fragment);

		SpecialCarTypeSelectionTitleBarFragment titlebar = findTitlebarFragment(SpecialCarTypeSelectionTitleBarFragment.class);
		titlebar.setSpecialCarOrderType(type);
		titlebar.showFromPreFragment();
		BaseTitlebarFragment top = titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.setOffsetTimeMillisForHide(0);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebar);
	}

	/**
	 * Requires a CarTypeSelectionFragment in the map stack, found by name rather than taken from
	 * the top, and hides it before pushing the confirmation fragment. If none is present, the call
	 * throws NullPointerException.
	 */
	public void showSpecialCarOrderConfirmation(int type) {
		SpecialCarOrderConfirmationFragment fragment = new SpecialCarOrderConfirmationFragment(activity.getSupportFragmentManager(), type);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);

		fragment.showFromPreFragment();
		mapStack.findBySimpleName(CarTypeSelectionFragment.class).hideGotoNextFragment(false);
		mapStack.push(fragment);

		SpecialCarOrderConfirmationTitleBarFragment titlebar = findTitlebarFragment(SpecialCarOrderConfirmationTitleBarFragment.class);
		titlebar.setOffsetTimeMillisForShow(0);
		titlebar.showFromPreFragment();
		BaseTitlebarFragment top = titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebar);
	}

	/**
	 * Unwinds the map and titlebar stacks towards the homepage but keeps the book pair. A
	 * BookFragment or BookTitleBarFragment is shown again and stays, while every other
	 * non-homepage fragment is hidden and removed. The homepage fragments themselves are left
	 * untouched, neither shown nor hidden, and the walk runs from top to bottom using
	 * Iterator.remove, which avoids ConcurrentModificationException.
	 */
	public void clearMapAndTitlebarExceptHomepage() {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (!(fragment instanceof PublishHomepageFragment)) {
				if(fragment instanceof BookFragment){
					fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
					fragment.showFromNextFragment(null);	
				}else{
					fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
					fragment.hideGotoPreFragment(null, null);
					iterator.remove();
				}
			}
		}
		Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseTitlebarFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment)) {
				if(fragment instanceof BookTitleBarFragment){
					fragment.setOffsetTimeMillisForShow(0);
					fragment.showFromNextFragment(null);					
				}else{
					fragment.setOffsetTimeMillisForShow(0);
					fragment.hideGotoPreFragment(null, null);
					titlebarIterator.remove();
				}
			}
		}
	}

	/**
	 * Sets up the base of both stacks. The homepage titlebar is shown and pushed first. Then the
	 * homepage fragment is built with the activity as its publish, version-check, menu and
	 * map-view listener, shown, and pushed onto the map stack, whose push reports it through
	 * switchCallback. The fragment is returned typed as SplashTransactionListener.
	 */
	public SplashTransactionListener showPublishHomepage() {
		PublishHomepageTitlebarFragment titlebarFragment = findTitlebarFragment(PublishHomepageTitlebarFragment.class);
		titlebarFragment.showFromPreFragment();
		titlebarStack.push(titlebarFragment);
		PublishHomepageFragment fragment = PublishHomepageFragment.newInstance(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setCheckVersionTranctionListener(activity);
		fragment.setMenuTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.showFromPreFragment();
		mapStack.push(fragment);
		return fragment;
	}

	/**
	 * Defers the work by 100 ms, posting an OnekeyPublishFragmentRunnable built with this manager
	 * and the type onto the handler from activity.getHttpHandler().
	 */
	public void showHomepageDelayed(int type) {
		activity.getHttpHandler().postDelayed(new OnekeyPublishFragmentRunnable(this,type), 100);

	}

	/**
	 * The fragment shares the order info returned by the taxi handler's getOrCreateOrderInfo, and
	 * the keyword is preset. The screen uses the alpha animations in both directions.
	 */
	public void showOrderOutset(String city, String keyword, OrderOutsetFragment.OnTaxiOutsetSelectedListener listener) {
		OrderOutsetFragment fragment = new OrderOutsetFragment(activity.getSupportFragmentManager(), activity.getOrderManager().getTaxiHandler().getOrCreateOrderInfo(), listener);
		fragment.setPublishTransactionListener(activity);
		fragment.setOrderOutsetKeyword(keyword);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * Opens only when the location manager has a current location; otherwise nothing is pushed and
	 * the listener is not handed on. The current location becomes an AccountFavoriateAddress
	 * holding its address and BD latitude and longitude, which is passed alongside the caller's
	 * favourite address.
	 */
	public void showOrderOutsetForReserved(String city, String keyword, AccountFavoriateAddress currentFavAddress, OrderOutsetForReservedFragment.OnOutsetForSameCityEventListener listener) {
		CurrentLocationFrom currentLocation = App.getInstance().getLocationManager().getCurrentLocationFrom();
		if (currentLocation != null) {
			AccountFavoriateAddress currentCity = new AccountFavoriateAddress();
			currentCity.setMainAddress(currentLocation.address);
			currentCity.setAddressLatBD(currentLocation.latLng.getLatitude());
			currentCity.setAddressLngBD(currentLocation.latLng.getLongitude());

			OrderOutsetForReservedFragment fragment = new OrderOutsetForReservedFragment(activity.getSupportFragmentManager(), city, keyword, currentCity, currentFavAddress, listener);
			fragment.setPublishTransactionListener(activity);

			fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
			fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

			screenStack.push(fragment);
		}
	}

	/**
	 * The order id and remark data are set on the fragment before the push, which is the step that
	 * shows it.
	 */
	public void showRemark(String oid, RemarkFragmentData remarkData) {
		RemarkFragment fragment = new RemarkFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setOid(oid);
		fragment.setRemarkData(remarkData);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		screenStack.push(fragment);
	}

	public void showSpecialCarOrderOutset(int type, String city, String keyword,
			SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener listener) {
		// The outset listener is attached through a setter rather than the constructor.
		SpecialCarOrderOutsetFragment fragment = new SpecialCarOrderOutsetFragment(activity.getSupportFragmentManager(), city, keyword);
		fragment.setPublishTransactionListener(activity);
		fragment.setSpecialCarOrderOutsetSelectedListener(listener);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	public void showSpecialCarOrderOutsetForCurrent(String city, String keyword, SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener listener) {
		// This constructor takes keyword before city, the reverse of the order
		// SpecialCarOrderOutsetFragment uses in showSpecialCarOrderOutset.
		SpecialCarOrderOutsetForCurrentFragment fragment = new SpecialCarOrderOutsetForCurrentFragment(activity.getSupportFragmentManager(), keyword, city);
		fragment.setPublishTransactionListener(activity);
		fragment.setSpecialCarOrderOutsetSelectedListener(listener);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * Converts each CityBean into a CityListResponse.CityItem, copying id, name and English name
	 * into cityId, cityName and cityPy. A null or empty list yields an empty array, not null, and
	 * three beans give an array of length 3 in the same order. currentCity must be non-null
	 * because its name is read without a check.
	 */
	public void showOrderCity(List<CityBean> allCity, CityBean currentCity, OrderCityFragment.OnOrderCityChangeListener listener) {
		List<CityListResponse.CityItem> cities = new ArrayList<CityListResponse.CityItem>();
		if (allCity != null && !allCity.isEmpty()) {
			for (CityBean city : allCity) {
				CityListResponse.CityItem item = new CityListResponse.CityItem();
				item.cityId = city.getCityId();
				item.cityName = city.getName();
				item.cityPy = city.getEnName();
				cities.add(item);
			}
		}
		OrderCityFragment fragment = new OrderCityFragment(activity.getSupportFragmentManager(), currentCity.getName(), cities.toArray(new CityListResponse.CityItem[cities.size()]), listener);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * Moves from the current map fragment to the special car waiting fragment. The covered map
	 * fragment gets the long alpha animations, one for hiding now and one for showing later, with
	 * its show offset at 0. The homepage is hidden too, whether or not it is the top; if it is
	 * missing, findBySimpleName returns null and the call on it throws.
	 */
	public void showSpecialCarWaitForOrderAccepted() {
		SpecialCarWaitForOrderAcceptedTitlebarFragment titlebar = findTitlebarFragment(SpecialCarWaitForOrderAcceptedTitlebarFragment.class);
		titlebar.setOffsetTimeMillisForShow(0);
		titlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		titlebar.showFromPreFragment();

		BaseTitlebarFragment top = titlebarStack.top();
		top.setOffsetTimeMillisForShow(0);
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebar);

		BaseMapFragment frag = mapStack.top();
		frag.setAnimHideGotoNextFragment(R.anim.fragment_alpha_out_long);
		frag.setAnimShowFromNextFragment(R.anim.fragment_alpha_in_long);
		frag.setOffsetTimeMillisForShow(0);
		frag.hideGotoNextFragment(false);

		SpecialCarWaitForOrdeAcceptedFragment fragment = new SpecialCarWaitForOrdeAcceptedFragment(activity.getSupportFragmentManager());
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.setOffsetTimeMillisForShow(0);
		fragment.showFromPreFragment();

		PublishHomepageFragment homepage = (PublishHomepageFragment) mapStack.findBySimpleName(PublishHomepageFragment.class);
		homepage.hideGotoNextFragment(false);
		mapStack.push(fragment);
	}

	/**
	 * Same steps as showSpecialCarWaitForOrderAccepted, except that the covered map fragment keeps
	 * its existing animations. The new fragment gets only the alpha hide-to-previous animation and
	 * no show animation.
	 */
	public void resetSpecialCarWaitForOrderAccepted() {
		SpecialCarWaitForOrderAcceptedTitlebarFragment titlebar = findTitlebarFragment(SpecialCarWaitForOrderAcceptedTitlebarFragment.class);
		titlebar.setOffsetTimeMillisForShow(0);
		titlebar.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		titlebar.showFromPreFragment();

		BaseTitlebarFragment top = titlebarStack.top();
		top.setOffsetTimeMillisForShow(0);
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebar);

		BaseMapFragment frag = mapStack.top();
		frag.hideGotoNextFragment(false);

		SpecialCarWaitForOrdeAcceptedFragment fragment = new SpecialCarWaitForOrdeAcceptedFragment(activity.getSupportFragmentManager());
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.setOffsetTimeMillisForShow(0);
		fragment.showFromPreFragment();

		PublishHomepageFragment homepage = (PublishHomepageFragment) mapStack.findBySimpleName(PublishHomepageFragment.class);
		homepage.hideGotoNextFragment(false);
		mapStack.push(fragment);
	}

	/**
	 * Swaps the taxi waiting pair for the special car pair without animation. It casts the
	 * titlebar top to WaitForOrderAcceptedTitlebarFragment and the map top to
	 * WaitForOrdeAcceptedFragment, so any other top throws ClassCastException. The new titlebar is
	 * pushed before the old one is removed by class, leaving the special car titlebar on top.
	 */
	public void showSpecialCarWaitForOrderAcceptedFragment(boolean showPendingOrder, boolean addChildState) {
		SpecialCarWaitForOrderAcceptedTitlebarFragment titlebar = findTitlebarFragment(SpecialCarWaitForOrderAcceptedTitlebarFragment.class);
		titlebar.setAnimShowFromPreFragment(R.anim.activity_no_anim);
		titlebar.showFromPreFragment();

		WaitForOrderAcceptedTitlebarFragment top = (WaitForOrderAcceptedTitlebarFragment) titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.activity_no_anim);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebar);
		titlebarStack.remove(WaitForOrderAcceptedTitlebarFragment.class);

		WaitForOrdeAcceptedFragment frag = (WaitForOrdeAcceptedFragment) mapStack.top();
		frag.hideGotoNextFragment(true);

		// Removal by class fires no switch callback; the push below reports the new fragment.
		mapStack.remove(WaitForOrdeAcceptedFragment.class);

		SpecialCarWaitForOrdeAcceptedFragment fragment = new SpecialCarWaitForOrdeAcceptedFragment(activity.getSupportFragmentManager(), showPendingOrder, addChildState);
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.showFromPreFragment();

		
		mapStack.push(fragment);

	}

	/**
	 * Moves from the special car waiting pair to the order info pair. The debug log reads the
	 * cached order's status, so SpecialCarCache must hold an order with a non-null status before
	 * this runs, or it throws. The driver titlebar is pushed first, the waiting titlebar and the
	 * top map fragment are hidden, and both waiting fragments are then removed by class.
	 */
	public void showSpecialCarOrderInfo(String orderId) {
		PLog.debug("com_selnoren_taxi", "跳到等待司机接驾页面 当前订单状态为" + (int) SpecialCarCache.getInstance().getOrder().getOrderStatus().byteValue());
		SpecialCarWaitForDriverParentTitleBarFragment titlebar = findTitlebarFragment(SpecialCarWaitForDriverParentTitleBarFragment.class);
		titlebar.setOffsetTimeMillisForShow(0);
		titlebar.showFromPreFragment();

		titlebarStack.push(titlebar);

		SpecialCarWaitForOrderAcceptedTitlebarFragment waitTitlebar = findTitlebarFragment(SpecialCarWaitForOrderAcceptedTitlebarFragment.class);
		waitTitlebar.setOffsetTimeMillisForShow(0);
		waitTitlebar.hideGotoNextFragment(false);

		BaseMapFragment mapFrag = mapStack.top();
		mapFrag.setOffsetTimeMillisForShow(0);
		mapFrag.hideGotoNextFragment(true);

		mapStack.remove(SpecialCarWaitForOrdeAcceptedFragment.class);
		titlebarStack.remove(SpecialCarWaitForOrderAcceptedTitlebarFragment.class);

		// The fragment gets the activity through its own order-info listener setter rather than
		// setPublishTransactionListener, plus the map view listener.
		SpecialCarOrderInfoFragment fragment = new SpecialCarOrderInfoFragment(activity.getSupportFragmentManager(), orderId);
		fragment.setSpecialCarOrerInfoTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);

		fragment.setOffsetTimeMillisForShow(0);
		fragment.showFromPreFragment();
		mapStack.push(fragment);
	}

	/**
	 * The order type comes last in the constructor, after city and keyword, and the listener is
	 * attached by setter.
	 */
	public void showSpecialCarOrderDestination(int type, String city, String keyword,
			SpecialCarOrderDestinationFragment.OnSpecialCarDestinationChangeListener listener) {
		SpecialCarOrderDestinationFragment fragment = new SpecialCarOrderDestinationFragment(activity.getSupportFragmentManager(), city, keyword, type);
		fragment.setPublishTransactionListener(activity);
		fragment.setOnSpecialCarDestinationChangeListener(listener);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		screenStack.push(fragment);
	}

	/**
	 * The destination screen shares the taxi handler's order info with the outset screen built by
	 * showOrderOutset.
	 */
	public void showOrderDestination(OrderDestinationFragment.OnTaxiDestinationSelectedListener listener) {
		OrderDestinationFragment fragment = new OrderDestinationFragment(activity.getSupportFragmentManager(), activity.getOrderManager().getTaxiHandler().getOrCreateOrderInfo(), listener);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * Builds the same fragment with the same settings as showOrderDestination.
	 */
	public void showOrderDestinationFromHome(OrderDestinationFragment.OnTaxiDestinationSelectedListener listener) {
		OrderDestinationFragment fragment = new OrderDestinationFragment(activity.getSupportFragmentManager(), activity.getOrderManager().getTaxiHandler().getOrCreateOrderInfo(), listener);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * The homepage fragment found in the map stack becomes the destination listener; if there is
	 * no homepage there, null is passed as the listener. The resend speech order state is set
	 * before the push.
	 */
	public void resendOrderDestination() {

		OrderDestinationFragment fragment = new OrderDestinationFragment(activity.getSupportFragmentManager(), activity.getOrderManager().getTaxiHandler().getOrCreateOrderInfo(), (PublishHomepageFragment) mapStack.findBySimpleName(PublishHomepageFragment.class));
		fragment.setPublishTransactionListener(activity);
		fragment.setResendSpeechOrderState();

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * Unwinds the map and titlebar stacks to the homepage pair without animation, then opens the
	 * destination screen on top in the resend speech and resend dialog states. The screen stack is
	 * not cleared, so earlier screens stay beneath the new one.
	 */
	public void resetToOrderDestination(OrderDestinationFragment.OnTaxiDestinationSelectedListener listener) {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (!(fragment instanceof PublishHomepageFragment)) {
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				iterator.remove();
			} else {
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				Bundle bundle = new Bundle();
				// The homepage is shown again with un_locate_from_next set to true;
				// clearToWaitForDriver sends the same key as false.
				bundle.putBoolean("un_locate_from_next", true);
				fragment.showFromNextFragment(bundle);
			}
		}
		Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseTitlebarFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.hideGotoPreFragment(null, null);
				titlebarIterator.remove();
			} else {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.showFromNextFragment(null);
			}
		}

		OrderDestinationFragment fragment = new OrderDestinationFragment(activity.getSupportFragmentManager(), activity.getOrderManager().getTaxiHandler().getOrCreateOrderInfo(), listener);
		fragment.setPublishTransactionListener(activity);
		fragment.setResendSpeechOrderState();
		fragment.setResendDialogState();

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * The order id goes into the constructor, and the city name is set afterwards.
	 */
	public void showOrderDestinationForCity(String oid, String cityname, OrderDestinationFragment.OnTaxiDestinationSelectedListener listener) {
		OrderDestinationFragment fragment = new OrderDestinationFragment(activity.getSupportFragmentManager(), activity.getOrderManager().getTaxiHandler().getOrCreateOrderInfo(), oid, listener);
		fragment.setPublishTransactionListener(activity);
		fragment.setCurrentCity(cityname);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	public void showOrderDestinationForReserved(String city, AccountFavoriateAddress favaddress, OrderDestinationFragment.OnTaxiDestinationSelectedListener listener) {
		CityConfig cc = App.getInstance().getCityConfigManager().getCurrentCityConfig();
		// Passes an empty string as the current city name when the city config manager has no
		// current config; the city argument is passed separately.
		OrderDestinationForReservedFragment fragment = new OrderDestinationForReservedFragment(activity.getSupportFragmentManager(), cc == null ? "" : cc.getCityname(), city, favaddress, listener);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	public void showOrderCityWithCurrent(OrderCityFragment.OnOrderCityChangeListener listener) {
		// Only the city name from the city config manager is passed; unlike showOrderCity, no city
		// list is supplied.
		String cc = App.getInstance().getCityConfigManager().getCityName();
		OrderCityFragment fragment = new OrderCityFragment(activity.getSupportFragmentManager(), cc, listener);
		fragment.setPublishTransactionListener(activity);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * Switches from the homepage to the order verification pair. The homepage titlebar is hidden
	 * with 0 in place of an animation resource, and the verify titlebar is shown with offset 0 and
	 * pushed.
	 */
	public void showOrderInfoVerify(TextOrderInfo textOrderInfo) {
		PublishHomepageTitlebarFragment homepageTitlebar = findTitlebarFragment(PublishHomepageTitlebarFragment.class);
		homepageTitlebar.setAnimHideGotoNextFragment(0);
		homepageTitlebar.setOffsetTimeMillisForShow(0);
		homepageTitlebar.hideGotoNextFragment(false);

		OrderInfoVerifyTitlebarFragment titlebarFragment = findTitlebarFragment(OrderInfoVerifyTitlebarFragment.class);
		titlebarFragment.setOffsetTimeMillisForShow(0);
		titlebarFragment.showFromPreFragment();
		titlebarStack.push(titlebarFragment);

		// Falls back to a FragmentManager lookup, using PublishHomepageFragment's simple name as
		// the tag, when the map stack has no homepage. If neither lookup finds one, the hide below
		// throws.
		PublishHomepageFragment homepageFragment = (PublishHomepageFragment) mapStack.findBySimpleName(PublishHomepageFragment.class);
		if (homepageFragment == null) {
			homepageFragment = (PublishHomepageFragment) activity.getSupportFragmentManager().findFragmentByTag(PublishHomepageFragment.class.getSimpleName());
		}
		homepageFragment.hideGotoNextFragment(false);

		OrderInfoVerifyFragment fragment;
		// A null textOrderInfo selects the constructor that does not take one.
		if (textOrderInfo != null) {
			fragment = new OrderInfoVerifyFragment(activity.getSupportFragmentManager(), textOrderInfo);
		} else {
			fragment = new OrderInfoVerifyFragment(activity.getSupportFragmentManager());
		}
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.showFromPreFragment();
		mapStack.push(fragment);
	}

	public void showWaitForOrderAcceptedFromVerify(Uri uri) {
		// Returns with nothing changed unless the map top is an OrderInfoVerifyFragment, which is
		// why the cast to OrderInfoVerifyFragment further down cannot fail.
		if (mapStack.top() instanceof OrderInfoVerifyFragment == false) {
			return;
		}

		WaitForOrderAcceptedTitlebarFragment titlebarFragment = findTitlebarFragment(WaitForOrderAcceptedTitlebarFragment.class);
		titlebarFragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		titlebarFragment.setOffsetTimeMillisForShow(0);
		titlebarFragment.showFromPreFragment();

		BaseTitlebarFragment top = titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.setOffsetTimeMillisForShow(0);
		top.hideGotoNextFragment(false);

		titlebarStack.push(titlebarFragment);

		OrderInfoVerifyFragment verifyFragment = (OrderInfoVerifyFragment) mapStack.top();
		// The verify fragment gets the long alpha animations for hiding now and for showing again
		// later. It stays in the map stack under the new fragment.
		verifyFragment.setAnimHideGotoNextFragment(R.anim.fragment_alpha_out_long);
		verifyFragment.setAnimShowFromNextFragment(R.anim.fragment_alpha_in_long);
		verifyFragment.hideGotoNextFragment(false);
		// Built with false as its second argument. The URI is set and panel animations on view
		// creation are turned off before it is shown.
		WaitForOrdeAcceptedFragment fragment = new WaitForOrdeAcceptedFragment(activity.getSupportFragmentManager(), false);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.setUri(uri);
		fragment.setShowPannelAnimationsOnViewCreate(false);
		fragment.showFromPreFragment();
		mapStack.push(fragment);
	}

	/**
	 * The reverse of showSpecialCarWaitForOrderAcceptedFragment. The titlebar top must be the
	 * special car waiting titlebar and the map top the special car waiting fragment, or the casts
	 * throw. Both are hidden and removed by class, and the taxi waiting pair carrying the URI
	 * replaces them.
	 */
	public void showSpecialCarWaitForOrderAcceptedFromUri(Uri uri) {
		WaitForOrderAcceptedTitlebarFragment titlebarFragment = findTitlebarFragment(WaitForOrderAcceptedTitlebarFragment.class);
		titlebarFragment.setAnimShowFromPreFragment(R.anim.activity_no_anim);
		titlebarFragment.showFromPreFragment();

		SpecialCarWaitForOrderAcceptedTitlebarFragment top = (SpecialCarWaitForOrderAcceptedTitlebarFragment) titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.activity_no_anim);
		top.hideGotoNextFragment(false);

		titlebarStack.push(titlebarFragment);
		titlebarStack.remove(SpecialCarWaitForOrderAcceptedTitlebarFragment.class);

		SpecialCarWaitForOrdeAcceptedFragment specialCarWaitFragment = (SpecialCarWaitForOrdeAcceptedFragment) mapStack.top();
		specialCarWaitFragment.hideGotoNextFragment(true);

		mapStack.remove(SpecialCarWaitForOrdeAcceptedFragment.class);

		WaitForOrdeAcceptedFragment fragment = new WaitForOrdeAcceptedFragment(activity.getSupportFragmentManager(), false);
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.setUri(uri);
		fragment.showFromPreFragment();
		mapStack.push(fragment);
	}

	/**
	 * Covers the current map top and titlebar with the taxi waiting pair. addChildState goes into
	 * the fragment's constructor and the URI is set on it, and the covered map fragment is hidden
	 * but stays in the stack.
	 */
	public void showWaitForOrderAcceptedWithUri(Uri uri, boolean slide, boolean addChildState) {
		WaitForOrderAcceptedTitlebarFragment titlebarFragment = findTitlebarFragment(WaitForOrderAcceptedTitlebarFragment.class);
		titlebarFragment.setOffsetTimeMillisForShow(0);
		titlebarFragment.showFromPreFragment();
		BaseTitlebarFragment top = titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebarFragment);


		BaseMapFragment frag = mapStack.top();
		frag.hideGotoNextFragment(false);

		WaitForOrdeAcceptedFragment fragment = new WaitForOrdeAcceptedFragment(activity.getSupportFragmentManager(), addChildState);
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.setUri(uri);
		fragment.showFromPreFragment();
		
		mapStack.push(fragment);
	}

	/**
	 * Like showSpecialCarWaitForOrderAccepted but without the animation and offset changes. The
	 * top map fragment and the homepage are hidden, which requires the homepage to be in the map
	 * stack, and the special car waiting fragment is pushed.
	 */
	public void showSpecialCarWaitForOrderFromSession() {
		SpecialCarWaitForOrderAcceptedTitlebarFragment titlebar = findTitlebarFragment(SpecialCarWaitForOrderAcceptedTitlebarFragment.class);
		titlebar.showFromPreFragment();

		BaseTitlebarFragment top = titlebarStack.top();
		top.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		top.hideGotoNextFragment(false);
		titlebarStack.push(titlebar);


		BaseMapFragment frag = mapStack.top();
		frag.hideGotoNextFragment(false);

		SpecialCarWaitForOrdeAcceptedFragment fragment = new SpecialCarWaitForOrdeAcceptedFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.showFromPreFragment();
		mapStack.findBySimpleName(PublishHomepageFragment.class).hideGotoNextFragment(false);
		mapStack.push(fragment);
	}

	/**
	 * The homepage is hidden before the map top, which may be the same fragment. The new waiting
	 * fragment gets only an alpha hide-to-previous animation and has panel animations on view
	 * creation turned off.
	 */
	public void showWaitForOrderAcceptedPanel(Uri uri) {
		WaitForOrderAcceptedTitlebarFragment titlebar = findTitlebarFragment(WaitForOrderAcceptedTitlebarFragment.class);
		titlebar.setOffsetTimeMillisForShow(0);
		titlebar.showFromPreFragment();
		BaseTitlebarFragment top = titlebarStack.top();
		top.setOffsetTimeMillisForShow(0);
		top.hideGotoNextFragment(false);

		titlebarStack.push(titlebar);

		mapStack.findBySimpleName(PublishHomepageFragment.class).hideGotoNextFragment(false);

		BaseMapFragment frag = mapStack.top();
		frag.hideGotoNextFragment(false);

		WaitForOrdeAcceptedFragment fragment = new WaitForOrdeAcceptedFragment(activity.getSupportFragmentManager(), false);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		fragment.setPublishTransactionListener(activity);
		fragment.setMapViewTranctionListener(activity);
		fragment.setUri(uri);
		fragment.setShowPannelAnimationsOnViewCreate(false);
		fragment.showFromPreFragment();
		mapStack.push(fragment);
	}

	/**
	 * Replaces the taxi waiting pair with the driver titlebar and an OrderInfoFragment for the
	 * given order id, in the same order as showSpecialCarOrderInfo. It pushes the new titlebar,
	 * hides the waiting titlebar and the map top, removes both waiting fragments by class, and
	 * then pushes the new fragment.
	 */
	public void showOrderInfo(String oid) {
		WaitForDriverTitleBarFragment driverTitlebar = findTitlebarFragment(WaitForDriverTitleBarFragment.class);
		driverTitlebar.setOffsetTimeMillisForShow(0);
		driverTitlebar.showFromPreFragment();
		WaitForOrderAcceptedTitlebarFragment waitTitlebar = findTitlebarFragment(WaitForOrderAcceptedTitlebarFragment.class);
		waitTitlebar.setOffsetTimeMillisForShow(0);
		waitTitlebar.hideGotoNextFragment(false);

		titlebarStack.push(driverTitlebar);

		BaseMapFragment mapFrag = mapStack.top();
		mapFrag.setOffsetTimeMillisForShow(0);
		mapFrag.hideGotoNextFragment(true);

		mapStack.remove(WaitForOrdeAcceptedFragment.class);
		titlebarStack.remove(WaitForOrderAcceptedTitlebarFragment.class);

		// Built with false as the third argument; its show offset is set to 0 before it is shown.
		OrderInfoFragment fragment = new OrderInfoFragment(activity.getSupportFragmentManager(), oid, false);

		fragment.setOffsetTimeMillisForShow(0);
		fragment.showFromPreFragment();
		mapStack.push(fragment);
	}

	/**
	 * Looks the OrderInfoFragment up by name, which must succeed, and hides it with true and a
	 * show offset of 0. The fragment stays in the map stack.
	 */
	public void updateOrderInfo() {
		OrderInfoFragment fragment = (OrderInfoFragment) mapStack.findBySimpleName(OrderInfoFragment.class);
		fragment.setOffsetTimeMillisForShow(0);
		fragment.hideGotoNextFragment(true);
	}

	/**
	 * Sets all four animations: the right-in and right-out pair for arriving and leaving, and the
	 * left-out and left-in pair for being covered and uncovered.
	 */
	public void showSettingFragment() {
		SettingFragment fragment = new SettingFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		screenStack.push(fragment);
	}

	public void showMyAccountFragment() {
		MyAccountFragment fragment = new MyAccountFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);

		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);

		screenStack.push(fragment);
	}
	
	/**
	 * Sets only the two hide animations; the show animations stay at whatever the fragment already
	 * had.
	 */
	public void showMyAccountFragmentNoSlide(){
		MyAccountFragment fragment = new MyAccountFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);


		screenStack.push(fragment);
	}

	/**
	 * The activity becomes the fragment's web view transaction listener, and the right-in and
	 * right-out animations are set.
	 */
	public void showGiftShakeWebView(String title, String url) {
		GiftShakeWebViewFragment fragment = new GiftShakeWebViewFragment(activity.getSupportFragmentManager(), title, url);
		fragment.setWebViewTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		screenStack.push(fragment);
	}

	/**
	 * Requires a non-empty screen stack whose top is a BaseSettingFragment, or the cast or the
	 * call on null throws. That screen is switched to no animation and hidden before the web page
	 * is pushed with an alpha show animation.
	 */
	public void showSimpleWebView(String title, String url) {
		BaseSettingFragment current = (BaseSettingFragment) screenStack.top();
		current.applyNoAnimation();
		current.hideGotoNextFragment(false);
		SimpleWebViewFragment fragment = new SimpleWebViewFragment(activity.getSupportFragmentManager(), title, url);
		fragment.setWebViewTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);

		screenStack.push(fragment);
	}

	/**
	 * A plain web page on the screen stack; title first, as in every caller.
	 */
	public void showWebView(String title, String url) {
		showWebViewWithListener(title, url, null, null, null);
	}

	/**
	 * The page of an agoo push link.
	 */
	public void showPushWebPage(String title, String url) {
		showWebView(title, url);
	}

	/**
	 * Keeps the share texts in the call to showWebViewWithListener, passing null for the listener.
	 */
	public void showWebView(String title, String url, String share_title, String share_in) {
		showWebViewWithListener(title, url, share_title, share_in, null);
	}

	/**
	 * share_title and share_in are not used: the web view fragment has no share texts of its own.
	 */
	public void showWebViewWithListener(String title, String url, String share_title, String share_in, WebViewTransactionListener transactionListener){
		SimpleWebViewFragment fragment = new SimpleWebViewFragment(activity.getSupportFragmentManager(), title, url);
		// A WebViewTransactionDelegate built from this manager and the given listener becomes the
		// fragment's listener instead of the activity; the listener is null when called from the
		// shorter overloads.
		fragment.setWebViewTransactionListener(new WebViewTransactionDelegate(this, transactionListener));
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		screenStack.push(fragment);
	}

	public void selectVoucher(VoucherListResponse.Voucher voucher) {
	}

	/**
	 * Hides SettingFragment with the left slide if it is anywhere in the screen stack, but does
	 * not remove it, so when it was the top, popping the web page shows it again. Without a
	 * SettingFragment, the page is pushed over the current top as usual.
	 */
	public void showWebViewAndCloseSetting(String title, String url) {
		SimpleWebViewFragment fragment = new SimpleWebViewFragment(activity.getSupportFragmentManager(), title, url);
		fragment.setWebViewTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		BaseSettingFragment coveredScreen = screenStack.findBySimpleName(SettingFragment.class);
		if (coveredScreen != null) {
			coveredScreen.applyLeftSlideAnimation();
			coveredScreen.hideGotoNextFragment(false);
		}
		screenStack.push(fragment);
	}

	/**
	 * Same as showWebViewAndCloseSetting, with AboutUsFragment as the screen hidden underneath.
	 */
	public void showWebViewAndCloseAboutUs(String title, String url) {
		SimpleWebViewFragment fragment = new SimpleWebViewFragment(activity.getSupportFragmentManager(), title, url);
		fragment.setWebViewTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		BaseSettingFragment coveredScreen = screenStack.findBySimpleName(AboutUsFragment.class);
		if (coveredScreen != null) {
			coveredScreen.applyLeftSlideAnimation();
			coveredScreen.hideGotoNextFragment(false);
		}
		screenStack.push(fragment);
	}

	/**
	 * Same pattern, hiding MyAccountFragment with the left slide when it is present.
	 */
	public void showWebViewAndCloseMyAccount(String title, String url) {
		SimpleWebViewFragment fragment = new SimpleWebViewFragment(activity.getSupportFragmentManager(), title, url);
		fragment.setWebViewTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		BaseSettingFragment coveredScreen = screenStack.findBySimpleName(MyAccountFragment.class);
		if (coveredScreen != null) {
			coveredScreen.applyLeftSlideAnimation();
			coveredScreen.hideGotoNextFragment(false);
		}
		screenStack.push(fragment);
	}

	/**
	 * Same pattern for LoginFragment, but both the page and the login screen use no animation.
	 */
	public void showWebViewAndCloseLogin(String title, String url) {
		SimpleWebViewFragment fragment = new SimpleWebViewFragment(activity.getSupportFragmentManager(), title, url);
		fragment.setWebViewTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.activity_no_anim);
		fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
		BaseSettingFragment coveredScreen = screenStack.findBySimpleName(LoginFragment.class);
		if (coveredScreen != null) {
			coveredScreen.applyNoAnimation();
			coveredScreen.hideGotoNextFragment(false);
		}
		screenStack.push(fragment);
	}

	/**
	 * The activity also becomes the version-check listener, and all four animations are set.
	 */
	public void showAboutUs() {
		AboutUsFragment fragment = new AboutUsFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setCheckVersionTranctionListener(activity);
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);

		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		screenStack.push(fragment);
	}

	/**
	 * Opens the name editor with the bottom animations. MyAccountFragment, when present, is hidden
	 * without animation but kept in the stack.
	 */
	public void showUpdateUserName() {
		UpdateUserNameFragment fragment = new UpdateUserNameFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_bottom_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_bottom_out);
		BaseSettingFragment coveredScreen = screenStack.findBySimpleName(MyAccountFragment.class);
		if (coveredScreen != null) {
			coveredScreen.applyNoAnimation();
			coveredScreen.hideGotoNextFragment(false);
		}
		screenStack.push(fragment);
	}

	/**
	 * Only the show-from-previous and hide-to-previous animations are set.
	 */
	public void showFeedBack() {
		FeedBackFragment fragment = new FeedBackFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		screenStack.push(fragment);
	}

	/**
	 * The activity is also the menu listener, and all four animations are set.
	 */
	public void showImportantNotice() {
		ImportantNoticeFragment fragment = new ImportantNoticeFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setMenuTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);

		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		screenStack.push(fragment);
	}

	/**
	 * Requires the top screen to be a BaseSettingFragment. Only its animation is changed to the
	 * left slide here, and the push then hides it. The preview uses no animation when a later
	 * screen covers or uncovers it.
	 */
	public void showOneKeyTaxiPreview() {
		BaseSettingFragment current = (BaseSettingFragment) screenStack.top();
		current.applyLeftSlideAnimation();
		OneKeyTaxiPreviewFragment fragment = new OneKeyTaxiPreviewFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);

		fragment.setAnimHideGotoNextFragment(R.anim.activity_no_anim);
		fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
		screenStack.push(fragment);
	}

	/**
	 * Requires a OneKeyTaxiPreviewFragment in the screen stack and sets its show offset to 400
	 * before the picker is pushed. showPickCommonAddressDirect skips that step and does not need a
	 * preview.
	 */
	public void showPickCommonAddress(String type) {
		BaseSettingFragment current = screenStack.findBySimpleName(OneKeyTaxiPreviewFragment.class);
		current.setOffsetTimeMillisForShow(400);
		PickCommonAddressFragment fragment = new PickCommonAddressFragment(activity.getSupportFragmentManager(), type);
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		screenStack.push(fragment);
	}

	public void showPickCommonAddressDirect(String type) {
		PickCommonAddressFragment fragment = new PickCommonAddressFragment(activity.getSupportFragmentManager(), type);
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		screenStack.push(fragment);
	}

	/**
	 * Unwinds the map and titlebar stacks to the homepage pair. Every other fragment is hidden
	 * without animation and removed; the homepage fragment is shown again without animation, and
	 * its titlebar with offset 0. The screen stack is left as it is, and no switch callback fires.
	 */
	public void clearToHomepage() {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (!(fragment instanceof PublishHomepageFragment)) {
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				iterator.remove();
			} else {
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				fragment.showFromNextFragment(null);
			}
		}
		Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseTitlebarFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.hideGotoPreFragment(null, null);
				titlebarIterator.remove();
			} else {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.showFromNextFragment(null);
			}
		}
	}

	/**
	 * Shows the homepage again without animation when it is in the map stack; nothing is removed.
	 */
	public void refreshHomepage() {
		PublishHomepageFragment homepage = (PublishHomepageFragment) mapStack.findBySimpleName(PublishHomepageFragment.class);
		if (homepage != null) {
			homepage.setAnimShowFromNextFragment(R.anim.activity_no_anim);
			homepage.showFromNextFragment(null);
		}
	}

	/**
	 * Drops the car type selection pair without animation, wherever it sits, then backs out once
	 * with popFragment; both lookups must succeed or the calls throw. With no screens open and a
	 * map stack of CarTypeSelectionFragment, SpecialCarOrderArrangementFragment and
	 * PublishHomepageFragment, two map fragments remain. popFragment then asks the arrangement
	 * fragment to hide with backActionCallback.
	 */
	public void closeCarTypeSelection() {
		CarTypeSelectionFragment fr1 = (CarTypeSelectionFragment) mapStack.findBySimpleName(CarTypeSelectionFragment.class);
		fr1.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
		fr1.hideGotoPreFragment(null, null);
		mapStack.remove(CarTypeSelectionFragment.class);

		SpecialCarTypeSelectionTitleBarFragment fr2 = (SpecialCarTypeSelectionTitleBarFragment) titlebarStack.findBySimpleName(SpecialCarTypeSelectionTitleBarFragment.class);
		fr2.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
		fr2.hideGotoPreFragment(null, null);
		titlebarStack.remove(SpecialCarTypeSelectionTitleBarFragment.class);

		popFragment();
	}

	/**
	 * Same as clearToHomepage, except that the homepage fragment receives the given bundle when it
	 * is shown again.
	 */
	public void clearStacksKeepHomepage(Bundle bundle) {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (!(fragment instanceof PublishHomepageFragment)) {
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				iterator.remove();
			} else {
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				fragment.showFromNextFragment(bundle);
			}
		}
		Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseTitlebarFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.hideGotoPreFragment(null, null);
				titlebarIterator.remove();
			} else {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.showFromNextFragment(null);
			}
		}
	}

	/**
	 * The activity goes into the constructor, and no transaction listener is set separately; all
	 * four animations are set.
	 */
	public void showKDWallet() {
		KDWalletFragment fragment = new KDWalletFragment(activity.getSupportFragmentManager(), activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		screenStack.push(fragment);
	}

	/**
	 * Same body as clearStacksKeepHomepage.
	 */
	public void clearStacksWithBundle(Bundle bundle) {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (!(fragment instanceof PublishHomepageFragment)) {
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				iterator.remove();
			} else {
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				fragment.showFromNextFragment(bundle);
			}
		}
		Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseTitlebarFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.hideGotoPreFragment(null, null);
				titlebarIterator.remove();
			} else {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.showFromNextFragment(null);
			}
		}
	}

	/**
	 * Decides what survives by first scanning the map stack for an OrderInfoVerifyFragment. If one
	 * is there, the homepage pair and the verify pair are kept, the verify pair is shown again,
	 * and the bundle gets one_key_taxi true; otherwise only the homepage pair is kept and shown,
	 * with one_key_taxi false. A null bundle skips the flag but is still passed on.
	 */
	public void handleOneKeyTaxi(Bundle bundle) {
		boolean containsOrderInfoVerify = false;
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (fragment instanceof OrderInfoVerifyFragment) {
				containsOrderInfoVerify = true;
				break;
			}
		}

		if (containsOrderInfoVerify) {

			if (bundle != null) {
				bundle.putBoolean("one_key_taxi", true);
			}

			// A fresh iterator is needed because the scan above may have stopped partway through
			// the stack.
			iterator = mapStack.iterator();
			while (iterator.hasNext()) {
				BaseMapFragment fragment = iterator.next();
				// In this branch the homepage is skipped untouched, and only the verify fragment
				// is shown again, without animation.
				if (!(fragment instanceof PublishHomepageFragment)) {
					if (fragment instanceof OrderInfoVerifyFragment) {
						fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
						fragment.showFromNextFragment(bundle);
					} else {
						fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
						fragment.hideGotoPreFragment(null, null);
						iterator.remove();
					}
				}
			}
			Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
			while (titlebarIterator.hasNext()) {
				BaseTitlebarFragment fragment = titlebarIterator.next();
				if (!(fragment instanceof PublishHomepageTitlebarFragment)) {
					if (fragment instanceof OrderInfoVerifyTitlebarFragment) {
						fragment.setOffsetTimeMillisForShow(0);
						fragment.showFromNextFragment(null);
					} else {
						// Titlebars being dropped here get their hide offset, not their show
						// offset, reset to 0.
						fragment.setOffsetTimeMillisForHide(0);
						fragment.hideGotoPreFragment(null, null);
						titlebarIterator.remove();
					}
				}
			}
		} else {

			if (bundle != null) {
				bundle.putBoolean("one_key_taxi", false);
			}

			iterator = mapStack.iterator();
			while (iterator.hasNext()) {
				BaseMapFragment fragment = iterator.next();
				// In this branch the homepage is shown with its current show animation rather than
				// being forced to none.
				if (fragment instanceof PublishHomepageFragment) {
					fragment.showFromNextFragment(bundle);
				} else {
					fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
					fragment.hideGotoPreFragment(null, null);
					iterator.remove();
				}
			}
			Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
			while (titlebarIterator.hasNext()) {
				BaseTitlebarFragment fragment = titlebarIterator.next();
				if (fragment instanceof PublishHomepageTitlebarFragment) {
					fragment.showFromNextFragment(null);
				} else {
					fragment.setOffsetTimeMillisForHide(0);
					fragment.hideGotoPreFragment(null, null);
					titlebarIterator.remove();
				}
			}
		}
	}

	/**
	 * Removes every map and titlebar fragment except the homepage and the taxi waiting pair,
	 * without animation, then backs out once with the bundle. With no screens open and a map stack
	 * of a verify fragment, a waiting fragment and the homepage, two fragments remain. The pop
	 * then asks the waiting fragment to hide with backActionCallback; any open screens would be
	 * popped first instead.
	 */
	public void resetExceptWaitForOrder(Bundle bundle) {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (!(fragment instanceof PublishHomepageFragment) && !(fragment instanceof WaitForOrdeAcceptedFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				iterator.remove();
			}
		}
		Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseTitlebarFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment) && !(fragment instanceof WaitForOrderAcceptedTitlebarFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.hideGotoPreFragment(null, null);
				titlebarIterator.remove();
			}
		}
		popFragmentWithBundle(bundle);
	}

	/**
	 * Removes every map and titlebar fragment except the homepage pair. The homepage fragment is
	 * shown with the bundle and reported through onSwitchToMap directly, because iterator removal
	 * bypasses the stack's own reporting. Afterwards the special car driver titlebar's child
	 * fragments are reset and the homepage titlebar is shown from the titlebar map; the screen
	 * stack is not touched.
	 */
	public void resetToWaitForDriver(Bundle bundle) {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (fragment instanceof PublishHomepageFragment) {
				fragment.showFromNextFragment(bundle);
				switchCallback.onSwitchToMap(fragment);
			} else {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				iterator.remove();
			}
		}
		Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseTitlebarFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.hideGotoPreFragment(null, null);
				titlebarIterator.remove();
			}
		}

		findTitlebarFragment(SpecialCarWaitForDriverParentTitleBarFragment.class).resetChildFragments();
		findTitlebarFragment(PublishHomepageTitlebarFragment.class).showFromNextFragment(null);
	}

	/**
	 * Like clearToHomepage, but it also empties the screen stack completely and reports the
	 * homepage through onSwitchToMap. The homepage fragment and titlebar are shown with their
	 * current show animations.
	 */
	public void clearAllExceptHomepage() {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (!(fragment instanceof PublishHomepageFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				iterator.remove();
			} else {
				fragment.showFromNextFragment(null);
				switchCallback.onSwitchToMap(fragment);
			}
		}
		Iterator<BaseScreenFragment> titlebarIterator = screenStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseScreenFragment fragment = titlebarIterator.next();
			fragment.setOffsetTimeMillisForShow(0);
			fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
			fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
			fragment.hideGotoPreFragment(null, null);
			titlebarIterator.remove();
		}
		Iterator<BaseTitlebarFragment> iterator3 = titlebarStack.iterator();
		while (iterator3.hasNext()) {
			BaseTitlebarFragment fragment = iterator3.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.hideGotoPreFragment(null, null);
				iterator3.remove();
			} else {
				fragment.showFromNextFragment(null);
			}
		}
	}

	/**
	 * When closeOptionMenu is true and the sliding menu is open, the menu is closed by showing the
	 * content after the stacks are cleared.
	 */
	public void closeToHomepage(boolean closeOptionMenu) {
		clearAllExceptHomepage();
		

		if (closeOptionMenu) {
			if (activity.getSlidingMenu().isMenuShowing()) {
				activity.getSlidingMenu().showContent();
			}
		}
	}

	/**
	 * Keeps the homepage and OrderInfoFragment in the map stack, and the homepage and
	 * WaitForDriverTitleBarFragment in the titlebar stack, then backs out once with
	 * un_locate_from_next false. With no screens open and OrderInfoFragment over the homepage,
	 * that pop asks the order info fragment to hide with backActionCallback.
	 */
	public void clearToWaitForDriver() {
		Iterator<BaseMapFragment> iterator = mapStack.iterator();
		while (iterator.hasNext()) {
			BaseMapFragment fragment = iterator.next();
			if (!(fragment instanceof PublishHomepageFragment) && !(fragment instanceof OrderInfoFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				iterator.remove();
			}
		}
		Iterator<BaseTitlebarFragment> titlebarIterator = titlebarStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseTitlebarFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof PublishHomepageTitlebarFragment) && !(fragment instanceof WaitForDriverTitleBarFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.hideGotoPreFragment(null, null);
				titlebarIterator.remove();
			}
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("un_locate_from_next", false);
		popFragmentWithBundle(bundle);
	}

	/**
	 * Removes every screen except SetNickNameFragment without animation, then pops once;
	 * popFragmentKeepScreen(false) behaves exactly like popFragment. Starting from the nick name
	 * screen over a login screen, the login goes first, and the pop then takes the nick name
	 * screen itself and exposes the map stack's top.
	 */
	public void clearScreensExceptNickName() {
		Iterator<BaseScreenFragment> titlebarIterator = screenStack.iterator();
		while (titlebarIterator.hasNext()) {
			BaseScreenFragment fragment = titlebarIterator.next();
			if (!(fragment instanceof SetNickNameFragment)) {
				fragment.setOffsetTimeMillisForShow(0);
				fragment.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
				fragment.setAnimShowFromNextFragment(R.anim.activity_no_anim);
				fragment.hideGotoPreFragment(null, null);
				titlebarIterator.remove();
			} 
		}
		popFragmentKeepScreen(false);
	}
	/**
	 * The flag is passed to the fragment, and the activity serves as both the publish listener and
	 * the menu listener.
	 */
	public void showRecordList(boolean showMenuAfterPoped) {
		RecordListFragment fragment = new RecordListFragment(activity.getSupportFragmentManager(), showMenuAfterPoped);
		fragment.setPublishTransactionListener(activity);
		fragment.setMenuTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);

		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		screenStack.push(fragment);
	}
	/**
	 * All four animations are set, as in showRecordList.
	 */
	public void showTestSetting() {
		TestSettingFragment fragment = new TestSettingFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);

		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		screenStack.push(fragment);
	}
	/**
	 * Same fragment with the flag fixed to true, but shown and hidden with the alpha animations
	 * instead of the right slide.
	 */
	public void showRecordListWithMenu() {
		RecordListFragment fragment = new RecordListFragment(activity.getSupportFragmentManager(), true);
		fragment.setPublishTransactionListener(activity);
		fragment.setMenuTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		screenStack.push(fragment);
	}

	/**
	 * Builds the callback state with the os string android, the device UUID, the app version name
	 * and err as the source, then opens the OAuth screen with it. For authType 2 the LoginFragment
	 * below is switched to no animation, and it must then be in the screen stack or the call
	 * throws.
	 */
	public void showTaobaoOAuth(int authType, int err) {
		TaobaoCallbackState state = new TaobaoCallbackState();
		state.setOs("android");
		state.setUuid(Utils.getDeviceUuid((Context) activity));
		state.setVer(Version.getVersionName());
		state.setSource(err);
		TBOAuthFragment fragment = new TBOAuthFragment(activity.getSupportFragmentManager(), state);
		fragment.setWebViewTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		if (authType == 2) {
			LoginFragment frgament = screenStack.findBySimpleName(LoginFragment.class);
			frgament.applyNoAnimation();
		}
		screenStack.push(fragment);
	}

	/**
	 * Requires MyAccountFragment in the screen stack. It gets the left slide animation, and the
	 * push then hides it.
	 */
	public void showAccountDetail() {
		AccountDetailFragment fragment = new AccountDetailFragment(activity.getSupportFragmentManager());
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		fragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		fragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		MyAccountFragment frgament = (MyAccountFragment) screenStack.findBySimpleName(MyAccountFragment.class);
		frgament.applyLeftSlideAnimation();
		screenStack.push(fragment);
	}

	/**
	 * The top screen must be a BaseSettingFragment. It gets the left slide, and then
	 * SettingFragment, if present, is switched to no animation and hidden; when SettingFragment is
	 * itself the top, that second call replaces the left slide just set. The login screen is built
	 * with type 5.
	 */
	public void showLoginFromSetting() {
		BaseSettingFragment current = (BaseSettingFragment) screenStack.top();
		current.applyLeftSlideAnimation();
		LoginFragment frgament = new LoginFragment(activity.getSupportFragmentManager(), 5);
		frgament.setPublishTransactionListener(activity);

		frgament.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
		frgament.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
		frgament.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
		frgament.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
		BaseSettingFragment coveredScreen = screenStack.findBySimpleName(SettingFragment.class);
		if (coveredScreen != null) {
			coveredScreen.applyNoAnimation();
			coveredScreen.hideGotoNextFragment(false);
		}
		screenStack.push(frgament);
	}

	/**
	 * Takes LoginFragment out wherever it sits, hidden without animation, then backs out once with
	 * tb_oauth_close true. The pop therefore acts on whatever is on top once the login is gone: a
	 * screen if any remain, otherwise the map stack.
	 */
	public void closeLogin() {
		LoginFragment frgament = screenStack.findBySimpleName(LoginFragment.class);
		if (frgament != null) {
			frgament.setOffsetTimeMillisForShow(0);
			frgament.setAnimHideGotoPreFragment(R.anim.activity_no_anim);
			frgament.setAnimShowFromNextFragment(R.anim.activity_no_anim);
			frgament.hideGotoPreFragment(null, null);
			screenStack.remove(LoginFragment.class);
		}
		Bundle bundle = new Bundle();
		 bundle.putBoolean("tb_oauth_close",true);
		popFragmentWithBundle(bundle);
	}

	/**
	 * The fragment receives the activity directly in its constructor, along with product, voucher,
	 * city name and flag; no transaction listener is set.
	 */
	public void showSpecialCarFarePredict(Product product, VoucherListResponse.Voucher voucher, String cityName, int flag) {
		SpecialCarFarePredictFragment fragment = new SpecialCarFarePredictFragment(activity.getSupportFragmentManager(), product, voucher,activity,cityName,flag);

		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);

		screenStack.push(fragment);
	}

	/**
	 * The product manager and the type event listener are passed to the constructor together with
	 * the flag.
	 */
	public void showSpecialCarTypeSelection(Product product, VoucherListResponse.Voucher voucher, String cityName, boolean flag,
			SpecialCarProductManager manager, SpecialCarTypeSelectionFragment.OnSpecialCarTypeEventListener listener) {
		SpecialCarTypeSelectionFragment fragment = new SpecialCarTypeSelectionFragment(activity.getSupportFragmentManager(), cityName, product, voucher, manager, listener, flag);
		fragment.setPublishTransactionListener(activity);
		fragment.setAnimShowFromPreFragment(R.anim.fragment_alpha_in);
		fragment.setAnimHideGotoPreFragment(R.anim.fragment_alpha_out);
		screenStack.push(fragment);
	}

	/**
	 * Plain back navigation that neither lets the top fragment intercept nor passes a bundle.
	 */
	public BasePublishFragment popFragment() {
		return popFragmentInternal(false, null);
	}

	/**
	 * Lets the top fragment intercept through onKeyBackPress when checkBack is true.
	 */
	public BasePublishFragment popFragmentKeepScreen(boolean checkBack) {
		return popFragmentInternal(checkBack, null);
	}

	/**
	 * Plain back navigation that carries the bundle to whatever gets shown.
	 */
	public BasePublishFragment popFragmentWithBundle(Bundle bundle) {
		return popFragmentInternal(false, bundle);
	}

	/**
	 * Prefers the screen stack and looks at the map stack only when no screen is open. With
	 * checkBack true, onKeyBackPress returning true leaves every stack unchanged, yet that
	 * fragment is still returned. A screen is popped here, but a map fragment is only asked to
	 * hide with backActionCallback and the bundle, not removed. The result is null when both
	 * stacks are empty, or when a single map fragment remains and does not consume the back.
	 */
	private BasePublishFragment popFragmentInternal(boolean checkBack, Bundle bundle) {
		BasePublishFragment fragment = null;
		if (screenStack.size() > 0) {
			BaseScreenFragment fragment0 = screenStack.top();
			fragment = fragment0;
			if (!checkBack || !fragment0.onKeyBackPress()) {
				// The bundle goes on to the fragment exposed by the pop.
				screenStack.popAndShow(true, bundle);
			}
		} else if (mapStack.size() > 0) {
			BaseMapFragment fragment1 = mapStack.top();
			fragment = fragment1;
			if (!checkBack || !fragment1.onKeyBackPress()) {
				// the last map fragment stays; nothing is popped
				if (mapStack.size() == 1) {
					fragment = null;
				} else {
					fragment1.hideGotoPreFragment(backActionCallback, bundle);
				}
			}
		}
		return fragment;
	}

	/**
	 * Returns the top of the screen stack if a screen is open, else the top of the map stack, else
	 * null; titlebars are never returned.
	 */
	public BasePublishFragment getCurrentFragment() {
		if (screenStack.size() > 0) {
			return screenStack.top();
		} else {
			if (mapStack.size() > 0) {
				return mapStack.top();
			}
		}
		return null;
	}

	/**
	 * Looks up by exact class key, so only the ten classes registered in initTitlebarFragments
	 * return an instance; any other class, including a subclass, returns null. The cast is
	 * unchecked.
	 */
	public <T extends BaseTitlebarFragment> T findTitlebarFragment(Class<T> cls) {
		return (T) titlebarFragments.get(cls);
	}

	/**
	 * Static forms of the getters that take the manager explicitly; ScreenFragmentStack uses
	 * getMapStack this way to reach the enclosing manager's map stack.
	 */
	public static PublishActivity getActivity(PublishFragmentsManager manager) {
		return manager.activity;
	}

	public static TitlebarFragmentStack getTitlebarStack(PublishFragmentsManager manager) {
		return manager.titlebarStack;
	}

	public static MapFragmentStack getMapStack(PublishFragmentsManager manager) {
		return manager.mapStack;
	}

	public static ScreenFragmentStack getScreenStack(PublishFragmentsManager manager) {
		return manager.screenStack;
	}

	/**
	 * The instance getters return the live stacks, so changes made through them bypass this
	 * manager's show and clear methods.
	 */
	public TitlebarFragmentStack getTitlebarStack() {
		return titlebarStack;
	}

	public MapFragmentStack getMapStack() {
		return mapStack;
	}

	public ScreenFragmentStack getScreenStack() {
		return screenStack;
	}

	

}
