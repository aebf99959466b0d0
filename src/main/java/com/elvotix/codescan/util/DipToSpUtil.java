/*
 * Converts dp values to whole pixels.
 */
package com.elvotix.codescan.util;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DipToSpUtil {

	/**
	 * dp转为整数像素，按屏幕密度换算并四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest value: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5, where a bare cast would give 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
