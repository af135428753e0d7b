/*
 * Lets a passenger pick remarks for a taxi order by tapping tag chips or typing into one edit box,
 * where remarks are comma-separated and capped at 15 characters. The shared remarkText string
 * holds the current remarks: it is seeded from arguments in onCreate, replaced from the stored
 * order in initRemarks, and re-read from the edit box on each refresh, so the chips always follow
 * the edit box. onViewCreated must run initViews, initRemarks, initListeners and buildRemarkViews
 * in that order, since each uses views or data set by the one before. On confirm, remarks are
 * split into server hot tags and custom text, then either handed back to the calling page as a
 * result or sent to the server and saved in the local order. Several pushed order events close the
 * screen.
 */
package com.mivalio.ui.taxi.fragments;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.RemarkFragmentData;
import com.mivalio.biz.taxi.homepage.GetRemarkTagsUtils;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderAcceptedForOtherPagesEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderExpiredEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderViaOrderEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.AddRemarkRequest;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean.HotTag;
import com.mivalio.bridge.http.taxi.response.OrderInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.widgets.common.AutoFitContainer;
import com.mivalio.ui.taxi.widgets.common.Status;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderRemarkView;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderRemarkView.RemarkViewCheckChangeListener;

import java.util.ArrayList;
import java.util.List;

public class RemarkFragment extends KDBasePublishFragment implements OnClickListener, RemarkViewCheckChangeListener {

    private ImageButton backButton;

    private AutoFitContainer remarkGrid;

    /**
     * One chip per RemarkBean, in the same order; stays null until buildRemarkViews finds beans,
     * which is why refreshRemarkState checks it.
     */
    private WaitForOrderRemarkView[] remarkViews;

    private Button confirmButton;
    /**
     * Display width read in initListeners and passed to each chip's setup in buildRemarkViews.
     */
    private int screenWidth;
    /**
     * Package-private so RemarkFocusRunnable can focus it and open the keyboard.
     */
    EditText searchEdit;
    private TextView remainNumberView;
    /**
     * From the order_status argument: true returns the chosen remarks to the caller as a result,
     * false posts them to the server for orderId.
     */
    private boolean orderStatus;
    private RemarkFragmentData remarkData;

    private String orderId;

    private TaxiOrderDao orderDao;

    /**
     * Comma-separated remarks; every split and every hot/custom partition reads this, and
     * refreshRemarkState rewrites it from the trimmed edit text.
     */
    private String remarkText = "";

    /**
     * Closes the page when any OrderInfo event arrives.
     */
    public void onEventMainThread(OrderInfo order) {
        navigateBack();
    }

    @Override
    public boolean shouldBlockClick() {
        return super.shouldBlockClick();
    }

    /**
     * Tag text plus the chip state it starts with; built in initRemarks and passed to each chip's
     * setup.
     */
    public class RemarkBean {
        private String remark;

        private boolean selected;

        private boolean enable;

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
    }

    /**
     * Splits remarkText into trimmed, non-empty remarks, treating the full-width comma like an
     * ASCII one; for example "A，B, ,C" gives [A, B, C]. Returns an empty array when remarkText is
     * null or holds only separators.
     */
    private String[] getSplitRemarks() {
        List<String> cacheList = new ArrayList<>();
        if (remarkText != null) {
            String[] remarks = remarkText.replaceAll("，", ",").split(",");
            for (String r : remarks) {
                r = r.trim();
                if (!TextUtils.isEmpty(r)) cacheList.add(r.trim());
            }
        }
        return cacheList.toArray(new String[cacheList.size()]);
    }

