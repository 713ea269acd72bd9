/*
 * Gives the client tests a shared deploy server and ways to observe the programs under test. Once
 * per test class, DeployServletStandIn starts on a port the system picks and accepts only USER and
 * PASSWORD, and url points at its servlet path. Around each test, System.out is swapped for a
 * buffer, so output from calls made in this JVM, and the server's own request lines, can be read
 * through printed(). Programs whose main exits or reads standard input run instead in a child JVM
 * through java and run, and their merged output comes back in a Result.
 */
package com.ibm.isc.client.deploy.CLI;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import stubs.DeployServletStandIn;

/**
 * Runs the stand-in deploy servlet on a free port, captures what this JVM prints (the stand-in's
 * request lines included), and runs a program's main in a child JVM.
 */
abstract class ClientTestSupport {

	static final String USER = "admin";
	static final String PASSWORD = "secret";
	static final String NL = System.lineSeparator();
	/**
	 * Static and shared by every test of a subclass; port 0 lets the system choose a free port, so
	 * url is built from the port actually bound.
	 */
	static HttpServer server;
	static String url;

	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream saved;

	@BeforeAll
	static void startServer() throws IOException {
		server = DeployServletStandIn.start(0, USER, PASSWORD);
		url = "http://localhost:" + server.getAddress().getPort() + DeployServletStandIn.PATH;
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@BeforeEach
	void captureOut() {
		saved = System.out;
		// Autoflush is on so each println reaches the buffer at once; the server's handler threads
		// also print to System.out, so their request lines land in the buffer of the test that
		// caused them.
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void restoreOut() {
		System.setOut(saved);
	}

	String printed() {
		return out.toString();
	}

	static String usage(String key) {
		// Formatting with an empty argument array still applies MessageFormat quoting, so a
		// doubled quote in the bundle text comes out as a single one.
		return MessageFormat.format(
				ResourceBundle.getBundle("com.ibm.isc.client.deploy.CLI.client").getString(key), new Object[0]);
	}

	static ProcessBuilder java(List<String> jvmOptions, Class<?> main, String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.addAll(jvmOptions);
		command.add("-cp");
		// The class path is only the directory or jar that holds main, so the child JVM gets none
		// of the test libraries.
		command.add(Paths.get(main.getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
		command.add(main.getName());
		command.addAll(Arrays.asList(args));
		// Error output is merged into standard output, so Result.output holds both.
		return new ProcessBuilder(command).redirectErrorStream(true);
	}

	/** Runs main to its end with the given file (or nothing) as standard input. */
	static Result run(List<String> jvmOptions, File stdin, Class<?> main, String... args) throws Exception {
		ProcessBuilder builder = java(jvmOptions, main, args);
		Process process = (stdin == null ? builder : builder.redirectInput(stdin)).start();
		if (stdin == null) {
			// With no input file, closing the child's input at once makes any read of standard
			// input see end of stream instead of waiting.
			process.getOutputStream().close();
		}
		// All output is read before waitFor, so the child can't block on a full pipe; the bytes
		// are decoded as UTF-8.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Result(process.waitFor(), output);
	}

	static final class Result {
		final int code;
		final String output;

		Result(int code, String output) {
			this.code = code;
			this.output = output;
		}
	}
}
