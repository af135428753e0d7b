/*
 * Shares one ad, paired with a path string, across the app through an instance that getInstance
 * creates on its first call.
 */
package com.selnoren.taxi.passenger.manager;

import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;

public class AdvDataHelper {

    private static AdvDataHelper instance;
    
    /**
     * Null until setPathInfo is called, so readers must check for it.
     */
    private AdvPathInfo pathInfo; 
    
    private AdvDataHelper() {
        
    }
    
    public static AdvDataHelper getInstance() {
        if (instance == null) {
            instance = new AdvDataHelper();
        }
        
        return instance;
    }

    public AdvPathInfo getPathInfo() {
        return pathInfo;
    }

    public void setPathInfo(AdvPathInfo pathInfo) {
        this.pathInfo = pathInfo;
    }
    
    public static class AdvPathInfo {
        private AdForVersionThreeInfo ad;
        private String path;
        
        public AdvPathInfo(AdForVersionThreeInfo ad, String path) {
            this.ad = ad;
            this.path = path;
        }
        
        public AdForVersionThreeInfo getAd() {
            return ad;
        }
        public void setAd(AdForVersionThreeInfo ad) {
            this.ad = ad;
        }
        public String getPath() {
            return path;
        }
        public void setPath(String path) {
            this.path = path;
        }

        
    }
}
