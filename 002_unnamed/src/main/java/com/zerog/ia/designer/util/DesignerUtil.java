/*
 * Static helpers for the designer that build, convert and tidy installer projects. They create a
 * new project's default tree of install sets, features, components, panels and uninstaller pieces,
 * or derive a project from a template, and they migrate older projects by mapping features onto
 * generated components and replacing legacy panels and settings. Steps that need consent show a
 * NoticeDialog in the GUI, or print to stderr and go ahead in designer console mode, and some
 * remember an "always" answer in Preferences. Tree walks recurse over visual children, install
 * parents and install children to collect, re-parent or delete pieces. Static state is shared by
 * every caller: preview mode, the last log path, the allocated ID list, lazily built file filters
 * and the theme logo.
 */
package com.zerog.ia.designer.util;

import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildDistribution;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.customizers.TAdvanced;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.gui.ZGDefaultTreeCellRenderer;
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.MaintModeConfiguration;
import com.zerog.ia.installer.Project;
import com.zerog.ia.installer.Tag;
import com.zerog.ia.installer.VMComponent;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.AllOrFeaturesActionConsole;
import com.zerog.ia.installer.actions.ChooseInstallSetAction;
import com.zerog.ia.installer.actions.ChooseInstallSetActionConsole;
import com.zerog.ia.installer.actions.Comment;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.CustomizeBundles;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.InstallCompleteAction;
import com.zerog.ia.installer.actions.InstallDirAction;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFailedAction;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallSummary;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.IntroAction;
import com.zerog.ia.installer.actions.IntroActionAddFeature;
import com.zerog.ia.installer.actions.IntroActionAddFeatureConsole;
import com.zerog.ia.installer.actions.IntroActionRemoveFeature;
import com.zerog.ia.installer.actions.IntroActionRemoveFeatureConsole;
import com.zerog.ia.installer.actions.IntroActionRepairFeature;
import com.zerog.ia.installer.actions.IntroActionRepairFeatureConsole;
import com.zerog.ia.installer.actions.RebootAction;
import com.zerog.ia.installer.actions.ShortcutLocAction;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.actions.UninstallAllOrFeaturesAction;
import com.zerog.ia.installer.actions.UninstallCompleteAction;
import com.zerog.ia.installer.actions.UninstallCompleteActionConsole;
import com.zerog.ia.installer.actions.UninstallIntroAction;
import com.zerog.ia.installer.actions.UninstallIntroActionConsole;
import com.zerog.ia.installer.rules.RunningModeChk;
import com.zerog.ia.installer.uninstall.UninstallCategoryFactory;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.script.NameManager;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import unnamed.ThemedPanel;
import unnamed.DesignerGUI;
import unnamed.InstallerBuilder;
import unnamed.LicenseValidator;
import unnamed.LabelPopulator;
import unnamed.Template;
import unnamed.TemplateUnpacker;
import unnamed.TemplateProjectFile;
import unnamed.InstallFrame;
import unnamed.FeatureLicense;
import unnamed.ProjectWriter;
import unnamed.DesignerFonts;
import unnamed.GfxUtil;
import unnamed.ImagePanel;
import unnamed.ThemedTextField;
import unnamed.ThemedButton;
import unnamed.ThemedCheckBox;
import unnamed.NoticeDialog;
import unnamed.ThemedTextArea;
import unnamed.ThemedLabel;

/**
 * Every method is static, so callers use the class without creating an instance.
 */
public class DesignerUtil {

	private RunningModeChk runningModeRule = null;
	/**
	 * Designer-wide flag that starts false and is read and written only through isPreviewMode and
	 * setPreviewMode.
	 */
	private static boolean previewMode = false;
	/**
	 * Replaced by a new panel on each getDesignerThemeBlackLogo call, so this initial empty panel
	 * is what the field holds only before the first call.
	 */
	private static ImagePanel blackLogo = new ImagePanel();

	/**
	 * Public and mutable; setInstallerDefaultBuildSettings swaps in a new empty list just before
	 * generating the default appliance configuration, so anything an earlier run stored is
	 * dropped.
	 */
	public static List allocatedIds = new ArrayList();

	/** Platform resource packs to exclude, per target platform.
	 */
    public static String[] winExcludeList = new String[] {"aixppk","hpuxppk","linuxppk","genericunixppk","solarisppk","macosxppk"};   
    /**
     * Each list names the resource packs of every platform but its own; the Windows and Mac lists
     * use bare names, while the Unix-family lists prefix each entry with "reslib/".
     */
    public static String[] macExcludeList = new String[] {"aixppk","hpuxppk","linuxppk","genericunixppk","solarisppk","windowsppk"};
    public static String[] aixExcludeList = new String[] {"reslib/macosxppk","reslib/hpuxppk","reslib/linuxppk","reslib/genericunixppk","reslib/solarisppk","reslib/windowsppk"};   
    public static String[] hpuxExcludeList = new String[] {"reslib/macosxppk","reslib/aixppk","reslib/linuxppk","reslib/genericunixppk","reslib/solarisppk","reslib/windowsppk"};   
    public static String[] solarisExcludeList = new String[] {"reslib/macosxppk","reslib/hpuxppk","reslib/linuxppk","reslib/genericunixppk","reslib/aixppk","reslib/windowsppk"};   
    public static String[] genericunixExcludeList = new String[] {"reslib/macosxppk","reslib/hpuxppk","reslib/linuxppk","reslib/solarisppk","reslib/aixppk","reslib/windowsppk"};   
    public static String[] linuxExcludeList = new String[] {"reslib/macosxppk","reslib/hpuxppk","reslib/aixppk","reslib/genericunixppk","reslib/solarisppk","reslib/windowsppk"};   
    /**
     * The combined Unix list drops only the Mac and Windows entries, keeping every Unix-family
     * pack.
     */
    public static String[] unixallExcludeList = new String[] {"reslib/macosxppk","reslib/windowsppk"};	
	
	/**
	 * The ISMP key for the HP-UX native library.
	 *
	 */
	public final static String ISMP = "ismpHpUxNativeLib";

	/**
	 * Looked up once when the class loads; maybeConvert50InstallCompletePanels shows it as the
	 * body of its yes/no conversion prompt.
	 */
	public static final String WARNING_ABOUT_CONVERTING_TO_IN_USE =
		IAResourceBundle.getValue("Designer.Util.DesignerUtil.conversionMessage");

	/**
	 * Overwritten by each setLogSettings call, so it holds the path computed for the most recent
	 * installer, whichever caller asked.
	 */
	public static String logPath = "";

	/**
	 * Each filter is built on first request by its getter and then reused, so every caller gets
	 * the same instance.
	 */
	private static FilenameFilter imageFilter = null;
	private static FilenameFilter gifFilter = null;
	private static FilenameFilter iconsFilter = null;
	private static FilenameFilter codeArchiveFilter = null;

    /**
     * Replaces the first occurrence of the first matching keyword with $SHORTCUT_NAME$, matching
     * case-insensitively and trying shortcut, alias, link in that order. For "Link to Alias",
     * "shortcut" is absent and "alias" is found at index 8, giving "Link to $SHORTCUT_NAME$"; the
     * later keyword "link" is never tried. A name without any keyword comes back unchanged, and a
     * null name throws.
     */
    public static String replacePlatformShortcutNameWithVar(String shortcutName) {
	    String keyword[] = new String[] { "shortcut", "alias", "link" };
	    int index = -1;
	    int keywordLength = 0;
	    for (int i = 0; i < keyword.length; i++) {
		    // The index comes from the lowercased copy but is applied to the original string, so
		    // the text around the replaced word keeps its original casing.
		    index = shortcutName.toLowerCase().indexOf(keyword[i]);
		    if (index != -1) {
			    keywordLength = keyword[i].length();
			    break;
		    }
	    }

	    if (index != -1) {
		    String str = shortcutName.substring(0, index) + "$SHORTCUT_NAME$";
		    shortcutName = str + shortcutName.substring(index + keywordLength);
	    }

	    return shortcutName;
    }

	public static void autoPopulateInstallLabelsVector(Installer installer) {
		LabelPopulator.populateInstallLabels(installer);
	}

	public static void autoPopulateUninstallLabelsVector(Installer installer) {
		LabelPopulator.populateUninstallLabels(installer);
	}

	/**
	 * Finds the label of the panel nearest to installPanelAction in its action list: the closest
	 * panel before it wins, else the first panel after it, and the result is clamped into the
	 * installer's ordered install labels. Example: panels with labels 1 and 3 sit before the
	 * piece, so 3 is chosen; with only three labels it is clamped to 2.
	 */
	public static int getLabelIndexOfNearestInstallPanel(Installer installer, InstallPanelAction installPanelAction) {

		Vector whichList = installer.getPreInstallActions();
		int indexOfInstallPiece = whichList.indexOf(installPanelAction);
		// A piece missing from the pre-install list is looked up in the post-install list; if it
		// is absent there too the index stays -1, the backward scan does nothing and the forward
		// scan starts at the list's first element.
		if (indexOfInstallPiece == -1) {
			whichList = installer.getPostInstallActions();
			indexOfInstallPiece = whichList.indexOf(installPanelAction);
		}

		int labelIndex = -1;

		// Later panels overwrite earlier ones, so the panel closest before the piece supplies the
		// label.
		for (int i = 0; i < indexOfInstallPiece; i++) {
			if (whichList.elementAt(i) instanceof InstallPanelAction) {
				labelIndex = ((InstallPanelAction) whichList.elementAt(i)).getLabelIndex();
			}
		}

		// The first panel after the piece is used only when no earlier panel gave a label.
		if (labelIndex == -1) {
			int i = indexOfInstallPiece + 1;
			while (labelIndex == -1 && (i < whichList.size())) {
				if (whichList.elementAt(i) instanceof InstallPanelAction) {
					labelIndex = ((InstallPanelAction) whichList.elementAt(i)).getLabelIndex();
				}
				i++;
			}
		}

		// No panel at all gives 0. With an empty label list the upper bound is -1, so any
		// non-negative label found becomes -1 while -1 still becomes 0.
		if (labelIndex < 0) {
			labelIndex = 0;
		} else if (labelIndex > installer.getOrderedInstallLabels().size() - 1) {
			labelIndex = installer.getOrderedInstallLabels().size() - 1;
		}

		return labelIndex;

	}

