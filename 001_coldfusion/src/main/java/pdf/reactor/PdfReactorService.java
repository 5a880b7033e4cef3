/*
 * Converts HTML to PDF for a pooled conversion service by driving the PDFreactor library. convert
 * parses an XML settings string into PDF, header and footer maps, turns them into a fresh
 * Configuration, then runs the library under a timer. That Configuration is made mostly of
 * generated CSS user style sheets, plus language, conformance, license and debug options. The
 * bytes go to a caller-named destination file, or to a temporary file that is streamed back on the
 * HTTP response. start must run first, since it creates the library instance that convertToFile
 * uses; stop removes this service from the PDFREACTOR pool and drops that instance, and the
 * timeout task also calls stop. Status codes and counters live in fields that the pool side reads
 * through the interface getters.
 */
package pdf.reactor;

import coldfusion.pdf.service.ConversionService;
import coldfusion.pdf.service.ConversionSettings;
import coldfusion.pdf.service.PDFConversionException;
import coldfusion.pdf.service.PDFGService;
import coldfusion.pdf.service.PDFLogger;
import coldfusion.pdf.service.PdfReactorConverter;

import com.realobjects.pdfreactor.Configuration;
import com.realobjects.pdfreactor.Log;
import com.realobjects.pdfreactor.PDFreactor;
import com.realobjects.pdfreactor.Record;
import com.realobjects.pdfreactor.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pool.ServicePool;

/**
 * Implements the pool's service interface; several interface methods return fixed values or reuse
 * fields, so getPort reports the conversion count and getPendingCount the stored request count.
 */
public class PdfReactorService  implements PDFGService {

    // defaults
    private final String defaultPageSize = "LETTER";
    private final String defaultOrientation = "portrait";
    private final String defaultLanguage = "en-US";
    /**
     * Fallbacks for custom page sizes: the inch pair is 8.5 by 11 and the centimetre pair is the
     * same sheet in cm (8.5 × 2.54 = 21.59, 11 × 2.54 = 27.94); computePageSize uses the inch pair
     * only when the unit is in.
     */
    private final String defaultWidthInches = "8.5";
    private final String defaultWidthCm = "21.59";
    private final String defaultHeightInches = "11";
    private final String defaultHeightCm= "27.94";
    private final String defaultUnit = "in";
    private final String defaultAlign = "center";
    /**
     * Fallbacks for header and footer margins when a value is null; they are written without a
     * unit, unlike the page margins, which get the unit appended.
     */
    private final String defaultMarginLeft =  "1.0",
            defaultMarginRight = "1.0",
            defaultMarginTop =  "0.5",
            defaultMarginBottom =  "0.5";
    /**
     * Alpha value written when no opacity is given.
     */
    private final String defaultOpacity =  "1";
    /**
     * Used for any number format other than the three upper-case names that counterCss recognises.
     */
    private final String defaultNumberFormat = "Numeric";

    /**
     * Created by start and set to null by stop; convertToFile dereferences it, so start must
     * precede any conversion.
     */
    private PDFreactor reactor;
    private ConversionSettings context ;
    /**
     * Rebuilt at the top of each convert call and filled by the apply methods; convertToFile hands
     * it to the library, so the apply steps must finish before conversion.
     */
    Configuration configuration;
    /**
     * Incremented once per convertToFile attempt, reported through getPort and zeroed by release.
     */
    private int conversionCount;
    private PdfReactorConverter serviceHandle;
    /**
     * Holds whatever setRequestCount last stored; getPendingCount returns it.
     */
    private int state;
    private int status;
    /**
     * Guards the timeout task against timer.cancel, so the task's check-and-stop and the
     * cancellation do not interleave.
     */
    private Object timeoutLock;
    /**
     * Read once from the coldfusion.xml.allowxxe system property; when it is false, parseSettings
     * hardens the XML parser.
     */
    private boolean allowXxe = false;

