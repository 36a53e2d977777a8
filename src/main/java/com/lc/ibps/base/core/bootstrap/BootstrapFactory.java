/*
 * Reads every bean definition name from the running Spring context and logs the count at info
 * level and each name at debug level. initialization must run before printBeanInfo, because the
 * names are only captured at that point.
 */
package com.lc.ibps.base.core.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class BootstrapFactory {

	private static final Logger logger = LoggerFactory.getLogger(BootstrapFactory.class);

	private final ApplicationContext context;

	/**
	 * The empty default means that calling printBeanInfo before initialization logs "Bean count
	 * ==> 0." and no names.
	 */
	private String[] beanNames = {};

	public BootstrapFactory(ApplicationContext context) {
		this.context = context;
	}

	/**
	 * 初始化, 取得已启动容器中的bean
	 */
	public void initialization() {
		beanNames = context.getBeanDefinitionNames();
	}

	/**
	 * 打印bean信息
	 */
	public void printBeanInfo() {
		logger.info("Bean count ==> {}.", beanNames.length);
		for (String beanName : beanNames) {
			logger.debug("Bean ==> {}.", beanName);
		}
	}
}