	/**
	 * Converts one piece, then its visual descendants, from having features as install parents to
	 * having a generated component as install parent. installBundleTable maps unique short names
	 * to features and installComponentTable maps generated component names to components; both
	 * must be shared across the whole walk so that the same feature set reuses one component.
	 * Pieces with features get a "C- " component named after them, featureless pieces and
	 * childless directories share one "no features" component, and the uninstaller gets its own
	 * special component.
	 */
	public static void conversionHelper(Installer installer, Hashtable installBundleTable, Hashtable installComponentTable, InstallPiece installPiece) {
		// The uninstaller is handled alone: its visual children are not visited by this branch.
		if (installPiece instanceof InstallUninstaller) {
			InstallComponent installComponent = new InstallComponent();
			installComponent.setComponentName(IAResourceBundle.getValue("Designer.Util.DesignerUtil.installAnywhereUninstallComponent"));
			installComponent.setShortName("Uninstall_ZG-IA");
			installComponent.setComment(IAResourceBundle.getValue("Designer.Util.DesignerUtil.installAnywhereUninstallComponentComment"));
			installComponent.setKeyFile((InstallUninstaller) installPiece);
			// The generated component is parented by every feature in the flattened bundle list,
			// and the uninstaller becomes its key file.
			Enumeration allBundles = installer.getBundleListFlattened().elements();
			while (allBundles.hasMoreElements()) {
				installComponent.addInstallParent((InstallBundle) allBundles.nextElement());
			}
			installPiece.addInstallParent(installComponent);
			installer.addVisualChild(installComponent);

		} else {
			Enumeration installParents = installPiece.getInstallParents();
			if (installParents != null) {

				// The component name, e.g. "C- App, Help", is also its cache key in
				// installComponentTable, so pieces listing the same features in the same order
				// share one component.
				StringBuffer componentName = new StringBuffer("C- ");
				StringBuffer componentComment = null;

				boolean initialLoop = true;
				int counter = 0;
				while (installParents.hasMoreElements()) {
					InstallBundle currentBundle = (InstallBundle) installParents.nextElement();
					if (!initialLoop) {
						componentName.append(", ");
					}
					initialLoop = false;

					// Features with equal short names but different objects get numbered keys: if
					// "App" already maps to another feature, this one tries "1_App", then "2_App",
					// until it finds its own entry or a free key. The loop stops early when the
					// key already maps to this very feature.
					String shortName = currentBundle.getShortName();
					String originalShortName = shortName;
					InstallBundle bundleInTable = (InstallBundle) installBundleTable.get(shortName);
					counter = 0;
					while (bundleInTable != null) {
						if (bundleInTable == currentBundle) {
							break;
						}
						counter++;
						shortName = counter + "_" + originalShortName;
						bundleInTable = (InstallBundle) installBundleTable.get(shortName);
					}

					// The feature is stored under the resolved key the first time it is seen; an
					// existing entry for this same feature is left as it is.
					if (bundleInTable == null || bundleInTable != currentBundle) {
						installBundleTable.put(shortName, currentBundle);
					}

					componentName.append(shortName);
				}
				// An empty parent enumeration still reaches here and yields a component named "C-
				// " with no features.
				InstallComponent instComponent = (InstallComponent) installComponentTable.get(componentName.toString());
				// The enumeration was used up building the name, so it is fetched again for the
				// comment and once more for the parents; each description becomes a dash-prefixed
				// paragraph.
				if (instComponent == null) {
					installParents = installPiece.getInstallParents();
					componentComment = new StringBuffer(IAResourceBundle.getValue("Designer.Util.DesignerUtil.generatedProjectConversion") + "\n\n");
					InstallBundle currentBundle = null;
					initialLoop = true;
					while (installParents.hasMoreElements()) {
						currentBundle = (InstallBundle) installParents.nextElement();
						if (!initialLoop) {
							componentComment.append("\n\n");
						}
						initialLoop = false;
						componentComment.append("-");
						componentComment.append(currentBundle.getDescription());
					}

					instComponent = new InstallComponent();
					instComponent.setComponentName(componentName.toString());
					instComponent.setComment(componentComment.toString());

					installParents = installPiece.getInstallParents();
					while (installParents.hasMoreElements()) {
						instComponent.addInstallParent((InstallBundle) installParents.nextElement());
					}

					installer.addVisualChild(instComponent);
					installComponentTable.put(componentName.toString(), instComponent);

				}
				// The piece gains the component as an install parent; its feature parents are not
				// removed here.
				installPiece.addInstallParent(instComponent);

			}
			// installPiece is not an InstallDirectory...
			else if (!(installPiece instanceof InstallDirectory)) {
				StringBuffer componentName = new StringBuffer(IAResourceBundle.getValue("Designer.Util.DesignerUtil.noFeaturesComponent"));
				StringBuffer componentComment = null;

				boolean initialLoop = true;
				int counter = 0;

				InstallComponent instComponent = (InstallComponent) installComponentTable.get(componentName.toString());
				if (instComponent == null) {
					componentComment = new StringBuffer(IAResourceBundle.getValue("Designer.Util.DesignerUtil.generatedProjectConversion"));
					instComponent = new InstallComponent();
					instComponent.setComponentName(componentName.toString());
					instComponent.setComment(componentComment.toString());

					installer.addVisualChild(instComponent);
					installComponentTable.put(componentName.toString(), instComponent);
				}
				installPiece.addInstallParent(instComponent);

			} else if (installPiece instanceof InstallDirectory && (installPiece.getVisualChildren() == null || 
					!installPiece.getVisualChildren().hasMoreElements())) {
				StringBuffer componentName = new StringBuffer(IAResourceBundle.getValue("Designer.Util.DesignerUtil.noFeaturesComponent"));
				StringBuffer componentComment = null;

				boolean initialLoop = true;
				int counter = 0;

				InstallComponent instComponent = (InstallComponent) installComponentTable.get(componentName.toString());
				if (instComponent == null) {
					componentComment = new StringBuffer(IAResourceBundle.getValue("Designer.Util.DesignerUtil.generatedProjectConversion"));
					instComponent = new InstallComponent();
					instComponent.setComponentName(componentName.toString());
					instComponent.setComment(componentComment.toString());

					installer.addVisualChild(instComponent);
					installComponentTable.put(componentName.toString(), instComponent);

				}
				installPiece.addInstallParent(instComponent);

			}

			// Recursing with the same two tables keeps names and components unique across the
			// whole tree.
			Enumeration visualChildren = installPiece.getVisualChildren();
			if (visualChildren != null) {
				while (visualChildren.hasMoreElements()) {
					InstallPiece currentChild = (InstallPiece) visualChildren.nextElement();
					conversionHelper(installer, installBundleTable, installComponentTable, currentChild);
				}
			}

		}
	}

	/**
	 *
	 * Returns the InstallComponent similar to the Install Parents for the InstallPiece.
	 * If isAdding is true, then that InstallBundle is added to the InstallBundles similar
	 * to the Install Parents of the InstallPiece, otherwise it is removed from them.
	 */
	public static InstallComponent getInstallComponentForInstallPiece(InstallPiece forInstallPiece, InstallPiece fromInstallBundle, boolean isAdding, Installer installer) {

		// Passing a component instead of a feature only prints the current stack to stderr;
		// execution continues.
		if (fromInstallBundle instanceof InstallComponent) {
			Thread.dumpStack();
		}

		// Set when a removal leaves no features, meaning the piece needs a component that has no
		// features at all.
		boolean listByName = false;

		// Step 1.  Construct a list of names or the list itself
		Vector installParents = forInstallPiece.getInstallParentsVector();

		Vector listOfBundles = null;
		if (installParents == null || installParents.size() == 0) {
			listOfBundles = null;
		} else {
			// Only the first install parent is read, and it must be an InstallComponent or the
			// cast throws.
			InstallComponent comp = (InstallComponent) installParents.elementAt(0);
			listOfBundles = comp.getInstallParentsVector();
		}
		if (listOfBundles != null) {
			// Working on a clone keeps the adding and removing below from changing the existing
			// component's feature list.
			listOfBundles = (Vector) listOfBundles.clone();
		} else {
			listOfBundles = new Vector();
		}

		// Adding keeps the list free of duplicates; removing a feature that is not there changes
		// nothing.
		if (isAdding) {
			if (!listOfBundles.contains(fromInstallBundle)) {
				listOfBundles.addElement(fromInstallBundle);
			}

		} else {
			if (listOfBundles.contains(fromInstallBundle)) {
				listOfBundles.removeElement(fromInstallBundle);
			}
			if (listOfBundles.size() == 0) {
				listByName = true;
			}
		}

		// Step 2.  Check to see if a component of appropriate type already exists.
		// If so, then return the component.
		Enumeration existingComponents = installer.getInstallComponents();
		InstallComponent found = null;

		if (existingComponents != null) {
			// The first component that fits wins, in the order getInstallComponents yields them.
			while (existingComponents.hasMoreElements()) {
				InstallComponent current = (InstallComponent) existingComponents.nextElement();

				// Do not return the framework components as a legit answer

				if ("Uninstall_ZG-IA".equals(current.getShortName())) {
					// The special uninstaller component is skipped unless the piece is an
					// InstallUninstaller and getChildrenOfType also reports an InstallUninstaller
					// for it; only then can it be matched like any other component.
					Enumeration installUninstallerChildren = forInstallPiece.getChildrenOfType(
							InstallUninstaller.class);
					if (forInstallPiece instanceof InstallUninstaller && installUninstallerChildren.hasMoreElements()) {
						// Only addable to the special Uninstaller component
					} else {
						continue;
					}
				}

				// With no features left, the first component that has no install parents is
				// reused.
				if (listByName) {
					if (current.getInstallParents() != null && current.getInstallParents().hasMoreElements()) {
					} else {
						found = current;
						break;
					}
				} else {
					// Otherwise a component whose features equal the list as a set is reused, e.g.
					// the list [A, B] matches parents {B, A}.
					if (matchesInstallParents(current, listOfBundles)) {
						found = current;
						break;
					}
				}
			}
		}

		// Step 3.  If no appropriate components could be found
		if (found == null) {
			// The new component joins the installer's visual children before it is named; with no
			// features it takes the localized "no features" name and comment.
			found = new InstallComponent();
			installer.addVisualChild(found);
			String comment = null;
			String name = null;
			if (listByName) {
				name = (new StringBuffer(IAResourceBundle.getValue("Designer.Util.DesignerUtil.noFeaturesComponent"))).toString();
				comment = (new StringBuffer(IAResourceBundle.getValue("Designer.Util.DesignerUtil.actionNotAssigned"))).toString();
			} else {
				// The name lists the features' short names after "AG- ", e.g. "AG- App, Help",
				// each description becomes a dash-prefixed paragraph of the comment, and every
				// listed feature becomes an install parent.
				name = (new StringBuffer("AG- ")).toString();
				comment = (new StringBuffer(IAResourceBundle.getValue("Designer.Util.DesignerUtil.assignedActionsToFeatures"))).toString();

				InstallBundle currentBundle = null;
				int featureLength = listOfBundles.size();
				for (int i = 0; i < featureLength; i++) {
					// An element that is not an InstallBundle fails the cast and is skipped.
					try {
						currentBundle = (InstallBundle) listOfBundles.elementAt(i);
					} catch (RuntimeException re) {
						continue;
					}

					if (i != 0) {
						name = name + ", ";
						comment = comment + "\n\n";
					}
					name = name + currentBundle.getShortName();
					comment = comment + "-";
					comment = comment + currentBundle.getDescription();
					found.addInstallParent(currentBundle);

				}

			}
			found.setComponentName(name);
			found.setComment(comment);
		}
		return found;
	}

	/**
	 * Returns true only if every visual descendant, at any depth, has a first install parent whose
	 * own install parents include bundle. A piece with no visual children returns true; any child
	 * with no install parents returns false at once.
	 */
	public static boolean checkAllChildrenHaveFeature(InstallPiece installPiece, InstallBundle bundle) {
		Enumeration visualChildren = installPiece.getVisualChildren();
		if (visualChildren != null) {
			while (visualChildren.hasMoreElements()) {
				InstallPiece child = (InstallPiece) visualChildren.nextElement();
				if (child.installParents == null || child.installParents.size() == 0) {
					return false;
				}
				// Only the first install parent is treated as the child's component.
				InstallPiece childsInstallComp = (InstallPiece) child.installParents.elementAt(0);
				if (childsInstallComp.installParents == null || !childsInstallComp.installParents.contains(bundle)) {
					return false;
				}

				if (!checkAllChildrenHaveFeature(child, bundle)) {
					return false;
				}
			}
		}

		return true;
	}

//	Test to see if a given install component matches a list of bundles
//
	private static boolean matchesInstallParents(InstallComponent current, Vector listOfBundles) {
		// Stays false when the component has no parent vector or the sizes differ; becomes true
		// once the sizes match and is cleared only by a missing element, so two empty lists match.
		// Example: [A] against {A, B} fails on size alone.
		boolean eversoclose = false;
		Vector currentComponentInstallParentsVector = current.getInstallParentsVector();

		if (currentComponentInstallParentsVector != null) {
			int size = listOfBundles.size();
			if (size == currentComponentInstallParentsVector.size()) {
				eversoclose = true;
				for (int i = 0; i < size; i++) {
					if (!currentComponentInstallParentsVector.contains(listOfBundles.elementAt(i))) {
						return false;
					}
				}

			}
		}

		return eversoclose;
	}

	/**
	 * Returns the first visual child of the installer that passes isSpecialIAUninstallComponent,
	 * or null when there is none or the installer has no visual children.
	 */
	public static InstallComponent getSpecialUninstallComponent(Installer installer) {

		Enumeration installComponents = installer.getVisualChildren();
		if (installComponents != null) {
			while (installComponents.hasMoreElements()) {
				Object current = installComponents.nextElement();
				if (isSpecialIAUninstallComponent(current)) {
					return (InstallComponent) current;
				}
			}
		}
		return null;
	}

	/**
	 * Matches by the reserved short name alone, so any component given that short name counts as
	 * the special one.
	 */
	public static boolean isSpecialIAUninstallComponent(Object current) {
		boolean special = (current instanceof InstallComponent
				&& "Uninstall_ZG-IA".equals(((InstallComponent) current).getShortName()));
		return special;


	}

	/**
	 * This function will clean all components not assigned to anything
	 *
	 */
	public static void cleanUnassignedComponents(Installer installer) {
		// Reads the installer's component vector directly; null means there is nothing to clean.
		Vector installComps = installer.installComponents;

		// Removes components without install children from the trees
		if (installComps != null) {
			int currentVec = 0;
			InstallComponent currentComp = null;
			Enumeration children = null;
			int size = installComps.size();
			// Walking from the last index down keeps the elements still to be visited at their
			// indexes if removeFromTrees shrinks this same vector.
			for (int index = size; index > 0; index--) {
				currentComp = (InstallComponent) installComps.elementAt(index - 1);
				children = currentComp.getInstallChildren();
				// VM components stay even when they have no install children.
				if (!(currentComp instanceof VMComponent) && (children == null || (!children.hasMoreElements()))) {
					currentComp.removeFromTrees();
				}
			}
		}

	}

