/*
 * Fills variables from a data XML file by walking it in step with a template XML file written in a
 * Jelly-like syntax. Plain template elements must match the next data element by name. Their
 * attribute values and text name the variables, usually as ${...} expressions, that receive the
 * data's values. Elements prefixed j or x are control tags: if, forEach, switch and import decide
 * which template part matches the next data, while set, expr and new change the context directly.
 * Each readXML call seeds a fresh JellyContext from the caller's map.
 */
package com.zerog.ia.project.file.base.jelly;

import com.zerog.xml.parser.ParseException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.jelly.JellyContext;
import org.apache.commons.jelly.expression.ExpressionFactory;
import org.apache.commons.jelly.expression.jexl.JexlExpressionFactory;

import unnamed.XMLElement;
import unnamed.XMLFileParser;

public class JellyReader {

	private File templateFile;
	
	private JellyContext context;

	private ExpressionFactory jexlFactory = new JexlExpressionFactory();
	
	/**
	 * Parsed roots keyed by File and kept for the reader's lifetime, so a sub-template that is
	 * imported or tested repeatedly is parsed once.
	 */
	private Map<File, XMLElement> xmlCache = new HashMap<File, XMLElement>();

	public void readXML(File templateFile, File dataFile, Map variables)
			throws ParseException {
		
		this.templateFile = templateFile;
		this.context = new JellyContext();
		
		context.setVariables(variables);
		
		XMLElement templateRoot = readXML(templateFile);
		XMLElement dataRoot = readXML(dataFile);
		XMLIterator templateIterator = new XMLIterator(templateRoot);
		XMLIterator dataIterator = new XMLIterator(dataRoot);
		
		parseElement(templateIterator, dataIterator);
		
		// Copies every context variable, including those set by set, new or forEach, back into the
		// caller's map.
		variables.putAll(context.getVariables());
	}
	
	
	private XMLElement readXML(String sfile) throws ParseException {
		return readXML(new File(sfile));
	}
	
	private XMLElement readXML(File file) throws ParseException {
		if (xmlCache.containsKey(file)) {
			return xmlCache.get(file);
		}
		
		XMLElement root = null;
		XMLFileParser reader;
		try {
			reader = new XMLFileParser(file);
		} catch (IOException e1) {
			throw new ParseException("Can not open file: " + file.getAbsolutePath());
		}
		root = reader.parse();
		
		xmlCache.put(file, root);
		
		return root;
	}
	
	private void parseElement(XMLIterator templateIterator, XMLIterator dataIterator)
	throws ParseException {
		while (templateIterator.hasNext()) {
			XMLElement element = templateIterator.next();
			XMLElement dataElement = null;
			
			// Jelly tags consume data themselves. A plain template element takes the next data
			// element, and once the data runs out any remaining plain template elements are passed
			// over without assignment.
			if (isJellyElement(element)) {
				parseJellyTag(templateIterator, dataIterator);
			}
			else if (dataIterator.hasNext()) {
				dataElement = dataIterator.next();
				
				// Compare element names and throw exception if they are not the same
				if (!element.hasSameName(dataElement))
					throw new ParseException("Expecting to find element '" + element + "' but found '" + dataElement + "'");
				
				parseAttributes(element, dataElement);
				
				parseContent(element, dataElement);
			} 
		}
	}
	
	private void parseAttributes(XMLElement element, XMLElement dataElement)
	throws ParseException {
		// Names and values are read by the same index, so attributes[i] is the target for the data
		// attribute named getNames()[i]. A data element lacking that attribute gives null, which
		// assignValue ignores.
		String[] attributes = element.getAttributes().getValues();
		for (int i = 0; i < attributes.length; i++) {
			String attributeName = element.getAttributes().getNames()[i];
			String attributeValue = dataElement.getAttributes().getValue(attributeName);
			
			assignValue(attributes[i], attributeValue);
		}
	}
	
	private void parseContent(XMLElement element, XMLElement dataElement)
	throws ParseException {
		if (!isEmpty(element.getText())) {
			if (dataElement.getText() != null) {
				assignValue(element.getText(), dataElement.getText());
			}
			// When the data element has both text and content, the content value is assigned
			// second, so it is the value left in the variable.
			if (dataElement.getContent() != null) {
				assignValue(element.getText(), dataElement.getContentValue());
			}				
		}		
	}
	
