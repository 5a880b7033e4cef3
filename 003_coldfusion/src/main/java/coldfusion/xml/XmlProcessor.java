package coldfusion.xml;

import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathExecutable;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmEmptySequence;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;
import net.sf.saxon.sxpath.XPathStaticContext;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.NumericValue;
import net.sf.saxon.value.StringValue;

import org.apache.commons.lang3.StringUtils;
import org.apache.xerces.jaxp.DocBuilderHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Facade for XML parsing, validation, transformation and XPath search.
 * @exclude
 */
public class XmlProcessor
{

    public static final String ALLOW_EXTERNAL_ENTITIES = "coldfusion.xml.allowExternalEntities";
    public static final String ENTITY_EXPANSION_LIMIT = "coldfusion.xml.entityExpansionLimit";
    public static final String ALLOW_PATH_CHARACTERS = "coldfusion.xml.allowPathCharacters";

    public static final String EXTERNAL_ENTITIES_FEATURE = "http://xml.org/sax/features/external-general-entities";
    public static final String EXTERNAL_PARAMETER_ENTITIES_FEATURE = "http://xml.org/sax/features/external-parameter-entities";
    public static final String SECURITY_MANAGER_FEATURE = "http://apache.org/xml/properties/security-manager";
    public static boolean allowExternalEntities = false;

    public static final String EXTERNAL_ENTITIES_KEY = "ALLOWEXTERNALENTITIES";
    public static final String ENTITY_EXPANSION_LIMIT_KEY = "ENTITYEXPANSIONLIMIT";
    static final org.apache.xerces.util.SecurityManager xmlSecurityManager = new org.apache.xerces.util.SecurityManager();

    private static volatile Processor processor = null;
    private static boolean overrideUseXSLT2 = false;

    //add the default properties for the Document Builder below.
    static Hashtable<String, Object> domDefaultAttributes = new Hashtable<String, Object>();
    static Hashtable<String, Object> domDefaultValidationAttributes = new Hashtable<String, Object>();