	/**
	 * Replaces each adjacent pair of default install-complete and install-failed panels with a
	 * single InstallFinishAction, after one confirmation, and then settles the reboot behaviour.
	 */
	public static void maybeConvert50InstallCompletePanels(Installer installer) {

		// Console mode skips the conversion entirely, leaving the lists and reboot setting
		// untouched.
		if (ZGUtil.isDesignerConsoleMode()) {
			return;
		}

		// Despite the variable name, the list being converted is the post-install actions.
		Vector preInstallActions = installer.getPostInstallActions();
		boolean leaveShowSplash = false;
		boolean doneAlreadyShownDialog = false;
		// Scanning from the end lets the loop replace two entries with one without moving entries
		// it has yet to visit.
		for (int i = preInstallActions.size() - 1; i >= 0; i--) {
			Object current = preInstallActions.elementAt(i);
			// A conversion needs an install-failed panel directly after an install-complete panel,
			// both still default panels.
			if ((current instanceof InstallFailedAction) && (i > 0) && preInstallActions.elementAt(i - 1) instanceof InstallCompleteAction) {
				InstallFailedAction failS = (InstallFailedAction) current;
				InstallCompleteAction succS = (InstallCompleteAction) preInstallActions.elementAt(i - 1);

				if (succS.isDefaultPanel() && failS.isDefaultPanel() ) {
					// The prompt is shown once, before the first replacement; any answer other
					// than button 1 returns before anything has changed, and neverReboots is left
					// unset.
					if (!doneAlreadyShownDialog) {
						NoticeDialog noticeDialog = new NoticeDialog(IAResourceBundle.getValue("Designer.Util.DesignerUtil.conversionAlert"), WARNING_ABOUT_CONVERTING_TO_IN_USE);
						noticeDialog.setCancelButtonVisible(true);

						noticeDialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Customizer.yes"));
						noticeDialog.setCancelButtonLabel(IAResourceBundle.getValue("Designer.Customizer.no"));

						noticeDialog.show();
						if (noticeDialog.getLastButtonPressed() != 1) {
							return;
						}
						doneAlreadyShownDialog = true;
					}
					// Example: [X, Complete, Failed] is found at i = 2, both panels are removed
					// leaving [X], and the finish action goes in at index 1, giving [X, Finish].
					preInstallActions.remove(failS);
					preInstallActions.remove(succS);

					InstallFinishAction finishActions = new InstallFinishAction();
					finishActions.setInstaller(installer);
					preInstallActions.insertElementAt(finishActions, i - 1);
					leaveShowSplash = true;
				}
			}
		}

		// When something was converted, a reboot action with default settings is appended at the
		// end of the list; otherwise, including when no pair was found, the installer is marked as
		// never rebooting.
		if (leaveShowSplash) {
			RebootAction rebootAction = new RebootAction();
			rebootAction.setInstaller(installer);
			rebootAction.setToDefaults();
			preInstallActions.add(rebootAction);
		} else {
			installer.setNeverReboots(true);
		}
	}

	/**
	 * Offers to remove the AWT UI settings from the project.
	 *
	 * @param installer The Installer instance.
	 * @return <b>true</b> if there were no AWT settings or they have been removed, <b>false</b> otherwise.
	 */
	public static boolean maybeRemoveAWTSettings(Installer installer) {
		boolean alertUserAboutConversion = true;
		// Conversion is needed when AWT UI support is on or the preferred GUI mode is 1; otherwise
		// the method returns true at once.
		boolean didSomethingImportant = (installer.getSupportsAWTUI() || installer.getPreferredGUIMode() == 1);
		if (didSomethingImportant) {
			alertUserAboutConversion = false;
			boolean userAgreed = false;
			// The GUI asks through confirmWithPreference with Continue and Quit buttons, so a
			// stored "always remove" preference skips the dialog; console mode prints the notice
			// and proceeds as if agreed.
			if (!ZGUtil.isDesignerConsoleMode()) {
				userAgreed = confirmWithPreference(
						IAResourceBundle.getValue(
								"Designer.Util.DesignerUtil.conversionMessage.ask" + ".awtRemoval"),
						"designer.loadinstaller.convertprojects.always.remove.awt", false);
			} else {
				System.err.println(IAResourceBundle.getValue("Designer.Util.DesignerUtil.conversionMessage.awtRemoval"));
				userAgreed = true;
			}

			if (userAgreed) {
				// Only settings that are actually set change: AWT support is swapped for Swing
				// support, and mode 1 becomes mode 2.
				if (installer.getSupportsAWTUI()) {
					installer.setSupportsAWTUI(false);
					installer.setSupportsSwingUI(true);
				}
				if (installer.getPreferredGUIMode() == 1) {
					installer.setPreferredGUIMode(2);
				}
				// Marked dirty so the converted settings get saved.
				installer.setSaveDirty(true);
				alertUserAboutConversion = true;
			}
		}
		return alertUserAboutConversion;
	}

	/**
	 * This function will upgrade the VM definitions.
	 *
	 * @param installer The Installer instance.
	 * @return <b>true</b> if the VM lists were valid or have been converted, <b>false</b> otherwise.
	 */
	public static boolean maybeConvertValidVMList(Installer installer) {
		boolean alertUserAboutConversion = true;
		String validVMList =
			installer.getBuildSettings().getProperty("com.zerog.ia.installer.options.valid.vm.list");
		String macVMList =
			installer.getBuildSettings().getProperty("com.zerog.ia.installer.options.platform.macosx.vm.version");
		// A list counts as bad when ZGUtil.checkForInvalidVM reports it against "11.0"; a missing
		// property never counts as bad.
		boolean hasABadWindowsVMList = validVMList != null && ZGUtil.checkForInvalidVM(validVMList, "11.0");
		boolean hasABadMacVMList = macVMList != null && ZGUtil.checkForInvalidVM(macVMList, "11.0");
		if (hasABadWindowsVMList || hasABadMacVMList) {
			alertUserAboutConversion = false;
			boolean userAgreed = false;
			if (!ZGUtil.isDesignerConsoleMode()) {
				// OK-only mode shows a single OK button plus the "always" checkbox; any outcome
				// other than button 1 still counts as declining.
				userAgreed = confirmWithPreference(
						IAResourceBundle.getValue("Designer.Util.DesignerUtil.conversionMessage.ask.validVMList"),
						"designer.loadinstaller.convertprojects.always.convert.vm.list", true);
			} else {
				System.err.println(IAResourceBundle.getValue("Designer.Util.DesignerUtil.conversionMessage.validVMList"));
				userAgreed = true;
			}
			if (userAgreed) {
				// Each bad list is replaced by "11.0+", the same value
				// setInstallerDefaultBuildSettings gives the Mac VM version of new projects.
				if (hasABadWindowsVMList) {
					installer.getBuildSettings().put("com.zerog.ia.installer.options.valid.vm.list", "11.0+");
				}
				if (hasABadMacVMList) {
					installer.getBuildSettings().put("com.zerog.ia.installer.options.platform.macosx.vm.version", "11.0+");
				}
				// After the change is marked for saving, the builder for this installer is
				// refreshed with the new lists.
				installer.setSaveDirty(true);
				alertUserAboutConversion = true;
				((InstallerBuilder) InstallerBuilder.getInstance(installer)).refresh(null, false);
			}
		}
		return alertUserAboutConversion;
	}

	/**
	 * Returns true when the GUI dialog closes with any button other than 1, and false when button
	 * 1 is pressed or in console mode, where nothing is shown. The default button is labelled No
	 * and the cancel button Yes.
	 */
	public static boolean maybeRequireBackup(String targetPath) {
		boolean cancelled = false;
		IAStatement backupPrompt = new IAStatement(IAResourceBundle.getValue("Designer.Util.DesignerUtil.backupMessage.ask.doBackup"));
		// The #PATH# token in the localized prompt is replaced by targetPath.
		backupPrompt.setVariable("#PATH#", targetPath);

		if (!ZGUtil.isDesignerConsoleMode()) {
			// An unshown frame is realized with addNotify and centered to own the dialog, and is
			// disposed once the answer has been read.
			Frame frame = new Frame();
			frame.addNotify();
			GfxUtil.centerOnScreen(frame);
			NoticeDialog dialog = new NoticeDialog(frame,
					IAResourceBundle.getValue("Designer.Util.IA35ProjectConverter.iaConverter"),
					IAResourceBundle.getValue("Designer.Util.DesignerUtil.backupProject"), backupPrompt.toString());

			dialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Customizer.no"));
			dialog.setCancelButtonLabel(IAResourceBundle.getValue("Designer.Customizer.yes"));
			dialog.setCancelButtonVisible(true);
			dialog.setVisible(true);
			cancelled = (dialog.getLastButtonPressed() == 1);
			frame.dispose();
			// The button test result is inverted before it is returned.
			if (cancelled) {
				cancelled = false;
			}
			else {
				cancelled = true;
			}
		}
		return cancelled;
	}

	/**
	 * Asks the user to confirm a conversion and returns true on agreement. showOKOnly chooses
	 * between a single OK button and a Continue/Quit pair; both forms carry the "always convert"
	 * checkbox.
	 */
	private static boolean confirmWithPreference(String message, String key, boolean showOKOnly) {
		boolean userConfirmed = false;
		Preferences pref = Preferences.getPreferences();
		// A stored true under key answers yes without showing anything, so once the checkbox has
		// been ticked for a key the question is never asked again.
		if (pref.getBooleanProperty(key, false)) {
			userConfirmed = true;
		} else {
			Frame frame = new Frame();
			frame.addNotify();
			GfxUtil.centerOnScreen(frame);
			NoticeDialog dialog = new NoticeDialog(frame,
					IAResourceBundle.getValue("Designer.Util.IA35ProjectConverter.iaConverter"),
					IAResourceBundle.getValue("Designer.Util.DesignerUtil.continueProjectConversion"), message);
			if (showOKOnly) {
				dialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Customizer.ok"));
				dialog.setCancelButtonVisible(false);
			} else {
				dialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Designer.continue"));
				dialog.setCancelButtonLabel(IAResourceBundle.getValue("Designer.Customizer.quit"));
				dialog.setCancelButtonVisible(true);
			}
			dialog.setCheckboxVisible(true);
			dialog.setCheckboxLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.alwaysConvertProjectFiles"));
			dialog.setVisible(true);
			// Only button 1 counts as agreement; either outcome is also logged to stderr.
			userConfirmed = (dialog.getLastButtonPressed() == 1);
			frame.dispose();
			if (userConfirmed) {
				System.err.println(IAResourceBundle.getValue("Designer.Util.DesignerUtil.conversionMessage.approved"));
				// The preference is stored and written at once only on agreement with the checkbox
				// ticked; a refusal is never remembered.
				if (dialog.isCheckboxSelected()) {
					pref.setBooleanProperty(key, true);
					pref.writeProperties();
				}
			} else {
				System.err.println(IAResourceBundle.getValue("Designer.Util.DesignerUtil.conversionMessage.canceled"));
			}
		}
		return userConfirmed;
	}

	/**
	 * Search the installer for dynamic merge modules, and for subinstallers that are
	 * not of type install time, that refer to an old merge module.
	 *
	 * If such modules are found, alert the user.
	 *
	 */
	public static boolean maybeAlertContainOldMM(Installer installer) {
		// Returns true when no warning was shown. Dynamic merge modules among the suite objects
		// are checked first, then subinstallers found in the visual tree.
		boolean userWarnedAboutMM = false;

		// first check merge module
		Enumeration mergeModules = installer.getSuiteObjects().elements();
		while (mergeModules.hasMoreElements()) {
			Object currentMM = mergeModules.nextElement();
			if (currentMM instanceof DynamicMergeModule) {
				DynamicMergeModule dynamicMergeModule = (DynamicMergeModule) currentMM;
				String resolvedPath = ZGPathManager.getInstance().getSubstitutedFilePath(dynamicMergeModule.getResourcePath());
				userWarnedAboutMM = alertIfOldMM(resolvedPath, dynamicMergeModule.getResourceName());
			}
		}

		// second check subinstaller
		if (!userWarnedAboutMM) {
			Enumeration subinstallers = getAllSubinstallersInInstaller(installer).elements();
			while (subinstallers.hasMoreElements()) {
				Subinstaller currentSubinstaller = (Subinstaller) subinstallers.nextElement();
				String resolvedPath = ZGPathManager.getInstance().getSubstitutedFilePath(currentSubinstaller.getResourcePath());
				// Subinstallers that run at install time, or that lack a resource path or name,
				// are not checked.
				if (!currentSubinstaller.getUsesInstallTimeSubInstaller() && currentSubinstaller.getResourcePath() != null && currentSubinstaller.getResourceName() != null) {
					userWarnedAboutMM = alertIfOldMM(resolvedPath, currentSubinstaller.getResourceName());
				}
			}
		}

		return !userWarnedAboutMM;
	}

	/**
	 * Returns true, after telling the user, when Subinstaller.isOldMM judges the file
	 * candidateFileName inside the substituted candidatePath to be old. Console mode prints the
	 * message to stderr instead of opening a dialog.
	 */
	private static boolean alertIfOldMM(String candidatePath, String candidateFileName) {
		String resolvedPath = ZGPathManager.getInstance().getSubstitutedFilePath(candidatePath);
		File mmlFile = new File(resolvedPath, candidateFileName);

		if (Subinstaller.isOldMM(mmlFile)) {
			IAStatement convertSubinstallerMMMessage = new IAStatement(IAResourceBundle.getValue("Designer.Util.DesignerUtil.conversionMessage.containOldMM"));
			// The #MM_FILE# token becomes the file's absolute path.
			convertSubinstallerMMMessage.setVariable("#MM_FILE#", mmlFile.getAbsolutePath());
			String messageToPrint = convertSubinstallerMMMessage.toString();
			if (ZGUtil.isDesignerConsoleMode()) {
				System.err.println(messageToPrint);
			} else {
				Frame builderFrame = new Frame();
				NoticeDialog ok = new NoticeDialog(builderFrame, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), 
						IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaProjectLoadString"), messageToPrint);
				ok.setVisible(true);
			}
			return true;
		} else {
			return false;
		}
	}

	public static void convertLegacyExternalProperties(Installer installer, File prjFile) {
		convertLegacyExternalProperties(installer, prjFile, null);
	}

