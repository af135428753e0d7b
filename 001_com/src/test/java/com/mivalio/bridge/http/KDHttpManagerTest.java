package com.mivalio.bridge.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.FakePackageEvent;
import com.mivalio.bridge.eventbus.common.KickoffEvent;
import com.mivalio.bridge.eventbus.common.VolleyErrorEvent;
import com.mivalio.bridge.eventbus.drive.DriveTokenEvent;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.adapter.KDDidiPassportHttpRequest;
import com.mivalio.bridge.http.adapter.KDNormalHttpRequest;
import com.mivalio.bridge.http.adapter.KDUrlReWriter;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.drive.request.DriveGlobalConfigRequest;
import com.mivalio.bridge.http.mock.MockRequest;
import com.mivalio.bridge.http.passport.request.DiDiPassportSmsMtRequest;
import com.mivalio.bridge.http.specialcar.response.ClientNearbyCarResponse;
import com.mivalio.bridge.http.taxi.request.CheckTokenRequest;
import com.mivalio.bridge.http.taxi.request.NearByTaxiRequest;
import com.mivalio.bridge.http.taxi.response.NearByTaxiResponse;
import com.mivalio.bridge.util.ToastUtils;
import com.selnoren.taxi.passenger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import testsupport.Events;
import testsupport.StandIn;

/** KDHttpManager: routes, global result codes, cancel by tag and the network-error toast. */
@RunWith(AppRunner.class)
public class KDHttpManagerTest {

    /** Keeps what a request's listener was told. */
    static class Got<K> implements KDHttpManager.KDDriveHttpListener<K> {
        volatile K result;
        volatile Integer error;
        volatile DriveError driveError;

        public void onResult(K r) { result = r; }
        public void onError(int code) { error = code; }
        public void onDriveError(DriveError e) { driveError = e; }
        boolean told() { return result != null || error != null || driveError != null; }
    }

    private KDHttpManager http;
    private Events events;

    @Before
    public void setUp() {
        StandIn.server();
        http = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        events = Events.record();
    }

    @Test
    public void taxiRequestIsAnsweredByTheServerOfTheSetting() {
        NearByTaxiRequest req = new NearByTaxiRequest();
        req.setLat(30.1);
        req.setLng(120.2);
        Got<NearByTaxiResponse> got = new Got<>();
        http.send("t", req, got, NearByTaxiResponse.class);
        assertTrue(StandIn.await(10000, got::told));
        assertEquals(0, got.result.getCode());
        assertEquals(5, got.result.getResult().getDripn());
        assertEquals(5, got.result.getResult().getDripos().size());
    }

    @Test
    public void specialCarRequestIsAnswered() {
        com.mivalio.bridge.http.specialcar.request.NearByTaxiRequest req = new com.mivalio.bridge.http.specialcar.request.NearByTaxiRequest();
        req.setLat(30.1);
        req.setLng(120.2);
        Got<ClientNearbyCarResponse> got = new Got<>();
        http.send("s", req, got, ClientNearbyCarResponse.class);
        assertTrue(StandIn.await(10000, got::told));
        assertEquals(76802, got.result.getCmd());
        assertTrue(got.result.getResult().getCars().size() >= 3);
    }

    @Test
    public void urlRewriterAddsTheSpecialCarCmdAndTheDriveMethod() {
        KDPreferenceManager prefs = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        prefs.getKDPreferenceDrive().setUserInfo(new KDPreferenceDrive.DdUser("tk 1", 7, "13800000000"));
        KDUrlReWriter rewriter = new KDUrlReWriter();
        rewriter.setKDHttpRequest(new KDNormalHttpRequest<>(0, new com.mivalio.bridge.http.specialcar.request.NearByTaxiRequest(),
                "http://h/dfcar/request/json", App.getApp(), Object.class, null, null));
        assertEquals("http://h/dfcar/request/json?cmd=76802", rewriter.rewriteUrl("http://h/dfcar/request/json"));
        rewriter.setKDHttpRequest(new KDNormalHttpRequest<>(0, new DriveGlobalConfigRequest(), "http://h/gateway", App.getApp(),
                Object.class, null, null));
        assertEquals("http://h/gateway?method=lj.c.p.k.getGlobalConfig&v=1.0.0&token=tk%201", rewriter.rewriteUrl("http://h/gateway"));
        rewriter.setKDHttpRequest(new KDNormalHttpRequest<>(0, new NearByTaxiRequest(), "http://h/taxi/p/js.do", App.getApp(),
                Object.class, null, null));
        assertEquals("http://h/taxi/p/js.do", rewriter.rewriteUrl("http://h/taxi/p/js.do"));
    }

