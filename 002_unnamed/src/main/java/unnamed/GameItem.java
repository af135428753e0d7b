/*
 * Models one game entry parsed from a JSON object, reducing the numeric gameType to gameKind and
 * trimming most string fields; toH5GameInfo copies the fields an H5 game needs into an H5GameInfo,
 * and isH5Game tests gameKind.
 */
package unnamed;

import org.json.JSONObject;

public class GameItem extends ConfigResult {
    /**
     * 游戏ID
     */
    public String gameId;
    /**
     * 游戏名称
     */
    public String gameName;
    /**
     * 游戏类型，gameType为1~3时为2，其余为1
     */
    public int gameKind;
    /**
     * 游戏图标
     */
    public String iconUrl;
    /**
     * 分享URL
     */
    public String shareUrl;
    /**
     * 游戏详情
     */
    public String gameInfoUrl;
    /**
     * 包名
     */
    public String packageName;
    /**
     * 游戏版本ID
     */
    public int gameVersionCode;
    /**
     * 游戏版本名
     */
    public String gameVersionName;
    /**
     * 下载URL或是H5游戏启动页面
     */
    public String downOrPlayUrl;

    public String title;

    public String position;

    public String position1;

    /**
     * Leaves every field null or 0, so gameKind is 0 and isH5Game returns false until the fields
     * are set.
     */
    public GameItem(){}

    public GameItem(JSONObject json) {
        // A null object skips parsing and gives the same state as the no-argument constructor.
        if( json != null) {
            try {
                gameId = json.optString("gameId");                 //设置游戏的唯一标识ID
                gameName = json.optString("gameName");      //设置游戏名称
                // A missing gameType reads as 12 and falls to the default, so for example an entry
                // with no type counts as an H5 game.
                switch (json.optInt("gameType", 12)) {
                    case 1:
                    case 2:
                    case 3:
                        gameKind = 2;
                        break;
                    default:
                        gameKind = 1;
                        break;
                }
                // optString returns "" rather than null for absent keys, so trim has a string to
                // work on; gameId, gameName, title and the positions are kept untrimmed.
                iconUrl = json.optString("iconUrl").trim();          //设置游戏图标URL地址
                shareUrl = json.optString("shareUrl").trim();       //设置游戏分享URL地址
                gameInfoUrl = json.optString("gameInfoUrl").trim();     //设置游戏详情URL地址
                packageName = json.optString("packageName").trim();     //设置游戏包名
                gameVersionCode = json.optInt("gameVersionCode");    //设置游戏版本ID
                gameVersionName = json.optString("gameVersionName").trim();      //设置游戏版本名称
                downOrPlayUrl = json.optString("downOrPlayUrl").trim(); //设置游戏下载或是游戏启动URL地址
                title = json.optString("title");
                position = json.optString("position");
                position1 = json.optString("position1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public H5GameInfo toH5GameInfo() {
        H5GameInfo h5GameInfo = new H5GameInfo();
        // The game's ID goes into H5GameInfo's id, not its gameId, and downOrPlayUrl becomes its
        // url; plugin, orientation and source stay unset.
        h5GameInfo.setId(gameId);
        h5GameInfo.setName(gameName);
        h5GameInfo.setUrl(downOrPlayUrl);
        h5GameInfo.setIconUrl(iconUrl);
        h5GameInfo.setShareUrl(shareUrl);
        return h5GameInfo;
    }

    public boolean isH5Game() {
        return gameKind == 1;
    }

}
