/*
 * Stand-in for the Euramis concordance service and the Quest host, which can't be reached from
 * here. The program reaches it through Java's proxy settings, -Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=PORT. Run from the project's root: java stubs/EuramisService.java PORT
 * - /euramis/robot/concordance/search.do answers the rows of stubs/euramis.tsv (source language,
 *   target language, source text, target text) whose source text holds the search text.
 *   The robot id and password are not checked.
 * - any path under /quest answers 200, so the program finds itself inside DGT.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class EuramisService {

	public static void main(String[] args) throws IOException {
		final List<String> rows = Files.readAllLines(Paths.get("stubs", "euramis.tsv"), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				if (path.startsWith("/quest")) {
					exchange.sendResponseHeaders(200, -1);
				} else if (path.equals("/euramis/robot/concordance/search.do")) {
					byte[] body = search(rows, exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		System.out.println("Euramis stand-in listening on localhost:" + args[0]);
	}

	/** Answers the rows of the language pair whose source text holds the search text, ignoring case. */
	static String search(List<String> rows, String query) {
		Map<String, String> params = new HashMap<String, String>();
		for (String param : query.split("&")) {
			int eq = param.indexOf('=');
			params.put(param.substring(0, eq), URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String text = params.get("bean.searchText").toLowerCase(Locale.ROOT);
		int max = Integer.parseInt(params.get("bean.rowsByPage"));
		StringBuilder results = new StringBuilder();
		for (String row : rows) {
			String[] cols = row.split("\t");
			if (max > 0 && cols.length == 4 && cols[0].equalsIgnoreCase(params.get("bean.sourceLanguage"))
					&& cols[1].equalsIgnoreCase(params.get("sbean.targetLanguages"))
					&& cols[2].toLowerCase(Locale.ROOT).contains(text)) {
				results.append("<result><source>").append(escape(cols[2])).append("</source><target>")
						.append(escape(cols[3])).append("</target></result>");
				max--;
			}
		}
		String xml = results.length() == 0 ? "<concordance/>" : "<concordance>" + results + "</concordance>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
