package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;
import com.zerog.resources.BuildInfo;
import com.zerog.util.ZGUtil;

/**
 * What custom code and the install phase see of the running installer: its product, variables,
 * install sets and features. current tells what the running installer was built as, from the
 * InstalledMedias.properties the build put beside its media or in the installer's archive (a CD-ROM
 * installer when there is none).
 */
public interface InstallerContext {

    BuildInfo current = readCurrent();

    private static BuildInfo readCurrent() {
        boolean web = false;
        try {
            String dir = ZGUtil.findInPaths("InstalledMedias.properties");
            // a pure-Java installer carries it in its archive as InstallerData/InstalledMedias.properties
            InputStream in = dir != null ? new FileInputStream(new File(dir, "InstalledMedias.properties"))
                : ClassLoader.getSystemResourceAsStream("InstallerData/InstalledMedias.properties");
            if (in != null) {
                Properties media = new Properties();
                try {
                    media.load(in);
                } finally {
                    in.close();
                }
                web = Boolean.valueOf(media.getProperty("WebInstaller", "false")).booleanValue();
            }
        } catch (IOException e) {
            FlexeraLog.logDebug("InstallerContext: cannot read InstalledMedias.properties: " + e);
        }
        return new BuildInfo(web, false);
    }

    Object getSelectedJVMInfo();

    UUID getProductID();

    String getProductPath();

    ProductRegistry getRegistry();

    Object getVariable(String name);

    void setVariable(String name, Object value);

    void removeVariable(String name);

    InstallSet getSelectedInstallSet();

    InstallSet getInstallSet(String name);

    void selectInstallSet(InstallSet set);

    InstallSet createCustomInstallSet();

    InstallBundle getFeature(String name);

    boolean isUninstall();

    void selectFeaturesToUninstall(FeatureDescriptor[] features);

    Installer getInstaller();
}
