/*
 * Supports calling component methods over HTTP. GetArgumentCollection builds the argument struct
 * from an argumentCollection parameter, decoded as JSON or WDDX, and then adds URL fields and, on
 * POST, form fields. Unless a system property is set, it rejects collection keys that name a
 * listed scope. printReturnValue writes a method's return value to the response as WDDX, plain
 * text or JSON. The format is chosen from the request, then from method metadata. The nested
 * exceptions carry the offending values for error reporting.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.ServiceFactory;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;
import coldfusion.xml.XmlNodeList;

import jakarta.servlet.ServletRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;

public class FilterUtils {

  /**
   * System property name; when it is true, the scope check on decoded argumentCollection keys is
   * skipped.
   */
  public static final String ARGUMENT_COLLECTION_FLAG = "coldfusion.argumentcollection.allowscopes";
  private static final String DOT_SEPARATOR = ".";
  /**
   * Entries are upper case because each key's first dotted segment is upper-cased before the
   * lookup.
   */
  public static final List<String> disabledScopesForArgumentCollection = new ArrayList<>(Arrays.asList(
       "ARGUMENTCOLLECTION" ,"FILE", "CLIENT", "COOKIE", "CGI", "SERVER", "APPLICATION", "SESSION", "REQUEST", "CFHTTP", "HTTP", "CFFILE", "LOCAL", "THIS", "THISTAG", "THREAD", "CFTHREAD", "VARIABLES")) ;

  public static Map GetArgumentCollection(FusionContext context)
    throws Throwable
  {
    ServletRequest request = context.request;

    // A URL value takes precedence over a form value of the same name.
    String attr = (String)context.pageContext.findAttribute("url.argumentCollection");
    if (attr == null) {
      attr = (String)context.pageContext.findAttribute("form.argumentCollection");
    }

    Struct argumentCollection;
    // A missing or blank parameter yields an empty struct, so the merging below still has a
    // target.
    if (attr == null || attr.trim().length() == 0) {
      argumentCollection = new Struct();
    }
    else {
      attr = attr.trim();

      // A leading '{' after trimming selects JSON, and anything else is parsed as WDDX. A result
      // that is not a Struct fails the cast with ClassCastException.
      if (attr.charAt(0) == '{') {
        argumentCollection = (Struct)JSONUtils.deserializeJSON(attr);
      }
      else {
        argumentCollection = (Struct)WDDXDeserialize(attr);
      }
    }


      // Boolean.getBoolean returns true only when the property's value equals "true", ignoring
      // case.
      boolean flagDisabledScopes = Boolean.getBoolean("coldfusion.argumentcollection.allowscopes");
      if(!flagDisabledScopes) {
          Enumeration keys = argumentCollection.keys();

          while (keys.hasMoreElements()) {
              String key = (keys.nextElement()).toString();

              // Only the text before the first dot is checked. "session.user" becomes "SESSION"
              // and is rejected, while "sessionId" stays whole and passes.
              if(key.contains(DOT_SEPARATOR)){
                  key = key.substring(0, key.indexOf(DOT_SEPARATOR));
              }

              if (disabledScopesForArgumentCollection.contains(key.toUpperCase())) {
                  throw new InvalidArgumentCollectionException(key,disabledScopesForArgumentCollection.toString(),ARGUMENT_COLLECTION_FLAG);
              }
          }
      }

      // URL fields other than the control names method, argumentCollection and returnFormat are
      // copied, overwriting same-named decoded entries.
      UrlScope us = (UrlScope) context.hiddenScope.get("URL");
      if (us != null) {
          Iterator attrs = us.keys();
          while (attrs.hasNext()) {
              String attrName = (String) attrs.next();
              if ((!attrName.equalsIgnoreCase("method")) &&
                      (!attrName.equalsIgnoreCase("argumentCollection")) &&
                      (!attrName.equalsIgnoreCase("returnFormat")) ) {

                  argumentCollection.put(attrName, us.get(attrName));
              }
          }
      }
      // On POST, form fields are merged with fieldNames also excluded.
      if (context.getRequest().getMethod().equalsIgnoreCase("post")) {
          Iterator fields = context.formScope.keys();
          while (fields.hasNext())
          {
              String fieldName = (String)fields.next();
              if (
                      (!fieldName.equalsIgnoreCase("method")) &&
                              (!fieldName.equalsIgnoreCase("argumentCollection")) &&
                              (!fieldName.equalsIgnoreCase("fieldNames")) &&
                              (!fieldName.equalsIgnoreCase("returnFormat")) ) {

                  argumentCollection.put(fieldName, context.formScope.get(fieldName));
              }
          }
          // URL fields are then copied again after the form fields, so a URL value wins over a
          // form field of the same name.
          Object obj = context.hiddenScope.get("URL");
          if ((obj instanceof UrlScope)) {
              UrlScope url = (UrlScope)obj;
              Iterator urlfields = url.keys();
              while (urlfields.hasNext())
              {
                  String fieldName = (String)urlfields.next();
                  if (
                          (!fieldName.equalsIgnoreCase("method")) &&
                                  (!fieldName.equalsIgnoreCase("argumentCollection")) &&
                                  (!fieldName.equalsIgnoreCase("fieldNames")) &&
                                  (!fieldName.equalsIgnoreCase("returnFormat")) ) {

                      argumentCollection.put(fieldName, url.get(fieldName));
                  }
              }
          }
      }
    // A cfcName request attribute is stored as "name", replacing any argument already under that
    // key.
    String cfcName = (String) request.getAttribute("cfcName");
    if (cfcName != null) {
      argumentCollection.put("name", cfcName);
    }
    // The returned struct holds the decoded collection and the merged fields, plus "name" when
    // cfcName is set.
    return argumentCollection;
  }

  public static String WDDXSerialize(Object obj) throws Throwable
  {
    WddxSerializer ws = new WddxSerializer();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ws.serialize(obj, out);
    // The serialized packet's bytes are decoded with the "UTF8" charset alias.
    return out.toString("UTF8");
  }

  public static Object WDDXDeserialize(String str) throws Throwable
  {
    WddxDeserializer deserializer = new WddxDeserializer();
    InputSource source = new InputSource(new StringReader(str));
    return deserializer.deserialize(source);
  }

  /**
   * A null return value writes nothing. Otherwise the output format comes from url.returnFormat,
   * then form.returnFormat, then the method metadata's returnFormat. A missing or "wddx" format
   * means WDDX.
   */
  public static void printReturnValue(Object returnValue, NeoPageContext pageContext, FusionContext context, TemplateProxy tp, String method, Map methodMetadata)
    throws Throwable
  {
    if (returnValue != null) {
      PrintWriter out = context.response.getWriter();

      String returnFormat = (String)pageContext.findAttribute("url.returnFormat");
      if (returnFormat == null) {
        returnFormat = (String)pageContext.findAttribute("form.returnFormat");
      }
      if (returnFormat != null)
      {
          // A format taken from the request is passed through cross-site protection before it is
          // compared or echoed in an exception.
          returnFormat = ServiceFactory.getSecurityService().crossSiteProtectString(returnFormat);
      }
      else {
        returnFormat = methodMetadata != null ? (String)methodMetadata.get("returnFormat") : null;
      }
      returnFormat = returnFormat == null ? null : returnFormat.trim();

      // The null check comes first, so the later equalsIgnoreCase calls never see null. An
      // XmlNodeList is written as text/xml instead of being wrapped in WDDX.
      if ((returnFormat == null) || ((returnFormat != null) && (returnFormat.equalsIgnoreCase("wddx")))) {
        if ((returnValue instanceof XmlNodeList)) {
          pageContext.getResponse().setContentType("text/xml");
          out.print(returnValue.toString());
        } else {
          out.print(WDDXSerialize(returnValue));
        }
      } else if (returnFormat.equalsIgnoreCase("plain")) {
        // Plain output accepts only strings, numbers, booleans, dates and XML node lists, written
        // with print. Any other type throws.
        if (((returnValue instanceof String)) || ((returnValue instanceof Number)) || ((returnValue instanceof Boolean)) || ((returnValue instanceof CFBoolean)) || ((returnValue instanceof Date)) || ((returnValue instanceof XmlNodeList)))
        {
          out.print(returnValue);
        } else {
          throw new InvalidPlainReturnFormatTypeException();
        }
      } else if (returnFormat.equalsIgnoreCase("json")) {
        // queryFormat is read like returnFormat, URL first, and must be column, row or struct in
        // any case. Other values throw.
        String queryFormat = (String)pageContext.findAttribute("url.queryFormat");
        if (queryFormat == null) {
          queryFormat = (String)pageContext.findAttribute("form.queryFormat");
        }

        String serializeQueryByColumns = null;

        if (queryFormat != null) {
          queryFormat = queryFormat.trim();

          if (queryFormat.equalsIgnoreCase("column"))
            serializeQueryByColumns = "column";
          else if (queryFormat.equalsIgnoreCase("row"))
            serializeQueryByColumns = "row";
          else if (queryFormat.equalsIgnoreCase("struct")) {
            serializeQueryByColumns = "struct";
          }
          else {
            throw new InvalidQueryFormatException(queryFormat);
          }
        }

        if (serializeQueryByColumns == null) {
          // Without an explicit queryFormat, the current application's serializeQueryFormat
          // setting is used. If no application scope is found, it falls back to "row".
          ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
          
          serializeQueryByColumns = appScope == null ? "row" : appScope.getApplicationSettings().getSerializeQueryFormat();
        }
        String json = null;
        // If the metadata has secureJSON, that flag is passed to the serializer. Otherwise a value
        // for which isJSON is true is converted directly, and anything else is serialized.
        Object sjObj = methodMetadata != null ? methodMetadata.get("secureJSON") : null;
        if (sjObj != null) {
          boolean isSecureJSON = Cast._boolean(sjObj);
          json = JSONUtils.serializeJSON(returnValue, serializeQueryByColumns, isSecureJSON);
        } else if (JSONUtils.isJSON(returnValue)) {
          json = checkForDouble(returnValue);
        } else {
          json = JSONUtils.serializeJSON(returnValue, serializeQueryByColumns);
        }

        out.print(json);
      } else {
        throw new InvalidReturnFormatException(returnFormat);
      }
    } else {
      return;
    }
  }

  /**
   * A Double is written with Double.toString only when the json.numberasdouble property is "true",
   * ignoring case. Every other value, including a Double without that property, goes through
   * Cast._String.
   */
  private static String checkForDouble(Object returnValue) {
    boolean isNumber = returnValue instanceof Double;
    if(isNumber && System.getProperty("json.numberasdouble", "false").equalsIgnoreCase("true")) {
      return returnValue.toString();
    }
    return Cast._String(returnValue);
  }

  public static class InvalidReturnFormatException extends NeoException {
    public String returnFormat;

    public InvalidReturnFormatException(String returnFormat) {
      // The format is stored HTML-encoded.
      this.returnFormat = CFPage.EncodeForHTML(returnFormat);
    }
  }

  public static class InvalidPlainReturnFormatTypeException extends NeoException
  {
  }

  public static class InvalidQueryFormatException extends NeoException {
    public String queryFormat;

    public InvalidQueryFormatException(String queryFormat) {
      // The rejected queryFormat is stored HTML-encoded.
      this.queryFormat = CFPage.EncodeForHTML(queryFormat);
    }
  }

  public static class InvalidArgumentCollectionException extends NeoException{
    public String disabledScope;
    public String allScopes;
    public String jvmFlag;

    /**
     * Holds the rejected key segment, the text of the disabled-scope list and the name of the
     * property that turns the check off.
     */
    public InvalidArgumentCollectionException(String disabledScope, String allScopes, String jvmFlag){
      this.disabledScope = disabledScope;
      this.allScopes = allScopes;
      this.jvmFlag = jvmFlag;
    }
  }
}
