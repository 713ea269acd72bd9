/*
 * Drives IscDeployClient against the shared server, using a temporary update site that holds an
 * empty site.xml. Full runs use a child JVM, since main exits with the result code and reads
 * standard input. parseArguments and deploy are also called in this JVM to check each refusal
 * code. The server's log lines in printed() show which form fields the client sent: Check=false
 * for a plain deploy and Check=on when a fifth argument is given.
 */
package com.ibm.isc.client.deploy.CLI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IscDeployClientTest extends ClientTestSupport {

	@TempDir
	static Path site;

	@BeforeAll
	static void makeSite() throws Exception {
		Files.createFile(site.resolve("site.xml"));
	}

	@Test
	void deploysTheSiteGivenAsArguments() throws Exception {
		Result deploy = run(List.of(), null, IscDeployClient.class, site.toString(), USER, PASSWORD, url);
		assertEquals("1001" + NL, deploy.output);
		// On POSIX systems an exit status keeps only its low eight bits, so the constant is
		// masked: 1001 & 0xff is 233.
		assertEquals(IscClientConstants.SUCCESS_DEPLOY & 0xff, deploy.code);
		Result check = run(List.of(), null, IscDeployClient.class, site.toString(), USER, PASSWORD, url, "on");
		assertEquals("1002" + NL, check.output);
		assertEquals("deploy Check=false updateSiteUrl=" + site + NL
				+ "deploy Check=on updateSiteUrl=" + site + NL, printed());
	}

	@Test
	void readsPipedValuesWithoutPrompts() throws Exception {
		// Four lines in the order site, user, password, URL; with a file as standard input the
		// output holds only the code, so no prompts were printed.
		Path input = Files.writeString(site.resolve("input.txt"), site + "\n" + USER + "\n" + PASSWORD + "\n" + url + "\n");
		Result deploy = run(List.of(), input.toFile(), IscDeployClient.class);
		assertEquals("1001" + NL, deploy.output);
		assertEquals("deploy Check=false updateSiteUrl=" + site + NL, printed());
	}

	@Test
	void promptsForEachValueWhenNoInputWaits() throws Exception {
		Process process = java(List.of(), IscDeployClient.class).start();
		InputStream in = process.getInputStream();
		StringBuilder shown = new StringBuilder();
		// Reads byte by byte until the whole output is exactly the first prompt, so the answers
		// are written only once the client is waiting for them.
		while (!shown.toString().equals("Enter the update Site URL: ")) {
			shown.append((char) in.read());
		}
		try (OutputStream typed = process.getOutputStream()) {
			typed.write((site + "\n" + USER + "\n" + PASSWORD + "\n" + url + "\n").getBytes(StandardCharsets.UTF_8));
		}
		shown.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(IscClientConstants.SUCCESS_DEPLOY & 0xff, process.waitFor());
		// The later prompts come back to back because typed lines are not echoed; the last prompt
		// is followed directly by the result code.
		assertTrue(shown.toString().contains("Enter the user ID of a valid user: Enter the user password: "), shown.toString());
		assertTrue(shown.toString().endsWith(": 1001" + NL), shown.toString());
	}

	@Test
	void refusesWithItsCode() throws Exception {
		assertEquals(IscClientConstants.ERROR_CMDLINE_NUM_OF_ARGS, IscDeployClient.parseArguments(new String[] {"a", "b", "c"}));
		assertEquals(IscClientConstants.ERROR_CMDLINE_NUM_OF_ARGS, IscDeployClient.parseArguments(new String[] {"a", "b", "c", "d", "e", "f"}));
		assertEquals((usage("deployUsage") + NL).repeat(2), printed());
		// Three URLs refused with ERROR_URL: the right host with another servlet name, a remote
		// host, and text that is not a URL at all.
		String other = url.replace("ISCComponentManagerServlet", "Other");
		String remote = "http://remote.invalid/ISCComponentManager/ISCComponentManagerServlet";
		for (String bad : new String[] {other, remote, "not a url"}) {
			assertEquals(IscClientConstants.ERROR_URL, IscDeployClient.parseArguments(new String[] {site.toString(), USER, PASSWORD, bad}), bad);
		}
		// Drops the usage lines, so the checks below see only what deploy and the server print.
		out.reset();
		Path empty = Files.createDirectory(site.resolve("empty"));
		// deploy returns the code as a string. A directory without site.xml gives 6, and the empty
		// log shows that no request reached the server.
		assertEquals("6", IscDeployClient.deploy(empty.toString(), USER, PASSWORD, url));
		assertEquals("", printed());
		assertEquals("104", IscDeployClient.deploy(site.toString(), USER, "wrong", url));
		int closed;
		// Binding a ServerSocket and then closing it yields a port that is very likely unused, so
		// connecting there is refused and deploy answers 4.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		assertEquals("4", IscDeployClient.deploy(site.toString(), USER, PASSWORD, url.replace(":" + server.getAddress().getPort(), ":" + closed)));
		// A page that answers 200 with HTML instead of a number makes main exit with BAD_RESPONSE.
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("<html>".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		page.start();
		try {
			String pageUrl = url.replace(":" + server.getAddress().getPort(), ":" + page.getAddress().getPort());
			assertEquals(IscClientConstants.BAD_RESPONSE, run(List.of(), null, IscDeployClient.class, site.toString(), USER, PASSWORD, pageUrl).code);
		} finally {
			page.stop(0);
		}
	}
}
