/*
 * Delegates non-emptiness checks on any object to Hutool's ObjectUtil.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

public class BeanUtils {

	/**
	 * 判断对象是否非空
	 */
	public static boolean isNotEmpty(Object obj) {
		return ObjectUtil.isNotEmpty(obj);
	}
}
