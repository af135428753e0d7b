/*
 * Connects the game center web page to native code. registerHandlers maps command names to
 * JsHandler objects. dispatch runs a command only if it is registered and the page's host matches
 * the host of the configured game center URL or the default one. invokeHandler then runs the
 * handler on the main thread, waiting up to two seconds for its result when called from another
 * thread. callH5Method goes the other way, calling a page function by loading a javascript: URL.
 * Handlers reach the page and the listener through the webView and listener fields.
 */
package unnamed;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.sdk.game.ui.webview.GameCommonWebViewEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

  /** 游戏中心webview **/
  GameCommonWebViewEx webView;

  /** 网页事件的监听器 **/
  WebPageListener listener;

  /** js处理 **/
  HashMap handlers = new HashMap();

  /** javascript处理 **/
  private static JsBridge instance;

  private JsBridge(GameCommonWebViewEx webView) {
    this.webView = webView;
  }

  /**
   * 通过webview 创建javascript处理
   */
  public static JsBridge create(GameCommonWebViewEx webView) {
    // Each call replaces the static instance with a new bridge, which starts with an empty handler
    // map and no listener.
    instance = new JsBridge(webView);
    return instance;
  }

  /**
   * 调用cmd对应的处理类；不在主线程时转到主线程执行，并最多等待2秒结果
   * 
   * @param cmd
   *          命令
   * @param param
   *          参数
   */
  private String invokeHandler(final String cmd, final String param) {
    if (webView == null) {
      return null;
    }
    // On the main thread, an unregistered command leaves this empty string as the result, while a
    // JSON parse failure returns null.
    String result = "";
    final Map map = Collections.synchronizedMap(new HashMap());
    if (Looper.myLooper() == Looper.getMainLooper()) {
      if (handlers != null && handlers.containsKey(cmd)) {
        if (TextUtils.isEmpty(param)) {
          result = ((JsHandler) handlers.get(cmd)).handle(null);
        } else {
          try {
            SdkLog.error(DateUtil.format(System.currentTimeMillis()));
            result = ((JsHandler) handlers.get(cmd))
                .handle(new JSONObject(param));
            SdkLog.error(DateUtil.format(System.currentTimeMillis()));
          } catch (JSONException e) {
            e.printStackTrace();
            return null;
          }
        }
        map.put("result", result == null ? "" : result);
      }
    } else {
      MainThread.post(new AsyncActionTask(this, cmd, param, map));
      int duration = 0;
      // The posted task is expected to put the handler's result under the result key of this
      // synchronized map. The loop polls every 10 ms; after 2000 ms without a result it gives up,
      // and the lookup below yields null. An interrupt is logged and the wait goes on without
      // counting that slice.
      while (!map.containsKey("result")) {
        if (duration < 2000) {
          try {
            Thread.sleep(10);
            duration += 10;
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        } else {
          break;
        }
      }
      result = (String) map.get("result");
    }
    return result;
  }

  public String dispatch(final String cmd, final String param, final Object obj) {
    try {
      SdkLog.debug("----->js回调数据: cmd:" + cmd + " params:" + param);
      // Unregistered commands return null before any page check, so nothing is posted to the main
      // thread for them.
      if (handlers == null || !handlers.containsKey(cmd)) {
        return null;
      }
      // 游戏中心的页面：配置下发的地址，没有配置时启动用的默认地址
      String[] invokeUrl1 = { UserStore.getInstance(webView.getContext()).getGameCenterUrl() };
      String[] invokeUrl2 = { "http://g.gamecenter.example/index" };
      // 执行JS白名单列表
      List whiteList = new ArrayList();

      // 白名单保存允许执行JS回调的地址信息
      if (invokeUrl1 != null) {
        for (int i = 0; i < invokeUrl1.length; i++) {
          whiteList.add(invokeUrl1[i]);
        }
      }

      if (invokeUrl2 != null) {
        for (int i = 0; i < invokeUrl2.length; i++) {
          whiteList.add(invokeUrl2[i]);
        }

      }

      // 白名单为空时直接执行JS回调，否则只有访问的URL包含白名单中的地址时才执行JS回调
      SdkLog.debug("----->白名单列表 如果白名单列表不为空，则可执行JS回调代码，如果访问的URL在此白名单里面，也可执行JS回调，否则不会执行JS回调："
          + whiteList.toString());
      if (whiteList.size() == 0) {

        return invokeHandler(cmd, param);

      } else {
        String webViewUrl = getPageUrl();
        Iterator iterator = whiteList.iterator();
        while (iterator.hasNext()) {
          String url = (String) (iterator.next());
          String host = Uri.parse(url).getHost();
          // 确保webviewURL的主机是白名单URL的主机，则认为此webviewURL可执行JS回调
          if (!TextUtils.isEmpty(webViewUrl) && host != null && host.equalsIgnoreCase(Uri.parse(webViewUrl).getHost())) {
            return invokeHandler(cmd, param);
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();

      SdkLog.debug("----->callHandler异常:");
    }
    return null;
  }

  /**
   * 网页的地址；WebView只能在主线程使用，不在主线程时转到主线程读取，并最多等待2秒
   */
  private String getPageUrl() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      return webView.getUrl();
    }
    // WebView may only be touched on the main thread, so the read is posted there. A timeout after
    // 2000 ms, or any other failure, returns null, which makes dispatch refuse the command.
    FutureTask task = new FutureTask(new Callable() {
      @Override
      public Object call() {
        return webView.getUrl();
      }
    });
    MainThread.post(task);
    try {
      return (String) task.get(2000, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public void registerHandlers() {
    // Clearing first drops handlers added earlier through registerHandler, so custom handlers must
    // be registered after this call.
    handlers.clear();
    handlers.put("callNativeLogin", new LoginExpiredHandler(this));
    handlers.put("web_page_close", new BackHandler(this));

    handlers.put("share_weixin_timeline", new WeixinTimelineShareHandler(this));
    handlers.put("share_weixin_appmsg", new WeixinShareHandler(this));
    handlers.put("share_sina_weibo", new WeiboShareHandler(this));
    handlers.put("share_qq_appmsg", new QqShareHandler(this));
    handlers.put("share_qzone", new QzoneShareHandler(this));

    handlers.put("show_entrance", new RefreshHandler(this));
    handlers.put("hide_entrance", new HideEntranceHandler(this));
    handlers.put("invoke_entrance", new EntranceInvokeHandler(this));

    handlers.put("page_close", new PageCloseHandler(this));
    handlers.put("page_refresh", new PageRefreshHandler(this));
    handlers.put("native_redirect", new NativeRedirectHandler(this));
    handlers.put("init_entrance", new ShareButtonsParser(this));
    handlers.put("showProgressHUD", new BlankActionHandler(this));
    handlers.put("hideProgressHUD", new SilentActionHandler(this));

    handlers.put("getUserInfo", new EmptyJsonReplyHandler(this));
    handlers.put("getLocationInfo", new EmptyLocationInfoHandler(this));
    handlers.put("getSystemInfo", new EmptySystemInfoHandler(this));
    handlers.put("getContacts", new EmptyContactsHandler(this));
  }

  public void setListener(WebPageListener listener) {
    this.listener = listener;
  }

  public void registerHandler(String cmd, JsHandler handler) {
    handlers.put(cmd, handler);
  }

  /**
   * 调用js 提供的方法
   * 
   * @param methodName
   *          方法名
   * @param json
   *          json参数
   * 
   */
  public void callH5Method(String methodName, String json) {
    SdkLog.debug("----->callH5Method methodName=" + methodName + ",json="
        + json);
    if (webView != null) {
      String js;
      // json is inserted verbatim as the argument expression. For example, methodName onShare with
      // json {"ok":1} loads javascript:onShare({"ok":1}), and a null json loads
      // javascript:onShare().
      if (json == null)
        js = "javascript:" + methodName + "()";
      else
        js = "javascript:" + methodName + "(" + json + ")";
      SdkLog.debug("----->" + js);
      webView.loadUrl(js);
    } else {
      SdkLog.error("----->webView is null when callH5Method methodName="
          + methodName + ",json=" + json);
    }
  }

  /**
   * 设置 WebView
   */
  public void setWebView(GameCommonWebViewEx webView) {
    this.webView = webView;
  }

  /**
   * javascript 处理的接口
   */
  public static interface JsHandler {

    public String handle(JSONObject json);
  }

}