	/**
	 * Collects a map from the last segment of each external ID to the piece's current reference
	 * ID, then lets the installer's external property saver redirect its stored properties with
	 * it; newBuildConfig is passed through, and the two-argument form passes null.
	 */
	public static void convertLegacyExternalProperties(Installer installer, File prjFile, BuildConfiguration newBuildConfig) {
		Hashtable externalIdToReferenceIdMap = new Hashtable();
		Vector installPiecesWithExternalIDs = new Vector();
		// The walk starts at the installer and its custom install set; maps then descends through
		// every visual child of these and of the pre- and post-install actions.
		installPiecesWithExternalIDs.addElement(installer);
		installPiecesWithExternalIDs.addElement(installer.getCustomInstallSet());
		maps(installPiecesWithExternalIDs.elements(), externalIdToReferenceIdMap);
		maps(installer.getPreInstallActions().elements(), externalIdToReferenceIdMap);
		maps(installer.getPostInstallActions().elements(), externalIdToReferenceIdMap);
		((ExternalPropertySaver) installer.getExternalPropertySaver()).updatePropertiesForRedirection(externalIdToReferenceIdMap, newBuildConfig);
	}

	/**
	 * Fills staleToNewRedirectionIdsMap for every InstallPiece in the enumeration and,
	 * recursively, its visual children; other objects are ignored together with anything below
	 * them, and a null enumeration does nothing.
	 */
	private static void maps(Enumeration piecesWithExternalIDs, Hashtable staleToNewRedirectionIdsMap) {
		if (piecesWithExternalIDs != null) {
			while (piecesWithExternalIDs.hasMoreElements()) {
				Object currentObj = piecesWithExternalIDs.nextElement();
				if (currentObj instanceof InstallPiece) {
					InstallPiece installPiecesWithExternalID = (InstallPiece) currentObj;
					String externalId = installPiecesWithExternalID.getExternalID();
					// Blank or null IDs are skipped, as are IDs without a dot; only the text after
					// the last dot becomes the key. Example: "x.y.Panel_3" maps "Panel_3" to the
					// piece's reference ID. A later piece with the same key replaces the earlier
					// entry, and a null reference ID makes Hashtable.put throw.
					if (externalId != null && !externalId.trim().equals("")) {
						int lastDotIndex = externalId.lastIndexOf(".");
						if (lastDotIndex != -1) {
							String refId = externalId.substring(lastDotIndex + 1);
							staleToNewRedirectionIdsMap.put(refId, installPiecesWithExternalID.getReferenceID());
						}
					}
					// Recursion happens even when the piece's own ID was skipped, so its
					// descendants are still visited.
					maps(installPiecesWithExternalID.getVisualChildren(), staleToNewRedirectionIdsMap);
				}
			}
		}
	}

	public static void setInstallerDefaultBuildSettings(Installer installer) {
		setInstallerDefaultBuildSettings(installer, true);
	}

	/**
	 * Resets build settings to defaults for the host platform and rebuilds build and appliance
	 * configurations. With clearAlldefaultBuildConfigs true every configuration is replaced by one
	 * new default; with false existing configurations are kept but reset.
	 */
	public static void setInstallerDefaultBuildSettings(Installer installer, boolean clearAlldefaultBuildConfigs) {
		BuildSettings settings = installer.getBuildSettings();

		// Set everything to false first.
		settings.setWantAIX(false);
		settings.setWantAIXNoVM(false);
		settings.setWantHpUx(false);
		settings.setWantHpUxNoVM(false);
		settings.setWantSolaris(false);
		settings.setWantSolarisNoVM(false);
		settings.setWantLinux(false);
		settings.setWantLinuxNoVM(false);
		settings.setWantUnixNoVM(false);
		settings.setWantMacOSXNoVM(false);
		settings.setWantWindows(false);
		settings.setWantWindowsNoVM(false);
		settings.setWantPureJava(false);

		// Only the host platform's targets are turned back on. The specific Unix checks come
		// before the Mac and generic Unix checks, so an AIX host gets the AIX targets rather than
		// the generic Unix one; an unrecognised host enables every platform. Pure Java stays off
		// in every branch.
		if (ZGUtil.UNIX_AIX) {
			settings.setWantAIX(true);
			settings.setWantAIXNoVM(true);
		} else if (ZGUtil.UNIX_HPUX) {
			settings.setWantHpUx(true);
			settings.setWantHpUxNoVM(true);
		} else if (ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_SUNOS) {
			settings.setWantSolaris(true);
			settings.setWantSolarisNoVM(true);
		} else if (ZGUtil.UNIX_LINUX) {
			settings.setWantLinux(true);
			settings.setWantLinuxNoVM(true);
		} else if (ZGUtil.MACOSX) {
			settings.setWantMacOSXNoVM(true);
		} else if (ZGUtil.UNIX) {
			settings.setWantUnixNoVM(true);
		} else if (ZGUtil.WIN32) {
			settings.setWantWindows(true);
			settings.setWantWindowsNoVM(true);
		} else {
			settings.setWantAIX(true);
			settings.setWantAIXNoVM(true);
			settings.setWantHpUx(true);
			settings.setWantHpUxNoVM(true);
			settings.setWantSolaris(true);
			settings.setWantSolarisNoVM(true);
			settings.setWantLinux(true);
			settings.setWantLinuxNoVM(true);
			settings.setWantUnixNoVM(true);
			settings.setWantMacOSXNoVM(true);
			settings.setWantWindows(true);
			settings.setWantWindowsNoVM(true);
		}

		// Output defaults: web on; CD-ROM, merge, named Unix and per-platform optimization off;
		// merge read-only; Mac VM version "11.0+".
		settings.setWantWeb(true);
		settings.setWantCdRom(false);
		settings.setWantOptimizationByPlatformWeb(false);
		settings.setWantOptimizationByPlatformCdRom(false);
		settings.setWantOptimizationByPlatformMerge(false);
		settings.setWantNamedUnixVM(false);
		settings.setWantNamedUnixNoVM(false);
		settings.setWantMerge(false);
		settings.setMergeReadOnly(true);
		settings.setMacOSXPlatformVMVersion("11.0+");

		// Reset the advertised variables
		installer.setAdvertisedVariables(new Vector());

		// Reset authentication for Mac OS X
		settings.setWantAuthenticationMacOSX(false);
		settings.setWantAuthenticationMacOSXShowGUI(true);

		// Build configurations
		if (clearAlldefaultBuildConfigs) {
			// True clears every configuration; false keeps them but gives each a new distribution,
			// clears its migrated flag and rebuilds its default targets.
			installer.getBuildConfigurations().clear();
		}
		else {
			Vector configurations = installer.getBuildConfigurations();
			if (configurations != null && configurations.size() > 0) {
				for (int i = 0; i < configurations.size(); i++) {
					BuildConfiguration configuration = (BuildConfiguration) configurations.get(i);
					configuration.setBuildDistribution(new BuildDistribution());
					configuration.setConfigurationMigratedFromEarlierRelease(false);
					configuration.getBuildTargets().clear();
					BuildConfiguration.prepareDefaultBuildTargetsInBuildConfiguration(configuration);
				}
			}
		}
		// A fresh default configuration is always built and receives every tag of the installer,
		// but it is added only under the condition tested below.
		BuildConfiguration c = BuildConfiguration.generateDefaultBuildConfiguration();

		// Appliance build configuration
		allocatedIds = new ArrayList(); // reset the allocated ids
		ApplianceBuildConfiguration.generateNewApplianceConfiguration("Default Appliance Configuration", 0, installer);

		Enumeration tags = installer.getTagsEnumeration();
		if (tags != null) {
			while (tags.hasMoreElements()) {
				c.associateTagToConfiguration((Tag) tags.nextElement());
			}
		}

		// With clearAlldefaultBuildConfigs false and configurations already present, as in
		// createNewProjectFromTemplate, the freshly built default is not added and the existing
		// ones stay.
		if (clearAlldefaultBuildConfigs || installer.getBuildConfigurations().isEmpty()) {
			installer.getBuildConfigurations().add(c);
		}

		// Marks the project as already imported into build configurations.
		settings.setProjectHasImportedToBuildConfiguration(true);
	}

	/**
	 * Builds a complete new project. Order matters: newEmptyInstaller gives the path manager the
	 * project file before the Installer exists; default build settings come before
	 * populateDefaultVisualTree, which reads build configuration 0 when the locale feature is on;
	 * maintenance options are reset before the panels are built; and labels are filled only after
	 * the panels exist.
	 */
	public static Installer installerNewInstaller(File projectFile, String name) {
		Installer installer = newEmptyInstaller(projectFile);

		setInstallerDefaultBuildSettings(installer);
		setProjectInfo(installer, projectFile, name);
		setMaintModeConfigurations(installer);
		populateDefaultVisualTree(installer);
		installer.setBuildDirty(true);
		installer.addDefaultProject();
		autoPopulateInstallLabelsVector(installer);
		autoPopulateUninstallLabelsVector(installer);

		installer.getInstanceDefinition().setInstanceType(2);
		// a new project's installers use the Swing interface, which the AWT conversion does not ask about
		installer.setPreferredGUIMode(2);
		// Log paths depend on whether an uninstaller exists, and the appliance configuration list
		// is reset to its single default.
		setLogSettings(installer);
		setInstallerDefaultApplianceSettings(installer);
		return installer;

	}

	/**
	 * Creates a project file at projectName from the named template, then reloads it, gives it
	 * fresh identifiers and default settings, writes it and returns the loaded installer.
	 */
	public static Installer createNewProjectFromTemplate(String template, String projectName) {
		Installer installer = null;
		File actualProject = new File(projectName);
		String projectBaseName = actualProject.getName();
		if (projectBaseName != null) {
			// projectName must contain ".iap_xml": the base name is cut at its last occurrence,
			// e.g. "MyApp.iap_xml" gives "MyApp", and a name without it makes substring throw.
			projectBaseName = projectBaseName.substring(0, projectBaseName.lastIndexOf(".iap_xml"));
		}
		String projectPath = actualProject.getParent();

		Template templateBuilder = new Template(template);
		TemplateUnpacker templateUnpacker =
			new TemplateUnpacker(templateBuilder, new File(projectPath));
		try {
			// The design-time path manager is initialised for the target file and put in template
			// mode before unpacking, and leaves template mode only after the project has been
			// written.
			ZGDesignTimePathManager dtpm = ZGDesignTimePathManager.getInstance();
			dtpm.initialize();
			dtpm.setProjectFile(actualProject);
			dtpm.setTemplateMode(true);

			// The template is unpacked into the project's parent directory, and the root project
			// file is renamed to the base name before loading.
			TemplateProjectFile rootRAE = templateUnpacker.unpack();
			templateUnpacker.getUnpackedFiles();

			rootRAE.setProjectName(projectBaseName);

			if (ZGDesignTimePathManager.getInstance() != null && ZGDesignTimePathManager.getInstance() instanceof ZGDesignTimePathManager) {
				installer = InstallerBuilder.loadProject(actualProject);
				installer.getBuildSettings().restoreDefaultBuildOutputLocation();
				installer.setIsMergeModule(false);
				installer.getBuildSettings().setProjectBuildDate("");
				installer.getBuildSettings().setProjectSaveDate("");
				// Each loaded component gets a fresh unique ID, and the product ID and upgrade
				// code are regenerated, so these identifiers differ from the template's; elements
				// that are not components fail the cast and are skipped.
				Enumeration installComps = installer.getInstallComponents();
				while (installComps.hasMoreElements()) {
					try {
						((InstallComponent) installComps.nextElement()).setUniqueId(UUID.generate());
					} catch (ClassCastException cce) {

					}
				}
				installer.getInstallerInfoData().setProductID(UUID.generate());
				installer.getInstallerInfoData().setUpgradeCode(UUID.generate());

				// Build settings are replaced wholesale, then defaulted without clearing the
				// template's build configurations.
				installer.setBuildSettings(new BuildSettings());
				setInstallerDefaultBuildSettings(installer, false);

				ExternalPropertySaver saver = ((ExternalPropertySaver) installer.getExternalPropertySaver());
				File destinationLocalesDir = new File(saver.getLocalesDirectory());
				// Locale files unpacked into the temporary "zgtmplocales" folder beside the
				// project move into the saver's locales directory; the folder is then deleted,
				// which File.delete only does once the folder is empty.
				File tempDest = new File(projectPath + File.separator + "zgtmplocales");
				if (tempDest.exists()) {
					File[] files = tempDest.listFiles();
					for (int i = 0; i < files.length; i++) {
						files[i].renameTo(new File(destinationLocalesDir, files[i].getName()));
					}
					tempDest.delete();
				}

				// Without Swing UI support, the splash, panel and progress images and the install
				// frame's background, label images and theme go back to the installer defaults.
				if (!installer.getSupportsSwingUI()) {
					installer.setUserSplashName(Installer.getDefaultUserSplashName());
					installer.setUserSplashPath(Installer.getDefaultUserSplashPath());

					installer.setUserSplashName1(Installer.getDefaultUserSplashName());
					installer.setUserSplashPath1(Installer.getDefaultUserSplashPath());

					installer.setUserSplashName2(Installer.getDefaultUserSplashName());
					installer.setUserSplashPath2(Installer.getDefaultUserSplashPath());

					installer.setPanelImageName(Installer.defaultPanelImageName);
					installer.setPanelImagePath(Installer.defaultPanelImagePath);

					installer.setInstallProgressImageName(Installer.defaultPanelImageName);
					installer.setInstallProgressImagePath(Installer.defaultPanelImagePath);

					installer.getInstallFrameConfigurator().resetBackgroundImageToDefault();
					installer.getInstallFrameConfigurator().resetLabelBackgroundImageToDefault();
					installer.getInstallFrameConfigurator().resetLabelIconImagesToDefault();
					installer.getInstallFrameConfigurator().resetThemeToDefault();
				}

				setInstallerDefaultApplianceSettings(installer);
				ProjectWriter.write(actualProject, installer, false);
				dtpm.setTemplateMode(false);
			}
		} catch (TemplateUnpacker.TemplateUnpackException tue) {
			throw new RuntimeException("TemplateUnpackerException: " + tue.getMessage());
		} catch (java.io.IOException ioe) {
			throw new RuntimeException("IOException: " + ioe.getMessage());
		}
		// Reference IDs are cleared, the title and product name are derived from the saved file's
		// name through formatProjectFilename, and then reference IDs are reset across the new
		// installer.
		NameManager.getInstance().clearReferenceIDs();
		installer.setSaveDirty(true);
		String projectTitle = formatProjectFilename(installer.getProjectFile().getName());
		installer.getInstallerInfoData().setInstallerTitle(projectTitle);
		installer.getInstallerInfoData().setProductName(projectTitle);
		NameManager.getInstance().resetAllReferenceIDs(installer);
		return installer;
	}

