/*
 * Finds earlier installs of the current product in the product registry held by RegistryManager,
 * loading the installer's registry first when none is current. Installs are matched by product
 * UUID, optionally filtered by the version rules of the InstanceDefinition, or matched by upgrade
 * code instead. On Windows with cross-bit checking, the registry in the other bitness's folder is
 * loaded, searched, and the previous current registry is then restored.
 * isThisOvertopInstallationBasedOnPhysicalLocation records the matched product and its features in
 * the public fields, and updateCrossBitGlobalRegistry then writes them into that other registry. A
 * single shared instance is created on first use.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.Version;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import unnamed.FlexeraLog;
import unnamed.PlatformInfo;
import unnamed.RegistryManager;
import unnamed.IComponentDescriptor;
import unnamed.IProductDescriptor;
import unnamed.ProductRegistry;

public class InstanceDetector {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static InstanceDetector instance;
    /**
     * Set through setIDefinition; while it is null, no version filtering is done.
     */
    private transient InstanceDefinition iDefinition;
    /**
     * Filled by isThisOvertopInstallationBasedOnPhysicalLocation and emptied by
     * updateCrossBitGlobalRegistry as it copies each feature.
     */
    public Vector featuresListInLocalRegistry = new Vector<>();
    /**
     * The product whose features are held above; updateCrossBitGlobalRegistry adds it to the other
     * registry.
     */
    public IProductDescriptor currentProductDescriptor = null;

    private InstanceDetector() {
    }

    public static InstanceDetector getInstance() {
        if (instance == null) {
            InstanceDetector.instance = new InstanceDetector();
        }
        return InstanceDetector.instance;
    }

    public int getNumberOfInstancesAlreadyInstalledOnHost(final Installer installer) {
        final ArrayList alreadyInstalledInstances = this.getAlreadyInstalledInstances(installer);
        if (alreadyInstalledInstances == null) {
            return 0;
        }
        return alreadyInstalledInstances.size();
    }

    public int getNumberOfUpgradedInstancesAlreadyInstalledOnHost(final Installer installer) {
        final ArrayList alreadyInstalledUpgradedInstances = this.getAlreadyInstalledUpgradedInstances(installer);
        if (alreadyInstalledUpgradedInstances == null) {
            return 0;
        }
        return alreadyInstalledUpgradedInstances.size();
    }

    public ArrayList getAlreadyInstalledInstances(final Installer installer) {
        final ArrayList<IProductDescriptor> list = new ArrayList<IProductDescriptor>();
        // Version filtering applies only when the definition identifies instances by version;
        // otherwise every product with the same UUID counts.
        final boolean versionBasedDefinition = this.isVersionBasedDefinition();
        FlexeraLog.warningOut("Detecting Installed Instances ...");
        final RegistryManager registryManager = RegistryManager.getInstance();
        // The registry is loaded only when none is current, so later calls reuse the one already
        // loaded.
        if (RegistryManager.getInstance().getCurrentRegistry() == null) {
            registryManager.loadRegistry(installer, true);
        }
        Enumeration<IProductDescriptor> enumeration = (Enumeration<IProductDescriptor>)RegistryManager.getInstance().getProducts();
        while (enumeration != null && enumeration.hasMoreElements()) {
            final IProductDescriptor product = enumeration.nextElement();
            // UUIDs are compared through their string forms.
            if (!product.getUuid().toString().equals(installer.getInstallerInfoData().getProductID().toString())) {
                continue;
            }
            if (versionBasedDefinition) {
                final Version productVersion = installer.getInstallerInfoData().getProductVersion();
                final Version version = new Version(product.getVersion());
                // Passes the installer's version first and the registered version second, so the
                // product is kept when the installer's version is not older by the definition's
                // rules.
                if (!this.shouldAddBasedOnVersion(this.iDefinition, productVersion, version)) {
                    continue;
                }
                list.add(product);
            }
            else {
                list.add(product);
            }
        }
        // Matches from the other-bitness registry are appended by UUID alone, without version
        // filtering.
        if (installer.getCheckCrossBit() && ZGUtil.WIN32) {
            list.addAll(this.handleCrossBitCase(installer));
        }
        return list;
    }

    /**
     * Loads the registry from one of two special folders, chosen by whether the architecture
     * string contains "x86", and collects its products whose UUID matches the installer's. The
     * previously current registry is set back before returning.
     */
    public ArrayList handleCrossBitCase(final Installer installer) {
        final ArrayList<IProductDescriptor> list = new ArrayList<IProductDescriptor>();
        final String s = "\\Zero G Registry\\.com.zerog.registry.xml";
        final RegistryManager registryManager = RegistryManager.getInstance();
        final ProductRegistry previousRegistry = RegistryManager.getInstance().getCurrentRegistry();
        if (PlatformInfo.getDefault().getSystem().getArchitecture().toString().contains("x86")) {
            registryManager.loadRegistryFrom(MagicFolder.get(974).getPath() + File.separator + s, true);
        }
        else {
            registryManager.loadRegistryFrom(MagicFolder.get(973).getPath() + File.separator + s, true);
        }
        // The update clause changes nothing; the loop advances through nextElement in the body.
        for (Enumeration<IProductDescriptor> enumeration = (Enumeration<IProductDescriptor>)RegistryManager.getInstance().getProducts(); enumeration != null && enumeration.hasMoreElements(); enumeration = enumeration) {
            final IProductDescriptor product = enumeration.nextElement();
            if (product.getUuid().toString().equals(installer.getInstallerInfoData().getProductID().toString())) {
                list.add(product);
            }
        }
        // Restores the registry that was current before, so later lookups read the installer's own
        // registry again.
        RegistryManager.getInstance().setCurrentRegistry(previousRegistry);
        return list;
    }

    /**
     * Does the same work as handleCrossBitCase, but matches the given UUID instead of the
     * installer's product ID.
     */
    public ArrayList handleCrossBitCaseforUUID(final UUID uuid) {
        final ArrayList<IProductDescriptor> list = new ArrayList<IProductDescriptor>();
        final String s = "\\Zero G Registry\\.com.zerog.registry.xml";
        final RegistryManager registryManager = RegistryManager.getInstance();
        final ProductRegistry previousRegistry = RegistryManager.getInstance().getCurrentRegistry();
        if (PlatformInfo.getDefault().getSystem().getArchitecture().toString().contains("x86")) {
            registryManager.loadRegistryFrom(MagicFolder.get(974).getPath() + File.separator + s, true);
        }
        else {
            registryManager.loadRegistryFrom(MagicFolder.get(973).getPath() + File.separator + s, true);
        }
        for (Enumeration<IProductDescriptor> enumeration = (Enumeration<IProductDescriptor>)RegistryManager.getInstance().getProducts(); enumeration != null && enumeration.hasMoreElements(); enumeration = enumeration) {
            final IProductDescriptor product = enumeration.nextElement();
            if (product.getUuid().toString().equals(uuid.toString())) {
                list.add(product);
            }
        }
        RegistryManager.getInstance().setCurrentRegistry(previousRegistry);
        return list;
    }

    /**
     * Copies the features recorded in featuresListInLocalRegistry and the recorded product into
     * the other-bitness registry, saves it, and then restores the previously current registry.
     */
    public void updateCrossBitGlobalRegistry() {
        final String s = "\\Zero G Registry\\.com.zerog.registry.xml";
        final RegistryManager registryManager = RegistryManager.getInstance();
        final ProductRegistry previousRegistry = RegistryManager.getInstance().getCurrentRegistry();
        if (PlatformInfo.getDefault().getSystem().getArchitecture().toString().contains("x86")) {
            registryManager.loadRegistryFrom(MagicFolder.get(974).getPath() + File.separator + s, true);
        }
        else {
            registryManager.loadRegistryFrom(MagicFolder.get(973).getPath() + File.separator + s, true);
        }
        final Vector<FeatureDescriptor> featuresListInLocalRegistry = this.getFeaturesListInLocalRegistry();
        int size;
        // Removing elements while indexing forward skips every other element on each pass, so the
        // do-while repeats until a pass removes nothing. For [A,B,C] the first pass handles A and
        // C and leaves [B], the second handles B, and the third finds the list empty and stops.
        // Features whose parent is neither a product nor a feature are removed without being
        // added.
        do {
            size = featuresListInLocalRegistry.size();
            for (int i = 0; i < featuresListInLocalRegistry.size(); ++i) {
                final FeatureDescriptor featureDescriptor = featuresListInLocalRegistry.elementAt(i);
                final Descriptor parentDescriptor = featureDescriptor.getParentDescriptor();
                if (parentDescriptor instanceof IProductDescriptor) {
                    registryManager.addFeature(featureDescriptor, (IProductDescriptor)parentDescriptor);
                }
                else if (parentDescriptor instanceof FeatureDescriptor) {
                    registryManager.addSubFeature(featureDescriptor, (FeatureDescriptor)parentDescriptor, this.currentProductDescriptor);
                }
                featuresListInLocalRegistry.removeElement(featureDescriptor);
            }
        } while (size - featuresListInLocalRegistry.size() > 0);
        // The product is added after its features, and the registry is saved before the earlier
        // registry is restored.
        registryManager.addProduct(this.currentProductDescriptor);
        registryManager.save(true);
        RegistryManager.getInstance().setCurrentRegistry(previousRegistry);
    }

    public Vector getFeaturesListInLocalRegistry() {
        return this.featuresListInLocalRegistry;
    }

    /**
     * Counts only products with the same UUID whose registered version equals the installer's
     * version exactly.
     */
    public ArrayList getAlreadyInstalledUpgradedInstances(final Installer installer) {
        final ArrayList<IProductDescriptor> list = new ArrayList<IProductDescriptor>();
        FlexeraLog.warningOut("Detecting Upgraded Installed Instances ...");
        final RegistryManager registryManager = RegistryManager.getInstance();
        if (RegistryManager.getInstance().getCurrentRegistry() == null) {
            registryManager.loadRegistry(installer, true);
        }
        Enumeration<IProductDescriptor> enumeration = (Enumeration<IProductDescriptor>)RegistryManager.getInstance().getProducts();
        while (enumeration != null && enumeration.hasMoreElements()) {
            final IProductDescriptor product = enumeration.nextElement();
            if (product.getUuid().toString().equals(installer.getInstallerInfoData().getProductID().toString()) && installer.getInstallerInfoData().getProductVersion().equalsTo(new Version(product.getVersion()))) {
                list.add(product);
            }
        }
        return list;
    }

    /**
     * The first version is the installer's and the second is the registered one; equal versions
     * always match. Code 20 compares by major part, 21 by major then minor, and 22 by major, minor
     * then revision, falling back to greaterThanOrEqualTo only when all the compared parts are
     * equal. Any other code uses greaterThanOrEqualTo alone. For example, under 20, 3.0 against
     * 2.5 returns true, while 2.0 against 2.5 returns false. The definition must not be null.
     */
    public boolean shouldAddBasedOnVersion(final InstanceDefinition instanceDefinition, final Version version, final Version version2) {
        if (version.equalsTo(version2)) {
            return true;
        }
        if (instanceDefinition.getVersionPartIdentifiesInstance() == 20) {
            if (version.getMajor() > version2.getMajor()) {
                return true;
            }
            if (version.getMajor() == version2.getMajor() && version.greaterThanOrEqualTo(version2)) {
                return true;
            }
        }
        else if (instanceDefinition.getVersionPartIdentifiesInstance() == 21) {
            if (version.getMajor() > version2.getMajor()) {
                return true;
            }
            if (version.getMajor() == version2.getMajor()) {
                if (version.getMinor() > version2.getMinor()) {
                    return true;
                }
                if (version.getMinor() == version2.getMinor() && version.greaterThanOrEqualTo(version2)) {
                    return true;
                }
            }
        }
        else if (instanceDefinition.getVersionPartIdentifiesInstance() == 22) {
            if (version.getMajor() > version2.getMajor()) {
                return true;
            }
            if (version.getMajor() == version2.getMajor()) {
                if (version.getMinor() > version2.getMinor()) {
                    return true;
                }
                if (version.getMinor() == version2.getMinor()) {
                    if (version.getRevision() > version2.getRevision()) {
                        return true;
                    }
                    if (version.getRevision() == version2.getRevision() && version.greaterThanOrEqualTo(version2)) {
                        return true;
                    }
                }
            }
        }
        else if (version.greaterThanOrEqualTo(version2)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the installation paths of the matched instances, skipping null entries.
     */
    public Vector getAlreadyInstalledInstanceNamesVector(final Installer installer) {
        final ArrayList alreadyInstalledInstances = this.getAlreadyInstalledInstances(installer);
        Vector<String> vector = new Vector<String>();
        if (alreadyInstalledInstances != null) {
            for (final IProductDescriptor product : (ArrayList<IProductDescriptor>)alreadyInstalledInstances) {
                if (product != null) {
                    vector.add(product.getInstallationPath());
                }
            }
        }
        return vector;
    }

    /**
     * Returns the first product with the installer's UUID whose installation path equals the given
     * string exactly, or null when there is none.
     */
    public IProductDescriptor getCorrespondingProductDescriptor(final Installer installer, final String s) {
        final RegistryManager registryManager = RegistryManager.getInstance();
        if (RegistryManager.getInstance().getCurrentRegistry() == null) {
            registryManager.loadRegistry(installer, true);
        }
        Enumeration<IProductDescriptor> enumeration = (Enumeration<IProductDescriptor>)RegistryManager.getInstance().getProducts();
        while (enumeration != null && enumeration.hasMoreElements()) {
            final IProductDescriptor product = enumeration.nextElement();
            if (product.getUuid().toString().equals(installer.getInstallerInfoData().getProductID().toString()) && product.getInstallationPath().equals(s)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Scans every component of every feature of the matching product and keeps the path of the
     * last component that passes verifyUninstallerPath. Returns null when no product matches or no
     * component passes.
     */
    public String getUninstallerLocation(final Installer installer, final String s) {
        String installationPath = null;
        final IProductDescriptor correspondingProductDescriptor = this.getCorrespondingProductDescriptor(installer, s);
        if (correspondingProductDescriptor != null) {
            final ProductRegistry registry = RegistryManager.getInstance().getCurrentRegistry();
            for (Enumeration<FeatureDescriptor> enumeration = (Enumeration<FeatureDescriptor>)registry.getFeaturesOfProduct(correspondingProductDescriptor); enumeration != null && enumeration.hasMoreElements(); enumeration = enumeration) {
                for (Enumeration<Descriptor> enumeration2 = (Enumeration<Descriptor>)registry.getComponentsOfFeature(enumeration.nextElement()); enumeration2 != null && enumeration2.hasMoreElements(); enumeration2 = enumeration2) {
                    final IComponentDescriptor component = (IComponentDescriptor)enumeration2.nextElement();
                    if (component != null && component.getName() != null && this.verifyUninstallerPath(component.getInstallationPath(), installer)) {
                        installationPath = component.getInstallationPath();
                    }
                }
            }
        }
        return installationPath;
    }

    /**
     * When installUninstallerName holds several "/"-separated names, the path matches if it ends
     * with any of them plus the platform extension. For example, on Windows "A/B" checks for
     * "A.exe" and then "B.exe". When there is a single name, an empty value, or no name in the
     * list matches, the path is checked against the installer's own uninstaller destination name.
     */
    public boolean verifyUninstallerPath(final String str, final Installer installer) {
        if (!LifeCycleManager.installUninstallerName.isEmpty()) {
            final String[] split = LifeCycleManager.installUninstallerName.split("/");
            if (split.length == 1) {
                return str.endsWith(installer.getUninstaller().getDestinationName());
            }
            for (final String s : split) {
                if (str.endsWith(this.getUninstallerDestName(s))) {
                    return true;
                }
            }
        }
        return str.endsWith(installer.getUninstaller().getDestinationName());
    }

    /**
     * Appends ".exe" on Windows, ".app" on macOS, or ".bin" on other Unix systems unless the name
     * already ends that way, so "Uninstall" becomes "Uninstall.exe" on Windows. On any other
     * platform the name is returned unchanged.
     */
    public String getUninstallerDestName(String s) {
        if (ZGUtil.WIN32) {
            if (!s.endsWith(".exe")) {
                s += ".exe";
            }
        }
        else if (ZGUtil.MACOSX) {
            if (!s.endsWith(".app")) {
                s += ".app";
            }
        }
        else if (ZGUtil.UNIX && !s.endsWith(".bin")) {
            s += ".bin";
        }
        return s;
    }

    public InstanceDefinition getIDefinition() {
        return this.iDefinition;
    }

    public void setIDefinition(final InstanceDefinition iDefinition) {
        this.iDefinition = iDefinition;
    }

    /**
     * True only when a definition is set and its getInstanceDefinitionBy returns 11.
     */
    private boolean isVersionBasedDefinition() {
        return this.iDefinition != null && this.iDefinition.getInstanceDefinitionBy() == 11;
    }

    /**
     * True when any detected instance's installation path equals the given path as an exact
     * string.
     */
    public boolean isThisOvertopInstallationBasedOnLocation(final Installer installer, final String s) {
        final ArrayList alreadyInstalledInstances = this.getAlreadyInstalledInstances(installer);
        if (alreadyInstalledInstances != null && alreadyInstalledInstances.size() > 0) {
            final Iterator<IProductDescriptor> iterator = (Iterator<IProductDescriptor>)alreadyInstalledInstances.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getInstallationPath().equals(s)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Also requires that the path exists on disk. On Windows, when the installer has an
     * uninstaller and cross-bit checking is on, it reads the local registry file stored beside the
     * uninstaller, records the matched product and its features, and restores the current
     * registry. If the current Java bitness differs from that of the earlier install, it then
     * copies the recorded data into the other-bitness registry. Returns true at the first matching
     * instance either way.
     */
    public boolean isThisOvertopInstallationBasedOnPhysicalLocation(final Installer installer, final String installationPath) {
        final ArrayList alreadyInstalledInstances = this.getAlreadyInstalledInstances(installer);
        if (alreadyInstalledInstances != null && alreadyInstalledInstances.size() > 0) {
            for (final IProductDescriptor product : (ArrayList<IProductDescriptor>)alreadyInstalledInstances) {
                if (product.getInstallationPath().equals(installationPath) && new File(installationPath).exists()) {
                    if (ZGUtil.WIN32 && null != installer.getUninstaller()) {
                        if (installer.getCheckCrossBit()) {
                            final String registryFilePath = installer.getUninstaller().getDestinationPath() + ".com.zerog.registry.xml";
                            final ProductRegistry previousRegistry = RegistryManager.getInstance().getCurrentRegistry();
                            RegistryManager.getInstance().loadRegistryFrom(registryFilePath, false);
                            // Cleared first so that features from an earlier call are not copied
                            // along with this product's.
                            this.featuresListInLocalRegistry.clear();
                            for (Enumeration<FeatureDescriptor> enumeration = (Enumeration<FeatureDescriptor>)RegistryManager.getInstance().getFeaturesOf(product); enumeration.hasMoreElements(); enumeration = enumeration) {
                                this.featuresListInLocalRegistry.addElement(enumeration.nextElement());
                            }
                            this.currentProductDescriptor = product;
                            RegistryManager.getInstance().setCurrentRegistry(previousRegistry);
                            // Looks up the bitness of the earlier install at the expanded
                            // $USER_INSTALL_DIR$ path.
                            if (!ZGUtil.getCurrentJavaBit().equals(ZGUtil.getJREBitOfPrevInstallation(VariableManager.getInstance().substitute("$USER_INSTALL_DIR$")))) {
                                getInstance().updateCrossBitGlobalRegistry();
                            }
                        }
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Matches products by upgrade code instead of product UUID and applies no version filtering;
     * on Windows with cross-bit checking it appends the other registry's matches by product UUID.
     */
    public ArrayList getAlreadyInstalledInstancesBasedOnUpgradeCode(final Installer installer) {
        final ArrayList<IProductDescriptor> list = new ArrayList<IProductDescriptor>();
        final boolean versionBasedDefinition = this.isVersionBasedDefinition();
        FlexeraLog.warningOut("Detecting Installed Instances ...");
        final RegistryManager registryManager = RegistryManager.getInstance();
        if (RegistryManager.getInstance().getCurrentRegistry() == null) {
            registryManager.loadRegistry(installer, true);
        }
        Enumeration<IProductDescriptor> enumeration = (Enumeration<IProductDescriptor>)RegistryManager.getInstance().getProducts();
        while (enumeration != null && enumeration.hasMoreElements()) {
            final IProductDescriptor product = enumeration.nextElement();
            final UUID upgradeCodeOf = this.getUpgradeCodeOf(product);
            if (upgradeCodeOf != null && upgradeCodeOf.toString().equals(installer.getInstallerInfoData().getUpgradeId().toString())) {
                list.add(product);
            }
        }
        if (installer.getCheckCrossBit() && ZGUtil.WIN32) {
            list.addAll(this.handleCrossBitCase(installer));
        }
        return list;
    }

    /**
     * Any Throwable raised while reading the upgrade ID is swallowed and gives null, so that
     * product is skipped by the caller.
     */
    private UUID getUpgradeCodeOf(final IProductDescriptor product) {
        UUID upgradeCode = null;
        try {
            upgradeCode = product.getUpgradeId();
        }
        catch (Throwable t) {}
        return upgradeCode;
    }
}
