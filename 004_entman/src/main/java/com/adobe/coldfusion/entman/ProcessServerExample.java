package com.adobe.coldfusion.entman;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Example: makes a small instance tree in a new temporary directory (or the new or empty one given), then lists
 * the instances, adds one, changes its port, starts each, checks it is active, stops it, deletes the added one and
 * registers a remote one, all through ProcessServer. The added one does not start: the blank list of file types
 * that its copy skips lets the copy rewrite its bin/cf-bootstrap.jar as text.
 *
 * <pre>mvn -B -q compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=com.adobe.coldfusion.entman.ProcessServerExample</pre>
 */
public class ProcessServerExample {

	public static void main(String[] args) throws Exception {
		File root = args.length > 0 ? new File(args[0]).getAbsoluteFile()
				: Files.createTempDirectory("entman-example").toFile();
		String[] present = root.list();
		if (present != null && present.length > 0) {
			System.err.println(root + " is not empty");
			System.exit(1);
		}
		System.out.println("instance tree: " + root);
		File config = makeTree(root, "main");
		ProcessServer ps = new ProcessServer();
		ps.setConfigDir(config.getPath());
		System.out.println("instances: " + ps.doList());

		try {
			ps.setServerName("second");
		} catch (IllegalArgumentException e) {
			// the pattern of setServerName is blank: it takes no name
			System.out.println("setServerName: " + e.getMessage());
		}
		// the name as a subclass in this package sets it
		ps.serverName = "second";
		ps.setServerDir(new File(root, "second").getPath());
		ps.addServer();
		System.out.println("added: " + ps.doList());

		ps.setPort("second", String.valueOf(freePorts(1)[0]), true);
		System.out.println("port of second: " + ps.getServerPort("second"));

		for (String name : new String[] { "main", "second" }) {
			System.out.println("start " + name + ": " + ps.startServer(name) + ", active: " + ps.isServerActive(name));
			System.out.println("stop " + name + ": " + ps.stopServer(name) + ", shut: " + ps.isServerShut(name));
		}

		ps.deleteServer();
		System.out.println("after delete: " + ps.getServers() + ", directory left: " + new File(root, "second").exists());

		ps.addRemoteServer("remote1", "localhost", "remote1", "8012", "8500", "8500", "admin", "secret", "1", "false",
				null, "");
		System.out.println("remote: " + ps.listRemoteServer("remote1"));
	}

