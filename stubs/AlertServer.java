// Stand-in for the app's alert server, which can't be had here: a small working server for trying
// the app on this machine. Run: java stubs/AlertServer.java [port] [folder] (8080 and alerts/).
// POST /alert stores the request's fields as one line of folder/alerts.txt and its body, when not
// empty, as folder/alert-N.jpg, prints the line and answers 200 with N.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class AlertServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path folder = Files.createDirectories(Path.of(args.length > 1 ? args[1] : "alerts"));
		Path log = folder.resolve("alerts.txt");
		int[] count = { Files.exists(log) ? Files.readAllLines(log).size() : 0 };
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			if (!exchange.getRequestURI().getPath().equals("/alert")) {
				exchange.sendResponseHeaders(404, -1);
			} else if (!exchange.getRequestMethod().equals("POST")) {
				exchange.sendResponseHeaders(405, -1);
			} else {
				byte[] body = exchange.getRequestBody().readAllBytes();
				String query = exchange.getRequestURI().getRawQuery();
				String line;
				synchronized (count) {
					int n = ++count[0];
					line = String.valueOf(n);
					for (String field : (query == null ? "" : query).split("&"))
						line += "\t" + URLDecoder.decode(field, StandardCharsets.UTF_8);
					Files.writeString(log, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
					if (body.length > 0)
						Files.write(folder.resolve("alert-" + n + ".jpg"), body);
					byte[] answer = String.valueOf(n).getBytes();
					exchange.sendResponseHeaders(200, answer.length);
					exchange.getResponseBody().write(answer);
				}
				System.out.println(line);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Alert server on http://localhost:" + port + "/alert, storing in " + folder.toAbsolutePath());
	}
}
