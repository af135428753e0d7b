package unnamed;

import android.content.Context;

/**
 * 发起分享，需要SDK集成者自行实现该接口
 */

public interface ShareLauncher {
    /**
     * 启动分享
     *
     * @param shareData 分享数据，包括分享渠道(shareData.typeLabel)、标题(shareData.title)、分享文字(shareData.content)、图片链接(shareData.imageUrl)、分享链接(shareData.shareUrl)
     * @param context 上下文
     */
    void share(final Context context, ShareContent shareData);

}
