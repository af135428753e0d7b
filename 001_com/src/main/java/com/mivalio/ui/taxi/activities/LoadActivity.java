/*
 * Acts as the launch screen: it optionally walks the user through two consent dialogs, then loads
 * a splash image and decides where to go next. Each consent step checks a flag in the preference
 * bridge; a dialog is shown only when needed, and accepting records the choice and moves to the
 * next step. Declining either notice finishes the activity without loading. After both steps,
 * initLoad sets up views and bridges, shows any splash bitmap and routes by entrance type. A MIUI
 * entrance sends a request and opens PublishActivity at once. Any other entrance opens it after
 * the splash time through a delayed task, which onStop cancels and onRestart posts again.
 */
package com.mivalio.ui.taxi.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.splash.SplashBitmap;
import com.mivalio.biz.taxi.splash.SplashManager;
import com.mivalio.biz.utils.scheme.KDProgrameEntranceManager;
import com.mivalio.biz.utils.scheme.KDProgrameEntranceType;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.MIUIEntranceRequest;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.ui.base.KDBaseFragmentActivity;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;

/**
 * <p>
 * 软件启动的初始Activity 用于显示应用的启动图片
 * <ul>
 * <li>根据是否闪屏广告或者指定跳转</li>
 * <li>跳转指定页面</li>
 * </ul>
 * <p>
 *
 */
public class LoadActivity extends KDBaseFragmentActivity {
    
