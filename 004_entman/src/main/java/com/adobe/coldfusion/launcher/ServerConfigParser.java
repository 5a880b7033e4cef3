package com.adobe.coldfusion.launcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.jasper.JasperException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A DOM over an instance's runtime/conf/server.xml: the shutdown port of the Server, the ports of the HTTP
 * (internal web server) and AJP connectors, the redirect port, the cluster receiver port, the AJP secret and the
 * engine's jvmRoute.
 */
public class ServerConfigParser {

	private final String path;
	private Document document;

	public ServerConfigParser(String path) {
		this.path = path;
	}

	public void parse() throws JasperException {
		try {
			document = ParserUtils.newDocumentBuilder(false).parse(new File(path));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new JasperException("Error parsing " + path, e);
		}
	}

	public void store() throws IOException {
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
					new StreamResult(new File(path)));
		} catch (TransformerException e) {
			throw new IOException("Error storing " + path, e);
		}
	}

	public void close() {
		document = null;
	}

	/**
	 * Whether the connector on this port serves SSL.
	 */
	public boolean isSecure(String port) {
		for (Element connector : elements("Connector")) {
			if (connector.getAttribute("port").equals(port)) {
				return "true".equalsIgnoreCase(connector.getAttribute("SSLEnabled"))
						|| "true".equalsIgnoreCase(connector.getAttribute("secure"))
						|| "https".equalsIgnoreCase(connector.getAttribute("scheme"));
			}
		}
		return false;
	}

	/**
	 * The port of the AJP connector.
	 */
	public String getConnectorPort() {
		return getConnectorPort(false);
	}

	/**
	 * The port of the HTTP connector (internal) or of the AJP connector, or "" when there is none.
	 */
	public String getConnectorPort(boolean internal) {
		Element connector = connector(internal);
		return connector == null ? "" : connector.getAttribute("port");
	}

	public void setConnectorPort(String port, boolean internal) {
		Element connector = connector(internal);
		if (connector != null) {
			connector.setAttribute("port", port);
		}
	}

	public String getShutDownPort() {
		return document.getDocumentElement().getAttribute("port");
	}

	public void setShutdownPort(String port) {
		document.getDocumentElement().setAttribute("port", port);
	}

	public String getRedirectPort() {
		for (Element connector : elements("Connector")) {
			if (connector.hasAttribute("redirectPort")) {
				return connector.getAttribute("redirectPort");
			}
		}
		return "";
	}

	public void setRedirectPort(String port) {
		for (Element connector : elements("Connector")) {
			if (connector.hasAttribute("redirectPort")) {
				connector.setAttribute("redirectPort", port);
			}
		}
	}

	/**
	 * The port of the cluster's receiver, or "" when there is none.
	 */
	public String getReceiverPort() {
		List<Element> receivers = elements("Receiver");
		return receivers.isEmpty() ? "" : receivers.get(0).getAttribute("port");
	}

	public void setReceiverPort(String port) {
		for (Element receiver : elements("Receiver")) {
			receiver.setAttribute("port", port);
		}
	}

	/**
	 * Set whether the AJP connector requires a secret; when it does, give it a new one.
	 */
	public void setAJPSecret(boolean secretRequired) {
		Element connector = connector(false);
		if (connector != null) {
			connector.setAttribute("secretRequired", String.valueOf(secretRequired));
			if (secretRequired) {
				connector.setAttribute("secret", UUID.randomUUID().toString());
			}
		}
	}

	public void removeClusterNode() {
		for (Element cluster : elements("Cluster")) {
			cluster.getParentNode().removeChild(cluster);
		}
	}

	public void addJvmRoute(String jvmRoute) {
		for (Element engine : elements("Engine")) {
			engine.setAttribute("jvmRoute", jvmRoute);
		}
	}

	/**
	 * The first HTTP connector (internal) or the first AJP connector.
	 */
	private Element connector(boolean internal) {
		for (Element connector : elements("Connector")) {
			boolean ajp = connector.getAttribute("protocol").toUpperCase().contains("AJP");
			if (ajp != internal) {
				return connector;
			}
		}
		return null;
	}

	private List<Element> elements(String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = document.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}
}
