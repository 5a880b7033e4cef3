/*
 * Stand-in for com.adobe.coldfusion.bootstrap.Bootstrap, the application server itself (a host program, not
 * rebuilt). ProcessServer launches it from <instance>/bin/cf-bootstrap.jar with the instance's bin directory as
 * working directory. "-start" reads ../runtime/conf/server.xml and listens on 127.0.0.1 on the instance's ports:
 * the HTTP connector (answers GET /CFIDE/administrator/index.cfm with 200), the AJP connector (accepts and closes)
 * and the shutdown port; it ends on the Server's shutdown command.
 * "-stop" sends the shutdown command to the shutdown port.
 */
package com.adobe.coldfusion.bootstrap;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpServer;

public class Bootstrap {

	private static final String ADMIN_PAGE = "/CFIDE/administrator/index.cfm";

	public static void main(String[] args) throws Exception {
		File serverXml = new File(System.getProperty("user.dir"), ".." + File.separator + "runtime" + File.separator
				+ "conf" + File.separator + "server.xml");
		Element server = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml).getDocumentElement();
		int shutdownPort = Integer.parseInt(server.getAttribute("port"));
		String shutdown = server.getAttribute("shutdown");
		InetAddress loopback = InetAddress.getLoopbackAddress();

		if (args.length > 0 && args[0].equals("-stop")) {
			try (Socket socket = new Socket(loopback, shutdownPort)) {
				OutputStream out = socket.getOutputStream();
				out.write((shutdown + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
			return;
		}
		if (args.length == 0 || !args[0].equals("-start")) {
			System.err.println("usage: Bootstrap -start|-stop");
			System.exit(2);
		}

		String httpPort = null;
		String ajpPort = null;
		NodeList connectors = server.getElementsByTagName("Connector");
		for (int i = 0; i < connectors.getLength(); i++) {
			Element connector = (Element) connectors.item(i);
			boolean ajp = connector.getAttribute("protocol").toUpperCase().contains("AJP");
			if (ajp && ajpPort == null) {
				ajpPort = connector.getAttribute("port");
			} else if (!ajp && httpPort == null) {
				httpPort = connector.getAttribute("port");
			}
		}

		ServerSocket shutdownSocket = new ServerSocket(shutdownPort, 1, loopback);
		HttpServer http = null;
		if (httpPort != null) {
			http = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(httpPort)), 0);
			http.createContext("/", exchange -> {
				byte[] page = "<html><body>stand-in server</body></html>".getBytes(StandardCharsets.UTF_8);
				int status = exchange.getRequestURI().getPath().equals(ADMIN_PAGE) ? 200 : 404;
				exchange.sendResponseHeaders(status, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			});
			http.start();
		}
		if (ajpPort != null) {
			ServerSocket ajp = new ServerSocket(Integer.parseInt(ajpPort), 50, loopback);
			Thread ajpThread = new Thread(() -> {
				while (true) {
					try (Socket socket = ajp.accept()) {
						// a plain stand-in: no AJP
					} catch (Exception e) {
						return;
					}
				}
			});
			ajpThread.setDaemon(true);
			ajpThread.start();
		}
		System.out.println("stand-in server started: http " + httpPort + ", ajp " + ajpPort + ", shutdown " + shutdownPort);

		while (true) {
			try (Socket socket = shutdownSocket.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				if (shutdown.equals(in.readLine())) {
					break;
				}
			}
		}
		if (http != null) {
			http.stop(0);
		}
		System.exit(0);
	}
}