	private void parseJellyTag(XMLIterator templateIterator, XMLIterator dataIterator)
	throws ParseException {
		XMLElement element = templateIterator.current();
		
		// Neither jelly nor whitespace calls skipChildren, so the surrounding walk still descends
		// into their children and handles them as ordinary template elements.
		if (element.getName().equals("jelly")) {
			return;
		}
		else if (element.getName().equals("whitespace")) {
			return;
		}
		else if (element.getName().equals("if")) {
			if (element.isLeaf())
				parseContent(element, dataIterator.current());
			else {
				// No condition attribute is read. The branch is taken only when the next data
				// element matches the tag's first sub-element, and skipChildren keeps the outer
				// walk from visiting the branch again.
				if (shouldParseContainerTag(element, dataIterator)) {
					parseContainerTag(element, dataIterator);
				}
				templateIterator.skipChildren();
			}
		}
		else if (element.getName().equals("forEach")) {
			if (templateIterator.current().isLeaf())
				parseContent(element, dataIterator.current());
			else {
				String var = element.getAttribute("var");

				// items must evaluate to an Enumeration or an Iterator. Each time the next data
				// element matches the body, var is bound to the next item before the body is
				// parsed, so items and repeated data advance together. Any other result consumes
				// no data.
				Object expr = evaluateExpression(element.getAttribute("items"));
				if (expr instanceof Enumeration) {
					Enumeration entries = (Enumeration) expr;
					while (shouldParseContainerTag(element, dataIterator)) {
						try {
						context.setVariable(var, entries.nextElement());
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

						parseContainerTag(element, dataIterator);
					}
				} else if (expr instanceof Iterator) {
					Iterator entries = (Iterator) expr;
					while (shouldParseContainerTag(element, dataIterator)) {
						try {
							context.setVariable(var, entries.next());
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

						parseContainerTag(element, dataIterator);
					}
				}
				
				templateIterator.skipChildren();
			}
		}
		else if (element.getName().equals("switch")) {
			Vector v = element.getChildren();
			for (Iterator iter = v.iterator(); iter.hasNext();) {
				XMLElement switchElement = (XMLElement)iter.next();
				// Cases are tested in order and data advances after each match, so a later case is
				// compared with the data element that follows the previous match.
				if (shouldParseContainerTag(switchElement, dataIterator)) {
						parseContainerTag(switchElement, dataIterator);
				}
			}				
			templateIterator.skipChildren();
		}
		else if (element.getName().equals("import")) {
			String templateURI = element.getAttribute("uri");
			XMLElement subTemplateRoot = loadSubTemplate(templateURI);
			
			// The import consumes exactly one data element. A processed iterator starts on that
			// element itself, and the sub-template root's children are matched from there.
			// skipChildren on the outer data iterator then steps past that element's subtree.
			XMLElement currentData = dataIterator.next();
			XMLIterator subDataIterator = new XMLIterator(currentData, true);
			
			parseContainerTag(subTemplateRoot, subDataIterator);
			dataIterator.skipChildren();
			templateIterator.skipChildren();
		}
		else if (element.getName().equals("set")) {
			assignValue(element.getAttribute("var"), evaluateExpression(element.getAttribute("value")));
		}
		else if (element.getName().equals("expr")) {
			evaluateExpression(element.getAttribute("value"));
		}
		else if (element.getName().equals("new")) {
			String className = element.getAttribute("className");
			String varName = element.getAttribute("var");
			// Neither attribute is evaluated. The class is created through its no-argument
			// constructor and bound under the raw var name.
			context.setVariable(varName, createInstance(className));
		}
		else {
			throw new ParseException("Unable to handle Jelly tag: " + element.getName());
		}
	}

	/**
	 * True when the next data element in dataIterator
	 * can be parsed using containerElement.
	 */
	private boolean shouldParseContainerTag(XMLElement containerElement, XMLIterator dataIterator) throws ParseException {
		return (dataIterator.peekNext() != null && tagContainsAsFirstSubElement(containerElement, dataIterator.peekNext()));
	}
	
	/**
	 * The first sub-element of containerElement should be equals to the next element of data iterator.
	 * Data iterator is not returned to initial position. 
	 */
	private void parseContainerTag(XMLElement containerElement, XMLIterator dataIterator) throws ParseException {
	    // Built with isProcessed false, so the container counts as already visited. The walk
	    // covers only its descendants and ends when it climbs back to the container.
	    XMLIterator subElementIterator = new XMLIterator(containerElement, false);
	    parseElement(subElementIterator, dataIterator);
	}

	
	private XMLElement loadSubTemplate(String href) throws ParseException {
		XMLElement templateRoot = null;
		
		File templateFile = new File(href);
		// Relative paths resolve against the top-level template given to readXML, not against the
		// sub-template containing the import.
		if (templateFile.isAbsolute()) {
			templateRoot = readXML(href);
		}
		else {
			templateRoot = readXML(new File(this.templateFile.getParent(), href));
		}
		
		return templateRoot;
	}
	
	/**
	 * Names must agree, and a data element with children needs a template element with children.
	 * Every data attribute must exist on the template; literal template values must equal the
	 * data's, while ${...} values accept anything. For example, template id="${x}" type="a"
	 * matches data id="5" type="a" but not type="b".
	 */
	private boolean tagsAreTheSame(XMLElement a, XMLElement b) {
		boolean isTheSame = true;
		if (a.hasSameName(b)) {
			if ((b.getChildren() != null) && (a.getChildren() == null)) {
				return false;
			}
			
			List tagAttributes = Arrays.asList(a.getAttributes().getNames());
			
			for (int i = 0; i < b.getAttributes().getNames().length; i++) {
				String name = b.getAttributes().getNames()[i];
				String valueB = b.getAttribute(name);
				String valueA = a.getAttribute(name);
				
				if (!tagAttributes.contains(name)) {
					isTheSame = false;
					break;
				}
				
				if (!isExpression(valueA)) {
					if (!valueB.equals(valueA)) {
						isTheSame = false;
						break;
					}
				}
			}
		}
		else {
			isTheSame = false;
		}
		
		return isTheSame;
	}

	/**
	 * Tells if the first non-Jelly sub-element of templateElement matches dataElement.
	 * Jelly "if", "forEach" and "import" sub-elements are searched recursively.
	 */
	private boolean tagContainsAsFirstSubElement(XMLElement templateElement, XMLElement dataElement)
	throws ParseException {
		boolean isTheSame = false;
		if (!templateElement.isLeaf()) {
			Vector v = templateElement.getChildren();
			for (Iterator iter = v.iterator(); iter.hasNext();) {
				XMLElement element = (XMLElement)iter.next();
				// Control tags other than if, forEach and import are passed over. A nested tag
				// that does not match lets the search continue to later siblings, and the first
				// plain child ends the search.
				if (isJellyElement(element)) {
					String tagName = element.getName();
					if (tagName.equals("if") || tagName.equals("forEach")) {
						isTheSame = tagContainsAsFirstSubElement(element, dataElement);
					}
					else if (tagName.equals("import")) {
						isTheSame = tagContainsAsFirstSubElement(loadSubTemplate(element.getAttribute("uri")), dataElement);
					}
					if (isTheSame)
						break;
				}
				else {
					isTheSame = tagsAreTheSame(element, dataElement);
					break;
				}
			}				
		}
		return isTheSame;
	}	
	
	private Object createInstance(String className) throws ParseException {
		Object newInstance = null;
		
		try {
			Class instanceClass = Class.forName(className);
			newInstance = instanceClass.newInstance();
		} catch (Exception e) {
			throw new ParseException("Can not create instance of " + className);
		}
		
		return newInstance;
	}
	
	/**
	 * Assign some value to a variable in Jelly Context.
	 */
	private void assignValue(String var, Object value) throws ParseException {
		// Empty targets and null values are ignored. A dotted target such as "${cfg.port}" sets
		// the property port on the existing variable cfg through BeanUtils; if cfg is undefined,
		// nothing is assigned.
		if (!isEmpty(var) && (value != null)) {
			var = prepareExpression(var);
			if (var.indexOf(".") > -1) {
				try {
					String varName = var.substring(0, var.indexOf("."));
					if (context.getVariable(varName) != null)
						BeanUtils.setProperty(context.getVariable(varName), var.substring(var.indexOf(".") + 1), value);
				} catch (Exception e) {
					throw new ParseException("Error assigning '" + value + "' to '" + var + "'");
				}
			} else {
				context.setVariable(var, value);
			}
		}
	}
	
	private boolean isJellyElement(XMLElement element) {
		String elementPrefix = element.getPrefix();
		if (elementPrefix == null)
			return false;
		
		return (elementPrefix.equals("j") || elementPrefix.equals("x"));
	}
	
	private boolean isExpression(String expr) {
		int exprPrefix = expr.indexOf("${");
		int exprSuffix = expr.indexOf("}");
		
		// Needs "${" and a first "}" at least one character after it. "${a}" has "}" at 3 past the
		// limit of 2 and passes, while "${}" fails with "}" at 2.
		if (exprPrefix < 0 || exprSuffix <= exprPrefix + 2)
			return false;

		return true;
	}
	
	private String prepareExpression(String expr) throws ParseException {
		int exprPrefix = expr.indexOf("${");
		int exprSuffix = expr.indexOf("}");
		
		if (exprPrefix < 0 || exprSuffix <= exprPrefix + 2)
			return expr;

		// Text outside the braces is dropped, so "a${b}c" becomes "b".
		return expr.substring(exprPrefix + 2, exprSuffix);
	}
	
	private Object evaluateExpression(String expr) throws ParseException {
		String clearExpr = prepareExpression(expr);
		// Non-expressions are returned unchanged. Expressions are evaluated by JEXL against the
		// current context, and any failure becomes a ParseException.
		Object result = expr;
		if (isExpression(expr)) {
			try {
				result = jexlFactory.createExpression(clearExpr).evaluate(context);
			} catch (Throwable e) {
				throw new ParseException("Expression is empty or malformed: " + clearExpr);
			}
		}
		return result;
	}
	
	private boolean isEmpty(String s) {
		return (s == null) || ("".equals(s.trim()));
	}

}
