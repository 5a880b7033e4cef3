package coldfusion.pdf.service;

import coldfusion.pdf.service.remote.PDFGServlet;

import java.io.File;

/**
 * Default locations of the conversion service.
 */
public final class PdfSettings {

    private PdfSettings() {
    }

    /** @return the platform's font folder, or null when it is missing */
    public static String getDefaultFontPath() {
        String os = System.getProperty("os.name", "").toLowerCase();
        String path;
        if (os.startsWith("windows")) {
            path = System.getenv().getOrDefault("WINDIR", "C:\\Windows") + File.separator + "Fonts";
        } else if (os.startsWith("mac")) {
            path = "/Library/Fonts";
        } else {
            path = "/usr/share/fonts";
        }
        return new File(path).isDirectory() ? path : null;
    }

    /** @return the service configuration file Resources/bin/config.xml of the web root, or null when it is missing */
    public static String getDefaultConfigPath() {
        File config = new File(PDFGServlet.getRootPath() + "Resources" + File.separator + "bin" + File.separator + "config.xml");
        return config.isFile() ? config.getPath() : null;
    }
}
