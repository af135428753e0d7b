/*
 * Keeps the popup flag, the remote and local image paths and the server advert bean together as
 * one object; the fields are public and not validated.
 */
package com.mivalio.biz.domain;

import com.mivalio.bridge.http.specialcar.response.BusinessAdvBean;
import com.mivalio.capabilities.annotation.NoProguard;

/**
 *
 * @Description: 公务车广告数据
 *
 */
@NoProguard
public class BusinessAdvConfig {
    /**
     * 表示对话框是否弹出过
     */
    public boolean mHasPoppedUp;
    /**
     * 图片路径
     */
    public String mOssImagePath;
    /**
     * 图片本地路径
     */
    public String mIconImagePath;

    public BusinessAdvBean mBusinessAdvBean;
}
