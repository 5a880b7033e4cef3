package com.adobe.coldfusion.entman;

import com.adobe.coldfusion.launcher.ParserUtils;
import com.adobe.coldfusion.launcher.ServerConfigParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.catalina.startup.ExpandWar;
import org.apache.jasper.JasperException;
import org.apache.jasper.xmlparser.TreeNode;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * @description Utility class to provide methods for managing servers
 */
public class ProcessServer {
	
	private static final String NEO_SECURITY_XML = "neo-security.xml";
	private static final String staticpassword = "***************";
	private static final String applicationhome = "{application.home}";

	protected File configDir;
	protected String baseDir;
	protected String serverName;
	protected String displayName;
	protected static final String hfUpdatesDir = "hf-updates";
	private static final String hfUpdatesFile = "updates.xml";
	private static final String hfInstallVarFile = "installvariables.properties";
	private static final String hfLogFile = "hotfix_filelist.log";
	private static final String webinf =""+ java.io.File.separator +"";

	/**
	 * The directory where server is to be created.
	 */
	protected String serverDir = null;

	protected TreeNode treeNode = null;

	private Log logger = LogFactory.getLog(getClass());
	private TreeNode tempnode = null;

	protected static final String[] baseDirectories = { "conf", "lib", "bin", "manager" };
	protected static final String[] cfusionDirectories = { "MonitoringServer", "charting", "color_profiles",
		"CustomTags", "bin", "registry", ""+java.io.File.separator+"slserver54", "gateway", "lib", ""+java.io.File.separator+"CFIDE", ""+java.io.File.separator+"restplay", 
			"Mail", ""+java.io.File.separator+"cf_scripts", "", "cache", "jintegra", "stubs", "", "maven", hfUpdatesDir};
	protected static final String[] excludeFiles = {"bin"+java.io.File.separator+"felix-cache", "bin"+java.io.File.separator+"cfinstall.bat","bin"+java.io.File.separator+"cfinstall.sh","bin"+java.io.File.separator+"cfuninstall.bat",
		"bin"+java.io.File.separator+"cfuninstall.sh","lib"+java.io.File.separator+"bundles", "lib"+java.io.File.separator+""+java.io.File.separator+"status", "lib"+java.io.File.separator+""+java.io.File.separator+"nodes.properties", "lib"+java.io.File.separator+"ngl-preconditioning-data.json", 
		""+java.io.File.separator+"CFIDE"+java.io.File.separator+"gettingstarted", ""+java.io.File.separator+"CFIDE"+java.io.File.separator+"administrator"+java.io.File.separator+"entman"};
	
	protected static final String[] neoXmlFiles = {"neo-metric.xml", "neo-websocket.xml"};
	protected static final String neoMonitorXmlFile = "neo-monitoring.xml";
	protected static final String commonsdaemonnative = "commons-daemon-native.tar.gz";
	
	private static final int timeOut=Integer.getInteger("instance.check.timeout", 1000);

	/**
	 * Get the root node of the TreeNode object hierarchy representing the XML
	 * document read
	 *
	 * @return root TreeNode
	 */
	protected TreeNode getRootNode() {
		if (treeNode != null) {
			return treeNode;
		}

		ParserUtils utils = new ParserUtils(false);
		URI uri = getConfigFile().toURI();
		InputSource is = new InputSource(uri.toString());

		// parse the xml document
		try {
			treeNode = utils.parseXMLDocument(uri.toString(), is);
		} catch (Throwable t) {
			logger.error("Error parsing config file: " + getConfigFile().getAbsolutePath(), t);
		}
		return treeNode;
	}
	
	public String getServicePrefix() {
		if (getRootNode() != null) {
			TreeNode node = getRootNode();
			Iterator<TreeNode> servers = node.findChildren("server");
	
			while (servers.hasNext()) {
				TreeNode server = servers.next();
				if (server.findChild("name").getBody().equals("cfusion")) {
					TreeNode serviceName = server.findChild("serviceName");
					if ((serviceName != null) && (serviceName.getBody() != null) && (serviceName.getBody().trim().length() > 0)) {
						return serviceName.getBody();
					}
				}
			}
		}
		
		return "ColdFusion 2025 Application Server";
	}

	/**
	 * Get config file name
	 *
	 * @return
	 */
	public static String getConfigFileName() {
		return "instances.xml";
	}

	/**
	 * Get server dir.
	 *
	 * @return
	 */
	public String getServerDir() {
		return serverDir;
	}
	
	public void setServerDir(String serverDir) throws JasperException, IOException {
		if (serverDir == null ) {
			String errMsg = "Server directory path cannot be null.";
			logger.error(errMsg);
			throw new IllegalArgumentException(errMsg);
		}
		
		String basePath = new File(getBaseServerPath() + File.separator+"..").getCanonicalPath();
		String providedServerDirPath = new File(serverDir).getCanonicalPath();
		String expectedPath = basePath + File.separator + serverName;
		
		if (serverName != null && providedServerDirPath.equals(expectedPath)) {
			this.serverDir = serverDir;
		} else {
			String errMsg = "Invalid server directory path. The provided path does not match the expected path '" + expectedPath + "'";
			logger.error(errMsg);
			throw new IllegalArgumentException(errMsg);
		}
	}
	
