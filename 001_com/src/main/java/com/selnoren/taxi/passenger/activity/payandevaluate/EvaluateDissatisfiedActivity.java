/*
 * Collects a dissatisfied rating or a driver complaint for one order, submits it and returns the
 * outcome to the caller. The driver uid and current rating are read from the local records for the
 * intent's order id. They are kept in a parcelable bean that survives recreation and are passed to
 * EvaluateManager with the user's pid. Submitting shows a progress dialog and triggers a one-shot
 * location upload. The submit-end callback shows a message and finishes with RESULT_OK, carrying
 * the evaluation type and the comment count. The complaint form replaces the first form on a
 * back-stack entry, so back returns to the first form before the activity closes.
 */
package com.selnoren.taxi.passenger.activity.payandevaluate;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.db.dao.RecordDAO;
import com.selnoren.taxi.passenger.fragment.evaluation.ComplaintEvaluationFragment;
import com.selnoren.taxi.passenger.fragment.evaluation.DissatisfiedEvaluationFragment;
import com.selnoren.taxi.passenger.fragment.evaluation.OnEvaluationChangeListener;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 对不满意评价和投诉司机两个入口
 */
public class EvaluateDissatisfiedActivity extends BaseFragmentActivity implements OnEvaluationChangeListener, EvaluateManager.OnEvaluateSubmitListener {

    /**
     * 此次投诉的类型，是投诉司机还是对服务不满意
     */
    public static final String POOR_EVALUATION_TYPE = "poor_evaluation_type";
    /**
     * Result extra key for the orderCommentCount passed to onEvaluateSubmitEnd.
     */
    public static final String GOOD_COMMENT_COUNT = "good_comment_count";
    /**
     * 保存Fragment数据用
     */
    private static final String EVALUATION_INFO = "evaluation_info";

    /**
     * 基本信息
     */
    DissatisfiedInfoBean infoBean;


    private DissatisfiedEvaluationFragment dissatisfiedFragment;
    private ComplaintEvaluationFragment complaintFragment;

    private EvaluateManager evaluateManager;
    private LocateOnceProxy locateProxy;
    /**
     * Last type reported by onEvaluationChanged. onEvaluateSubmitEnd uses it to pick the dialog
     * path, and finishWithResult returns it.
     */
    private int evaluationType;

    /**
     * On a fresh start the order data comes from the intent and the database, and the first
     * fragment is added. On a restore only infoBean is read back, because the fragment manager
     * restores the fragments itself. The dissatisfiedFragment field stays null after a restore;
     * complaintFragment is picked up again if the complaint form is the one shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // 加载数据
            loadInfoFromIntent(getIntent());
            showDissatisfiedFragment();
        } else {
            infoBean = savedInstanceState.getParcelable(EVALUATION_INFO);
            if (getSupportFragmentManager().findFragmentById(R.id.evaluation_dissatified_root) instanceof ComplaintEvaluationFragment) {
                complaintFragment = (ComplaintEvaluationFragment) getSupportFragmentManager().findFragmentById(R.id.evaluation_dissatified_root);
            }
        }
        // Placed after both branches because each one sets infoBean; on a restore this depends on
        // the bean written in onSaveInstanceState.
        evaluateManager = new EvaluateManager(getApplicationContext());
        evaluateManager.setToken(infoBean.pid);
        evaluateManager.setUserId(infoBean.targetUid);
        evaluateManager.setOrderId(infoBean.orderId);
        evaluateManager.setSubmitListener(this);
    }

    private void showDissatisfiedFragment() {
        // infoBean.evaluate is 0 when the order has no stored record.
        dissatisfiedFragment = new DissatisfiedEvaluationFragment(infoBean.evaluate);
        getSupportFragmentManager().beginTransaction().add(R.id.evaluation_dissatified_root, dissatisfiedFragment).commit();
    }

    /**
     * Fills a new bean from the intent's orderID extra and the first matching row of the records
     * table. When no row matches, targetUid stays null and evaluate stays 0.
     */
    private void loadInfoFromIntent(Intent intent) {
        infoBean = new DissatisfiedInfoBean();
        infoBean.pid = App.getInstance().getUserInfo().getPid();
        // 订单编号
        infoBean.orderId = intent.getStringExtra("orderID");
        // 司机的UID

        ContentValues cv = new RecordDAO().queryFirstRow(new String[]{
                        "target_uid",
                        "evaluate",
                        "order_type"
                }, "order_id=?",
                new String[]{infoBean.orderId});
        if (cv != null) {
            // 司机的UID
            infoBean.targetUid = cv.getAsString("target_uid");
            // getAsInteger returns an Integer, which is unboxed into the int field.
            infoBean.evaluate = cv.getAsInteger("evaluate");
        }
    }

    @Override
    public void onEvaluationChanged(int evaluationType, String content) {
        // Saved before submitting so that the submit-end callback sees the type that was sent.
        this.evaluationType = evaluationType;
        if (evaluateManager != null) {
            evaluateManager.submitEvaluate(evaluationType, content);
        }
    }

