package com.adobe.coldfusion.entman;

import com.adobe.coldfusion.launcher.ParserUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and changes the port of the server monitor in a jetty.xml: the body of its {@code <Set name="port">}.
 */
public class JettyConfXmlHandler {

	private static final Log logger = LogFactory.getLog(JettyConfXmlHandler.class);

	private final File file;
	private final Document document;
	private final Element portElement;

	private JettyConfXmlHandler(File file, Document document, Element portElement) {
		this.file = file;
		this.document = document;
		this.portElement = portElement;
	}

	/**
	 * A handler for this jetty.xml, or null when the file cannot be read or sets no port.
	 */
	public static JettyConfXmlHandler getInstance(File file) {
		try {
			// jetty.xml names a DTD on the web: the builder reads none
			Document document = ParserUtils.newDocumentBuilder(false).parse(file);
			NodeList sets = document.getElementsByTagName("Set");
			for (int i = 0; i < sets.getLength(); i++) {
				Element set = (Element) sets.item(i);
				if ("port".equals(set.getAttribute("name"))) {
					return new JettyConfXmlHandler(file, document, set);
				}
			}
		} catch (Exception e) {
			logger.error("Error parsing " + file.getAbsolutePath(), e);
		}
		return null;
	}

	public String getPortValue() {
		return portElement.getTextContent().trim();
	}

	public void updatePort(String port) {
		portElement.setTextContent(port);
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
		} catch (TransformerException e) {
			throw new UncheckedIOException(new IOException("Error storing " + file.getAbsolutePath(), e));
		}
	}
}
