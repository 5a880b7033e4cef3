/*
 * Represents a product feature in the installer tree: a named, described piece whose children are
 * zipped at build time between start and end events, and which can nest under another feature.
 * Names are stored raw and substituted when read. A blank short name falls back to the visual
 * name. shouldRegister picks a fallback install set when the rollback state is 3 and none is
 * chosen, then requires both this piece's own rules and its presence in that set.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;

import java.util.Hashtable;

import unnamed.BuildLog;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;
import unnamed.LocalizationVariantProvider;
import unnamed.Feature;
import unnamed.Product;
import unnamed.InstallerModeController;

public class InstallBundle extends InstallPiece implements ShortName, LocalizationVariantProvider, Feature{
    /**
     * Raw, unsubstituted name. getBundleName and getVisualNameSelf apply substitution when it is
     * read.
     */
    public String bundleName;
    public String shortName;
    public static final String V_APPLICATION = "application";

    public static final String V_HELP = "help";

    static {
        // Registers the designer label and icon for features.
        ClassInfoManager.registerClass(InstallBundle.class, "Product Feature", "com/zerog/ia/designer/images/bundlesIcon.png");
    }

    /**
     * preferredLocalizationVariant is saved with the project but, unlike the name and description,
     * is not externalized.
     */
    public static String[] getSerializableProperties() {
        return new String[] {"bundleName", "description", "shortName", "preferredLocalizationVariant"};
    }

    public InstallBundle() {
        super();
	// New features start with the localized untitled name and description.
	setBundleName(IAResourceBundle.getValue("Installer.InstallBundle.untitled"));
	setDescription(IAResourceBundle.getValue("Installer.InstallBundle.untitledComment"));
    }

    public String getBundleName() {
	// Uses this piece's own variableFacade, while getVisualNameSelf uses the shared VariableFacade
	// instance.
	return variableFacade.substitute(bundleName);
    }

    public void setBundleName(String bundleName) {
	this.bundleName = bundleName;
    }

    @Override
    public void setVisualName(String visualName) {
	// Still sets the bundle name after printing the warning and stack trace, so old callers keep
	// working.
	System.err.println("DEPRECATED, shouldn't be called");
	Thread.dumpStack();
	setBundleName(visualName);
    }

    @Override
    public String getVisualNameSelf() {
	return VariableFacade.getInstance().substitute(bundleName);
    }

    @Override
    public boolean isInInvalidState() {
	boolean invalidState = false;
	// Invalid when the feature has no install parents, or when its name is null, empty or only
	// whitespace.
	invalidState = invalidState || (installParents == null || installParents.size() == 0);
	invalidState = invalidState || (bundleName == null) || (bundleName.trim().equals(""));
	return invalidState;
    }

    @Override
    public void zipTo(ZGBuildOutputStream out, Hashtable hashtable) {
	// Listeners always see the start event before any content is zipped.
	processEvent(new ZipStartEvent(this));
	// Exceptions from zipping are printed and reported to the build log as fatal, so the build
	// does not report success; ZipEndEvent always follows ZipStartEvent.
	try {
	    super.zipTo(out, hashtable);
	} catch(Exception e) {
	    e.printStackTrace();
	    BuildLog.getInstance().reportMessage(getVisualNameSelf() + ": " + e, true);
	}

	processEvent(new ZipEndEvent(this));
    }

    public long resetAndGetSize() {
	// The size read is reset before the inherited getSize() is called, so the returned value is
	// read after the reset.
	resetSizeRead();
	return super.getSize();
    }

    @Override
    public void setShortName(String shortName) {
	this.shortName = shortName;
    }

    @Override
    public String getShortName() {
        // A null or whitespace-only short name falls back to the visual name.
        if ((shortName == null) || shortName.trim().equals("")) {
            return getVisualName();
        } else {
            return shortName;
        }
    }

    /**
     * These image and description setters accept a value and discard it, so nothing is stored.
     */
    public void setDescriptionIsImage(boolean _nullParam) {
    }

    public void setDescriptionIsText(boolean _nullParam) {
    }

    public void setImageAbsolute(boolean _nullParam) {
    }

    public void setImagePath(String _nullParam) {
    }

    public void setImageName(String _nullParam) {
    }

    @Override
    public String[] getExternalizedProperties() {
        // Only the name and description are externalized, and the short name is not.
        return new String[] {"bundleName", "description"};
    }

    private String preferredLocalizationVariant = null;
    
    public void setPreferredLocalizationVariant(String preferredLocalizationVariant) {
        this.preferredLocalizationVariant = preferredLocalizationVariant;
    }

    @Override
    public String getPreferredLocalizationVariant() {
        return preferredLocalizationVariant;
    }

    @Override
    public boolean shouldRegister()
    {
      // Registration is decided only after LifeCycleManager.checkLock() runs.
      LifeCycleManager.checkLock();

      boolean shouldRegister = false;
      InstallSet installSet = getInstaller().getChosenInstallSet();
      // Only in rollback state 3 with no chosen set, it uses the set to install, or failing that
      // the default set. Its info is added to the variables and the install size is reset before
      // the rules are checked.
      if (InstallerModeController.getRollbackState() == 3 && installSet == null)
      {
        // No install set chosen yet: use the one to install, or the default one

        installSet = getInstaller().getSetToInstall();
        if (installSet == null)
        {
          installSet = getInstaller().getDefaultInstallSet();
        }

        //Add the install set info to the variables
        getInstaller().addInstallSetInfoToVariables(installSet, installSet.getShortName());

        //Reset the install size
        getInstaller().resetSizeRead();

        shouldRegister = checkRulesSelf(null) && installSet.isInstallChildPresent(this);
      }
      else
      {
        // Here the chosen install set is tested directly.
        shouldRegister = checkRulesSelf(null) && installSet.isInstallChildPresent(this);
      }
      return shouldRegister;
    }

     @Override
     public String getFeatureName() {
        return getBundleName();
    }

    @Override
    public Product getProduct() {
        return getInstaller().getInstallerInfoData();
    }

    @Override
    public Feature getParentFeature() {
        // Only a parent that is itself a feature counts, so a top-level feature gets null.
        InstallPiece parent = getVisualParent();
        return parent instanceof InstallBundle ? (Feature)parent : null;
    }

    public void addFeature(InstallBundle bundle) {
        // Nesting is kept as visual children, which getParentFeature reads back.
        this.addVisualChild(bundle);
    }

    public void removeFeature(InstallBundle bundle) {
        this.removeVisualChild(bundle);
    }

    @Override
    public boolean supportsTags() {
        // Features take part in tags, and build-time payload optimization by tags is allowed for
        // them below.
        return true;
    }

    @Override
    public boolean isThePayloadOptimizableDuringBuildUsingTags() {
        return true;
    }
}
