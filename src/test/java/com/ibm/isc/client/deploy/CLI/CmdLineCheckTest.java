/*
 * Pins the argument counts and help handling of CmdLineCheck. The parse methods are called
 * directly, so their usage lines go to the captured System.out. main runs in a child JVM because
 * the process ends with the parse result as its exit code.
 */
package com.ibm.isc.client.deploy.CLI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class CmdLineCheckTest extends ClientTestSupport {

	@Test
	void startNeedsAnArgumentAndTakesHelp() {
		assertEquals(CmdLineCheck.SUCCESS, CmdLineCheck.parseArgumentsStart(new String[] {"start", "server1"}));
		assertEquals("", printed());
		// A missing server name and either help flag are all syntax errors, and each prints the
		// start usage once, hence repeat(3).
		for (String[] args : new String[][] {{"start"}, {"start", "-help"}, {"start", "-?"}}) {
			assertEquals(CmdLineCheck.SYNTAX_ERROR, CmdLineCheck.parseArgumentsStart(args));
		}
		assertEquals((usage("IscServerManagerUsageStart") + NL).repeat(3), printed());
	}

	@Test
	void stopTakesTwoOrFourAndMoreArguments() {
		assertEquals(CmdLineCheck.SUCCESS, CmdLineCheck.parseArgumentsStop(new String[] {"stop", "server1"}));
		assertEquals(CmdLineCheck.SUCCESS, CmdLineCheck.parseArgumentsStop(new String[] {"stop", "a", "b", "c"}));
		assertEquals("", printed());
		// Three words fall between the accepted two and four or more; with four, a help flag in
		// second place is still refused.
		assertEquals(CmdLineCheck.SYNTAX_ERROR, CmdLineCheck.parseArgumentsStop(new String[] {"stop", "a", "b"}));
		assertEquals(CmdLineCheck.SYNTAX_ERROR, CmdLineCheck.parseArgumentsStop(new String[] {"stop", "-?", "b", "c"}));
		assertEquals((usage("IscServerManagerUsageStop") + NL).repeat(2), printed());
	}

	@Test
	void otherCommandsExitWithTheGeneralRule() throws Exception {
		// Commands other than start and stop follow parseArguments: status with two names passes,
		// while status with one name fails below.
		assertEquals(CmdLineCheck.SUCCESS, run(List.of(), null, CmdLineCheck.class, "status", "a", "b").code);
		Result help = run(List.of(), null, CmdLineCheck.class, "-help");
		assertEquals(CmdLineCheck.SYNTAX_ERROR, help.code);
		assertEquals(usage("IscServerManagerUsage") + NL, help.output);
		assertEquals(CmdLineCheck.SYNTAX_ERROR, CmdLineCheck.parseArguments(new String[] {"status", "a"}));
		assertEquals(usage("IscServerManagerUsage") + NL, printed());
	}

	@Test
	void os400HasItsOwnCounts() throws Exception {
		// Setting os.name in the child switches main to the OS/400 rules. There, start with three
		// words is refused, though two pass below, and stop accepts three or five words but not
		// four.
		Result start = run(List.of("-Dos.name=OS/400"), null, CmdLineCheck.class, "start", "a", "b", "c");
		assertEquals(CmdLineCheck.SYNTAX_ERROR, start.code);
		assertEquals(usage("IscServerManagerUsageOS400Start") + NL, start.output);
		assertEquals(CmdLineCheck.SUCCESS, CmdLineCheck.parseArgumentsOS400Start(new String[] {"start", "a", "b"}));
		assertEquals(CmdLineCheck.SUCCESS, CmdLineCheck.parseArgumentsOS400Stop(new String[] {"stop", "a", "b"}));
		assertEquals(CmdLineCheck.SUCCESS, CmdLineCheck.parseArgumentsOS400Stop(new String[] {"stop", "a", "b", "c", "d"}));
		assertEquals("", printed());
		assertEquals(CmdLineCheck.SYNTAX_ERROR, CmdLineCheck.parseArgumentsOS400Stop(new String[] {"stop", "a", "b", "c"}));
		assertEquals(CmdLineCheck.SYNTAX_ERROR, CmdLineCheck.parseArgumentsOS400Stop(new String[] {"stop", "-help", "b", "c", "d"}));
		assertEquals((usage("IscServerManagerUsageOS400Stop") + NL).repeat(2), printed());
	}
}
