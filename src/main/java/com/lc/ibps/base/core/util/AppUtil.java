/*
 * Keeps the Spring context in a static field when Spring creates this bean, so static code can
 * look beans up by type. Calling getBean before that happens finds a null context and throws
 * NullPointerException.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class AppUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * 按类型取得Spring容器中的bean
	 */
	public static <T> T getBean(Class<T> cls) {
		return context.getBean(cls);
	}
}
