/*
 * Answers synchronous JavaScript queries with JSON strings. checkLogin reports platform, device
 * id, app version and phone number, plus account fields when the user is logged in.
 * getCurrentAddress reports the last reverse-geocoded location. Both fill a bean with whatever is
 * available and serialize it with JsonUtil, so missing data leaves fields at their defaults rather
 * than raising an error.
 */
package com.mivalio.biz.js;

import android.webkit.JavascriptInterface;

import com.mivalio.biz.js.bean.CheckLoginData;
import com.mivalio.biz.js.bean.CurrentAddressData;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * android 暴露给js的马甲class
 */
public class KDMobileTb {
    // 供页面中的js调用
    @JavascriptInterface
    public String checkLogin() {
        // os, uuid and version are set on every call. The account fields below are filled only
        // when the session reports a login.
        CheckLoginData checkLoginData = new CheckLoginData();
        checkLoginData.setOs("android");
        checkLoginData.setUuid(Utils.getUuid(App.getApp()));
        checkLoginData.setVer(Version.getVersionName(App.getApp()));

        UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // The phone number is read before the login check, so it is returned even for a logged-out
        // session.
        checkLoginData.setMob(userSession.getMob());
        if(userSession.isLogin()){
            UserInfo userInfo = userSession.getUser();
            checkLoginData.setCcode(userInfo.getPassengerInfo().getCountryCode());
            checkLoginData.setPid(userInfo.getPid());
            checkLoginData.setTb(userInfo.getTaobaoAccount());
            checkLoginData.setToken(userInfo.getToken());
            checkLoginData.setIdx(userInfo.getIdx());
        }

        return JsonUtil.toJson(checkLoginData);
    }

    @JavascriptInterface
    public String  getCurrentAddress(){
        CurrentAddressData addressData = new CurrentAddressData();
        // With no geocoded address the bean is serialized with nothing set, and lat and lng stay
        // 0.0.
        FavoriateAddress favoriateAddress = TaxiCityConfigManager.getInstance().getLocationReGeocodeAddress();
        if(favoriateAddress != null){
            addressData.setCity(favoriateAddress.getCity());
            addressData.setDistrict(favoriateAddress.getDistrict());

            // Stored coordinates go through KDLatLng.toGaoDe() before being returned, so the page
            // gets the converted pair, not the stored one.
            KDLatLng kdLatLng = new KDLatLng(favoriateAddress.getLat().doubleValue(),favoriateAddress.getLng().doubleValue()).toGaoDe();
            addressData.setLat(kdLatLng.getLat());
            addressData.setLng(kdLatLng.getLng());

            addressData.setName(favoriateAddress.getMainAddr());
            addressData.setDetail(favoriateAddress.getVoiceAddr());
        }
        return JsonUtil.toJson(addressData);
    }

}
