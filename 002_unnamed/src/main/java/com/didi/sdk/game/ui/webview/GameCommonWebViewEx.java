/*
 * Extends the platform WebView with page callbacks, a progress overlay, URL routing and a
 * JavaScript-to-Java bridge for older platform levels. From API 17 on, addJavascriptInterface goes
 * to the platform; below that, objects are kept in jsInterfaces and a javascript: script defining
 * one stub object per interface is built, cached in injectedScript and reloaded on many page and
 * chrome events. Each stub method calls prompt() with a prefixed JSON message, which onJsPrompt
 * hands to handleMyAppPrompt for reflective invocation, and the prompt is confirmed with the
 * result. Both inner clients also forward events to the optional WebViewCallback.
 */
package com.didi.sdk.game.ui.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.didi.gc.sdk.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.AppVersion;
import unnamed.DeviceUtils;
import unnamed.DidiLog;
import unnamed.GameConfig;
import unnamed.GameSdkManager;
import unnamed.JsonParams;
import unnamed.UserStore;

/**
 * @desc：通用WebView
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class GameCommonWebViewEx extends WebView {
    // Marks prompt() messages that carry bridge calls; handleMyAppPrompt strips it before parsing
    // the JSON that follows, and prompts without it get default handling.
    private static final String JS_METHOD_PREFIX = "MyApp:";
    // Name of the interface removed by removeSearchBoxBridge on API levels 11 through 16.
    private static final String JAVA_SCRIPT_BRIDGE_TAG = "searchBoxJavaBridge_";
    // Method names that are neither written into the stub objects nor invokable from the page.
    private static final String[] OBJECT_METHODS = {"getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait", };

    private Context context;
    // Interface name to Java object, filled by addJavascriptInterface only below API 17 and read
    // by buildInjectionScript.
    private HashMap jsInterfaces = new HashMap();
    // Cached javascript: URL built from jsInterfaces; null or empty means it is rebuilt on the
    // next reload, which removeJavascriptInterface forces after changing the map.
    private String injectedScript = null;

    private WebViewCallback callback;
    // Starts as a default instance; setWebViewModel replaces it, and only its showBackButton flag
    // is read in this class.
    private GameConfig webViewModel = new GameConfig();

    // 加载进度条
    private View progressView;
    private ProgressBar progressBar;
    // While false, the progress overlay stays hidden whatever the load progress.
    private boolean showProgressBar = false;

    public GameCommonWebViewEx(Context context) {
        super(context);
        init(context);
    }

    public GameCommonWebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameCommonWebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置进度条是否显示
     */
    public void setShowProgressBar(boolean show) {
        this.showProgressBar = show;
    }

    /**
     * 设置WebView的数据加载回调
     */
    public void setWebViewCallBack(WebViewCallback callback) {
        // May stay null; every use in this class checks for null first.
        this.callback = callback;
    }

    /**
     * 设置WebView的关联数据
     */
    public void setWebViewModel(GameConfig model) {
        // model must be non-null; showBackButton true keeps the default cache mode, false makes
        // every load bypass the cache.
        this.webViewModel = model;
        DidiLog.debug("----->commonwebview setWebViewModel " + webViewModel.showBackButton);

        if (webViewModel.showBackButton) {
            DidiLog.debug("----->commonwebview setWebViewModel  cache");
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        } else {
            DidiLog.debug("----->commonwebview setWebViewModel nocache");
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * WebView的数据加载回调
     *
     */
    public interface WebViewCallback {
        void onReceivedTitle(WebView view, String title);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * Called only for URLs that shouldOverrideUrlLoading leaves to the WebView, just before it
         * loads them.
         */
        void onOverrideUrl(WebView view, String url);

        /**
         * Called when Back is pressed and the page has history; the view does not navigate back by
         * itself.
         */
        void onBack();
    }

    // Maps a JSON argument to the parameter type used for the reflective lookup: Integer to int,
    // Boolean to boolean, anything else to String. For args [5, true] a method taking (int,
    // boolean) is looked up.
    private Class classOf(Object obj) {
        final Class cls = obj.getClass();
        return cls == Integer.class ? int.class : cls == Boolean.class ? boolean.class : String.class;
    }

    // Builds the progress overlay as a full-size child of this WebView, hidden until
    // onProgressChanged shows it.
    private void initProgressView() {
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.didi_gcsdk_layout_web_progress,
                null);
        progressBar = (ProgressBar) progressView
                .findViewById(R.id.didi_gcsdk_progressBarWebView);
        progressView.setVisibility(View.GONE);
        addView(progressView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void init(Context context) {
        this.context = context;
        // Both clients are inner classes that share this view's callback, progress view and bridge
        // state.
        super.setWebChromeClient(new ChromeClient());
        super.setWebViewClient(new PageClient());

        // 1.启用JavaScript脚本
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // 2.启用插件支持
        settings.setPluginState(WebSettings.PluginState.ON);
        // 3.是否启用内置缩放装置
        settings.setBuiltInZoomControls(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        // This later call overrides the earlier setBlockNetworkImage(false): network images stay
        // blocked during loading until PageClient.onPageFinished unblocks them.
        settings.setBlockNetworkImage(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);


        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Runs once per instance, before any page is loaded.
        removeSearchBoxBridge();
        initProgressView();
    }

    /**
     * 重新注入插件接口脚本
     */
    private void reinjectInterfaces(WebView view) {
        // Only this class holds bridge state, so views of other types are ignored.
        if (view instanceof GameCommonWebViewEx) {
            reloadInjectedScript();
        }
    }

    /**
     * 生成插件接口脚本
     */
    private void appendInterfaceScript(String interfaceName, Object obj, StringBuilder sbResult) {
        // An empty name, null object or null builder adds nothing to the script.
        if (TextUtils.isEmpty(interfaceName) || null == obj || null == sbResult) {
            return;
        }
        final Class cls = obj.getClass();

        // 将Java对象写入到js脚本中
        sbResult.append("if(typeof(window.").append(interfaceName).append(")!='undefined'){");
        sbResult.append("    console.log('window." + interfaceName + "_js_interface_name is exist!!');");
        sbResult.append("}else {");
        sbResult.append("    window.").append(interfaceName).append("={");

        // getMethods returns every public method including inherited ones; only the names in
        // OBJECT_METHODS are filtered out.
        Method[] methods = cls.getMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            if (isObjectMethod(methodName)) {
                continue;
            }
            // For an interface app with String get(int), this emits get:function(arg0) { return
            // prompt('MyApp:'+JSON.stringify({obj:'app',func:'get',args:[arg0]})); }, so the page
            // call app.get(5) returns the Java result as a string.
            sbResult.append("        ").append(methodName).append(":function(");

            int counter = 0;
            Class[] paramTypes = method.getParameterTypes();
            int paramLen = paramTypes.length;
            if (paramLen > 0) {
                // 构造函数参数前缀中的序号
                for (counter = 0; counter < paramLen - 1; counter++) {
                    sbResult.append("arg").append(counter).append(",");
                }
                sbResult.append("arg").append(paramLen - 1);
            }
            sbResult.append(") {");
            Class returnType = method.getReturnType();
            // Only non-void methods hand the prompt value back to the JavaScript caller.
            if (returnType != void.class) {
                sbResult.append("            return ").append("prompt('").append(JS_METHOD_PREFIX).append("'+");
            } else {
                sbResult.append("            prompt('").append(JS_METHOD_PREFIX).append("'+");
            }

            // 构造返回参数的JSON数组
            sbResult.append("JSON.stringify({");
            sbResult.append("obj").append(":'").append(interfaceName).append("',");
            sbResult.append("func").append(":'").append(methodName).append("',");
            sbResult.append("args").append(":[");
            if (paramLen > 0) {
                // 构造函数参数前缀中的序号
                for (counter = 0; counter < paramLen - 1; counter++) {
                    sbResult.append("arg").append(counter).append(",");
                }
                sbResult.append("arg").append(paramLen - 1);
            }
            sbResult.append("]})");
            sbResult.append(");");

            sbResult.append("        }, ");
        }
        sbResult.append("    };");
        sbResult.append("}");
    }

    /**
     * 执行注入的Java接口
     */
    private boolean invokeJsMethod(JsPromptResult jsResult, String interfaceName, String methodName, Object[] args) {
        // Unknown interfaces, empty names and Object method names cancel the prompt, which makes
        // prompt() return null in the page.
        final Object obj = jsInterfaces.get(interfaceName);
        if (obj == null || TextUtils.isEmpty(methodName) || isObjectMethod(methodName)) {
            jsResult.cancel();
            return false;
        }
        Class<?>[] types = null;
        // With no arguments, types stays null, which getMethod treats as an empty parameter list.
        final int size = args != null ? args.length : 0;
        if (size > 0) {
            types = new Class[size];
            for (int i = 0; i < size; i++) {
                types[i] = classOf(args[i]);
            }
        }
        boolean success = true;
        try {
            // The signature comes from classOf, so only public methods whose parameters are all
            // int, boolean or String can match.
            final Method method = obj.getClass().getMethod(methodName, types);
            final Object ret = method.invoke(obj, args);
            final boolean isNull = ret == null;
            final boolean isVoid = isNull ? false : ret.getClass() == void.class;
            // A null return confirms an empty string; any other value is sent back through
            // toString.
            jsResult.confirm(isNull || isVoid ? "" : ret.toString());
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
            success = false;
        } catch (final Exception e) {
            e.printStackTrace();
            success = false;
        }
        // Any failure, including an exception thrown inside the invoked method, cancels the prompt
        // and returns false.
        if (!success) {
            jsResult.cancel();
        }
        return success;
    }

    // Returns true for every prefixed message, even when parsing or invocation fails, so bridge
    // calls never reach the default prompt handling; a malformed payload or a missing obj, func or
    // args key cancels the prompt.
    private boolean handleMyAppPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        if (message.startsWith(JS_METHOD_PREFIX)) {
            final String payload = message.substring(JS_METHOD_PREFIX.length());
            try {
                final JSONObject json = new JSONObject(payload);
                final String obj = json.getString("obj");
                final String func = json.getString("func");
                final JSONArray jsonArgs = json.getJSONArray("args");
                Object[] args = null;
                if (jsonArgs != null) {
                    final int size = jsonArgs.length();
                    // An empty args array becomes null, so invokeJsMethod looks up a method with
                    // no parameters.
                    args = size > 0 ? new Object[size] : null;
                    for (int i = 0; i < size; i++) {
                        args[i] = jsonArgs.get(i);
                    }
                }
                invokeJsMethod(result, obj, func, args);
                return true;
            } catch (final Exception e) {
                e.printStackTrace();
            }
            result.cancel();
            return true;
        }
        return false;
    }

    private boolean isObjectMethod(String methodName) {
        for (String name : OBJECT_METHODS) {
            if (name.equals(methodName))
                return true;
        }
        return false;
    }

    // Returns true only when the removal ran, on API levels 11 through 16.
    private boolean removeSearchBoxBridge() {
        if (isHoneycombOrLater() && !isJellyBeanMr1OrLater()) {
            super.removeJavascriptInterface(JAVA_SCRIPT_BRIDGE_TAG);
            return true;
        }
        return false;
    }

    // Reuses the cached script when present, otherwise rebuilds it first; with no registered
    // interfaces the script is null and the overridden loadUrl ignores it.
    private void reloadInjectedScript() {
        if (!TextUtils.isEmpty(injectedScript)) {
            loadInjectedScript();
        } else {
            injectedScript = buildInjectionScript();
            loadInjectedScript();
        }
    }

    private void loadInjectedScript() {
        // 使用loadUrl加载js脚本到webview中
        loadUrl(injectedScript);
    }

    // Wraps every interface's stub in one immediately invoked function inside a javascript: URL.
    // Returns null when jsInterfaces is empty, which is always the case from API 17 on, since
    // addJavascriptInterface does not fill the map there.
    private String buildInjectionScript() {
        if (jsInterfaces.size() == 0) {
            injectedScript = null;
            return injectedScript;
        }

        final Iterator iter = jsInterfaces.entrySet().iterator();
        final StringBuilder sb = new StringBuilder();

        sb.append("javascript:(function JsAddJavascriptInterface_(){");
        try {
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                final String interfaceName = (String) entry.getKey();
                final Object obj = entry.getValue();

                appendInterfaceScript(interfaceName, obj, sb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.append("})()").toString();
    }

    private boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 组合成一套需要传递的公共参数
     */
    public String buildCommonParams(HashSet paramSet) {
        // Collects session, user, app and device values into one JSON string. All puts share one
        // try block whose catches discard any Throwable, so a failure leaves out that key and
        // every key after it, and the object built so far is still returned.
        JsonParams json = new JsonParams();

        try {
            json.put("token", GameSdkManager.getInstance().getToken());
            json.put("phone", GameSdkManager.getInstance().getPhone());
            json.put("channel", GameSdkManager.getInstance().getChannel().getCode() + "");
            // ticket is always sent empty, and plat and datatype are fixed strings.
            json.put("ticket", "");
            json.put("uid", UserStore.getInstance(context).getUserUid());
            json.put("bizuid", GameSdkManager.getInstance().getBizUid());
            json.put("plat", "2");
            json.put("datatype", "1");
            json.put("vcode", AppVersion.getVersionCode(context) + "");
            json.put("version", AppVersion.getVersionName(context));
            json.put("os", Build.VERSION.RELEASE);
            json.put("imei", DeviceUtils.getImei(context));
            json.put("reqid", AppHelper.getCacheKey());
            json.put("entry", GameSdkManager.getInstance().getEntranceType().getCode() + "");
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        return json.toString();
    }

    /**********************************************
     * ----------- OVERRIDES -----------
     **********************************************/

    /**
     * 添加插件Java接口（自定义）
     */
    public void addJsInterfaceDirect(Object object, String name) {
        // Registers with the platform on every API level, bypassing jsInterfaces and the prompt
        // bridge.
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Empty names are ignored; from API 17 the platform registration is used, and below it the
        // object is only stored for the injected script.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (isJellyBeanMr1OrLater()) {
            super.addJavascriptInterface(object, name);
        } else {
            jsInterfaces.put(name, object);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Empty or null URLs are dropped, which also covers the null script from
        // buildInjectionScript.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        super.loadUrl(url);
    }

    /*
     * 可后退时返回键交给回调处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed whenever the page has history, even with no callback set; otherwise
        // default key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            if (callback != null) {
                callback.onBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        // Below API 17 the entry is removed and the cache cleared, so the script is rebuilt from
        // the remaining interfaces and reloaded at once.
        if (isJellyBeanMr1OrLater()) {
            super.removeJavascriptInterface(name);
        } else {
            jsInterfaces.remove(name);
            injectedScript = null;
            reloadInjectedScript();
        }
    }

    /**********************************************
     * ----------- INNER CLASSES -----------
     **********************************************/

    private class ChromeClient extends WebChromeClient {
        /**
         * Confirms the result immediately and returns true, so no dialog is shown and alert()
         * returns at once in the page.
         */
        private boolean showAlert(Context context, String title, String message, JsResult result) {
            DidiLog.debug("-------------->test showAlert:");
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return showAlert(view.getContext(), "", message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            DidiLog.debug("-------------->test onJsConfirm:");
            // Confirms are only logged and left to the default handling.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            // Prefixed bridge messages are consumed here; any other prompt falls through to the
            // default handler.
            if (view instanceof GameCommonWebViewEx) {
                if (handleMyAppPrompt(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
            DidiLog.debug("----->onJsPrompt");

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // The bridge script is reloaded on each progress step; stubs already defined in the
            // page stay as they are because of the check in appendInterfaceScript.
            reinjectInterfaces(view);
            super.onProgressChanged(view, newProgress);
            if (null != progressView) {
                // hide the progress bar if the loading complete
                if (newProgress != 100 && showProgressBar) {
                    progressView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            // Reinjects first, then forwards the title if a callback is set.
            reinjectInterfaces(view);
            if (callback != null) {
                callback.onReceivedTitle(view, title);
            }
        }

    }

    private class PageClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // History updates and every resource load also reload the bridge script.
            reinjectInterfaces(view);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            reinjectInterfaces(view);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            reinjectInterfaces(view);
            super.onPageFinished(view, url);
            // Lifts the image blocking set in init, so network images load once the page has
            // finished.
            getSettings().setBlockNetworkImage(false);
            // Hide the progress bar if the loading complete
            progressView.setVisibility(View.GONE);
            if (callback != null) {
                callback.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            reinjectInterfaces(view);
            super.onPageStarted(view, url, favicon);
            if (callback != null) {
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failed page with a bundled asset page, then reports the original error
            // values to the callback.
            loadUrl("file:///android_asset/connect_error.html");
            if (callback != null) {
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // 如果需要下载，则交给系统处理Apk链接
            if (url.contains(".apk")) {
                Uri locationUri = Uri.parse(url);
                Intent loacationIntent = new Intent(Intent.ACTION_VIEW, locationUri);
                try {
                    context.startActivity(loacationIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else if (url.startsWith("tel:")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else if (url.startsWith("weixin:")) {
                Uri weixinLoacationUri = Uri.parse(url);
                Intent weixinLoacationIntent = new Intent(Intent.ACTION_VIEW, weixinLoacationUri);
                try {
                    context.startActivity(weixinLoacationIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // All other URLs are reported to the callback and then loaded by the WebView
                // itself, since false is returned.
                if (callback != null) {
                    callback.onOverrideUrl(webView, url);
                }
                return false;
            }

            return true;
        }
    }

}
