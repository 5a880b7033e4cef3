/*
 * Runs a pool of PDF conversion services whose limits and paths come from the servlet context's
 * init parameters. The constructor stores the servlet, fills the inherited settings through
 * configure, then calls initialize, so every value is set before the pool starts. convert hands
 * one request to a chosen service and, under the inherited queueManager lock, puts the service
 * back on the waiting queue with status 3 while it is still pending. logPath gives the base pool a
 * log file placed relative to the server root.
 */
package coldfusion.pdf.service.remote;

import coldfusion.pdf.service.PDFConversionException;
import coldfusion.pdf.service.PDFGService;
import coldfusion.pdf.service.PDFLogger;
import coldfusion.pdf.service.PdfSettings;

import java.io.File;
import java.io.IOException;
import java.util.Queue;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import pool.ServicePool;

public class ConversionService extends ServicePool {


    PDFGServlet servlet;    

    /**
     * servlet must be assigned first, because configure reads getRootDirectory from it to build
     * the font paths.
     */
    public ConversionService(final PDFGServlet instance) throws PDFConversionException {
        servlet = instance;
        configure(servlet.getServletContext());   
        initialize(); 
    }
    
    /**
     * Resolves the log file two levels above the root directory and creates it when absent. For
     * example, root /opt/app/ gives /opt/app/../../logs/htmltopdf_2_conversion.log. It returns
     * null when creation fails, including when the logs directory is missing or the file appears
     * between the exists check and createNewFile.
     */
    @Override
    public String logPath() {
        String filePath = null;
        if (servlet.getRootDirectory().endsWith(File.separator)) {
            filePath = servlet.getRootDirectory() + "../../logs/"
                    + "htmltopdf_2_conversion.log";
        } else {
            filePath = servlet.getRootDirectory() + File.separator + "../../logs/" + "htmltopdf_2_conversion.log";
        }
        
        File file = new File(filePath);
        if(file.exists())
            return filePath;
        
        try {
            if (file.createNewFile()){
                return filePath;                              
            } 
            else {
                System.out.println("Error in log file creation");
                return null;
            }
        } catch (IOException e) {
            System.out.println("Error in log file creation");
            return null;
        }
    }

    
    /**
     * Each numeric parameter goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException out of the constructor. Missing parameters fall back to defaults: 1 to
     * 2 services, 1000 conversions per service, ports 1600 to 1650, a waiting queue of 10 and a
     * timeout of 300.
     */
    private void configure(final ServletContext context) {
        String minService = context.getInitParameter("minService");
        if (minService != null ) {
            settings.setMinServices(Integer.parseInt(minService)); 
        } else {
            settings.setMinServices(1);
        }
        
        String maxService = context.getInitParameter("maxService");
        if (maxService != null ) {
            settings.setMaxServices(Integer.parseInt(maxService)); 
        } else {
            settings.setMaxServices(2);
        }
        
        String idleTimeout = context.getInitParameter("idlePDFGServiceTimeout");
        if (idleTimeout != null ) {
            // The parameter is given in minutes and stored in milliseconds, so 5 becomes 300000.
            // The product uses int arithmetic, so values above 35791 wrap around.
            settings.setIdleTimeout(Integer.parseInt(idleTimeout) * 60 * 1000); 
        } else {
            settings.setIdleTimeout(10*60*1000);
        }
        
        String maxConversions = context.getInitParameter("maxPDFConversionForService");
        if (maxConversions != null ) {
            settings.setMaxConversions(Integer.parseInt(maxConversions)); 
        } else {
            settings.setMaxConversions(1000);
        }
        
        String startScanPort = context.getInitParameter("startScanPort");
        if (startScanPort != null ) {
            settings.setStartScanPort(Integer.parseInt(startScanPort)); 
        } else {
            settings.setStartScanPort(1600);
        }
        
        String endScanPort = context.getInitParameter("endScanPort");
        if (endScanPort != null ) {
            settings.setEndScanPort(Integer.parseInt(endScanPort)); 
        } else {
            settings.setEndScanPort(1650);
        }
        
        String waitingQueueSize = context.getInitParameter("waitingQueueSize");
        if (waitingQueueSize != null ) {
            settings.setWaitingQueueSize(Integer.parseInt(waitingQueueSize)); 
        } else {
            settings.setWaitingQueueSize(10);
        }        

        String timeout = context.getInitParameter("timeout");
        if (timeout != null ) {
            settings.setTimeout(Integer.parseInt(timeout));
        } else {
            settings.setTimeout(300);
        }
        String enableLogging = context.getInitParameter("enableLogging");
        if (enableLogging != null ) {
            // Only the text true, in any case, turns logging on. Any other value, or no value,
            // leaves the setting unchanged.
            if(enableLogging.equalsIgnoreCase("true"))
                settings.enableLogging();
        }
        String maxMemoryUsage = context.getInitParameter("maxMemoryUsage");
        if (maxMemoryUsage != null ) {
            settings.setMaxMemory(parseMemorySize(maxMemoryUsage));
        } else {
            settings.setMaxMemory("250000000");
        }
        
        String userFontPath = context.getInitParameter("userFontPath");
        if (userFontPath != null && !userFontPath.trim().equals("")) {
            if (!userFontPath.endsWith(File.separator)) {
                userFontPath += File.separator;
            }
            this.settings.setUserFontPath(userFontPath);
        }
        
        String debugMode = context.getInitParameter("javaScriptDebugMode");
        if (debugMode != null) {
            this.settings.setJavaScriptDebugMode(debugMode);
        } else {
            this.settings.setJavaScriptDebugMode("NONE");
        }

        String engineLibPath = null;

        // A backslash separator selects the Acrobat resource tree; other systems use
        // Resources/fonts. Both paths rely on the root ending with a separator. The path is kept
        // only when that directory exists.
        if (File.separator.equals("\\")) {
            engineLibPath = servlet.getRootDirectory() + "Resources" + File.separator + "HTML2PDFConverter"
                    + File.separator + "AcrobatDirStructure"
                    + File.separator + "Acrobat" + File.separator + "Resource";
        } else {
            engineLibPath = servlet.getRootDirectory() + "Resources" + File.separator + "fonts";
        }
        
        if (new File(engineLibPath).exists()) {
            settings.setFontPath(engineLibPath);
        }
        String defaultFontPath = PdfSettings.getDefaultFontPath();
        if (defaultFontPath != null) {
            settings.setDefaultFontPath(defaultFontPath);
        }
    }
    
