/*
 * Holds the pid file path injected from the ibps.pidfile property. Because no default is given,
 * startup fails if that property is unresolved.
 */
package com.lc.ibps.cloud.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ApplicationConfig {

	/**
	 * 服务pid文件路径
	 */
	@Value("${ibps.pidfile}")
	private String pidFileFullPath;

	public String getPidFileFullPath() {
		return pidFileFullPath;
	}
}
