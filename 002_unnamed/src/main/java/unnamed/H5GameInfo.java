/*
 * Serializable description of an H5 game, filled either by fromJson from a JSON object or field by
 * field through setters, as GameItem.toH5GameInfo does; toString prints every field for
 * inspection.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class H5GameInfo implements Serializable {
    /**
     * Game identifier filled from the "ID" key or setId; it is separate from gameId, which
     * fromJson reads from "gameId".
     */
    private String id;
    private String name;
    private String url;
    /**
     * H5游戏图标url
     */
    private String iconUrl;
    /**
     * H5游戏分享url
     */
    private String shareUrl;
    /**
     * H5游戏ID
     */
    private String gameId;

    /**
     * 插件的名字
     */
    private String pluginName;

    /**
     * 游戏方向
     */
    private String orientation;

    /**
     * 白鹭引擎游戏zip地址
     */
    private String egretGameZipUrl;

    /**
     * 白鹭引擎游戏加载地址
     */
    private String egretGameLoadUrl;

    /**
     * 白鹭引擎游戏更新地址
     */
    private String egretGameUpdateUrl;

    /**
     * Set only through setSource; fromJson leaves it null.
     */
    private String source;

    /**
     * Requires a non-null json, since its first read would throw NullPointerException; absent keys
     * become "" through optString, so each field read here ends up non-null, unlike fields left to
     * setters.
     */
    public static H5GameInfo fromJson(JSONObject json) {
        H5GameInfo info = new H5GameInfo();
        // Key names differ from field names in places: "ID" fills id, "icon" fills iconUrl, and
        // snake_case keys fill pluginName and the two load and update URLs.
        info.id = json.optString("ID");
        info.name = json.optString("name");
        info.url = json.optString("url");
        info.iconUrl = json.optString("icon");
        info.shareUrl = json.optString("shareUrl");
        info.gameId = json.optString("gameId");
        info.pluginName = json.optString("plugin_name");
        info.orientation = json.optString("orientation");
        info.egretGameLoadUrl = json.optString("egret_game_load_url");
        info.egretGameUpdateUrl = json.optString("egret_game_update_url");
        return info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getEgretGameLoadUrl() {
        return egretGameLoadUrl;
    }

    public void setEgretGameLoadUrl(String egretGameLoadUrl) {
        this.egretGameLoadUrl = egretGameLoadUrl;
    }

    public String getEgretGameUpdateUrl() {
        return egretGameUpdateUrl;
    }

    public void setEgretGameUpdateUrl(String egretGameUpdateUrl) {
        this.egretGameUpdateUrl = egretGameUpdateUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Some printed labels differ from the field names, such as ID for id and scrrenOrientation for
     * orientation.
     */
    @Override
    public String toString() {
        return "H5game [ID=" + id + ", name=" + name + ", url=" + url + ", iconUrl=" + iconUrl + ", shareUrl=" + shareUrl + ", pluginName=" + pluginName
                + ", scrrenOrientation=" + orientation + ", egret_GamezipUrl=" + egretGameZipUrl + ", egret_game_load_url="
                + egretGameLoadUrl + ", egret_game_update_url=" + egretGameUpdateUrl + ", source=" + source + "]";
    }
}
