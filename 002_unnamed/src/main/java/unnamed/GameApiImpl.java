/*
 * Bridges the host and the game center. init initializes GameSdk and keeps the context that
 * release later hands back, which is null if init never ran. share opens the game center and
 * registers a share launcher. Share requests and login-expiry notices go back to the host as
 * broadcasts through PluginApi.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GameApiImpl implements ShareApi {
    private Context appContext;

    public GameApiImpl() {
    }

    /**
     * Copies each ShareContent field into an Intent extra; PluginApi sends that Intent as a
     * broadcast with the share action set on it.
     */
    private void sendShare(ShareContent content) {
        Intent intent = new Intent();
        intent.putExtra("ONE_KEY_SHARE_TITLE", content.title);
        intent.putExtra("ONE_KEY_SHARE_URL", content.shareUrl);
        intent.putExtra("ONE_KEY_SHARE_WEB_URL", content.imageUrl);
        intent.putExtra("ONE_KEY_SHARE_CONTENT", content.content);
        intent.putExtra("ONE_KEY_SHARE_PLATFORM", content.shareType.getCode());
        PluginLocator.getPluginApi().share(intent);
    }

    @Override
    public void release() {
        GameSdk.release(appContext);
        DebugLog.debug("GAMEAPI RELEASE");
    }

    public void share(Activity activity, ShareInfo shareInfo) {
        // The three values are joined with no separator and are written only while DebugLog is
        // enabled.
        DebugLog.debug(new StringBuilder(String.valueOf(shareInfo.getPid())).append(shareInfo.getToken()).append(shareInfo.getMob()).toString());
        // The mobile, pid and token fill the slots sent as gc_phone, gc_bizuid and gc_token; the
        // share launcher is registered only after the center starts.
        GameSdk.startGameCenter(activity, ChannelType.KUAIDI_CUSTOMER, EntranceType.MENU_GAME, shareInfo.getMob(), shareInfo.getPid(), shareInfo.getToken(), new LoginAction());
        GameSdk.setShareLauncher(new ShareAction());
    }

    @Override
    public void init(Context context) {
        GameSdk.init(context);
        DebugLog.debug("GAMEAPI INIT");
        appContext = context;
    }

    /**
     * Registered with the game center; when it reports the login as invalid, the host is asked to
     * log in again.
     */
    private class LoginAction implements ExtraParams {
        private LoginAction() {
        }

        @Override
        public void onLoginInvalid() {
            PluginLocator.getPluginApi().requestLogin();
        }
    }

    /**
     * An inner class, so it reaches sendShare of the instance that created it.
     */
    private class ShareAction implements ShareLauncher {
        private ShareAction() {
        }

        @Override
        public void share(Context context, ShareContent content) {
            sendShare(content);
        }
    }
}