    /**
     * Loads the stored order and, when found, rebuilds remarkText from its server remark followed
     * by its input remark, so the database wins over the arguments read in onCreate. Then it makes
     * one bean per server hot tag and per input hot tag, in that order: a tag already in the text
     * starts selected, any other starts unselected and enabled.
     */
    private void initRemarks() {
        PLog.e("morning", "onViewCreated is called");
        TaxiOrder order = orderDao.load(orderId);
        if (order != null) {
            // Join example: server remark "A" and input remark "x" give "A,x"; with no server
            // remark the result is just "x".
            remarkText = order.getServerRemark() == null ? "" : order.getServerRemark();
            if (!TextUtils.isEmpty(order.getInputRemark())) {
                if (!TextUtils.isEmpty(remarkText)) {
                    remarkText += ",";
                }
                remarkText += order.getInputRemark();
            }
        }
        // Setting the text fires the watcher from initViews, which reruns refreshRemarkState;
        // chips don't exist yet, so only remarkText and the confirm button change.
        if (!TextUtils.isEmpty(remarkText)) {
            searchEdit.setText(remarkText);
        }
        remarkData = new RemarkFragmentData();
        if (remarkData.getRemarkBeans() == null) {
            ArrayList<RemarkBean> remarkBeans = new ArrayList<>();
            ArrayList<HotTag> serverList = GetRemarkTagsUtils.getServerHotTagItems();
            ArrayList<HotTag> inputList = GetRemarkTagsUtils.getInputHotTagItems();
            ArrayList<HotTag> list = new ArrayList<>();
            list.addAll(serverList);
            list.addAll(inputList);
            if (list != null && list.size() > 0) {
                // Split once before the loop; matching is exact and case-sensitive after trimming.
                String[] cacheList = getSplitRemarks();
                for (HotTag r : list) {
                    RemarkBean remarkBean = new RemarkBean();
                    remarkBean.setRemark(r.getRemark());
                    // Selected beans keep enable at its default false.
                    if (containsRemark(cacheList, remarkBean.getRemark())) {
                        remarkBean.setSelected(true);
                    } else {
                        remarkBean.setSelected(false);
                        remarkBean.setEnable(true);
                    }
                    remarkBeans.add(remarkBean);
                }
                remarkData.setRemarkBeans(remarkBeans);
            }
        }
    }

    /**
     * Exact equals match; a null array or null str counts as absent.
     */
    private boolean containsRemark(String[] array, String str) {
        if (array == null || str == null) return false;
        for (String arrayStr : array) {
            if (arrayStr.equals(str)) return true;
        }
        return false;
    }

    public void onEventMainThread(TaxiOrderAcceptedForOtherPagesEvent event) {
        PLog.e("morning", "收到TCP推送的被抢单 TaxiOrderAcceptedForOtherPagesEvent");
        navigateBack();
    }

    public void onEventMainThread(TaxiOrderExpiredEvent event) {
        PLog.e("morning", "收到TCP推送订单超时");
        navigateBack();
    }

