/*
 * Delegates blank-string checks to Hutool's StrUtil.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

public class StringUtil {

	/**
	 * 判断字符串是否为空白
	 */
	public static boolean isBlank(String str) {
		return StrUtil.isBlank(str);
	}
}