    public PdfReactorService(final ConversionSettings settings) {

        this.context = settings;
        // Initial status is 3; setSessionId, start, convertToFile and failure paths later
        // overwrite it with 2, 1, 5, 6 or -3.
        this.status = 3;
        allowXxe = Boolean.getBoolean("coldfusion.xml.allowxxe");
        this.timeoutLock = new Object();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(final int status) {
        this.status=status;
    }

    @Override
    public synchronized void setSessionId(String id) {
            // The id argument is not used; the call sets status 2 and replaces the converter
            // handle with one built from the idle timeout.
            status=2;
            serviceHandle = new PdfReactorConverter(this,context.getIdleServiceTimeout(),"PDFREACTOR");
    }


    @Override
    public Process getProcess() {
        // Reports no process; isReady and getPid below likewise return the fixed values false and
        // 0.
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public int getPid() {
        return 0;
    }

    @Override
    public int getPendingCount() {
        return state;
    }

    @Override
    public void setRequestCount(int i) {
        this.state=i;
    }

    @Override
    public void setLogFile(String file) {
    }

    @Override
    public String getLogFile() {
        return null;
    }

    @Override
    public boolean convert(String sourceURLorData, HttpServletResponse httpResponse, ConversionService con, long time) throws PDFConversionException {
        // Returns true or throws: each failure path below raises an exception, so false is never
        // returned.
        boolean response = false;
        File tempFile = null;
        InputStream in = null;
        FileOutputStream out = null;
        // A fresh Configuration per call, so options from the previous request do not carry over;
        // the apply methods below add to this instance.
        this.configuration = new Configuration();
        HashMap<String, HashMap<String, String>> pdfrSettingsData = parseSettings(sourceURLorData);
        PDFLogger.log(Level.INFO,"Conversion Request Data received and parsed.");
        HashMap<String, String> pdfSettings = pdfrSettingsData.get("pdfSettings");

        // parseSettings always sets isDestFile to Yes or No. With no destination, a temporary file
        // stands in so convertToFile has one path to write to, and the PDF is streamed back
        // afterwards.
        if (pdfSettings.get("isDestFile").equals("No")) {
            try {
                tempFile = File.createTempFile("pdfr", ".pdf");
                pdfSettings.put("DestFile", tempFile.getAbsolutePath());
            } catch (IOException ex) {
                String message = tempFile != null ? "Failed to create temporary pdf file at " + tempFile.getAbsolutePath() + ". Make sure service manager has enough permission to create temporary or enough disk space is available. " : "Failed to create temporary pdf file. Make sure service manager has enough permission to create temporary file or enough disk space is available. ";
                PDFLogger.log(Level.SEVERE,ex.getMessage());
                // Status -3 marks the failure before the 500 exception leaves the method.
                setStatus(-3);
                throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message, ex.getStackTrace());
            }
        }
        // Settings must be applied before the debug settings, and both before convertToFile, which
        // reads the configuration field.
        applySettings(pdfrSettingsData);
        applyDebugSettings();
        PDFLogger.log(Level.INFO,"Conversion Settings configured.");
        try {
            convertToFile(pdfSettings.get("DestFile"), time);
            PDFLogger.log(Level.INFO,"Conversion successful.");
            response = true; // conversion successful

            // Only the temporary-file case sends bytes on the HTTP response; with a
            // caller-supplied DestFile the response is left untouched.
            if (pdfSettings.get("isDestFile").equalsIgnoreCase("No")) {
                uploadFile(httpResponse, tempFile);
                PDFLogger.log(Level.INFO,"Uploaded the generated PDF successfully.");
            }
        } finally {
            // Runs whether conversion or upload failed, so the temporary file does not outlive the
            // call; a caller's DestFile is not deleted, because tempFile stays null then.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
        return response;
    }

    @Override
    public PdfReactorConverter getConverter() {
        // Null until start or setSessionId has run.
        return serviceHandle;
    }

    @Override
    public ConversionSettings getSettings() {
        return context;
    }

    @Override
    public void start() throws PDFConversionException {
        // Must run before convert; status becomes 1 once the library instance and the converter
        // handle exist.
        reactor = new PDFreactor();
        serviceHandle = new PdfReactorConverter(this, context.getIdleServiceTimeout(), "PDFREACTOR");
        this.status = 1;

    }


    @Override
    public void stop() {
        try {
            // Pool removal comes before dropping the reactor; if removal throws, the reactor
            // reference is kept and only log lines are written.
            ServicePool.getPool("PDFREACTOR").removeService(this);
            reactor = null;
        }
        catch (PDFConversionException ex) {
            PDFLogger.log(Level.SEVERE, "Unable to shutdown the service");
            PDFLogger.log(Level.SEVERE, ex.getDetails());
        }
    }


    @Override
    public int getPort() {
        // Returns the number of conversion attempts since the last release, not a network port.
        return conversionCount;
    }

    @Override
    public void release() {
        this.conversionCount=0;
    }

    /**
     * Parses the settings XML into a map with exactly three entries: pdfSettings, headerSettings
     * and footerSettings. Each Setting element contributes its first attribute value as key and
     * its second as value, in the attribute map's index order. A setting with an empty value is
     * dropped, and a repeated key keeps the last value. For example, a Setting whose values are
     * Header_Align and left ends up as headerSettings{Header_Align=left}.
     */
    public HashMap<String, HashMap<String, String>> parseSettings(String cfSettings) throws PDFConversionException {
        Document root;
        HashMap<String, String> pdfMap = new HashMap<>();
        HashMap<String, String> headerMap = new HashMap<>();
        HashMap<String, String> footerMap = new HashMap<>();
        HashMap<String, HashMap<String,String>> dataMap = new HashMap<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Unless the system property allows it, a DOCTYPE declaration makes parsing fail,
            // XInclude is off and entity references are not expanded.
            if (!allowXxe) {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",
                        true);
                factory.setXIncludeAware(false);
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            root = builder
                    .parse(new InputSource(new StringReader(cfSettings)));
            NodeList settings = root.getElementsByTagName("Setting");
            for(int i=0;i<settings.getLength();i++) {

                Node child = settings.item(i);
                NamedNodeMap nAtt = child.getAttributes();
                List<String> keyValue = new ArrayList<>();

                for(int j=0;j<nAtt.getLength();j++){
                    Node att = nAtt.item(j);
                    keyValue.add(((Attr) att).getValue());
                }

                // A Setting with fewer than two attributes makes get(1) throw, which the catch
                // below reports as a 500 conversion error.
                if(!keyValue.get(1).isEmpty() && keyValue.get(1) != null) {
                    // The prefix check is case-sensitive: a key starting with header in lower case
                    // goes to pdfSettings.
                    if (keyValue.get(0).startsWith("Header"))
                    {
                        headerMap.put(keyValue.get(0),keyValue.get(1));
                    }
                    else if(keyValue.get(0).startsWith("Footer"))
                    {
                        footerMap.put(keyValue.get(0),keyValue.get(1));
                    }
                    else
                    {
                        pdfMap.put(keyValue.get(0),keyValue.get(1));
                    }
                }
            }
            // isDestFile records whether the caller named an output file; convert relies on this
            // key being present.
            if(pdfMap.containsKey("DestFile"))
            {
                pdfMap.put("isDestFile","Yes");
            }
            else
                pdfMap.put("isDestFile","No");

            dataMap.put("pdfSettings", pdfMap);
            dataMap.put("headerSettings", headerMap);
            dataMap.put("footerSettings", footerMap);
        }
        catch (Exception ex) {
            PDFLogger.log(Level.SEVERE, ex.getLocalizedMessage());
            throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getLocalizedMessage(), ex.getStackTrace());
        }
        return dataMap;
    }

