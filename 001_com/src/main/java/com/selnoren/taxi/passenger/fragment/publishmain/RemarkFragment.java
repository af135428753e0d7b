/*
 * Lets a passenger attach a short remark to an order. The remark is built from hot tags, free text
 * and an optional car-pooling seat count, all sharing one MAX_REMARK_LENGTH budget. setRemarkData
 * must be called before the view is created, because initListeners and initRemarkViews read
 * remarkData; onViewCreated then wires the views, listeners and tag views in that order. Tag
 * clicks arrive through remarkViewStatusChanged and typing through the text watcher; both feed
 * selectedRemarks and the text into updateRemarkLimits, which enables or disables tags, resizes
 * the input filter and toggles the confirm button. Confirm sends the remark over HTTP, and a
 * success reply in onHttpResponse saves the choices into remarkData and pops the screen with the
 * final remark in a Bundle.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;
import com.selnoren.taxi.passenger.domain.RemarkFragmentData;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.CompliantItemUtils;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.mivalio.bridge.util.KeyboardUtils;
import com.selnoren.taxi.passenger.view.WaitForOrderRemarkView;
import com.selnoren.taxi.passenger.view.evaluation.AutoFitContainer;

import java.util.ArrayList;

public class RemarkFragment extends BaseScreenFragment implements View.OnClickListener, WaitForOrderRemarkView.RemarkViewCheckChangeListener {
    PublishTransactionListener transactionListener;
    private LinearLayout rootView;
    private ImageButton backButton;
    private RelativeLayout carPoolingLayout;
    private LinearLayout carPoolingOne,carPoolingTwo,carPoolingThree;

    RelativeLayout manualInputLayout;
    private RelativeLayout fakeManualInputLayout;
    private TextView manualInputTextView;
    EditText searchKeywords;
    TextView fakeSearchKeywords;
    CheckBox inputLeftCheckBox,fakeInputLeftCheckBox;
    /**
     * One view per RemarkBean, in the same order as remarkData's bean list; it stays null when
     * there are no tags, and each use checks for that.
     */
    private WaitForOrderRemarkView[] remarkViews;
    private AutoFitContainer complaintGrid;

    private Button confirmButton;
    ImageButton clearKeywordsButton;
    /**
     * Chosen tag texts, each followed by one space, e.g. "A C " after picking A and C; its full
     * length, trailing space included, counts toward the limit.
     */
    private String selectedRemarks="";
    private String orderId;
    public static final String REMARK_EXTRA_KEY = "remark";
    private RemarkFragmentData remarkData;
    private int screenWidth;

    /**
     * Shared character budget for the selected tags, one separator and the typed text;
     * updateRemarkLimits shows how each part is counted.
     */
    private static final int MAX_REMARK_LENGTH = 15;
    LinearLayout beforeClickLayout;
    LinearLayout afterClickLayout;
    private CheckBox afterClickCheckBox;
    private TextView afterClickTextView;
    LinearLayout inputLayout;

    /**
     * Seat count from the car-pooling buttons: 1, 2 or 3 while selected, and reset to 0 on
     * deselect; it is sent with every remark report.
     */
    private int carPoolingNum = 0;
    private boolean carPoolingSelected=false;

    // When set, the next car pooling layout switch happens without animation
    private boolean instantSwitch = false;

    public RemarkFragment(FragmentManager fm) {
        super(fm);
    }

    public void setPublishTransactionListener(PublishTransactionListener publishListener) {
        this.publishListener = publishListener;
    }

    public void setOid(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Fills in tag beans from CompliantItemUtils' hot tags only when the data has none, so beans
     * kept from an earlier visit keep their selected and enabled state. With no hot tags the list
     * stays null and no tag views are built.
     */
    public void setRemarkData(RemarkFragmentData remarkData) {
        PLog.debug("morning", "onViewCreated is called");
        this.remarkData = remarkData;
        if (this.remarkData.getRemarkBeans() == null) {
            ArrayList<RemarkBean> remarkArrayList = new ArrayList<RemarkBean>();
            ArrayList<HotTagsResponseBean.HotTag> hotTags=CompliantItemUtils.getHotTags();
            if(hotTags!=null&&hotTags.size()>0){
                for (HotTagsResponseBean.HotTag tag : hotTags) {
                    RemarkBean remarkBean = new RemarkBean();
                    remarkBean.setRemark(tag.getRemark());
                    remarkBean.setSelected(false);
                    remarkBean.setEnable(true);
                    remarkArrayList.add(remarkBean);
                }
                this.remarkData.setRemarkBeans(remarkArrayList);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.older_remark_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Makes the window resize for the keyboard instead of panning it, and keeps the keyboard
        // hidden when the screen opens; onDetach sets the mode back to hidden only.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onAttach(activity);
    }

    /**
     * Order matters here: initListeners reads remarkData and sets screenWidth, and initRemarkViews
     * uses both, so it has to run last.
     */
    @Override
    public void onViewCreated() {
        registerPushReceiver();
        initViews();
        initListeners();
        initRemarkViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getHostActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Closes this screen when the order is accepted or its remark expires, and ignores other
     * actions. It is registered on the application context in onViewCreated and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver pushReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onValidReceive(Context context, Intent intent) {
            PLog.debug("com_selnoren_taxi", "mServiceReceiver receive broadCast" + intent.getAction());
            String action = intent.getAction();
            if (!"PUSH_ACCEPT".equals(action) && !"PUSH_EXPIRED_REMARK".equals(action)) {
                return;
            }
            dismissProgressDialog();
            hideSoftKeyboard();
            publishListener.getPublishFragmentsManager().popFragment();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().getApplicationContext().unregisterReceiver(pushReceiver);
    }
    private void registerPushReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("PUSH_ACCEPT");
        filter.addAction("PUSH_EXPIRED_REMARK");
        BroadcastUtil.registerReceiver(App.getInstance().getApplicationContext(), this.pushReceiver, filter);
    }

    @Override
    public void onHttpResponse(int requestId, String result) {
        if (isAdded()) {
            // Only request 60051, the remark report, is handled, and only while the fragment is
            // added. The dialog is dismissed for any reply; code 0 saves and leaves, code 10000
            // shows the server message, and any other code leaves the screen open.
            switch (requestId) {

                case 60051:
                     dismissProgressDialog();
                     ResponseBean responseBean=JsonUtil.fromJson(result, ResponseBean.class);
                     if(responseBean!=null){
                        if(responseBean.getCode()==0){
                            // The final remark puts the tags first, e.g. tags "A C " and text "hi"
                            // give "A C hi" once trimmed; with no text it is just the tags.
                            String tempInputRemark=searchKeywords.getText().toString().trim();
                            String inputRemark="";
                            if (!TextUtils.isEmpty(tempInputRemark)) {
                                inputRemark=selectedRemarks.trim() + " " + tempInputRemark;
                            }else{
                                inputRemark=selectedRemarks;
                            }
                            PLog.debug("morning", "备注发送成功 最终的备注为"+inputRemark.trim());
                            // Writes the choices back into remarkData, so a later visit restores
                            // car pooling, the typed text and each tag's state.
                            remarkData.setCarPoolingSelected(carPoolingSelected);
                            remarkData.setCarPoolingNum(carPoolingNum);
                            if (!TextUtils.isEmpty(tempInputRemark)) {
                                remarkData.setInputRemarkSelected(true);
                                remarkData.setInputRemarkValue(tempInputRemark);
                            }else{
                                remarkData.setInputRemarkSelected(false);
                                remarkData.setInputRemarkValue("");
                            }
                            ArrayList<RemarkBean> beans = remarkData.getRemarkBeans();
                            if (remarkViews != null) {
                                for (int i = 0; i < remarkViews.length; i++) {
                                    WaitForOrderRemarkView temp = remarkViews[i];
                                    // beans.get(i) relies on remarkViews having been built
                                    // one-to-one from this same list in initRemarkViews. A tag is
                                    // saved as enabled only when its view is in the enabled state,
                                    // so checked and disabled tags both save enabled as false.
                                    RemarkBean bean = beans.get(i);
                                    bean.setSelected(temp.getRemarkStatus() == WaitForOrderRemarkView.Status.BUTTON_CHECKED);
                                    bean.setEnable(temp.getRemarkStatus() == WaitForOrderRemarkView.Status.BUTTON_ENABLE);
                                }
                            }

                             Bundle bundle = new Bundle();
                             // With car pooling on, the returned remark is the
                             // remark_fragment_car_pooling_after_click text formatted with
                             // carPoolingNum, then a space and the trimmed remark.
                             if(carPoolingSelected){
                                 bundle.putString(REMARK_EXTRA_KEY, String.format(getString(R.string.remark_fragment_car_pooling_after_click), carPoolingNum)+" "+inputRemark.trim());
                             }else{
                                 bundle.putString(REMARK_EXTRA_KEY, inputRemark.trim());
                             }
                             hideSoftKeyboard();
                             // REMARK_EXTRA_KEY in this Bundle carries the final remark back to
                             // the previous screen.
                             publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
                         }else if (responseBean.getCode() == 10000) {
                             ToastUtils.showToastText(getHostActivity(),responseBean.getMsg());
                        }
                     }
                     break;
                default:
                     break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the text also fires the text watcher. Its updateRemarkLimits call can turn
        // confirm back on when tags or car pooling are still chosen.
        if (clearKeywordsButton == v) {
            KDUTManager.trackEvent("TFh");
            clearKeywordsButton.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            searchKeywords.setText(null);
        } else if (confirmButton == v) {
              GardeviaUploader.sendEvent("TGe");
              KDUTManager.trackEvent("TFi");
              submitRemark();
        } else if (backButton == v) {
            GardeviaUploader.sendEvent("TGd");
            KDUTManager.trackEvent("TFa");
            hideSoftKeyboard();
            // Back first collapses the expanded text input to the tag view; it leaves the screen
            // only when the input is already collapsed.
            if(manualInputLayout.getVisibility()==View.VISIBLE){
                KDUTManager.trackEvent("TFg");
                manualInputLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
            }else {
                publishListener.getPublishFragmentsManager().popFragment();
            }
        }else if(carPoolingOne==v){
             // Each seat button records its count and marks car pooling selected. The layout
             // switch is animated, because instantSwitch was already cleared by the first update
             // in initListeners.
             carPoolingNum=1;
             carPoolingSelected=true;
             KDUTManager.trackEvent("TFb");
             updateCarPoolingState();
        }else if(carPoolingTwo==v){
             carPoolingNum=2;
             carPoolingSelected=true;
             KDUTManager.trackEvent("TFb");
             updateCarPoolingState();
        }else if(carPoolingThree==v){
             carPoolingNum=3;
             carPoolingSelected=true;
             KDUTManager.trackEvent("TFb");
             updateCarPoolingState();
        }else if(afterClickLayout==v||afterClickCheckBox==v){
            // The selected layout and its check box both turn car pooling off; a click while it is
            // already off does nothing.
            if(carPoolingSelected){
                  carPoolingSelected=false;
                  KDUTManager.trackEvent("TFc");
                  updateCarPoolingState();
            }
        }else if(fakeManualInputLayout==v || fakeSearchKeywords==v){
            PLog.debug("morning", "mFakeManualInputLayout　is clicked");
            KDUTManager.trackEvent("TFf");
            // The collapsed preview row opens the full input. The tag area becomes INVISIBLE, so
            // it keeps its space, and the keyboard opens on the real text field.
            inputLayout.setVisibility(View.INVISIBLE);
            manualInputLayout.setVisibility(View.VISIBLE);
            showSofyKeyboard(searchKeywords);
        }
    }

    @Override
    public boolean onKeyBackPress() {
        // Returning true consumes the back key while collapsing the input, so the screen is not
        // popped.
        if(manualInputLayout.getVisibility()==View.VISIBLE){
            KDUTManager.trackEvent("TFg");
            manualInputLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            return true;
        }else{
            return super.onKeyBackPress();
        }
    }

    public void requestInputFocus() {
        // Posting to the UI handler makes the focus and keyboard request run later from the
        // handler's queue, not inside the caller's callback.
        getUiHandler().post(new Runnable() {

            public void run() {
                searchKeywords.requestFocus();
                searchKeywords.requestFocusFromTouch();
                KeyboardUtils.showSoftInput(searchKeywords, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
    /**
     * Looks up every view. Only the after-click check box and the two fake input views get click
     * listeners here; the rest are set in initListeners.
     */
    private void initViews() {
        PLog.debug("morning", "onViewCreated is called");
        rootView=findView(R.id.root_view);
        backButton=findView(R.id.bacK_button);
        carPoolingLayout=findView(R.id.car_pooling_layout);
        beforeClickLayout=findView(R.id.before_click);
        carPoolingOne=findView(R.id.car_pooling_one);
        carPoolingTwo=(LinearLayout)findView(R.id.car_pooling_two);
        carPoolingThree=(LinearLayout)findView(R.id.car_pooling_three);

        afterClickLayout=findView(R.id.after_click);
        afterClickCheckBox=findView(R.id.after_click_check_box);
        afterClickCheckBox.setOnClickListener(this);
        afterClickTextView=findView(R.id.after_click_text_view);

        complaintGrid=findView(R.id.complaint_grid);
        inputLeftCheckBox=findView(R.id.input_left_check_box);
        searchKeywords=findView(R.id.search_keywords);
        clearKeywordsButton=findView(R.id.clear_keywords);

        confirmButton=findView(R.id.confirm_button);
        inputLayout=findView(R.id.input_layout);

        fakeManualInputLayout=findView(R.id.fake_manual_input_layout);
        fakeManualInputLayout.setOnClickListener(this);
        manualInputLayout=findView(R.id.manual_input_layout);
        fakeSearchKeywords=findView(R.id.fake_search_keywords);
        fakeSearchKeywords.setOnClickListener(this);
        fakeInputLeftCheckBox=(CheckBox)findView(R.id.fake_input_left_check_box);
        // The preview check box starts unselected; the text watcher switches it to the selected
        // drawable once there is text.
        fakeInputLeftCheckBox.setBackgroundResource(com.selnoren.taxi.passenger.R.drawable.mark_normal);
        manualInputTextView=findView(R.id.manual_input_textview);
    }

    private void initListeners() {
        // A touch-down anywhere on the root hides the keyboard and collapses the expanded input.
        // Returning false lets the touch go on to child views.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyboard();
                    if(manualInputLayout.getVisibility()==View.VISIBLE){
                        KDUTManager.trackEvent("TFg");
                        manualInputLayout.setVisibility(View.GONE);
                        inputLayout.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        backButton.setOnClickListener(this);

        carPoolingOne.setOnClickListener(this);
        carPoolingTwo.setOnClickListener(this);
        carPoolingThree.setOnClickListener(this);

        // A client config value of 0 hides the car-pooling row or the hot-tag grid entirely.
        if(App.getInstance().getClientConfigManager().getCpEnable()==0){
           carPoolingLayout.setVisibility(View.GONE);
        }

        if(App.getInstance().getClientConfigManager().getHotTagsSwitch()==0){
           complaintGrid.setVisibility(View.GONE);
        }

        // Restores the saved car-pooling choice without animation. instantSwitch makes the next
        // updateCarPoolingState swap the layouts directly, and that call clears the flag.
        if(remarkData.isCarPoolingSelected()){
            PLog.debug("morning", "mRemarkFragmentData.isCarPoolingSelected()"+remarkData.isCarPoolingSelected());
            instantSwitch = true;
            carPoolingNum=remarkData.getCarPoolingNum();
            carPoolingSelected=true;
        }else{
            PLog.debug("morning", "mRemarkFragmentData.isCarPoolingSelected()"+remarkData.isCarPoolingSelected());
            instantSwitch = true;
            carPoolingSelected=false;
        }
        updateCarPoolingState();

        // screenWidth has to be set before initRemarkViews, which passes it to each tag view.
        screenWidth = ((WindowManager)getActivityContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        clearKeywordsButton.setOnClickListener(this);
        searchKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String currentStr=editable.toString();
                // Keeps the cursor at the end after each edit.
                searchKeywords.setSelection(currentStr.length());
                // Non-blank text marks both input check boxes, mirrors the text into the collapsed
                // preview and shows the clear button. Blank or whitespace-only text resets all of
                // these.
                if(!TextUtils.isEmpty(currentStr.trim())&&!"".equals(currentStr.trim())){
                    inputLeftCheckBox.setBackgroundResource(R.drawable.mark_normal_selected);
                    fakeInputLeftCheckBox.setBackgroundResource(R.drawable.mark_normal_selected);
                    fakeSearchKeywords.setText(currentStr);
                    clearKeywordsButton.setVisibility(View.VISIBLE);
                }else{
                    fakeSearchKeywords.setText("");
                    inputLeftCheckBox.setBackgroundResource(R.drawable.mark_normal);
                    fakeInputLeftCheckBox.setBackgroundResource(R.drawable.mark_normal);
                    clearKeywordsButton.setVisibility(View.GONE);
                }
                // Every edit changes usedLength, so the tag states, the input filter and the
                // confirm button are refreshed after each one.
                updateRemarkLimits();
            }
        });
        inputLeftCheckBox.setOnClickListener(this);
        inputLeftCheckBox.setBackgroundResource(R.drawable.mark_normal);
        inputLeftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the input box focuses the field and opens the keyboard; unchecking it
                // hides the keyboard.
                if (isChecked) {
                   requestInputFocus();
                } else {
                    hideSoftKeyboard();
                }
            }
        });
        // Restoring saved text goes through the watcher above, so the preview, the clear button
        // and the limits update as well.
        if (!TextUtils.isEmpty(remarkData.getInputRemarkValue())) {
            searchKeywords.setText(remarkData.getInputRemarkValue());
        }
        confirmButton.setOnClickListener(this);
        afterClickLayout.setOnClickListener(this);
    }
    /**
     * Switches between the unselected and selected car-pooling layouts, either directly when
     * instantSwitch is set or by fading one out and then fading the other in. It then refreshes
     * the limits, because car pooling alone can enable confirm.
     */
    private void updateCarPoolingState(){
        if(carPoolingSelected){
            PLog.debug("morning", "拼车被选中");
            if (instantSwitch) {
                instantSwitch =false;
                afterClickLayout.setVisibility(View.VISIBLE);
                beforeClickLayout.setVisibility(View.GONE);
            } else {
                Animation beforeClickAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fragment_alpha_out);
                beforeClickAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        beforeClickLayout.setVisibility(View.GONE);
                        afterClickLayout.setVisibility(View.VISIBLE);
                        Animation afterClickAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fragment_alpha_in);
                        afterClickLayout.startAnimation(afterClickAnimation);
                    }
                });
                beforeClickLayout.startAnimation(beforeClickAnimation);
            }
            // The label shows the seat count, so it is reset on every selection, including a
            // change from one count to another.
            afterClickTextView.setText(String.format(getString(R.string.remark_fragment_car_pooling_after_click), carPoolingNum));
            afterClickCheckBox.setButtonDrawable(R.drawable.mark_normal_selected);
            carPoolingSelected=true;
        }else{
            PLog.debug("morning", "拼车被取消选中");
            if (instantSwitch) {
                instantSwitch=false;
                beforeClickLayout.setVisibility(View.VISIBLE);
                afterClickLayout.setVisibility(View.GONE);
            } else {
                Animation afterClickAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fragment_alpha_out);
                afterClickAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        afterClickLayout.setVisibility(View.GONE);
                        beforeClickLayout.setVisibility(View.VISIBLE);
                        Animation beforeClickAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fragment_alpha_in);
                        beforeClickLayout.startAnimation(beforeClickAnimation);
                    }
                });
                afterClickLayout.startAnimation(afterClickAnimation);
            }
            // Deselecting drops the seat count, so the next report sends 0.
            carPoolingNum=0;
        }
        updateRemarkLimits();
    }
    // Recomputes how many characters are still allowed and enables or disables tags and the confirm button
    final void updateRemarkLimits() {
        // usedLength counts selectedRemarks as stored, trailing space included, plus one separator
        // and the trimmed text when there is text. For example, tags "Quiet " with text "abc" give
        // 6 + 1 + 3 = 10, "abc" alone gives 1 + 3 = 4, and the tags alone give 6.
        String text = searchKeywords.getText().toString().trim();
        int usedLength = 0;
        if (!TextUtils.isEmpty(selectedRemarks)) {
            if (!TextUtils.isEmpty(text)) {
                usedLength =  selectedRemarks.length() + 1 + text.length();
            } else {
                usedLength = selectedRemarks.length() ;
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                usedLength = 1 + text.length();
            }
        }
        PLog.debug("morning", "current text num is ===" + usedLength);
        if (remarkViews != null) {
            // Checked tags keep their state. Every other tag is disabled if adding its text would
            // pass MAX_REMARK_LENGTH, and enabled otherwise. With usedLength 10, a 6-character tag
            // is disabled (16 > 15) and a 5-character tag is enabled.
            for (WaitForOrderRemarkView v : remarkViews) {
                if (v.getRemarkStatus() != WaitForOrderRemarkView.Status.BUTTON_CHECKED) {
                    if (usedLength + v.getRemarkString().length() > MAX_REMARK_LENGTH) {
                        v.setStatus(WaitForOrderRemarkView.Status.BUTTON_DISABLE);
                    } else {
                        v.setStatus(WaitForOrderRemarkView.Status.BUTTON_ENABLE);
                    }
                }
            }
        }
        int textMaxInputNum=0;
        // With text present, the +1 gives back the separator already counted, and the filter
        // allows the current text plus the remainder. For example, usedLength 10 with "abc" allows
        // 15 - 10 + 1 = 6 more characters, so the filter is 9; "abc" alone allows 12 more, so the
        // filter is 15.
        if (!TextUtils.isEmpty(text)) {
                if (usedLength < MAX_REMARK_LENGTH) {
                    textMaxInputNum = MAX_REMARK_LENGTH - usedLength + 1;
                }else{
                    textMaxInputNum = 0;
                }
                searchKeywords.setFilters(new InputFilter[] { new InputFilter.LengthFilter(text.length() +textMaxInputNum) });
        } else {
            // With no text, the filter is simply the remaining budget: 15 with no tags, 9 with
            // tags "Quiet ", and 0 once the budget is used up.
            if (usedLength < MAX_REMARK_LENGTH) {
                textMaxInputNum = MAX_REMARK_LENGTH - usedLength;
            }else{
                textMaxInputNum = 0;
            }
            searchKeywords.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textMaxInputNum) });
        }
        // Both hints show the remaining count computed above.
        fakeSearchKeywords.setHint(String.format(getString(R.string.remark_hint_v_3_6), textMaxInputNum));
        manualInputTextView.setText(String.format(getString(R.string.remark_hint_text_view_v_3_6),textMaxInputNum));

        PLog.debug("morning", "还能输入==="+textMaxInputNum);
        // Confirm stays disabled until car pooling, non-blank text or at least one tag is chosen.
        if ((carPoolingSelected==false)&& TextUtils.isEmpty(searchKeywords.getText().toString().trim()) && TextUtils.isEmpty(selectedRemarks)) {
             confirmButton.setEnabled(false);
        } else {
             confirmButton.setEnabled(true);
        }
    }
    /**
     * Builds one tag view per bean and rebuilds selectedRemarks from the beans marked selected;
     * e.g. A selected, B not and C selected give "A C ". Without beans it returns early, leaving
     * remarkViews null and the grid empty.
     */
    private void initRemarkViews() {
        ArrayList<RemarkBean> remarks = remarkData.getRemarkBeans();
        if(remarks==null ||remarks.size()==0){
           return;
        }
        int len = remarks.size();
        remarkViews =new WaitForOrderRemarkView[len];
        for (int i = 0; i < len; i++) {
            WaitForOrderRemarkView view = new WaitForOrderRemarkView(getActivityContext());
            RemarkBean remarkBean = remarks.get(i);
            view.initPannel(screenWidth, remarkBean, this);
            remarkViews[i] = view;
            if (remarkBean.isSelected()) {
                String value = remarkBean.getRemark();
                PLog.debug("morning", "last selected remark value is ==" + value);
                if (!TextUtils.isEmpty(selectedRemarks)) {
                    if (selectedRemarks.endsWith(" ")) {
                        selectedRemarks += value + " ";
                    } else {
                        selectedRemarks += " "+ value + " ";
                    }
                } else {
                    selectedRemarks += value + " ";
                }
            }
        }
        complaintGrid.setItemViews(remarkViews);
        updateRemarkLimits();
    }

    /**
     * Shows a progress dialog until onHttpResponse handles request 60051. This request puts the
     * typed text before the tags, e.g. "hi" and "A C " give "hi A C ", and carPoolingNum goes
     * along as the seat count.
     */
    private void submitRemark() {
        showProgressDialog(getString(R.string.sending_remark), false);
        String inputRemark = searchKeywords.getText().toString()
                .trim();
        if (!TextUtils.isEmpty(inputRemark)) {
            inputRemark = inputRemark + " " + selectedRemarks;
        } else {
            inputRemark = selectedRemarks;
        }
        HttpRequest.getInstance().reportCarpoolRemark(
                App.getInstance().getUserSession().getUserId(),
                orderId, inputRemark,carPoolingNum, getUiHandler());
    }
    /**
     * Called by a tag view when it is checked or unchecked. Adding a tag appends it followed by a
     * space, and puts a space in first if the string does not already end with one.
     */
    @Override
    public void remarkViewStatusChanged(boolean isAdded,WaitForOrderRemarkView view) {
         PLog.debug("morning", "remarkViewStatusChanged"+isAdded);
         String val = view.getRemarkString();
         if (isAdded) {
             GardeviaUploader.sendEvent("TGf");
             if (!TextUtils.isEmpty(selectedRemarks)) {
                if (selectedRemarks.endsWith(" ")) {
                    selectedRemarks += val + " ";
                } else {
                    selectedRemarks += " "+val + " ";
                }
             } else {
                 selectedRemarks += val + " ";
             }
         } else {
              if (!TextUtils.isEmpty(selectedRemarks)) {
                 // The leading space lets the first tag match as " val " too. An index k in the
                 // prefixed string is where val starts in selectedRemarks, so the cut drops val
                 // and its trailing space. For example, " A B " finds " B " at 2, so "A B "
                 // becomes "A ". When there is no whole-word match, every occurrence of val is
                 // removed.
                 int idx = (" " + selectedRemarks).indexOf(" " + val + " ");
                 if(idx >= 0){
                    selectedRemarks = selectedRemarks.substring(0, idx) + selectedRemarks.substring(idx + val.length() + 1);
                 } else if(selectedRemarks.contains(val)) {
                     selectedRemarks = selectedRemarks.replace(val, "");
                 }
              }
         }
         updateRemarkLimits();
         PLog.debug("morning", "status changed complete value is ===" + selectedRemarks);
    }

    /**
     * Per-tag state kept between visits in RemarkFragmentData: the tag text, whether it was
     * checked, and whether its view was enabled when the remark was last saved.
     */
    public class RemarkBean {
        private boolean selected;
        private boolean enabled;
        private String remark;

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
            return enabled;
        }

        public void setEnable(boolean enabled) {
            this.enabled = enabled;
        }
    }

    static class BaseBroadcastReceiver1
      extends BaseBroadcastReceiver
    {
      final RemarkFragment fragment;

      BaseBroadcastReceiver1(RemarkFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onValidReceive(Context context, Intent intent)
      {
        PLog.debug("com_selnoren_taxi", "mServiceReceiver receive broadCast" + intent.getAction());
        String str = intent.getAction();
        if (("PUSH_ACCEPT".equals(str)) || ("PUSH_EXPIRED_REMARK".equals(str)))
        {
          this.fragment.dismissProgressDialog();
          this.fragment.hideSoftKeyboard();
          this.fragment.publishListener.getPublishFragmentsManager().popFragment();
        }
      }
    }

    static class Runnable2
      implements Runnable
    {
      final RemarkFragment fragment;

      Runnable2(RemarkFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void run()
      {
        this.fragment.searchKeywords.requestFocus();
        this.fragment.searchKeywords.requestFocusFromTouch();
        KeyboardUtils.showSoftInput(this.fragment.searchKeywords, InputMethodManager.SHOW_IMPLICIT);
      }
    }

    static class OnTouchListener3
      implements View.OnTouchListener
    {
      final RemarkFragment fragment;

      OnTouchListener3(RemarkFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          this.fragment.hideSoftKeyboard();
        }
        return false;
      }
    }

    static class TextWatcher4
      implements TextWatcher
    {
      final RemarkFragment fragment;

      TextWatcher4(RemarkFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void afterTextChanged(Editable s)
      {
        String str = s.toString();
        this.fragment.searchKeywords.setSelection(str.length());
        if (!TextUtils.isEmpty(str)) {
          this.fragment.clearKeywordsButton.setVisibility(View.VISIBLE);
        } else {
          this.fragment.confirmButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(str.trim())) {
          this.fragment.confirmButton.setEnabled(true);
        } else {
          this.fragment.confirmButton.setEnabled(false);
        }
        this.fragment.updateRemarkLimits();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
}
