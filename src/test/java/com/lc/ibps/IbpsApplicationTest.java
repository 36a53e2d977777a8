/*
 * Boots the full application on a random port with test credentials, and checks the results of its
 * startup sequence. The upload directory chain must be created, the pid file must hold this
 * process id, bean info must be logged, and the security user line must mask the password. A
 * second test runs the application in a child JVM whose pid file path cannot be created, and
 * expects exit status 1 plus an error message.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * OutputCaptureExtension supplies the CapturedOutput parameter used by the assertions. Trace
 * logging on the bootstrap package keeps its lower-level log lines visible.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {
		"spring.security.user.name=tester", "spring.security.user.password=secret",
		"logging.level.com.lc.ibps.cloud.bootstrap=trace" })
class IbpsApplicationTest {

	// The directory is static so the static property source below can resolve paths inside it
	// before the context starts.
	@TempDir
	static Path tmp;

	@DynamicPropertySource
	static void paths(DynamicPropertyRegistry registry) {
		// None of a, b or upload exists beforehand, so the check below shows that startup creates
		// the missing parent directories too.
		registry.add("spring.servlet.multipart.location", () -> tmp.resolve("a/b/upload").toString());
		registry.add("ibps.pidfile", () -> tmp.resolve("ibps.pid").toString());
	}

	@Test
	void runsTheStartupSequence(CapturedOutput output) throws Exception {
		assertTrue(Files.isDirectory(tmp.resolve("a/b/upload")));
		assertEquals(String.valueOf(ProcessHandle.current().pid()), Files.readString(tmp.resolve("ibps.pid")));
		assertTrue(output.getOut().contains("Bean count ==> "));
		// Requires six asterisks in place of "secret", followed directly by a line break, so
		// nothing else may follow on that line.
		assertTrue(output.getOut().contains("Security actuator user name:tester, password:******" + System.lineSeparator()));
	}

	@Test
	void exitsWithStatusOneWhenThePidFileCannotBeWritten(@TempDir Path dir) throws Exception {
		// The blocker is a regular file, so no directory can be created beneath it and
		// blocker/sub/ibps.pid cannot be written.
		Path blocker = Files.createFile(dir.resolve("blocker"));
		File log = dir.resolve("child.log").toFile();
		// A separate JVM with the same java binary and classpath keeps the expected exit status
		// away from the test JVM. Standard error is merged into the log file.
		Process child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), IbpsApplication.class.getName(),
				"--server.port=0", "--spring.servlet.multipart.location=" + dir.resolve("upload"),
				"--ibps.pidfile=" + blocker.resolve("sub/ibps.pid"))
				.redirectErrorStream(true).redirectOutput(log).start();
		// waitFor returns false if the child is still running after 120 seconds, and the test then
		// fails.
		assertTrue(child.waitFor(120, TimeUnit.SECONDS));
		assertEquals(1, child.exitValue());
		assertTrue(Files.readString(log.toPath()).contains("pidfile write error"));
	}
}
