package com.selnoren.taxi.util;

import com.mivalio.bridge.util.ToastUtils;

/**
 * 旧版的 Toast 工具: show / showText / showToast 即 ToastUtils 的同名方法.
 */
public class ToastUtil extends ToastUtils {
}
