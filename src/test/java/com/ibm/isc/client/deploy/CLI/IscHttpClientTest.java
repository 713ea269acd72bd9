/*
 * Calls IscHttpClient.go in this JVM with each service flag, then checks both the code it returns
 * and the line the server logs, which shows the form each flag sends. -d, -m and -p send the WAR
 * path as updateSiteUrl for deploy, replace and checked deploy. -r and -c send a componentUID for
 * remove, without and with Check=on.
 */
package com.ibm.isc.client.deploy.CLI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class IscHttpClientTest extends ClientTestSupport {

	@Test
	void sendsTheWarFileToDeployReplaceAndCheck() throws Exception {
		assertEquals("1001", IscHttpClient.go("-d", "build/portal.war", USER, PASSWORD, url));
		assertEquals("1005", IscHttpClient.go("-m", "build/portal.war", USER, PASSWORD, url));
		assertEquals("1002", IscHttpClient.go("-p", "build/portal.war", USER, PASSWORD, url));
		assertEquals("deploy Check=null updateSiteUrl=build/portal.war" + NL
				+ "replace Check=null updateSiteUrl=build/portal.war" + NL
				+ "deploy Check=on updateSiteUrl=build/portal.war" + NL, printed());
	}

	@Test
	void sendsTheComponentToRemoveAndCheck() throws Exception {
		assertEquals("1003", IscHttpClient.go("-r", "com.example.portal", USER, PASSWORD, url));
		assertEquals("1004", IscHttpClient.go("-c", "com.example.portal", USER, PASSWORD, url));
		assertEquals("remove Check=null componentUID=com.example.portal" + NL
				+ "remove Check=on componentUID=com.example.portal" + NL, printed());
	}

	@Test
	void refusesWrongPasswordFlagAndCount() throws Exception {
		assertEquals("104", IscHttpClient.go("-d", "portal.war", USER, "wrong", url));
		// An unknown flag and a missing URL both make main exit with ERROR_CMDLINE_SYNTAX after
		// printing its invocation help.
		Result flag = run(List.of(), null, IscHttpClient.class, "-D", "portal.war", USER, PASSWORD, url);
		Result count = run(List.of(), null, IscHttpClient.class, "-d", "portal.war", USER, PASSWORD);
		for (Result refused : new Result[] {flag, count}) {
			assertEquals(IscClientConstants.ERROR_CMDLINE_SYNTAX, refused.code);
			assertTrue(refused.output.startsWith("Invokation: "), refused.output);
		}
		// Nothing reached the handler: Basic authentication turns the wrong password away before
		// handle runs, and the refused command lines send no request.
		assertEquals("", printed());
	}

	@Test
	void showResponsePrintsTheServersAnswer() throws Exception {
		IscHttpClient client = new IscHttpClient(USER, PASSWORD, url);
		// componentUid is static, so it is set on the class rather than on the client before the
		// request that sends it.
		IscHttpClient.componentUid = "com.example.portal";
		assertEquals("1004", client.executeDependChkRequest());
		out.reset();
		client.showResponse();
		assertEquals("1004" + NL, printed());
	}
}
