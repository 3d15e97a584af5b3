/*
 * Estimates display width by counting each char below 0x80 as one column and every other char as
 * two.
 */
package com.obdeno.common.util;

public class TextWidthUtil {
	public static int displayWidth(String s) {  
		// 获得字符串长度 
		int len = 0; 
	    if (s != null) {  
	        char[] c = s.toCharArray();
	
	        // For "aé中" the count is 1 + 2 + 2 = 5; null returns 0.
	        for (int i = 0; i < c.length; i++) {  
	            len++;  
	            
	            if (!isLetter(c[i])) {  
	                len++;  
	            }
	        }  
	    }  
	    return len; 
	}
	 
	private static boolean isLetter(char c) {  
	    int k = 0x80;  
	    
	    return c / k == 0 ? true : false;  
	}
}
