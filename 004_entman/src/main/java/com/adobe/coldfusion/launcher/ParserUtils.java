package com.adobe.coldfusion.launcher;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.jasper.JasperException;
import org.apache.jasper.xmlparser.TreeNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an XML document into a tree of TreeNode objects.
 */
public class ParserUtils {

	private final boolean validating;

	public ParserUtils(boolean validating) {
		this.validating = validating;
	}

	/**
	 * Parse the document and return its root element as a TreeNode.
	 *
	 * @param location the document's location, for messages
	 * @param is the document
	 * @return the root node
	 * @throws JasperException when the document cannot be read or parsed
	 */
	public TreeNode parseXMLDocument(String location, InputSource is) throws JasperException {
		try {
			Document document = newDocumentBuilder(validating).parse(is);
			return convert(document.getDocumentElement(), null);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new JasperException("Error parsing XML document " + location, e);
		}
	}

	/**
	 * A document builder that reads no external DTD or entity.
	 */
	public static DocumentBuilder newDocumentBuilder(boolean validating) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validating);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return builder;
	}

	private TreeNode convert(Element element, TreeNode parent) {
		TreeNode node = new TreeNode(element.getTagName(), parent);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			node.addAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		StringBuilder body = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				convert((Element) child, node);
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				body.append(child.getNodeValue());
			}
		}
		String text = body.toString().trim();
		if (text.length() > 0) {
			node.setBody(text);
		}
		return node;
	}
}
