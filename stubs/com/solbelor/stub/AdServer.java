/*
 * Stand-in for the push-ad server, which can't be had here: a small HTTP server on loopback.
 * GET /ads answers AdsTransport with the JSON file it is given, {"adbanners": [...]}, read anew
 * on each request; any other path serves the file of that name beside it (the icons).
 * Start: java -cp target/classes com.solbelor.stub.AdServer ADS.json [PORT]
 */
package com.solbelor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {
	public static HttpServer start(final File adsFile, int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				System.out.println("ad server: GET " + exchange.getRequestURI());
				File file = path.equals("/ads") ? adsFile
						: new File(adsFile.getParentFile(), new File(path).getName());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("ad server: http://127.0.0.1:" + server.getAddress().getPort() + "/ads");
	}
}
