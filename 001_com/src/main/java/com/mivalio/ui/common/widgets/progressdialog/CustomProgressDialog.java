/*
 * A centered dialog with an animated progress view, an optional message line and an optional slot
 * for extra content. The animation starts in show before the dialog appears and is cleared in
 * dismiss.
 */
package com.mivalio.ui.common.widgets.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

/**
 * <p>
 * 进度对话框界面，算是一个自定义Toast吧
 */
public class CustomProgressDialog extends Dialog {
	private ProgressAnimView progressAnimView;

	public CustomProgressDialog(Context context) {
		super(context, R.style.MyDialogStyleTop);
		// 创建自定义View
		setContentView(R.layout.custom_progressdialog);
		// 居中显示
		getWindow().getAttributes().gravity = Gravity.CENTER;
		progressAnimView = (ProgressAnimView)findViewById(R.id.progress_anim_view);
	}

	/**
	 * <p>
	 * 设置提示信息
	 * 
	 * @param message
	 *            提示信息
	 */
	public void setMessage(String message) {
		TextView tvMsg = (TextView) findViewById(R.id.tv_message);
		tvMsg.setVisibility(View.VISIBLE);
		// A null or empty message falls back to the default loading text, and the message view is
		// made visible in both cases.
		if (!TextUtils.isEmpty(message)) {
			tvMsg.setText(message);
		} else {
			tvMsg.setText(R.string.default_load_text);
		}
	}

	/**
	 * <p>
	 * 添加自定义View内容
	 * 
	 * @param view
	 *            自定义View
	 */
	public void setCustomView(View view) {
		RelativeLayout root = (RelativeLayout) findViewById(R.id.custom_view);
		root.setVisibility(View.VISIBLE);
		// Each call appends another view to the container, sized to fill its width and wrap its
		// height.
		root.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		// Starting the animation before super.show means it is already running when the dialog
		// first appears.
		progressAnimView.startAnim();
		super.show();
	}

	@Override
	public void dismiss() {
		progressAnimView.clearAnimation();
		super.dismiss();

	}
}
