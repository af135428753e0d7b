/*
 * Sends typed request objects over Volley and hands parsed responses or error codes back to
 * caller-supplied listeners. onInit must run first: it fills the static URL table and creates the
 * plain, HTTPS and optional passport queues. send picks a sender from the request class's
 * annotations. Each sender builds the URL from the table with buildUrl, wraps the caller's
 * listener in KDHttpResultIntercepter, builds a request adapter, tags it and passes it to
 * addToQueue, which chooses a queue by URL scheme. Requests are cancelled by tag through an
 * HttpCancelEvent on the event bus, and some response and error codes go to the event bus instead
 * of the caller.
 */
package com.mivalio.bridge.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.FakePackageEvent;
import com.mivalio.bridge.eventbus.common.KickoffEvent;
import com.mivalio.bridge.eventbus.common.ProgressStopEvent;
import com.mivalio.bridge.eventbus.common.VolleyErrorEvent;
import com.mivalio.bridge.eventbus.drive.DriveTokenEvent;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.adapter.KDBaseHttpRequest;
import com.mivalio.bridge.http.adapter.KDCommercialHttpRequest;
import com.mivalio.bridge.http.adapter.KDDidiPassportHttpRequest;
import com.mivalio.bridge.http.adapter.KDDriveHttpRequest;
import com.mivalio.bridge.http.adapter.KDHttpFileFormRequest;
import com.mivalio.bridge.http.adapter.KDHttpFormRequest;
import com.mivalio.bridge.http.adapter.KDMockHttpRequest;
import com.mivalio.bridge.http.adapter.KDNormalHttpRequest;
import com.mivalio.bridge.http.adapter.KDHurlStack;
import com.mivalio.bridge.http.adapter.KDUrlReWriter;
import com.mivalio.bridge.http.annotations.DidiPassportHttpAnnotation;
import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;
import com.mivalio.bridge.http.annotations.KDFormHttpAnnotation;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.config.KDHttpFormType;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;
import com.mivalio.bridge.http.mock.MockRequest;
import com.mivalio.bridge.http.passport.response.DidiPassportBaseResponse;
import com.mivalio.bridge.http.taxi.request.FileFormRequest;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.URL;
import com.mivalio.bridge.util.passport.DidiPassportUtils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Registered as a bridge lifecycle listener, so onInit and onDestroy bracket the time its queues
 * exist.
 */
public class KDHttpManager implements BridgeLifeCycleListener {

    private static final String TAG = KDHttpManager.class.getSimpleName();

    /**
     * Serves every URL that starts with plain http, including upstream passport requests, which
     * buildUrl always makes plain http.
     */
    private RequestQueue httpQueue;
    /**
     * Serves https URLs that are not passport requests, over the platform's default SSL socket
     * factory.
     */
    private RequestQueue httpsQueue;
    /**
     * Created only when GlobalSwitch.passportEnabled is set in onInit, and stays null otherwise.
     */
    private RequestQueue passportQueue;

    private Context context;

    private static Map<Integer,Map<Integer, String>> urlTable;