    /**
     * Streams the finished PDF file into the servlet response body; the caller deletes the file
     * afterwards.
     */
    private void uploadFile(HttpServletResponse response, File file) throws PDFConversionException {
        // The generated file is always sent as a PDF

        response.setContentType("application/pdf");
        InputStream inStream = null;
        ServletOutputStream outStream = null;

        // The content type is set before the stream is obtained and written, since servlet headers
        // must be set before the body is committed.
        try {

            // Get the output stream from response
            outStream = response.getOutputStream();

            // Copy the file content to output stream
            inStream = new FileInputStream(file);

            // 5120-byte copy buffer
            byte[] bbuf = new byte[5120];
            int length;

            // Copy till no more bytes to read
            while ((length = inStream.read(bbuf)) != -1) {
                // Writes only the bytes read in this round; the last read is usually shorter than
                // the buffer.
                outStream.write(bbuf, 0, length);
            }
        } catch (IOException ex) {
            PDFLogger.log(Level.SEVERE, "Error while uploading the PDF, " +ex.getMessage());
            throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error while uploading the PDF, " + ex.getMessage(), ex.getStackTrace());
        } finally {
            // Both streams are closed here, and a close failure is reported the same way as a copy
            // failure.
            try {
                // Close the file streams
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException ex) {
                PDFLogger.log(Level.SEVERE, "Error while uploading the PDF, " +ex.getMessage());
                throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error while uploading the PDF, " + ex.getMessage(), ex.getStackTrace());
            }
        }

    }

    /**
     * Picks a key from LicenseKeyProvider by tier: Enterprise, Developer and Evaluation all use
     * the Enterprise key, and Standard or any other name uses the Standard key.
     */
    private void applyLicense(String licenseType) throws PDFConversionException {
        String license = null;

        switch (licenseType) {

            case "Enterprise":
            case "Developer":
            case "Evaluation":
                license = LicenseKeyProvider.getLicenseKey("Enterprise");
                break;
            case "Standard":
            default:
                // default to standard
                license = LicenseKeyProvider.getLicenseKey("Standard");
                break;
        }
        this.configuration.setLicenseKey(license);

    }

    /**
     * Unit suffix for page sizes and page margins; it is in when the settings carry no unit key.
     */
    private String getUnit(HashMap<String, String> pdfSettings){

        return pdfSettings.getOrDefault("unit", defaultUnit);
    }

    /**
     * Maps the eight PDF/A names, matched case-sensitively, to library conformance levels; any
     * other value leaves conformance unchanged.
     */
    private void applyConformance(HashMap<String, String> pdfSettings) {
        String conformanceTypeFlag = null;
        if(pdfSettings.containsKey("Conformance"))
        conformanceTypeFlag = pdfSettings.get("Conformance");

        switch (conformanceTypeFlag) {
            case "PDFA1a":
                this.configuration.setConformance(Configuration.Conformance.PDFA1A);
                break;
            case "PDFA1b":
                this.configuration.setConformance(Configuration.Conformance.PDFA1B);
                break;
            case "PDFA2a":
                this.configuration.setConformance(Configuration.Conformance.PDFA2A);
                break;
            case "PDFA2b":
                this.configuration.setConformance(Configuration.Conformance.PDFA2B);
                break;
            case "PDFA2u":
                this.configuration.setConformance(Configuration.Conformance.PDFA2U);
                break;
            case "PDFA3a":
                this.configuration.setConformance(Configuration.Conformance.PDFA3A);
                break;
            case "PDFA3b":
                this.configuration.setConformance(Configuration.Conformance.PDFA3B);
                break;
            case "PDFA3u":
                this.configuration.setConformance(Configuration.Conformance.PDFA3U);
                break;
        }
    }

