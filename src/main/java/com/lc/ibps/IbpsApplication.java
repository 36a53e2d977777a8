/*
 * Starts the Spring Boot application by passing this class and the command-line arguments to
 * SpringApplication.run; the ext hook is left empty.
 */
package com.lc.ibps;

import com.lc.ibps.cloud.bootstrap.AbstractCommandLineRunner;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class IbpsApplication extends AbstractCommandLineRunner {

	public static void main(String[] args) {
		SpringApplication.run(IbpsApplication.class, args);
	}

	@Override
	protected void ext() {
		// 无其他配置项
	}
}