    public void onEventMainThread(TaxiOrderViaOrderEvent event) {
        PLog.e("morning", "收到竞单的PUSH");
        navigateBack();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.remark_fragment, null);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; order_id is the key for both the DAO lookup and the
        // add-remark request.
        orderId = getArguments().getString("order_id");
        SqliteManager helper = (SqliteManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.DATABASE");
        orderDao = helper.getDaoSession().getTaxiOrderDao();
        orderStatus = getArguments().getBoolean("order_status");
        final String serverTempRemarkText = getArguments().getString("serverRemark");//服务器返回的标签
        String inputTempRemarkText = getArguments().getString("inputRemark");//用户拟定的标签
        // Same server-then-input join as initRemarks, which replaces this value if the order is
        // found in the database.
        remarkText = serverTempRemarkText == null ? "" : serverTempRemarkText;
        if (!TextUtils.isEmpty(inputTempRemarkText)) {
            if (!TextUtils.isEmpty(remarkText)) remarkText += ",";
            remarkText += inputTempRemarkText;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initRemarks();
        initListeners();
        buildRemarkViews();
    }

    @Override
    public void onClick(View v) {
        // Confirm and back each log two analytics events before acting; back hides the keyboard
        // first so it doesn't stay open after leaving.
        if (confirmButton == v) {
            GardeviaUploader.onEvent("TGe");
            KDUTManager.sendEvent("TFi");
            submitRemark();
        } else if (backButton == v) {
            GardeviaUploader.onEvent("TGd");
            KDUTManager.sendEvent("TFa");
            hideSoftInput();
            navigateBack();
        }
    }

    private void initViews() {
        PLog.e("morning", "onViewCreated is called");
        backButton = (ImageButton) findViewById(R.id.bacK_button);
        remarkGrid = (AutoFitContainer) findViewById(R.id.complaint_grid);

        searchEdit = (EditText) findViewById(R.id.search_keywords);
        // The watcher is added before remainNumberView is looked up below; that works because text
        // is first set only after initViews returns.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempRemark = s.toString();
                int length = tempRemark.length();
                remainNumberView.setVisibility(View.VISIBLE);
                // Shows characters left out of 15 on the raw, untrimmed text, floored at 0: an
                // 18-character text shows 0. Length is only reported here, not blocked.
                if (15 - length >= 0) {
                    remainNumberView.setText("" + (15 - length));
                } else {
                    remainNumberView.setText("0");
                }
                refreshRemarkState();
            }
        });
        remainNumberView = (TextView) findViewById(R.id.remain_number);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        // With orderStatus false, remarks are sent straight to the server, so the button reads
        // "send", and it waits for a remark to send.
        if (!orderStatus) confirmButton.setText(R.string.send);
        confirmButton.setEnabled(orderStatus);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        Display display = ((WindowManager) getAttachedActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        // Replacing the text fires the watcher, so remarkText and chip state follow this value
        // too.
        if (!TextUtils.isEmpty(remarkData.getInputRemarkValue())) {
            searchEdit.setText(remarkData.getInputRemarkValue());
        }
        confirmButton.setOnClickListener(this);
    }

    /**
     * Rereads the trimmed edit text into remarkText, then sets every chip's status: checked if its
     * tag is already present, otherwise disabled when appending it would push the text past 15
     * characters. The appended length counts one comma only when text exists: with 9 characters
     * typed, an 8-character tag needs 9 + 1 + 8 = 18, so it is disabled; with an empty box it
     * needs just 8.
     */
    private void refreshRemarkState() {
        remarkText = searchEdit.getText().toString().trim();
        String[] cacheList = getSplitRemarks();
        int length = remarkText.length();
        if (remarkViews != null) {
            for (WaitForOrderRemarkView remarkView : remarkViews) {
                String remark = remarkView.getRemarkString();
                if (containsRemark(cacheList, remark)) {
                    remarkView.setStatus(Status.BUTTON_CHECKED);
                } else {
                    int sLength = 0;
                    if (length > 0) {
                        sLength = length + 1;
                    }
                    int totalLength = sLength + remarkView.getRemarkString().length();
                    if (totalLength > 15) {
                        remarkView.setStatus(Status.BUTTON_DISABLE);
                    } else {
                        remarkView.setStatus(Status.BUTTON_ENABLE);
                    }
                }
            }
        }
        // In send mode the button is enabled only while at least one non-empty remark exists; in
        // result mode it stays enabled as set in initViews.
        if (!orderStatus) {
            if (cacheList.length > 0) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }

    /**
     * Creates one chip per bean and lays them out in the grid; the refresh at the end gives chips
     * their first status, since earlier refreshes ran before chips existed. Does nothing when
     * there are no beans, leaving remarkViews null.
     */
    private void buildRemarkViews() {
        ArrayList<RemarkBean> remarkBeans = remarkData.getRemarkBeans();
        if (remarkBeans == null) {
            return;
        }
        if (remarkBeans.size() == 0) return;
        int size = remarkBeans.size();
        remarkViews = new WaitForOrderRemarkView[size];
        for (int i = 0; i < size; i++) {
            WaitForOrderRemarkView remarkView = new WaitForOrderRemarkView(getAttachedActivity());
            RemarkBean remarkBean = remarkBeans.get(i);
            remarkView.setup(screenWidth, remarkBean, this);
            remarkViews[i] = remarkView;
        }
        remarkGrid.setItemViews(remarkViews);
        refreshRemarkState();
    }

    /**
     * Joins, in text order, the remarks that match no server hot tag, so typed text and user-saved
     * input tags both count as custom. With server tags A and B and text "A,x,B", returns "x";
     * duplicates are kept.
     */
    private String getCustomRemarks() {
        // 拼接备注
        String remarks = "";
        if (!TextUtils.isEmpty(remarkText)) {
            String[] cacheList = getSplitRemarks();
            List<HotTag> serverTagList = GetRemarkTagsUtils.getServerHotTagItems();
            for (String remark : cacheList) {
                boolean contains = false;
                for (HotTag r : serverTagList) {
                    if (remark.equals(r.getRemark())) contains = true;
                }
                if (!contains) {
                    if (!remarks.equals("")) remarks += ",";
                    remarks += remark;
                }
            }
        }
        return remarks;
    }

    /**
     * The complement of getCustomRemarks: joins only remarks equal to a server hot tag, giving
     * "A,B" for the same example.
     */
    private String getHotRemarks() {
        // 拼接备注
        String remarks = "";
        if (!TextUtils.isEmpty(remarkText)) {
            String[] cacheList = getSplitRemarks();
            List<HotTag> serverTagList = GetRemarkTagsUtils.getServerHotTagItems();
            for (String remark : cacheList) {
                boolean contains = false;
                for (HotTag r : serverTagList) {
                    if (remark.equals(r.getRemark())) contains = true;
                }
                if (contains) {
                    if (!remarks.equals("")) remarks += ",";
                    remarks += remark;
                }
            }
        }
        return remarks;
    }

    /**
     * Hides the keyboard, partitions the remarks, and saves any custom text as one new input hot
     * tag, whole, so "x,y" becomes a single tag. That save happens before either branch, so it
     * stays even if the request below fails.
     */
    private void submitRemark() {
        hideSoftInput();
        final String hotTagRemarks = getHotRemarks();
        final String customRemarks = getCustomRemarks();

        if (!TextUtils.isEmpty(customRemarks)) {
            ArrayList<HotTag> inputList = GetRemarkTagsUtils.getInputHotTagItems();
            HotTag newHotTag = new HotTag();
            newHotTag.setRemark(customRemarks);
            inputList.add(newHotTag);
            GetRemarkTagsUtils.saveInputHotTags(inputList.toArray(new HotTag[inputList.size()]));
        }
        // Result mode: extras are added only when non-empty, so the caller finds key_remark or
        // key_input absent rather than empty.
        if (orderStatus) {// 代表标签页 来取消该页面
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(hotTagRemarks)) intent.putExtra("key_remark", hotTagRemarks);
            if (!TextUtils.isEmpty(customRemarks)) intent.putExtra("key_input", customRemarks);
            setResult(Activity.RESULT_OK, intent);
            navigateBack();
        } else {
            // Send mode: the request carries orderId and the session user's pid; the progress
            // dialog shown here is dismissed in both callbacks.
            AddRemarkRequest request = new AddRemarkRequest();
            request.setOid(orderId);
            UserSession session = (UserSession) BridgeFactory.getBridge("com.selnoren.taxi.passenger.USER_SESSION");
            String pid = session.getUser().getPid();
            request.setPid(pid);
            showProgressDialog(getString(R.string.sending_remark), false);
            if (!TextUtils.isEmpty(hotTagRemarks)) request.setRemark(hotTagRemarks);
            if (!TextUtils.isEmpty(customRemarks)) request.setCustomremark(customRemarks);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(RemarkFragment.class.getSimpleName(), request, new KDHttpManager.KDHttpListener<ResponseBean>() {
                @Override
                public void onResult(ResponseBean responseBean) {
                    dismissProgressDialog();
                    // A null response only dismisses the dialog, with no message and the page left
                    // open.
                    if (responseBean == null) {
                        return;
                    }
                    switch (responseBean.getCode()) {
                        // Success writes the sent strings into the stored order and returns
                        // RESULT_OK; if the order is no longer stored the page just closes, with
                        // no toast or result.
                        case 0:
                            TaxiOrder order = orderDao.load(orderId);
                            if (order == null) {
                                navigateBack();
                            } else {
                                order.setServerRemark(hotTagRemarks);
                                order.setInputRemark(customRemarks);
                                orderDao.insertOrReplace(order);
                                ToastUtils.showToast(getAttachedActivity(), R.string.special_car_order_evaluation_success);
                                setResult(Activity.RESULT_OK, null);
                                navigateBack();
                            }
                            break;
                        // These two codes show the server's own message; any other code shows the
                        // generic failure text, and in both cases the page stays open.
                        case 3033:
                        case 10000:
                            ToastUtils.showToast(getAttachedActivity(), responseBean.getMsg());
                            break;
                        default:
                            ToastUtils.showToast(getAttachedActivity(), R.string.special_car_order_evaluation_failure);
                            break;
                    }

                }

                @Override
                public void onError(int errorCode) {
                    dismissProgressDialog();
                    ToastUtils.showToast(getAttachedActivity(), R.string.special_car_order_evaluation_failure);
                }

            }, ResponseBean.class);
        }
    }

    @Override
    public void onCheckChanged(boolean isChecked, WaitForOrderRemarkView remarkView) {
        PLog.e("morning", "remarkViewStatusChanged" + isChecked);
        String tagStr = remarkView.getRemarkString();
        if (tagStr != null) {
            String str = searchEdit.getText().toString().trim();
            if (isChecked) {
                if (!TextUtils.isEmpty(str)) {
                    searchEdit.setText(str + "," + tagStr);
                } else {
                    searchEdit.setText(tagStr);
                }
                // 将光标移到最后
                searchEdit.setSelection(searchEdit.getText().length());
            } else {
                str = str.replaceAll("，", ",");
                String[] strs = str.split(",");
                String newStr = "";

                for (String newTagStr : strs) {
                    if (!newTagStr.trim().equals(tagStr)) {
                        if (!newStr.equals("")) newStr += ",";
                        newStr += newTagStr;
                    }
                }
                searchEdit.setText(newStr);
            }
            // setText already triggers the watcher's refresh; this call runs it again on the final
            // text.
            refreshRemarkState();
        }
    }

}