	public void setServerName(String serverName) {
		if (serverName.matches("") && (serverName.length() != 0)) {
			this.serverName = serverName;
		} else {
			String errMsg = "The server name contains invalid characters. Server names must contain letters or numbers; " +
					"they cannot contain punctuation or other non-alpha characters and they cannot be zero length";
			logger.error(errMsg);
			throw new IllegalArgumentException(errMsg);
		}
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * set config dir
	 *
	 * @param configDir
	 */
	public void setConfigDir(String configDir) {
		this.configDir = new File(configDir);
	}

	/**
	 * Get config file
	 *
	 * @return
	 */
	private File getConfigFile() {
		return new File(configDir, "instances.xml");
	}

	/**
	 * Determine wheter the SSL is configured.
	 *
	 * @return
	 */
	private boolean isSecure(String directory, String port) {
		String serverConfig = directory + File.separator + "runtime"+File.separator+"conf" + File.separator + "server.xml";

		ServerConfigParser parser = new ServerConfigParser(serverConfig);
		try {
			parser.parse();
		} catch (JasperException e) {
			return false;
		}

		boolean secure = parser.isSecure(port);
		parser.close();
		return secure;
	}

	/**
	 * Get the port
	 *
	 * @return String
	 */
	public String getInternalPort(String serverName) {

		String port = "";
		TreeNode treeNode = getServerNode(serverName);
		if (treeNode != null) {
			String directory = treeNode.findChild("directory").getBody();
			port = getPort(directory,true);
		}
		return port;
	}

	/**
	 *
	 * @param serverName
	 * @return
	 */
	public String getServerPort(String serverName) {

		String port = "";
		TreeNode treeNode = getServerNode(serverName);
		if (treeNode != null) {
			String directory = treeNode.findChild("directory").getBody();
			port = getPort(directory,!isServerRemote(serverName));
		}
		return port;
	}

	/**
	 * Get the HTTP port
	 *
	 * @param directory
	 * @return
	 */
	public String getPort(String directory,boolean internal) {
		String serverConfig = directory + File.separator + "runtime"+File.separator+"conf" + File.separator + "server.xml";

		// parse the config file
		ServerConfigParser parser = new ServerConfigParser(serverConfig);
		try {
			parser.parse();
		} catch (JasperException e) {
			return "";
		}
			
		String port = parser.getConnectorPort(internal);

		parser.close();

		return port;
	}

	/**
	 * Get the load balancing factor
	 *
	 * @return
	 */
	public String getLoadBalancingFactor(String serverName) {
		TreeNode serverNode = getServerNode(serverName);
		TreeNode lbFactorNode = serverNode.findChild("lbfactor");
		if (lbFactorNode != null) {
			return lbFactorNode.getBody();
		}
		return "1";
	}

	/**
	 * Store the config file
	 */
	private void store() {
		FileWriter writer = null;
		try {
			writer = new FileWriter(getConfigFile());
			writer.write(getRootNode().toString());

		} catch (Throwable t) {
			logger.error("Error storing " + getConfigFileName() + ":", t);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Set the load balancing factor.
	 *
	 * @param lbFactor
	 */
	public void setLoadBalancingFactor(String serverName, String lbFactor) {
		TreeNode serverNode = getServerNode(serverName);
		TreeNode lbFactorNode = serverNode.findChild("lbfactor");
		if (lbFactorNode == null) {
			lbFactorNode = new TreeNode("lbfactor", serverNode);
		}
		lbFactorNode.setBody(lbFactor);
		store();
	}

	/**
	 * get servers list
	 * @return
	 */
	public ArrayList<String> getServers() {

		ArrayList<String> serversList = new ArrayList<String>();

		try {
			TreeNode node = getRootNode();
			Iterator<TreeNode> servers = node.findChildren("server");

			while (servers.hasNext()) {
				TreeNode server = servers.next();
				String name = server.findChild("name").getBody();
				serversList.add(name);
			}
		} catch (Throwable e) {
			logger.info("Error retrieving servers", e);
		}

		return serversList;
	}

	/**
	 * Check whether the server is remote or not.
	 *
	 * @param serverName
	 * @return
	 */
	public boolean isServerRemote(String serverName) {

		TreeNode node = getServerNode(serverName);
		if (node != null) {
			String remote = node.findAttribute("remote");
			if (remote != null) {
				return Boolean.parseBoolean(remote);
			}
		}
		return false;
	}

	/**
	 * Get the admin credentials of a remote server
	 *
	 * @param serverName
	 * @return
	 */
	public Map<String, String> getRemoteServerCredentials(String serverName) {
		Map<String, String> list = new HashMap<String, String>();

		TreeNode node = getRootNode();
		Iterator<TreeNode> servers = node.findChildren("server");
		while (servers.hasNext()) {
			TreeNode server = servers.next();
			if ((server.findAttribute("remote") != null && server.findAttribute("remote").equalsIgnoreCase("true"))
					&& (server.findChild("name").getBody().equalsIgnoreCase(serverName))) {

				list.put("adminusername", server.findChild("adminusername").getBody());
				list.put("adminpassword", server.findChild("adminpassword").getBody());
			}
		}
		return list;
	}

	public Map<String, String> listRemoteServer(String serverName) {
		Map<String, String> list = new HashMap<String, String>();

		TreeNode node = getRootNode();
		Iterator<TreeNode> servers = node.findChildren("server");
		while (servers.hasNext()) {
			TreeNode server = servers.next();
			if ((server.findAttribute("remote") != null && server.findAttribute("remote").equalsIgnoreCase("true"))
					&& (server.findChild("name").getBody().equalsIgnoreCase(serverName))) {
				list.put("name", server.findChild("name").getBody());
				list.put("remote", "true");
				list.put("host", server.findChild("host").getBody());
				list.put("jvmroute", server.findChild("jvmroute").getBody());
				list.put("remoteport", server.findChild("port").getBody());
				list.put("httpport", server.findChild("httpport").getBody());
				list.put("adminport", server.findChild("adminport").getBody());
				list.put("adminusername", server.findChild("adminusername").getBody());
				list.put("https", server.findChild("https").getBody());
				if (server.findChild("adminpassword").getBody() != null)
					list.put("adminpassword", staticpassword);
				else
					list.put("adminpassword", server.findChild("adminpassword").getBody());
				
				list.put("lbfactor", server.findChild("lbfactor").getBody());
				
				TreeNode secretKeyNode = null;
				if ((secretKeyNode=server.findChild("secretKey")) != null) {
					list.put("secretkey", secretKeyNode.getBody());
				}
				
				TreeNode ajpSharedSecret = null;
				if ((ajpSharedSecret=server.findChild("ajpSharedSecret")) != null) {
					list.put("ajpsecretkey", ajpSharedSecret.getBody());
				}
			}
		}
		return list;
	}

	/**
	 * get servers list
	 *
	 * @return
	 * @throws JasperException
	 */
	public ArrayList<Map<String, String>> doList() throws JasperException {

		ArrayList<Map<String, String>> serversList = new ArrayList<Map<String, String>>();

		TreeNode node = getRootNode();
		Iterator<TreeNode> servers = node.findChildren("server");

		while (servers.hasNext()) {
			TreeNode server = servers.next();
			String remote = server.findAttribute("remote");
			boolean isRemote = false;
			if (remote != null) {
				isRemote = Boolean.parseBoolean(remote);
			}
			Map<String, String> list = new HashMap<String, String>();
			list.put("name", server.findChild("name").getBody());
			if (!isRemote) {
				list.put("remote", "false");
				String directory = server.findChild("directory").getBody();
				list.put("directory", directory);
				String port = getPort(directory,true);
				list.put("httpport", port);
				list.put("remoteport", getPort(directory, false));
				if (isSecure(directory, port)) {
					list.put("https", "true");
				} else {
					list.put("https", "false");
				}
			} else {
				list.put("remote", "true");
				list.put("host", server.findChild("host").getBody());
				list.put("jvmroute", server.findChild("jvmroute").getBody());
				list.put("remoteport", server.findChild("port").getBody());
				list.put("httpport", server.findChild("httpport").getBody());
				list.put("adminport", server.findChild("adminport").getBody());
				list.put("adminusername", server.findChild("adminusername").getBody());
				list.put("adminpassword", server.findChild("adminpassword").getBody());
				list.put("https", server.findChild("https").getBody());
				list.put("ajpSharedSecret", server.findChild("ajpSharedSecret").getBody());
			}
			serversList.add(list);
		}
		return serversList;
	}

	/**
	 * get server node
	 *
	 * @param serverName
	 * @return
	 */
	private TreeNode getServerNode(String serverName) {

		TreeNode node = getRootNode();

		Iterator<TreeNode> servers = node.findChildren("server");

		while (servers.hasNext()) {
			TreeNode server = servers.next();
			if (server.findChild("name").getBody().equalsIgnoreCase(serverName)) {
				return server;
			}
		}
		return null;
	}

	private static String getJavaExeFromPath(String path, String javaExe) {
		File fileJre = new File(path, "" + java.io.File.separator + "bin" + File.separator + javaExe);
		File file = new File(path, "bin" + File.separator + javaExe);
		if (fileJre.exists()) {
			return fileJre.getAbsolutePath();
		} else if (file.exists()) {
			return file.getAbsolutePath();
		}
		return javaExe;
	}

	private static String getJavaExe(String path) {
		String javaExe = "java";
		if (File.separatorChar == '\\') {
			javaExe = "javaw.exe";
		}
		if (path != null) {
			return getJavaExeFromPath(path, javaExe);
		} else {
			String javaHome = System.getenv("JAVA_HOME");
			return getJavaExeFromPath(javaHome, javaExe);
		}
	}

	/**
	 * Stop the server with the coldfusion script on Windows or the bootstrap stop command elsewhere
	 *
	 * @param serverName
	 * @return
	 */
	public boolean stopServer(String serverName) {
		TreeNode server = getServerNode(serverName);
		if (server != null) {
			String directory = server.findChild("directory").getBody();
			String jvmConfig=directory + File.separator+"bin"+File.separator+"jvm.config";
			
			Process p;
			try {
				String executablePath = directory + File.separator + "bin";
				String executable = executablePath + File.separator + "coldfusion";
				if (File.separatorChar == '\\')
				{
					executable = executable+"";
					ProcessBuilder processBuilder = new ProcessBuilder(executable, "stop");// executable and argument
					processBuilder.directory(new File(executablePath));	// set bin directory as working directory for process
					processBuilder.start();	
				}else
				{
					ProcessBuilder processBuilder = new ProcessBuilder(LinuxCommandUtils.getStopCommand(jvmConfig,directory));
					processBuilder.directory(new File(executablePath));	// set bin directory as working directory for process
					p = processBuilder.start();
					p.getErrorStream();
				}


				int waitCount = 0;
				while (waitCount <= 10) {
					if (!isServerShut(serverName)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						waitCount++;
						continue;
					}
					break;
				}
			} catch (Throwable t) {
				logger.error("Error stopping instance", t);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Restart server after stopping
	 *
	 * @param serverName
	 * @return
	 */
	public boolean restartServer(String serverName) {

		boolean status = stopServer(serverName);
		if (!status) {
			return status;
		}
		int waitCount = 0;
		while (waitCount <= 10) {
			if (!isServerShut(serverName)) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				waitCount++;
				continue;
			}
			break;
		}

		return startServer(serverName);
	}

	/**
	 * Start the server with the coldfusion script on Windows or the bootstrap start command elsewhere
	 *
	 * @param serverName
	 * @return
	 */
	public boolean startServer(String serverName) {

		TreeNode server = getServerNode(serverName);
		if (server != null) {
		    String directory = server.findChild("directory").getBody();
			try {
				String executablePath = directory + File.separator + "bin";
				String executable = executablePath + File.separator + "coldfusion";
				if (File.separatorChar == '\\') {
					executable = executable+"";
					ProcessBuilder processBuilder = new ProcessBuilder(executable, "start");// executable and argument
					processBuilder.directory(new File(executablePath));	// set bin directory as working directory for process
					processBuilder.start();
				} else {
					String jvmConfig=directory + File.separator+"bin"+File.separator+"jvm.config";
					ProcessBuilder processBuilder = new ProcessBuilder(LinuxCommandUtils.getStartCommand(jvmConfig,directory));
					processBuilder.directory(new File(executablePath));	// set bin directory as working directory for process
					processBuilder.start();					
				}
				int count=0;
				while(!isServerActive(serverName) && count++ <5){
					Thread.sleep(1000);
				}
			} catch (Throwable t) {
				logger.error("Error starting instance", t);
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * setters for port
	 *
	 * @param serverName
	 * @param port
	 */
	public void setPort(String serverName, String port, boolean internal) {

		TreeNode node = getServerNode(serverName);

		if (node != null && port != null && !port.equalsIgnoreCase("")) {
			String directory = node.findChild("directory").getBody();

			ServerConfigParser config = new ServerConfigParser(directory + "/runtime/conf/server.xml");
			try {
				config.parse();
				config.setConnectorPort(port, internal);
				config.store();
				config.close();
			} catch (Throwable t) {
				logger.error("Error retrieving port ", t);
			}
		}
	}

	public boolean isServerActive(String host, String port) {

		String adminUrl = "http://" + host + ":" + port + "/CFIDE/administrator/index.cfm";
		boolean success = checkUrl(adminUrl);

		if (!success) {
			adminUrl = "https://" + host + ":" + port + "/CFIDE/administrator/index.cfm";
			success = checkUrl(adminUrl);
		}
		
		return success;
	}
	/**
	 * check if running
	 *
	 * @param serverName
	 * @return
	 */
	public boolean isServerShut(String serverName){
		boolean serverShut = false;
		TreeNode server = getServerNode(serverName);
		if (server != null) {
            String directory = server.findChild("directory").getBody();
            String httpPort = getPort(directory, true);
			String jwsPort = getPort(directory, false);
			if (!httpPort.equalsIgnoreCase("") && isPortAvailable(Integer.parseInt(httpPort))){
				if (!jwsPort.equalsIgnoreCase("") && isPortAvailable(Integer.parseInt(jwsPort))){
					serverShut =  true;
				}
			}
		}		
		return serverShut;
	}

	/**
	 * check if running
	 *
	 * @param serverName
	 * @return
	 */
	public boolean isServerActive(String serverName) {
		
		boolean serverActive = false;
		
		TreeNode server = getServerNode(serverName);
		if (server != null) {
			String directory = server.findChild("directory").getBody();
			String httpPort = getPort(directory,true);
			String jwsPort = getPort(directory,false);
			String protocol = "http";
			if (isSecure(directory, httpPort)) {
				protocol = "https";
			}
			String adminUrl = protocol + "://localhost:" + httpPort + "/CFIDE/administrator/index.cfm";
			
			if (!httpPort.equalsIgnoreCase("") && !isPortAvailable(Integer.parseInt(httpPort))) {
				serverActive = checkUrl(adminUrl);
			} else if (!jwsPort.equalsIgnoreCase("") && !isPortAvailable(Integer.parseInt(jwsPort))) {
				serverActive = true;
			}
		}
		
		return serverActive;
	}
	
	/**
	 * check whether https is enabled or not
	 *
	 * @param serverName
	 * @return
	 */
	public boolean isHttpsEnabled(String serverName) {
		boolean httpsEnabled = false;
		TreeNode server = getServerNode(serverName);
		if (server != null) {
			String directory = server.findChild("directory").getBody();
			String httpPort = getPort(directory, true);
			if (isSecure(directory, httpPort)) {
				httpsEnabled = true;
			}
		}
		return httpsEnabled;
	}
	
	private boolean checkUrl(String url) {

		HttpURLConnection connection = null;
		boolean success = false;
		try {
			URL server = new URL(url);
			connection = (HttpURLConnection) server.openConnection();
			connection.setConnectTimeout(timeOut);
			connection.setReadTimeout(timeOut);
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				success = true;
			}
		} catch (IOException e) {
			success = false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return success;
	}

	/**
	 * Get base server directory
	 *
	 * @return
	 * @throws JasperException
	 */
	protected String getBaseServerPath() throws JasperException {
		
		return getRootNode().findChildren("server").next().findChild("directory").getBody();
	}

	/**
	 * Get base server name
	 *
	 * @return
	 * @throws JasperException
	 */
	protected String getBaseServerName() throws JasperException {
		return getRootNode().findChildren("server").next().findChild("name").getBody();
	}

	/**
	 * Get all the server paths
	 *
	 * @return
	 * @throws JasperException
	 */
	protected String[] getAllServerPaths() throws JasperException {

		ArrayList<String> servers = new ArrayList<String>();
		TreeNode treeNode = getRootNode();
		Iterator<TreeNode> nodes = treeNode.findChildren("server");
		while (nodes.hasNext()) {
			TreeNode node = nodes.next();
			if (!(node.findAttribute("remote") != null && node.findAttribute("remote").equalsIgnoreCase("true"))) {
				servers.add(node.findChild("directory").getBody());
			}
		}
		return servers.toArray(new String[servers.size()]);
	}

	/**
	 * Deletes server
	 *
	 * @throws JasperException
	 * @throws IOException
	 */
	public void deleteServer() throws JasperException, IOException {
		if (!isServerRemote(serverName)) {
			String basePath = new File(getBaseServerPath() + File.separator+"..").getAbsolutePath();
			String newServerDir = basePath + File.separator + serverName;
			ExpandWar.delete(new File(newServerDir));
		}
		deleteConfig();
	}

	/**
	 * create new default remote server config file
	 *
     */
	private void createDefaultConfigFile(File configFile) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(configFile);
			writer.write("<servers>\n</servers>");
		} catch (Throwable e) {
			logger.error("Error adding remote server", e);;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * setters for the remote server addition.
	 *
     */
	public synchronized void addRemoteServer(String serverName, String hostName, String jvmRoute, String remotePort,
			String httpport, String adminport, String adminusername, String adminpassword, String lbFactor,
			String https, String secretKey, String ajpSharedSecret) 
					throws NoSuchAlgorithmException {

		File configFile = getConfigFile();
		if (!configFile.exists()) {
			createDefaultConfigFile(configFile);
		}

		TreeNode node = getRootNode();
		if (node != null) {
			TreeNode serverNode = new TreeNode("server", node);
			serverNode.addAttribute("remote", "true");
			new TreeNode("name", serverNode).setBody(serverName);
			new TreeNode("host", serverNode).setBody(hostName);
			new TreeNode("jvmroute", serverNode).setBody(jvmRoute);
			new TreeNode("port", serverNode).setBody(remotePort);
			new TreeNode("httpport", serverNode).setBody(httpport);
			new TreeNode("lbfactor", serverNode).setBody(lbFactor);
			new TreeNode("adminport", serverNode).setBody(adminport);
			new TreeNode("adminusername", serverNode).setBody(adminusername);
			new TreeNode("https", serverNode).setBody(https);
			new TreeNode("ajpSharedSecret", serverNode).setBody(ajpSharedSecret);
			if (secretKey == null) {
				secretKey = "";
			}
			new TreeNode("secretKey", serverNode).setBody(secretKey);
			if (tempnode != null && adminpassword.length() > 0) {
				if (!adminpassword.equals(staticpassword)) {
					new TreeNode("adminpassword", serverNode).setBody(hash(adminpassword, "SHA-256"));
				}else
				new TreeNode("adminpassword", serverNode).setBody(tempnode.findChild("adminpassword").getBody());
				tempnode = null;
			} else if(adminpassword.length() > 0){
				new TreeNode("adminpassword", serverNode).setBody(hash(adminpassword, "SHA-256"));
			}else{
					new TreeNode("adminpassword", serverNode).setBody(adminpassword);
			}
			store();
		}
	}
	
	private  String hash(String input, String algorithm) throws NoSuchAlgorithmException {

		byte[] byteinput = null;
		byteinput = input.getBytes();
		MessageDigest digest= MessageDigest.getInstance(algorithm);
		digest.reset();
		digest.update(byteinput);
		byteinput=digest.digest();
		return stringify(byteinput);
		};



       private String stringify(byte[] buf) {
		// Converts each byte to its 2-digit hex representation.
		StringBuffer sb = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			int h = (buf[i] & 0xF0) >> 4;
			int l = (buf[i] & 0x0F);
			sb.append((char) ((h > 9) ? ('A' + (h - 10)) : ('0' + h)));
			sb.append((char) ((l > 9) ? ('A' + (l - 10)) : ('0' + l)));
		}
		return sb.toString();
	}

	/**
	 * Creates a new local server instance from the base server.
     */
	public void addServer() throws JasperException, IOException {
		String basePath = new File(getBaseServerPath() + File.separator+"..").getCanonicalPath();
		String baseServerPath = new File(getBaseServerPath()).getCanonicalPath();
		String newServerBasePath;
		
		if (serverDir == null) {
			newServerBasePath = basePath + File.separator + serverName;
		} else {
			newServerBasePath = new File(serverDir).getCanonicalPath();	
		}

		String newServerRuntimeDir = newServerBasePath + File.separator + "runtime";
		String baseServerRuntimeDir = baseServerPath + File.separator + "runtime";
		
		if (new File(baseServerPath + File.separator + hfUpdatesDir).exists()) {
			updateHFVarInst();
		}
		
		// create new base server server
		File newServerFile = new File(newServerRuntimeDir);
		newServerFile.mkdirs();
		for (int i = 0; i < baseDirectories.length; i++) {
			ExpandWar.copy(new File(baseServerRuntimeDir, baseDirectories[i]), new File(
					newServerFile, baseDirectories[i]));
		}
		
		new File(newServerBasePath + File.separator + "").mkdir();	
	
		//copy all cf root folder
		new File(newServerBasePath + File.separator + "").mkdir();
		for (int i = 0; i < cfusionDirectories.length; i++) {
			File src = new File(baseServerPath, cfusionDirectories[i]);
			if (!src.canRead()) {
				continue;
			}
			File dest = new File(newServerBasePath, cfusionDirectories[i]);		
			ExpandWar.copy(src, dest);
		}
		
		//copy WEB_INF except few folders
		new File(newServerBasePath, webinf).mkdir();
		File[] webinfolders = new File(baseServerPath, webinf).listFiles();
		for (int i = 0; i < webinfolders.length; i++) {
			if(!webinfolders[i].getName().contains("cfclasses")){
				File src = new File(baseServerPath, webinf+File.separator+webinfolders[i].getName());
				if (!src.canRead()) {
					continue;
				}
				File dest = new File(newServerBasePath, webinf+File.separator+webinfolders[i].getName());
				ExpandWar.copy(src, dest);
			}
		}
		
		//delete files/folders which are not required for newly created server
		for (int i = 0; i < excludeFiles.length; i++) {
			File dir = new File(newServerBasePath, excludeFiles[i]);
			if (dir.exists()) {
				ExpandWar.delete(dir);
			}
		}
		new File(newServerBasePath , ""+File.separator+""+File.separator+"cfclasses").mkdir();
		//make logs directory
		new File(newServerBasePath, "logs").mkdir();		
		
		//Update ccs.properties
		updateCCSConfig(newServerBasePath + File.separator + "lib");
		
		//update ports in server.xml file
		updatePorts();
		try {
			updateSMJettyPort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//update jvm.config file
		updateJvmConfig();
		
		//update neo-metric.xml and neo-websocket.xml
		updateNeoXmls();
		updateNeoMonitoringXml();

		//update log4j.properties
		updateLog4jProperties(baseServerPath, newServerBasePath);

		// update sandboxes paths
		updateSandboxes(newServerBasePath + File.separator + "lib", baseServerPath, newServerBasePath);
		
		// update admin-cookie-id
		updateAdminCookieId(newServerBasePath + File.separator + "lib");

		if (new File(baseServerPath + File.separator + hfUpdatesDir).exists()) {
			//update installvariable
			updateHotFixFiles();
			
			//update hotfix log file paths to propage uninstall
			File file = new File(newServerBasePath + File.separator + hfUpdatesDir);
			String[] hfnames = file.list();
			for (String hfname : hfnames) {
				if (new File(newServerBasePath + File.separator + hfUpdatesDir+File.separator+hfname).isDirectory()) {
					updateScripts(newServerBasePath + File.separator + hfUpdatesDir + File.separator+hfname + File.separator+"backup"+File.separator+"bin", baseServerPath, newServerBasePath);
					updateScripts(newServerBasePath + File.separator + hfUpdatesDir + File.separator+hfname + File.separator+"uninstall", baseServerPath, newServerBasePath);
					updateScripts(newServerBasePath + File.separator + hfUpdatesDir + File.separator+hfname + File.separator + "uninstall","\\\\"+new File(baseServerPath).getName(),"\\\\"+new File(newServerBasePath).getName());
				}
			}
		}
		
		//replace old instance path by new instance path in new server startup script(s)
		updateScripts(newServerBasePath + File.separator + "bin", baseServerPath, newServerBasePath);
		updateScripts(newServerBasePath + File.separator + "runtime"+File.separator+ "bin", baseServerPath, newServerBasePath);
		
		//create new AJP secret key and insert into newly added server.xml configuration file
		updateServerAJPSecret(newServerRuntimeDir + File.separator + "conf" + File.separator + "server.xml");
		disableCluster(newServerRuntimeDir + File.separator + "conf" + File.separator + "server.xml");

		//disable session replication in the new context.xml file
		disableClusterInContextXml(newServerRuntimeDir + File.separator + "conf" + File.separator + "context.xml");
		
		//Add execute permission to new bin and runtime/bin for Linux
		if (File.separatorChar != '\\'){
			addExecutePermission(newServerBasePath + File.separator + "bin");
			addExecutePermission(newServerRuntimeDir + File.separator + "bin");
		}
		
		// save in a global config xml
		updateConfig();
		
		// remove .gz
		File gzipfile = new File(newServerRuntimeDir + File.separator + "bin",commonsdaemonnative);
		gzipfile.delete();
		
		//copy .gz	to make file untar from new user
		File infile = new File(baseServerRuntimeDir + File.separator + "bin",commonsdaemonnative);
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		byte[] buffer = new byte[8192];
		try {
			in = new BufferedInputStream((new FileInputStream(infile)));
			out = new BufferedOutputStream((new FileOutputStream(new File(newServerRuntimeDir + File.separator + "bin",commonsdaemonnative))));
			int read;
			while ((read =in.read(buffer,0,8192))!=-1) {
				out.write(buffer,0,read);
			}
			out.flush();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	
	}
		
	private Document updatePortValueInXml(Document document,String attributeName, int portValue) {
		NodeList varNodeList = document.getElementsByTagName("var");
		for ( int s = 0; s < varNodeList.getLength() ; s++ ){
			    Node firstNode = varNodeList.item(s);
			    Element firstElement = (Element)firstNode;
			    String attributeField = firstElement.getAttribute("name");
			    if(attributeField.equalsIgnoreCase(attributeName)){
			    	NodeList stringNodeList = firstElement.getElementsByTagName("string");
					firstElement = (Element)stringNodeList.item(0);
					// set the port value
					firstElement.setTextContent(String.valueOf(portValue));
					break;
			    }
		}
		return document;
	}	
	
	private Document updateStatPort(DocumentBuilderFactory factory, String neoMetricFileName) throws Exception {
		DocumentBuilder builder = factory.newDocumentBuilder();
		String[] servers = getAllServerPaths();
		
		List<Integer> allStatPorts= new ArrayList<Integer>();
		// collect stat ports of other servers
		for (String server : servers) {
			String neoMetricXml = new File(server).getCanonicalPath() + File.separator + "lib" + File.separator + neoMetricFileName;
			Document doc = builder.parse(neoMetricXml);
			NodeList varNodeList = doc.getElementsByTagName("var");
			for ( int s = 0; s < varNodeList.getLength() ; s++ ){
		        Node firstNode = varNodeList.item(s);
		        Element firstElement = (Element)firstNode;
		        String attributeName = firstElement.getAttribute("name");
		        if(attributeName.equalsIgnoreCase("cfstatport")){
		        	NodeList stringNodeList = firstElement.getElementsByTagName("string");
					firstElement = (Element)stringNodeList.item(0);
					allStatPorts.add(Integer.parseInt(firstElement.getTextContent()));
		        }
			}
		}
		
		int statPort = 7989;
		// check for the next available port number
		while(allStatPorts.contains(statPort) || !isPortAvailable(statPort)){
			statPort = statPort + 1;
		}
		
		String currentNeoMetricPath = getServerDir() + File.separator + "lib" + File.separator + neoMetricFileName;
		Document doc = builder.parse(currentNeoMetricPath);
		return updatePortValueInXml(doc, "cfstatport", statPort);		
	}
	
	/**
	 * Update ccs.properties
	 *
	 * @param lib
	 */
	private void updateCCSConfig(String lib) {

		String ccsConfigPath = lib + File.separator + "" + File.separator + "ccs.properties";

		DataInputStream ds = null;
		Properties props = new Properties();
		try {
			ds = new DataInputStream(new FileInputStream(ccsConfigPath));
			props.load(ds);

			props.put("ccssecretkey", "");
			props.put("enabled", "false");
			props.put("hostname", "");
			props.put("hostport", "");

		} catch (Throwable e) {
			logger.error("Error parsing config file: " + ccsConfigPath, e);
		} finally {
			if (ds != null) {
				try {
					ds.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try (OutputStream stream = new FileOutputStream(new File(ccsConfigPath))) {
			props.store(stream, null);
		} catch (Throwable e) {
			logger.error("Error saving config file: " + ccsConfigPath, e);
		}
	}

	/**
	 * Update AJP secret key
	 *
	 * @param file
	 */
	private void updateServerAJPSecret(String file) {
		ServerConfigParser parser = new ServerConfigParser(file);
		try {
			parser.parse();
			parser.setAJPSecret(true);
			parser.store();
		} catch (JasperException e) {
			logger.error("Error parsing config file: " + file, e);
			return;
		} catch (IOException e) {
			logger.error("Error reading config file: " + file, e);
			return;
		} finally {
			parser.close();
		}
	}

	// update log4j properties
	private void updateLog4jProperties(String oldPath, String newPath) throws JasperException, IOException {
			
			String newServerConfigFile = newPath + File.separator + "lib" + File.separator + "log4j.properties";
			File  logFile = new File(newServerConfigFile);
			replace(logFile, oldPath, newPath);
	}

	private void updateSandboxes(String path, String oldPath, String newPath) {
		File file = new File(path, NEO_SECURITY_XML);
		if (file != null && file.exists()) {
			// replace old path with new path
			replace(file, oldPath, newPath);
		}
	}
	
	private void updateAdminCookieId(String path) {
		try {
			String toReplace = "<var name='cfadmin\\.cookieidentifier'><string>\\d*</string></var>";
			replace(new File(path, NEO_SECURITY_XML), toReplace, "", false);
		} catch(Exception e) {}
	}

	private void disableCluster(String path){
		try {
			ServerConfigParser	serverConfigParser = new ServerConfigParser(path);
			serverConfigParser.parse();
			serverConfigParser.removeClusterNode();
			serverConfigParser.store();
			serverConfigParser.close();
		} catch (Throwable e) {
			logger.error("Unable to disable cluster in new server instance", e);
		}
	}

	private void disableClusterInContextXml(String contextxml) {
		Vector filedata = new Vector(50, 25);
		try (BufferedReader reader = new BufferedReader(new FileReader(contextxml))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.toLowerCase().contains("<manager")) {
					if (line.toLowerCase().contains("pathname")) {
						// Uncomment the manager element with the pathname attribute
						if (line.trim().startsWith("<!--")) {
							line = line.substring(4, line.indexOf("-->"));
						}
					} else if (line.contains("className") && line.contains("notifyListenersOnReplication") && !line.trim().startsWith("<!--")) {
						// Comment manager element className attibute line if not commented already
						line = "<!--"+line.substring(line.indexOf('<'))+"-->";
					}
				}
				filedata.add(line);
			}
		} catch (IOException io) {
			io.printStackTrace();
		}				
		try (PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(contextxml)))) {
			for (int i = 0; i < filedata.size(); i++) {
				writer.println((String) filedata.elementAt(i));
			}
			writer.flush();
		} catch (IOException io) {
			io.printStackTrace();
		}
	}
	
	protected static void replace(File file, String oldPath, String newPath) {
		replace(file, oldPath, newPath, true);
	}

	/**
	 * Replace text in a file
	 *	
	 * @param file
	 * @param oldPath
	 * @param newPath
	 */
	protected static void replace(File file, String oldPath, String newPath, boolean escape) {
		BufferedReader reader = null;
		String text = "";
		String newline = System.getProperty("line.separator");
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				text += line + newline;
			}
            if (File.separatorChar == '\\' && escape) {
				text = text.replaceAll(oldPath.replaceAll("\\\\", "\\\\\\\\"), newPath.replaceAll("\\\\", "\\\\\\\\"));
				text = text.replaceAll(oldPath.replaceAll("\\\\", "/"), newPath.replaceAll("\\\\", "/"));
			} else {
				text = text.replaceAll(oldPath, newPath);
			}
		} catch (IOException e) {

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write(text); // overwrites the file
		} catch (IOException e) {

		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Check whether the provided server exists or not
	 *
	 * @param serverName
	 * @return
	 */
	public boolean isServerExists(String serverName) {

		TreeNode node = null;
		node = getRootNode();

		if (node != null) {
			Iterator<TreeNode> servers = node.findChildren("server");
			while (servers.hasNext()) {
				TreeNode server = servers.next();
				String name = server.findChild("name").getBody();
				if (name.equalsIgnoreCase(serverName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Update files in bin and runtime/bin directories
	 *
	 * @param path
	 * @param oldPath
	 * @param newPath
	 */
	protected static void updateScripts(String path, String oldPath, String newPath) {
		List<String> excludeList = Arrays.asList("",	"","","","","","","","","","","");
		File filePath = new File(path);
		File[] files = filePath.listFiles();
		if (files != null) {
			for (File file : files) {
				String fileName = file.getName();
				if (!excludeList.contains(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()))) {
					replace(file, oldPath, newPath);
				}
			}
		}
	}

	/**
	 * Add Execute permission to files in bin and runtime/bin directories
	 *
	 * @param path
	 */
	protected void addExecutePermission(String path) {
		File filePath = new File(path);
		File[] files = filePath.listFiles();
		for (File file : files) {
			file.setExecutable(true, true);
		}
	}
	
	 public static boolean isPortAvailable(final int portNum) {
		    if(System.getSecurityManager() == null) {
		        return isPortFreeHelper(portNum);
		      } else {
		      try {
		        return((Boolean) AccessController.doPrivileged(new PrivilegedExceptionAction() {
		          public Object run() throws Exception {
		            return isPortFreeHelper(portNum) ? Boolean.TRUE : Boolean.FALSE;
		          }
		        })).booleanValue();
		      } catch(PrivilegedActionException ex) {
		        return(true);
		      }
		    }
		  }


	  private static boolean isPortFreeHelper(int port) {
		  	boolean available = false;
			ServerSocket socket = null;
			try {
				socket = new ServerSocket(port);
				available=true;
			} catch (IOException e) {
				available=false;
			} finally {
				if (socket != null) {
					try {socket.close();} catch (IOException e) {}
				}
			}
			return available;
		  }
	  
	 protected static boolean isShutdownPortAvailable(final int portNum) {
		    if(System.getSecurityManager() == null) {
		        return isShutdownPortFreeHelper(portNum);
		      } else {
		      try {
		        return((Boolean) AccessController.doPrivileged(new PrivilegedExceptionAction() {
		          public Object run() throws Exception {
		            return isShutdownPortFreeHelper(portNum) ? Boolean.TRUE : Boolean.FALSE;
		          }
		        })).booleanValue();
		      } catch(PrivilegedActionException ex) {
		        return(true);
		      }
		    }
		  }
	
	  private static boolean isShutdownPortFreeHelper(int port) {
		  	boolean available = false;
			ServerSocket socket = null;
			String address = "localhost";
			try {
				socket = new ServerSocket(port, 1, InetAddress.getByName(address));
				available=true;
			} catch (IOException e) {
				available=false;
			} finally {
				if (socket != null) {
					try {socket.close();} catch (IOException e) {}
				}
			}
			return available;
		  }


	/**
	 * Update server.xml file of new server configuration file by replacing all ports with unique(i.e not present in any other server)/available port.
	 *
	 * @throws JasperException
	 * @throws IOException
	 */
	private void updatePorts() throws JasperException, IOException {
		String[] servers = getAllServerPaths();
		ArrayList<String> shutdownPorts = new ArrayList<String>();
		ArrayList<String> jwsConnectorPorts = new ArrayList<String>();
		ArrayList<String> ajpConnectorPorts = new ArrayList<String>();
		ArrayList<String> redirectPorts = new ArrayList<String>();
		ArrayList<String> receiverPorts = new ArrayList<String>();
		ArrayList<String> allPorts = new ArrayList<String>();
				
		// Get the ports already used by any server instance, so the new instance does not reuse them
		// even when that instance is not running; they are read from the server.xml of each instance.
		for (String server : servers) {
			
			String configFile = new File(server).getCanonicalPath() + File.separator + "runtime"+ File.separator+"conf" + File.separator + "server.xml";
			ServerConfigParser parser = new ServerConfigParser(configFile);
			parser.parse();

			shutdownPorts.add(parser.getShutDownPort());
			jwsConnectorPorts.add(parser.getConnectorPort(true));
			ajpConnectorPorts.add(parser.getConnectorPort());
			redirectPorts.add(parser.getRedirectPort());
			receiverPorts.add(parser.getReceiverPort());
		}
		
		allPorts.addAll(shutdownPorts);
		allPorts.addAll(jwsConnectorPorts);
		allPorts.addAll(ajpConnectorPorts);
		allPorts.addAll(redirectPorts);
		allPorts.addAll(receiverPorts);
		
		int shutdownPort = 8007;
		while (allPorts.contains(Integer.toString(shutdownPort)) || !isShutdownPortAvailable(shutdownPort)) {
			shutdownPort = shutdownPort + 1;
		}
		allPorts.add(String.valueOf(shutdownPort));
			
		int internalConnectorPort = 8500;
		while (allPorts.contains(Integer.toString(internalConnectorPort)) || !isPortAvailable(internalConnectorPort)) {
			internalConnectorPort = internalConnectorPort + 1;
		}
		allPorts.add(String.valueOf(internalConnectorPort));
		
		int ajpPort = 8012;
		while (allPorts.contains(Integer.toString(ajpPort)) || !isPortAvailable(ajpPort)) {
			ajpPort = ajpPort + 1;
		}
		allPorts.add(String.valueOf(ajpPort));
		
		int redirectport = 8445;
		while (allPorts.contains(Integer.toString(redirectport)) || !isPortAvailable(redirectport)) {
			redirectport = redirectport + 1;
		}
		allPorts.add(String.valueOf(redirectport));
				
		int receiverport = 4001;
		while (allPorts.contains(Integer.toString(receiverport)) || !isPortAvailable(receiverport)) {
			receiverport = receiverport + 1;
		}
								
		// update the server.xml file for new instance by changing the ports.
		String newServerConfigFile = new File(serverDir + File.separator + "..").getCanonicalPath() + File.separator + serverName + File.separator + "runtime"+File.separator+"conf" + File.separator + "server.xml";
		updateServerXmlPorts(newServerConfigFile, redirectport, internalConnectorPort, ajpPort, shutdownPort, receiverport);
		
		// update the hf server.xml copy persent in installer folder.
		String hfDir=new File(serverDir+File.separator + "..").getCanonicalPath() + File.separator + serverName + File.separator + hfUpdatesDir;
		File hfUpdatesDirFile = new File(hfDir);

		if (hfUpdatesDirFile.exists() && hfUpdatesDirFile.isDirectory()) {
			File[] hfFolders = hfUpdatesDirFile.listFiles();
			for (File hfFolder : hfFolders) {
				if (hfFolder.isDirectory() && hfFolder.getName().startsWith("")) {
					String backupServerXml = hfFolder.getAbsolutePath() + File.separator + "backup" + File.separator + "runtime"+File.separator+"conf" + File.separator + "server.xml";
					String backupContextXml = hfFolder.getAbsolutePath() + File.separator + "backup" + File.separator + "runtime"+File.separator+"conf" + File.separator + "context.xml";
					if (new File(backupServerXml).exists()) {
						updateServerXmlPorts(backupServerXml, redirectport, internalConnectorPort, ajpPort, shutdownPort, receiverport);
						disableCluster(backupServerXml);
						disableClusterInContextXml(backupContextXml);
					}
				}
			}
		}
		
		//update neo-metric.xml and neo-websocket.xml ports
		updateNeoXml(internalConnectorPort);	
	}
	
	/**
	 * Update ports in server.xml
	 *
	 * @throws JasperException
	 * @throws IOException
	 */
	private void updateServerXmlPorts(String file, int redirectport, int internalConnectorPort,int ajpPort,int shutdownPort,int receiverport) throws JasperException, IOException{
		ServerConfigParser parserNew = new ServerConfigParser(file);
		parserNew.parse();		
		parserNew.setRedirectPort(Integer.toString(redirectport));
		parserNew.setConnectorPort(Integer.toString(internalConnectorPort), true);
		parserNew.setConnectorPort(Integer.toString(ajpPort), false);
		parserNew.setShutdownPort(Integer.toString(shutdownPort));
		parserNew.setReceiverPort(Integer.toString(receiverport));
		parserNew.addJvmRoute(serverName);
		parserNew.store();
		
		// Update internal coldfusion port value
		updateNeoXml(internalConnectorPort);	
	}	
	
	/**
	 * Update Server monitoring port
	 *
	 * @throws JasperException
	 * @throws IOException
	 */
	private void updateSMJettyPort() throws JasperException, IOException {
		String[] servers 			= getAllServerPaths();
		List<Integer> allPorts 	= new ArrayList<Integer>();
		
		// Get the ports already used for SM.; to ensure that we don't keep using same port.
	
		for (String server : servers) {
			String basePath = new File(server).getCanonicalPath();
			File jettyFile = new File(basePath + File.separatorChar + "lib" + File.separatorChar + "jetty.xml");
			if (jettyFile.exists() && jettyFile.isFile()) {
				JettyConfXmlHandler xmlHandler = JettyConfXmlHandler.getInstance(jettyFile);
					if (xmlHandler != null) {
						int serverPort = new Integer(xmlHandler.getPortValue());
						allPorts.add(serverPort);
					}
			}
		}
		this._updateSMJettyPort(allPorts);
	}
	
	/**
	 * Update server monitoring port for the new instance details
	 * @param allPorts   List of ports used for server monitoring by all instances
	 * 
	 */
	private void _updateSMJettyPort(List<Integer> allPorts) {
		int serverMonitorPort = 5500;
		File jettyFile = new File(getServerDir() + File.separatorChar + "lib" + File.separatorChar + "jetty.xml");
		JettyConfXmlHandler xmlHandler = JettyConfXmlHandler.getInstance(jettyFile);
		
		if (xmlHandler != null) {

            while (allPorts.contains(serverMonitorPort) || !isPortAvailable(serverMonitorPort))
				serverMonitorPort = serverMonitorPort + 1;
	
			xmlHandler.updatePort(""+serverMonitorPort);
		}
	}
	
	private void updateNeoMonitoringXml() {
		String neomonitorpath = getServerDir() + File.separator + "lib" + File.separator + neoMonitorXmlFile;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		FileOutputStream file = null;
		DataOutputStream out = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			Document document = builder.parse(neomonitorpath);
			// get <neo-monitoring>
			NodeList nodeLst = document.getElementsByTagName("var");
			int nodeListLength = nodeLst.getLength();
			// iterate the <neo-monitoring>
			for ( int s = 0; s < nodeListLength ; s++ ) {

	            Node fstNode = nodeLst.item(s);
	            Element fstElmnt = (Element)fstNode;
	            String attname = fstElmnt.getAttribute("name");
	           
	            if(attname.equalsIgnoreCase("displayname"))
	            {
	            	NodeList nl = fstElmnt.getElementsByTagName("string");
					fstElmnt = (Element)nl.item(0);
					fstElmnt.setTextContent((displayName !=null )&& (!displayName.isEmpty())?displayName:serverName);
	            }else if(attname.equalsIgnoreCase("elasticsearchhost"))
	            {
	            	NodeList nl = fstElmnt.getElementsByTagName("string");
					fstElmnt = (Element)nl.item(0);
					fstElmnt.setTextContent("");
	            }else if(attname.equalsIgnoreCase("uuid"))
	            {
	            	NodeList nl = fstElmnt.getElementsByTagName("string");
					fstElmnt = (Element)nl.item(0);
					fstElmnt.setTextContent("");
	            }else if(attname.equalsIgnoreCase(""))
	            {
	            	NodeList nl = fstElmnt.getElementsByTagName("string");
					fstElmnt = (Element)nl.item(0);
					fstElmnt.setTextContent("");
	            }
			}
			StreamResult result=new StreamResult(new StringWriter());
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);
			String xmlString=result.getWriter().toString();
			file= new FileOutputStream(neomonitorpath,false);
			out=new DataOutputStream(file);
			out.writeBytes(xmlString);
		    out.flush();
		    							
		} catch (Throwable t) {
			logger.error("Error parsing config file: " + neomonitorpath, t);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Update ports in neo-metric.xml and neo-websocket.xml
	 *
	 * @throws IOException
	 */
	private void updateNeoXml(int connectorport) throws IOException{					
		String neometricpath = getServerDir() + File.separator + "lib" + File.separator + neoXmlFiles[0]; 
		String neowebsocketpath = getServerDir() + File.separator + "lib" + File.separator + neoXmlFiles[1]; 
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		FileOutputStream file1 = null;
		DataOutputStream out=null;
		DataOutputStream out1= null;
		
		Document document = null;
		try {
			// update neo-metric.xml file for new instance by changing the stat port.
			document = updateStatPort(factory, neoXmlFiles[0]);
		} catch (Throwable e) {
			logger.error("Error parsing config file: " + neometricpath, e);
			throw new RuntimeException(e);
		}

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			document = updatePortValueInXml(document, "cfconnectorport",connectorport);
			StreamResult result=new StreamResult(new StringWriter());
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);
			String xmlString=result.getWriter().toString();
			FileOutputStream file = new FileOutputStream(neometricpath,false);
			out=new DataOutputStream(file);
			out.writeBytes(xmlString);
		    out.flush();

		    
		    // update ports in neo-websocket.xml
		    document = builder.parse(neowebsocketpath);
		    
		    String[] servers = getAllServerPaths();
			ArrayList<String> wsPorts = new ArrayList<String>();
			ArrayList<String> wsSSLPorts = new ArrayList<String>();
			ArrayList<String> proxyConnectPorts = new ArrayList<String>();
			ArrayList<String> allPorts = new ArrayList<String>();
			
			// Get the websocket ports for other instances.
			for (String server : servers) {
				String configFile = new File(server).getCanonicalPath() + File.separator + "lib" + File.separator + "neo-websocket.xml";
				Document doc = builder.parse(configFile);
				// get <neo-websocket>
				NodeList nodeList = doc.getElementsByTagName("var");
				// iterate the <neo-websocket>
				for (int s = 0; s < nodeList.getLength(); s++) {
					Node fstNode = nodeList.item(s);
					Element fstElmnt = (Element) fstNode;
					String attname = fstElmnt.getAttribute("name");
					if (attname.equalsIgnoreCase("port")) {
						wsPorts.add(getString(fstElmnt));
					} else if (attname.equalsIgnoreCase("sslport")) {
						wsSSLPorts.add(getString(fstElmnt));
					} else if (attname.equalsIgnoreCase("proxyConnectport")) {
						proxyConnectPorts.add(getString(fstElmnt));
					}
				}
			}	
			
			allPorts.addAll(wsPorts);
			allPorts.addAll(wsSSLPorts);	
			allPorts.addAll(proxyConnectPorts);
		    
		    NodeList nodeLst = document.getElementsByTagName("var");
			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node fstNode = nodeLst.item(s);
				Element fstElmnt = (Element) fstNode;
				String attname = fstElmnt.getAttribute("name");
				if (attname.equalsIgnoreCase("flashFallBack")) {
					NodeList nl = fstElmnt.getElementsByTagName("boolean");
					fstElmnt = (Element) nl.item(0);
					fstElmnt.setAttribute("value", "true");
				} else if (attname.equalsIgnoreCase("port") || attname.equalsIgnoreCase("flashPolicyPort") || attname.equalsIgnoreCase("sslport") || attname.equalsIgnoreCase("proxyConnectport")) {
					NodeList nl = fstElmnt.getElementsByTagName("string");
					fstElmnt = (Element) nl.item(0);
					int port = Integer.parseInt(fstElmnt.getTextContent());
					
					// flashPolicyPort keeps its value, the other ports move to the next free one
					while (!attname.equalsIgnoreCase("flashPolicyPort")
							&& (allPorts.contains(Integer.toString(port)) || !isPortAvailable(port))) {
						port = port + 1;
					}
					
					fstElmnt.setTextContent(String.valueOf(port));
				}				
			}			
			
			StreamResult result1=new StreamResult(new StringWriter());
			source = new DOMSource(document);
			transformer.transform(source, result1);
			xmlString=result1.getWriter().toString();
			file1 = new FileOutputStream(neowebsocketpath,false);
			out1=new DataOutputStream(file1);
		    out1.writeBytes(xmlString);
		    out1.flush();
		    
		} catch (Throwable t) {
			logger.error("Error parsing config file: " + neometricpath, t);
			logger.error("Error parsing config file: " + neowebsocketpath, t);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (out1 != null) {
					out1.close();
				}
			} catch (IOException e) {
			}
		}					
	}
	
	private String getString(Element fstElmnt) {
		NodeList nl = fstElmnt.getElementsByTagName("string");
		fstElmnt = (Element)nl.item(0);
		return fstElmnt.getTextContent();
	}
	
	private void updateNeoXmls() throws IOException, JasperException {
		String newcfRoot = getServerDir() + "/";
		newcfRoot = newcfRoot.replace("\\", "/");
		
		// base server path
		String basecfRoot = getBaseServerPath() + "/";
		basecfRoot = basecfRoot.replace("\\", "/");
		String neoxmlspath = newcfRoot +"lib"+File.separator; 
		
		FilenameFilter xmlfilesFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
			 if ((name.lastIndexOf(".xml")+4) == name.length() && (name.indexOf("")) == 0) {
				 return true;
			 } else {
				 return false;
			 }
			} 
		}; 
		File f =new File(neoxmlspath);
		File[] neoFiles = f.listFiles (xmlfilesFilter);
		for(int i=0; i< neoFiles.length; i++){
			updateFile(neoFiles[i], basecfRoot, newcfRoot); 
		}
	}
	
	private void updateFile(File neoXMLFile,String cfRootOld, String cfRootNew) {
		FileReader confReader = null;
		BufferedReader confbuff = null;
		FileWriter fileWriteConf = null;
		BufferedWriter outconf = null;
		try
		{
			confReader = new FileReader(neoXMLFile);
			confbuff = new BufferedReader(confReader);
			StringBuffer confsb = new StringBuffer();
			String line;
			while (true)
			{
				line = confbuff.readLine();
				if(line != null)
				{
					confsb.append(line + "\n");
				}
				else
					break;
			}
			String configUpdated  = confsb.toString();
			String cfRootOldWindows = cfRootOld.replace("/", "\\");
			if(configUpdated.contains(cfRootOld) || (configUpdated.contains(cfRootOldWindows))){
				configUpdated = configUpdated.replace(cfRootOld, cfRootNew);
				if (configUpdated.contains(cfRootOldWindows)) {
					configUpdated = configUpdated.replace(cfRootOldWindows, cfRootNew.replace("/", "\\"));
				}
				fileWriteConf = new FileWriter(neoXMLFile);
				outconf = new BufferedWriter(fileWriteConf);
				outconf.write(configUpdated);
				outconf.flush();
			}
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		} finally {
			try {
	      if (confReader != null) {
	        confReader.close();
	      }
	      if (confbuff != null) {
	        confbuff.close();
	      }
	      if (fileWriteConf != null) {
	        fileWriteConf.close();
	      }
	      if (outconf != null) {
	        outconf.close();
        } 
      } catch (IOException e) {
        System.err.println("Error: " + e.getMessage());
      }
		}
	}
	
	/**
	 * Deletes server config entry from instances.xml
	 *
	 * @throws IOException
	 * @throws JasperException
	 */
	protected void deleteConfig() throws IOException, JasperException {

		Iterator<TreeNode> nodes = getRootNode().findChildren("server");
		boolean found = false;
		while (nodes.hasNext()) {
			TreeNode node = nodes.next();
			if (node.findChild("name").getBody().equalsIgnoreCase(serverName)) {
				tempnode = node;
				getRootNode().removeNode(node);
				found = true;
				break;
			}
		}
		if (found) {
			FileWriter writer = new FileWriter(getConfigFile());
			writer.write(getRootNode().toString());
			writer.close();
		}
	}

	/**
	 * Adds the server instance config entry to instances.xml
	 *
	 * @throws JasperException
	 * @throws IOException
	 */
	protected void updateConfig() throws JasperException, IOException {

		deleteConfig();

		String path = new File(getServerDir()+ File.separator + ".." + File.separator + serverName).getCanonicalPath();

		TreeNode serverNode = new TreeNode("server", getRootNode());
		TreeNode nameNode = new TreeNode("name", serverNode);
		nameNode.setBody(serverName);
		TreeNode directoryNode = new TreeNode("directory", serverNode);
		directoryNode.setBody(path);
		TreeNode secretKeyNode = new TreeNode("secretKey", serverNode);
		secretKeyNode.setBody(UUID.randomUUID().toString());
		
		FileWriter writer = new FileWriter(getConfigFile());
		writer.write(getRootNode().toString());
		writer.close();
	}

	/**
	 * Update hf-updates/updates.xml, hf-updates/&lt;hotfix&gt;/hotfix_filelist.log
	 * and hf-updates/&lt;hotfix&gt;/uninstall/installvariables.properties
	 *
	 * @throws JasperException
	 */
	protected void updateHotFixFiles() throws JasperException {
		String basePath = "";
		try {
			basePath = new File(getBaseServerPath() + File.separator+"..").getCanonicalPath();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		BufferedReader hfUpdatesReader = null;
		PrintWriter hfUpdatesWriter = null;
		BufferedReader hfLogsReader = null;
		PrintWriter hfLogsWriter = null;
		String baseservername = getBaseServerName();
		String orgFileCont = "";
		String newServerBasePath;
		File fhfLogFilePath = null;
		if (serverDir == null) {
			newServerBasePath = basePath + File.separator + serverName;
		} else {
			newServerBasePath = serverDir;
		}
		ArrayList<String> hotFixesList = getHotFixesList();
		String hfRootpath = newServerBasePath + File.separator + hfUpdatesDir;
		String hfLogFilePath = "";
		String hfInstallVarsFilePath = "";
		if (new File(hfRootpath).exists()) {
			// updation/updates.xml
			try{
					hfUpdatesReader = new BufferedReader(new FileReader(new File(hfRootpath + File.separator + hfUpdatesFile)));
					String line = null;
					while ((line = hfUpdatesReader.readLine()) != null) {
						orgFileCont += line + "\n\r";
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (hfUpdatesReader != null) {
						try {
							hfUpdatesReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			
				for(Iterator<String> iterator = hotFixesList.iterator(); iterator.hasNext();) {
					String orgLogFileCont = "";
					
					try{
						hfUpdatesWriter = new PrintWriter(new FileWriter(hfRootpath + File.separator + hfUpdatesFile));
						if (File.separatorChar == '\\') {
							hfUpdatesWriter.println(orgFileCont.replaceAll("\\\\" + baseservername + "\\\\", "\\\\" + serverName + "\\\\"));
						} else {
							hfUpdatesWriter.println(orgFileCont.replaceAll("/" + baseservername + "/", "/" + serverName + "/"));
						}
						hfUpdatesWriter.flush();
						
						String curntHFRootPath = hfRootpath + File.separator + iterator.next();
						hfLogFilePath = curntHFRootPath+File.separator+hfLogFile;
						hfInstallVarsFilePath = curntHFRootPath + File.separator + "uninstall" + File.separator + hfInstallVarFile;
						fhfLogFilePath = new File(hfLogFilePath);
						if (fhfLogFilePath.exists()) {
							hfLogsReader = new BufferedReader(new FileReader(fhfLogFilePath));
							String logLine = null;
							while ((logLine = hfLogsReader.readLine()) != null) {
								orgLogFileCont += logLine + "\r\n";
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (hfLogsReader != null) {
							try {
								hfLogsReader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (hfUpdatesWriter != null) {
							try {
								hfUpdatesWriter.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				
					try{
						if (fhfLogFilePath != null && fhfLogFilePath.exists()) {
							hfLogsWriter = new PrintWriter(new FileWriter(hfLogFilePath));
							if (File.separatorChar == '\\') {
								hfLogsWriter.println(orgLogFileCont.replaceAll("\\\\" + baseservername + "\\\\", "\\\\" + serverName + "\\\\"));
							} else {
								hfLogsWriter.println(orgLogFileCont.replaceAll("/" + baseservername + "/", "/" + serverName + "/"));
							}
							hfLogsWriter.flush();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (hfLogsWriter != null) {
							try {
								hfLogsWriter.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					//updation/hf-num/uninstall/installvariables.property
					if(new File(hfInstallVarsFilePath).exists()){
						FileWriter writer = null;
						Properties props = new Properties();
						try {
							props.load(new FileInputStream(hfInstallVarsFilePath));
							props.setProperty("INSTANCE_LIST",serverName);
							props.setProperty("CF_INSTANCE_NAME",serverName);
							props.setProperty("STARTSTOP_SERVER_LIST", serverName);
							writer = new FileWriter(hfInstallVarsFilePath);
							props.store(writer, "Updated while creating new instance " + serverName);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally{
							if(writer !=null){
								try {
									writer.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}//for
		}
	}
	
	public void updateHFVarInst() throws JasperException {
		
		ArrayList<String> hotFixesList = getHotFixesList();
		String hfRootpath = getBaseServerPath() + File.separator + hfUpdatesDir;
		String hfInstallVarsFilePath = "";
		
		for(Iterator<String> iterator = hotFixesList.iterator(); iterator.hasNext();) {
			String curntHFRootPath = hfRootpath + File.separator + iterator.next();
			hfInstallVarsFilePath = curntHFRootPath + File.separator + "uninstall" + File.separator + hfInstallVarFile;
			
			if(new File(hfInstallVarsFilePath).exists()){
				FileWriter writer = null;
				Properties props = new Properties();
				try {
					props.load(new FileInputStream(hfInstallVarsFilePath));
					String hfAppliedInstList = props.getProperty("INSTANCE_LIST");
					props.setProperty("INSTANCE_LIST", hfAppliedInstList + ","+ serverName);
					props.setProperty("INSTALLER_TITLE","");
					writer = new FileWriter(hfInstallVarsFilePath);
					props.store(writer, "Updated while creating new instance " + serverName);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if(writer !=null){
						try {
							writer.close();
							props.clear();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	public ArrayList<String> getHotFixesList() {
		ArrayList<String> updatesList = new ArrayList<String>();
		try {
			TreeNode node=null;				
			ParserUtils utils = new ParserUtils(false);
			File updatesFile = new File(getBaseServerPath() + File.separator + hfUpdatesDir, hfUpdatesFile );
			URI uri = updatesFile.toURI();
			InputSource is = new InputSource(uri.toString());
	
			// parse the update xml document
			try {
				node = utils.parseXMLDocument(uri.toString(), is);
			} catch (Throwable t) {
				logger.error("Error parsing config file: " + updatesFile.getAbsolutePath(), t);
			}
			
			if (node == null) {
				return new ArrayList<String>();
			}

			Iterator<TreeNode> updates = node.findChildren("item");

			while (updates.hasNext()) {
				TreeNode update = updates.next();
				String name = update.findChild("").getBody();
				updatesList.add(name);
			}
		} catch (Throwable e) {
			logger.info("Error retrieving updates", e);
		}
		return updatesList;
	}

	protected void updateJvmConfig() throws JasperException, IOException {

		//Read base instance jvm.config
		String jvmConfig = new File(getBaseServerPath()).getCanonicalPath() + File.separator+"bin"+File.separator+"jvm.config";
		Properties props = new Properties();
		props.load(new FileInputStream(jvmConfig));

		String java_home = props.getProperty("java.home");
		new File(getBaseServerPath() + File.separator+"..").getCanonicalPath();

		//Jvm.config of new instance to be modified and saved to this file.
		String newJvmConfigPath = getServerDir() + File.separator + "bin" + File.separator + "jvm.config";
		String baseservername = getBaseServerName();
		// modify java.args
		String java_args = props.getProperty("java.args").replace(baseservername, serverName);
		String java_classpath = props.getProperty("java.class.path").replace(baseservername, serverName);
		String java_libPath = props.getProperty("java.library.path").replace(baseservername, serverName);
 
		String new_java_args = "";
		StringTokenizer st = new StringTokenizer(java_args, " ");
	
		// debug port number for base server instance
		String address = "";
		String port = "";
		
		// debug port for new server instance
		int debugport = 5010;
		
		while (st.hasMoreElements()) {
			String elem = (String)st.nextElement();
			elem = elem.trim();
			if(elem.indexOf("-Dapim.home") != -1){
				elem="";
			}
			if (elem.indexOf("")!=-1) {
				for (int indexi = elem.indexOf("address="); indexi != -1; indexi = 0) {
					for (int indexj=indexi+"address=".length();indexj<elem.length() && elem.charAt(indexj)!=',';indexj++) { 
						address += elem.charAt(indexj);
					}
					port = parsePortFromAddress(address);
					try {
						// Offset the base debug port by the number of local instances.
						debugport = Integer.parseInt(port)+getCurrentInstanceCount();
					} catch (NumberFormatException nfe) {
						logger.error("The debug address argument "+address+" in jvm.config is invalid. "
								+ "Ensure the debug argument in jvm.config is a valid [<ip>:]<port> format.");
						logger.error(nfe);
						throw new InvalidJVMConfigException(address);
					}
					if (!port.isEmpty()) {
						// replaces base instance 'port' to 'debugport' in jvm.config
						elem = elem.replaceFirst(port, Integer.toString(debugport));
					}
					else {
						// calculate a different debug port for the new instance even if the base server is not debugging.
						debugport = debugport+getCurrentInstanceCount();						
					}
					break;
				}
			}
			new_java_args = new_java_args.concat(elem);
			new_java_args = new_java_args.concat(" ");
		}		
		
		File file = new File(getServerDir() + File.separator + hfUpdatesDir);
		String[] hfnames = file.list();
		//update jvm.config in hf-updates folder when we are creating own server instance
		if (hfnames != null) {
			for (String hfname : hfnames) {
				if (new File(getServerDir() + File.separator + hfUpdatesDir + File.separator + hfname).isDirectory()) {
					PrintWriter hfJvmBackupWriter = null;
					String hfjvmBackupFilePath =  getServerDir() + File.separator + hfUpdatesDir + File.separator + hfname + File.separator + "backup" + File.separator + "bin" + File.separator + "jvm.config";
					BufferedReader hfJvmHFBackuReader = null;
					File fhfjvmBackupFilePath = new File(hfjvmBackupFilePath);
							
					try{
						if (fhfjvmBackupFilePath != null & fhfjvmBackupFilePath.exists()) {
							String orgLogFileCont = "";
							if (fhfjvmBackupFilePath.exists()) {
								hfJvmHFBackuReader = new BufferedReader(new FileReader(fhfjvmBackupFilePath));
								String logLine = null;
								while ((logLine = hfJvmHFBackuReader.readLine()) != null) {
									orgLogFileCont += logLine + System.getProperty("line.separator");
								}
							}
							hfJvmBackupWriter = new PrintWriter(new FileWriter(hfjvmBackupFilePath));
							hfJvmBackupWriter.println(orgLogFileCont.replaceFirst(port, Integer.toString(debugport)));
							hfJvmBackupWriter.flush();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (hfJvmBackupWriter != null) {
							hfJvmBackupWriter.close();
						}
						if (hfJvmHFBackuReader != null) {
							hfJvmHFBackuReader.close();
						}
					}
				}
			}
		}

		if (new_java_args.length() > 0) {
			java_args = new_java_args;
		}

		props.setProperty("java.home", java_home.replace('\\','/'));
		props.setProperty("application.home", getServerDir().replace('\\','/'));
		props.setProperty("java.args", java_args.replace('\\','/'));
		props.setProperty("java.class.path", java_classpath.replace('\\','/'));
		props.setProperty("java.library.path", java_libPath.replace('\\','/'));	

		FileWriter writer=null;
		// write the jvm.config of the new instance
		try {
			writer = new FileWriter(newJvmConfigPath);
			writer.write("#\n# VM configuration\n#\n# Where to find JVM, if {java.home}/jre exists then that JVM is used\n# if not then it must be the path to the JRE itself\n");
			writer.write("\n");
			writer.write("java.home=" + props.getProperty("java.home") + "\n");
			writer.write("\n");
			writer.write("#\n# If no java.home is specified a VM is located by looking in these places in this\n# order:\n#\n#  1) ../runtime/jre\n#  2) registry (windows only)\n#  3) JAVA_HOME env var plus jre (ie $JAVA_HOME/jre)\n#  4) java.exe in path\n#\n");
			writer.write("\n");
			writer.write("application.home=" + props.getProperty("application.home") + "\n");
			writer.write("\n");
			writer.write("# Arguments to VM\n");
			writer.write("java.args=" + props.getProperty("java.args") + "\n");
			writer.write("\n");
			writer.write("java.class.path=" + props.getProperty("java.class.path") + "\n");
			writer.write("\n");
			writer.write("# Comma separated list of shared library path\n");
			writer.write("java.library.path=" + props.getProperty("java.library.path") + "\n");
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
		
	}
	public static class InvalidJVMConfigException extends IllegalArgumentException {
		public String address;
		public InvalidJVMConfigException(String address) {
			super();
			this.address=address;
		}
	
	}
	private String parsePortFromAddress(String address) {
		String port="";
		if (address!=null && !address.isEmpty()) {
			// the port follows the last colon when a host is given ([<ip>:]<port>)
			int posColon = address.lastIndexOf(':');
			if (posColon >= 0) {
				port = address.substring(posColon + 1);
			} else {
				port = address;
			}
		}
		return port;
	}
	/**
	 * Get number of instances on this machine
	 * @return int
	 */
	protected int getCurrentInstanceCount() {
		return getLocalInstances().size();
	}

	/**
	 * Get servers list for the local instance. Ignore remote.
	 * 
	 * @return
	 */
	protected ArrayList getLocalInstances() {

		ArrayList<TreeNode> serversList = new ArrayList<TreeNode>();

		TreeNode node = getRootNode();
		Iterator<TreeNode> servers = node.findChildren("server");

		while (servers.hasNext()) {
			TreeNode server = servers.next();
			String remote = server.findAttribute("remote");
			boolean isRemote = false;
			if (remote != null) {
				isRemote = Boolean.parseBoolean(remote);
			}
			if (!isRemote) {
				serversList.add(server);
			}
		}
		return serversList;
	}
	
		public String getInstanceName() {
		// Get cf_Home directory
		String instance_path = System.getProperty("coldfusion.home");
		File fInstance_path = new File(instance_path);
		try {
			instance_path = fInstance_path.getCanonicalPath();
		} catch (IOException e1) {
		}
		int lastindex = instance_path.lastIndexOf("/");
		if (-1 == lastindex) {
			lastindex = instance_path.lastIndexOf("\\");
		}
		return instance_path.substring(lastindex + 1);
		
		}
	
	public static class LinuxCommandUtils {
		private static String OS = null;

		private static final String CLASSPATH_FLAG = "-classpath";
		private static final String MAIN_CLASS = "com.adobe.coldfusion.bootstrap.Bootstrap";
		private static final String START_COMMAND = "-start";
		private static final String STOP_COMMAND = "-stop";
		private static final String BACKGROUND = "&";

		static {
			if (OS == null) {
				OS = AccessController.doPrivileged(new PrivilegedAction<String>() {
					public String run() {
						return System.getProperty("os.name");
					}
				});
			}
		}

		public static List<String> getStartCommand(String jvmConfig,String directory) throws Throwable {
			return getCommand(jvmConfig,directory,START_COMMAND);
		}
			
		public static List<String> getCommand(String jvmConfig,String directory,String command) throws Throwable{
			Properties properties = new Properties();
			List<String> commandList= new ArrayList<>();
			try {
				properties.load(new FileInputStream(jvmConfig));
				
				String java_home = properties.getProperty("java.home");
			  String java_classPath = properties.getProperty("java.class.path");
			  /*resolving values for start command*/
				//put classpath
				java_classPath = java_classPath.replace(applicationhome,directory);
				String[] classpaths = java_classPath.split(",");
				String classpath = "";		
				classpath += directory+File.separator+"runtime"+File.separator+"bin"+File.separator+"tomcat-juli.jar"+File.pathSeparator+
						directory+File.separator+"bin"+File.separator+"cf-bootstrap.jar"+File.pathSeparator;
				for (String c : classpaths) {
					if (c.endsWith(".jar")) {
						classpath += c + File.pathSeparator;
					} else {
						if (!c.endsWith(File.separator)) {
							c = c + File.separator;
						}
						classpath += c+"*"+File.pathSeparator;
					}
				}
				// get java bin path from java home path
				String javaExe=ProcessServer.getJavaExe(java_home);
				commandList.add(javaExe);
				// put new classpath
				commandList.add(CLASSPATH_FLAG);
				commandList.add(classpath);	
				// put jvm args
				String java_args = properties.getProperty("java.args");
				java_args=java_args.replace(applicationhome,directory);
				String[] args=java_args.split(" ");
				for(String arg:args) {
					arg=arg.trim();
					commandList.add(arg);
				}
				// put main class
				commandList.add(MAIN_CLASS);
				// put bootstrap args
				commandList.add(command);
				// append background marker
				commandList.add(BACKGROUND);
				
			} catch (Throwable t) {
				throw t;
			}
			return commandList;
		}
		
	    public static List<String> getStopCommand(String jvmConfig,String directory) throws Throwable {
	        Properties properties = new Properties();
	        List<String> commandList= new ArrayList<>();
	        try {
           
			properties.load(new FileInputStream(jvmConfig));  
			//set java path
			String java_home = properties.getProperty("java.home");
			String java_classPath = properties.getProperty("java.class.path");
			
			//resolving values for stop command
			//put classpath
			java_classPath = java_classPath.replace(applicationhome,directory);
			String[] classpaths = java_classPath.split(",");
			String classpath = "";		
			classpath += directory+File.separator+"runtime"+File.separator+"bin"+File.separator+"tomcat-juli.jar"+File.pathSeparator+
					directory+File.separator+"bin"+File.separator+"cf-bootstrap.jar"+File.pathSeparator;
			for (String c : classpaths) {
				if (c.endsWith(".jar")) {
					classpath += c + File.pathSeparator;
				} else {
					if (!c.endsWith(File.separator)) {
						c = c + File.separator;
					}
					classpath += c+"*"+File.pathSeparator;
				}
			}
			// get java bin path from java home path
			String javaExe=ProcessServer.getJavaExe(java_home);
			commandList.add(javaExe);
			// put new classpath
			commandList.add(CLASSPATH_FLAG);
			commandList.add(classpath);	
			// put jvm args
			String java_args = properties.getProperty("java.args");
			java_args=java_args.replace(applicationhome,directory);
			
			//tokens are space delimited, nevertheless, exclude empty tokens.
			StringTokenizer tk = new StringTokenizer(java_args," \t\n\r");
			while(tk.hasMoreTokens()){
				String tkn = tk.nextToken();
				if (tkn.length() == 0)
					continue;
				if (tkn.toLowerCase().startsWith(""))
					continue;
				if(tkn.toLowerCase().startsWith(""))
					continue;
				commandList.add(tkn);
			}   
			// put main class
			commandList.add(MAIN_CLASS);
			// put bootstrap args
			commandList.add(STOP_COMMAND);
	        
		} catch (Throwable t) {
			throw t;
		} 
	        return commandList;
		}
	}

}
