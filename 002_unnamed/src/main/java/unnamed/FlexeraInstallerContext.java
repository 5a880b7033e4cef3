package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

/**
 * Installer state used by variables: product identity, named variables, install sets, features,
 * the selected JVM, and install or uninstall mode.
 */
public interface FlexeraInstallerContext {

    public UUID getProductID();
    public String getProductPath();
    public DefaultRegistryHandler getRegistry();
    
    public Object getVariable(String name);
    public void setVariable(String key, Object obj);
    public void removeVariable(String key);

    /**
     * @return the install set the installer is currently installing with.
     */
    public InstallSet getSelectedInstallSet();
    
    /**
     * @return the install set for the given name.
     */
    public InstallSet getInstallSet(String name);
    public void selectInstallSet(InstallSet set);

    /**
     * @return a new custom install set.
     */
    public InstallSet createCustomInstallSet();
    
    public InstallBundle getFeature(String name);

    public VmInfo getSelectedJVMInfo();

    /**
     * Decides whether FlexeraProductVariable.update runs applyUninstall or applyInstall.
     */
    public boolean isUninstall();

    public void selectFeaturesToUninstall(FeatureDescriptor[] segmentsToRemove);
}
