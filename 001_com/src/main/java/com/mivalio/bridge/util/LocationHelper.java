/*
 * Runs a singleton debug overlay for location state, a draggable text window drawn over other
 * apps. Every public entry point first checks GlobalSwitch.locationDebugEnabled. When it is off,
 * no overlay, handler or observer is created, and the methods return at once. When it is on,
 * getInstance builds the shared static state on first use: context, Handler, overlay,
 * LocationManager and a GPS-setting observer. buildSmoothInfo and onLocationStateChanged then
 * write text and a background color into the overlay. destroy tears all of this down, and a later
 * getInstance builds it again.
 */
package com.mivalio.bridge.util;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.taxi.response.SmoothMoveResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 定位状态调试悬浮窗
 * 
 */
public class LocationHelper {

    /**
     * 定位状态切换
     */
    public enum LocationState {
        /** 停止，闲置 */
        STATE_DISABLE,
        /** 请求中 */
        STATE_ENABLE
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

    /**
     * The one instance that removeCallbacks matches on. When run it shows a gray "no callback"
     * message.
     */
    private MyRunnable updateRunnable = new MyRunnable();

    /*** 实例 */
    private static LocationHelper instance = null;

    /**
     * Static, so one observer serves the process. The null check in getInstance means it is
     * registered once, until destroy unregisters it.
     */
    private static ContentObserver gpsObserver = null;

    /**
     * Holds the last context passed to getInstance while the switch is on. It is used for toasts,
     * resources, the window service and the content resolver.
     */
    private static Context appContext = null;

    private static LocationManager locationManager = null;

    /**
     * Created on the thread of the first debug getInstance call and bound to that thread's Looper.
     * Observer callbacks run there.
     */
    private static Handler mHandler = null;

    /**
     * The overlay fields are set only by setupOverlay. They stay null when the switch is off,
     * which is why updateOverlay checks overlayText.
     */
    private LayoutParams overlayParams;
    private WindowManager windowManager;
    private TextView overlayText;
    private LinearLayout overlayLayout;

    private LocationHelper() {
    }

    /**
     * The order matters: appContext must be set before setupOverlay uses it, and mHandler must
     * exist before the ContentObserver is built on it.
     */
    public static LocationHelper getInstance( Context context ) {
        // With the switch off, the context is not stored and nothing else is set up.
        if (!GlobalSwitch.locationDebugEnabled) {
            if (null == instance) {
                instance = new LocationHelper();
            }
            return instance;
        }

        appContext = context;

        if (null == mHandler) {
            // new Handler() takes the calling thread's Looper. On a thread without one it throws
            // RuntimeException.
            mHandler = new Handler();
        }

        if (null == instance) {
            instance = new LocationHelper();
            // The overlay window is created together with the singleton, so it is created only
            // once until destroy.
            instance.setupOverlay();
        }

        if (null == locationManager) {
            locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        }

        if (null == gpsObserver) {
            // On each change to the allowed-providers setting, the current GPS provider state is
            // read fresh and shown as a toast.
            gpsObserver = new ContentObserver( mHandler ) {
                @Override
                public void onChange( boolean selfChange ) {
                    super.onChange( selfChange );
                    boolean gpsEnabled = locationManager
                            .isProviderEnabled( LocationManager.GPS_PROVIDER );
                    ToastUtils.showToast( appContext, "GPS可用？ " + gpsEnabled );
                }
            };
            // Passing false for notifyForDescendants means only this exact settings URI triggers
            // onChange.
            appContext.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor( Settings.Secure.LOCATION_PROVIDERS_ALLOWED ), false,
                    gpsObserver );
        }

        return instance;
    }

