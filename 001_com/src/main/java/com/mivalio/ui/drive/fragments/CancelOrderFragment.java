/*
 * Lets a passenger pick a reason and cancel an active drive order, then reports the outcome to the
 * caller as a fragment result. Once the view exists it asks CancelManager for the reasons for the
 * scene given in the arguments. The CancelReasonEvent reply fills a SingleSelectionList; on a
 * later resume with no list, the reasons are reposted from the preferences cache instead.
 * Confirming sends the chosen reason, or the typed text for item id 100, through
 * CancelManager.cancelOrder. The CancelEvent reply either closes the screen at once or, when a fee
 * is due, requests an order update whose OrderUpdateEvent returns the order id. Two progress
 * dialogs are used: the base-class one for loading reasons and order updates, and a private one
 * for the cancel request.
 */
package com.mivalio.ui.drive.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.managers.CancelManager;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.CancelEvent;
import com.mivalio.bridge.eventbus.drive.CancelReasonEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.response.CancelReason;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;
import com.mivalio.ui.drive.fragments.orderstate.DriveOrderStateBaseFragment;
import com.mivalio.ui.drive.widgets.SingleSelectionList;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CancelOrderFragment extends DriveOrderStateBaseFragment implements View.OnClickListener {

    private CancelManager cancelManager;

    private TextView titleLeftButton;

    private View confirmButton;

    /**
     * Scene code from "extra_scene". Values 1, 2 and 3 pick the default driver status text, and
     * the code is appended to the cache key for the reasons.
     */
    private int scene;

    private ImageView emotionalImage;

    private SingleSelectionList selectionList;

    private EditText reasonInput;

    private TextView driverStatusText;

    private ScrollView scrollView;

    /**
     * Set only by the selection listener. handleCancelAction(false) reads its name and id, so
     * confirm must not be reachable before a selection.
     */
    private CancelReason.Item selectedReason;

    /**
     * Starts from "waiting_fee" and is replaced by the fee of a byDriver CancelEvent. It is only
     * compared with zero, to pick the analytics event on back.
     */
    private double waitingFee;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            scene = bundle.getInt("extra_scene");
            waitingFee = bundle.getDouble("waiting_fee");
        }
        cancelManager = new CancelManager();
        OrderStateManager.getInstance().registerOrderStateListener(CancelOrderFragment.class.getName(), this);

    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> destinationClass) {
        super.onPaused(destinationClass);
        OrderStateManager.getInstance().unregisterOrderStateListener(CancelOrderFragment.class.getName());
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> sourceClass) {
        super.onResumed(sourceClass);
        OrderStateManager.getInstance().registerOrderStateListener(CancelOrderFragment.class.getName(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page view is reported each time the view is inflated.
        KDUTManager.sendPageView("Drive_Cancel_Order");
        return inflater.inflate(R.layout.fragment_cancel_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Reasons are requested after bindViews so the event handler finds driverStatusText and
        // selectionList already assigned.
        requestCancelReasons();
    }

    private void bindViews(View view) {
        titleLeftButton = (TextView) view.findViewById(R.id.titlebarLeftButton);
        titleLeftButton.setText(null);
        titleLeftButton.setOnClickListener(this);

        TextView titleTv = (TextView) view.findViewById(R.id.titlebarTV);
        titleTv.setText(R.string.cancel_order);

        confirmButton = view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        emotionalImage = (ImageView) view.findViewById(R.id.cancel_order_emotional);
        selectionList = (SingleSelectionList) view.findViewById(R.id.selection_list);

        reasonInput = (EditText) view.findViewById(R.id.input);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // Confirm is enabled only while the input holds non-whitespace text. This covers the
        // typed-reason case; other reasons enable confirm from the selection listener.
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable!=null&&!"".equals(editable.toString().trim())){
                    confirmButton.setEnabled(true);
                }else{
                    confirmButton.setEnabled(false);
                }
            }
        });

        reasonInput.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stops the input's parent from intercepting the gesture so the input can scroll
                // its own text. Returning false still lets the EditText handle the event.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Looked up through findViewInRoot rather than in the inflated fragment view.
        driverStatusText = (TextView) findViewInRoot(R.id.driver_status);
    }

    private void requestCancelReasons() {
        // This is the base-class dialog, closed by dismissProgressDialog(). The cancel request
        // uses the private dialog closed by dismissCancelProgressDialog().
        showProgressDialog(getString(R.string.default_load_text));
        cancelManager.requestCancelReasons(scene);
    }

    /**
     * 处理取消事件
     * @param event
     */
    public void onEventMainThread(CancelEvent event){
        // The cancel dialog is closed first, whatever the outcome.
        dismissCancelProgressDialog();
        if (event.byDriver){
            PLog.logDebug("CancelOrderFragment", "handle CancelEvent waitFee:" + event.fee);
            ToastUtils.showToast(getAttachedActivity(), R.string.drive_cancel_order);

            // A positive fee keeps the screen open and requests an order state update tagged
            // "CancelOrderFragment", which the OrderUpdateEvent handler matches. With a fee of 0
            // or less, the active order state is set to CANCEL and the screen closes with
            // RESULT_OK and no data.
            if (event.fee>0){
                waitingFee = event.fee;
                //收费
                cancelManager.updateOrderState("CancelOrderFragment");
                KDUTManager.sendEvent("dlh");
            }else{
                //需要清除最后的订单状态
                OrderInfoManager.getInstance().updateActiveOrderState(OrderState.CANCEL.code);
                setResult(Activity.RESULT_OK, null);
                navigateBack();
                KDUTManager.sendEvent("dlg");
            }
        }else{
            //显示服务器给的错误
            DriveError error = event.driveError;
            if (error != null) {
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null.
                ToastUtils.showToast(getAttachedActivity(), "" + error.getMsg());
            }else{
                ToastUtils.showToast(getAttachedActivity(), R.string.fail_to_cancel);
            }
        }
    }

    @Override
    public void onEventMainThread(OrderUpdateEvent event){
        // Closes the base-class dialog on every order update, including updates not tagged for
        // this fragment.
        dismissProgressDialog();
        // Only a tagged update whose order has totalFee above zero closes the screen, returning
        // RESULT_OK with the order id under "oid". A tagged update with zero fee leaves the screen
        // open.
        if (event.action!=null&&event.action.equals("CancelOrderFragment")){
            if (event.order!=null&&event.order.totalFee>0){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong("oid", event.order.orderId);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);
                navigateBack();
            }

        }
    }

    public void onEventMainThread(CancelReasonEvent event) {
        dismissProgressDialog();
        // A null or empty list only dismisses the dialog and changes no views.
        if (event.items == null || event.items.length == 0){
            return;
        }
        driverStatusText.setVisibility(View.VISIBLE);

        // A server remark takes precedence. Otherwise the scene picks a default text, and a scene
        // outside 1 to 3 leaves the text as laid out.
        if (TextUtils.isEmpty(event.remark)){
            switch (scene) {
                case 1:
                    driverStatusText.setText(R.string.driver_coming_cancel);
                    break;
                case 2:
                    driverStatusText.setText(R.string.driver_waiting_cancel);
                    break;
                case 3:
                    driverStatusText.setText(R.string.driver_waiting_cancel_with_fee);
                    break;

            }
        }else{
            driverStatusText.setText(event.remark);
        }

        showCancelReasons(event.items);

        emotionalImage.setVisibility(View.VISIBLE);

        // Posted so the scroll to the top runs after the new list has been laid out.
        scrollView.post(new Runnable(){
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        });
    }

    /**
     * Becomes false after the first onResume, so the cache fallback runs only on later resumes.
     */
    private boolean initialResume = true;

    @Override
    public void onResume(){
        super.onResume();

        // On a later resume with no adapter set, the cache entry "cancelReason" + scene (for scene
        // 2, "cancelReason2") is reposted as a CancelReasonEvent with an empty remark. A missing
        // entry posts a null list, which the handler ignores apart from dismissing the dialog.
        if (selectionList.getAdapter()==null&&!initialResume) {
            //当前没有任何的数据,从缓存里面读取
            KDPreferenceManager kdPreferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            CancelReason reasons = kdPreferenceManager.getKDPreferenceDrive().getCancelReason("cancelReason" + scene);
            if (reasons != null) {
                EventManager.getDefault().post(new CancelReasonEvent(reasons.reasons,""));
            } else {
                EventManager.getDefault().post(new CancelReasonEvent(null,""));
            }
        }

        initialResume = false;
    }

    private void showCancelReasons(CancelReason.Item[] items) {
        SingleSelectionList.Adapter<CancelReason.Item> adapter = new SingleSelectionList.Adapter<CancelReason.Item>(getActivity()) {
            @Override
            public String getDisplayText(CancelReason.Item item) {
                return item.name;
            }
        };
        // Copies the array into a new ArrayList rather than passing the fixed-size Arrays.asList
        // view.
        List<CancelReason.Item> list = new ArrayList<CancelReason.Item>();
        list.addAll(Arrays.asList(items));
        adapter.setList(list);
        selectionList.setAdapter(adapter);
        selectionList.setOnSelectListener(new SingleSelectionList.OnSelectListener<CancelReason.Item>() {
            @Override
            public void onSelect(int id, CancelReason.Item item) {
                selectedReason = item;
                PLog.logDebug("CancelOrderFragment", "on select : " + id + " action : " + item.id);
                // Item id 100 shows the free-text input and ties confirm to its content. Any other
                // item enables confirm at once and hides the input, but leaves any typed text in
                // it.
                if (item.id == 100) {
                    // 其他原因
                    reasonInput.setVisibility(View.VISIBLE);
                    reasonInput.requestFocus();
                    reasonInput.requestFocusFromTouch();
                    if ( reasonInput.getText()!=null){
                        confirmButton.setEnabled(!TextUtils.isEmpty( reasonInput.getText().toString().trim()));
                    }else{
                        confirmButton.setEnabled(false);
                    }
                } else {
                    confirmButton.setEnabled(true);
                    reasonInput.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Title-bar back closes with RESULT_CANCELED, then sends an analytics event chosen by
        // order state. ACCEPT sends "dla"; ARRIVE sends "dlc" when waitingFee is above zero and
        // "dlb" otherwise; other states send nothing.
        if (v == titleLeftButton) {
            handleCancelAction(true);
            switch(OrderStateManager.getInstance().getCurrentState()) {
                case ACCEPT:
                    KDUTManager.sendEvent("dla");
                    break;
                case ARRIVE:
                    //分2种情况，一种没有费用，一种是有费用的
                    if (waitingFee > 0) {
                        KDUTManager.sendEvent("dlc");
                    }else{
                        KDUTManager.sendEvent("dlb");
                    }
                    break;
            }
        } else if (v == confirmButton) {
            handleCancelAction(false);
        }
    }

    @Override
    public void onResult(int fragmentIntentRequestCode, int resultCode, Intent data) {
        super.onResult(fragmentIntentRequestCode, resultCode, data);
        // RESULT_OK from request code 1 submits the cancel exactly as confirm does.
        if (fragmentIntentRequestCode == 1 && resultCode == Activity.RESULT_OK) {
           handleCancelAction(false);
        }
    }

    /**
     * With backPress it closes with RESULT_CANCELED and a slide-out animation. Otherwise it
     * submits the selected item with 1 as the last argument, passing the item name or, for id 100,
     * the typed text untrimmed.
     */
    private void handleCancelAction(boolean backPress) {
        if (backPress){
            setResult(Activity.RESULT_CANCELED,null);
            navigateBackWithAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out));
        } else {
            String action = selectedReason.name;
            if (selectedReason.id == 100){
                action =reasonInput.getText().toString();
                KDUTManager.sendEvent("dld");
            }
            // The private dialog stays up until a CancelEvent or onJump dismisses it.
            showCancelProgressDialog();
            cancelManager.cancelOrder(selectedReason, action, 1);
        }
    }

    @Override
    public void navigateBack() {

        // The soft keyboard is hidden before leaving so it does not stay over the previous screen.
        hideSoftInput();

        super.navigateBack();
    }

    @Override
    public void onJump() {
        // Closes the cancel dialog before navigating back.
        dismissCancelProgressDialog();

        navigateBack();
    }

    @Override
    public boolean shouldBlockClick() {
        // System back takes the title-bar back path and returns true after handling it.
        handleCancelAction(true);
        return  true;
    }

    /**
     * Created on the first cancel request and reused for later ones.
     */
    private CustomProgressDialog progressDialog;

    /**
     * dismiss() keeps the instance so showCancelProgressDialog() can show it again.
     */
    private void dismissCancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showCancelProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.drive_cancel_message));
        }
        if ( !progressDialog.isShowing() ) {
            progressDialog.show();
        }
    }
}