    /**
     * Returns width and height as CSS lengths with the unit appended. A missing dimension falls
     * back to the Letter figures: with unit in (any case) the inch pair with suffix in, otherwise
     * the centimetre figures with the given unit. For example, PageWidth 20 with unit cm and no
     * PageHeight gives 20cm and 27.94cm.
     */
    private String[] computePageSize(HashMap<String, String> pdfSettings){

        String unit = getUnit(pdfSettings);
        boolean unitInches = unit.equalsIgnoreCase("in");
        String width = pdfSettings.get("PageWidth");
        String height = pdfSettings.get("PageHeight");
        String defaultHt = unitInches ? defaultHeightInches +defaultUnit : defaultHeightCm +unit;
        String defaultWt = unitInches ? defaultWidthInches +defaultUnit: defaultWidthCm +unit;
        width = width == null ? defaultWt : width + unit;
        height = height == null ? defaultHt : height + unit;

        return new String[] {width, height};
    }

    private void applyPageSize(HashMap<String, String> pdfSettings){

        String orientation = pdfSettings.getOrDefault("Orientation", defaultOrientation);
        String sizeString = pdfSettings.get("PageType");
        String sizeCss;

        if(sizeString == null) {
            sizeCss = "@page {"+" size: "+defaultPageSize+" "+orientation +" }";
        }else if(!sizeString.equalsIgnoreCase("custom")){
             sizeCss = "@page {"+" size: "+sizeString+" "+orientation +" }";
        } else {
            String[] pageSize = computePageSize(pdfSettings);
            sizeCss = "@page {"+" size: "+pageSize[0] +" "+pageSize[1]+" "+orientation +" }";
        }

        this.configuration.getUserStyleSheets().add(new Configuration.Resource().setContent(sizeCss));
    }

    private void applyMarginLeft(HashMap<String, String> pdfSettings) {
        String unit = getUnit(pdfSettings);
        String m_left = "@page {\nmargin-left: " + pdfSettings.get("MarginLeft") + unit +";\n}";
        this.configuration.getUserStyleSheets().add(new Configuration.Resource().setContent(m_left));
    }

    private void applyMarginRight(HashMap<String, String> pdfSettings) {
        String unit = getUnit(pdfSettings);
        String m_right = "@page {\nmargin-right: " + pdfSettings.get("MarginRight") + unit +";\n}";
        this.configuration.getUserStyleSheets().add(new Configuration.Resource().setContent(m_right));
    }

    private void applyMarginTop(HashMap<String, String> pdfSettings) {
        String unit = getUnit(pdfSettings);
        String m_top = "@page {\nmargin-top: " + pdfSettings.get("MarginTop") + unit +";\n}";
        this.configuration.getUserStyleSheets().add(new Configuration.Resource().setContent(m_top));
    }

    private void applyMarginBottom(HashMap<String, String> pdfSettings) {
        String unit = getUnit(pdfSettings);
        String m_bottom = "@page {\nmargin-bottom: " + pdfSettings.get("MarginBottom") + unit +";\n}";
        this.configuration.getUserStyleSheets().add(new Configuration.Resource().setContent(m_bottom));
    }

    /**
     * Only called when Language is present in the map; that value becomes the document's default
     * language.
     */
    private void applyLanguage(HashMap<String, String> pdfSettings) {
        if (!pdfSettings.get("Language").isEmpty()) {
            this.configuration.setDocumentDefaultLanguage(pdfSettings.get("Language"));
        } else {
            this.configuration.setDocumentDefaultLanguage(defaultLanguage);
        }
    }

    /**
     * Sets HTML5 as the document type and passes SourceURL as the document, with BaseURL for
     * resolving relative references; BaseURL is null when that setting was absent or empty.
     */
    private void applyDocumentSource(HashMap<String, String> pdfSettings) {
        this.configuration.setDocumentType(Configuration.Doctype.HTML5);
        this.configuration.setDocument(pdfSettings.get("SourceURL"));
        this.configuration.setBaseUrl(pdfSettings.get("BaseURL"));
    }

    /**
     * Lower-cases the header or footer alignment, e.g. Right gives text-align: right;, and null
     * gives center.
     */
    private String textAlignCss(String alignVal){
        String align = null;
        if(alignVal!= null) {
            align = "text-align: " + alignVal.toLowerCase() + ";\n";
        } else {
            align = "text-align: " + defaultAlign + ";\n";
        }
        return align;
    }