	/**
	 * Leaves exactly one appliance configuration, the newly generated default.
	 */
	public static void setInstallerDefaultApplianceSettings(Installer installer) {
		installer.getApplianceBuildConfigurations().clear();
		ApplianceBuildConfiguration acon = ApplianceBuildConfiguration.generateNewApplianceConfiguration("Default Appliance Configuration", 0, installer);
		installer.getApplianceBuildConfigurations().add(acon);
	}

	/**
	 * With an uninstaller, logs go to a "$Logs$" folder next to the uninstaller's classpath, e.g.
	 * classpath "D/uninst.jar" on a "/" system gives "D/$Logs$/$"; without one they go under
	 * $USER_INSTALL_DIR$. The same path is set for install, add, remove, repair and uninstall logs
	 * and kept in the static logPath.
	 */
	public static void setLogSettings(Installer installer) {
		if (installer.getUninstaller() != null) {
			logPath = new File(installer.getUninstaller().getClasspath()).getParent() +
				File.separator + "$Logs$/$";
			installer.setInstallLogPath(logPath);
			installer.setAddLogPath(logPath);
			installer.setRemoveLogPath(logPath);
			installer.setRepairLogPath(logPath);
			installer.setUninstallLogPath(logPath);
			// Logging is on if either the general or the install log flag was already on; it is
			// never switched off here.
			installer.setLogEnabled(installer.getLogEnabled() || installer.getInstallLogEnabled());
		} else {
			logPath = "$USER_INSTALL_DIR$$/$Logs$/$";
			installer.setInstallLogPath(logPath);
			installer.setAddLogPath(logPath);
			installer.setRemoveLogPath(logPath);
			installer.setRepairLogPath(logPath);
			installer.setUninstallLogPath(logPath);
			installer.setLogEnabled(installer.getLogEnabled() || installer.getInstallLogEnabled());
		}
	}

	/**
	 * The path manager learns the project file before the Installer is constructed, and
	 * customizable magic folders are initialised after it.
	 */
	public static Installer newEmptyInstaller(File projectFile) {
		ZGPathManager.getInstance().setProjectFile(projectFile);
		Installer installer = new Installer();
		MagicFolder.initCustomizableMagicFolders();
		return installer;
	}

	public static void setProjectInfo(Installer installer, File inputProjectFile, String title) {
		installer.setFileModificationTimestampBehavior(1);
		installer.setProjectFile(inputProjectFile);
		installer.getInstallerInfoData().setProductName(title);
		installer.getInstallerInfoData().setInstallerName("install");
	}


	/**
	 * Builds the default tree of a new project: a billboard, default uninstall categories, typical
	 * and minimal install sets, application and help features, common, uninstaller and VM
	 * components, the default uninstall and install panels, and the uninstaller with its directory
	 * and shortcut. Pieces are linked as visual children of the installer and as install children
	 * of the sets and features.
	 */
	private static void populateDefaultVisualTree(Installer installer) {

		installer.getOSHost().getGhostDirectory(MagicFolder.get(155));

		Billboard defaultBillboard = new Billboard();
		installer.addVisualChild(defaultBillboard);

		new UninstallCategoryFactory().createDefaultUninstallCategories(installer);

		InstallBundle applicationBundle = null;
		InstallBundle searchHelpBundle = null;
		InstallSet minimalInstallSet = null;
		InstallSet typicalInstallSet = null;

		typicalInstallSet = new InstallSet();
		applicationBundle = new InstallBundle();

		minimalInstallSet = new InstallSet();
		// The typical set comes from createTypicalInstallSet; the minimal set is configured inline
		// with the "minimal" variant and its own image.
		typicalInstallSet = createTypicalInstallSet();
		minimalInstallSet.setPreferredLocalizationVariant("minimal");
		minimalInstallSet.setInstallSetName(IAResourceBundle.getValue("InstallSet.minimal.installSetName"));
		minimalInstallSet.setDescription(IAResourceBundle.getValue("InstallSet.minimal.description"));
		minimalInstallSet.setImagePath("com/zerog/ia/installer/images/");
		minimalInstallSet.setImageName("minimalNew.png");

		installer.addVisualChild(typicalInstallSet);
		installer.addVisualChild(minimalInstallSet);

		// Both install sets are visual and install children of the installer.
		installer.addInstallChild(typicalInstallSet);
		installer.addInstallChild(minimalInstallSet);

		//At the highest level, components are modular pieces that can be displayed to the end
		//user selected and de-selected.Their parents are installBundles.

		applicationBundle = createApplicationFeature();
		searchHelpBundle = new InstallBundle();
		searchHelpBundle.setPreferredLocalizationVariant("help");
		searchHelpBundle.setBundleName(IAResourceBundle.getValue("InstallBundle.help.bundleName"));
		searchHelpBundle.setDescription(IAResourceBundle.getValue("InstallBundle.help.description"));

		//Hook up installBundles to installSets
		installer.addVisualChild(applicationBundle);
		installer.addVisualChild(searchHelpBundle);
		// The typical set installs both features, the minimal set only the application feature.
		typicalInstallSet.addInstallChild(applicationBundle);
		typicalInstallSet.addInstallChild(searchHelpBundle);
		minimalInstallSet.addInstallChild(applicationBundle);

		// Hook up billboards
		applicationBundle.addInstallChild(defaultBillboard);
		searchHelpBundle.addInstallChild(defaultBillboard);

		// Create install components
		InstallComponent commonComponent = createCommonComponent();
		InstallComponent uninstallerComponent = createUninstallComponent();
		VMComponent vmComp = new VMComponent();

		installer.addVisualChild(commonComponent);
		installer.addVisualChild(uninstallerComponent);
		installer.addVisualChild(vmComp);

		applicationBundle.addInstallChild(commonComponent);
		searchHelpBundle.addInstallChild(commonComponent);
		applicationBundle.addInstallChild(uninstallerComponent);
		searchHelpBundle.addInstallChild(uninstallerComponent);
		applicationBundle.addInstallChild(vmComp);
		searchHelpBundle.addInstallChild(vmComp);

		// Uninstall panels are added before the install panels, which setDefaultInstallPanels
		// numbers from 0.
		addDefaultUninstallPanels(installer);

		installer.setUnixPermissions("775");
		installer.setDefaultTargetCheckKind(4);
		setDefaultInstallPanels(installer);
		if (installer.getInstallFrameConfigurator() != null) {
			installer.getInstallFrameConfigurator().setUseSystemTitleTextColorRGB(true);
		}

		// With the locale feature licensed, build configuration 0 is limited to the designer's
		// current language; that configuration exists because installerNewInstaller runs
		// setInstallerDefaultBuildSettings first.
		if (FeatureLicense.isFeatureEnabled(FeatureLicense.LOCALE_FEATURE)) {
			Vector localeVector = new Vector();
			localeVector.addElement(IAResourceBundle.getDesignerLocale().getLanguage());
			((BuildConfiguration) installer.getBuildConfigurations().get(0)).getRelatedProjectSettings().setLocalesToBuild(localeVector);
		}

		// The uninstaller directory sits under the ghost directory of magic folder 155; the
		// comment inside it belongs to the common component, while the uninstaller action belongs
		// to the uninstaller component and is its key file.
		InstallDirectory uninstallDir = createUninstallDir(installer);
		uninstallerComponent.addInstallChild(uninstallDir);

		Comment nonUninstallComment = new Comment();
		nonUninstallComment.setCommentStr(IAResourceBundle.getValue("Designer.Util.DesignerUtil.nonUninstallerResources"));
		uninstallDir.addVisualChild(nonUninstallComment);
		commonComponent.addInstallChild(nonUninstallComment);

		InstallUninstaller uninstallUninstaller =
			createUninstallUninstallerAction(installer, "$PRODUCT_NAME$");
		uninstallDir.addVisualChild(uninstallUninstaller);
		uninstallerComponent.addInstallChild(uninstallUninstaller);
		uninstallerComponent.setKeyFile(uninstallUninstaller);

		// The shortcut targets the installed uninstaller file, is removed on uninstall, and is
		// placed under the ghost directory of magic folder 158.
		CreateShortcut uninstallerShortcut = new CreateShortcut();
		uninstallerShortcut.setTargetAction(uninstallUninstaller);
		uninstallerShortcut.setUseInstalledFile(true);
		uninstallerShortcut.setShouldUninstall(true);
		uninstallerComponent.addInstallChild(uninstallerShortcut);

		installer.getOSHost().getGhostDirectory(MagicFolder.get(158)).addVisualChild(uninstallerShortcut);
		installer.getInstallFrameConfigurator().setUninstallerTitle("Change $PRODUCT_NAME$ Installation");

	}

	/**
	 * Label indexes run 0 intro, 1 install folder, 2 shortcut location, 3 summary, 4 install
	 * progress, 5 complete. The first four panels go to the pre-install actions, the complete
	 * panel and the reboot action to the post-install actions; calling this again appends a second
	 * set.
	 */
	public static void setDefaultInstallPanels(Installer installer) {
		Vector preInstallActions = installer.getPreInstallActions();
		Vector postInstallActions = installer.getPostInstallActions();
		int labelIndex = 0;

		addIntroPanel(installer, labelIndex);
		labelIndex++;
		addChooseInstallFolderPanel(installer, labelIndex);
		labelIndex++;
		addShortcutLocationPanel(installer, labelIndex);
		labelIndex++;
		addInstallSummaryPanel(installer, labelIndex);
		labelIndex++;
		installer.setInstallProgressLabelIndex(labelIndex);
		labelIndex++;
		addInstallCompletePanel(installer, labelIndex);
		addRebootAction(installer);
	}


	/**
	 * Each add helper ties its panel to the installer, sets the label index and label option 2,
	 * and appends the panel to the end of its list, so call order fixes panel order.
	 */
	private static void addIntroPanel(Installer installer, int introLabelIndex) {
		IntroAction introAction = new IntroAction();
		introAction.setInstaller(installer);
		introAction.setLabelIndex(introLabelIndex);
		introAction.setLabelOption(2);
		installer.getPreInstallActions().addElement(introAction);
	}

	public static void addChooseInstallFolderPanel(Installer installer, int labelIndex) {
		InstallDirAction target1 = new InstallDirAction();
		target1.setInstaller(installer);
		target1.setLabelIndex(labelIndex);
		target1.setLabelOption(2);
		installer.getPreInstallActions().addElement(target1);
	}


	private static void addShortcutLocationPanel(Installer installer, int shortcutLocationIndex) {
		ShortcutLocAction shortcutLocAction = new ShortcutLocAction();
		shortcutLocAction.setInstaller(installer);
		shortcutLocAction.setLabelIndex(shortcutLocationIndex);
		shortcutLocAction.setLabelOption(2);
		installer.getPreInstallActions().addElement(shortcutLocAction);

	}

	public static InstallSummary addInstallSummaryPanel(Installer installer, int labelIndex) {
		InstallSummary summaryAction = new InstallSummary();
		summaryAction.setInstaller(installer);
		summaryAction.setLabelIndex(labelIndex);
		summaryAction.setLabelOption(2);
		installer.getPreInstallActions().addElement(summaryAction);
		return summaryAction;
	}

	public static void addInstallCompletePanel(Installer installer, int labelIndex) {
		InstallFinishAction finishAction = new InstallFinishAction();
		finishAction.setInstaller(installer);
		finishAction.setLabelIndex(labelIndex);
		finishAction.setLabelOption(2);
		installer.getPostInstallActions().addElement(finishAction);
	}

	/**
	 * setToDefaults runs after the action is tied to the installer and appended.
	 */
	private static void addRebootAction(Installer installer) {
		RebootAction action = new RebootAction();
		action.setInstaller(installer);
		installer.getPostInstallActions().addElement(action);
		action.setToDefaults();
	}

	/**
	 * The directory takes the installer's default uninstaller directory name and is attached under
	 * the ghost directory of magic folder 155 before being returned.
	 */
	public static InstallDirectory createUninstallDir(Installer installer) {
		InstallDirectory dir = new InstallDirectory();
		dir.setDestinationName(installer.getDefaultUninstallerDirectoryName());
		installer.getOSHost().getGhostDirectory(MagicFolder.get(155)).addVisualChild(dir);
		return dir;
	}

	/**
	 * Example: productName "$PRODUCT_NAME$" gives the destination name "Change $PRODUCT_NAME$
	 * Installation".
	 */
	public static InstallUninstaller createUninstallUninstallerAction(Installer installer, String productName) {
		InstallUninstaller returnValue = null;
		returnValue = new InstallUninstaller(true);
		returnValue.setDestinationName("Change " + productName + " Installation");

		return returnValue;
	}

