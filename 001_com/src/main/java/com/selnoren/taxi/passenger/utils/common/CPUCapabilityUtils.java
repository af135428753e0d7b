package com.selnoren.taxi.passenger.utils.common;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import unnamed.CpuFilter;

/**
 * Device capability probes. Each method returns a fallback value instead of throwing on I/O
 * failure.
 */
public class CPUCapabilityUtils
{
	/**
	 * Gets the number of cores available in this device, 	cpu核心数
	 * 
	 * @return The number of cores, or 1 if failed to get result
	 */
	public static int getCpuCount()  
	{
	    // listFiles returns null when the directory can't be read. The resulting
	    // NullPointerException lands in the catch, so the result falls back to 1.
	    try
	    {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        // Counts only the entries CpuFilter accepts, not every file in the directory.
	        return files.length;

	    }
	    catch (Exception e)
	    {
	        //Print exception
	        e.printStackTrace();
	        //Default to return 1 core
	        return 1;
	    }
	}
	
	
	/**
	 * 获取系统总内存大小，单位MB
	 * @return
	 */
	public static long getTotalMemory(Context context) {
		
		String meminfoPath = "/proc/meminfo";// 系统内存信息文件

		String firstLine;

		String[] fields;

		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(meminfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			// Only the first line is read, which the code takes to be the total, e.g. "MemTotal:
			// 2048000 kB".
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			if(!TextUtils.isEmpty(firstLine)) {
				fields = firstLine.split("\\s+");

				// Index 1 is the number after the label. 2048000 kB / 1024 gives 2000 MB. A
				// non-numeric field throws NumberFormatException, which the IOException catch does
				// not handle.
				initial_memory = Integer.valueOf(fields[1]).intValue() / 1024;// 系统总内存单位是KB，除以1024转换为MB
			}
			bufferedReader.close();

		} catch (IOException e) {
		}

		// Stays 0 when the file can't be read or its first line is empty.
		return initial_memory;
	}
	
	
	/**
	 * 获取空闲的
	 * @return
	 */
	public static long getAvailableMemory(Context context) {// 获取android当前可用内存大小

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		//mi.availMem; 当前系统的可用内存
		return memoryInfo.availMem / 1024 / 1024;// 将获取的内存大小规格化
	}
	
}
