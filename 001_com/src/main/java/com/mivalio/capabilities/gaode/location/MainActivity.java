/*
 * Shows location updates from a KDLocationClient on screen: onCreate builds and configures the
 * client and registers the activity as its callback, and the client's start, stop and destroy
 * calls follow onStart, onStop and onDestroy.
 */
package com.mivalio.capabilities.gaode.location;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivalio.gaode.location.R;

import com.amap.api.location.AMapLocation;

public class MainActivity extends Activity implements KDLocationCallback {
    
    KDLocationClient locationClient;
    
    TextView infoText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        KDLocationInitParams params = 
                new KDLocationInitParams(KDLocationMode.GPS_NETWORK_MIXED, 3000, 10, 30);
        locationClient = 
                KDLocationClient.create(this, params);
        
        // The callback is registered in onCreate, before onStart calls start.
        locationClient.setCallback(this);
        
        infoText = (TextView) findViewById(R.id.tv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationClient.start();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        locationClient.stop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.destroy();
    }

    @Override
    public void onKDLocationChanged(AMapLocation location) {
        
        // Concatenation uses the location's toString, and a null location gives the text
        // "location=null" rather than an exception.
        String str = "location="+location;
        infoText.setText(str);
    }

    @Override
    public void onKDLocationStart() {
    }

    @Override
    public void onKDLocationStop() {
    }
}