	public static InstallSet createTypicalInstallSet() {
		InstallSet typicalInstallSet;
		typicalInstallSet = new InstallSet();
		typicalInstallSet.setPreferredLocalizationVariant("typical");
		typicalInstallSet.setInstallSetName(IAResourceBundle.getValue("InstallSet.typical.installSetName"));
		typicalInstallSet.setDescription(IAResourceBundle.getValue("InstallSet.typical.description"));
		typicalInstallSet.setImagePath("com/zerog/ia/installer/images/");
		typicalInstallSet.setImageName("typicalNew.png");
		return typicalInstallSet;
	}

	public static InstallBundle createApplicationFeature() {
		InstallBundle applicationBundle;
		applicationBundle = new InstallBundle();
		applicationBundle.setPreferredLocalizationVariant("application");
		applicationBundle.setBundleName(IAResourceBundle.getValue("InstallBundle.application.bundleName"));
		applicationBundle.setDescription(IAResourceBundle.getValue("InstallBundle.application.description"));
		return applicationBundle;
	}

	public static InstallComponent createCommonComponent() {
		InstallComponent commonComponent;
		commonComponent = new InstallComponent();
		commonComponent.setComponentName(IAResourceBundle.getValue("Designer.Util.DesignerUtil.common"));
		commonComponent.setComment(IAResourceBundle.getValue("Designer.Util.DesignerUtil.commonComment"));
		commonComponent.setShortName(IAResourceBundle.getValue("Designer.Util.DesignerUtil.common"));
		return commonComponent;
	}

	/**
	 * Uses the reserved short name "Uninstall_ZG-IA" that isSpecialIAUninstallComponent and
	 * getInstallComponentForInstallPiece look for.
	 */
	public static InstallComponent createUninstallComponent() {
		InstallComponent uninstallerComponent;
		uninstallerComponent = new InstallComponent();
		uninstallerComponent.setComponentName(IAResourceBundle.getValue("Designer.Util.DesignerUtil.installAnywhereUninstallComponent"));
		uninstallerComponent.setShortName("Uninstall_ZG-IA");
		uninstallerComponent.setComment(IAResourceBundle.getValue("Designer.Util.DesignerUtil.installAnywhereUninstallComponentComment"));
		return uninstallerComponent;
	}

	/**
	 * Replaces the installer's pre-uninstall, uninstall and post-uninstall actions with the
	 * default panel sequence, choosing console and feature-selection panels from license bits and
	 * UI support.
	 */
	public static void addDefaultUninstallPanels(Installer installer) {
		Vector uninstallActions = new Vector();
		Vector preUninstallActions = new Vector();
		UninstallIntroAction uia = null;
		UninstallIntroActionConsole uiaConsole = null;
		UninstallAllOrFeaturesAction uafa = null;
		AllOrFeaturesActionConsole afac = null;
		CustomizeBundles cb = null;
		CustomizeBundlesConsole customizeConsole = null;
		UninstallCompleteAction uca = null;
		UninstallCompleteActionConsole ucaConsole = null;

		// Console panels need both keybit 20 and console UI support.
		boolean isConsole = FeatureLicense.isKeybitEnabled(20)
		&& installer.getSupportsConsoleUI();

		// Feature-level uninstall panels default to on when there is no uninstaller yet, and
		// otherwise follow its feature-uninstall setting.
		boolean automaticRemoveFeature = true;
		if (installer.getUninstaller() != null) {
			automaticRemoveFeature = installer.getUninstaller().getFeatureUninstallEnabled();
		}

		uia = new UninstallIntroAction();
		uia.setInstaller(installer);
		uiaConsole = new UninstallIntroActionConsole();
		uiaConsole.setInstaller(installer);
		// The feature-choice panels are created only when feature 20 is licensed, and are then
		// added only if feature uninstall is enabled.
		if (FeatureLicense.isFeatureEnabled(20L)) {
			uafa = new UninstallAllOrFeaturesAction();
			uafa.setInstaller(installer);
			afac = new AllOrFeaturesActionConsole();
			afac.setInstaller(installer);
			cb = new CustomizeBundles();
			cb.setInstaller(installer);
			customizeConsole = new CustomizeBundlesConsole();
			customizeConsole.setInstaller(installer);
		}
		uca = new UninstallCompleteAction();
		uca.setInstaller(installer);
		ucaConsole = new UninstallCompleteActionConsole();
		ucaConsole.setInstaller(installer);
		RebootAction reboot = new RebootAction();
		reboot.setInstaller(installer);
		reboot.setToDefaults();

		// preUninstall
		preUninstallActions.addElement(uia);
		if (isConsole) {
			preUninstallActions.addElement(uiaConsole);
		}
		if (FeatureLicense.isFeatureEnabled(20L)) {
			if (automaticRemoveFeature) {
				preUninstallActions.addElement(uafa);
			}
			if ((isConsole) && automaticRemoveFeature) {
				preUninstallActions.addElement(afac);
			}
			if (automaticRemoveFeature) {
				preUninstallActions.addElement(cb);
			}
			if ((isConsole) && automaticRemoveFeature) {
				preUninstallActions.addElement(customizeConsole);
			}


		}

		// uninstall
		uninstallActions.addElement(uca);
		// The uninstall list holds the complete panel, its console twin when console is on, and a
		// reboot action with default settings.
		if (isConsole) {
			uninstallActions.addElement(ucaConsole);
		}
		uninstallActions.addElement(reboot);
		// The same Vector object is passed as both the uninstall and the post-uninstall actions.
		installer.setUninstallActions(uninstallActions);

		// preUninstall
		installer.setPreUninstallActions(preUninstallActions);

		// postUninstall
		installer.setPostUninstallActions(uninstallActions);

	}

	/**
	 * Lists the piece's visual subtree in post-order, children's subtrees before the piece itself.
	 * Example: root R with children A, which has child A1, and B gives [A1, A, B, R].
	 */
	public static Vector getDepthFirstVisualTreeForInstallPiece(InstallPiece installPiece) {
		Vector vector = new Vector();
		Enumeration children = installPiece.getVisualChildren();
		Enumeration currentChildren = null;
		while (children != null && children.hasMoreElements()) {
			currentChildren = getDepthFirstVisualTreeForInstallPiece((InstallPiece) children.nextElement()).elements();
			while (currentChildren.hasMoreElements()) {
				vector.addElement(currentChildren.nextElement());
			}
		}
		vector.addElement(installPiece);
		return vector;
	}

	/**
	 * Subinstallers come back in that post-order, children before their parents.
	 */
	public static Vector getAllSubinstallersInInstaller(Installer i) {
		Enumeration visualTree = getDepthFirstVisualTreeForInstallPiece(i).elements();
		Vector v = new Vector();
		Object current = null;
		while (visualTree.hasMoreElements()) {
			current = visualTree.nextElement();
			if (current instanceof Subinstaller) {
				v.addElement(current);
			}
		}
		return v;
	}

