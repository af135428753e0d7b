/*
 * Concrete core whose channel comes from Constants.SDK_CHANNEL, which is null.
 */
package com.gardevia.android;

/**
 * Lotuseed引擎的发布者
 */
public class Gardevia extends GardeviaCore {

    /**
     * 实现抽象方法，返回发行渠道号。
     *
     * @return 发行渠道号
     */
    @Override
    final String getChannel() {
        return Constants.SDK_CHANNEL;
    }
}