    @Test
    public void kickoffCodeGoesToTheEventNotTheCaller() {
        CheckTokenRequest req = new CheckTokenRequest();
        req.setPid("no-such-passenger");
        Got<ResponseBean> got = new Got<>();
        http.send("k", req, got, ResponseBean.class);
        assertTrue(StandIn.await(10000, () -> !events.of(KickoffEvent.class).isEmpty()));
        assertEquals(-3, events.of(KickoffEvent.class).get(0).getResponse().getCode());
        assertTrue(!got.told());
    }

    @Test
    public void driveTokenExpiryGoesToTheEventNotTheCaller() {
        KDPreferenceManager prefs = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        prefs.getKDPreferenceDrive().setUserInfo(new KDPreferenceDrive.DdUser("not-issued", 7, "13800000000"));
        Got<ResponseBean> got = new Got<>();
        http.send("d", new DriveGlobalConfigRequest(), got, ResponseBean.class);
        assertTrue(StandIn.await(10000, () -> !events.of(DriveTokenEvent.class).isEmpty()));
        assertTrue(!got.told());
    }

    @Test
    public void fakePackageAndDriveLoginCodesAreHandledGlobally() {
        Got<ResponseBean> got = new Got<>();
        KDHttpManager.KDHttpResultIntercepter<ResponseBean> intercepter = new KDHttpManager.KDHttpResultIntercepter<>(got);
        ResponseBean fake = new ResponseBean();
        fake.setCode(7006);
        intercepter.dispatchResult(fake);
        ResponseBean kicked = new ResponseBean();
        kicked.setCode(-6);
        intercepter.dispatchResult(kicked);
        assertEquals(1, events.of(FakePackageEvent.class).size());
        assertEquals(1, events.of(KickoffEvent.class).size());
        intercepter.dispatchError(new DriveError(999602, "login again"));
        assertEquals(1, events.of(VolleyErrorEvent.class).size());
        assertTrue(!got.told());
        ResponseBean ok = new ResponseBean();
        intercepter.dispatchResult(ok);
        assertEquals(ok, got.result);
    }

    @Test
    public void cancelledRequestIsNeverAnswered() {
        NearByTaxiRequest req = new NearByTaxiRequest();
        Got<NearByTaxiResponse> cancelled = new Got<>();
        Got<NearByTaxiResponse> kept = new Got<>();
        http.send("gone", req, cancelled, NearByTaxiResponse.class);
        http.send("kept", req, kept, NearByTaxiResponse.class);
        EventManager.getDefault().post(new HttpCancelEvent("gone"));
        assertTrue(StandIn.await(10000, kept::told));
        StandIn.await(300, () -> false);
        assertNull(cancelled.result);
        assertNull(cancelled.error);
    }

    @Test
    public void transportErrorShowsTheNetworkErrorToast() throws Exception {
        // the toast policy stays quiet for 5 s after it is loaded; let that window pass
        Field last = ToastUtils.NetworkErrorPolicy.class.getDeclaredField("lastShownTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        int[] error = {0};
        // a port where nothing listens, reached directly rather than through the stand-in's proxy
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        http.send("e", new MockRequest("http://127.0.0.1:1/nothing"), new KDHttpManager.KDHttpListener<ResponseBean>() {
            public void onResult(ResponseBean r) { }
            public void onError(int code) { error[0] = code; }
        }, ResponseBean.class);
        try {
            assertTrue(StandIn.await(10000, () -> ShadowToast.getTextOfLatestToast() != null));
        } finally {
            System.setProperty("http.nonProxyHosts", "");
        }
        assertEquals(App.getApp().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, error[0]);
    }

    /** A passport body is a form, so a value with a plus in it reads back whole. */
    @Test
    public void passportBodyReadsBackAsAForm() throws Exception {
        DiDiPassportSmsMtRequest sms = new DiDiPassportSmsMtRequest();
        sms.setModel("Galaxy S8+");
        String body = new String(new KDDidiPassportHttpRequest<Object>(1, sms, StandIn.base(), App.getApp(),
                Object.class, null, null).getBody(), "UTF-8");
        String q = URLDecoder.decode(body.substring(2, body.lastIndexOf("&sig=")), "UTF-8");
        assertEquals("Galaxy S8+", new org.json.JSONObject(q).getString("model"));
    }
}