    /**
     * Scales the value by a tenth into the alpha of black text: 7 gives color: rgba(0, 0, 0,
     * 0.7);.
     */
    private String opacityCss(String opacityVal){

        String opacity = null;
        Double opacityCal = Double.parseDouble(opacityVal)/10;
        if(opacityVal!= null) {
            opacity = "color: rgba(0, 0, 0, " + Double.toString(opacityCal)+ ");\n";
        } else {
            opacity = "color: rgba(0, 0, 0, " + defaultOpacity + ");\n";
        }
        return opacity;
    }

    /**
     * The header and footer margin helpers copy the value verbatim with no unit appended; null
     * falls back to the page margin defaults.
     */
    private String marginTopCss(String marginTop) {
        String headerM_top = null;
        if(marginTop!= null) {
            headerM_top = "margin-top:" + marginTop + ";\n";
        } else {
            headerM_top = "margin-top:" + defaultMarginTop + ";\n";
        }
        return headerM_top;
    }

    private String marginRightCss(String marginRight) {
        String headerM_right = null;
        if(marginRight!= null) {
            headerM_right = "margin-right:" + marginRight + ";\n";
        } else {
            headerM_right = "margin-right:" + defaultMarginRight + ";\n";
        }
        return headerM_right;
    }

    private String marginLeftCss(String marginLeft) {
        String headerM_left = null;
        if(marginLeft!= null) {
            headerM_left = "margin-left:" + marginLeft + ";\n";
        } else {
            headerM_left = "margin-left:" + defaultMarginLeft + ";\n";
        }
        return headerM_left;
    }

    private String marginBottomCss(String marginBottom) {
        String headerM_bottom = null;
        if(marginBottom!= null) {
            headerM_bottom = "margin-bottom:" + marginBottom + ";\n";
        } else {
            headerM_bottom = "margin-bottom:" + defaultMarginBottom + ";\n";
        }
        return headerM_bottom;
    }

    /**
     * Splits on whitespace and replaces each token that exactly equals a counter name with an
     * empty span that the counter CSS fills. Page-number names map to counter<type>Page and
     * total-count names to counter<type>Pages. For example, Page _PAGENUMBER of _TOTALPAGECOUNT
     * with type Footer gives spans of class counterFooterPage and counterFooterPages. The span
     * quotes are backslash-escaped because the result sits inside a quoted CSS string.
     */
    private String replaceCounters(String s, String type){

        // Building list of counters (pageNumber, currentPageNumber)
        List<String> allPageNumberVars = new ArrayList<>(Arrays.asList("_PAGENUMBER", "_CURRENTPAGENUMBER", "CFHTMLTOPDF.currentPageNumber"));
        List<String> allPagesVars = new ArrayList<>(Arrays.asList("_LASTPAGENUMBER", "_TOTALPAGECOUNT", "CFHTMLTOPDF.totalPageCount"));

        for (String token : s.split("\\s+")) {

            if (allPageNumberVars.contains(token)) {
                // String.replace swaps every occurrence, so a repeated token is fully handled at
                // its first match; the class name must match the selectors that counterCss builds.
                s = s.replace(token, "<span class=\\\""+"counter"+type+"Page"+"\\\"></span>");
            }
            else if(allPagesVars.contains(token))
            {
                s = s.replace(token, "<span class=\\\""+"counter"+type+"Pages"+"\\\"></span>");
            }
        }

        return s;
    }

    /**
     * Prepares decoded header or footer text for a single-quoted CSS string: line breaks become
     * numeric character references, each backslash-quote pair gains two more backslashes, and
     * single quotes get a backslash, so it's becomes it\'s.
     */
    private String escapeContent(String val) {
        // escape line breaks, escaped double quotes and single quotes
       String pattern1 = "\n";
       String pattern2 = "\r";
       String pattern3 = "\\\"";
       String replacePattern1 = "&#10;";
       String replacePattern2 = "&#13;";
       String replacePattern3 = "\\\\\\\"";
       val =  val.replaceAll(pattern1, replacePattern1);
       val =  val.replaceAll(pattern2, replacePattern2);
       return val.replace(pattern3, replacePattern3).replace("'", "\\'");
    }

    /**
     * Header_Content arrives Base64-encoded; it is decoded as UTF-8, escaped, and given counter
     * spans inside a pageHeader div. Null content yields an empty div, and invalid Base64 makes
     * the decoder throw IllegalArgumentException.
     */
    private String buildHeaderHtml(String val){

        byte[] decodedBytes=null;
        String inputVal = null;
        if(val !=null)
        {
            decodedBytes = Base64.getDecoder().decode(val);
            inputVal = new String(decodedBytes, StandardCharsets.UTF_8);
        }
        String content="<div class=\\\"" + "pageHeader" + "\\\">";

        if (inputVal != null) {
            // escaped input
            String headercontent = escapeContent(inputVal);
            headercontent = replaceCounters(headercontent, "Header");
            content += headercontent + "";
        }
        content += "</div>";

        return content;
    }

