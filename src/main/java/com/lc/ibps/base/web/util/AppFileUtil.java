/*
 * Resolves the application root path once from the servlet context and logs it.
 */
package com.lc.ibps.base.web.util;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppFileUtil {

	private static final Logger logger = LoggerFactory.getLogger(AppFileUtil.class);

	/**
	 * 应用根路径
	 */
	private static String appRootPath;

	/**
	 * 初始化应用根路径
	 */
	public static void init(ServletContext servletContext) {
		String realPath = null == servletContext ? null : servletContext.getRealPath("/");
		// Falls back to the JVM working directory when there is no servlet context, or when
		// getRealPath returns null, for example when the webapp is not an exploded directory.
		appRootPath = null == realPath ? System.getProperty("user.dir") : realPath;
		logger.info("App root path ==> {}.", appRootPath);
	}
}