    /**
     * Rebuilds the whole table from the URL configs as they are at call time, so a changed host or
     * port is seen only after the next call. Each transaction has its own inner map, so a URL type
     * is found only under the transaction it was put in.
     */
    public static void initUrls(){
        urlTable = new HashMap<Integer,Map<Integer, String>>();
        // 出租车
        String taxiBase = URL.getHttpConfig().getHost()+":"+URL.getHttpConfig().getPort();
        Map<Integer,String> taxiUrls = new HashMap<Integer, String>();
        taxiUrls.put(KDUrlType.USER.ordinal(), taxiBase + "/taxi/a/js.do");
        taxiUrls.put(KDUrlType.PASSENGER.ordinal(), taxiBase + "/taxi/p/js.do");
        // The positional placeholders are not filled here, and buildUrl returns this string with
        // them still in it.
        taxiUrls.put(KDUrlType.FILE.ordinal(), taxiBase + "/taxi/f/js.do?fileId=%1$s&type=%2$s");
        taxiUrls.put(KDUrlType.PASSENGER_FORM.ordinal(),taxiBase + "/taxi/p/form.do");
        urlTable.put(KDHttpTransaction.TAXI.ordinal(), taxiUrls);

        // 专车
        String carBase = URL.getSpConfig().getHost() + ":" + URL.getSpConfig().getPort();
        Map<Integer,String> specialCarUrls = new HashMap<Integer, String>();
        // All three URL types map to the same path, so urlType does not change the endpoint for
        // this transaction.
        specialCarUrls.put(KDUrlType.USER.ordinal(),carBase + "/dfcar/request/json");
        specialCarUrls.put(KDUrlType.FILE.ordinal(),carBase + "/dfcar/request/json");
        specialCarUrls.put(KDUrlType.PASSENGER.ordinal(),carBase + "/dfcar/request/json");
        urlTable.put(KDHttpTransaction.SPECIAL_CAR.ordinal(), specialCarUrls);

        // 商业化
        String commercialBase = URL.getPushConfig().getHost()+":"+URL.getPushConfig().getPort();
        Map<Integer,String> commercialUrls = new HashMap<Integer, String>();
        commercialUrls.put(KDUrlType.COMMERCIAL.ordinal(), commercialBase + "/ad/fetchconfig");
        urlTable.put(KDHttpTransaction.COMMERCIAL.ordinal(), commercialUrls);

        // 开放平台
        String driveBase = URL.getDriveConfig().getHost() + ":" + URL.getDriveConfig().getPort();
        Map<Integer,String> driveUrls = new HashMap<Integer, String>();
        driveUrls.put(KDUrlType.DRIVE.ordinal(), driveBase+"/gateway");
        urlTable.put(KDHttpTransaction.DRIVE.ordinal(), driveUrls);

        // 开放平台(https)
        String driveHttpsBase = URL.getDriveConfig().getHttpsHost() + ":" + URL.getDriveConfig().getHttpsPort();
        Map<Integer,String> drivehttpsUrls = new HashMap<Integer, String>();
        drivehttpsUrls.put(KDUrlType.DRIVE_HTTPS.ordinal(), driveHttpsBase + "/gateway");
        urlTable.put(KDHttpTransaction.DRIVE_HTTPS.ordinal(), drivehttpsUrls);

        // Only the host is chosen here; buildUrl picks the scheme later from the annotation's
        // stream direction and the same test-server flag.
        String passportBase = GlobalSwitch.useTestServer ? "203.0.113.10:9001" : "passport.example";
        Map<Integer,String> passportUrls = new HashMap<Integer, String>();
        passportUrls.put(KDUrlType.DIDI_PASSPORT.ordinal(), passportBase + "/passport");
        urlTable.put(KDHttpTransaction.DIDI_PASSPORT.ordinal(), passportUrls);
    }

    /**
     * The callback contract the senders end in. onError gets -1 for transport failures or the
     * DriveError code, as dispatchError decides.
     */
    public static interface KDHttpListener<K>{
        public void onResult(K result);
        void onError(int code);
  	}
    
    /**
     * If the caller's listener implements this, dispatchError reports every failure through
     * onDriveError and never calls onError.
     */
    public static interface KDDriveHttpListener<K> extends KDHttpListener<K>{
        public void onDriveError(DriveError error);
    }
  	
    @Override
    public void onInit(Context context) {
        this.context = context.getApplicationContext();
        // Must run before any send, because buildUrl reads the static table this fills.
        initUrls();
        // Each queue gets its own rewriter instance inside its KDHurlStack, so nothing is shared
        // between the three stacks.
        KDUrlReWriter htttUrlRewriter = new KDUrlReWriter();
        httpQueue = Volley.newRequestQueue(context, new KDHurlStack(htttUrlRewriter));

        KDUrlReWriter httpsUrlRewriter = new KDUrlReWriter();
        SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        httpsQueue = Volley.newRequestQueue(context, new KDHurlStack(httpsUrlRewriter, socketFactory));

        // The passport queue uses an SSL factory built from the context by DidiPassportUtils
        // instead of the default one.
        if (GlobalSwitch.passportEnabled) {
            KDUrlReWriter passportHttpsUrlRewriter = new KDUrlReWriter();
            SSLSocketFactory passportSocketFactory = DidiPassportUtils.createSslSocketFactory(this.context);
            passportQueue = Volley.newRequestQueue(context, new KDHurlStack(passportHttpsUrlRewriter, passportSocketFactory));
        }

        // Registration is what lets onEvent receive HttpCancelEvent; onDestroy undoes it.
        EventManager.register(this);
    }

