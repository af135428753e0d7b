/*
 * Lets a passenger rate a drive order with stars, pick tags offered for that star count, add a
 * short text, and then submit it, share the order or open a complaint page. Loading is driven by
 * events. The first onStart asks for the order, the matching OrderUpdateEvent stores it and runs
 * initData, and initData requests the tags and share settings, whose replies arrive as
 * DriveHotTagRefreshedEvent and DriveShareConfigEvent. Star changes rebuild the tag list and the
 * description from the manager's cached maps, and tag taps keep selectedRemarkIds up to date. A
 * successful DriveAddRemarkEvent re-queries the order, and the resulting "remark_success" update
 * closes the page with RESULT_OK.
 */
package com.mivalio.ui.drive.fragments.evaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CityConfig;
import com.mivalio.biz.domain.DriveRemarkFragmentData;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.managers.DriveRemarkFragmentManager;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.share.DriveShareManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.drive.DriveAddRemarkEvent;
import com.mivalio.bridge.eventbus.drive.DriveHotTagRefreshedEvent;
import com.mivalio.bridge.eventbus.drive.DriveShareConfigEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.http.drive.response.DriveCommonHotTagsResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.DriveCustomRatingBar;
import com.mivalio.ui.drive.widgets.DriveRemarkButton;
import com.mivalio.ui.drive.widgets.DriveSocialShareFragment;
import com.mivalio.ui.drive.widgets.TagGridView;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class DriveRemarkFragment extends KDBasePublishFragment implements View.OnClickListener, DriveRemarkButton.RemarkViewCheckChangeListener {
    private View rootView;
    private ImageView backButton;
    private TextView complainButton;
    private DriveCustomRatingBar ratingBar;
    private Button confirmButton;
    private Button shareButton;
    private TagGridView tagGridView;
    private RemarkAdapter adapter;
    private RelativeLayout ratingLayout;
    /**
     * Package-visible rather than private so that DriveRemarkFragmentFocusRunnable can focus it
     * directly.
     */
    EditText addTextEdit;
    /**
     * Non-null while the share sheet is open as a child fragment; shouldBlockClick checks
     * isAdded() on it to decide whether to close the sheet or leave the page.
     */
    private DriveSocialShareFragment shareFragment;
    /**
     * 评价描述展示区域
     */
    private TextView describeText;
    private LinearLayout svLine;
    /**
     * Stays null until the OrderUpdateEvent tagged "DriveRemarkFragment" arrives, so sharing and
     * the share-config request wait for it.
     */
    private Order order;
    private long orderId;
    private DriveRemarkFragmentManager manager;
    /**
     * Holds the tag ids the user has checked for the current star count, with no duplicates; it is
     * cleared whenever the user changes the rating.
     */
    private ArrayList<Long> selectedRemarkIds;
    private DriveRemarkFragmentData data;
    /**
     * 城市ID
     */
    private int cityId;
    private int screenWidth;
    /**
     * -1 means no preset rating. If arguments exist but lack "rating_float", getFloat yields 0,
     * which passes the range check and sets zero stars.
     */
    private float initialRating = -1;
    /**
     * Makes the order-detail request in onStart run only once per fragment instance, even if the
     * fragment is stopped and started again.
     */
    private boolean firstOnStart = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            orderId = getArguments().getLong("extra_order_id");
            initialRating = getArguments().getFloat("rating_float");
            PLog.logDebug("DriveRemarkFragment", "mOrderId:" + orderId);
        }
        manager = DriveRemarkFragmentManager.getInstance();
        data = new DriveRemarkFragmentData();
        selectedRemarkIds = new ArrayList<Long>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.drive_remark_fragment, null);
        KDUTManager.sendPageView("Drive_Evaluation");
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 只需要在首次打开时调一次接口获取订单详情
        PLog.logDebug("DriveRemarkFragment", "onStart isFirstOnstart:" + firstOnStart);
        if (firstOnStart) {
            // The tag passed here is the action string that the OrderUpdateEvent handler below
            // matches before it stores the order and calls initData.
            OrderInfoManager.getInstance().notifyOrderUpdateTagged("DriveRemarkFragment", orderId);
            firstOnStart = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ratingLayout = (RelativeLayout) findViewById(R.id.drive_remark_ratingbar_layout);
        ratingBar = (DriveCustomRatingBar) findViewById(R.id.drive_remark_rating_bar);
        /**
         * 取连续评分型数据的整数部分作为星级
         */
        if (initialRating >= 0 && initialRating <= ratingBar.getMax()) {
            // The int cast drops the fraction, so a passed-in 4.7 shows as 4 stars. Values above
            // getMax() or below 0 leave the bar at its default.
            ratingBar.setRating((int) initialRating);
        }
        ratingBar.setOnRatingBarChangeListener(new DriveCustomRatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(DriveCustomRatingBar ratingBar, float rating,
                                        boolean fromUser) {
                PLog.logDebug("DriveRemarkFragment", "onRatingChanged:" + rating);
                // Only user-driven changes reset the selection, because the offered tags depend on
                // the star count and old ids may not exist for the new one.
                if (fromUser) {
                    if (selectedRemarkIds != null) {
                        selectedRemarkIds.clear();
                    }
                    // With no cached tags yet, a request is sent and the rebuild happens later in
                    // the DriveHotTagRefreshedEvent handler; otherwise the list is rebuilt at once
                    // from the cache.
                    if (manager.getHotTags() == null) {
                        manager.requestCommonTags(cityId);
                    } else {
                        buildRemarkBeans();
                        initHotTags();
                        updateDescribe(false);
                    }
                    // Sends one analytics event per whole star from 1 to 5; any other value, such
                    // as 0, sends nothing.
                    switch ((int) rating) {
                        case 1:
                            KDUTManager.sendEvent("dni");
                            break;
                        case 2:
                            KDUTManager.sendEvent("dnl");
                            break;
                        case 3:
                            KDUTManager.sendEvent("dnm");
                            break;
                        case 4:
                            KDUTManager.sendEvent("dnn");
                            break;
                        case 5:
                            KDUTManager.sendEvent("dno");
                            break;
                    }
                }
            }
        });
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the keyboard hidden when the page opens and lets the window resize around it, so
        // the text box stays visible while typing.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // On detach only the hidden-state flag is applied, which drops the resize mode set in
        // onAttach.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Replaces data's remark list with fresh beans for the current whole-star rating. For example,
     * a rating of 3.0 reads hotTags.get(3). A missing or empty entry produces an empty list, which
     * clears the grid.
     */
    private void buildRemarkBeans() {
        PLog.logDebug("DriveRemarkFragment", "setRemarkData");
        HashMap<Integer, ArrayList<DriveCommonHotTagsResponse.DriveCommonHotTag>> hotTags = manager.getHotTags();
        int rating = (int) ratingBar.getRating();
        ArrayList<DriveRemarkBean> remarkBeans = new ArrayList<>();
        if (hotTags != null) {
            ArrayList<DriveCommonHotTagsResponse.DriveCommonHotTag> hotTagBeans = hotTags.get(rating);
            if (hotTagBeans != null && hotTagBeans.size() > 0) {
                for (DriveCommonHotTagsResponse.DriveCommonHotTag hotTag : hotTagBeans) {
                    // Each bean starts unselected, enabled and not historical, matching the
                    // cleared selectedRemarkIds.
                    DriveRemarkBean remarkBean = new DriveRemarkBean();
                    remarkBean.setRemark(hotTag.getName());
                    remarkBean.setSelected(false);
                    remarkBean.setEnable(true);
                    remarkBean.setHistoryRemark(false);
                    remarkBean.setId(hotTag.getId());
                    remarkBeans.add(remarkBean);
                }
            }
        }
        data.setRemarkBeans(remarkBeans);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            GardeviaUploader.onEvent("TGe");
            int rating = (int) ratingBar.getRating();
            String ids = "";
            if (selectedRemarkIds != null) {
                // Joins the checked ids with underscores, for example [12, 7, 30] becomes
                // "12_7_30". No selection yields an empty string.
                for (int i = 0; i < selectedRemarkIds.size(); i++) {
                    if (TextUtils.isEmpty(ids)) {
                        ids += String.valueOf(selectedRemarkIds.get(i));
                    } else {
                        ids += "_" + String.valueOf(selectedRemarkIds.get(i));
                    }
                }
            }
            String remark = addTextEdit.getText().toString();
            // The reply comes back as DriveAddRemarkEvent, and that handler dismisses the progress
            // dialog shown next.
            manager.addRemark(order, rating, ids, remark);
            showProgressDialog(getString(R.string.drive_remark_sending), false);
            KDUTManager.sendEvent("dns");
        } else if (v == backButton) {
            PLog.logDebug("DriveRemarkFragment", "mBackButton onclick");
            GardeviaUploader.onEvent("TGd");
            KDUTManager.sendEvent("TFa");
            hideSoftInput();
            // The success path returns RESULT_OK.
            setResult(Activity.RESULT_CANCELED, new Intent());
            navigateBack();
            KDUTManager.sendEvent("dna");
        } else if (v == complainButton) {
            // Taps are throttled with a 1000 window so that repeated taps do not open several
            // complaint pages.
            if (ViewUtils.isClickAllowed(v, 1000)) {
                KDPreferenceDrive preferenceDrive = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDrive();
                KDPreferenceDrive.DdUser userInfo = preferenceDrive.getUserInfo();
                String token = "";
                long pid = 0;
                // Without a valid stored user, the query still goes out with an empty token and
                // pid 0, for example "?token=&pid=0&oid=88" for order 88.
                if (userInfo != null && userInfo.isValid()) {
                    token = userInfo.getToken();
                    pid = userInfo.getPid();
                }
                startFragment(SimpleWebViewFragment.openUrl(H5URLCreator.getDriveComplaintURL() + "?" + "token=" + token + "&pid=" + pid + "&oid=" + orderId));
            }
        }
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> next) {
        super.onPaused(next);
        PLog.logDebug("DriveRemarkFragment", "onFragmentHide");
    }

    /**
     * Always returns true. It closes an open share sheet first; otherwise it leaves the page with
     * RESULT_CANCELED, the same way the back button does.
     */
    @Override
    public boolean shouldBlockClick() {
        if (shareFragment != null && shareFragment.isAdded()) {
            removeChildFragment(shareFragment);
        } else {
            setResult(Activity.RESULT_CANCELED, new Intent());
            navigateBack();
        }
        return true;
    }

    private void initViews() {
        PLog.logDebug("DriveRemarkFragment", "onViewCreated is called");
        svLine = (LinearLayout) findViewById(R.id.drive_remark_sv_line);
        /**标题栏*/
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.drive_title);
        backButton = (ImageView) titlebar.findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(this);
        TextView titleTV = (TextView) titlebar.findViewById(R.id.titlebarTV);
        titleTV.setText(R.string.drive_remark);
        LinearLayout rightLayout = (LinearLayout) titlebar.findViewById(R.id.titlebarRightContainerLayout);
        // The complaint entry is built in code and appended to the title bar's right container,
        // since the layout has no view for it.
        complainButton = new TextView(getAttachedActivity());
        complainButton.setText(R.string.drive_remark_complain);
        complainButton.setTextColor(getResources().getColor(R.color.black_text));
        complainButton.setOnClickListener(this);
        rightLayout.addView(complainButton);
        tagGridView = (TagGridView) findViewById(R.id.drive_remark_tags);
        addTextEdit = (EditText) findViewById(R.id.drive_remark_add_text);
        confirmButton = (Button) findViewById(R.id.drive_remark_confirm_button);
        confirmButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.drive_remark_share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the order loaded. The button is disabled here and handed to the
                // share fragment, so the same button cannot open a second sheet.
                if (ViewUtils.isClickAllowed(v, 1000) && order != null) {
                    shareButton.setEnabled(false);
                    shareFragment = DriveSocialShareFragment.newInstance(3, 5,
                            orderId, order, shareButton);
                    addChildFragment(R.id.drive_remark_root, shareFragment);
                    KDUTManager.sendEvent("dnp");
                }
            }
        });
    }

    /**
     * Runs each time an OrderUpdateEvent tagged "DriveRemarkFragment" arrives, after order has
     * been set. That order matters because initShareManager returns early when order is null.
     */
    private void initData() {
        PLog.logDebug("DriveRemarkFragment", "initData");
        CityConfig cityConfig = TaxiCityConfigManager.getInstance().getCurrentCityConfig();
        if (cityConfig != null) {
            cityId = cityConfig.getCityid();
        } else {
            // Fixed city id used when no current city config is available.
            cityId = 330100;
        }
        PLog.logDebug("DriveRemarkFragment", "cityId:" + cityId);
        manager.requestCommonTags(cityId);
        initShareManager();
        WindowManager wTm = (WindowManager) getAttachedActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wTm.getDefaultDisplay();
        screenWidth = display.getWidth();
        addTextEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
                KDUTManager.sendEvent("dra");
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Keeps the cursor at the end after each change, including the text that
                // checkTextLength replaces.
                addTextEdit.setSelection(content.length());
                // If the trimmed text is longer than 50 characters, it is cut and set again. That
                // fires this watcher once more, but with at most 50 characters, so no loop
                // follows.
                checkTextLength(true);
            }
        });
        if (!TextUtils.isEmpty(data.getInputRemarkValue())) {
            addTextEdit.setText(data.getInputRemarkValue());
        }
    }

    /**
     * 文字输入框长度检测
     *
     * @param notice 是否需要提示（Toast）
     */
    private void checkTextLength(boolean notice) {
        String inputRemark = addTextEdit.getText().toString().trim();
        // Length is measured after trim, so leading and trailing spaces neither count toward the
        // limit nor survive a cut. For example, 53 real characters become the first 50 and a toast
        // is shown.
        int len = !TextUtils.isEmpty(inputRemark) ? inputRemark.length() : 0;
        if (len > 50 && notice) {
            ToastUtils.showToast(getActivity(),
                    R.string.drive_remark_text_toomuch);
            String subStr = inputRemark.subSequence(0, 50).toString();
            addTextEdit.setText(subStr);
        }
    }

    /**
     * A non-empty string means a description is shown, and both top margins shrink to 23dp; an
     * empty one uses 38dp. The work is posted to the root view so it runs after the current layout
     * pass. The casts require the parents of ratingLayout and tagGridView to be LinearLayouts.
     */
    private void adjustTopMargin(final String webViewHideButtonAction) {
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams ratingParams = (LinearLayout.LayoutParams) ratingLayout.getLayoutParams();
                    LinearLayout.LayoutParams tagParams = (LinearLayout.LayoutParams) tagGridView.getLayoutParams();
                    if (!TextUtils.isEmpty(webViewHideButtonAction)) {
                        ratingParams.topMargin = DriveUtils.dpToPx(getAttachedActivity(), 23);
                        ratingLayout.setLayoutParams(ratingParams);
                        tagParams.topMargin = DriveUtils.dpToPx(getAttachedActivity(), 23);
                        tagGridView.setLayoutParams(tagParams);
                    } else {
                        ratingParams.topMargin = DriveUtils.dpToPx(getAttachedActivity(), 38);
                        ratingLayout.setLayoutParams(ratingParams);
                        tagParams.topMargin = DriveUtils.dpToPx(getAttachedActivity(), 38);
                        tagGridView.setLayoutParams(tagParams);
                    }
                }
            });
        }
    }

    private void initShareManager() {
        // The share config reply arrives as DriveShareConfigEvent, which decides whether the share
        // button is visible.
        if (order != null) {
            DriveShareManager mManager = new DriveShareManager();
            mManager.requestShareConfig(order.passengerId, order.orderId, order.endLat,
                    order.endLng);
        }
    }

    /**
     * 渲染评价热词
     */
    private void initHotTags() {
        PLog.logDebug("DriveRemarkFragment", "initHotTags");
        ArrayList<DriveRemarkBean> remarkBeans = data.getRemarkBeans();
        // The adapter is created once and later only given the new list. It is set on the grid
        // again so that the grid takes up the replaced list.
        if (adapter == null) {
            adapter = new RemarkAdapter(remarkBeans);
        } else {
            adapter.setData(remarkBeans);
        }

        tagGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        checkTextLength(false);
    }

    /**
     * 刷新评价描述
     *
     * @param isPostDesc 是否展示评价提交后的描述
     */
    private void updateDescribe(boolean isPostDesc) {
        if (null == describeText) {
            describeText = (TextView) findViewById(R.id.remark_describe_tv);
        }
        if (!isPostDesc) {
            int rating = (int) ratingBar.getRating();
            HashMap<Integer, String> star_des = manager.getStarDes();
            if (star_des != null) {
                String describe = star_des.get(rating);
                if (!TextUtils.isEmpty(describe)) {
                    if (describeText.getVisibility() == View.GONE) {
                        describeText.setVisibility(View.VISIBLE);
                    }
                    describeText.setText(describe);
                    // The shown description is passed on so that adjustTopMargin picks the tighter
                    // spacing.
                    adjustTopMargin(describe);

                } else {
                    if (describeText.getVisibility() == View.VISIBLE) {
                        describeText.setVisibility(View.GONE);
                    }
                    adjustTopMargin("");

                }
            }
        } else {
            String text = manager.getPostEvaluationText();
            if (!TextUtils.isEmpty(text)) {
                if (describeText.getVisibility() == View.GONE) {
                    describeText.setVisibility(View.VISIBLE);
                }
                describeText.setText(text);
                adjustTopMargin(text);
            } else {
                if (describeText.getVisibility() == View.VISIBLE) {
                    describeText.setVisibility(View.GONE);
                }
                adjustTopMargin("");
            }
        }
    }

    /**
     * View model for one tag in the grid. DriveRemarkButton receives it through bind(), and its id
     * is what ends up in selectedRemarkIds.
     */
    public class DriveRemarkBean {
        private String remark;
        private boolean selected;
        /**
         * 是否可点击
         */
        private boolean enable;
        /**
         * 是否为历史评价
         */
        private boolean historyRemark;

        private long id;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isHistoryRemark() {
            return historyRemark;
        }

        public void setHistoryRemark(boolean historyRemark) {
            this.historyRemark = historyRemark;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Grid adapter over the current remark beans. Item ids are just positions.
     */
    private class RemarkAdapter extends BaseAdapter {
        private ArrayList<DriveRemarkBean> remarkBeans = data.getRemarkBeans();

        public RemarkAdapter(ArrayList<DriveRemarkBean> beans) {
            // Overrides the field initializer's list with the one passed in.
            remarkBeans = beans;
        }

        public void setData(ArrayList<DriveRemarkBean> beans) {
            remarkBeans = beans;
        }

        @Override
        public int getCount() {
            return remarkBeans == null ? 0 : remarkBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return remarkBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is bound to its bean, with this fragment as its check listener, only when the
            // row is first inflated.
            if (null == convertView) {
                convertView = LayoutInflater.from(getAttachedActivity())
                        .inflate(R.layout.drive_remark_view, null);
                DriveRemarkButton remarkView = (DriveRemarkButton) convertView
                        .findViewById(R.id.drive_remark_btn);
                remarkView.bind(remarkBeans.get(position), DriveRemarkFragment.this);
                remarkView.setText(remarkBeans.get(position).getRemark());
            }
            return convertView;
        }
    }

    public void onEventMainThread(OrderUpdateEvent event) {
        PLog.logDebug("DriveRemarkFragment", "OrderUpdateEvent");
        // "remark_success" is the tag used by queryOrderDetail in the DriveAddRemarkEvent handler,
        // so this branch closes the page after a successful submission.
        if (event.action.equals("remark_success")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // 回传最后发送的评价星级
            bundle.putFloat("rating_float", ratingBar.getRating());
            // The rating is nested in a Bundle stored under "rating_float", which is also the key
            // inside the Bundle. A caller has to read the Bundle extra first and then the float.
            intent.putExtra("rating_float", bundle);
            setResult(Activity.RESULT_OK, intent);
            navigateBack();
        } else if (event.action.equals("DriveRemarkFragment")) {
            order = event.order;
            initData();
        }
    }

    /**
     * Called by a DriveRemarkButton when its checked state flips. It adds the remark's id on check
     * and removes it on uncheck, keeping the list free of duplicates.
     */
    @Override
    public void onRemarkCheckChanged(boolean isCheck, DriveRemarkButton remarkView) {
        PLog.logDebug("DriveRemarkFragment", "remarkViewStatusChanged" + isCheck);
        if (null == selectedRemarkIds) {
            selectedRemarkIds = new ArrayList<Long>();
        }
        if (isCheck) {
            if (!selectedRemarkIds.contains(remarkView.getRemarkID())) {
                selectedRemarkIds.add(Long.valueOf(remarkView.getRemarkID()));
            }
        } else {
            if (selectedRemarkIds.contains(remarkView.getRemarkID())) {
                // Long.valueOf makes this resolve to remove(Object), so the id is removed by value
                // and not treated as a list index.
                selectedRemarkIds.remove(Long.valueOf(remarkView.getRemarkID()));
            }
        }
        checkTextLength(false);
    }

    public void onEventMainThread(DriveHotTagRefreshedEvent event) {
        PLog.logDebug("DriveRemarkFragment", "DriveHotTagRefreshedEvent");
        // Rebuilds the grid for whatever star count is shown at the moment the tags arrive.
        if ((event != null) && (event.isSuccess())) {
            buildRemarkBeans();
            initHotTags();
            updateDescribe(false);
        }
    }

    public void onEventMainThread(DriveShareConfigEvent event) {
        if (event.isSuccess() && event.getResponse() != null) {
            // Only stype 0 shows the share button; any other type, a failed request or a missing
            // response hides it.
            if (event.getResponse().getStype() == 0) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(DriveAddRemarkEvent event) {
        dismissProgressDialog();
        if (event.isSuccess()) {
            ToastUtils.showToast(getAttachedActivity(), R.string.drive_remark_success);
            // The post-submit description is shown while the order detail is queried again. The
            // matching OrderUpdateEvent then finishes the page with RESULT_OK.
            updateDescribe(true);
            OrderInfoManager.getInstance().queryOrderDetail("remark_success", orderId);
        } else {
            // On failure the page stays open with its rating, tags and text intact, so the user
            // can submit again.
            ToastUtils.showToast(getAttachedActivity(), R.string.drive_remark_failed);
        }
    }
}
