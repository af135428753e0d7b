/*
 * Shows one selectable remark tag whose look follows a three-way status. bind inflates the layout,
 * sizes the view from the given width, shows the bean's remark and picks the starting status from
 * the bean's flags. A click on the inner root toggles between checked and enabled, sends an event,
 * restyles and tells the listener. refreshStyle turns status and bgMode into text colour,
 * background and clickability. bind must run before onClick, setStatus or refreshStyle, because
 * they all use views that only bind looks up.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.orderinfo.OrderInfoFragment;

public class EvaluateTagView extends LinearLayout implements View.OnClickListener {
    private TextView tagView;
    private LinearLayout rootView;
    private OrderInfoFragment.EvaluationBean evaluationBean;
    private Status status;
    private int width;
    private RemarkViewCheckChangeListener checkChangeListener;
    private Context context;
    private int bgMode;

    public EvaluateTagView(Context context) {
        this(context,null);
    }

    public EvaluateTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public void bind(int width,
                     OrderInfoFragment.EvaluationBean evaluationBean,
                     RemarkViewCheckChangeListener checkChangeListener){
        this.width=width;
        this.evaluationBean=evaluationBean;
        this.checkChangeListener=checkChangeListener;
        View v=LayoutInflater.from(context).inflate(R.layout.evaluate_tag_view,this);
        tagView= (TextView) v.findViewById(R.id.evaluate_tag_view);
        // Only a bgMode set before bind reaches this check; refreshStyle, called at the end of
        // bind, reads bgMode again anyway.
        if(bgMode==1){
            tagView.setBackgroundResource(R.drawable.special_car_evaluation_tag_normal);
        }
        rootView= (LinearLayout) v.findViewById(R.id.rootview);
        PLog.logDebug("morning","宽度为"+width/2);
        // The width is half of what is left after 80dp, minus one pixel: 1080 px at density 3
        // gives (1080 - 240) / 2 - 1 = 419 px.
        setLayoutParams(new LayoutParams((this.width - ViewUtils.dpToPx(context,80))/2-1, LayoutParams.WRAP_CONTENT));

        rootView.setClickable(true);
        rootView.setOnClickListener(this);
        tagView.setText(this.evaluationBean.getRemark());
        // Selected takes priority over enabled, so a bean that is both selected and not enabled
        // starts checked.
        if(this.evaluationBean.isSelected()){
            status=Status.BUTTON_CHECKED;
        }else{
            if(this.evaluationBean.isEnable()){
                status=Status.BUTTON_ENABLE;
            }else {
                status=Status.BUTTON_DISABLE;
            }
        }
        refreshStyle();
    }


    @Override
    public void onClick(View view) {
        if(view==rootView){
            PLog.logDebug("morning","onlick is called"+status);
            // In any status other than checked or enabled, neither branch runs and the listener
            // still receives false.
            boolean isChecked=false;
            if(status==Status.BUTTON_CHECKED){
                status=Status.BUTTON_ENABLE;
                KDUTManager.sendEvent("TFe");//取消点击
                isChecked=false;
            }else if(status==Status.BUTTON_ENABLE){
                KDUTManager.sendEvent("TFd");//点击
                status=Status.BUTTON_CHECKED;
                isChecked=true;
            }
            refreshStyle();
            if(checkChangeListener!=null){
                checkChangeListener.onCheckChanged(isChecked,this);
            }
        }
    }

    /**
     * Reads the bean stored by bind, so it needs bind to have run.
     */
    public String getRemarkString() {
        return evaluationBean.getRemark();
    }

    public Status getRemarkStatus(){
        return status;
    }

    /**
     * Changes only this view's status and style; the bean's selected and enabled flags are left as
     * they were.
     */
    public void setStatus(Status s){
        this.status=s;
        refreshStyle();
    }

    /**
     * 0 selects the default drawables; any other value selects the other pair in refreshStyle.
     */
    public void setBGMode(int bgMode) {
        this.bgMode = bgMode;
    }

    /**
     * The disabled case changes only the text colour and clickability, so the previous background
     * stays.
     */
    public void refreshStyle(){
        if(status== Status.BUTTON_CHECKED){
            tagView.setTextColor(getResources().getColor(R.color.white));
            if(bgMode==0){
                tagView.setBackgroundResource(R.drawable.evaluate_tag_view_pressed);
            }else{
                tagView.setBackgroundResource(R.drawable.special_car_evaluation_tag_pressed);
            }
            rootView.setClickable(true);
        }else if(status== Status.BUTTON_ENABLE){
            tagView.setTextColor(getResources().getColor(R.color.wait_for_order_top_transfer_taxi_right_center_text));
            if(bgMode==0){
                tagView.setBackgroundResource(R.drawable.evaluate_tag_view_nomal);
            }else{
                tagView.setBackgroundResource(R.drawable.special_car_evaluation_tag_normal);
            }
            rootView.setClickable(true);
        }else if(status== Status.BUTTON_DISABLE){
            tagView.setTextColor(getResources().getColor(R.color.remark_disable));
            rootView.setClickable(false);
        }

    }

    public static enum Status{
        BUTTON_CHECKED,
        BUTTON_ENABLE,
        BUTTON_DISABLE,
    }

    /**
     * Receives the new checked state and the tag that changed, so one listener can serve many
     * tags.
     */
    public interface RemarkViewCheckChangeListener{
        void onCheckChanged(boolean isChcked,EvaluateTagView view);
    }

}
