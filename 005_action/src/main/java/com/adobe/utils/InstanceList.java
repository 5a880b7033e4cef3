package com.adobe.utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the server instances file (instances.xml: servers/server with name and directory, the
 * file the instance manager keeps).
 */
public class InstanceList {

	/**
	 * The local instances of the file, instance name to root directory, in the file's order.
	 * Remote instances have no root here and are left out; a missing or unreadable file gives an
	 * empty map.
	 */
	public static Map<String, String> getInst(String instancesXml) {
		Map<String, String> instances = new LinkedHashMap<String, String>();
		if (instancesXml == null || !new File(instancesXml).isFile()) {
			return instances;
		}
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			Document doc = dbFactory.newDocumentBuilder().parse(new File(instancesXml));
			NodeList servers = doc.getElementsByTagName("server");
			for (int i = 0; i < servers.getLength(); i++) {
				Element server = (Element) servers.item(i);
				String name = childText(server, "name");
				String directory = childText(server, "directory");
				if (name != null && directory != null && !Boolean.parseBoolean(server.getAttribute("remote"))) {
					instances.put(name, directory);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instances;
	}

	private static String childText(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}
}
