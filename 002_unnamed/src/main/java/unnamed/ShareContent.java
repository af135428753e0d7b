/*
 * Share payload whose constructor fixes shareType and copies type.getLabel() into typeLabel, so a
 * null type throws; title, content, imageUrl and shareUrl start null until the handlers fill them.
 */
package unnamed;

/**
 * 分享内容体系
 */

public class ShareContent {
    public String typeLabel;            //分享渠道标识，取自shareType
    public ShareType shareType;
    public String title;                //值来自H5页面字段：share_title
    public String content;              //值来自H5页面字段：share_content
    public String imageUrl;             //值来自H5页面字段：share_icon_url，或者字段：share_img_url
    public String shareUrl;             //值来自H5页面字段：share_url

    public ShareContent(ShareType type) {
        typeLabel = type.getLabel();
        shareType = type;
    }
}
