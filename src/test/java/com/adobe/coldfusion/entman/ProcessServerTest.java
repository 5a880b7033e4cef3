package com.adobe.coldfusion.entman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of ProcessServer on instance trees made by ProcessServerExample; servers on 127.0.0.1 only.
 */
class ProcessServerTest {

	@TempDir
	File root;

	private static ProcessServer open(File config) {
		ProcessServer ps = new ProcessServer();
		ps.setConfigDir(config.getPath());
		return ps;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String attribute(File file, String regex) throws IOException {
		Matcher m = Pattern.compile(regex).matcher(read(file));
		assertTrue(m.find(), regex + " in " + file);
		return m.group(1);
	}

	private File serverXml(String name) {
		return new File(root, name + "/runtime/conf/server.xml");
	}

	private String httpPort(String name) throws IOException {
		return attribute(serverXml(name), "<Connector port=\"(\\d+)\" protocol=\"HTTP");
	}

	@Test
	void listsTheInstances() throws Exception {
		ProcessServer ps = open(ProcessServerExample.makeTree(root, "main", "second"));

		assertEquals(List.of("main", "second"), ps.getServers());
		List<Map<String, String>> list = ps.doList();
		assertEquals(2, list.size());
		assertEquals("second", list.get(1).get("name"));
		assertEquals(httpPort("second"), list.get(1).get("httpport"));
		assertEquals(attribute(serverXml("second"), "<Connector port=\"(\\d+)\" protocol=\"AJP"),
				list.get(1).get("remoteport"));
		assertEquals("false", list.get(1).get("remote"));
	}

	@Test
	void inspectsPortsAndHttps() throws Exception {
		File config = ProcessServerExample.makeTree(root, "main");
		ProcessServerExample.makeInstance(new File(root, "secure"), true);
		ProcessServerExample.writeInstances(config, new File(root, "main"), new File(root, "secure"));
		ProcessServer ps = open(config);

		assertEquals(httpPort("secure"), ps.getServerPort("secure"));
		assertTrue(ps.isHttpsEnabled("secure"));
		assertFalse(ps.isHttpsEnabled("main"));
		assertEquals("true", ps.doList().get(1).get("https"));
		assertEquals("", ps.getServerPort("nosuch"));
	}

	@Test
	void setsPortAndLoadBalancingFactor() throws Exception {
		File config = ProcessServerExample.makeTree(root, "main", "second");
		ProcessServer ps = open(config);
		String port = String.valueOf(ProcessServerExample.freePorts(1)[0]);

		ps.setPort("second", port, true);
		ps.setLoadBalancingFactor("second", "3");

		ProcessServer again = open(config);
		assertEquals(port, again.getServerPort("second"));
		assertEquals(port, httpPort("second"));
		assertEquals("3", again.getLoadBalancingFactor("second"));
		assertEquals("1", again.getLoadBalancingFactor("main"));
	}

	@Test
	void addsAnInstanceOnFreePorts() throws Exception {
		File config = ProcessServerExample.makeTree(root, "main");
		ProcessServer ps = open(config);
		File second = new File(root, "second");
		ps.serverName = "second"; // setServerName takes no name: its pattern is blank
		ps.setServerDir(second.getPath());

		ps.addServer();

		ProcessServer again = open(config);
		assertEquals(List.of("main", "second"), again.getServers());
		String port = again.getServerPort("second");
		assertNotEquals(httpPort("main"), port);
		assertNotEquals(again.getPort(new File(root, "main").getPath(), false), again.getPort(second.getPath(), false));
		assertTrue(again.isServerShut("second"), "the ports of the new instance are free");
		String serverXml = read(serverXml("second"));
		assertTrue(serverXml.contains("jvmRoute=\"second\"") && serverXml.contains("secretRequired=\"true\""));
		assertFalse(serverXml.contains("<Cluster"));
		assertTrue(read(new File(second, "bin/jvm.config")).contains("application.home=" + second.getCanonicalPath()));
		assertTrue(read(new File(second, "lib/neo-metric.xml")).contains("<string>" + port + "</string>"));
		assertTrue(read(new File(config, "instances.xml")).contains("<secretKey>"));
		assertNotEquals(attribute(new File(root, "main/lib/jetty.xml"), "\"port\">(\\d+)<"),
				attribute(new File(second, "lib/jetty.xml"), "\"port\">(\\d+)<"), "server monitor port");
	}

	@Test
	void addOffsetsTheDebugPortAndRefusesABadOne() throws Exception {
		File config = ProcessServerExample.makeTree(root, "main");
		File jvmConfig = new File(root, "main/bin/jvm.config");
		String base = read(jvmConfig);
		Files.write(jvmConfig.toPath(), base.replace("java.args=-Xmx64m",
				"java.args=-Xmx64m -agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=127.0.0.1:5005")
				.getBytes(StandardCharsets.UTF_8));
		ProcessServer ps = open(config);
		ps.serverName = "second";
		ps.setServerDir(new File(root, "second").getPath());

		ps.addServer();

		assertTrue(read(new File(root, "second/bin/jvm.config")).contains("address=127.0.0.1:5006 "));

		Files.write(jvmConfig.toPath(), base.replace("java.args=-Xmx64m", "java.args=-agentlib:jdwp=address=none")
				.getBytes(StandardCharsets.UTF_8));
		ProcessServer bad = open(config);
		bad.serverName = "third";
		bad.setServerDir(new File(root, "third").getPath());
		assertThrows(ProcessServer.InvalidJVMConfigException.class, bad::addServer);
	}

	@Test
	void refusesNamesAndDirectories() throws Exception {
		ProcessServer ps = open(ProcessServerExample.makeTree(root, "main"));

		// the pattern of setServerName is blank: taken, new and invalid names all fail
		assertThrows(IllegalArgumentException.class, () -> ps.setServerName("main"));
		assertThrows(IllegalArgumentException.class, () -> ps.setServerName("new one!"));
		ps.serverName = "second";
		assertThrows(IllegalArgumentException.class, () -> ps.setServerDir(new File(root, "elsewhere").getPath()));
	}

	@Test
	void deletesAnInstance() throws Exception {
		File config = ProcessServerExample.makeTree(root, "main", "second");
		ProcessServer ps = open(config);
		ps.serverName = "second";

		ps.deleteServer();

		assertFalse(new File(root, "second").exists());
		assertTrue(new File(root, "main").exists());
		assertEquals(List.of("main"), open(config).getServers());
	}

	@Test
	void addsARemoteInstanceWithItsPasswordHashed() throws Exception {
		File config = ProcessServerExample.makeTree(root, "main");
		ProcessServer ps = open(config);
		String hash = String.format("%064X",
				new BigInteger(1, MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8))));