    /**
     * Works like the header builder, but with the pageFooter class and Footer counter spans.
     */
    private String buildFooterHtml(String val){
        byte[] decodedBytes=null;
        String inputVal = null;
        if(val !=null)
        {
            decodedBytes = Base64.getDecoder().decode(val);
            inputVal = new String(decodedBytes, StandardCharsets.UTF_8);
        }
        String content="<div class=\\\"" + "pageFooter" + "\\\">";
        // escaped input
        if (inputVal != null) {
            String footerContent = escapeContent(inputVal);
            footerContent = replaceCounters(footerContent, "Footer");
            content += footerContent + "";
        }
        content += "</div>";

        return content;
    }


    /**
     * Builds ::before rules that print the page and pages counters inside spans of the given type.
     * Only the exact names UPPERCASEROMAN, LOWERCASEROMAN and NUMERIC are recognised. For example,
     * UPPERCASEROMAN with Header gives .pageHeader .counterHeaderPage::before { content:
     * counter(page, upper-roman); }. A null format returns null.
     */
    private String counterCss(String format, String type){
        String counterCss = null;

        if(format != null) {
            String numberFormat = null;
            if (format.equals("UPPERCASEROMAN")) {
                numberFormat = "upper-roman";
            } else if (format.equals("LOWERCASEROMAN")) {
                numberFormat = "lower-roman";
            } else if (format.equals("NUMERIC")) {
                numberFormat = "numeric";
            } else {
                numberFormat = defaultNumberFormat;
            }
            counterCss = ".page"+type+" .counter"+type+"Page::before {\n" +
                    "content: counter(page, " + numberFormat + ");\n" +
                    "}\n" +
                    ".page"+type+" .counter"+type+"Pages::before {\n" +
                    "content: counter(pages, " + numberFormat + ");\n" +
                    "}\n";
        }
        return counterCss;
    }


    private void applyHeaderSettings(HashMap<String, String> headerSettings) {
        String headerVal = buildHeaderHtml(headerSettings.get("Header_Content"));

        StringBuilder htmlHeader = new StringBuilder(".pageHeader {");

        // Each recognised key adds one declaration; other header keys, including Header_Content
        // and Header_NumberFormat, are handled outside this loop, and headers have no
        // bottom-margin key.
        for (Map.Entry<String, String> entry : headerSettings.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("Header_Align")) {
                htmlHeader.append(textAlignCss(headerSettings.get("Header_Align")));
            } else if (entry.getKey().equalsIgnoreCase("Header_LeftMargin")) {
                htmlHeader.append(marginLeftCss(headerSettings.get("Header_LeftMargin")));
            } else if (entry.getKey().equalsIgnoreCase("Header_RightMargin")) {
                htmlHeader.append(marginRightCss(headerSettings.get("Header_RightMargin")));
            }else if (entry.getKey().equalsIgnoreCase("Header_TopMargin")) {
                htmlHeader.append(marginTopCss(headerSettings.get("Header_TopMargin")));
            }else if (entry.getKey().equalsIgnoreCase("Header_Opacity")) {
                htmlHeader.append(opacityCss(headerSettings.get("Header_Opacity")));
            }
        }
        htmlHeader.append("}");
        // Counter rules are added only when a number format was given; parseSettings never stores
        // an empty value, so the format here is non-null.
        if(headerSettings.containsKey("Header_NumberFormat")){
            String headerStr = counterCss(headerSettings.get("Header_NumberFormat"),"Header");
            htmlHeader.append(headerStr);
        }
        htmlHeader.append("@page").append(" {").append("@top-center {").append("content: xhtml(").append("'").append(headerVal).append("'").append(");").
                append("}").append("}");

