/*
 * Logs the JVM name and version, plus current and maximum heap usage, read from the platform
 * runtime and memory MX beans.
 */
package com.lc.ibps.cloud.bootstrap;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class IbpsMonitor {

	private static final Logger logger = LoggerFactory.getLogger(IbpsMonitor.class);

	/**
	 * 打印JVM信息
	 */
	public void jvmInfo() {
		RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		logger.info("JVM name ==> {}.", runtime.getVmName());
		logger.info("JVM version ==> {}.", runtime.getVmVersion());
		// Both heap figures are byte counts taken from one snapshot, so used and max are
		// consistent with each other.
		logger.info("Heap used ==> {}.", heap.getUsed());
		// The maximum is logged as -1 when the JVM has no defined heap limit.
		logger.info("Heap max ==> {}.", heap.getMax());
	}
}
