/*
 * Lets a passenger write a complaint about the active order and send it. Views are looked up once
 * the view exists, then listeners are attached. A text watcher keeps the text at 200 characters or
 * fewer and enables the confirm button once the trimmed text reaches 5 characters. Confirm builds
 * a ComplaintRequest from the active order and the text and sends it through the HTTP bridge. A
 * non-null result opens a finish dialog whose click leaves the screen, while an error shows a
 * toast and keeps the text.
 */
package com.mivalio.ui.drive.fragments.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.utils.JacksonUtils;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.ComplaintRequest;
import com.mivalio.bridge.http.drive.response.ComplaintResult;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.ComplaintFinishDialog;

public class DriveComplaintFragment extends KDBasePublishFragment implements View.OnClickListener {
    
    private ImageView backButton;
    
    private EditText complaintText;
    
    /**
     * Formatted once in initListeners and reused for every over-limit toast.
     */
    private String exceedMaxHint;
    
    private Button confirmButton;
    
    /**
     * Created once in initViews; its click listener is attached only after a successful send.
     */
    private ComplaintFinishDialog finishDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and returned, so the fragment framework attaches the view to
        // the container.
        return LayoutInflater.from(getAttachedActivity()).inflate(R.layout.drive_complaint_fragment, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initListeners uses the fields that initViews assigns.
        initViews();
        initListeners();
    }
    
    @Override
    public void onAttach(Activity activity) {
        Window window = activity.getWindow();
        // Set on the host window before attaching: the keyboard starts hidden and the window
        // resizes when it opens, though initListeners then opens it for the text field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onAttach(activity);
    }
    
    private void initViews() {
        // 标题栏
        RelativeLayout titleBar = (RelativeLayout)findView(R.id.drive_complaint_title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        backButton = (ImageView)titleBar.findViewById(R.id.titlebarLeftButton);
        TextView title = (TextView)titleBar.findViewById(R.id.titlebarTV);
        title.setText(R.string.drive_remark_complain);
        
        complaintText = (EditText)findView(R.id.drive_complaint_text);
        confirmButton = (Button)findView(R.id.drive_complaint_confirm_button);
        
        finishDialog = new ComplaintFinishDialog(getActivity(), R.style.custom_dialog, true);
    }
    
    private void initListeners() {
        backButton.setOnClickListener(this);
        
        // Uses the same 200 limit that the watcher enforces, so the message matches the cut.
        exceedMaxHint = getString(R.string.drive_complaint_text_exceed_max, Integer.valueOf(200));
        
        complaintText.requestFocus();
        showSoftInput(complaintText);
        complaintText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = complaintText.getText();
                int length = editable.length();
                // Example: pasting that gives 205 characters with the cursor at 205 shows the
                // toast, keeps the first 200 characters and moves the cursor to 200.
                if (length > 200) {
                    ToastUtils.showToast(getAttachedActivity(), exceedMaxHint);
                    int selectEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // 新字符串
                    String newStr = str.substring(0, 200);
                    // setText runs this watcher again, but the new length is 200, so that nested
                    // call does nothing and the recursion stops.
                    complaintText.setText(newStr);
                    editable = complaintText.getText();
                    
                    // 新字符串的长度
                    int newLen = editable.length();
                    // 旧光标位置超过字符串长度
                    if (selectEndIndex > newLen) {
                        selectEndIndex = editable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, selectEndIndex);
                    
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                s.toString();
                // Collapses any selected range onto its end before the button state is checked.
                complaintText.setSelection(complaintText.getSelectionEnd());
                updateConfirmState();
            }
        });
        confirmButton.setOnClickListener(this);
    }
    
    private void updateConfirmState() {
        // Trimmed, so padding does not count: "  abcd " has 4 characters and leaves the button
        // disabled.
        String text = complaintText.getText().toString().trim();
        if (null == text || text.length() < 5) {
            confirmButton.setEnabled(false);
        }
        if (text.length() >= 5) {
            confirmButton.setEnabled(true);
        }
    }
    
    private void submitComplaint() {
        ComplaintRequest request = new ComplaintRequest();
        // Precondition: an active order must exist, because its fields are read without a check.
        Order activeOrder = OrderInfoManager.getInstance().getActiveOrder();
        request.oid = activeOrder.orderId;
        request.pid = activeOrder.passengerId;
        request.context = complaintText.getText().toString().trim();
        // Both flags are sent as fixed values.
        request.type = 0;
        request.needCancel = 0;
        PLog.logDebug("test", "request:" + JacksonUtils.toJson(request));
        // Both onResult and onError dismiss this dialog.
        showProgressDialog(getString(R.string.drive_complaint_sending), false);
        ((KDHttpManager)BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send("DriveComplaintFragment", request,
                new KDHttpManager.KDHttpListener<ComplaintResult>() {
                    
                    @Override
                    public void onResult(ComplaintResult response) {
                        dismissProgressDialog();
                        // A null response only closes the progress dialog and leaves the user on
                        // this screen with no message.
                        if (null != response) {
                            dismissProgressDialog();
                            finishDialog.show();
                            // The listener is set after show, and a click both closes the dialog
                            // and leaves the screen.
                            finishDialog.setOnClickLisener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    finishDialog.dismiss();
                                    navigateBack();
                                }
                            });
                        }
                    }
                    
                    @Override
                    public void onError(int code) {
                        // The typed text stays, so the user can press confirm again.
                        dismissProgressDialog();
                        ToastUtils.showToastRes(getAttachedActivity(), R.string.drive_complaint_failed);
                    }
                }, ComplaintResult.class);
    }
    
    @Override
    public void onClick(View view) {
        // These checks are separate, but a view matches at most one of them.
        if (backButton == view) {
            GardeviaUploader.onEvent("TGd");
            hideSoftInput();
            navigateBack();
        }
        
        if (confirmButton == view) {
            submitComplaint();
        }
    }
    
}
