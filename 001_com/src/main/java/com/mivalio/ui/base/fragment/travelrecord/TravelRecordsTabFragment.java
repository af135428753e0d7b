/*
 * Shows a row of tab buttons, one per kind of travel record list, and swaps the matching child
 * fragment into one shared container. onCreateView builds the tabs first, then the buttons from
 * their titles, then selects a tab. The tab opened first is chosen from the newest locally stored
 * taxi and special car orders and the stored last drive time. Tab state lives in position-aligned
 * lists plus a position-to-type map (1 taxi, 2 special car, 4 drive). Event handlers can add the
 * drive tab later or open an order screen for an order picked in a child list.
 */
package com.mivalio.ui.base.fragment.travelrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.common.OrderProcessLaunchIntentFactory;
import com.mivalio.biz.drive.travelrecords.DriveTravelRecordsBizManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.bridge.eventbus.drive.DriveAccountLoginEvent;
import com.mivalio.bridge.eventbus.drive.DriveTROrderEvent;
import com.mivalio.bridge.eventbus.drive.DriveTRTabEvent;
import com.mivalio.bridge.eventbus.drive.TRDriveJumpEvent;
import com.mivalio.bridge.eventbus.specialcar.SPCarTROrderEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiTROrderEvent;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.DriveJumpIntentManager;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.RecordListFragment;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TravelRecordsTabFragment extends KDBasePublishFragment {
    private static final String TAG = TravelRecordsTabFragment.class.getSimpleName();

    /**
     * Tab titles, indexed by tab position like tabFragments and tabAdded; the drive tab is also
     * found by its title here.
     */
    private List<String> tabNames = new ArrayList<String>();
    private LinearLayout radioGroup;
    /**
     * True once the fragment at that position has been put into a transaction; selectTab adds each
     * fragment at most once.
     */
    private List<Boolean> tabAdded = new ArrayList<Boolean>();
    private ArrayList<KDBasePublishFragment> tabFragments = new ArrayList<KDBasePublishFragment>();

    /**
     * Position in the tab lists, not a type code.
     */
    private int currentTab = 0;
    /**
     * Type code (1 taxi, 2 special car, 4 drive) of the tab to open first; each add method turns
     * it into a position when its own tab is appended, and if that tab is never added currentTab
     * stays 0.
     */
    private int initialTab = 1;
    /**
     * Maps tab position to type code, so the drive tab can be found without comparing titles.
     */
    private HashMap<Integer, Integer> tabTypes = new HashMap<Integer, Integer>();

    /**
     * When true, resolveInitialTab skips the database and picks the special car tab.
     */
    private boolean fromReplenishBill = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentIntent fi = getFragmentIntent();
        if (fi != null) {
            // Calling equals on the literal makes a null action simply not match.
            if ("com.selnoren.taxi.passenger.action.ACTION_FROM_REPRENISH_BILL".equals(fi.getAction())) {
                fromReplenishBill = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the buttons are built, since they come from tabNames and currentTab is
        // set while tabs are appended.
        initTabs();
        View view = inflater.inflate(R.layout.fm_tr_tab, container, false);
        bindTitleBar(view);
        initTabButtons(view);
        // The first selection also adds the chosen fragment to the container.
        selectTab(currentTab);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 根据配置管理获取相关信息设置Tab，包括
     * <p/>
     * 网约车：根据网约车上次打车事件 与 专车上次打车时间，确定打开网约车还是专车，并设置默认选中tab
     * <p/>
     * 专车：根据shared preference的内容判断专车Tab是否显示（专车开关是否开启)
     * <p/>
     * 全城专车：根据shared preference的内容判断全城专车Tab显示（开发接口是否返回全城专车可用城市数据）
     */

    private void initTabs() {
        // Runs before any tab is appended, because each add method reads initialTab to set
        // currentTab.
        resolveInitialTab();
        // The taxi tab is always added first, so it is always position 0.
        addTaxiTab();

        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");

        if (kdPreferenceManager.getKDPereferenceSpecialCar().isSpecialcarEnable()) {
            addSpecialCarTab();
        }
        // Without drive support a first page of 10 drive records is requested from 0; the tab can
        // still appear later through the DriveTRTabEvent or DriveAccountLoginEvent handlers.
        if (kdPreferenceManager.getKDPreferenceDrive().getSupportCity() != null
                && kdPreferenceManager.getKDPreferenceDrive().getSupportCity().isSupportDrive()) {
            addDriveTab();
        } else {
            DriveTravelRecordsBizManager driveTravelRecordsBizManager = new DriveTravelRecordsBizManager(TAG);
            driveTravelRecordsBizManager.requestDriveTabRecords(0L, 10);
        }
    }

    /**
     * 判断网约车与专车两个Tab，选择从哪个Tab显示
     */
    private void resolveInitialTab() {
        // The special car type is chosen even when that tab turns out disabled, in which case no
        // tab matches and position 0 is used.
        if (fromReplenishBill) {
            this.initialTab = 2;
            return;
        }
        SqliteManager manager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // Orders come newest first by send time, and only the first one is read.
        List<SpecialCarOrder> specialCarOrders = manager.getDaoSession().getSpecialCarOrderDao().queryBuilder()
                .where(SpecialCarOrderDao.Properties.PassengerId.eq(session.getUser().getPid()))
                .orderDesc(SpecialCarOrderDao.Properties.SendOrderTime)
                .build()
                .list();
        // Only taxi orders with a non-empty driver id count, newest by creation time first.
        List<TaxiOrder> taxiOrders = manager.getDaoSession().getTaxiOrderDao().queryBuilder()
                .where(TaxiOrderDao.Properties.UserId.eq(session.getUser().getPid()),
                        new WhereCondition[]{TaxiOrderDao.Properties.DriverId.notEq("")})
                .orderDesc(TaxiOrderDao.Properties.CreateTime)
                .build()
                .list();

        // Zero stands for no order, so with no orders at all both are 0 and the taxi tab wins.
        long specialCarTime = 0;
        long taxiTime = 0;
        if (specialCarOrders != null && specialCarOrders.size() > 0) {
            specialCarTime = GreenUtil.unboxLong(specialCarOrders.get(0).getCarUseTime());
        }
        if (taxiOrders != null && taxiOrders.size() > 0) {
            taxiTime = GreenUtil.unboxLong(taxiOrders.get(0).getBarginTime());
        }
        // A tie goes to the taxi tab. Example: taxi 500, special car 700 gives initialTab 2 and
        // taxiTime becomes 700.
        if (taxiTime >= specialCarTime) {
            this.initialTab = 1;
        } else {
            this.initialTab = 2;
            // From here taxiTime holds the later of the two order times, the bar the drive time
            // must beat.
            taxiTime = specialCarTime;
        }

        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // The drive tab wins only when strictly later than both order times.
        if (kdPreferenceManager.getKDPreferenceDrive().getLastDriveUsedTime() > taxiTime) {
            this.initialTab = 4;
        }
    }

    /**
     * 添加网约车Tab
     */
    private void addTaxiTab() {
        tabNames.add(getResources().getString(R.string.travelrecord_tab_name_taxi));
        RecordListFragment fragment = new RecordListFragment();
        Bundle b = new Bundle();
        // Taxi and special car tabs share one fragment class and differ only in this "isspecail"
        // flag.
        b.putBoolean("isspecail", false);
        fragment.setArguments(b);
        tabFragments.add(fragment);
        tabAdded.add(false);
        // Becomes the current position only if this tab's type was chosen as initial.
        if (initialTab == 1) {
            this.currentTab = tabFragments.size() - 1;
        }
        // Position of this tab mapped to type 1.
        tabTypes.put(tabFragments.size() - 1, 1);

    }

    /**
     * 添加专车Tab
     */
    private void addSpecialCarTab() {
        tabNames.add(getResources().getString(R.string.travelrecord_tab_name_special));
        KDBasePublishFragment fragment = new RecordListFragment();
        Bundle b = new Bundle();
        b.putBoolean("isspecail", true);
        fragment.setArguments(b);
        tabFragments.add(fragment);
        tabAdded.add(false);
        if (initialTab == 2) {
            this.currentTab = tabFragments.size() - 1;
        }
        // Position of this tab mapped to type 2.
        tabTypes.put(tabFragments.size() - 1, 2);
    }

    /**
     * 添加全城专车Tab
     */
    private void addDriveTab() {
        tabNames.add(getResources().getString(R.string.travelrecord_tab_name_drive));
        // The drive tab uses its own fragment class and takes no arguments.
        TravelRecordsDriveFragment fragment = new TravelRecordsDriveFragment();
        tabFragments.add(fragment);
        tabAdded.add(false);
        if (initialTab == 4) {
            this.currentTab = tabFragments.size() - 1;
        }
        tabTypes.put(tabFragments.size() - 1, 4);
    }

    /**
     * The progress dialog is closed for any result; the tab is added only when the event is marked
     * selected.
     */
    public void onEventMainThread(DriveTRTabEvent event) {
        dismissProgressDialog();
        if (event.selected) {
            addDriveTabDynamically();
        }
    }

    /**
     * The title check keeps the drive tab from being added twice, for example when both the tab
     * and login events arrive. Needs radioGroup, so it only works once the view exists.
     */
    private synchronized void addDriveTabDynamically() {
        if (!tabNames.contains(getResources().getString(R.string.travelrecord_tab_name_drive))) {
            addDriveTab();
            Button btn = (Button) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.fm_tr_tab_item, null);
            btn.setText(tabNames.get(tabNames.size() - 1));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            btn.setLayoutParams(param);
            // Captured as final for the listener; it is the new drive tab's position.
            final int specialTabIndex = tabNames.size() - 1;
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (currentTab != specialTabIndex) {
                        selectTab(specialTabIndex);
                    }
                }
            });
            radioGroup.addView(btn);
            // Styles the new tab as selected for a moment; selectTab below restyles by currentTab,
            // which moves to the new tab only if addDriveTab set it because drive was the initial
            // type.
            updateTabStyles(specialTabIndex);
            selectTab(currentTab);
        }
    }

    /**
     * 绑定标题栏
     */
    private void bindTitleBar(View view) {
        ImageView leftButton = (ImageView) view.findViewById(R.id.titlebarLeftButton);
        TextView titleTV = (TextView) view.findViewById(R.id.titlebarTV);
        titleTV.setText(R.string.travelrecord_tab_title);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String driveTitle = getResources().getString(R.string.travelrecord_tab_name_drive);
                // The index check guards the list access; the drive tab is recognised here by its
                // title.
                if (currentTab < tabNames.size() && driveTitle.equals(tabNames.get(currentTab))) {
                    KDUTManager.sendEvent("dsa");
                }
                // Navigates back whatever tab is shown.
                navigateBack();
            }
        });

    }

    /**
     * 初始化Tab按钮样式
     */
    private void initTabButtons(View view) {
        radioGroup = (LinearLayout) view.findViewById(R.id.fm_tr_tab_radiogroup);
        // Width 0 with weight 1 lets all buttons share the row equally.
        int length = tabNames.size();
        for (int i = 0; i < length; i++) {
            Button btn = (Button) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.fm_tr_tab_item, null);
            btn.setText(tabNames.get(i));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            btn.setLayoutParams(param);
            // Final copy so each listener keeps its own tab position.
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (currentTab != index) {
                        selectTab(index);
                        // A tab shown for the first time is created (and starts hearing its events)
                        // by selectTab's transaction, which runs later; only a tab created before
                        // is resumed here.
                        if (tabFragments.get(index).isAdded()) {
                            tabFragments.get(index).onResumed(TravelRecordsTabFragment.class);
                        }
                    }
                }
            });
            // Child order in radioGroup equals tab position, which updateTabStyles relies on.
            radioGroup.addView(btn);
        }
    }

    /**
     * 根据选中Tab更新Tab样式
     *
     * @param index 选中Tab
     */
    private void updateTabStyles(int index) {
        int length = tabNames.size();
        for (int i = 0; i < length; i++) {
            // Assumes child i is the button for tab i.
            Button btn = (Button) radioGroup.getChildAt(i);
            // 如果只有一个Tab，则默认显示选中
            if (tabNames.size() == 1) {
                btn.setTextColor(getResources().getColor(R.color.gray));
                btn.setBackgroundResource(R.color.coffee);
                continue;
            }
            // End buttons get left or right shaped backgrounds, others the middle one. With three
            // tabs and index 1: left normal, middle selected, right normal.
            if (i == index) {
                btn.setTextColor(getResources().getColor(R.color.white));
                if (i == 0) {
                    btn.setBackgroundResource(R.drawable.tab_left_selected);
                } else if (i == tabNames.size() - 1) {
                    btn.setBackgroundResource(R.drawable.tab_right_selected);
                } else {
                    btn.setBackgroundResource(R.drawable.tab_mid_selected);
                }

            } else {
                btn.setTextColor(getResources().getColor(R.color.drive_sportgreen));
                if (i == 0) {
                    btn.setBackgroundResource(R.drawable.tab_left_normal);
                } else if (i == tabNames.size() - 1) {
                    btn.setBackgroundResource(R.drawable.tab_right_normal);
                } else {
                    btn.setBackgroundResource(R.drawable.tab_mid_normal);
                }

            }

        }

    }

    /**
     * tab切换处理
     *
     * @param index 选中Tab
     */
    private void selectTab(int index) {
        // Set first so the style update and later checks see the new position.
        currentTab = index;
        updateTabStyles(index);
        // Children go into the activity's fragment manager, into the fm_tr_tab_fragment_layout
        // container.
        FragmentManager manager = getAttachedActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        int length = tabFragments.size();
        for (int i = 0; i < length; i++) {
            if (i == index) {
                // The transaction runs later, so tabAdded, not isAdded, prevents a second add on
                // quick repeated selection.
                if (!tabAdded.get(i)) {
                    tabAdded.set(i, true);
                    transaction.add(R.id.fm_tr_tab_fragment_layout, tabFragments.get(i));
                }
                String driveTitle = getResources().getString(R.string.travelrecord_tab_name_drive);
                if (index < tabNames.size() && driveTitle.equals(tabNames.get(index))) {
                    KDUTManager.sendEvent("dsc");
                }

                transaction.show(tabFragments.get(i));
            } else {
                // Only fragments already added can be hidden; tabs never shown are skipped.
                if (tabAdded.get(i)) {
                    transaction.hide(tabFragments.get(i));
                }
            }

        }
        // Allows the commit even after state has been saved, as may happen from event handlers or
        // onResumed.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Children live in the activity's manager, so they are removed there explicitly when this
        // fragment is destroyed.
        FragmentManager manager = getAttachedActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        for (Fragment frag : tabFragments) {
            transaction.remove(frag);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> fragment) {
        super.onResumed(fragment);
        // Reapplies the selection, then passes the resume on only to the visible child.
        selectTab(currentTab);
        KDBasePublishFragment frag = tabFragments.get(currentTab);
        if (frag != null) {
            frag.onResumed(fragment);
        }
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> fragment) {
        super.onPaused(fragment);
        // Only the visible child is told about the pause.
        KDBasePublishFragment frag = tabFragments.get(currentTab);
        if (frag != null) {
            frag.onPaused(fragment);
        }
    }


    @Override
    public boolean shouldBlockClick() {
        // currentTab is a position, so the drive tab is recognised by its type code in tabTypes.
        if (Integer.valueOf(4).equals(tabTypes.get(currentTab))) {
            KDUTManager.sendEvent("dsa");
        }
        // Navigates back, then defers to the base class for the return value.
        navigateBack();
        return super.shouldBlockClick();
    }

    /**
     * 如果全城专车可用刷新Tab
     */
    public void onEventMainThread(DriveAccountLoginEvent event) {
        if (event.loggedIn) {
            addDriveTabDynamically();
        }
    }

    public void onEventMainThread(DriveTROrderEvent event) {
        // A null intent means no screen fits this drive order, so an error toast is shown instead.
        FragmentIntent intent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(event.order,
                getAttachedActivity(), true);
        if (intent != null) {
            intent.addFlag(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Existing extras are kept and two record flags are added on top.
            Bundle bundle = intent.getExtra();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("bundle_key_record", true);
            bundle.putBoolean("extra_return_homepage", false);
            intent.setExtra(bundle);
            startFragment(intent);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.drive_order_state_error));
        }
    }


    public void onEventMainThread(TaxiTROrderEvent event) {
        if (event.order != null) {
            // Taxi orders open for a result with request code 1, marked with process entrance 2.
            FragmentIntent fi = OrderProcessLaunchIntentFactory.createTaxiOrderProcessLaunchIntent(event.order);
            if (fi != null) {
                OrderProcessControlManager.setProcessEntrance(2);
                startFragmentForRequest(fi, 1);
            }
        }
    }

    public void onEventMainThread(SPCarTROrderEvent event) {
        if (event.order != null) {
            // Special car orders open without a result, marked with entrance 2.
            OrderProcessControlManager.setProcessEntrance(2);
            FragmentIntent fi = OrderProcessLaunchIntentFactory.createSpecialCarOrderProcessLaunchIntent(event.order);
            if (fi != null) {
                OrderProcessControlManager.setProcessEntrance(2);
                startFragment(fi);
            }
        }
    }

    public void onEventMainThread(TRDriveJumpEvent event) {
        // Drive jump events go to the home page with forward-result and previous-is-top flags.
        FragmentIntent fi = new FragmentIntent(HomePageFragment.class);
        fi.addFlag(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        startFragment(fi);
    }
}