        this.configuration.getUserStyleSheets().add(new Configuration.Resource().setContent(htmlHeader.toString()));
    }

    /**
     * Mirrors the header method for the bottom-center margin box; footers take a bottom margin
     * instead of a top margin.
     */
    private void applyFooterSettings(HashMap<String, String> footerSettings) {

        String footerVal = buildFooterHtml(footerSettings.get("Footer_Content"));

        StringBuilder htmlFooter = new StringBuilder(".pageFooter {\n");
        for (Map.Entry<String, String> entry : footerSettings.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("Footer_Align")) {
                htmlFooter.append(textAlignCss(footerSettings.get("Footer_Align")));
            } else if (entry.getKey().equalsIgnoreCase("Footer_LeftMargin")) {
                htmlFooter.append(marginLeftCss(footerSettings.get("Footer_LeftMargin")));
            } else if (entry.getKey().equalsIgnoreCase("Footer_RightMargin")) {
                htmlFooter.append(marginRightCss(footerSettings.get("Footer_RightMargin")));
            }else if (entry.getKey().equalsIgnoreCase("Footer_BottomMargin")) {
                htmlFooter.append(marginBottomCss(footerSettings.get("Footer_BottomMargin")));
            }else if (entry.getKey().equalsIgnoreCase("Footer_Opacity")) {
                htmlFooter.append(opacityCss(footerSettings.get("Footer_Opacity")));
            }
        }
        htmlFooter.append("}\n");

       if(footerSettings.containsKey("Footer_NumberFormat")){
            String footerStr = counterCss(footerSettings.get("Footer_NumberFormat"),"Footer");
           htmlFooter.append(footerStr);
        }
        htmlFooter.append("@page").append(" {").append("@bottom-center {").append("content: xhtml(").append("'").append(footerVal).append("'").append(");").
                append("}").append("}");

        this.configuration.getUserStyleSheets().add(new Configuration.Resource().setContent(htmlFooter.toString()));

    }

    /**
     * Dispatches each present key to its helper, which reads its own value from the map; keys such
     * as PageType, unit, CfLicense or DestFile are used elsewhere or not at all. The page size
     * rule is added last, unconditionally.
     */
    private void applyPdfSettings(HashMap<String, String> pdfSettings) {

        for (Map.Entry<String, String> entry : pdfSettings.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("SourceURL")) {
                applyDocumentSource(pdfSettings);
            } else if (entry.getKey().equalsIgnoreCase("Language")) {
                applyLanguage(pdfSettings);
            } else if (entry.getKey().equalsIgnoreCase("MarginBottom")) {
                applyMarginBottom(pdfSettings);
            } else if (entry.getKey().equalsIgnoreCase("MarginTop")) {
                applyMarginTop(pdfSettings);
            } else if (entry.getKey().equalsIgnoreCase("MarginRight")) {
                applyMarginRight(pdfSettings);
            } else if (entry.getKey().equalsIgnoreCase("MarginLeft")) {
                applyMarginLeft(pdfSettings);
            } else if (entry.getKey().equalsIgnoreCase("Conformance")) {
                applyConformance(pdfSettings);
            }
        }
        applyPageSize(pdfSettings);
    }

    /**
     * Applied to every conversion: all CSS properties and support queries are treated as
     * supported, tagged output is requested, and both screen and print media rules apply.
     */
    private void applyCommonSettings(){

        this.configuration.setCssSettings(new Configuration.CssSettings()
                .setValidationMode(Configuration.CssPropertySupport.ALL)
                .setSupportQueryMode(Configuration.CssPropertySupport.ALL)
                );
        this.configuration.setAddTags(true);
        this.configuration.setMediaTypes(new String[]{"screen", "print"});
    }
    /**
     * Puts all user stylesheets and options into the shared configuration before conversion. The
     * header and footer are added only when their Header or Footer flag equals true, in any case.
     */
    private void applySettings(HashMap<String, HashMap<String, String>> dataMap) {

        HashMap<String, String> pdfSettings = dataMap.get("pdfSettings");
        HashMap<String, String> headerSettings= dataMap.get("headerSettings");
        HashMap<String, String> footerSettings= dataMap.get("footerSettings");

        applyPdfSettings(pdfSettings);
        if(headerSettings != null && "true".equalsIgnoreCase(headerSettings.get("Header"))) {
            applyHeaderSettings(headerSettings);
        }
        if(footerSettings != null && "true".equalsIgnoreCase(footerSettings.get("Footer"))) {
            applyFooterSettings(footerSettings);
        }
        applyCommonSettings();
        try {
            applyLicense(pdfSettings.get("CfLicense"));
        }
        catch (PDFConversionException ex) {
            PDFLogger.log(Level.SEVERE, ex.getMessage());
            PDFLogger.log(Level.SEVERE, ex.getDetails());
        }

    }

    /**
     * Copies the library's log records to PDFLogger in three groups; the CSS and JavaScript groups
     * are skipped when the library returns null for them.
     */
    private void logResult(Result result){

        Log log = result.getLog();
        Record[] record = log.getRecords();
        PDFLogger.log(Level.INFO, "PDF Conversion Logs - ");
        PDFLogger.log(Level.INFO, "Main Logs - ");

        for(Record r:record){
            PDFLogger.log(Level.INFO,r.getMessage());
        }

        PDFLogger.log(Level.INFO, "CSS Logs - ");
        Record[] recordCss = log.getRecordsCss();

        if(recordCss!=null) {
            for (Record r : recordCss) {
                PDFLogger.log(Level.INFO, r.getMessage());
            }
        }

        PDFLogger.log(Level.INFO, "JavaScript Logs - ");
        Record[] recordJavaScript = log.getRecordsJavaScript();

        if(recordJavaScript!=null) {
            for (Record r : recordJavaScript) {
                PDFLogger.log(Level.INFO, r.getMessage());
            }
        }
    }

    /**
     * Synchronized, so one service runs one conversion at a time. A timer task fires after timeout
     * milliseconds; if the conversion has not been marked complete, it flags a timeout and calls
     * stop, which removes this service from the pool. The flag is checked once convert returns,
     * turning a late result into an error instead of a file. Status moves to 5 before conversion
     * and to 6 after the write.
     */
    private synchronized void convertToFile(String destFile, long timeout) throws PDFConversionException {

        OutputStream out = null;
        byte[] result = null;
        Result result1 = null;
        Timer timer = new Timer();
        // Created with two false arguments; the task and this method share it through the
        // completed and timed-out flags.
        TimeoutFlag timeoutFlag = new TimeoutFlag(false, false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Holding timeoutLock keeps the completed check and the stop call from
                // interleaving with the cancel calls below.
                synchronized (timeoutLock) {
                    if (!timeoutFlag.isCompleted()) {
                        timeoutFlag.setTimedOut(true);
                        stop();
                        PDFLogger.log(Level.SEVERE, "Conversion Timeout exceeded. Shutting down the service");
                    }
                }
            }
        };

        try {
            setStatus(5);
            this.conversionCount++;
            // Timer.schedule rejects a negative delay with IllegalArgumentException, which the
            // generic catch turns into a 500 error.
            timer.schedule(timerTask, timeout);
            result1 = reactor.convert(configuration);
            result = result1.getDocument();

            // Completion is marked before the cancel, so a task that takes the lock after this
            // point sees the flag and does nothing.
            timeoutFlag.setCompleted(true);
            synchronized (this.timeoutLock) {
                timer.cancel();
            }

            // The task may have run while the library was still working; the produced document is
            // then discarded.
            if(timeoutFlag.isTimedOut()){
                throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Conversion Timeout exceeded");
            }

            logResult(result1);

            // Try-with-resources closes the stream even if the write fails.
            try (OutputStream out1 = new FileOutputStream(destFile)) {
                out1.write(result);
                setStatus(6);
            } catch (IOException ex) {
                PDFLogger.log(Level.SEVERE, ex.getMessage());
                setStatus(-3);
                throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error while writing converted PDF to File.", ex.getStackTrace());
            }
        }
        catch (PDFConversionException ex) {
            PDFLogger.log(Level.SEVERE, ex.getErrorMessage());
            throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getErrorMessage(), ex.getStackTrace());
        }
        catch (Exception ex) {
            PDFLogger.log(Level.SEVERE, ex.getMessage());
            throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage(), ex.getStackTrace());
        }
        finally {
            // Cancels on every path so the timer's thread does not stay alive; a second cancel has
            // no further effect.
            synchronized (this.timeoutLock) {
                timer.cancel();
            }
        }
    }


    /**
     * Called only when a debug mode is configured. JavaScript is enabled in every branch; with
     * logging on, the exact mode name selects the debug mode, and unknown names select NONE.
     */
    private void applyJavaScriptSettings(){

        if (context.isLoggingEnabled()) {
            switch (context.getJavaScriptDebugMode()) {
                case "POSITIONS":
                    this.configuration.setJavaScriptSettings(new Configuration.JavaScriptSettings().setEnabled(true)
                            .setDebugMode(Configuration.JavaScriptDebugMode.POSITIONS));
                    break;
                case "EXCEPTIONS":
                    this.configuration.setJavaScriptSettings(new Configuration.JavaScriptSettings().setEnabled(true)
                            .setDebugMode(Configuration.JavaScriptDebugMode.EXCEPTIONS));
                    break;
                case "FUNCTIONS":
                    this.configuration.setJavaScriptSettings(new Configuration.JavaScriptSettings().setEnabled(true)
                            .setDebugMode(Configuration.JavaScriptDebugMode.FUNCTIONS));
                    break;
                case "LINES":
                    this.configuration.setJavaScriptSettings(new Configuration.JavaScriptSettings().setEnabled(true).
                            setDebugMode(Configuration.JavaScriptDebugMode.LINES));
                    break;
                default:
                    this.configuration.setJavaScriptSettings(new Configuration.JavaScriptSettings().setEnabled(true).
                            setDebugMode(Configuration.JavaScriptDebugMode.NONE));
                    break;
            }
        } else {
            this.configuration.setJavaScriptSettings(new Configuration.JavaScriptSettings().setEnabled(true));
        }
    }

    /**
     * With logging enabled, the library log level is raised and the library is asked to append its
     * logs. A non-empty font path becomes the only configured font directory. Without a debug
     * mode, the JavaScript settings are left at the library default.
     */
    private void applyDebugSettings() {

        if (context.isLoggingEnabled()) {
            this.configuration.setLogLevel(Configuration.LogLevel.DEBUG);
            this.configuration.setDebugSettings(new Configuration.DebugSettings().setAppendLogs(true));
        }

        if (context.getFontPath() != null && !context.getFontPath().isEmpty()) {
            this.configuration.setFontDirectories(new String[]{context.getFontPath()});
        }

        if (context.getJavaScriptDebugMode() != null && !context.getJavaScriptDebugMode().isEmpty()) {
            applyJavaScriptSettings();
        }
    }
}
