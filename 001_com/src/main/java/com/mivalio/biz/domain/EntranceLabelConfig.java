/*
 * Public-field holder for a guide image: whether it was shown, its image path and the server bean.
 * It has no logic or validation.
 */
package com.mivalio.biz.domain;

import com.mivalio.bridge.http.specialcar.response.EntranceLabelBean;
import com.mivalio.capabilities.annotation.NoProguard;

/**
 *
 * @Description: 公务车新手引导数据
 *
 */
@NoProguard
public class EntranceLabelConfig {
    /**
     * 表示引导图是否显示过
     */
    public boolean isShow;
    /**
     * 图片路径
     */
    public String imagePath;

    public EntranceLabelBean mEntranceLabelBean;
}
