/*
 * Shows a splash screen and, after a timed delay, tells its SplashTransactionListener to hide it.
 * On view creation it chooses between a bitmap from SplashManager and a built-in local splash,
 * starts DAO preloading on a background AsyncTask, and schedules the hide on a main-thread
 * Handler. onDestroy cancels that pending hide and recycles both bitmaps it holds, so nothing
 * fires or stays allocated after the fragment is gone.
 */
package com.selnoren.taxi.passenger.fragment.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.mivalio.biz.taxi.splash.SplashBitmap;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SplashTransactionListener;
import com.selnoren.taxi.passenger.manager.SplashManager;
import com.mivalio.biz.domain.SplashConfigSplasharray;
import com.selnoren.taxi.passenger.utils.ViewUtils;

@SuppressLint("ValidFragment")
public class SplashFragment extends Fragment {
    private static final long DEFAULT_SPLASH_DURATION = 3000L;

    private SplashManager splashManager = new SplashManager();
    /**
     * Read once, when the fragment is constructed; scheduleSplashHide takes the show time from it,
     * and null means the default duration.
     */
    private SplashConfigSplasharray splashConfig = SplashManager.getCurrentSplashItem();

    private Bitmap serverSplashBitmap;
    private Handler mHandler = new Handler();


    SplashTransactionListener splashTransactionListener;

    Bitmap localSplashBitmap;

    private TextView logoBottomView;

    public void setSplashTransactionListener(SplashTransactionListener splashTransactionListener) {
        this.splashTransactionListener = splashTransactionListener;
    }

    /**
     * Adds a splash screen into the given container of the activity. An activity that is a
     * SplashTransactionListener is told when the splash time is over.
     */
    public static void show(FragmentActivity activity, int containerId) {
        SplashFragment fragment = new SplashFragment();
        if (activity instanceof SplashTransactionListener) {
            fragment.setSplashTransactionListener((SplashTransactionListener) activity);
        }
        // The listener is set before the commit; the hide callback reads it only when it fires and
        // skips the call if it is still null.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View splashView = inflater.inflate(R.layout.loading, null);
        initViews(splashView);
        return splashView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending hide Runnable, so onSplashViewHide is not called after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);

        if (localSplashBitmap != null && !localSplashBitmap.isRecycled()) {
            localSplashBitmap.recycle();
            localSplashBitmap = null;
        }

        if (serverSplashBitmap != null && !serverSplashBitmap.isRecycled()) {
            serverSplashBitmap.recycle();
            serverSplashBitmap = null;
        }

    }

    private void initViews(View splashView) {
        // Must be found before initSplashImages, which sets this view's visibility in both of its
        // branches.
        logoBottomView = (TextView) splashView.findViewById(R.id.company_logo_bottom_layout);
        initSplashImages(splashView);
        preloadData();
        scheduleSplashHide();
    }

    private void initSplashImages(View splashView) {
        final View localSplashView = ViewUtils.findView(splashView, R.id.local_splash);
        final ImageView serverSplashView = ViewUtils.findView(splashView, R.id.server_splash);
        //显示新的闪屏
        serverSplashBitmap = splashManager.loadServerSplash();
        if (serverSplashBitmap != null) {
            logoBottomView.setVisibility(View.VISIBLE);
            localSplashView.setVisibility(View.GONE);
            serverSplashView.setVisibility(View.VISIBLE);

            // The clipped bitmap is stored in localSplashBitmap so that onDestroy can recycle it
            // along with the server bitmap.
            splashManager.clipBitmapWhenLaidOut(serverSplashView, serverSplashBitmap,
                    new SplashManager.SplashBitmapClipListener() {
                        @Override
                        public void onBitmapClipped(SplashBitmap bitmap) {
                            if (bitmap != null) {
                                serverSplashView.setImageBitmap(bitmap.getBitmap());
                                serverSplashView.setScaleType(bitmap.getScaleType());
                                localSplashBitmap = bitmap.getBitmap();
                            }
                        }
                    });
        } else {
            logoBottomView.setVisibility(View.GONE);
            localSplashView.setVisibility(View.VISIBLE);
            serverSplashView.setVisibility(View.GONE);
            //显示预设闪屏
            ImageView iconSpecial = ViewUtils.findView(splashView, R.id.iconSpecialChannel);
            // With no server splash, the special channel icon is shown only when SplashManager
            // reports an unknown version.
            if (splashManager.isVersionUnknown()) {
                iconSpecial.setVisibility(View.VISIBLE);
                iconSpecial.setImageResource(R.drawable.icon_special_cnannel);
            } else {
                iconSpecial.setVisibility(View.GONE);
            }
        }
    }

    private void preloadData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DAOFactory.getInstance().preload();
                return null;
            }
        }.execute();
    }

    public void scheduleSplashHide() {
        // Show time is given in seconds; one second is subtracted, with a floor of one second.
        // Showtime 5 gives 4000 ms, no config gives 3000 - 1000 = 2000 ms, and showtime 1 gives 0,
        // which is raised to 1000 ms.
        long splashDuration = splashConfig != null ? splashConfig.getShowtime() * 1000L : DEFAULT_SPLASH_DURATION;
        splashDuration -= 1000;
        splashDuration = splashDuration >= 1000 ? splashDuration : 1000L;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splashTransactionListener != null) {
                    splashTransactionListener.onSplashViewHide();
                }
            }
        }, splashDuration);
    }

}