    @Override
    public void onDestroy() {
        // The passport queue is stopped under the same flag that guarded its creation in onInit.
        httpQueue.stop();
        httpsQueue.stop();
        if (GlobalSwitch.passportEnabled) {
            passportQueue.stop();
        }
        EventManager.unregister(this);
    }
    
    /**
     * The order of checks decides the route. A form annotation wins over everything, then a
     * COMMERCIAL KDHttpAnnotation, then a drive annotation with DRIVE or DRIVE_HTTPS, then any
     * passport annotation, then a MockRequest instance. Anything else, for example a class with
     * KDHttpAnnotation(transaction = TAXI), goes to sendNormal. The request must be non-null,
     * since its runtime class is read first.
     */
    public <T,V> void send(final String tag,T request,KDHttpListener<V> httpListener,Class<V> responseClz){
        Class<T> requestClz = (Class<T>)request.getClass();
        if(isFormRequest(requestClz)){
            sendForm(tag,request,requestClz,httpListener,responseClz);
        }else if(isCommercialRequest(requestClz)){
            sendCommercial(tag,request,httpListener,responseClz);
        }else if(isDriveRequest(requestClz)){
            sendDrive(tag,request,httpListener,responseClz);
        }else if(isDidiRequest(requestClz)){
            sendPassport(tag, request, httpListener, responseClz);
        } else if (request instanceof MockRequest){
            sendMock(tag, (MockRequest)request,httpListener,responseClz);
        } else{
            sendNormal(tag, request, httpListener, responseClz);
        }
    }
    
    
    /**
     * Like every sender here, it does nothing when buildUrl returns null or empty, and the
     * listener is never called. Volley's error and response callbacks both go through the
     * interceptor, so codes it catches never reach the caller.
     */
    private <T,K> void sendCommercial(final String tag,T request,KDHttpListener<K> httpListener,Class<K> responseClz){
        final String url = buildUrl(request);
        if(!TextUtils.isEmpty(url)){
            final KDHttpResultIntercepter<K> listener = new KDHttpResultIntercepter<K>(httpListener);
            KDCommercialHttpRequest<K> httpRequest = new KDCommercialHttpRequest<K>(Method.POST, request, url, context,responseClz, 
                   
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.dispatchError(error);
                        }
                    },
                    new Listener<K>() {
                        @Override
                        public void onResponse(K response) {
                            listener.dispatchResult(response);
                        }
                    });
            httpRequest.setTag(tag);
            addToQueue(httpRequest,url);
        }
    }
    
    /**
     * When the annotation needs auth and no drive token is stored, it posts ProgressStopEvent,
     * logs and returns without calling the listener or building a URL.
     */
    public <T,K> void sendDrive(String tag,T request,KDHttpListener<K> httpListener,Class<K> responseClz){
        boolean hasLogin = isDriveLoggedIn(request);
        if(!hasLogin){
            EventManager.getDefault().post(new ProgressStopEvent());
            PLog.logInfo(TAG, "Drive not login");
            return;
        }
        String url = buildUrl(request);
        if(!TextUtils.isEmpty(url)){
            final KDHttpResultIntercepter<K> listener = new KDHttpResultIntercepter<K>(httpListener);
            KDDriveHttpRequest<K> httpRequest = new KDDriveHttpRequest<K>(Method.POST, request,url, context,responseClz,
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.dispatchError(error);
                        }
                    },
                    new Listener<K>() {
                        @Override
                        public void onResponse(K response) {
                            listener.dispatchResult(response);
                        }
                    });
            httpRequest.setTag(tag);
            addToQueue(httpRequest,url);
        }
    }

    private <T,K> void sendPassport(String tag,T request,KDHttpListener<K> httpListener,Class<K> responseClz){
        String url = buildUrl(request);
        if(!TextUtils.isEmpty(url)){
            // upstream requests go out as GET, everything else as POST
            int method = Method.POST;
            // The annotation is read again here because the HTTP method depends on its stream
            // direction, and upstream requests also get a plain http URL from buildUrl.
            DidiPassportHttpAnnotation annotation = request.getClass().getAnnotation(DidiPassportHttpAnnotation.class);
            if (annotation != null) {
                boolean isUpStream = DidiPassportHttpAnnotation.Stream.UP_STREAM.equals(annotation.stream());
                if (isUpStream) {
                    method = Method.GET;
                }
            }

            final KDHttpResultIntercepter<K> listener = new KDHttpResultIntercepter<K>(httpListener);
            KDDidiPassportHttpRequest<K> httpRequest = new KDDidiPassportHttpRequest<K>(method, request,url, context,responseClz,
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.dispatchError(error);
                        }
                    },
                    new Listener<K>() {
                        @Override
                        public void onResponse(K response) {
                            listener.dispatchResult(response);
                        }
                    });
            httpRequest.setTag(tag);
            addToQueue(httpRequest,url);
        }
    }

    /**
     * Reads needAuth from the class's KDDriveHttpAnnotation, so the request class must carry that
     * annotation, which send guarantees before it routes here. Logged in means a stored drive user
     * exists with a non-empty token. Requests that do not need auth count as logged in.
     */
    private <T> boolean isDriveLoggedIn(T request) {
        KDDriveHttpAnnotation annotation = 
                (KDDriveHttpAnnotation)request.getClass().getAnnotation(KDDriveHttpAnnotation.class);
        if(annotation.needAuth()){
            // The preference manager is looked up by key from BridgeFactory and the drive
            // preferences are read from it.
            KDPreferenceManager preferenceManager = 
                    (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            KDPreferenceDrive driveManager = preferenceManager.getKDPreferenceDrive();
            if(driveManager.getUserInfo() == null 
                    || TextUtils.isEmpty(driveManager.getUserInfo().getToken()))
                return false;
        }
        return true;
    }

    /**
     * Requires a KDHttpAnnotation with the COMMERCIAL transaction; other transactions under the
     * same annotation fall through to later checks in send.
     */
    private <T> boolean isCommercialRequest(Class<T> requestClz){
        KDHttpAnnotation annotation = requestClz.getAnnotation(KDHttpAnnotation.class);
        return (annotation!=null)&&(annotation.transaction()==KDHttpTransaction.COMMERCIAL);
    }
    
    /**
     * A drive annotation counts only with DRIVE or DRIVE_HTTPS; any other transaction on it sends
     * the request to the later checks.
     */
    private <T> boolean isDriveRequest(Class<T> requestClz){
        KDDriveHttpAnnotation annotation = requestClz.getAnnotation(KDDriveHttpAnnotation.class);
        return (annotation!=null)&&
               (annotation.transaction()==KDHttpTransaction.DRIVE||annotation.transaction()==KDHttpTransaction.DRIVE_HTTPS);
    }

    /**
     * Any passport annotation counts, whatever its stream.
     */
    private <T> boolean isDidiRequest(Class<T> requestClz){
        DidiPassportHttpAnnotation annotation = requestClz.getAnnotation(DidiPassportHttpAnnotation.class);
        return annotation != null;
    }
    
    private <T> boolean isFormRequest(Class<T> requestClz){
        KDFormHttpAnnotation annotation = requestClz.getAnnotation(KDFormHttpAnnotation.class);
        return annotation != null;
    }
    
    /**
     * Returns the form type's ordinal, or 0 when the annotation is absent, which sendForm compares
     * with the FILE and TEXT ordinals.
     */
    private <T> int getFormType(Class<T> requestClz){
        KDFormHttpAnnotation annotation = requestClz.getAnnotation(KDFormHttpAnnotation.class);
        return annotation!=null?annotation.formType().ordinal() : 0;
    }
    
    /**
     * The URL still comes from buildUrl, which does not read KDFormHttpAnnotation, so a form
     * request class also needs one of the URL annotations to be sent.
     */
    private <T,K> void sendForm(String tag,T request,Class<T> requestClz,KDHttpListener<K> httpListener,Class<K> responseClz) {
        String url = buildUrl(request);
        if (!TextUtils.isEmpty(url)) {
            final KDHttpResultIntercepter<K> listener = new KDHttpResultIntercepter<K>(httpListener);
            int formType = getFormType(requestClz);
            // Stays null for a form type that is neither FILE nor TEXT, and then nothing is
            // queued.
            KDHttpFormRequest<K> httpRequest = null;
            if(formType==KDHttpFormType.FILE.ordinal()){
                // The file form carries the file name taken from the request by fileNameOf, which
                // is empty for anything but a FileFormRequest.
                httpRequest = new KDHttpFileFormRequest<K>(Method.POST, url, 
                                                        fileNameOf(request), request, context, 
                                                        responseClz,
                                                        
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                listener.dispatchError(error);
                            }
                        },
                        new Listener<K>() {
                            @Override
                            public void onResponse(K response) {
                                listener.dispatchResult(response);
                            }
                        });
            }else if(formType==KDHttpFormType.TEXT.ordinal()){
            	httpRequest = new KDHttpFormRequest<K>(Method.POST, request, url, context,responseClz, 
            	                                          
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                listener.dispatchError(error);
                            }
                        },
                        new Listener<K>() {
                            @Override
                            public void onResponse(K response) {
                                listener.dispatchResult(response);
                            }
                        }
            	);
            }
            if (httpRequest!=null) {
            	// Only this sender skips setTag for an empty tag; the others set whatever tag they
            	// get.
            	if(!TextUtils.isEmpty(tag)){
            		httpRequest.setTag(tag);
            	}
                addToQueue(httpRequest,url);
            }
        }
    }
    
    /**
     * Fallback for classes that no earlier check in send matched. It always uses POST and takes
     * its endpoint from the table through buildUrl.
     */
    private <T,K> void sendNormal(String tag,T request,KDHttpListener<K> httpListener,Class<K> responseClz){
        String url = buildUrl(request);
        if (!TextUtils.isEmpty(url)) {
            final KDHttpResultIntercepter<K> listener = new KDHttpResultIntercepter<K>(httpListener);
            KDBaseHttpRequest<K> httpRequest = new KDNormalHttpRequest<>(Method.POST, request, url, context, responseClz,
                                                                               
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.dispatchError(error);
                        }
                    },
                    new Listener<K>() {
                        @Override
                        public void onResponse(K response) {
                            listener.dispatchResult(response);
                        }
                    });
            httpRequest.setTag(tag);
            addToQueue(httpRequest,url);

        }
    }

    /**
     * The URL comes from the mock request itself, not from the table, and is fetched with GET.
     * addToQueue then picks the queue by its scheme.
     */
    private <T,K> void sendMock(String tag, MockRequest request, KDHttpListener<K> httpListener, Class<K> respClz) {
        String url = null;
        if (request != null) {
            url = request.getUrl();
        }

        if (!TextUtils.isEmpty(url)) {
            final KDHttpResultIntercepter<K> listener = new KDHttpResultIntercepter<K>(httpListener);
            int method = Method.GET;
            KDMockHttpRequest<K> httpRequest = new KDMockHttpRequest<K>(method, request, url, context, respClz,

                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.dispatchError(error);
                        }
                    },
                    new Listener<K>() {
                        @Override
                        public void onResponse(K response) {
                            listener.dispatchResult(response);
                        }
                    });
            httpRequest.setTag(tag);
            addToQueue(httpRequest, url);
        }
    }

    private <T> String buildUrl(T request) {

        String url = null;
        int transaction = -1;
        int type = -1;
        Class<T> requestClz = (Class<T>) request.getClass();
        boolean isHttps = false;
        boolean hasInit = false;
        KDHttpAnnotation annotation = requestClz.getAnnotation(KDHttpAnnotation.class);
        if(annotation !=null){
            type = annotation.urlType().ordinal();
            transaction = annotation.transaction().ordinal();
            isHttps = annotation.https();
            hasInit = true;
        }

        if (!hasInit) {
            KDDriveHttpAnnotation driveAnnotation = requestClz.getAnnotation(KDDriveHttpAnnotation.class);
            if (driveAnnotation != null) {
                type = driveAnnotation.urlType().ordinal();
                transaction = driveAnnotation.transaction().ordinal();
                isHttps = driveAnnotation.transaction() == KDHttpTransaction.DRIVE_HTTPS;
                hasInit = true;
            } 
        }

        if (!hasInit) {
            DidiPassportHttpAnnotation passportAnnotation = requestClz.getAnnotation(DidiPassportHttpAnnotation.class);
            if (passportAnnotation != null) {
                transaction = KDHttpTransaction.DIDI_PASSPORT.ordinal();
                type = KDUrlType.DIDI_PASSPORT.ordinal();

                DidiPassportHttpAnnotation.Stream stream = passportAnnotation.stream();
                // Downstream passport requests use https except against the test server, and
                // upstream ones always use http. A stream matching neither leaves isHttps false.
                if (DidiPassportHttpAnnotation.Stream.DOWN_STREAM.equals(stream)) {
                    isHttps = !GlobalSwitch.useTestServer;
                } else if (DidiPassportHttpAnnotation.Stream.UP_STREAM.equals(stream)) {
                    isHttps = false;
                }
            }
        }

        if (transaction!=-1) {
            StringBuilder sb = new StringBuilder();
            if(isHttps){
                sb.append("https://");
            }else{
                sb.append("http://");
            }
            // A transaction ordinal with no entry in the table leaves url null, so the caller
            // sends nothing.
            Map<Integer,String> transactionMap = urlTable.get(transaction);
            if(transactionMap!=null){
                sb.append(transactionMap.get(type));
                url = sb.toString();
            }
        }
        return url;
    }
    
    /**
     * Returns an empty string for null or for any request that is not a FileFormRequest.
     */
    private String fileNameOf(Object request){
        if(request==null){
            return "";
        }
        if(request instanceof FileFormRequest){
            return ((FileFormRequest)request).getFileName();
        }
        return "";
    }

    private <T> void addToQueue(KDBaseHttpRequest<T> request,String url) {
        if (url.startsWith("https")) {
            if (request instanceof KDDidiPassportHttpRequest<?>) {
                passportQueue.add(request);
            } else {
                httpsQueue.add(request);
            }
        } else  if (url.startsWith("http")) {
            httpQueue.add(request);
        }

    }
    /**
     * Event-bus handler that cancels every request with this tag in each queue. An empty or null
     * tag is ignored, so requests sent without a tag cannot be cancelled this way.
     */
    public void onEvent(HttpCancelEvent event){
        String tag = event.getTag();
        if(!TextUtils.isEmpty(tag)){
            httpQueue.cancelAll(tag);
            httpsQueue.cancelAll(tag);
            // Guarded because passportQueue exists only when the flag was set in onInit.
            if (GlobalSwitch.passportEnabled) {
                passportQueue.cancelAll(tag);
            }
        }
    }
	
    /**
     * Sits between Volley's callbacks and the caller's listener: it sends some response codes to
     * the event bus instead of the caller, and turns transport and drive errors into the
     * listener's error callbacks.
     */
    static class KDHttpResultIntercepter<K>{
        private KDHttpListener<K> listener;
        
        public KDHttpResultIntercepter(KDHttpListener<K> listener){
            this.listener = listener;
        }
        
        public void dispatchResult(K result){
            // A null parsed response is dropped, and the listener gets neither a result nor an
            // error.
            if (result == null) return;

            if (result instanceof ResponseBean) {
                ResponseBean response = ((ResponseBean) result);
                // For ResponseBean results, codes -3 and -6 post KickoffEvent and code 7006 posts
                // FakePackageEvent. In all three cases the listener never sees the response.
                if (response.getCode() == -3 || response.getCode() == -6) {
                    KickoffEvent event = new KickoffEvent(response);
                    EventManager.getDefault().post(event);
                    return;
                } else if(response.getCode() == 7006){
                    FakePackageEvent event = new FakePackageEvent(response);
                    EventManager.getDefault().post(event);
                    return;
                }
            } else if (result instanceof DidiPassportBaseResponse) {
                DidiPassportBaseResponse response = (DidiPassportBaseResponse) result;
                // Passport responses with errno -200 or -201 are dropped: no event is posted and
                // the listener is not called.
                if (response.getErrno() == -200 || response.getErrno() == -201) {
                    return;
                }
            }

            if (listener != null) {
                listener.onResult(result);
            }
        }
        
        /**
         * The listener's type decides the path. A drive listener gets every failure as a
         * DriveError, and transport failures become code -1 with the localized network-error text.
         * Any other listener gets onError with the DriveError code or -1, after a VolleyErrorEvent
         * is posted. DriveErrors with codes that handleDriveCode intercepts reach neither kind of
         * listener.
         */
        public void dispatchError(VolleyError error){
            if (listener == null) return;

            if (listener instanceof KDDriveHttpListener<?>) {
                if (error instanceof DriveError) {
                    DriveError driveError = (DriveError) error;
                    if (!handleDriveCode(driveError.getCode(), driveError)) {
                        localizeDriveError(driveError);
                        ((KDDriveHttpListener<?>) listener).onDriveError((DriveError)error);
                    }
                } else {
                    // Appending "" turns a null message into the text "null", so the logger always
                    // gets a string.
                    PLog.logError(TAG, error.getMessage() + "");
                    String err_msg = App.getApp().getString(R.string.network_error);
                    DriveError err = new DriveError(-1, err_msg);
                    ((KDDriveHttpListener<?>) listener).onDriveError(err);
                }
            } else {
                // Unlike the drive-listener path, this path also posts a VolleyErrorEvent before
                // calling onError.
                if (error instanceof DriveError) {
                    DriveError driveError = (DriveError) error;
                    int errCode = driveError.getCode();
                    if (!handleDriveCode(errCode, driveError)) {
                        localizeDriveError(driveError);
                        EventManager.getDefault().post(new VolleyErrorEvent(driveError));
                        listener.onError(errCode);
                    }
                } else {
                    PLog.logError(TAG, error.getMessage() + "");
                    EventManager.getDefault().post(new VolleyErrorEvent(error));
                    listener.onError(-1);
                }
            }
        }

        /**
         * Returns true only for 999601, which posts DriveTokenEvent, and 999602, which posts a
         * VolleyErrorEvent and then starts a drive login with the current location. For those
         * codes the caller skips localizing and the listener. Any other code returns false.
         */
        private boolean handleDriveCode(int errCode, DriveError data) {
            boolean shouldIntercept = true;
            if (errCode == 999601) { // Token失效
                DriveTokenEvent event = new DriveTokenEvent(data);
                EventManager.getDefault().post(event);
            } else if (errCode == 999602) {
                EventManager.getDefault().post(new VolleyErrorEvent(data));
                DriveAccountManager.getInstance().loginWithCurrentLocation();
            } else {
                shouldIntercept = false;
            }
            return shouldIntercept;
        }

        /**
         * Rewrites the message in place before the listener or event sees it. Codes above 999000
         * always get a drive string, for example 999308 gets the time-error text and 999100 the
         * general drive text. For lower codes, a message that is empty, longer than 80 characters
         * or contains "Exception" is logged and replaced by the server-error text, for example
         * code 500 with "java.lang.IllegalStateException". Other messages are kept.
         */
        private void localizeDriveError(DriveError error){
            String msg = error.getMsg();
            int code = error.getCode();
            if (code > 999000) {
                if (code == 999308) {
                    error.setMsg(App.getApp().getString(R.string.drive_kop_time_error));
                } else {
                    error.setMsg(App.getApp().getString(R.string.drive_kop_error));
                }
            } else if (TextUtils.isEmpty(msg) || msg.length()>80 || msg.matches(".*Exception.*")) {
                PLog.logError(TAG, msg);
                error.setMsg(App.getApp().getString(R.string.server_error));
            }
        }
    }

    /** Same as send; the advert requests call it by this name. */
    public <T,V> void sendRequest(final String tag,T request,KDHttpListener<V> httpListener,Class<V> responseClz){
        send(tag, request, httpListener, responseClz);
    }
}
