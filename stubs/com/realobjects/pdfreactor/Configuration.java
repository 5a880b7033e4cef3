/*
 * Stand-in for the PDFreactor library's conversion settings (a commercial renderer no registry
 * serves): only the members the PDF service calls. PDFreactor does the rendering with them.
 */
package com.realobjects.pdfreactor;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    public enum Conformance { PDF, PDFA1A, PDFA1B, PDFA2A, PDFA2B, PDFA2U, PDFA3A, PDFA3B, PDFA3U }

    public enum Doctype { AUTODETECT, HTML5 }

    public enum CssPropertySupport { ALL }

    public enum JavaScriptDebugMode { NONE, POSITIONS, EXCEPTIONS, FUNCTIONS, LINES }

    public enum LogLevel { NONE, DEBUG }

    /** A style sheet given as content. */
    public static class Resource {
        private String content;

        public Resource setContent(String content) {
            this.content = content;
            return this;
        }

        public String getContent() {
            return content;
        }
    }

    public static class CssSettings {
        public CssSettings setValidationMode(CssPropertySupport mode) {
            return this;
        }

        public CssSettings setSupportQueryMode(CssPropertySupport mode) {
            return this;
        }
    }

    public static class JavaScriptSettings {
        private boolean enabled;
        private JavaScriptDebugMode debugMode = JavaScriptDebugMode.NONE;

        public JavaScriptSettings setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public JavaScriptSettings setDebugMode(JavaScriptDebugMode debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        boolean isEnabled() {
            return enabled;
        }

        JavaScriptDebugMode getDebugMode() {
            return debugMode;
        }
    }

    public static class DebugSettings {
        private boolean appendLogs;

        public DebugSettings setAppendLogs(boolean appendLogs) {
            this.appendLogs = appendLogs;
            return this;
        }

        boolean isAppendLogs() {
            return appendLogs;
        }
    }

    private Conformance conformance = Conformance.PDF;
    private final List<Resource> userStyleSheets = new ArrayList<>();
    private String document;
    private String baseUrl;
    private String documentDefaultLanguage;
    private JavaScriptSettings javaScriptSettings = new JavaScriptSettings();
    private LogLevel logLevel = LogLevel.NONE;
    private DebugSettings debugSettings = new DebugSettings();
    private String[] fontDirectories = new String[0];

    /** No key is valid here (see PDFreactor): the key is not kept. */
    public void setLicenseKey(String licenseKey) {
    }

    public void setConformance(Conformance conformance) {
        this.conformance = conformance;
    }

    Conformance getConformance() {
        return conformance;
    }

    public List<Resource> getUserStyleSheets() {
        return userStyleSheets;
    }

    /** @param document the document's URL or its markup */
    public void setDocument(String document) {
        this.document = document;
    }

    String getDocument() {
        return document;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String getBaseUrl() {
        return baseUrl;
    }

    public void setDocumentType(Doctype doctype) {
    }

    public void setDocumentDefaultLanguage(String language) {
        this.documentDefaultLanguage = language;
    }

    String getDocumentDefaultLanguage() {
        return documentDefaultLanguage;
    }

    public void setCssSettings(CssSettings cssSettings) {
    }

    public void setAddTags(boolean addTags) {
    }

    public void setMediaTypes(String[] mediaTypes) {
    }

    public void setJavaScriptSettings(JavaScriptSettings javaScriptSettings) {
        this.javaScriptSettings = javaScriptSettings;
    }

    JavaScriptSettings getJavaScriptSettings() {
        return javaScriptSettings;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    LogLevel getLogLevel() {
        return logLevel;
    }

    public void setDebugSettings(DebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    DebugSettings getDebugSettings() {
        return debugSettings;
    }

    public void setFontDirectories(String[] fontDirectories) {
        this.fontDirectories = fontDirectories;
    }

    String[] getFontDirectories() {
        return fontDirectories;
    }
}
