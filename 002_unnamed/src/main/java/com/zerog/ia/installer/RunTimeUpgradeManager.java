/*
 * Decides when the installer starts whether this run upgrades product instances already on the
 * machine, and if so queues their removal. initializeUpgradeRun is the entry point. It collects
 * installed instances by product code or by upgrade code and sorts them by descending version.
 * Then, depending on whether instances at or above the version being installed exist, it shows an
 * abort dialog, shows a choice dialog, or picks the instances whose versions fall inside a
 * configuration's min/max range. Each chosen instance gets an uninstall action at the end of the
 * pre-install phase, optionally followed by an abort action that tests the uninstall exit code
 * variable. One shared instance holds all lists and flags, so initializeUpgradeRun must run before
 * the getters or triggerUpgradeInitialization are used.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.AbortInstallAction;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.Version;
import com.zerog.registry.UUID;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;

import unnamed.FlexeraLog;
import unnamed.UpgradeBaseLocationVariable;
import unnamed.UpgradeBaseVersionVariable;
import unnamed.RegistryManager;
import unnamed.IProductDescriptor;
import unnamed.InstallerModeController;
import unnamed.UninstallExitCodes;

public class RunTimeUpgradeManager {

	public static final String UNINSTALL_PART_OF_UPGRADE = "uninstall.part.of.upgrade";
	/**
	 * Installer variable that the abort rules compare against the uninstall exit codes; it is
	 * reset to "0" each time uninstall actions are queued.
	 */
	public static final String UPGRADE_PROCESS_EXIT_CODE_VARIABLE = "$IA_INTERNAL_UPGRADE_UNINSTALL_EXITCODE$";
	private List<UpgradeConfiguration> projectSpecifiedUpgradeConfigurations;
	/**
	 * Display strings of the form "version || installPath", in the same descending-version order
	 * as productsEligibleForUpgrade.
	 */
	private List<String> pathsOfInstancesSatisfyingUpgradeConfiguration;
	private List<UpgradableProduct> productsEligibleForUpgrade;
	/**
	 * Keys are the trimmed "version || folder" strings also added to
	 * upgradedProductsPathWithMaintenanceMode; values are the text after "<>" in the matching
	 * higher-version entry.
	 */
	private Map<String, String> mapsOfUpgradedProductsPathWithMaintenanceMode;
	private Installer installer = null;
	private List<IProductDescriptor> availableProductsOnTheSystemBasedonProductId;
	private List<IProductDescriptor> availableProductsOnTheSystemBasedonUpgradeId;

	private List<UpgradableProduct> userSelectedProducts;

	private List<UpgradableProduct> productsWhoseUninstallationFailed;

	/**
	 * Installation paths of instances whose version is at or above the version being installed,
	 * recorded by checkIfHigherVersionOfInstancesAvailable.
	 */
	private ArrayList<String> higherVersionInstalledProductsPath = new ArrayList<String>();
	public ArrayList<String> upgradedProductsPathWithMaintenanceMode;
	/**
	 * Entries of the form "version || uninstallerLocation<>installPath", parsed again by
	 * findUpgradedInstancesWithMaintenanceModeEnabled.
	 */
	private ArrayList<String> higherVersionInstalledProductsPathWithUninstaller;

	private static RunTimeUpgradeManager runTimeUpgradeManager = null;

	public UpgradeCustomizerGUI upgradeCustomizerGUI;
	public UpgradeCustomizerConsole upgradeCustomizerConsole;

	public boolean isHigherVersionAvailable = false;
	private AbortUpgradeGUI abortUpgradeGUI;
	private AbortUpgradeConsole abortUpgradeConsole;

	/**
	 * Overwritten on every belongsToUpgradeConfiguration call, so they hold the last configuration
	 * range and product version that were checked.
	 */
	public Version maxConfigVersion;
	public Version minConfigVersion;
	public Version currentProdVersion;

	private static final String INSTALL_SCRIPT_NAME = "InstallScript.iap_xml";
	private int dialogOption = -1;
	private boolean returnValue;

	private boolean runningInUpgradeMode;



	/**
	 * Set only when no higher version was found and eligible products were evaluated;
	 * getRetainFeaturePreferencesFl reads it.
	 */
	private boolean isUpgradeMode;

	private boolean isUpgradeinMaintMode;

	private String maintModeLocation;

	/**
	 * " || " is four characters long, and stripVersion depends on that length.
	 */
	private String displaySeperator;

	private String valueSeperator;

	private RunTimeUpgradeManager() {
		runningInUpgradeMode = false;
		isUpgradeMode = false;
		isUpgradeinMaintMode = false;
		displaySeperator = " || ";
		valueSeperator = "<>";
		productsWhoseUninstallationFailed = new Vector<UpgradableProduct>();
		projectSpecifiedUpgradeConfigurations = new Vector<UpgradeConfiguration>();
		pathsOfInstancesSatisfyingUpgradeConfiguration = new Vector<String>();
		productsEligibleForUpgrade = new Vector<UpgradableProduct>();
		mapsOfUpgradedProductsPathWithMaintenanceMode = new HashMap<String, String>();
		availableProductsOnTheSystemBasedonProductId = new ArrayList<IProductDescriptor>();
		availableProductsOnTheSystemBasedonUpgradeId = new ArrayList<IProductDescriptor>();
		userSelectedProducts = new ArrayList<UpgradableProduct>();
		higherVersionInstalledProductsPathWithUninstaller = new ArrayList<String>();
		upgradedProductsPathWithMaintenanceMode = new ArrayList<String>();
	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each creating an instance.
	 */
	public static RunTimeUpgradeManager getInstance() {
		if (runTimeUpgradeManager == null) {
			synchronized (RunTimeUpgradeManager.class) {

				if (runTimeUpgradeManager == null) {
					runTimeUpgradeManager = new RunTimeUpgradeManager();
				}
			}

		}
		return runTimeUpgradeManager;

	}

	public synchronized void initializeUpgradeRun(Installer installerObj) {

		installer = installerObj;
		// A merge module keeps the installer reference but leaves every list empty and both flags
		// false.
		if (installerObj.getIsMergeModule()) {
			return;
		}

		List<UpgradeConfiguration> upgradeConfigurationsList = installerObj.getUpgradeSettings().getUpgradeConfigurationsList();
		for (UpgradeConfiguration uc : upgradeConfigurationsList) {
			// Each configuration adds its own scan results, so a configuration not marked
			// PRODUCT_CODE triggers a new upgrade-code scan every time.
			if (uc.getDetectionBasedOn().equals("PRODUCT_CODE")) {
				availableProductsOnTheSystemBasedonProductId.addAll(detectAvailableInstancesOnThisMachineBasedonProductId(uc));
			} else {
				availableProductsOnTheSystemBasedonUpgradeId.addAll(detectAvailableInstancesOnThisMachineBasedonUpgradeId(installerObj));
			}
		}

		// Sorting puts the highest version at index 0. The higher-version check relies on this
		// because it stops at the first lower version, and the non-interactive path picks index 0.
		if (!availableProductsOnTheSystemBasedonProductId.isEmpty()) {
			sortList(availableProductsOnTheSystemBasedonProductId);
		}

		if (!availableProductsOnTheSystemBasedonUpgradeId.isEmpty()) {
			sortList(availableProductsOnTheSystemBasedonUpgradeId);
		}

		// The upgrade-code list is checked only when the product-code list gave no result. An
		// empty list yields false.
		isHigherVersionAvailable = checkIfHigherVersionOfInstancesAvailable(availableProductsOnTheSystemBasedonProductId);

		if (!isHigherVersionAvailable)
			isHigherVersionAvailable = checkIfHigherVersionOfInstancesAvailable(availableProductsOnTheSystemBasedonUpgradeId);

		// Must run after the higher-version checks, because it parses the entries those checks
		// recorded.
		findUpgradedInstancesWithMaintenanceModeEnabled();

		// A higher version with no maintenance-mode support: UI modes 1 and 2 get the GUI abort
		// dialog, mode 3 the console one, and mode 4 ends the process with exit code 8000.
		if (isHigherVersionAvailable && upgradedProductsPathWithMaintenanceMode.isEmpty()) {
			if (InstallerModeController.getUiMode() == 1
					|| InstallerModeController.getUiMode() == 2) {
				abortUpgradeGUI = new AbortUpgradeGUI();
				abortUpgradeGUI.createHigherVersionDialog();

			} else if (InstallerModeController.getUiMode() == 3) {

				abortUpgradeConsole = new AbortUpgradeConsole();
				abortUpgradeConsole.createHigherVersionDialog();

			} else if (InstallerModeController.getUiMode() == 4) {
				System.exit(8000);
			}
		} else if (isHigherVersionAvailable && !upgradedProductsPathWithMaintenanceMode.isEmpty()) {
			if (InstallerModeController.getUiMode() == 1 || InstallerModeController.getUiMode() == 2
					|| InstallerModeController.getUiMode() == 3) {

				displayUpgradeConfirmationDialog();
			}

		} else {

			// No instance is at or above the current version. Eligible products are collected,
			// sorted, and turned into display strings before any dialog reads them.
			findInstancesSatisfyingUpgradeCondition();
			isUpgradeMode = true;
			sortList(productsEligibleForUpgrade);
			addToPathsOfInstancesSatisfyingUpgradeConfiguration(productsEligibleForUpgrade);

			if (!installerObj.getUpgradeSettings()
					.getAutomaticallyRemoveAllExistingInstallations()) {

				if (InstallerModeController.getUiMode() == 1
						|| InstallerModeController.getUiMode() == 2
						|| InstallerModeController.getUiMode() == 3) {
					displayUpgradeConfirmationDialog();
				} else {
					// Without a dialog, only the highest eligible version (index 0) is selected
					// and uninstalled.
					if (!productsEligibleForUpgrade.isEmpty()) {
						userSelectedProducts.add(productsEligibleForUpgrade.get(0));
						setUpgradeRelatedVariables(userSelectedProducts.get(0));
						triggerUpgradeInitialization();
					}
				}
			} else {
				// Automatic removal takes its variables from the highest version but uninstalls
				// every eligible product. With none, only the exit code variable is reset.
				if (!productsEligibleForUpgrade.isEmpty()) {
					setUpgradeRelatedVariables(productsEligibleForUpgrade.get(0));
					setRunningInUpgradeMode(true);
				}
				uninstallAllUpgradableInstances();
			}

		}
	}

	/**
	 * The base location and version variables are set first. Feature choices are then copied from
	 * the old installation's properties, and USER_INSTALL_DIR is pointed at the old path last.
	 */
	private void setUpgradeRelatedVariables(UpgradableProduct productToUpdate) {
		String upgradeBaseLocation = productToUpdate.getProductDescriptor().getInstallationPath();
		customizeUpgradeBaseLocationVariable(upgradeBaseLocation);
		customizeUpgradeBaseVersionVariable(productToUpdate.getVersion());
		initVarSerializedFromInstaller(productToUpdate
				.getUninstallerLocationFromUninstallComponent());
		setInstallDirVariable(upgradeBaseLocation);
	}

	private void setInstallDirVariable(String upgradeBaseLocation) {

		// The install directory is forced to the old location only when the user may not customize
		// it.
		if (!installer.getUpgradeSettings()
				.getAllowCustomizationOfUserInstallDirectory())
			VariableManager.getInstance().setVariable(
					"USER_INSTALL_DIR", upgradeBaseLocation);

	}

	/**
	 * Bubble sort into descending version order, so index 0 holds the highest version. Example:
	 * 1.0, 2.0, 1.5 becomes 2.0, 1.5, 1.0. Equal versions are swapped as well. Elements must be
	 * UpgradableProduct or IProductDescriptor, otherwise no versions are read.
	 */
	private <T> void sortList(List<T> listObj) {
		Version ver1 = null, ver2 = null;

		for (int i = 0; i < listObj.size(); i++) {
			// Each pass moves the lowest remaining version to the end, so the last i slots are
			// already final and are skipped.
			for (int j = 0; j < listObj.size() - i - 1; j++) {

				// Only element j's type is tested, so element j+1 must be of the same type for the
				// cast to hold.
				if (listObj.get(j) instanceof UpgradableProduct) {
					ver1 = new Version(
							((UpgradableProduct) listObj.get(j)).getVersion());
					ver2 = new Version(((UpgradableProduct) listObj
							.get(j + 1)).getVersion());
				} else if (listObj.get(j) instanceof IProductDescriptor) {
					ver1 = new Version(
							((IProductDescriptor) listObj.get(j)).getVersion());
					ver2 = new Version(((IProductDescriptor) listObj.get(j + 1))
							.getVersion());
				}

				// Swapping on less-or-equal gives descending order. For example, [1.0, 2.0]
				// becomes [2.0, 1.0].
				if (ver1.lessThanOrEqualTo(ver2)) {
					T t = listObj.get(j);
					listObj.set(j, listObj.get(j + 1));
					listObj.set(j + 1, t);
				}
			}
		}

	}

	private void addToPathsOfInstancesSatisfyingUpgradeConfiguration(
			List<UpgradableProduct> productsEligibleForUpgrade) {

		for (UpgradableProduct product : productsEligibleForUpgrade) {
			pathsOfInstancesSatisfyingUpgradeConfiguration.add(
					product.getProductDescriptor().getVersion()
							+ displaySeperator
							+ product.getProductDescriptor()
									.getInstallationPath());
		}

	}

	/**
	 * Iterates the configurations that the detect methods stored. A configuration whose detection
	 * value is neither PRODUCT_CODE nor UPGRADE_CODE matches nothing here.
	 */
	private void findInstancesSatisfyingUpgradeCondition() {
		for (UpgradeConfiguration uc : projectSpecifiedUpgradeConfigurations) {
			if (uc.getDetectionBasedOn().equals("PRODUCT_CODE")) {
				updateEligiblePdtsList(uc, availableProductsOnTheSystemBasedonProductId);
			}
			if (uc.getDetectionBasedOn().equals("UPGRADE_CODE")) {
				updateEligiblePdtsList(uc, availableProductsOnTheSystemBasedonUpgradeId);
			}
		}

	}

	private void updateEligiblePdtsList(UpgradeConfiguration uc, List<IProductDescriptor> prods) {
		for (IProductDescriptor ip : prods) {
			if (belongsToUpgradeConfiguration(uc, ip)) {
				UpgradableProduct upprod = new UpgradableProduct(ip, uc);
				// Duplicates are detected through UpgradableProduct.equals, which decides whether
				// a product matched by two configurations is added once or twice.
				if (!productsEligibleForUpgrade.contains(upprod)) {
					productsEligibleForUpgrade.add(upprod);
				}
			}
		}
	}

	private ArrayList<IProductDescriptor> detectAvailableInstancesOnThisMachineBasedonProductId(UpgradeConfiguration uc) {


		ArrayList<IProductDescriptor> installedInstancesList = null;
		// Replaces the stored configuration list with the installer's list, which
		// findInstancesSatisfyingUpgradeCondition later iterates.
		projectSpecifiedUpgradeConfigurations = installer.getUpgradeSettings().getUpgradeConfigurationsList();

		InstanceDetector idetector = InstanceDetector.getInstance();
		idetector.setIDefinition(installer.getInstanceDefinition());

		// When the configuration requires it, matching uses the configured previous product code
		// from the registry instead of the instance detector.
		if (uc.getRequireValidationForPreviousProductCode()) {

			installedInstancesList = detectAvailableInstancesBasedOnPreviousProductCode(uc.getPreviousProductCode());
		} else {
			installedInstancesList = idetector.getAlreadyInstalledInstances(installer);
		}
		installedInstancesList.size();

		return installedInstancesList;
	}

	private ArrayList<IProductDescriptor> detectAvailableInstancesOnThisMachineBasedonUpgradeId(Installer installerObj) {
		projectSpecifiedUpgradeConfigurations = installerObj.getUpgradeSettings().getUpgradeConfigurationsList();

		InstanceDetector idetector = InstanceDetector.getInstance();
		idetector.setIDefinition(installerObj.getInstanceDefinition());
		idetector.getNumberOfInstancesAlreadyInstalledOnHost(installerObj);
		return idetector.getAlreadyInstalledInstancesBasedOnUpgradeCode(installerObj);
	}

	/**
	 * Scans the product registry, loading it first if none is loaded, and keeps products whose
	 * UUID string equals the given code. On Windows with cross-bit checking, detector results for
	 * the same code are appended without removing duplicates.
	 */
	public ArrayList detectAvailableInstancesBasedOnPreviousProductCode(UUID previousProductCode) {
		ArrayList<IProductDescriptor> foundInstanceList = new ArrayList<IProductDescriptor>();
		FlexeraLog.warningOut("Detecting Installed Instances ...");
		RegistryManager installedProductRegistryObj = RegistryManager.getInstance();
		// the registry is loaded on first use only
		if (installedProductRegistryObj != null) {
			if (installedProductRegistryObj.getCurrentRegistry() == null) {
				installedProductRegistryObj.loadRegistry(installer, true);
			}
		}
		Enumeration installedProducts = installedProductRegistryObj.getProducts();
		while (installedProducts != null && installedProducts.hasMoreElements()) {
			IProductDescriptor detectedInstalledInstance = (IProductDescriptor) installedProducts.nextElement();

			// The UUIDs are compared as strings, so two distinct UUID objects with the same value
			// still match.
			if (detectedInstalledInstance.getUuid().toString().equals(previousProductCode.toString())) {
				foundInstanceList.add(detectedInstalledInstance);
			}
		}
		if (installer.getCheckCrossBit() && ZGUtil.WIN32) {
			foundInstanceList.addAll(InstanceDetector.getInstance().handleCrossBitCaseforUUID(previousProductCode));
		}
		return foundInstanceList;
	}

	/**
	 * Shows nothing when both the eligible list and the maintenance-mode list are empty. GUI mode
	 * is checked before console mode.
	 */
	private void displayUpgradeConfirmationDialog() {
		List<String> upgradeConfigurationInstances = getPathsOfInstancesSatisfyingUpgradeConfiguration();
		List<String> upgradedProductsPathWithMaintenanceMode = getPathsOfInstancesSatisfyingUpgradeMaintenance();
		if (!upgradeConfigurationInstances.isEmpty() || !upgradedProductsPathWithMaintenanceMode.isEmpty()) {
			if (InstallerModeController.isGuiMode()) {

				upgradeCustomizerGUI = new UpgradeCustomizerGUI(installer, upgradeConfigurationInstances, upgradedProductsPathWithMaintenanceMode);
				upgradeCustomizerGUI.setVisible(true);
			} else if (InstallerModeController.isConsoleMode()) {

				upgradeCustomizerConsole = new UpgradeCustomizerConsole(installer, upgradeConfigurationInstances, upgradedProductsPathWithMaintenanceMode);
			}
		}

	}

	/**
	 * Marks the run as an upgrade even when nothing is eligible, but queues uninstalls only for
	 * userSelectedProducts, which the dialogs or the non-interactive path fill.
	 */
	public void triggerUpgradeInitialization() {

		setRunningInUpgradeMode(true);

		if (!productsEligibleForUpgrade.isEmpty()) {
			uninstallSelectedUpgradableInstances(userSelectedProducts);
		}

	}

	private void uninstallAllUpgradableInstances() {

		uninstallSelectedUpgradableInstances(productsEligibleForUpgrade);

	}

	/**
	 * The exit code variable is reset first so that the abort rules test this run's uninstall
	 * result. The abort action is appended after the uninstall actions, and only when at least one
	 * product is queued.
	 */
	private void uninstallSelectedUpgradableInstances(List<UpgradableProduct> upgradableProdList) {

		VariableManager.getInstance().setVariable(UPGRADE_PROCESS_EXIT_CODE_VARIABLE, "0");

		if (!upgradableProdList.isEmpty()) {

			for (UpgradableProduct upgradableProduct : upgradableProdList) {
				upgradableProduct.addUninstallProductActionToEndOfPreInstallPhase(installer);
			}

			if (installer.getUpgradeSettings().getAbortInstallationIfUninstallFails()) {
				addAbortOnUninstallationFailCheck();
			}
		}

	}

	/**
	 * Copies earlier feature choices into this run when feature preferences are retained. It reads
	 * installvariables.properties from the uninstaller's folder and copies only keys starting with
	 * CHOSEN_INSTALL_FEATURE, plus CHOSEN_INSTALL_SET.
	 */
	public void initVarSerializedFromInstaller(String uninstaller) {

		if (!installer.getUpgradeSettings().getRetainFeaturePreferences()) {

			return;
		}

		Properties props = new Properties();

		String pstring = "installvariables.properties";

		FileInputStream fis = null;
		try {
			File uninstallFile = new File(uninstaller);
			File iv = new File(uninstallFile.getParent(), pstring);

			fis = new FileInputStream(iv);

		} catch (FileNotFoundException e) {

			FlexeraLog.warningOut("installvariables.properties not adjacent to uninstaller.jar");

		}

		// A missing file leaves every variable unchanged.
		if (fis == null) {
			FlexeraLog.warningOut("Did not detect installvariables.properties file");
			return;
		}

		try {
			// If loading fails, whatever entries were read before the failure are still copied
			// below.
			props.load(fis);
		} catch (IOException e) {
			System.err.println("Not initializing variables from installer.");
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}

		Enumeration pe = props.keys();
		String key = null;
		String value = null;
		while (pe.hasMoreElements()) {
			key = (String) pe.nextElement();
			if (key.startsWith("CHOSEN_INSTALL_FEATURE")
					|| key.equals("CHOSEN_INSTALL_SET")) {
				value = (String) props.get(key);

				VariableFacade.getInstance().setVariable(key, value);
			}
		}


	}






	/**
	 * Inclusive range test, for example min 1.0 and max 2.0: 1.5 and 2.0 qualify, 2.1 does not. A
	 * missing min or max makes every product ineligible.
	 */
	private boolean belongsToUpgradeConfiguration(UpgradeConfiguration uc,
			IProductDescriptor product) {
		boolean isEligibleForUpdates = false;
		maxConfigVersion = uc.getMaxVersion();
		minConfigVersion = uc.getMinVersion();

		currentProdVersion = new Version(product.getVersion());
		if (currentProdVersion != null && maxConfigVersion != null
				&& minConfigVersion != null
				&& currentProdVersion.greaterThanOrEqualTo(minConfigVersion)
				&& currentProdVersion.lessThanOrEqualTo(maxConfigVersion)) {

			isEligibleForUpdates = true;
		}

		return isEligibleForUpdates;

	}

	/**
	 * Returns true only when every instance in the sorted list is at or above the installer's
	 * version; an empty list returns false. For version 3.0, [4.0, 3.0] gives true. [4.0, 2.0]
	 * records 4.0 and then returns false at 2.0, and the recorded entries stay in place.
	 */
	public boolean checkIfHigherVersionOfInstancesAvailable(
			List<IProductDescriptor> instanceList) {
		boolean higherVersionFound = false;

		Version currentProductVersion = new Version(
				installer.getInstallerInfoData().getProductVersionString());
		Version instanceVersion;

		for (IProductDescriptor instance : instanceList) {

			instanceVersion = new Version(instance.getVersion());

			if (instanceVersion.greaterThanOrEqualTo(currentProductVersion)) {
				higherVersionFound = true;

				higherVersionInstalledProductsPath
						.add(instance.getInstallationPath());
				// The entry is stored as "version || uninstallerLocation<>installPath" for later
				// splitting.
				higherVersionInstalledProductsPathWithUninstaller
						.add(instance.getVersion()
								+ displaySeperator
								+ InstanceDetector.getInstance()
										.getUninstallerLocation(
												installer,
												instance.getInstallationPath())
								+ valueSeperator
								+ instance.getInstallationPath());
			} else {

				higherVersionFound = false;
				break;
			}
		}

		return higherVersionFound;
	}

	public List<UpgradableProduct> getUserSelectedProducts() {
		return userSelectedProducts;
	}

	public List<UpgradableProduct> getProductsEligibleForUpgrade() {
		return productsEligibleForUpgrade;
	}

	public List<IProductDescriptor> getAvailableProductsOnTheSystemBasedOnProductId() {
		return availableProductsOnTheSystemBasedonProductId;
	}

	public List<IProductDescriptor> getAvailableProductsOnTheSystemBasedOnUpgradeId() {
		return availableProductsOnTheSystemBasedonUpgradeId;
	}

	public List<UpgradeConfiguration> getProjectSpecifiedUpgradeConfigurations() {
		return projectSpecifiedUpgradeConfigurations;
	}

	public List<UpgradableProduct> getProductsWhoseUninstallationFailed() {
		return productsWhoseUninstallationFailed;
	}

	public ArrayList<String> getHigherVersionInstalledProductsPath() {
		return higherVersionInstalledProductsPath;
	}

	public boolean getIsHigherVersionAvailable() {
		return isHigherVersionAvailable;
	}

	public Version getMaxConfigVersion() {
		return maxConfigVersion;
	}

	public Version getMinConfigVersion() {
		return minConfigVersion;
	}

	public Version getCurrentProdVersion() {
		return currentProdVersion;
	}

	public List<String> getPathsOfInstancesSatisfyingUpgradeConfiguration() {
		return pathsOfInstancesSatisfyingUpgradeConfiguration;
	}

	public List<String> getPathsOfInstancesSatisfyingUpgradeMaintenance() {
		return upgradedProductsPathWithMaintenanceMode;
	}

	/**
	 * Cloning would bypass getInstance and create a second manager, so it is refused.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	private void customizeUpgradeBaseLocationVariable(String productInstallPath) {

		UpgradeBaseLocationVariable baseLocObj = (UpgradeBaseLocationVariable) VariableManager
				.getInstance().getVariable("IA_UPGRADE_BASE_LOCATION");
		// The variable is locked, set, and unlocked in that order around the update.
		baseLocObj.setLocked(true);
		VariableManager.getInstance().setVariable("IA_UPGRADE_BASE_LOCATION",
				productInstallPath);
		baseLocObj.setLocked(false);

	}

	private void customizeUpgradeBaseVersionVariable(String productVersion) {

		UpgradeBaseVersionVariable baseLocObj = (UpgradeBaseVersionVariable) VariableManager
				.getInstance().getVariable("IA_UPGRADE_BASE_VERSION");
		baseLocObj.setLocked(true);
		VariableManager.getInstance().setVariable("IA_UPGRADE_BASE_VERSION",
				productVersion);
		baseLocObj.setLocked(false);

	}

	/**
	 * Builds one abort action whose rule is the OR of "exit code equals X" for each failure code.
	 * For example, codes {1, 2} give "ruleA || ruleB". An empty code array gives no rules and an
	 * empty expression.
	 */
	private void addAbortOnUninstallationFailCheck() {

		AbortInstallAction abort = new AbortInstallAction();
		abort.setAbortType("Abort upgrade installation");

		int[] failExitCodes = UninstallExitCodes.getExitCodes();

		StringBuffer ruleExpression = new StringBuffer();
		for (int i = 0; i < failExitCodes.length; i++) {

			CompareVariable exitCodeComparator = new CompareVariable();
			exitCodeComparator.setOperands(UPGRADE_PROCESS_EXIT_CODE_VARIABLE, ""
					+ failExitCodes[i]);
			exitCodeComparator.setOperation("equals");

			abort.addRule(exitCodeComparator);

			if (i < failExitCodes.length - 1) {
				ruleExpression.append(exitCodeComparator.getRuleId()
						+ " || ");
			} else {
				ruleExpression.append(exitCodeComparator.getRuleId());
			}
		}

		abort.setRuleExpression(ruleExpression.toString());
		abort.setInstaller(installer);

		installer.getPreInstallActions().add(abort);

	}

	public boolean isRunningInUpgradeMode() {
		return runningInUpgradeMode;
	}

	public void setRunningInUpgradeMode(boolean runningInUpgradeMode) {
		this.runningInUpgradeMode = runningInUpgradeMode;

	}

	/**
	 * True only after initializeUpgradeRun reached the upgrade branch and the upgrade settings
	 * retain feature preferences.
	 */
	public boolean getRetainFeaturePreferencesFl() {
		boolean retainFl = false;

		if (isUpgradeMode && installer != null) {
			retainFl = installer.getUpgradeSettings().getRetainFeaturePreferences();
		}

		return retainFl;
	}

	/**
	 * Example entry "2.0 || /a/Uninstall/u.jar<>/a": the version is "2.0", the script read is
	 * /a/Uninstall/InstallScript.iap_xml, and when maintenance mode is enabled "2.0 || /a" is
	 * recorded and mapped to "/a".
	 */
	private void findUpgradedInstancesWithMaintenanceModeEnabled() {

		Scanner scanner = null;
		for (String higherVersionEntry : higherVersionInstalledProductsPathWithUninstaller) {

			// The part after "<>" is the installation path. A missing part becomes an empty
			// string.
			String[] sup = higherVersionEntry.split(valueSeperator);
			String versionNpath = sup[0].trim();
			String uninstallerLocation = sup.length > 1 ? sup[1].trim() : "";
			String version = versionNpath.substring(0, versionNpath.indexOf(displaySeperator));
			String pathName = runTimeUpgradeManager.stripVersion(versionNpath);
			File uninstallScriptPath = new File(pathName);
			if (uninstallScriptPath.exists()) {
				try {
					scanner = new Scanner(new File(uninstallScriptPath.getParent() + File.separator + INSTALL_SCRIPT_NAME));

					while (scanner.hasNextLine()) {

						String readLine = scanner.nextLine();

						// the property value is on the line after its name
						if (readLine.contains("maintModeSupportEnabled")) {
							// The property value is taken from the line that follows the line
							// containing the property name.
							readLine = scanner.nextLine();
							if (readLine.contains("true")) {

								String partialHigherPath = version + displaySeperator
										+ uninstallScriptPath.getParentFile().getParent();
								upgradedProductsPathWithMaintenanceMode.add(partialHigherPath);
								mapsOfUpgradedProductsPathWithMaintenanceMode.put(partialHigherPath.trim(), uninstallerLocation);

								// Stops after the first enabled marker, so each script adds at
								// most one entry.
								break;
							}
						}
					}

				} catch (FileNotFoundException exception) {
					// A missing script only logs an error, and the loop moves on to the next
					// entry.
					System.err.println("Uninstall script file not found at " + pathName);
				} finally {
					if (scanner != null) {
						scanner.close();
						scanner = null;
					}
				}
			}
		}

	}

	public String getMaintModeLocation() {
		return maintModeLocation;
	}

	public void setMaintModeLocation(String maintModeLocation) {
		this.maintModeLocation = maintModeLocation;
	}

	public boolean isUpgradeinMaintMode() {
		return isUpgradeinMaintMode;
	}

	public void setUpgradeinMaintMode(boolean isUpgradeinMaintMode) {
		this.isUpgradeinMaintMode = isUpgradeinMaintMode;
	}

	public int getDialogOption() {
		return dialogOption;
	}

	public void setDialogOption(int dialogOption) {
		this.dialogOption = dialogOption;
	}

	public boolean isReturnValue() {
		return returnValue;
	}

	public void setReturnValue(boolean returnValue) {
		this.returnValue = returnValue;
	}

	/**
	 * Drops everything up to and including the four-character " || ", so "2.0 || /a" gives "/a".
	 * Without the separator, indexOf returns -1 and the first three characters are dropped.
	 */
	public String stripVersion(String path) {
		if (path != null) {
			path = path.substring(path.indexOf(displaySeperator) + 4);
		}
		return path;

	}

	public Map getMapsOfUpgradedProductsPathWithMaintMode() {
		return mapsOfUpgradedProductsPathWithMaintenanceMode;
	}

}