    @Override
    public void onEvaluationBackAction() {
        // While the complaint form is shown, popping the back stack undoes the replace from
        // onChangeToComplaintEvaluation and brings the dissatisfied form back. Otherwise the
        // activity closes with RESULT_CANCELED and no data.
        if (complaintFragment != null && complaintFragment.isVisible()) {
            hideSoftKeyboard();
            getSupportFragmentManager().popBackStack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    @Override
    public void onChangeToComplaintEvaluation() {
        hideSoftKeyboard();

        // The value 19 here is the same one onEvaluateSubmitEnd compares evaluationType against
        // when it chooses the confirmation dialog.
        complaintFragment = new ComplaintEvaluationFragment(19);

        // The four animations are enter, exit, pop-enter and pop-exit. addToBackStack lets
        // onEvaluationBackAction reverse this replace.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out,
                        R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out)
                .replace(R.id.evaluation_dissatified_root, complaintFragment).addToBackStack(null).commit();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.evaluation_dissatisfied_layout;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void onEvaluateSubmitBegin() {
        // The dialog stays up until onEvaluateSubmitEnd dismisses it.
        showProgressDialog(getString(R.string.assistactivity_commiting_wait));

        requestLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the bean is saved; the fragment manager keeps the fragment state itself.
        outState.putParcelable(EVALUATION_INFO, infoBean);
        super.onSaveInstanceState(outState);
    }

    private void requestLocation() {
        // The proxy is created once and reused on later submits. Each location fix triggers one
        // upload of its coordinates, stamped with the current server time.
        if (locateProxy == null) {
            locateProxy = new LocateOnceProxy();
        }

        locateProxy.locate(new LocateOnceProxy.LocateOnceCallback() {
            @Override
            public void onLocateOnceCallback(double latitude, double longitude) {
                UserPreferenceUploadManager preferenceUploadManager = new UserPreferenceUploadManager();
                preferenceUploadManager.setUserId(infoBean.pid);
                preferenceUploadManager.setPhoneNumber(infoBean.orderId);
                preferenceUploadManager.setToken(infoBean.targetUid);

                preferenceUploadManager.uploadSearchPoint(latitude, longitude, TimeUtils.currentServerTime());
            }
        });
    }

    @Override
    public void onEvaluateSubmitEnd(int errCode, final int orderCommentCount, String errMsg) {
        // The progress dialog is dismissed first, and every branch ends in finishWithResult with
        // RESULT_OK, failures included. For example, errCode 3011 shows the over-12 message and
        // still finishes with the count it received. On success with evaluationType 19, finishing
        // waits for the dialog's confirm button. If the activity is already finishing, no dialog
        // is shown and no result is set.
        dismissProgressDialog();

        if (errCode == 0) {
            if (evaluationType == 19) {
                if (!isFinishing()) {
                    getAlertDialogUtils().showSingleButtonDialogByRes(this,
                            R.string.evaluation_complaint_dialog_title,
                            R.string.evaluation_complaint_dialog_content_v_3_5,
                            R.string.evaluation_complaint_dialog_confirm,
                            new AlertDialogUtils.OnconfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    finishWithResult(orderCommentCount);
                                }
                            });
                }
            } else {
                showToast(getString(R.string.discussactivty_comment_success));
                finishWithResult(orderCommentCount);
            }
        } else if (errCode == 3011) {
            showToast(getString(R.string.chatactivity_over_12));
            finishWithResult(orderCommentCount);
        } else {
            showToast(getString(R.string.chatactivity_comment_failed));
            finishWithResult(orderCommentCount);
        }
    }

    /**
     * The caller reads POOR_EVALUATION_TYPE to learn which form was submitted and
     * GOOD_COMMENT_COUNT for the count passed to onEvaluateSubmitEnd.
     */
    final void finishWithResult(int orderCommentCount) {
        Intent intent = new Intent();
        intent.putExtra(POOR_EVALUATION_TYPE, evaluationType);
        intent.putExtra(GOOD_COMMENT_COUNT, orderCommentCount);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 不满意评价Fragment相关信息
     */
    public static class DissatisfiedInfoBean implements Parcelable {

        /**
         * Rebuilds the bean from a parcel when the activity's saved state is restored.
         */
        public static final Creator<DissatisfiedInfoBean> CREATOR = new Creator<DissatisfiedInfoBean>() {
            @Override
            public DissatisfiedInfoBean createFromParcel(Parcel parcel) {
                return readBean(parcel);
            }

            @Override
            public DissatisfiedInfoBean[] newArray(int i) {
                return newBeanArray(i);
            }

            // Fields are read in the same order writeToParcel writes them: evaluate, targetUid,
            // pid, orderId. Changing one side without the other shifts every later field.
            public DissatisfiedInfoBean readBean(Parcel in) {
                DissatisfiedInfoBean bean = new DissatisfiedInfoBean();
                bean.evaluate = in.readInt();
                bean.targetUid = in.readString();
                bean.pid = in.readString();
                bean.orderId = in.readString();
                return bean;
            }

            public DissatisfiedInfoBean[] newBeanArray(int size) {
                return new DissatisfiedInfoBean[size];
            }
        };

        /**
         * Rating stored for the order, handed to DissatisfiedEvaluationFragment.
         */
        int evaluate;
        /**
         * 司机的UID（Funtaxi系统的）
         */
        String targetUid;
        /**
         * 乘客手机号
         */
        String pid;
        /**
         * 订单ID
         */
        String orderId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            // This write order must stay in step with readBean.
            out.writeInt(evaluate);
            out.writeString(targetUid);
            out.writeString(pid);
            out.writeString(orderId);
        }
    }
}
