package coldfusion.license;

import coldfusion.log.CFLogs;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The licence service: reads the serial number from lib/license.properties (key "sn"). This
 * project holds no way to check a serial number, so none is accepted: every run is unlicensed,
 * runs as the Developer edition and says so in the server log.
 */
public class LicenseServiceImpl extends ServiceBase implements LicenseService {
    public static final String DEVELOPER = "Developer";
    private final File licenseFile;
    private final Properties properties = new Properties();
    private boolean commandLineCompile;

    public LicenseServiceImpl(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public void runAsCommandLineCompile(boolean b) {
        this.commandLineCompile = b;
    }

    public void load() throws ServiceException {
        properties.clear();
        if (licenseFile != null && licenseFile.isFile()) {
            try (InputStream in = new FileInputStream(licenseFile)) {
                properties.load(in);
            } catch (IOException e) {
                throw new ServiceException(e);
            }
        }
        if (!isValidSerialNumber(properties.getProperty("sn"))) {
            CFLogs.SERVER_LOG.info("No valid serial number in " + licenseFile + ": running as the " + DEVELOPER
                    + " edition" + (commandLineCompile ? " (command line)" : "") + ".");
        }
    }

    /** No serial number can be checked here, so none is valid. */
    public boolean isValidSerialNumber(String sn) {
        return false;
    }
}
