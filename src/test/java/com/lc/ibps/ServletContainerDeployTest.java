/*
 * Deploys the application into an embedded Tomcat through Spring's
 * SpringServletContainerInitializer, without Spring Boot's test support. It checks that startup
 * writes this process id to the pid file and logs the context's real path as the app root. The
 * required properties are passed as system properties and cleared in finally, so later tests do
 * not see them.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.web.SpringServletContainerInitializer;

@ExtendWith(OutputCaptureExtension.class)
class ServletContainerDeployTest {

	@Test
	void runsTheStartupSequenceInsideTheContainer(@TempDir Path tmp, CapturedOutput output) throws Exception {
		Path pidFile = tmp.resolve("ibps.pid");
		System.setProperty("ibps.pidfile", pidFile.toString());
		System.setProperty("spring.servlet.multipart.location", tmp.resolve("upload").toString());
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(tmp.resolve("tomcat").toString());
		tomcat.setPort(0);
		// getConnector creates the default connector on port 0; without this call Tomcat starts
		// with no connector.
		tomcat.getConnector();
		// The webapp directory is created first, so the context's docBase exists and
		// getRealPath("/") returns a real path.
		Context context = tomcat.addContext("", Files.createDirectories(tmp.resolve("webapp")).toString());
		// IbpsApplication is handed to Spring's initializer as the class set that classpath
		// scanning would otherwise provide.
		context.addServletContainerInitializer(new SpringServletContainerInitializer(), Set.of(IbpsApplication.class));
		try {
			tomcat.start();
			assertEquals(String.valueOf(ProcessHandle.current().pid()), Files.readString(pidFile));
			// The expected text repeats AppFileUtil's log format, including the trailing period,
			// using the container's own real path.
			assertTrue(output.getOut().contains("App root path ==> " + context.getRealPath("/") + "."));
		}
		finally {
			// Stopping and destroying the server releases the port and threads even when an
			// assertion fails.
			tomcat.stop();
			tomcat.destroy();
			System.clearProperty("ibps.pidfile");
			System.clearProperty("spring.servlet.multipart.location");
		}
	}
}