    static {

        String property = System.getProperty("coldfusion.xml.usexslt1");

        if (property != null) {
          overrideUseXSLT2 = Cast._boolean(property ,false );
        }

        property = System.getProperty("coldfusion.xml.allowExternalEntities");
        if (property != null) {
            allowExternalEntities = Cast._boolean(property, true );
        }
        int temp = Integer.getInteger("coldfusion.xml.entityExpansionLimit", xmlSecurityManager.getEntityExpansionLimit());
        if(temp>0){
            xmlSecurityManager.setEntityExpansionLimit(temp);
        }

        domDefaultAttributes.put("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE);
        domDefaultAttributes.put("http://apache.org/xml/features/nonvalidating/load-external-dtd",Boolean.FALSE);
        domDefaultAttributes.put("http://apache.org/xml/properties/security-manager",xmlSecurityManager);

        domDefaultValidationAttributes.put("http://apache.org/xml/features/validation/schema",Boolean.TRUE);
        domDefaultValidationAttributes.put("http://apache.org/xml/features/validation/schema-full-checking",Boolean.TRUE);
        domDefaultValidationAttributes.put("http://apache.org/xml/properties/security-manager",xmlSecurityManager);

  }

  /* ***************************************************************************** *
   *                         PUBLIC XML VALIDATOR METHODS                          *
   * ******************************************************************************/

  /**
   * Validator method for xml validating only against a DTD
   * @param xmlStr String Object (may be a templateName, XML string, web or local file URL)
   * @return Map containing the results of the validation
   */
  public static Map SchemaValidate(String xmlStr) {
    return XmlValidator.doValidation(xmlStr);
  }

  /**
   * Validator method for xml validating from a DTD or from a schema (based on the XmlschemaObj passed)
   * @param obj Object (may be a string XML or some element)
   * @param XmlSchema String object associated with the xml
   * @return Map containing the results of the validation
   */
  public static Map SchemaValidate(Object obj, String XmlSchema) {

    Map retval;
    if(obj instanceof String){
      retval = XmlValidator.doValidation((String) obj, XmlSchema);
    }else{
      retval = XmlValidator.doValidation(obj.toString(), XmlSchema);
    }

    return retval;
  }

  /**
   * Validator method for xml validating from a DTD or from a schema (based on the XmlschemaObj passed)
   * @param obj Object (may be a string XML or some element)
   * @param XmlSchema String object associated with the xml
   * @param xmlParserOptions A optional map of options for the XML parser
   * @return Map containing the results of the validation
   */
  public static Map SchemaValidate(Object obj, String XmlSchema, Map xmlParserOptions) {

    Map retval;
    if(obj instanceof String){
      retval = XmlValidator.doValidation((String) obj, XmlSchema, xmlParserOptions);
    }else{
      retval = XmlValidator.doValidation(obj.toString(), XmlSchema, xmlParserOptions);
    }

    return retval;
  }

  /**
   * Validates whether a string is well-formed XML (conforming to XML syntax)
   * @param str String against which to perform the well-formedness check
   */
  public static boolean IsXML(String str) {

    return XmlValidator.isWellFormed(str);
  }

  /**
   * Validates whether a string is well-formed XML (conforming to XML syntax)
   * @param str String against which to perform the well-formedness check
   * @param xmlParserOptions A Map object with the options to be applied on the XMLP parser
   */
  public static boolean IsXML(String str, Map xmlParserOptions){

    return XmlValidator.isWellFormed(str, xmlParserOptions);
  }

  /* ***************************************************************************** *
   *                          PUBLIC XMLUTILS METHODS            		              *
   * ******************************************************************************/

  /**
   * Get the type of the specified XML node.
   * @param node The node object for which the type is required.
   * @return the node type as a string.
   */
  public static String getXmlNodeType(Object node) {
    String nodeTypeStr;
    if (node instanceof XmlNodeList && ((XmlNodeList) node).getFirstNode() != null) {
      Node nodeObj = ((XmlNodeList) node).getFirstNode();
      short nodeType = nodeObj.getNodeType();
      switch (nodeType) {
      case Node.ELEMENT_NODE: nodeTypeStr = "ELEMENT_NODE";break;
      case Node.TEXT_NODE: nodeTypeStr = "TEXT_NODE";break;
      case Node.PROCESSING_INSTRUCTION_NODE: nodeTypeStr = "PROCESSING_INSTRUCTION_NODE";break;
      case Node.DOCUMENT_NODE: nodeTypeStr = "DOCUMENT_NODE";break;
      case Node.ENTITY_NODE: nodeTypeStr = "ENTITY_NODE";break;
      case Node.ATTRIBUTE_NODE: nodeTypeStr = "ATTRIBUTE_NODE";break;
      case Node.COMMENT_NODE: nodeTypeStr = "COMMENT_NODE";break;
      case Node.DOCUMENT_FRAGMENT_NODE: nodeTypeStr = "DOCUMENT_FRAGMENT_NODE";break;
      case Node.DOCUMENT_TYPE_NODE: nodeTypeStr = "DOCUMENT_TYPE_NODE";break;
      case Node.ENTITY_REFERENCE_NODE: nodeTypeStr = "ENTITY_REFERENCE_NODE";break;
      case Node.CDATA_SECTION_NODE: nodeTypeStr = "CDATA_SECTION_NODE";break;
      case Node.NOTATION_NODE:  nodeTypeStr = "NOTATION_NODE";break;
      default: nodeTypeStr = "unknown";
      }
    } else {
      throw new XmlUnsupportedArgumentException("XmlGetNodeType", "XmlDocument");
    }
    return nodeTypeStr;
  }

  /* ***************************************************************************** *
   *                          PUBLIC XMLPARSER METHODS                             *
   * ******************************************************************************/

  /**
   * Parses XML from a string
   * @param xmlStr String containing either a XML string, a local or web file URI, or template relative pathname
   * @param caseSensitive boolean that determines whether arguments are CaSe SeNsItIvE
   * @return XmlNodeList wrapping the parsed document
   */
  public static XmlNodeList parse(String xmlStr, boolean caseSensitive) {
    return parse(xmlStr, caseSensitive, (Map)null);
  }

  public static XmlNodeList parse(String xmlStr, boolean caseSensitive, Map xmlParserOptions) {
    InputSource input = getXMLInputSource(xmlStr);
    DocumentBuilder builder = null;
    Document doc ;
    try {
      if (xmlParserOptions == null) {
        Hashtable<String, Object> features = null;
        if (!allowExternalEntities) {
          features = new Hashtable<String, Object>();
          features.put(EXTERNAL_ENTITIES_FEATURE, false);
          features.put(EXTERNAL_PARAMETER_ENTITIES_FEATURE, false);
        }
        builder = DocBuilderHelper.getDocumentBuilder(domDefaultAttributes, features, false);
      } else {
        Hashtable<String, Object> attributes = domDefaultAttributes;
        Hashtable<String, Object> features = null;
        boolean allowXXE = getAllowXXE(xmlParserOptions);
        if (!allowXXE) {
          features = new Hashtable<String, Object>();
          features.put(EXTERNAL_ENTITIES_FEATURE, false);
          features.put(EXTERNAL_PARAMETER_ENTITIES_FEATURE, false);
        }

        org.apache.xerces.util.SecurityManager xmlSecurityManager = getXMLSecurityManager(xmlParserOptions);
        if (xmlSecurityManager != XmlProcessor.xmlSecurityManager) {
          attributes = (Hashtable<String, Object>)attributes.clone();
          attributes.put(SECURITY_MANAGER_FEATURE, xmlSecurityManager);
        }
        builder = DocBuilderHelper.getDocumentBuilder(attributes, features, false);
      }
      doc = builder.parse(input);
    } catch (FactoryConfigurationError err) {
      throw new XmlFactoryConfigurationException("Parser");
    } catch (SAXException err){
      throw new XmlProcessException("Parsing", err.getMessage());
    } catch (IOException err) {
      throw new XmlProcessException("Parsing", err.getMessage());
    } catch(IllegalArgumentException err){
      throw err;
    }
    return new XmlNodeList((Node)doc, caseSensitive);
  }

  /* Sets the features and properties on the given parser as defined by the corresponding keys in the map argument
   *
   */
  static void addParserPropertiesFromOptions(Object xmlParser, XmlValidator xmlValidator, Map xmlParserOptions)
    throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException{
      boolean allowXXE = getAllowXXE(xmlParserOptions);
      boolean allowXXESetOnValidator = false;

      if (xmlValidator != null) {
        allowXXESetOnValidator = true;
        if (StringUtils.isBlank(xmlValidator.getSchema())) {
          xmlValidator.setAllowXXE(allowXXE);
        }
      }

      org.apache.xerces.util.SecurityManager xmlSecurityManager = getXMLSecurityManager(xmlParserOptions);

      if (xmlParser instanceof DocumentBuilderFactory) {
        DocumentBuilderFactory factory = (DocumentBuilderFactory)xmlParser;
        if (!allowXXESetOnValidator) {
          factory.setFeature(EXTERNAL_ENTITIES_FEATURE, allowXXE);
          factory.setFeature(EXTERNAL_PARAMETER_ENTITIES_FEATURE, allowXXE);
        }
        factory.setAttribute(SECURITY_MANAGER_FEATURE, xmlSecurityManager);
      } else if (xmlParser instanceof XMLReader) {
        XMLReader parser = (XMLReader) xmlParser;
        if (!allowXXESetOnValidator) {
          parser.setFeature(EXTERNAL_ENTITIES_FEATURE, allowXXE);
          parser.setFeature(EXTERNAL_PARAMETER_ENTITIES_FEATURE, allowXXE);
        }
        parser.setProperty(SECURITY_MANAGER_FEATURE, xmlSecurityManager);
      }
    }

    public static boolean getAllowXXE(Map xmlParserOptions) {
      if (xmlParserOptions != null) {
        Object value = xmlParserOptions.get(EXTERNAL_ENTITIES_KEY);
        if (value != null) {
          return Cast._boolean(value, allowExternalEntities);
        }
      }
      return allowExternalEntities;
    }

    static org.apache.xerces.util.SecurityManager getXMLSecurityManager(Map xmlParserOptions) {

      org.apache.xerces.util.SecurityManager xmlSecurityManager = XmlProcessor.xmlSecurityManager;

      if (xmlParserOptions != null) {
        Object value = xmlParserOptions.get(ENTITY_EXPANSION_LIMIT_KEY);
        if (value != null) {
          try {
            int limit = Cast._int(value);
            if (limit > 0) {
              xmlSecurityManager = new org.apache.xerces.util.SecurityManager();
              xmlSecurityManager.setEntityExpansionLimit(limit);
            }
          } catch (Exception e) {
            // Do nothing. If the value or the cast fails, use the default value
          }
        }
      }
      return xmlSecurityManager;
    }

  public static InputStream getXMLInputStream( String xmlreference ) {
    InputStream inStream = null;

    try {
      URL url = new URL( xmlreference );
      inStream = url.openConnection().getInputStream();
    } catch (MalformedURLException unused) {
    } catch ( IOException e ) {
      throw new XmlIOException( e );
    }
    if (inStream == null) {

      try{
        File file = getFile(xmlreference);

      if (file != null)
        inStream = new FileInputStream(file);
      else{
        String relPath = XmlPathUtil.getTemplatePathBaseDir() ;
        if(relPath != null && relPath.length() > 0){
          relPath = relPath + File.separatorChar + xmlreference;
          file = getFile(relPath);
          if (file != null)
            inStream = new FileInputStream(file);
        }
      }
    }catch (FileNotFoundException e1) {

    }
  }

  return inStream;
}

  public static InputSource getInputSource( String xmlreference )  {

    InputSource input = null;

    //strings that look like XML content or are too long to be a path are read directly.
    if (startsWithXMLCharacter(xmlreference) || xmlreference.length() > 2000) {
      input = new InputSource(new StringReader(xmlreference));
      return input;
    }

    InputStream inStream = getXMLInputStream(xmlreference);

    if(inStream != null)
      input = new InputSource(inStream);
      else
        input = new InputSource(new StringReader(xmlreference));

    return input;
  }

  // Resolves a URL, file or template relative path to an InputSource with its system id, or reads the string itself.
  public static InputSource getXMLInputSource( String xmlreference ) {
    InputSource input = null;

    //strings that look like XML content or are too long to be a path are read directly.
    if (startsWithXMLCharacter(xmlreference) || xmlreference.length() > 2000) {
      input = new InputSource(new StringReader(xmlreference));
      return input;
    }

    try {
      URL url = new URL( xmlreference );
      InputStream inStream = url.openConnection().getInputStream();
      input = new InputSource( inStream );
      input.setSystemId(url.toString());
    }
    catch ( MalformedURLException unused ) {
      try{
        File file = getFile(xmlreference);
        if(file != null){
          input = new InputSource(new FileInputStream(file));
          input.setSystemId(file.toURL().toString());
        }else{
          String relPath = XmlPathUtil.getTemplatePathBaseDir() ;
          if(relPath != null && relPath.length() > 0){
            relPath = relPath + File.separatorChar + xmlreference;
            file = getFile(relPath);
            if(file != null){
              input = new InputSource(new FileInputStream(file));
              input.setSystemId(file.toURL().toString());
            }
          }
        }
      }catch (FileNotFoundException | MalformedURLException  e1) {

      }
      if(input==null)
        return  new InputSource( new StringReader( xmlreference ) );
      return input;
    }
    catch ( IOException e ) {
      throw new XmlIOException( e );
    }

    return input;
  }

  public static StreamSource getStreamSource( String xmlreference) {
    //strings that look like XML content or are too long to be a path are read directly.
    if (startsWithXMLCharacter(xmlreference) || xmlreference.length() > 2000) {
      // A long string that does not start as XML must not contain path characters unless coldfusion.xml.allowPathCharacters is set.
      boolean allowFilePaths = Boolean.getBoolean(ALLOW_PATH_CHARACTERS);
      if (!allowFilePaths && !startsWithXMLCharacter(xmlreference) && (xmlreference.contains("/") || xmlreference.contains("\\"))) {
        throw new XmlFilePathException();
      }
      return new StreamSource(new StringReader(xmlreference));
    }
    InputStream inStream = getXMLInputStream(xmlreference);

    if(inStream != null)
      return new StreamSource(inStream);

    return new StreamSource(new StringReader(xmlreference) );
  }

  private static File getFile(final String filePath) {
    if(System.getSecurityManager() == null) {
      return _getFile(filePath);
    }
    else {
     return
       AccessController.doPrivileged(new PrivilegedAction<File>() {
         public File run() {
           return _getFile(filePath);
           }
         });
    }
  }

  private static File _getFile(String filePath) {
    try {
       File file = new File(filePath);
       if(file.isFile()){
        return file;
      }
    } catch (Throwable e) {
      // could be file URL's or file extension error, don't throw exception here
    }

    return null;
  }

  /**
   * This method should be used to determine if the provided xml
   * string starts with an xml character or not. This method will
   * ignore the whitespaces if any.
   */
  private static boolean startsWithXMLCharacter(String xmlContent) {
    boolean startsWithXmlChar = false;
    for (int i = 0; i < xmlContent.length(); ++i) {
      char curChar = xmlContent.charAt(i);
      if (Character.isWhitespace(curChar)) { // just skip the whitespaces
        continue;
      }
      else if (curChar == '<'){
        startsWithXmlChar = true;
        break; // break out of for loop
      }
      else{ // if the current character is non-xml character. So, return false
        return false;
      }
    }
    return startsWithXmlChar;
  }

  /* ***************************************************************************** *
   *                         PUBLIC XML VALIDATION PARSER METHODS                  *
   * ******************************************************************************/


  public static XmlNodeList parse(String xmlStr, boolean caseSensitive, String Schema) {
    return XmlValidator.parse(xmlStr, caseSensitive, Schema);
  }

  /**
    * Parses the string as XML with a schema (XSD).
    * @param xmlStr XML string to parse
    * @param caseSensitive Whether parsing should be case-sensitive, and whether variable names should be case-sensitive
    * @param Schema Schema to parse against
    * @param xmlParserOptions A optional map of options for the XML parser
    * @return XmlNodeList object containing the results of the parse
    */
  public static XmlNodeList parse(String xmlStr, boolean caseSensitive, String Schema, Map xmlParserOptions) {
    return XmlValidator.parse(xmlStr, caseSensitive, Schema, xmlParserOptions);
  }

  /* ***************************************************************************** *
   *                         PUBLIC XMLTRANSFORMER  METHODS                        *
   * ******************************************************************************/


  public static String transform(String xmlStr, String xslStr, Map parameters, boolean useXSLT2){

    // run the well-formedness check first when external entities are not allowed.
    boolean allowXXE = getAllowXXE(parameters);
    if (!allowXXE) {
      XmlValidator.isWellFormed(xmlStr, parameters);
    }

    StringReader xmlReader = new StringReader(xmlStr);
    Source xmlSource = new StreamSource(xmlReader);

    return transform(xmlSource, xslStr, parameters, useXSLT2);
  }

    public static String transform(final Node xmlNode, String xslStr, Map parameters, boolean useXSLT2){

        return transform(new DOMSource(xmlNode), xslStr, parameters, useXSLT2);
    }

    private static String transform(final Source xmlSource, final String xslStr, final Map parameters, final boolean useXSLT2){

        Object result = AccessController.doPrivileged(new PrivilegedAction(){
            public Object run(){
                return doTransform(xmlSource, xslStr, parameters, useXSLT2);
            }
        });

        return (String)result;
    }

    /**
     * Perform an xsl transformation on the specified Source
     * the source could be a String or a DOMSource.
     * @param xmlSource To be transformed
     * @param xslStr String xslt to perform the transformation with
     * @param params Map of parameters to pass to the trasnformer.
     * @param useXSLT2 whether to use the XSLT 2.0 processor, unless disabled by coldfusion.xml.usexslt1
     * @return String the transformed xsl.
     */
    private static String doTransform(Source xmlSource, String xslStr, Map params, boolean useXSLT2) {

        StringWriter resultWriter = new StringWriter();

        try {
            if (useXSLT2 && (! overrideUseXSLT2)){
                XsltCompiler comp = getProcessor().newXsltCompiler();
                String basePath = null;
                File xslSource = new File(xslStr);
                if (xslSource.isFile()) {
                    basePath = xslSource.getAbsoluteFile().getParentFile().getAbsolutePath();
                }
                URIResolver uriResolver = new XMLURIResolver(basePath);
                comp.setURIResolver(uriResolver);
                XsltExecutable expr = comp.compile(getStreamSource(xslStr));
                Serializer serializer = getProcessor().newSerializer( resultWriter);

                XsltTransformer transformer = expr.load();

                XdmNode convertedSource = getProcessor().newDocumentBuilder().build(xmlSource);
                transformer.setInitialContextNode(convertedSource);
                transformer.setDestination(serializer);
                transformer.setURIResolver(uriResolver);
                transformer.getUnderlyingController().setRecoveryPolicy(Configuration.RECOVER_SILENTLY);
                if (params != null)
                    ParamUtil.setXsltParams(transformer,   params);
                transformer.transform();
                return resultWriter.toString();
            }else
                return doXSLT1Transform(resultWriter, xmlSource, xslStr, params);
        } catch (Exception ex) {
            throw new XmlProcessException("Transforming", ex.getLocalizedMessage());
        }
    }

  private static String doXSLT1Transform( StringWriter resultWriter, Source xmlSource, String xslStr, Map params){

    TransformerFactory tFactory;
    // Instantiate the transformer factory.
    try {
            tFactory = TransformerFactory.newInstance();
        } catch (TransformerFactoryConfigurationError err) {
            throw new XmlConfigurationException("TransformerFactory", err.getMessage());
        }

    // Instantiate the transformer.
    try {
       Source xslSource = null;

       InputStream inStream = getXMLInputStream(xslStr);
       if(inStream != null){
        xslSource = new StreamSource(inStream);
        // setting URIResolver for resolving references in the XSL to be resolved through passed or root document base.
        tFactory.setURIResolver(new XmlTransformResolver(inStream, xslStr));
      }else{
        Reader reader = new StringReader(xslStr);
        xslSource = new StreamSource(reader);
        tFactory.setURIResolver(new XmlTransformResolver(reader, xslStr));
      }
      Transformer transformer = tFactory.newTransformer(xslSource);

      if(params!=null){
          Iterator itr = params.keySet().iterator();
          while(itr.hasNext()){
          String key = itr.next().toString();
          transformer.setParameter(key, params.get(key));
        }
      }
      Result result = new StreamResult(resultWriter);
      transformer.transform(xmlSource, result);

    } catch (TransformerFactoryConfigurationError err) {
      throw new XmlFactoryConfigurationException("Transformer");
    } catch (TransformerConfigurationException err) {
      throw new XmlConfigurationException("Transformer", err.getMessage());
    } catch (TransformerException err) {
      throw new XmlProcessException("Transforming", err.getMessage());
    } catch (IllegalArgumentException err) {
      throw err;
        }
    return resultWriter.toString();
  }

    private static Processor getProcessor(){
        if(processor == null)
            synchronized(XmlProcessor.class){
                if(processor == null)
                    processor = new Processor(false);
            }
        return processor;
    }

  /* ***************************************************************************** *
   *                          XPATH METHODS                       *
   * ******************************************************************************/

    /**
     * Finds nodes in an XML document using an XPath expression.
     * @param xmlList The XML node list on which to perform the search.
     * @param xPath The xpath string to execute.
     * @param xmlParserOptions A Map object with the options to be applied on the XML parser
     * @return An array of XmlNodeList objects for node results, a Boolean, Double or String for an atomic
     * result, or an empty string if the evaluation returned nothing.
     */
    public static Object search(Object xmlList, String xPath, Map xmlParserOptions) {

        Object result = null;
        XdmValue xpathReturnObj = null;
        XmlNodeList xNodeList = null;
        if(xmlList instanceof String){
          boolean allowXXE = getAllowXXE(xmlParserOptions);
          if (!allowXXE) {
            XmlValidator.isWellFormed( (String) xmlList, xmlParserOptions);
          }
          xNodeList = Cast._Xml(xmlList);
        }else if(xmlList instanceof XmlNodeList){
            xNodeList = (XmlNodeList)xmlList;
        }else if( xmlList instanceof Node ) {
            xNodeList = Cast._Xml(xmlList);
        }
        xpathReturnObj = doSearch(xNodeList, xPath, xmlParserOptions);

        if(xpathReturnObj == null){
            return "";
        }

        //an empty result becomes an empty array.
        if(xpathReturnObj instanceof XdmEmptySequence){
            result = new Array();
        }else if(xpathReturnObj.size() > 1){
            XdmSequenceIterator itr = xpathReturnObj.iterator();
            Array nodeArray = new Array();
            XmlNodeList nodeList = null;
            while(itr.hasNext()){
                XdmItem item = itr.next();
                if(item instanceof XdmNode){
                    Node node = getNode((XdmNode) item);
                    if(node != null) {
                        nodeList = new XmlNodeList(getNode((XdmNode) item), xNodeList.isCaseSensitive);
                        ArrayUtil.ArrayAppend(nodeArray, nodeList);

                    }
                }
            }
            result = nodeArray;
        }else{
            XdmItem item = xpathReturnObj.itemAt(0);
            if(item.isAtomicValue()){
                if( item.getUnderlyingValue() instanceof BooleanValue){
                    result= ((BooleanValue)item.getUnderlyingValue()).getBooleanValue();
                }else if( item.getUnderlyingValue() instanceof NumericValue){
                    result= new Double(((NumericValue)item.getUnderlyingValue()).getStringValue());
                }else if ( item.getUnderlyingValue() instanceof StringValue){
                    result = item.getUnderlyingValue().getStringValue();
                }
            }else if (item instanceof XdmNode){
                Array nodeArray = new Array();
                XmlNodeList nList = new XmlNodeList(getNode((XdmNode)item), xNodeList.isCaseSensitive );
                ArrayUtil.ArrayAppend(nodeArray, nList);
                result = nodeArray;

            }else{
                throw new XmlSearchException(xPath);
            }
        }

        return result;
    }

    /**
     * Finds nodes in an XML xmlList using an XPath expression.
     * @param xmlList The XML node list on which to perform the search.
     * @param xPath The xpath string to execute.
     * @param params Map of XPath variables, may be null
     * @return the XdmValue result of the evaluation
     */
    private static XdmValue doSearch(XmlNodeList xmlList, final String xPath, Map params)
        throws XmlSearchException{
        XdmValue value = null;
        try{
            //support for single node only.
            if(xmlList.size() != 1)
                throw new XmlSearchException(xPath);

            XPathCompiler xpath = getProcessor().newXPathCompiler();
            if (params != null)
                ParamUtil.declareVariables(xpath, params);
            StaticContext staticContext = xpath.getUnderlyingStaticContext();
            final Node rootNode = xmlList.getNode(0);

            if( staticContext instanceof  XPathStaticContext){
                ((XPathStaticContext)staticContext).setNamespaceResolver( new NamespaceResolver(){
                    public Iterator<String> iteratePrefixes() {
                        ArrayList<String> prefixes = new ArrayList<String>();

                        String prefix = null;
                        prefixes.add( ((prefix = rootNode.getPrefix()) == null) ? "" : prefix  );
                        return prefixes.iterator();
                    }

                    public String getURIForPrefix(String prefix, boolean useDefault) {
                        try {
                            if(rootNode == null)
                                return null;
                            return rootNode.lookupNamespaceURI(prefix);
                        }
                        catch(NullPointerException ex) {
                            return null;
                        }
                    }
                });
            }

            XPathExecutable executableXpath = xpath.compile(xPath);
            DOMSource domSource = new DOMSource(rootNode);
            net.sf.saxon.s9api.DocumentBuilder dBuilder = getProcessor().newDocumentBuilder();
            XdmNode wrappedNode = dBuilder.wrap(domSource);

            XPathSelector selector = executableXpath.load();
            if (params != null)
                ParamUtil.setXpathParams( selector, params);

            selector.setContextItem(wrappedNode);
            synchronized(getDocument(rootNode)) {
                value = selector.evaluate();
            }
        }catch(Exception ex){
            throw new XmlSearchException(ex.getMessage());
        }

        return value;
    }

    private static Node getDocument(Node node) {
        Node doc = node.getOwnerDocument();
        if(doc != null){
            return doc;
        }else {
            return node;
        }
    }

    private static Node getNode(XdmNode xdmNode){
        Node node = null;

        if( xdmNode.getExternalNode() instanceof  Node){
            node = (Node)xdmNode.getExternalNode();

        }
        return node;
    }

    /**
     * Exception informing that an invalid xpath string
     * was passed to an xml parser for xpath processing.
     */
    public static class XmlSearchException extends ExpressionException {
      public String xpath;

      public XmlSearchException(String xpath) {
        this.xpath = xpath;
      }
    }

    /**
      * Exception thrown when the string argument is assumed to be a XML string and has file path characters in it.
      */
    public static class XmlFilePathException extends ExpressionException {
    }

    /**
    * Resolves stylesheet references through the given base, then the directory of the stylesheet file,
    * then the href itself; an href that cannot be opened is read as content.
    */
    public static class XMLURIResolver implements URIResolver {

        private String basePath;

        public XMLURIResolver(String basePath){
            this.basePath = basePath;
        }

        public Source resolve(String href, String base)
            throws TransformerException {
            InputStream is = null;
            if (base != null && ! base.trim().equals("")){
                is = XmlProcessor.getXMLInputStream(java.net.URI.create(base).resolve(href).toString());
            }else if (basePath != null){
                is = XmlProcessor.getXMLInputStream(basePath + File.separator + href);
            }
            if ( is == null ){
                is = XmlProcessor.getXMLInputStream(href);
                if ( is == null )
                    return new StreamSource(new StringReader( href ));
            }
            return new StreamSource( is);
        }

    }

}
