/*
 * Shows the evaluation form for an order before the passenger has boarded, with a switch to a
 * complaint form, and submits the result through EvaluateManager. The order id comes from the
 * intent or from saved state, and the activity closes at once when it is empty. The form data is
 * looked up in the record table by order id and the user's pid. Submitting shows a progress dialog
 * and starts a risk-control upload. A successful submit closes with RESULT_ORDER_CHANGED and flags
 * copied from the launching intent, while a failure shows a message and keeps the form open.
 */
package com.selnoren.taxi.passenger.activity.payandevaluate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.fragment.evaluation.ComplaintEvaluationFragment;
import com.selnoren.taxi.passenger.fragment.evaluation.EvaluationBeforeAboardFragment;
import com.selnoren.taxi.passenger.fragment.evaluation.OnEvaluationChangeListener;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.manager.location.TCPLocationTransactionManager;
import com.selnoren.taxi.passenger.manager.ristcontroller.RiskControllerManager;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 同方舟的EvaluationFragment1.0显示方式一直，需要独立的操作
 */
public class EvaluateUnAboardActivity extends BaseFragmentActivity implements OnEvaluationChangeListener,
        EvaluateManager.OnEvaluateSubmitListener {
    /**
     * Activity返回时是否取消订单
     */
    public static final int RESULT_ORDER_CHANGED = RESULT_FIRST_USER;

    /**
     * ORDER_ID serves as both the intent extra and the saved-state key; ORDER_TYPE is a result
     * extra.
     */
    public static final String ORDER_INFO = "order_info";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_TYPE = "order_type";

    /**
     * Sent back as ORDER_TYPE by finishActivity(true).
     */
    private int orderType;

    private EvaluateManager evaluateManager;
    private int evaluationType;


    private EvaluationBeforeAboardFragment beforeAboardFragment;
    private ComplaintEvaluationFragment complaintFragment;

    private String orderId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both paths need a non-empty order id; without one the activity finishes before any
        // manager or fragment is set up.
        if (savedInstanceState == null) {
            orderId = getIntent().getStringExtra(ORDER_ID);
            if (TextUtils.isEmpty(orderId)) {
                finish();
                return;
            }
        } else {
            orderId = savedInstanceState.getString(ORDER_ID);
            if (TextUtils.isEmpty(orderId)) {
                finish();
                return;
            }
        }

        String token = App.getInstance().getUserInfo().getPid();
        EvaluationBeforeAboardFragment.EvaluationBeforeAboardBean bean = DAOFactory.getRecordDao()
                .queryBeforeAboardBean(orderId, token);
        // With no matching record, neither the manager nor the form is created, so
        // onEvaluationChanged does nothing.
        if (bean != null) {
            evaluateManager = new EvaluateManager(getApplicationContext());
            evaluateManager.setToken(bean.passengerPhone);
            evaluateManager.setUserId(bean.driverName);
            evaluateManager.setOrderId(orderId);
            evaluateManager.setSubmitListener(this);

            // On a restore the fragment is built but not added, because the fragment manager
            // brings back whichever form was shown. The field still supplies the bean for
            // isSpecialCarChanged.
            beforeAboardFragment = new EvaluationBeforeAboardFragment(bean);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.evaluation_root_layout, beforeAboardFragment).commit();
            } else if (getSupportFragmentManager().findFragmentById(R.id.evaluation_root_layout) instanceof ComplaintEvaluationFragment) {
                complaintFragment = (ComplaintEvaluationFragment) getSupportFragmentManager().findFragmentById(R.id.evaluation_root_layout);
            }
        }
    }

    @Override
    public void onChangeToComplaintEvaluation() {
        // The value 3 here is the same one onEvaluateSubmitEnd checks before showing the complaint
        // confirmation dialog.
        complaintFragment = new ComplaintEvaluationFragment(3);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out,
                        R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out)
                .replace(R.id.evaluation_root_layout, complaintFragment).addToBackStack(null).commit();
    }

    @Override
    public void onEvaluationChanged(int evaluationType, String content) {
        this.evaluationType = evaluationType;
        if (evaluateManager != null) {
            evaluateManager.submitEvaluateWithCallback(evaluationType, content);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.evaluation_before_aboard_layout;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    /**
     * With isChanged false no result is set, so the caller gets the default RESULT_CANCELED. With
     * true, the caller gets RESULT_ORDER_CHANGED along with the one_key_taxi, reserve_order and
     * snd_order flags copied from the launching intent (false when absent) and whether the car was
     * changed.
     */
    private void finishActivity(boolean isChanged) {
        hideSoftKeyboard();
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra(ORDER_TYPE, orderType);
            intent.putExtra("one_key_taxi",
                    getIntent().getBooleanExtra("one_key_taxi", false));
            intent.putExtra("reserve_order",
                    getIntent().getBooleanExtra("reserve_order", false));
            intent.putExtra("snd_order",
                    getIntent().getBooleanExtra("snd_order", false));
            intent.putExtra("evaluete_un_aboard_changed_from_spcar",
                    isSpecialCarChanged());
            setResult(RESULT_ORDER_CHANGED, intent);
        }

        finish();

        // Called after finish so that closing uses the left-in, right-out animation.
        overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent down the same path as the form's own back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onEvaluationBackAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEvaluationBackAction() {
        // Popping the back stack reverses the replace from onChangeToComplaintEvaluation and shows
        // the first form again.
        if (complaintFragment != null && complaintFragment.isVisible()) {
            hideSoftKeyboard();
            getSupportFragmentManager().popBackStack();
        } else {
            finishActivity(false);
        }
    }

    @Override
    public void onEvaluateSubmitBegin() {
        showProgressDialog(getString(R.string.assistactivity_commiting_wait));

        // The upload starts together with the progress dialog, before the submit result is known.
        RiskControllerManager.getInstance().startUpload(5);
    }


    @Override
    public void onEvaluateSubmitEnd(int errCode, int orderCommentCount, String errMsg) {
        // Only errCode 0 closes the activity. Codes 3011, 5012 and any others dismiss the dialog,
        // show a message and leave the form open for another try. With evaluationType 3, closing
        // waits for the dialog's confirm button.
        if (errCode == 0) {
            dismissProgressDialog();
            if (evaluationType == 3) {
                if (!isFinishing()) {
                    getAlertDialogUtils().showSingleButtonDialogByRes(this,
                            R.string.evaluation_complaint_dialog_title,
                            R.string.evaluation_complaint_dialog_content_v_3_5,
                            R.string.evaluation_complaint_dialog_confirm,
                            new AlertDialogUtils.OnconfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    finishActivity(true);
                                }
                            });
                }
            } else {
                showToast(getString(R.string.discussactivty_comment_success));
                finishActivity(true);
            }
        } else if (errCode == 3011) {
            dismissProgressDialog();
            showToast(getString(R.string.chatactivity_over_12));
        } else if (errCode == 5012) {
            dismissProgressDialog();
            showToast(getString(R.string.evaluate_unaboard_activity_too_frequence));
        } else {
            dismissProgressDialog();
            showToast(getString(R.string.chatactivity_comment_failed));
        }
        // The TCP location transaction is restarted for every errCode, even while the confirm
        // dialog is still open.
        TCPLocationTransactionManager.getInstance().stop();
        TCPLocationTransactionManager.getInstance().start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(ORDER_ID, orderId);
        super.onSaveInstanceState(outState);
    }

    /**
     * 是否车辆变更
     */
    private boolean isSpecialCarChanged() {
        // True only when the bean reports orderState 1, and false when there is no bean.
        // finishActivity(true) is called only from onEvaluateSubmitEnd, and this activity
        // registers as submit listener only on the evaluateManager created in the same block as
        // beforeAboardFragment, so the field is set there.
        boolean ret = false;
        EvaluationBeforeAboardFragment.EvaluationBeforeAboardBean bean = beforeAboardFragment.getEvaluationBean();
        if (bean != null) {
            ret = bean.orderState == 1;
        }
        return ret;
    }

}
