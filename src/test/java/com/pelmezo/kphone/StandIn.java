/*
 * Runs standin.KtvServer in a separate JVM with its output in target/standin.log, and holds the
 * constructor until that log shows the server is up; close ends the process and waits for it to
 * exit.
 */
package com.pelmezo.kphone;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Runs the stand-in KTV server of stubs/ in a process of its own, as the README starts it. */
public final class StandIn implements AutoCloseable {
	private final Process process;

	public StandIn(String... settings) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + "/bin/java");
		for (String setting : settings) {
			command.add("-D" + setting);
		}
		command.add("-cp");
		command.add("target/classes:" + new String(Files.readAllBytes(new File("target/classpath.txt").toPath())).trim());
		command.add("standin.KtvServer");
		process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/standin.log")).start();
		// Polls at most 100 times, 100 ms apart; on timeout the constructor returns anyway,
		// without an error.
		for (int i = 0; i < 100 && !new String(Files.readAllBytes(new File("target/standin.log").toPath())).contains("stand-in on"); i++) {
			Thread.sleep(100);
		}
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		process.waitFor();
	}
}
