/*
 * Turns an uncaught exception into a priority-1 event of category E. The event holds the thread
 * name, the exception and at most ten stack frames. The handler then passes the exception to the
 * previous handler and exits the process.
 */
package com.gardevia.android;

/**
 * 日志模块的处理。
 * @hide
 */
final class CrashHandler extends BaseExceptionHandler {

    /**
     * 记录未捕获的异常，交给原有的处理器后退出进程。
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // The shared crashing flag is set first, so a crash raised while this report is being
        // built is not reported again.
        if (!GardeviaCore.crashing) {
            GardeviaCore.crashing = true;

            ex.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append("FATAL EXCEPTION:" + thread.getName() + "\n");
            sb.append(ex.toString());
            sb.append("\n");
            StackTraceElement[] items = ex.getStackTrace();
            // Caps the trace at ten frames, so a 25-frame trace writes frames 0 to 9.
            int count = (items.length > 10) ? 10 : items.length;
            for (int i = 0; i < count; i++) {
                sb.append("\t" + items[i] + "\n");
            }
            String text = sb.toString();
            if (text != null && text.length() > 0) {
                GardeviaCore.postEvent(1, "E", text, 1, false, false);
            }
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            }
            System.exit(-1);
        }
    }
}
