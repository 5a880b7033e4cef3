/*
 * Stand-in for org.apache.jasper.xmlparser.TreeNode (outside code): the served tomcat-jasper 9 has no such class,
 * and the served versions that have it lack removeNode. A node of a small XML tree: a name, attributes, a body
 * and child nodes; toString() gives the subtree as XML.
 */
package org.apache.jasper.xmlparser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeNode {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<TreeNode> children = new ArrayList<TreeNode>();
	private String body;

	/**
	 * A new node, appended to the children of parent when parent is not null.
	 */
	public TreeNode(String name, TreeNode parent) {
		this.name = name;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String findAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * The first child with this name, or null.
	 */
	public TreeNode findChild(String name) {
		for (TreeNode child : children) {
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The children with this name, in document order.
	 */
	public Iterator<TreeNode> findChildren(String name) {
		List<TreeNode> found = new ArrayList<TreeNode>();
		for (TreeNode child : children) {
			if (child.name.equals(name)) {
				found.add(child);
			}
		}
		return found.iterator();
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void removeNode(TreeNode node) {
		children.remove(node);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb, "");
		return sb.toString();
	}

	private void write(StringBuilder sb, String indent) {
		sb.append(indent).append('<').append(name);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			sb.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		if (children.isEmpty() && body == null) {
			sb.append("/>\n");
			return;
		}
		sb.append('>');
		if (body != null) {
			sb.append(escape(body));
		}
		if (!children.isEmpty()) {
			sb.append('\n');
			for (TreeNode child : children) {
				child.write(sb, indent + "  ");
			}
			sb.append(indent);
		}
		sb.append("</").append(name).append(">\n");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
