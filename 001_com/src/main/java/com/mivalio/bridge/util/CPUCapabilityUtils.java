/*
 * Reads device capacity through static methods that share no state. The core count is the number
 * of cpuN entries under /sys/devices/system/cpu. Total memory comes from the first line of
 * /proc/meminfo. Available memory comes from ActivityManager.MemoryInfo. Both memory results are
 * whole megabytes, rounded down by integer division.
 */
package com.mivalio.bridge.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CPUCapabilityUtils {

    public static int getCPUCores() {
        int cores;
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept( File pathname ) {
                    // 检查文件名是否是CPU+数字的形式
                    if (Pattern.matches( "cpu[0-9]", pathname.getName() )) {
                        return true;
                    }
                    return false;
                }
            }
            // 使用FileFilter，列出所有CPU
            File dir = new File( "/sys/devices/system/cpu/" );
            File[] files = dir.listFiles( new CpuFilter() );
            // If the directory can't be listed, listFiles returns null. Reading length then throws
            // NullPointerException, and the catch below turns that into 1 core.
            cores = files.length;
        } catch (Exception e) {
            // 读取失败时按一核处理
            cores = 1;
            e.printStackTrace();
        }
        return cores;
    }

    /**
     * 获取系统总内存,单位是MB
     * 
     * @param context 可传入应用程序上下文。
     * @return 总内存大小,单位为MB。
     */
    public static long getTotalMemory( Context context ) {
        long totalMemorySize = 0;
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader( dir );
            BufferedReader br = new BufferedReader( fr, 8192 );
            // Only the first line is read. On Linux this is the MemTotal line, in kB.
            String memoryLine = br.readLine();
            if (!TextUtils.isEmpty( memoryLine )) {
                // Splitting "MemTotal:   3875000 kB" on runs of whitespace gives ["MemTotal:",
                // "3875000", "kB"]. Index 1 is the number, and 3875000 / 1024 gives 3784 MB.
                String[] size = memoryLine.split( "\\s+" );
                totalMemorySize = Integer.valueOf( size[1] ) / 1024;
            }
            br.close();
        } catch (IOException e) {
        }
        // An IOException leaves the result at 0. A non-numeric field is not an IOException, so its
        // NumberFormatException passes out to the caller.
        return totalMemorySize;
    }

    /**
     * 获取系统可用内存,单位是MB
     * 
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存单位为MB。
     */
    public static long getAvailableMemory( Context context ) {
        ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo( mi );
        // 返回当前系统的可用内存
        return mi.availMem / 1024 / 1024;
    }
}
