/*
 * Runs HTML-to-PDF conversions for a servlet by extending BaseConverter with paths and settings
 * taken from the servlet's root directory and context init parameters. The constructor reads those
 * parameters into the inherited settings and then starts the converter. For each request, convert
 * checks the settings XML for a DestFile setting. When there is none, it creates a temporary PDF,
 * writes that path into the XML as a new DestFile setting, runs the conversion, streams the file
 * back as the response and deletes it. Both XML helpers parse with external entities and external
 * DTD loading turned off.
 */
package coldfusion.pdf.service.remote;

import coldfusion.pdf.service.PDFConversionException;
import coldfusion.pdf.service.ConversionService;
import coldfusion.pdf.service.PDFLogger;
import coldfusion.pdf.service.BaseConverter;
import coldfusion.pdf.service.PdfSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This is a helper class when using PDFG as servlet.
 */
public class RemotePdfConverter extends BaseConverter
{
	/**
	 * The servlet that supplies the root directory and context; configure, getServicePath and
	 * getLogFilePath all read it.
	 */
	PDFGServlet servlet;

	public RemotePdfConverter(PDFGServlet servlet) throws PDFConversionException
	{
		// Assigned first because configure calls servlet.getRootDirectory().
		this.servlet = servlet;
		// Settings are filled from init parameters before start() runs.
		configure(servlet.getServletContext());
		start();
	}
	
	@Override
	protected String getServicePath()
	{
		String rootPath = null;
		// The root directory is joined to "Resources" with no separator, so it must already end in
		// one.
		String defaultSrvPath = servlet.getRootDirectory() + "Resources" + File.separator + "bin";
		File srvFile = new File(defaultSrvPath);
		
		if(srvFile.exists())
		{
			rootPath = defaultSrvPath; // check for bin folder
		}
		// Null when the bin folder does not exist.
		return rootPath;
	}

	@Override
	protected String getLogFilePath()
	{
		// The log sits in a logs folder two levels above the root directory; an existing file is
		// reused, otherwise one is created.
		final String logFileName = servlet.getRootDirectory() + "../../logs/htmltopdf_1_conversion.log";
		File logFile = new File(logFileName);
				
		if(logFile.exists())
		{
			return logFileName;
		}
		try
		{
			// A false result and an IOException both print a message and return null instead of a
			// path.
			if(logFile.createNewFile())
			{
				return logFileName;
			}
			else
			{
				System.out.println("Error in log file creation");
				return null;
			}
		}
		catch(IOException ioe)
		{
			System.out.println("Error in log file creation");
			return null;
		}
	}

	private void streamFileToResponse(HttpServletResponse res, File file) throws PDFConversionException
	{
		// The content type is set before the output stream is obtained and written to.
		res.setContentType("application/pdf");
		ServletOutputStream out = null;
		InputStream in = null;		

		try 
		{
			out = res.getOutputStream();
			in = new FileInputStream(file);
			
			// Copies in 5120-byte chunks; each write uses only the count just read, so a short
			// final chunk is written at its true length.
			int bufLimit = 5120;
	        byte buf[] = new byte[bufLimit];
	        int read = 0;
	        while ((read = in.read(buf)) != -1) 
	        {
	        	out.write(buf, 0, read);
	        }			
		} 
		catch (IOException e) 
		{
			PDFLogger.log(Level.SEVERE, "Error occurred while streaming the PDF to the response.");
			// The IOException is wrapped as a 500 error that carries its stack trace.
			throw new PDFConversionException(500, "Error occurred while streaming the PDF to the response.", e.getStackTrace());
		}
		finally
		{
			try 
			{
				// Close errors are swallowed so they do not replace the outcome of the copy.
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (IOException e) {}
		}
	}
	
	// Checks whether the settings xml already contains a DestFile setting
	public boolean hasDestFile(String xml)  throws PDFConversionException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		try
		{
			// do not resolve external entities or DTDs of the incoming xml
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The xml is read as characters, so parsing does not depend on the JVM encoding.
			InputSource inputSrc = new InputSource( new StringReader(xml));
			Document doc = builder.parse(inputSrc);
			
			// Every Setting element in the document is checked; a match needs an attribute called
			// name whose value is exactly DestFile, compared case-sensitively.
			NodeList list = doc.getElementsByTagName( "Setting" );
			boolean hasDest = false;
			
			for( int i = 0; i < list.getLength(); i++ )
			{
				Node node = list.item(i);
				NamedNodeMap atts = node.getAttributes();
				
				int att_count = atts.getLength();
				for(int j = 0; j < att_count; j++)
				{
					Attr attr = (Attr)atts.item(j);
		
					if(attr.getName().equals("name") && attr.getValue().equals("DestFile"))
					{
						hasDest = true;
						// The break leaves only the attribute loop; later elements are still
						// scanned but cannot reset hasDest.
						break;
					}
				}
			}
			
			return hasDest;
		}
		catch(Exception e)
		{
			PDFLogger.log(Level.SEVERE, "Error occurred during parsing the xml");
			// Any parser setup or parse failure becomes a 500 PDFConversionException that carries
			// the parser's message.
			throw new PDFConversionException(500, e.getLocalizedMessage(), e.getStackTrace());
		}
	}
	