    /**
     * Builds a window of type TYPE_PHONE that doesn't take focus, anchored at the top-left so x
     * and y are screen offsets. Adding such a window needs the system overlay permission.
     */
    private void setupOverlay() {
        overlayParams = new LayoutParams();
        windowManager = (WindowManager) appContext.getSystemService( Context.WINDOW_SERVICE );

        overlayParams.type = LayoutParams.TYPE_PHONE;
        overlayParams.format = PixelFormat.RGBA_8888;
        overlayParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE; // 悬浮窗不需要用户输入
        overlayParams.gravity = Gravity.LEFT | Gravity.TOP;
        overlayParams.x = 0;
        overlayParams.y = 0;
        overlayParams.width = LayoutParams.WRAP_CONTENT;
        overlayParams.height = LayoutParams.WRAP_CONTENT;

        overlayLayout = new LinearLayout( appContext );
        overlayLayout.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT ) );

        // The empty layout is attached to the window first. The text view is added to it
        // afterwards.
        windowManager.addView( overlayLayout, overlayParams );

        overlayText = new TextView( appContext );
        overlayText.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT ) );
        overlayText.setPadding( 10, 10, 10, 10 );
        overlayText.setTextSize( 12f );
        overlayText.setBackgroundColor( Color.GRAY );
        overlayText.setTextColor( Color.WHITE );
        overlayLayout.addView( overlayText );
        // Measuring with UNSPECIFIED gives overlayText a measured size before any layout pass, so
        // the drag math below has real width and height.
        overlayLayout.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
                View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );

        overlayText.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                try {
                    // Centers the text on the finger. With rawX 500 and a width of 200, x becomes
                    // 400. The extra -25 on y lifts the window slightly above the touch point.
                    overlayParams.x = (int) event.getRawX() - overlayText.getMeasuredWidth() / 2;
                    overlayParams.y = (int) event.getRawY() - overlayText.getMeasuredHeight() / 2 - 25;
                    windowManager.updateViewLayout( overlayLayout, overlayParams );
                } catch (Exception e) {
                    PLog.logDebug( "morning", String.valueOf( e.getMessage() ) );
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        } );

        overlayText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Toast.makeText( appContext, "onClick", Toast.LENGTH_SHORT ).show();
            }
        } );
    }

    /**
     * The color comes from the last point's type: a null point or type 0 gives gray, track gives
     * window_blue, pickup gives red, and any other type keeps gray. An empty list makes get(size -
     * 1) throw IndexOutOfBoundsException.
     */
    public String buildSmoothInfo( ArrayList<SmoothMoveResponse.LocationData> locationList ) {
        if (!GlobalSwitch.locationDebugEnabled) {
            return "";
        }

        // These are color resource ids. updateOverlay resolves them with getColor.
        int showColor = R.color.gray;
        StringBuilder builder = new StringBuilder();
        builder.append( "计算得出的需要平滑的点的信息为:\n" );
        SmoothMoveResponse.LocationData nextData = locationList.get( locationList.size() - 1 );
        builder.append( "需要平滑的点的个数为:" + locationList.size() + "\n" );
        if (null == nextData || 0 == nextData.getTp()) {
            showColor = R.color.gray;
        } else if (nextData.getTp() == OrderInfoFragment.LOCATION_TYPE_TRACK) {
            showColor = R.color.window_blue;
        } else if (nextData.getTp() == OrderInfoFragment.LOCATION_TYPE_PICKUP) {
            showColor = R.color.red;
        }
        // Appends each point's toString in list order with no separator added here. The same text
        // is shown and returned.
        for (SmoothMoveResponse.LocationData data : locationList) {
            builder.append( data.toString() );
        }
        updateOverlay( builder.toString(), showColor );
        return builder.toString();
    }

    /***  位置服务状态改变 */
    public void onLocationStateChanged( LocationState state, String message ) {
        if (!GlobalSwitch.locationDebugEnabled) {
            return;
        }
        int showColor = R.color.gray;
        String showMsg = "未知状态";
        if (state == LocationState.STATE_DISABLE) {
            showColor = R.color.black;
            showMsg = "LocationManagerProxy destoryed";
            mHandler.removeCallbacks( updateRunnable );
        } else if (state == LocationState.STATE_ENABLE) {
            mHandler.removeCallbacks( updateRunnable );
            showColor = R.color.yellow;
            showMsg = "LocationManagerProxy requesting";
        }
        updateOverlay( showMsg + message, showColor );
    }

    /*** 销毁位置服务 */
    public void destroy() {
        if (!GlobalSwitch.locationDebugEnabled) {
            instance = null;
            return;
        }

        if (null != mHandler) {
            mHandler.removeCallbacks( updateRunnable );
            mHandler = null;
        }

        if (null != instance) {
            instance.removeOverlay();
            instance = null;
        }

        if (null != locationManager) {
            locationManager = null;
        }

        if (null != gpsObserver) {
            appContext.getContentResolver().unregisterContentObserver( gpsObserver );
            gpsObserver = null;
        }

    }

    /**
     * Sets the text and the resolved background color, then calls updateViewLayout so the window
     * resizes to the new text.
     */
    private void updateOverlay( String msg, int bgColor ) {
        if (null != overlayText) {
            overlayText.setText( msg );
            overlayText.setBackgroundColor( appContext.getResources().getColor( bgColor ) );
            windowManager.updateViewLayout( overlayLayout, overlayParams );
        }
    }

    private void removeOverlay() {
        windowManager.removeView( overlayLayout );
    }

    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            updateOverlay( "没有回调", R.color.gray );
        }
    }

    /** Lays the debug overlay out again so its last text shows. Does nothing with the switch off. */
    public void flush() {
        if (!GlobalSwitch.locationDebugEnabled || null == overlayLayout) {
            return;
        }
        windowManager.updateViewLayout( overlayLayout, overlayParams );
    }
}