	/**
	 * Returns true at the first subinstaller that uses the install-time mode, false when none
	 * does.
	 */
	public static boolean installerHasInstallTimeSubinstallers(Installer i) {
		Enumeration subinstallers = getAllSubinstallersInInstaller(i).elements();
		while (subinstallers.hasMoreElements()) {
			if (((Subinstaller) subinstallers.nextElement()).getUsesInstallTimeSubInstaller()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes from the installer every piece that belongs to project: first from the pre- and
	 * post-install action lists, then from the installer's and each feature's visual trees.
	 */
	public static void recursivelyDestroyProjectInInstaller(Installer insaller, Project project) {

		Enumeration actions = insaller.getPreInstallActions().elements();
		// Survivors are gathered into new vectors and set afterwards instead of removing in place,
		// so the enumerations being read are not changed under them.
		Vector survivors = new Vector();
		while (actions.hasMoreElements()) {
			InstallPiece current = (InstallPiece) actions.nextElement();
			if (current.getProject() == project) {
				current.setVisualParent(null);
				insaller.removeVisualChild(current);
			} else {
				survivors.addElement(current);
			}
		}
		insaller.setPreInstallActions(survivors);

		Vector survivors2 = new Vector();
		actions = insaller.getPostInstallActions().elements();
		while (actions.hasMoreElements()) {
			InstallPiece current = (InstallPiece) actions.nextElement();
			if (current.getProject() == project) {
				current.setVisualParent(null);
				insaller.removeVisualChild(current);
			} else {
				survivors2.addElement(current);
			}
		}
		insaller.setPostInstallActions(survivors2);

		recursivelyDestroyProjectInInstallPiece(insaller, project);

		Enumeration bundles = insaller.getInstallBundles();
		while (bundles.hasMoreElements()) {
			recursivelyDestroyProjectInInstallPiece((InstallBundle) bundles.nextElement(), project);
		}
	}

	/**
	 * Removes from the tree every piece under installPiece, and installPiece itself, that belongs
	 * to project and ends up with no visual children.
	 */
	public static void recursivelyDestroyProjectInInstallPiece(InstallPiece installPiece, Project project) {
		Enumeration children = installPiece.getVisualChildren();
		Vector childrenVector = installPiece.getVisualChildrenVector();

		if (childrenVector != null) {
			// Children are visited from the last index down, so lower indexes stay valid if a
			// removed child leaves this children vector.
			for (int i = childrenVector.size() - 1; i >= 0; i--) {
				recursivelyDestroyProjectInInstallPiece((InstallPiece) childrenVector.elementAt(i), project);
			}
		}


		// A piece is removed only if it belongs to project and has no visual children left after
		// pruning, so a project piece still holding pieces of another project stays. Its visual
		// parent must exist, and listeners are notified before it is detached.
		if ((installPiece.getProject() == project) && ((installPiece.getVisualChildrenVector() == null)
				|| installPiece.getVisualChildrenVector().size() == 0)) {
			installPiece.notifyAllTargetListeners();
			installPiece.getVisualParent().removeVisualChild(installPiece);
			installPiece.setVisualParent(null);
			children = installPiece.getInstallParents();
			Vector installParents = installPiece.getInstallParentsVector();
			// Detaching from each install parent runs last first.
			for (int i = installParents.size() - 1; i >= 0; i--) {
				((InstallPiece) installParents.elementAt(i)).removeInstallChild(installPiece);
			}
		}
	}

	/**
	 * Applies installer and project to the piece, its rules, visual children and install children
	 * in turn; a piece reached by more than one path is simply set again. Each rule must be an
	 * InstallPiece or the cast throws.
	 */
	public static void recursivelySetProject(InstallPiece installPiece, Installer installer, Project project) {
		installPiece.setInstaller(installer);
		installPiece.setProject(project);

		Enumeration rules = installPiece.getRules();
		if (rules != null) {
			while (rules.hasMoreElements()) {
				recursivelySetProject((InstallPiece) rules.nextElement(), installer, project);
			}
		}


		Enumeration elements = installPiece.getVisualChildren();
		if (elements != null) {
			while (elements.hasMoreElements()) {
				recursivelySetProject((InstallPiece) elements.nextElement(), installer, project);
			}
		}


		elements = installPiece.getInstallChildren();
		if (elements != null) {
			while (elements.hasMoreElements()) {
				recursivelySetProject((InstallPiece) elements.nextElement(), installer, project);
			}
		}
	}


	// the FilenameFilter we need is now a single instance
	public static FilenameFilter getImageFilenameFilter() {
		if (imageFilter == null) {
			imageFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return isImage(name);
				}
			};
		}
		return imageFilter;
	}

	public static FilenameFilter getGifFilenameFilter() {
		if (gifFilter == null) {
			gifFilter = new FilenameFilter() {
				// Example: "Logo.GIF" passes.
				public boolean accept(File dir, String name) {
					// case-insensitive comparison
					return name.toLowerCase().endsWith(".gif");
				}
			};
		}
		return gifFilter;
	}

	public static FilenameFilter getIconsFilenameFilter() {
		if (iconsFilter == null) {
			iconsFilter = new FilenameFilter() {
				// Only .icns passes here, while isIconFile accepts .ico.
				public boolean accept(File dir, String name) {
					// case-insensitive comparison
					return name.toLowerCase().endsWith(".icns");
				}
			};
		}
		return iconsFilter;
	}

	public static FilenameFilter getCodeArchiveFilenameFilter() {
		if (codeArchiveFilter == null) {
			codeArchiveFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return isCodeArchive(name);
				}
			};
		}
		return codeArchiveFilter;
	}

	/**
	 * Case-insensitive suffix test for .jar, .zip, .ear or .war; null gives false.
	 */
	public static boolean isCodeArchive(String name) {
		boolean legit = false;
		if (name != null) {
			String longName = name.toLowerCase();
			legit = longName.endsWith(".jar") || longName.endsWith(".zip") || longName.endsWith(".ear") || longName.endsWith(".war");
		}
		return legit;
	}

	/**
	 * Accepts .jpeg, .jpg, .gif and .png in any case; null gives false. The image filter delegates
	 * here.
	 */
	public static boolean isImage(String name) {
		boolean isImage = false;
		if (name != null) {
			// case-insensitive comparison
			String lowercaseName = name.toLowerCase();
			isImage = lowercaseName.endsWith(".jpeg") || lowercaseName.endsWith(".jpg") || lowercaseName.endsWith(".gif") || lowercaseName.endsWith(".png");
		}
		return isImage;
	}

	public static boolean isIconFile(String name) {
		boolean isIcon = false;
		if (name != null) {
			isIcon = name.toLowerCase().endsWith(".ico");
		}
		return isIcon;
	}


	/**
	 * Cuts everything from the last ".iap", then one leading dot: "MyApp.iap_xml" gives "MyApp"
	 * and ".setup.iap_xml" gives "setup". What is left must be non-empty, since its first
	 * character is read, and null input throws.
	 */
	public static String formatProjectFilename(String input) {
		String name = input;
		int index = name.lastIndexOf(".iap");
		if (index != -1) {
			name = name.substring(0, index);
		}
		if (name.charAt(0) == '.') {
			name = name.substring(1);
		}
		return name;
	}


	public static File getResourceExtrasDirectory() {
		File resourceDirectory = ZGUtil.getResourceDirectory();
		return new File(resourceDirectory, "extras");
	}

	/**
	 * Picks the update program in the resource directory's "update" folder: the launcher stub
	 * inside an application bundle on macOS, update.exe on Windows, and a plain "update"
	 * elsewhere. Existence is not checked.
	 */
	public static File getUpdateFile() {
		File updateFolder = new File(ZGUtil.getResourceDirectory(), "update");
		File update = null;
		if (ZGUtil.MACOSX) {
			update = new File(updateFolder, "PowerUpdate Client.app/Contents/MacOS/JavaApplicationStub");
		} else if (ZGUtil.WIN32) {
			update = new File(updateFolder, "update.exe");
		} else {
			update = new File(updateFolder, "update");
		}
		return update;
	}

	public static boolean getBuildingNow(Installer installer) {
		return ((InstallerBuilder) InstallerBuilder.getInstance(installer)).isBuildingNow();
	}

	/**
	 *
	 * Search for the installer or designer frame so that we could
	 * gracefully shutdown InstallAnywhere.
	 */
	private static Frame findInstallerFrame() {
		// Stops at the first frame from Frame.getFrames() that is an InstallFrame or a
		// DesignerGUI; null when neither is open.
		Frame frame = null;
		Frame[] allFrames = Frame.getFrames();
		for (int i = 0; i < allFrames.length && frame == null; i++) {
			if (((Object) allFrames[i] instanceof InstallFrame) || (allFrames[i] instanceof DesignerGUI)) {
				frame = allFrames[i];
			}
		}
		return frame;

	}

	public static boolean shutdownIA() {
		Frame frame = findInstallerFrame();
		boolean result = false;
		// An open installer or designer frame handles the close, through confirmRestart(true) on
		// Windows and closeWindow elsewhere, and its answer is returned.
		if ((Object) frame instanceof InstallFrame) {
			InstallFrame installerFrame = (InstallFrame) (Object) frame;
			if (ZGUtil.WIN32) {
				result = installerFrame.confirmRestart(true);
			} else {
				result = installerFrame.closeWindow();
			}
		} else if (frame instanceof DesignerGUI) {
			DesignerGUI designerFrame = (DesignerGUI)frame;
			if (ZGUtil.WIN32) {
				result = designerFrame.confirmRestart(true);
			} else {
				result = designerFrame.closeWindow();
			}
		} else {
			// With no such frame, licenses are released with any failure ignored, the designer is
			// relaunched on Windows, and the VM exits, so this branch never returns.
			try {
				LicenseValidator.releaseLicenses();
			} catch (Exception exc) {
				// ignore, the designer exits anyway
			}
			result = true;
			if (ZGUtil.WIN32) {
				restartIA();
			}
			System.exit(0);
		}
		return result;
	}

	/**
	 * Starts the designer executable from the working directory given by user.dir as a separate
	 * process; a failure to start is only reported on stderr.
	 */
	public static void restartIA() {
		try {
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("user.dir")+File.separator+"InstallAnywhere.exe");
			pb.start();
			System.out.println("Restarting the designer.");
		} catch (IOException e) {
			System.err.println("Error restarting the designer. "+e.getMessage());
		}
	}

	public static void setDefaultMaintModeEnabledDefaultInstallPanels(Installer installer) {
		if (!installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
			return;
		}
		// Together the two guards make this a one-time step: nothing happens unless maintenance
		// support is on and the first automatic population is not marked done. This method does
		// not set that mark itself.
		if (installer.getMaintModeConfigs().isFirstTimeMaintModeAutoPopulateDone()) {
			return;
		}

		Vector preInstallActions = installer.getPreInstallActions();
		int labelIndex = 0;

		// The group carries a rule checking that the run is an installation, and the same rule
		// becomes the group's rule expression.
		ActionGroup installActionGroup = new ActionGroup(); // default it should not have anything
		RunningModeChk installationModeCheckRule = new RunningModeChk();
		installationModeCheckRule.setCheckIsInstallation(true);
		installActionGroup.addRule(installationModeCheckRule);
		ZGUtil.setRuleExpressionForInstallPiece(installActionGroup, installationModeCheckRule);
		installActionGroup.setInstaller(installer);
		installActionGroup.setGroupName(IAResourceBundle.getValue("Designer.Customizer.TMaintenance.installActionGroup"));

		if (preInstallActions != null) {
			// Every existing pre-install action moves into the group in order, and labelIndex
			// counts them.
			Enumeration installActionsEnum = preInstallActions.elements();
			while
			(installActionsEnum.hasMoreElements()) {
				InstallPiece installPiece = (InstallPiece) installActionsEnum.nextElement();
				labelIndex++;
				installActionGroup.addVisualChild(installPiece);
			}
		}

		// The list is cleared only after the loop and then holds just the group. Example: four
		// actions give labelIndex 4, then 5, which becomes the install progress label index.
		preInstallActions.clear();
		installer.getPreInstallActions().addElement(installActionGroup);
		labelIndex++;
		installer.setInstallProgressLabelIndex(labelIndex);

	}

	/**
	 * Wraps every pre-uninstall action into one group gated by an uninstallation-mode rule, under
	 * the same two guards as the install variant.
	 */
	public static void setDefaultMaintModeEnabledDefaultUnInstallPanels(Installer installer) {
		if (!installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
			return;
		}
		if (installer.getMaintModeConfigs().isFirstTimeMaintModeAutoPopulateDone()) {
			return;
		}
		Vector preUninstallActions = installer.getPreUninstallActions();

		ActionGroup uninstallActionGroup = new ActionGroup(); // default it should not have anything
		RunningModeChk uninstallationModeCheckRule = new RunningModeChk();
		uninstallationModeCheckRule.setCheckIsUninstallation(true);
		uninstallActionGroup.addRule(uninstallationModeCheckRule);
		ZGUtil.setRuleExpressionForInstallPiece(uninstallActionGroup, uninstallationModeCheckRule);
		uninstallActionGroup.setInstaller(installer);
		uninstallActionGroup.setGroupName(IAResourceBundle.getValue("Designer.Customizer.TMaintenance.uninstallActionGroup"));

		if (preUninstallActions != null) {
			Enumeration unInstallActionsEnum = preUninstallActions.elements();
			while (unInstallActionsEnum.hasMoreElements()) {
				InstallPiece installPiece = (InstallPiece) unInstallActionsEnum.nextElement();
				uninstallActionGroup.addVisualChild(installPiece);
			}
		}

		preUninstallActions.clear();
		installer.getPreUninstallActions().addElement(uninstallActionGroup);
	}

	/**
	 * Appends, rather than wraps, a group gated by an add-features mode rule: Swing projects get
	 * an add-feature intro and an install-set chooser, console projects the console versions, and
	 * a project with both UIs gets all four. Three flags must allow it, and the install progress
	 * label index is reset to 0.
	 */
	public static void setDefaultMaintModeEnabledDefaultAddFeaturesPanels(Installer installer) {
		if (!installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
			return;
		}
		if (!installer.getMaintModeConfigs().isAddFeaturesEnabled()) {
			return;
		}
		if (installer.getMaintModeConfigs().isFirstTimeAddFeaturesPopulationDone()) {
			return;
		}
		ActionGroup addFeaturesActionGroup = new ActionGroup(); // default it should not have anything
		addFeaturesActionGroup.setInstaller(installer);

		RunningModeChk addFeaturesModeCheckRule = new RunningModeChk();
		addFeaturesModeCheckRule.setCheckIsAddFeatures(true);
		addFeaturesActionGroup.addRule(addFeaturesModeCheckRule);
		ZGUtil.setRuleExpressionForInstallPiece(addFeaturesActionGroup, addFeaturesModeCheckRule);

		addFeaturesActionGroup.setGroupName(IAResourceBundle.getValue("Designer.Customizer.TMaintenance.addFeatures"));
		if (installer.getSupportsSwingUI()) {
			// intro panel
			IntroActionAddFeature fiAddFeature = new IntroActionAddFeature();
			// chooseinstall set panel
			ChooseInstallSetAction chooseInstallSetPageIndex = addChooseInstallSetActionPanel(installer, 0);
			addFeaturesActionGroup.addVisualChild(fiAddFeature);
			addFeaturesActionGroup.addVisualChild(chooseInstallSetPageIndex);
		}
		if (installer.getSupportsConsoleUI()) {
			IntroActionAddFeatureConsole fiAddFeatureConsole = new IntroActionAddFeatureConsole();
			ChooseInstallSetActionConsole chooseInstallSetConsolePageIndex = addChooseInstallSetActionConsolePanel(installer, 0);
			addFeaturesActionGroup.addVisualChild(fiAddFeatureConsole);
			addFeaturesActionGroup.addVisualChild(chooseInstallSetConsolePageIndex);
		}
		installer.getPreInstallActions().addElement(addFeaturesActionGroup);
		installer.setInstallProgressLabelIndex(0);
	}

	/**
	 * Appends a group gated by a repair-mode rule holding the repair intro for Swing and, or, its
	 * console twin; needs maintenance support and repair enabled and not yet populated, and resets
	 * the progress label index to 0.
	 */
	public static void setDefaultMaintModeEnabledDefaultRepairInstallPanels(Installer installer) {
		if (!installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
			return;
		}
		if (!installer.getMaintModeConfigs().isRepairInstallsEnabled()) {
			return;
		}
		if (installer.getMaintModeConfigs().isFirstTimeRepairProductPopulationDone()) {
			return;
		}
		ActionGroup repairInstallActionGroup = new ActionGroup(); // default it should not have anything

		RunningModeChk repairInstallModeCheckRule = new RunningModeChk();
		repairInstallModeCheckRule.setCheckIsRepairInstallation(true);
		repairInstallActionGroup.addRule(repairInstallModeCheckRule);
		ZGUtil.setRuleExpressionForInstallPiece(repairInstallActionGroup, repairInstallModeCheckRule);

		repairInstallActionGroup.setInstaller(installer);
		repairInstallActionGroup.setGroupName(IAResourceBundle.getValue("Designer.Customizer.TMaintenance.repairInstallation"));
		if (installer.getSupportsSwingUI()) {
			// intro panel
			IntroActionRepairFeature fiRepairFeature = new IntroActionRepairFeature();
			repairInstallActionGroup.addVisualChild(fiRepairFeature);
		}

		if (installer.getSupportsConsoleUI()) {
			IntroActionRepairFeatureConsole fiRepairFeatureConsole = new IntroActionRepairFeatureConsole();
			repairInstallActionGroup.addVisualChild(fiRepairFeatureConsole);
		}

		installer.getPreInstallActions().addElement(repairInstallActionGroup);
		installer.setInstallProgressLabelIndex(0);
	}

	/**
	 * Builds a remove-features group, gated by its mode rule, with an intro and feature chooser
	 * for each supported UI, and appends it to the pre-uninstall actions; the progress label index
	 * is not touched.
	 */
	public static void setDefaultMaintModeEnabledDefaultRemoveFeaturesPanels(Installer installer) {
		if (!installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
			return;
		}
		if (!installer.getMaintModeConfigs().isRemoveFeaturesEnabled()) {
			return;
		}
		if (installer.getMaintModeConfigs().isFirstTimeRemoveFeaturesPopulationDone()) {
			return;
		}
		ActionGroup removeFeaturesActionGroup = new ActionGroup(); // default it should not have anything


		RunningModeChk removeFeaturesModeCheckRule = new RunningModeChk();
		removeFeaturesModeCheckRule.setCheckIsRemoveFeatures(true);
		removeFeaturesActionGroup.addRule(removeFeaturesModeCheckRule);
		ZGUtil.setRuleExpressionForInstallPiece(removeFeaturesActionGroup, removeFeaturesModeCheckRule);

		removeFeaturesActionGroup.setInstaller(installer);
		removeFeaturesActionGroup.setGroupName(IAResourceBundle.getValue("Designer.Customizer.TMaintenance.removeFeatures"));

		if (installer.getSupportsSwingUI()) {
			CustomizeBundles cb = new CustomizeBundles();
			cb.setInstaller(installer);
			IntroActionRemoveFeature fiRemoveFeature = new IntroActionRemoveFeature();
			removeFeaturesActionGroup.addVisualChild(fiRemoveFeature);
			removeFeaturesActionGroup.addVisualChild(cb);
		}

		if (installer.getSupportsConsoleUI()) {
			CustomizeBundlesConsole customizeConsole = new CustomizeBundlesConsole();
			customizeConsole.setInstaller(installer);
			IntroActionRemoveFeatureConsole fiRemoveFeatureConsole = new IntroActionRemoveFeatureConsole();
			removeFeaturesActionGroup.addVisualChild(fiRemoveFeatureConsole);
			removeFeaturesActionGroup.addVisualChild(customizeConsole);
		}

		installer.getPreUninstallActions().addElement(removeFeaturesActionGroup);
	}

	/**
	 * Builds the panel with label option 2 but adds it to no list; the caller places it, as
	 * setDefaultMaintModeEnabledDefaultAddFeaturesPanels does.
	 */
	public static ChooseInstallSetAction addChooseInstallSetActionPanel(Installer installer, int labelIndex) {
		ChooseInstallSetAction chooseInstallSetAction = new ChooseInstallSetAction();
		chooseInstallSetAction.setInstaller(installer);
		chooseInstallSetAction.setLabelIndex(labelIndex);
		chooseInstallSetAction.setLabelOption(2);
		return chooseInstallSetAction;
	}

	public static ChooseInstallSetActionConsole addChooseInstallSetActionConsolePanel(Installer installer, int labelIndex) {
		ChooseInstallSetActionConsole chooseInstallSetActionConsole = new ChooseInstallSetActionConsole();
		chooseInstallSetActionConsole.setInstaller(installer);
		return chooseInstallSetActionConsole;
	}

	/**
	 * Turns every maintenance option off both in the installer's configuration and in the static
	 * TAdvanced flags, which are shared designer-wide state.
	 */
	public static void setMaintModeConfigurations(Installer installer) {
		MaintModeConfiguration config = installer.getMaintModeConfigs();
		config.setMaintModeSupportEnabled(false);
		config.setAddFeaturesEnabled(false);
		config.setRepairInstallsEnabled(false);
		config.setRemoveFeaturesEnabled(false);
		config.setUninstProductEnabled(false);
		TAdvanced.maintModeSupport = false;
		TAdvanced.addFeatureSelected = false;
		TAdvanced.removeFeatureSelected = false;
		TAdvanced.repairFeatureSelected = false;
	}

	/**
	 * <code>migrateSpeedFolderOption</code><br/>
	 * <br/>
	 * Inverts the recursive uninstall flag of every InstallDirCont.<br/>
	 */
	public static void migrateSpeedFolderOption(Installer installer) {
		// Each call flips every flag again, so running it twice undoes it: true becomes false,
		// then true again.
		Enumeration dirConts = installer.getChildrenOfType(InstallDirCont.class);
		while (dirConts.hasMoreElements()) {
			InstallDirCont cont = (InstallDirCont) dirConts.nextElement();
			cont.setRecursivelyUninstall(!cont.getRecursivelyUninstall());
		}
	}

	/**
	 * Shows the localized server-type notice with HTML tags stripped by the pattern <[^>]*>, e.g.
	 * "<b>Note</b> text" becomes "Note text". Console mode prints it to stderr; the method returns
	 * true whatever the user does.
	 */
	public static boolean checkAndAlertServerTypeReconfiguration(String serverType) {
		boolean alertUserAboutConversion = true;
		IAStatement message = new IAStatement(IAResourceBundle.getValue(
				"Designer.Util.DesignerUtil.conversionMessage.displayInformationDBServerType"));
		String messageToPrint = message.toString();
		// remove html tags
		messageToPrint = messageToPrint.replaceAll("<[^>]*>", "");
		if (ZGUtil.isDesignerConsoleMode()) {
			System.err.println(messageToPrint);
		} else {
			Frame builderFrame = new Frame();
			NoticeDialog ok = new NoticeDialog(builderFrame, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), 
					IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaProjectLoadString"), messageToPrint);
			ok.setVisible(true);
		}
		return alertUserAboutConversion;
	}

	/**
	 * Shows the JEE host migration notice as it stands, tags included, on stderr in console mode
	 * or in a dialog otherwise, and always returns true.
	 */
	public static boolean migrationMessageForJEEHost(String hostName) {
		boolean alertUserAboutConversion = true;
		IAStatement message = new IAStatement(IAResourceBundle.getValue(
				"Designer.Util.DesignerUtil.jeeHost.migrationMessage"));
		String messageToPrint = message.toString();
		if (ZGUtil.isDesignerConsoleMode()) {
			System.err.println(messageToPrint);
		} else {
			Frame builderFrame = new Frame();
			NoticeDialog ok = new NoticeDialog(builderFrame, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), 
					IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaProjectLoadString"), messageToPrint);
			ok.setVisible(true);
		}
		return alertUserAboutConversion;
	}

	/**
	 * Returns previewMode.
	 *
	 * @return boolean
	 */
	public static boolean isPreviewMode() {
		return previewMode;
	}

	/**
	 * Sets the previewMode.
	 *
	 * @param previewMode The previewMode to set
	 */
	public static void setPreviewMode(boolean previewMode) {
		DesignerUtil.previewMode = previewMode;
	}

	/**
	 * Return the logo used by the designer's black theme.
	 *
	 * @return ImagePanel the black theme logo.
	 */
	public static ImagePanel getDesignerThemeBlackLogo() {

		// Each call loads the image again into a new panel and stores that panel in the static
		// field before returning it.
		String relativeLocalImagePath = "com/zerog/ia/designer/images/";
		String blackLogoFileName = "reveneralogo.png";
		blackLogo = new ImagePanel();
		Image blackLogoImg = GfxUtil.loadImage(relativeLocalImagePath + blackLogoFileName);
		blackLogo.setImage(blackLogoImg);
		return blackLogo;
	}

	/**
	 * Apply the dark color theme for the combo box.
	 * @param combo {@link JComboBox}
	 */
	public static void applyComboBoxBlackThemeStyle(JComboBox combo) {
		// Does nothing unless the black theme is on and combo is non-null.
		if (DesignerColorPalette.DESIGNER_THEME_BLACK && combo != null) {
			try {
				combo.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
				// The border takes the background colour set on the line before, so field and edge
				// share one colour.
				combo.setBorder(BorderFactory.createLineBorder(combo.getBackground()));
				combo.setForeground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_TEXT_COLOR);
				combo.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
				// Installs the plain Basic combo UI in place of the current look-and-feel UI,
				// before the editor is styled.
				combo.setUI(new BasicComboBoxUI());
				// Only a text-component editor gets the theme background and a 3-pixel left inset;
				// any failure during styling is swallowed.
				if(combo.getEditor() != null && combo.getEditor().getEditorComponent() != null && combo.getEditor().getEditorComponent() instanceof JTextComponent)
				{
					((JTextComponent) combo.getEditor().getEditorComponent()).setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
					((JTextComponent) combo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
				}
			} catch (Throwable throwable) {
				// styling failures are ignored
			}
		}
	}

	/**
	 * This method will check the input jvm path,
	 * just guess that the jdk is a mac jdk 9 and above or not, only for mac osx platform.
	 * Just check some special files and folders,
	 * files:  Home/bin/java
	 * @param aVmPath as the JVM path.
	 * @return boolean as the result.
	 */
	public static boolean isJDK9AndAboveOnMac(String aVmPath) {
		// Returns true only when aVmPath exists and contains Contents/Home/bin/java, e.g.
		// ".../x.jdk" needs ".../x.jdk/Contents/Home/bin/java"; no version is read. A null path
		// makes the File constructor throw.
		boolean result = false;
		File vmPathParentFile = new File(aVmPath);
		StringBuilder inputPath = new StringBuilder();
		inputPath.append(aVmPath).append(File.separator).append("Contents").append(File.separator).append("Home")
		.append(File.separator).append("bin").append(File.separator).append("java");
		// check the file exist or not.
		if (vmPathParentFile.exists() && new File(inputPath.toString()).exists()) {
			result = true;
		}
		return result;
	}

	/**
	 * Shows the license expiration notice and stores whether it should be shown again.
	 * @param message as the notice message .
	 * @param neverShowTheNoticeKey as the check status.
	 * @return boolean as the result.
	 */
	public static boolean showLicenseExpiryNotice(String message, String neverShowTheNoticeKey) {
		// Always shows the dialog, with only an OK button and the checkbox. On button 1 the
		// preference under neverShowTheNoticeKey is written as the opposite of the checkbox:
		// ticked stores false, unticked stores true.
		boolean userConfirmed = false;
		Preferences pref = Preferences.getPreferences();
		Frame frame = new Frame();
		frame.addNotify();
		GfxUtil.centerOnScreen(frame);
		NoticeDialog dialog = new NoticeDialog(frame,
				IAResourceBundle.getValue("Designer.License.notice.title"),
				IAResourceBundle.getValue("Designer.License.notice.header"), message);
		dialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Customizer.ok"));
		dialog.setCancelButtonVisible(false);
		dialog.setCheckboxVisible(true);
		dialog.setCheckboxLabel(IAResourceBundle.getValue("Designer.License.notice.status"));

		dialog.setVisible(true);
		userConfirmed = (dialog.getLastButtonPressed() == 1);
		if (userConfirmed) {
			if (dialog.isCheckboxSelected()) {
				pref.setBooleanProperty(neverShowTheNoticeKey, false);
				pref.writeProperties();
			} else {
				pref.setBooleanProperty(neverShowTheNoticeKey, true);
				pref.writeProperties();
			}
		}
		return userConfirmed;
	}

	/**
	 * Method to check whether the input string has non English
	 * (english characters range from value 0x0000 to 0x00FF),
	 * for example: html Japanese code, Chinese code.
	 * Used to set up a font which can support those non English string.
	 * @param text input string.
	 * @return true if has supported non English string,
	 *  false if only have English str or empty contents.
	 */
	public static boolean containsNonEnglishCharacters(String text) {

		// Only applies at design time
		if (!Beans.isDesignTime()) {
			// Outside design time every text counts as English, so the font helpers below change
			// nothing then either.
			return false;
		}

		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Example: "café" stays false because é is 0xE9, while a character above 0xFF, such as
			// any CJK character, returns true at once.
			if (c > 0x00FF) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Method to apply a font for the text.
	 * @param container the component we want to apply the style.
	 * @param applyFont the font to apply.
	 */
	private static void applyFontToComponent(Object container, Font applyFont) {

		// Only applies at design time
		if (!Beans.isDesignTime()) {
			return;
		}

		// Themed types are tested before the general Component case, and objects of any other type
		// are ignored; every branch calls setFont on the given object.
		if (container instanceof ThemedLabel) {
			((ThemedLabel) container).setFont(applyFont);
		} else if (container instanceof ThemedTextArea) {
			((ThemedTextArea) container).setFont(applyFont);
		} else if (container instanceof ZGDefaultTreeCellRenderer) {
			((ZGDefaultTreeCellRenderer) container).setFont(applyFont);
		} else if (container instanceof ThemedTextField) {
			((ThemedTextField) container).setFont(applyFont);
		} else if (container instanceof ThemedButton) {
			((ThemedButton) container).setFont(applyFont);
		} else if (container instanceof ThemedCheckBox) {
			((ThemedCheckBox) container).setFont(applyFont);
		} else if (container instanceof ThemedPanel) {
			((ThemedPanel) container).setFont(applyFont);
		} else if (container instanceof Component) {
			((Component) container).setFont(applyFont);
		}
	}

	/**
	 * Method to validate the font for a container by a text.
	 * Uses applyFont when the text contains non English characters,
	 * oldFont otherwise.
	 * @param container the container want to apply the style.
	 * @param text the text inside the container.
	 * @param oldFont the current font for the container.
	 * @param applyFont the fallback font for non English text.
	 */
	public static void validateFont(Object container, String text, Font oldFont, Font applyFont) {

		// Only applies at design time
		if (!Beans.isDesignTime()) {
			return;
		}

		// A null oldFont falls back to the designer default font, and a null applyFont to a
		// SANS_SERIF font with the default font's style and size.
		if (oldFont == null) {
			oldFont = DesignerColorPalette.DESIGNER_DEFAULT_FONT;
		}
		if (applyFont == null) {
			applyFont =
				new Font(Font.SANS_SERIF, 
						DesignerColorPalette.DESIGNER_DEFAULT_FONT.getStyle(),
						DesignerColorPalette.DESIGNER_DEFAULT_FONT.getSize());
		}
		// check whether the container's text contains non English string.
		if (containsNonEnglishCharacters(text)) {
			// Text with a character above 0xFF gets applyFont; anything else, including null text,
			// gets oldFont.
			applyFontToComponent(container, applyFont);
		}
		else {
			applyFontToComponent(container, oldFont);
		}
	}

	/**
	 * This method will set the table font based on the table data.
	 * @param model as the model of the table.
	 * @param table as the table font will be set.
	 */
	public static void setTableFontBasedOnData(TableModel model, JTable table) {
		// Only applies at design time
		if (!Beans.isDesignTime()) {
			return;
		}
		boolean hasNonEnglish = false;
		// The alternate font keeps the base font's style and size but uses the logical SANS_SERIF
		// family.
		Font applyFont = new Font(Font.SANS_SERIF, DesignerFonts.baseFont.getStyle(), DesignerFonts.baseFont.getSize());

		// data grid
		Font oldFont = DesignerFonts.baseFont;

		Object value = null;

		// Check the table contents whether they contain language except English.
		outer: for (int i = 0; i < model.getRowCount(); i++) {
			for (int j = 0; j < model.getColumnCount(); j++) {
				value = model.getValueAt(i, j);
				if (value != null && containsNonEnglishCharacters(value.toString())) {
					hasNonEnglish = true;
					break outer;
				}
			}
		}

		if (hasNonEnglish) {
			table.setFont(applyFont);
		} else {
			table.setFont(oldFont);
		}

	}

}
