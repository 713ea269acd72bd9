/*
 * Stand-in for the console runtime's deploy servlet (the component manager servlet), a host
 * program that can't be had here. It lets the command-line clients run and be tested on this
 * machine: it checks Basic credentials, reads the multipart form the clients send and answers
 * the result code of the service that was asked for. Nothing is deployed.
 *
 * Start: java -cp target/classes stubs/DeployServletStandIn.java <port> <user ID> <password>
 */
package stubs;

import com.ibm.isc.client.deploy.CLI.IscClientConstants;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeployServletStandIn {

	public static final String PATH = "/ISCComponentManager/ISCComponentManagerServlet";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Listening on http://localhost:" + server.getAddress().getPort() + PATH);
	}

	public static HttpServer start(int port, final String user, final String password) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, DeployServletStandIn::handle).setAuthenticator(
				new BasicAuthenticator("deploy") {
					public boolean checkCredentials(String u, String p) {
						return user.equals(u) && password.equals(p);
					}
				});
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		int status = 404;
		String answer = "";
		if (exchange.getRequestURI().getPath().equals(PATH)) {
			Map<String, String> form = readForm(exchange);
			String service = form.get("myButton");
			String check = form.get("Check");
			String item = "remove".equals(service) ? "componentUID=" + form.get("componentUID")
					: "updateSiteUrl=" + form.get("updateSiteUrl");
			System.out.println(service + " Check=" + check + " " + item);
			Integer code = null;
			if ("deploy".equals(service)) {
				code = "on".equals(check) ? IscClientConstants.SUCCESS_PREREQCHK : IscClientConstants.SUCCESS_DEPLOY;
			} else if ("replace".equals(service)) {
				code = IscClientConstants.SUCCESS_REPLACE;
			} else if ("remove".equals(service)) {
				code = "on".equals(check) ? IscClientConstants.SUCCESS_DEPENDCHK : IscClientConstants.SUCCESS_REMOVE;
			}
			status = code == null ? 400 : 200;
			answer = code == null ? "" : code.toString();
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** Reads each part's name and value; a value loses its trailing line ends. */
	static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=(\\S+)").matcher(type == null ? "" : type);
		if (!b.find()) {
			return form;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			Matcher n = name.matcher(part.substring(0, end));
			if (n.find()) {
				form.put(n.group(1), part.substring(end + 4).replaceAll("(\r\n)+$", ""));
			}
		}
		return form;
	}
}