    /**
     * Turns 512MB into 512 * 1048576 = 536870912 and 64KB into 64 * 1024 = 65536, matching the
     * unit in any case. Text without MB or KB is returned unchanged. The digits must come directly
     * before the unit, because 512 MB leaves a space that Long.parseLong rejects.
     */
    private String parseMemorySize(String value) {
        int endIndex = -1;
        String result = null;
        if ((endIndex = value.trim().toUpperCase().indexOf("MB")) != -1) {
            long mb = Long.parseLong(value.trim().substring(0, endIndex));
            mb = mb * 1048576;
            result = String.valueOf(mb);
        }
        else if ((endIndex = value.toUpperCase().indexOf("KB")) != -1) {
            long kb = Long.parseLong(value.substring(0, endIndex));
            kb = kb * 1024;
            result = String.valueOf(kb);
        }
        else {
            result = value;
        }
        return result;
    }    
    
    /**
     * Returns false for a null service or a failed conversion, and true otherwise. The request
     * count is reset to 0 before the service converts.
     */
    @Override
    public boolean convert(final String req, final HttpServletResponse response, PDFGService service, long timeout)
            throws PDFConversionException {
        if(service == null) {
            return false;
        }
        try {
            service.setRequestCount(0);
            if(!service.convert(req, response, service, timeout)) {
                return false;
            }
            else {
                // Holding the queueManager lock keeps the pending check and the re-queue together
                // as one step for all threads that share this queue.
                synchronized (queueManager) {
                    if(queueManager.getPendingRequests().contains(service)) {
                        service.setRequestCount(0);
                        service.setStatus(3);
                        ((Queue<PDFGService>)queueManager.getWaitingQueue()).add(service);
                    }
                }
            }
            return true;
        }catch (PDFConversionException ex) {
            PDFLogger.log(Level.SEVERE, "Error occurred during PDF conversion for request :" + ex.getMessage());
            PDFLogger.log(Level.SEVERE, ex.getDetails());
            // Status -3 marks the failure. It is replaced by 3 and the service is re-queued unless
            // the message is CONVERSION_TIMEOUT or FAILED_CONNECTING_SERVICE, in which case the
            // service stays at -3 and off the queue. The exception is rethrown in every case.
            service.setStatus(-3);
            synchronized(queueManager) {
                if (!(ex.getMessage().equals("CONVERSION_TIMEOUT")) && !ex.getMessage().equals("FAILED_CONNECTING_SERVICE")) {
                    if (queueManager.getPendingRequests().contains(service)) {
                        service.setRequestCount(0);
                        service.setStatus(3);
                        ((Queue<PDFGService>) queueManager.getWaitingQueue()).add(service);
                    }
                }
            }
            throw ex;
        }
    }    
    
}
