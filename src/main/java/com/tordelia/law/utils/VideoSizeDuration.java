/*
 * Formats byte counts and millisecond durations as display strings.
 */
package com.tordelia.law.utils;

/**
 * 
 * 把视频的时间逻辑处理
 * 
 *
 */
public class VideoSizeDuration {

	
	/**
	 * 把字节数格式化为B、KB、MB或GB
	 * 
	 * @param long_size 字节数
	 */
	public static String showsize(long long_size) {
		
		String size = "";  
		// Each branch divides by the unit just below its upper bound: 1536 bytes gives 1.5 KB,
		// printed as "1.50KB".
		if (long_size < 1024) {  
			size = String.format("%dB", long_size);
		} else if (long_size < 1024 * 1024) {  
			size = String.format("%.2fKB", (float) long_size / 1024);  
		} else if (long_size < 1024 * 1024 * 1024) {  
			size = String.format("%.2fMB", (float) long_size / (1024 * 1024));  
		} else {  
			size = String.format("%.2fGB", (float) long_size / (1024 * 1024 * 1024));  
        }
		return size;
		
	}
	
	
	public static String showDuration(long millisecond) {  
		
		// For example 3725000 ms gives 1 hour, 2 minutes and 5 seconds, printed "01:02:05"; hours
		// are not wrapped at 24.
		long hour = (millisecond) / (60 * 60 * 1000);  
        long minute = (millisecond - hour * 60 * 60 * 1000) / (60 * 1000);  
        long second = (millisecond - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;  
        return String.format("%02d:%02d:%02d", hour,minute,second);
	}
}