    /**
     * Passed as the first argument to KDHttpManager.send in the MIUI branch.
     */
    private static final String className = LoadActivity.class.getName();
    /**
     * The handler and the task stay null until initLoad and the non-MIUI route have run, which is
     * why onStop and onRestart check both for null.
     */
    private Handler mHandler;
    private SplashManager splashManager;
    private RelativeLayout operationLayout;
    private ImageView operationImage;
    private Runnable mSplashTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        // With the switch on, loading happens only once the notice chain reaches initLoad.
        if(GlobalSwitch.auditNoticeEnabled){
        	//检查首次审核通知
        	checkFirstAuditNotice();
        }else{
        	initLoad();
        }
    }
    
    /**
     * Views and the splash manager are assigned first because loadSplashImage and routeByEntrance
     * both use them; routing also reads the splash time from splashManager.
     */
    private void initLoad(){
    	 mHandler = new Handler();
         splashManager = new SplashManager();
         operationLayout = (RelativeLayout) findViewById(R.id.layout_operation);
         operationImage = (ImageView) findViewById(R.id.imageview_operayion);
         App.getApp().initBridges();
         // 加载闪屏图片
         loadSplashImage();
         // 根据入口跳转
         routeByEntrance();
    }
    
    /**
     * A false result means the first notice was not needed, so the flow continues to the second
     * step at once. A true result means the dialog is showing, and the flow continues from its
     * callback.
     */
    private void checkFirstAuditNotice(){
    	if(!showFirstAuditNotice(new PreLoadPkgNoticeCallback() {

            @Override
            public void onAgree() {
            	((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().markFirstAuditNoticeAccepted();
                //继续检查二次审核提示
            	checkSecondAuditNotice();
            }

            @Override
            public void onDecline() {
                // 退出app
                finish();
            }
        })){
        	//继续检查二次审核提示
        	checkSecondAuditNotice();
        }
    	
    }
    
    /**
     * Returns whether the notice was needed, and therefore shown. The dialog cannot be cancelled,
     * so the user must pick one of the two buttons to move on.
     */
    private boolean showFirstAuditNotice(final PreLoadPkgNoticeCallback callback){
        boolean result = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().needShowFirstAuditNotice();
        if (result) {
            // 弹窗
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this, this);
            builder.setCancelable(false);
            builder.setMessageRes(R.string.audit_notice_title_wifi);
            builder.setPositiveButtonRes(R.string.audit_notice_access)
                    .setNegativeButtonRes(R.string.audit_notice_unaccess).setClickListener(
                            new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                                @Override
                                public void onPositiveClick(CustomAlertDialog dialog) {
                                    callback.onAgree();
                                }

                                @Override
                                public void onNegativeClick(CustomAlertDialog dialog) {
                                    finish();
                                    callback.onDecline();
                                }
                            });
            builder.create().show();
        }

        return result;
    }
    
    /**
     * Mirrors the first step using the second flag. Both the skipped path and the accept path end
     * in initLoad.
     */
    private void checkSecondAuditNotice(){
    	if (!showSecondAuditNotice(new PreLoadPkgNoticeCallback() {
			
			@Override
			public void onDecline() {
				finish();
			}
			
			@Override
			public void onAgree() {
				((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().markSecondAuditNoticeAccepted();
				//最终提示完成,进入应用
		    	initLoad();
			}
		})) {
			//最终提示完成,进入应用
	    	initLoad();
		}
    }
    
    /**
     * Same pattern as showFirstAuditNotice. Here the negative button relies on the callback alone
     * to finish the activity.
     */
    private boolean showSecondAuditNotice(final PreLoadPkgNoticeCallback callback){
        boolean result = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().needShowSecondAuditNotice();
        if (result) {
            // 弹窗
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this, this);
            builder.setCancelable(false);
            builder.setMessageRes(R.string.audit_notice_title_wifi);
            builder.setPositiveButtonRes(R.string.audit_notice_access)
                    .setNegativeButtonRes(R.string.audit_notice_unaccess).setClickListener(
                            new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                                @Override
                                public void onPositiveClick(CustomAlertDialog dialog) {
                                	callback.onAgree();
                                }

                                @Override
                                public void onNegativeClick(CustomAlertDialog dialog) {
                                   callback.onDecline();
                                }
                            });
            builder.create().show();
        }

        return result;
    }
    
	private void loadSplashImage() {

		// The root view is passed to the splash manager, which delivers its result to the listener
		// below.
		splashManager.loadClippedSplashBitmap(findViewById(R.id.root),
				new SplashManager.SplashBitmapClipListener() {

					@Override
					public void onSplashBitmapClipped(SplashBitmap splashBitmap) {
						// The overlay is shown only for a present, unrecycled bitmap; otherwise
						// the layout is left as inflated.
						if (splashBitmap != null) {
							Bitmap bitmap = splashBitmap.getBitmap();
							if (bitmap != null && !bitmap.isRecycled()) {
								operationLayout.setVisibility(View.VISIBLE);
								operationImage.setImageBitmap(splashBitmap.getBitmap());
								operationImage.setScaleType(splashBitmap.getScaleType());
							}
						}
					}

				});
	}
	
    private    void routeByEntrance(){
			
		// The manager reads the launch intent to find the entrance type and any entrance data.
		final KDProgrameEntranceManager entranceManager = new KDProgrameEntranceManager(getIntent());
		final KDProgrameEntranceType entranceType = entranceManager.getEntranceType();
		// The type is stored on App before branching, so it is set on both routes.
		App.getApp().setProgrameEntranceType(entranceType);
		
		// The MIUI entrance skips the splash delay entirely.
		if(KDProgrameEntranceType.ENTRANCE_TYPE_MIUI.equals(entranceType)){
			//小米MIUI入口
			
			MIUIEntranceRequest request = new MIUIEntranceRequest();
			request.setFrom("mijian");
			UserSession userSession =  (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
			// Not logged in gives a null pid on the request.
			String pid  = userSession.isLogin()? userSession.getUser().getPid(): null;
			request.setPid(pid);
			KDHttpManager kdHttpManager = (KDHttpManager)BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
			// The call passes a null third argument and Void as the result type; navigation
			// follows as soon as send returns.
			kdHttpManager.send(className, request, null, Void.class);
			startActivity(new Intent(LoadActivity.this, PublishActivity.class));
			finish();
		}else{
			
	        // 闪屏展示时长过后进入首页
	        long delay = splashManager.getSplashTime();
	        mSplashTask = new Runnable() {
	            @Override
	            public void run() {

	                Intent intent = new Intent(LoadActivity.this, PublishActivity.class);
	                // A launcher start opens the plain home intent. Any other entrance with
	                // non-empty data turns it into the push action carrying that data. Other
	                // entrance types with empty data also fall back to the plain intent.
	                if (KDProgrameEntranceType.ENTRANCE_TYPE_LAUNCHER != entranceType) {
	                    String entranceData = entranceManager.getEntranceData();
	                    if (!TextUtils.isEmpty(entranceData)) {
	                        intent.setAction("com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY");
	                        intent.putExtra("agoo_push_msg", entranceData);
	                    }
	                }
	                LoadActivity.this.startActivity(intent);
	                finish();
	            }
	        };
	        mHandler.postDelayed(mSplashTask, delay);
		}
		
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending task stops the app from navigating while this screen is in the
        // background.
        if (mHandler != null && mSplashTask != null) {
            mHandler.removeCallbacks(mSplashTask);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mHandler != null && mSplashTask != null) {
            // The full splash time is posted again, not the time that was left. For example, with
            // a 3000 ms delay and the user leaving after 2000 ms, coming back waits another 3000
            // ms.
            mHandler.postDelayed(mSplashTask, splashManager.getSplashTime());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 加载页面屏蔽所有按键事件
        return true;
    }

    /**
     * Shared by both notice steps: onAgree moves the chain forward and onDecline ends it.
     */
    private interface PreLoadPkgNoticeCallback {
        public void onAgree();

        public void onDecline();
    }
}
