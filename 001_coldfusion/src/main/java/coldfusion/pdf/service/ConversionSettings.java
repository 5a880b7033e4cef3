package coldfusion.pdf.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one conversion engine, filled from the servlet context's init-params.
 */
public class ConversionSettings {

    private int minServices;
    private int maxServices;
    private int idleTimeout;
    private int maxConversions;
    private int startScanPort;
    private int endScanPort;
    private int waitingQueueSize;
    private int timeout;
    private boolean loggingEnabled;
    private String maxMemory;
    private String userFontPath;
    private String fontPath;
    private String defaultFontPath;
    private String configFile;
    private String javaScriptDebugMode;
    private final List<String> fontDirectories = new ArrayList<>();

    public int getMinServices() {
        return minServices;
    }

    public void setMinServices(int minServices) {
        this.minServices = minServices;
    }

    public int getMaxServices() {
        return maxServices;
    }

    public void setMaxServices(int maxServices) {
        this.maxServices = maxServices;
    }

    /** @param idleTimeout milliseconds an idle service is kept */
    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public long getIdleServiceTimeout() {
        return idleTimeout;
    }

    public int getMaxConversions() {
        return maxConversions;
    }

    public void setMaxConversions(int maxConversions) {
        this.maxConversions = maxConversions;
    }

    public void setMaxConversionsPerService(int maxConversions) {
        setMaxConversions(maxConversions);
    }

    public int getStartScanPort() {
        return startScanPort;
    }

    public void setStartScanPort(int startScanPort) {
        this.startScanPort = startScanPort;
    }

    public int getEndScanPort() {
        return endScanPort;
    }

    public void setEndScanPort(int endScanPort) {
        this.endScanPort = endScanPort;
    }

    public int getWaitingQueueSize() {
        return waitingQueueSize;
    }

    public void setWaitingQueueSize(int waitingQueueSize) {
        this.waitingQueueSize = waitingQueueSize;
    }

    /** @param timeout conversion timeout in seconds */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** @return the conversion timeout in milliseconds */
    public long getTimeout() {
        return timeout * 1000L;
    }

    public void enableLogging() {
        loggingEnabled = true;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /** @param maxMemory bytes */
    public void setMaxMemory(String maxMemory) {
        this.maxMemory = maxMemory;
    }

    public void setMaxMemoryUsage(String maxMemory) {
        setMaxMemory(maxMemory);
    }

    public void setUserFontPath(String userFontPath) {
        this.userFontPath = userFontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setDefaultFontPath(String defaultFontPath) {
        this.defaultFontPath = defaultFontPath;
    }

    public void addFontDirectory(String directory) {
        fontDirectories.add(directory);
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public void setJavaScriptDebugMode(String javaScriptDebugMode) {
        this.javaScriptDebugMode = javaScriptDebugMode;
    }

    public String getJavaScriptDebugMode() {
        return javaScriptDebugMode;
    }
}