		ps.addRemoteServer("far", "localhost", "far", "8012", "8500", "8500", "admin", "secret", "2", "false", null, "s");

		ProcessServer again = open(config);
		assertTrue(again.isServerRemote("far"));
		assertEquals(hash, again.getRemoteServerCredentials("far").get("adminpassword"));
		Map<String, String> remote = again.listRemoteServer("far");
		assertEquals("8012", remote.get("remoteport"));
		assertEquals("***************", remote.get("adminpassword"));
		// edited with the masked password: the stored hash stays
		again.serverName = "far";
		again.deleteConfig();
		again.addRemoteServer("far", "localhost", "far", "8013", "8500", "8500", "admin", "***************", "2",
				"false", null, "s");
		assertEquals(hash, open(config).getRemoteServerCredentials("far").get("adminpassword"));

		// without an instances.xml, one is made
		File empty = new File(root, "empty");
		empty.mkdirs();
		open(empty).addRemoteServer("far", "localhost", "far", "8012", "8500", "8500", "admin", "", "1", "false", null, "");
		assertEquals(List.of("far"), open(empty).getServers());
	}

	@Test
	void startsStopsAndRestartsAnInstance() throws Exception {
		ProcessServer ps = open(ProcessServerExample.makeTree(root, "main"));
		assertTrue(ps.isServerShut("main"));
		assertFalse(ps.isServerActive("main"));
		assertFalse(ps.startServer("nosuch"));
		try {
			assertTrue(ps.startServer("main"));
			assertTrue(ps.isServerActive("main"));
			assertFalse(ps.isServerShut("main"));

			assertTrue(ps.restartServer("main"));
			assertTrue(ps.isServerActive("main"));

			assertTrue(ps.stopServer("main"));
			assertTrue(ps.isServerShut("main"));
			assertFalse(ps.isServerActive("main"));
		} finally {
			if (!ps.isServerShut("main")) {
				ps.stopServer("main");
			}
		}
	}
}
