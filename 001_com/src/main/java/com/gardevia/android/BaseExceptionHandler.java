package com.gardevia.android;

/**
 * 未捕获异常处理器的基类，保存原有的处理器。
 * @hide
 */
abstract class BaseExceptionHandler implements Thread.UncaughtExceptionHandler {

    Thread.UncaughtExceptionHandler previousHandler;

    BaseExceptionHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
}