	/**
	 * Make root/config/instances.xml and one local instance root/name for each name; the first is the base.
	 *
	 * @return the config directory
	 */
	public static File makeTree(File root, String... names) throws IOException {
		File[] dirs = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			dirs[i] = new File(root, names[i]);
			makeInstance(dirs[i], false);
		}
		File config = new File(root, "config");
		writeInstances(config, dirs);
		return config;
	}

	/**
	 * Write configDir/instances.xml listing these local instances; the name of each is its directory's name.
	 */
	public static void writeInstances(File configDir, File... dirs) throws IOException {
		StringBuilder xml = new StringBuilder("<servers>\n");
		for (File dir : dirs) {
			xml.append("  <server>\n    <name>").append(dir.getName()).append("</name>\n    <directory>")
					.append(dir.getAbsolutePath()).append("</directory>\n  </server>\n");
		}
		write(new File(configDir, ProcessServer.getConfigFileName()), xml.append("</servers>\n").toString());
	}

	/**
	 * Make an instance directory on free ports of this machine, with the stand-in server in bin/cf-bootstrap.jar.
	 */
	public static void makeInstance(File dir, boolean https) throws IOException {
		String home = dir.getAbsolutePath();
		int[] ports = freePorts(5);
		write(new File(dir, "bin/jvm.config"), "java.home=" + System.getProperty("java.home") + "\napplication.home="
				+ home + "\njava.args=-Xmx64m\njava.class.path={application.home}/lib\n"
				+ "java.library.path={application.home}/lib\n");
		writeBootstrapJar(new File(dir, "bin/cf-bootstrap.jar"));
		write(new File(dir, "runtime/conf/server.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Server port=\"" + ports[0] + "\" shutdown=\"SHUTDOWN\">\n"
				+ "  <Service name=\"Catalina\">\n"
				+ "    <Connector port=\"" + ports[1] + "\" protocol=\"HTTP/1.1\" redirectPort=\"" + ports[3] + "\""
				+ (https ? " SSLEnabled=\"true\" scheme=\"https\" secure=\"true\"" : "") + "/>\n"
				+ "    <Connector port=\"" + ports[2] + "\" protocol=\"AJP/1.3\" redirectPort=\"" + ports[3] + "\"/>\n"
				+ "    <Engine name=\"Catalina\" defaultHost=\"localhost\">\n"
				+ "      <Cluster className=\"org.apache.catalina.ha.tcp.SimpleTcpCluster\">\n"
				+ "        <Channel className=\"org.apache.catalina.tribes.group.GroupChannel\">\n"
				+ "          <Receiver className=\"org.apache.catalina.tribes.transport.nio.NioReceiver\" port=\""
				+ ports[4] + "\"/>\n"
				+ "        </Channel>\n"
				+ "      </Cluster>\n"
				+ "      <Host name=\"localhost\" appBase=\"webapps\"/>\n"
				+ "    </Engine>\n"
				+ "  </Service>\n"
				+ "</Server>\n");
		write(new File(dir, "runtime/conf/context.xml"), "<Context>\n</Context>\n");
		write(new File(dir, "runtime/bin/commons-daemon-native.tar.gz"), "");
		new File(dir, "runtime/lib").mkdirs();
		new File(dir, "runtime/manager").mkdirs();
		write(new File(dir, "lib/neo-metric.xml"), wddx("<var name=\"cfstatport\"><string>7989</string></var>"
				+ "<var name=\"cfconnectorport\"><string>" + ports[1] + "</string></var>"));
		write(new File(dir, "lib/neo-websocket.xml"), wddx("<var name=\"port\"><string>8581</string></var>"
				+ "<var name=\"sslport\"><string>8543</string></var>"
				+ "<var name=\"proxyConnectport\"><string>8579</string></var>"
				+ "<var name=\"flashPolicyPort\"><string>1243</string></var>"
				+ "<var name=\"flashFallBack\"><boolean value=\"false\"/></var>"));
		write(new File(dir, "lib/neo-monitoring.xml"), wddx("<var name=\"displayname\"><string>"
				+ dir.getName() + "</string></var><var name=\"uuid\"><string>1</string></var>"));
		write(new File(dir, "lib/jetty.xml"), "<Configure>\n  <Set name=\"port\">5500</Set>\n</Configure>\n");
		write(new File(dir, "lib/ccs.properties"), "enabled=true\nhostname=localhost\n");
		write(new File(dir, "lib/log4j.properties"), "log4j.appender.FILE.File=" + home + "/logs/server.log\n");
	}

	private static String wddx(String vars) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wddxPacket version=\"1.0\"><header/><data><struct>" + vars
				+ "</struct></data></wddxPacket>\n";
	}

	/**
	 * Free ports on this machine, all different.
	 */
	static int[] freePorts(int count) throws IOException {
		ServerSocket[] sockets = new ServerSocket[count];
		int[] ports = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				sockets[i] = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				ports[i] = sockets[i].getLocalPort();
			}
		} finally {
			for (ServerSocket socket : sockets) {
				if (socket != null) {
					socket.close();
				}
			}
		}
		return ports;
	}

	/**
	 * Make the jar of the stand-in server from its built class.
	 */
	static void writeBootstrapJar(File jar) throws IOException {
		String entry = "com/adobe/coldfusion/bootstrap/Bootstrap.class";
		jar.getParentFile().mkdirs();
		try (InputStream in = ProcessServerExample.class.getClassLoader().getResourceAsStream(entry);
				JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry(entry));
			in.transferTo(out);
			out.closeEntry();
		}
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