	public String insertDestFile(String xml, String value) throws PDFConversionException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		try
		{
			// do not resolve external entities or DTDs of the incoming xml
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource inputSrc = new InputSource( new StringReader(xml));
			Document doc = builder.parse(inputSrc);
			
			// The new element goes directly before the first Setting element, under that element's
			// parent; the XML needs at least one Setting element, otherwise list.item(0) is null
			// and the call ends in the wrapped exception below.
			NodeList list = doc.getElementsByTagName( "Setting" );
			
			// For example, value "/tmp/pdfg1.pdf" produces <Setting name="DestFile"
			// value="/tmp/pdfg1.pdf"/>.
			Node newNode = doc.createElement("Setting");
			
			((Element) newNode).setAttribute( "name", "DestFile" );
			((Element) newNode).setAttribute( "value", value );
			
			(list.item(0)).getParentNode().insertBefore(newNode, list.item(0));	  
			
			DOMSource domSource = new DOMSource(doc);
	        StringWriter writer = new StringWriter();
	        StreamResult result = new StreamResult(writer);
	        TransformerFactory tf = TransformerFactory.newInstance();
	        // A default Transformer serializes the modified DOM back to a string.
	        Transformer transformer = tf.newTransformer();
	        transformer.transform(domSource, result);
			
	        return writer.toString();
		}
		catch(Exception e)
		{
			PDFLogger.log(Level.SEVERE, "Error occurred while updating temp PDF.");
			throw new PDFConversionException(500, "Error occurred while updating temp PDF.", e.getStackTrace());
		}
	}
	
	@Override
	public boolean convert(String xml, HttpServletResponse res, ConversionService conversionService, long total_time) throws PDFConversionException 
	{
		File tempFile = null;
		// Parsing happens first, so malformed XML fails here before any temporary file exists.
		boolean destExist = hasDestFile(xml);
		if(!destExist)
		{
			try
			{
				// Only when the caller gave no destination is output sent to a temporary file
				// named pdfg…pdf in the default temp directory.
				tempFile = File.createTempFile("pdfg", ".pdf");
			}
			catch(IOException ioe)
			{
				String errorMsg;

				if(tempFile != null)
				{
					errorMsg = "Failed to create temporary pdf file at " + tempFile.getAbsolutePath() + ". Make sure service manager has enough permission to create temporary or enough disk space is available. "; 
				}
				else
				{
					errorMsg = "Failed to create temporary pdf file. Make sure service manager has enough permission to create temporary file or enough disk space is available. ";
				}

				throw new PDFConversionException(500, errorMsg, ioe.getStackTrace());
			}
			try
			{
				xml = insertDestFile(xml, tempFile.getAbsolutePath());
			}
			catch(PDFConversionException e)
			{
				// Deleted here because the finally block below has not been entered yet.
				tempFile.delete();
				throw e;
			}
		}
		
		boolean isComplete = false;
		try
		{
			// convertAndRelease comes from BaseConverter; its result only decides whether the
			// temporary file is streamed. When the XML already named a DestFile, nothing is
			// streamed here.
			isComplete = convertAndRelease(xml, res, conversionService, total_time);
			
			if(isComplete)
			{
				if(!destExist)
				{
					streamFileToResponse(res, tempFile);
				}
			}
		}
		finally
		{
			// Runs on both success and failure; tempFile stays null when the XML had its own
			// DestFile, so that output is left in place.
			if(tempFile != null)
			{
				tempFile.delete();
			}
		}

		// Returns true whenever no exception is thrown, whatever isComplete was.
		return true;
	}

	/**
	 * The suffix match ignores case, and MB is checked before KB. For example, "512kb" becomes
	 * 524288, and a value with neither suffix, such as "250000000", is returned unchanged. A
	 * non-numeric prefix makes Long.parseLong throw NumberFormatException.
	 */
	private String parseMemorySize(String size)
	{
		int ind = -1;

		ind = size.toUpperCase().indexOf("MB"); 
		if(ind != -1)
		{  //  size provided in MB
			// Converts a size with an MB suffix to bytes, e.g. "250MB" becomes 262144000. The
			// number before the suffix is trimmed before parsing.
			size = String.valueOf(Long.parseLong(size.substring(0, ind).trim())*1024*1024);
		}
		else
		{
			ind = size.toUpperCase().indexOf("KB");
			if(ind != -1) //  size provided in KB
			{
				size = String.valueOf(Long.parseLong(size.substring(0, ind).trim())*1024);
			}
		}
		
		return size;
	}

	/**
	 * Each init parameter falls back to a default when it is absent. Present numeric values go
	 * through Integer.parseInt, so a non-numeric value throws NumberFormatException out of the
	 * constructor.
	 */
	private void configure(ServletContext ctx)
	{
		String minServicesVal = ctx.getInitParameter("minService");
		if(minServicesVal != null)
		{			
			settings.setMinServices(Integer.parseInt(minServicesVal));
		}
		else
		{
			settings.setMinServices(1);
		}

		String maxServicesVal = ctx.getInitParameter("maxService");
		if(maxServicesVal != null)
		{			
			settings.setMaxServices(Integer.parseInt(maxServicesVal));
		}
		else
		{
			settings.setMaxServices(2);
		}

		String idleTimeoutVal = ctx.getInitParameter("idlePDFGServiceTimeout");
		if(idleTimeoutVal != null)
		{
			// The parameter is given in minutes; "10" gives 10*60*1000 = 600000, the same as the
			// default.
			settings.setIdleTimeout(Integer.parseInt(idleTimeoutVal) * 60 * 1000);
		}
		else
		{
			settings.setIdleTimeout(600000);
		}

		String maxServiceConversionVal = ctx.getInitParameter("maxPDFConversionForService");
		if(maxServiceConversionVal != null)
		{
			settings.setMaxConversionsPerService(Integer.parseInt(maxServiceConversionVal));
		}
		else
		{
			settings.setMaxConversionsPerService(1000);
		}

		String startPortVal = ctx.getInitParameter("startScanPort");
		if(startPortVal != null)
		{
			settings.setStartScanPort(Integer.parseInt(startPortVal));
		}
		else
		{
			settings.setStartScanPort(1600);
		}

		String endPortVal = ctx.getInitParameter("endScanPort");
		if(endPortVal != null)
		{
			settings.setEndScanPort(Integer.parseInt(endPortVal));
		}
		else
		{
			settings.setEndScanPort(1650);
		}

		String waitingQueueSizeVal = ctx.getInitParameter("waitingQueueSize");
		if(waitingQueueSizeVal != null)
		{
			settings.setWaitingQueueSize(Integer.parseInt(waitingQueueSizeVal));
		}
		else
		{
			settings.setWaitingQueueSize(10);
		}

		String timeoutVal = ctx.getInitParameter("timeout");
		if(timeoutVal != null)
		{
			settings.setTimeout(Integer.parseInt(timeoutVal));
		}
		else
		{
			settings.setTimeout(300);
		}

		String enableLogVal = ctx.getInitParameter("enableLogging");
		// Only a case-insensitive "true" turns logging on; any other value, or no value, leaves
		// the settings unchanged.
		if(enableLogVal != null && enableLogVal.equalsIgnoreCase("true"))
		{
			settings.enableLogging();
		}
		String maxMemoryVal = ctx.getInitParameter("maxMemoryUsage");

		if(maxMemoryVal != null)
		{    	
			// A suffixed size is turned into a byte-count string before it is stored; the default
			// is already in bytes.
			maxMemoryVal = parseMemorySize(maxMemoryVal);
			settings.setMaxMemoryUsage(maxMemoryVal);
		}
		else
		{ // default value
			settings.setMaxMemoryUsage("250000000");
		}

		String userFontPath = ctx.getInitParameter("userFontPath");
		// Empty or whitespace-only paths are ignored; any other path gets a trailing separator, so
		// "/opt/fonts" becomes "/opt/fonts/" on Unix.
		if(userFontPath != null && !userFontPath.trim().equals(""))
		{
			if(!userFontPath.endsWith(File.separator))
			{
				userFontPath = userFontPath + File.separator;
			}
			settings.setUserFontPath(userFontPath);
		}
  
		String resourcesPath = null;
		// A backslash separator marks Windows, where fonts come from the Acrobat resource tree;
		// elsewhere they come from Resources/fonts. Either directory is added only if it exists.
		if(File.separator.equals("\\"))
		{
			resourcesPath = servlet.getRootDirectory() + "Resources" + File.separator + "HTML2PDFConverter" + File.separator + "AcrobatDirStructure" + File.separator + "Acrobat" + File.separator + "Resource";
		}
		else
		{
			resourcesPath = servlet.getRootDirectory() + "Resources" + File.separator + "fonts";
		}
	
		File file = new File(resourcesPath);	
		if(file.exists())
		{
			settings.addFontDirectory(resourcesPath);	
		}
		
		// The config file is set only when PdfSettings reports a default path.
		String configFilePath = PdfSettings.getDefaultConfigPath();
		if(configFilePath != null)
		{
			settings.setConfigFile(configFilePath);
		}
	}
}
