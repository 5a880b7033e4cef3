/*
 * Folds a second installer project, loaded as a merge module, into the local Installer that the
 * designer is editing. openMergeModule asks for a project path, loads it, merges its external
 * property files and shows a customize dialog. On accept, addMergedProject registers a Project
 * describing the module and then, for each part the dialog selects, moves visual children, pre-
 * and post-install actions or tags into the local installer, and finally asks the host for a
 * refresh. Moved pieces have any path starting with the $IA_MERGE_RESOURCES$ macro rewritten to
 * the designer base directory plus /mergeResources by static helpers that other code can also
 * call. DIM references are copied over and attached to install set, bundle and component locations
 * found by name in the merge installer. The mergeDialog field is set in openMergeModule and read
 * by addMergedProject, so a dialog must exist before any merge step runs.
 */
package com.zerog.ia.designer.util;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.gui.DialogCustomizeMerge;
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Project;
import com.zerog.ia.installer.ResourceDependent;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.Tag;
import com.zerog.ia.installer.actions.Comment;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.hosts.OSHost;
import com.zerog.ia.installer.hosts.ServerHost;
import com.zerog.ia.installer.iseries.i5OSFiles;
import com.zerog.ia.installer.rules.RunningModeChk;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import unnamed.ProjectFileChooser;
import unnamed.DesignerFileUtil;
import unnamed.MergeModuleInstallerLoader;
import unnamed.ResourcePathTranslator;
import unnamed.ResourceTranslatable;
import unnamed.ExternalPropertyCache;
import unnamed.FlexeraLog;

/**
 * Holds the local installer that receives merged content, the frame used as a dialog parent and
 * the host refreshed after a merge; each openMergeModule run replaces the stored dialog.
 */
public class MergeServices
{
    /**
     * Dialog from the latest openMergeModule run; addMergedProject reads its include and flat
     * choices from here, so this field must be set before that method runs.
     */
    private DialogCustomizeMerge mergeDialog;
    private Frame parentFrame = null;
    private DesignerHost designerHost = null;
    /**
     * Target of every instance merge step; pieces, actions, tags, classpath entries and DIM
     * content are all written into this installer.
     */
    private Installer installer = null;

    public MergeServices(Installer installer, Frame parentFrame, DesignerHost designerHost) {
        this.installer = installer;
        this.parentFrame = parentFrame;
        this.designerHost = designerHost;
    }
    
    /**
     * Runs one interactive merge from file choice to either merging or discarding the loaded
     * module, with nothing thrown to the caller.
     */
    public void openMergeModule() {
        String mergePath = ProjectFileChooser.chooseProjectFile(true, parentFrame);
        // A null path means the chooser was dismissed; the method ends before loading and no
        // dialog appears.
        if (mergePath == null) return;
        Installer mergeInstaller = null;

        try {
            // In designer console mode the loader gets no parent frame; otherwise it gets the
            // designer frame.
            mergeInstaller = 
                MergeModuleInstallerLoader.loadInstaller(mergePath, ZGUtil.isDesignerConsoleMode() ? null : parentFrame, true);
            
            // Cached external properties are fetched after the load call and handed, together with
            // the merge installer, to the local installer's property saver.
            Hashtable savedProps = ExternalPropertyCache.getProperties();
            
            // This return leaves the whole method, so a loader that returns null without throwing
            // ends the merge here and no dialog is shown.
            if (mergeInstaller == null) return;

            // Merge external property files
            ((ExternalPropertySaver)installer.getExternalPropertySaver()).mergeExternalPropertyFiles(savedProps, mergeInstaller);

        } catch (Exception e) {
            // Any exception from loading or from the property merge is printed to standard error
            // and swallowed; control then continues to the dialog with whatever mergeInstaller
            // holds.
            System.err.println("Please report the following to IA Engineering");
            System.err.println("DesignerGUI: error opening merge module");
            e.printStackTrace();
        }

        // The dialog is shown even when loading threw or returned null after a project path was
        // chosen. A null mergeInstaller only reaches the release walk on cancel, and nothing is
        // merged on accept.
        mergeDialog = new DialogCustomizeMerge(parentFrame);
        // The cancel flag and the include choices are read only after setVisible returns.
        mergeDialog.setVisible(true);
        if (mergeDialog.getWasCancelled()) {
            // On cancel the module's reference IDs are released, starting at the merge installer
            // itself; a null installer makes this a no-op.
            releaseReferenceIdsRecursively(mergeInstaller);
        } else if (mergeInstaller != null) {
            // Accepting with a loaded module merges it into the local installer using the dialog
            // choices.
            addMergedProject(mergeInstaller, mergePath);
        }
    }

    /**
     * Releases the reference IDs of the piece and of all its visual children.
     */
    private void releaseReferenceIdsRecursively(InstallPiece installPiece) {
        // A null piece or a null child enumeration ends that branch; each node releases its own ID
        // before any of its children.
        if (installPiece != null) {
            installPiece.releaseReferenceID();
            Enumeration childs = installPiece.getVisualChildren();
            if (childs != null) {
                while (childs.hasMoreElements()) {
                    releaseReferenceIdsRecursively((InstallPiece) childs.nextElement());
                }
            }
        }
    }
    
    /**
     * Registers a Project for the module with the local installer before any content moves, so
     * recursivelySetProject can tie each merged piece to it.
     */
    private void addMergedProject(Installer mergeInstaller, String projectPath) {
        Project project = new Project();
        project.setProjectLocation(projectPath);
        project.setName(mergeInstaller.getInstallerInfoData().getProductName());
        project.setRequiresServiceSupport(mergeInstaller.getBuildSettings().getRequiresServiceSupport());
        String buildDate = mergeInstaller.getBuildSettings().getProjectBuildDate();
        // A null or blank build date is replaced by a placeholder, for example "  " becomes "<No
        // creation date available>".
        if (buildDate == null || buildDate.trim().equals("")) {
            buildDate = "<No creation date available>";
        }
        project.setDate(buildDate);
        project.setVersion(mergeInstaller.getInstallerInfoData().getProductVersionMajor() + "." + mergeInstaller.getInstallerInfoData().getProductVersionMinor() + "." + mergeInstaller.getInstallerInfoData().getProductVersionRevision() + "." + mergeInstaller.getInstallerInfoData().getProductVersionSubRevision());
        project.setInputLanguage(mergeInstaller.getInputLanguage());
        String vendorString = mergeInstaller.getInstallerInfoData().getVendorName();
        // Same placeholder rule as the date: a null or whitespace-only vendor becomes "<No vendor
        // information available>".
        if (vendorString == null || vendorString.trim().equals("")) {
            vendorString = "<No vendor information available>";
        }
        project.setVendor(vendorString);
        // The project is owned by the local installer, not by the module it describes.
        project.setInstaller(installer);
        
        installer.addProject(project);

        // Each part is merged only if chosen, in the fixed order visual tree, pre-install actions,
        // post-install actions, tags; classpath and DIM references are merged only inside the
        // visual tree step.
        if (mergeDialog.getIncludesInstall()) {
            mergeVisualChildren(mergeInstaller, mergeDialog.getIsMergeFlat(), project);
        }
        if (mergeDialog.getIncludesPreInstall()) {
            mergePreInstallActions(mergeInstaller, project);
        }
        if (mergeDialog.getIncludesPostInstall()) {
            mergePostInstallActions(mergeInstaller, project);
        }
        if (mergeDialog.getIncludesTags()) {
        	mergeTags(mergeInstaller, project);
        }
        // Dirty flags are set even when no part was chosen, since the project entry was still
        // added.
        installer.setDirtyFlags();

        // call for the full refresh to be able to show imported elements
        designerHost.refreshAfterMerge();
    }

    /**
     * Merge two classpaths.
     */
    private void mergeClasspath(Installer localInstaller, Installer mergeInstaller) {
        // The result keeps every local entry first, in its original order, then appends merge
        // entries that the local classpath does not already contain by equals.
        Enumeration mergeEnum = mergeInstaller.getClasspath().elements();
        Vector finalClasspath = new Vector(); 
        Vector originalVector = localInstaller.getClasspath();
        Enumeration oldEnum = originalVector.elements();
        while(oldEnum.hasMoreElements()) { 
        	finalClasspath.addElement(oldEnum.nextElement());
        }
        while (mergeEnum.hasMoreElements()) {
        	Object obj = mergeEnum.nextElement();
        	if (!originalVector.contains(obj)) {
        		// Ordinary entries are appended as they are; ghost directories go through the
        		// lookup below instead.
        		if (!(obj instanceof GhostDirectory)) {
        			finalClasspath.addElement(obj);
        		} else {
        			// a ghost directory is replaced by the OSHost's ghost directory for the same magic folder
        			GhostDirectory magicFolder = this.installer.getOSHost().getGhostDirectory(MagicFolder.get(((GhostDirectory)obj).getDestinationFolder().getId()));
        			// When the local OS host has no ghost directory for that magic folder id the
        			// entry is dropped, e.g. a merged folder with no local counterpart adds
        			// nothing.
        			if (magicFolder != null) {
        				finalClasspath.addElement(magicFolder);
    				}
        		}
        	}
        }
        
        // A new Vector replaces the local classpath instead of editing it in place.
        localInstaller.setClasspath(finalClasspath);
    }

    /**
     * Rehomes every top-level visual child of the merge installer according to its type, then
     * imports DIM references and merges classpaths; a null merge installer does nothing.
     */
    private void mergeVisualChildren(Installer mergeInstaller, boolean flatCheck, Project projectLabel) {
    	if (mergeInstaller == null) {
    		return;
    	}
        // If we need to collapse everything,
        // the bundles of mergeInstaller go into a new InstallBundle.
        // Otherwise, everything goes into the local installer individually.
        InstallBundle mergeBundle = null;
        if (!flatCheck) {
            // The wrapper bundle is named after the module's product and is added both as a visual
            // child of the local installer and as an install child of its default install set.
            mergeBundle = new InstallBundle();
            mergeBundle.setBundleName(mergeInstaller.getInstallerInfoData().getProductName());            
            mergeBundle.setProject(projectLabel);
            installer.addVisualChild(mergeBundle);
            installer.getDefaultInstallSet().addInstallChild(mergeBundle);
        }

        // Don't merge the uninstaller.  Replace it.
        InstallUninstaller uninstaller = mergeInstaller.getUninstaller();
        // The module's uninstaller is removed only when both installers have one, so the local
        // uninstaller is the one that stays.
        if (uninstaller != null && installer.getUninstaller() != null) {
            // The parent is read before the removal so it can be checked once the uninstaller is
            // gone.
            InstallPiece uninstallerParent = uninstaller.getVisualParent();
            uninstaller.removeFromTrees();

            // remove the parent if it's now empty (i.e. only has a comment)
            // unless it's a GhostDirectory or the Installer itself.
            Vector childVector = uninstallerParent.getVisualChildrenVector();
            // A parent counts as empty when it has no child vector, zero children, or exactly one
            // child that is a Comment.
            if ((childVector == null) ||
                (childVector.size() == 0) ||
                ((childVector.size() == 1) && (childVector.elementAt(0) instanceof Comment))) {
                if (!(uninstallerParent instanceof GhostDirectory) &&
                    !(uninstallerParent instanceof Installer)) {
                    uninstallerParent.removeFromTrees();
                }
            }
        }

        // Move the visual children of the merge installer into the local installer.
        Enumeration e = mergeInstaller.getVisualChildrenVector().elements();        
        // The else-if chain means only the first matching type branch runs for a piece.
        while (e.hasMoreElements()) {
            InstallPiece ip = (InstallPiece)e.nextElement();
            // The merged OSHost itself is not added, but it still falls through to the project and
            // path steps below.
            if (ip instanceof OSHost) {
                // Move only the children of the oshost's ghost directories,
                // not the ghost directories themselves.
                Vector oshostChildren = ip.getVisualChildrenVector();
                Iterator it = oshostChildren.iterator();
                while (it.hasNext()) {
                    InstallPiece _ip = (InstallPiece)it.next();
                    if (_ip instanceof GhostDirectory) {
                        moveChildrenToGhostDirectory((GhostDirectory)_ip);
                    }
                }
            } else if (ip instanceof ServerHost) {
                // Server hosts are normalized for maintenance mode and attached whole to the local
                // installer.
                ip.normalizeIPForMergeOfMaintModeRecursively();
                installer.addVisualChild(ip);
            } else if (ip instanceof InstallSet) {
                Object o = null;
                // Install sets of the module are dropped; continue also skips the project and path
                // steps below.
                continue;
            } else if (ip instanceof InstallBundle) {
                String bundleName = ((InstallBundle)ip).getBundleName();
                
                ((InstallBundle)ip).setBundleName(bundleName);
                
                // In flat mode a bundle is attached directly to the local installer, otherwise to
                // the wrapper bundle created above; either way it also joins the default install
                // set.
                if (flatCheck) {
                    ip.normalizeIPForMergeOfMaintModeRecursively();
                    installer.addVisualChild(ip);
                    ip.setVisualParent(installer);
                } else {
                    ip.normalizeIPForMergeOfMaintModeRecursively();
                    mergeBundle.addVisualChild(ip);
                }
                installer.getDefaultInstallSet().addInstallChild(ip);
            } else if(ip instanceof Billboard) {
                // remove the billboard from its visual parent and from all its install parents
                ip.getVisualParent().removeVisualChild(ip);
                // Install parents are removed from the last index down, which keeps the remaining
                // indices valid if removal shrinks this vector.
                Vector installParents = ip.getInstallParentsVector();
                for (int i = installParents.size() - 1; i >= 0; i--) {
                    InstallPiece installParent = (InstallPiece)installParents.elementAt(i);
                    installParent.removeInstallChild(ip);
                }
                // Billboards are taken out of the module and skip the project and path steps.
                continue;
            } else if (ip instanceof InstallComponent) {
                // check for special IA uninstall component is handled here
                InstallComponent specialUninComp = DesignerUtil.getSpecialUninstallComponent(installer);
                // When the local installer has the special uninstall component and this piece is
                // one too, its install children move into the local component and the merged
                // component is removed from its trees.
                if((specialUninComp != null) && DesignerUtil.isSpecialIAUninstallComponent(ip)) {
                    Enumeration children = ip.getInstallChildren();
                    
                    while((children != null) && children.hasMoreElements()) {
                        specialUninComp.addInstallChildAndItsVisualChildren((InstallPiece)children.nextElement());
                    }
                    
                    ip.removeFromTrees();
                } else {
                    ((InstallComponent)ip).setComponentName("I- " + ((InstallComponent)ip).getComponentName());
                    // Other components carry the "I- " prefix added just above, e.g. "Docs"
                    // becomes "I- Docs", before normalization and attachment under the local
                    // installer.
                    ip.normalizeIPForMergeOfMaintModeRecursively();
                    installer.addVisualChild(ip);
                    ip.setVisualParent(installer);
                }
            }

            // Every piece that reaches here, including the OSHost and any type matched by no
            // branch, gets the local installer and the new project set recursively and then has
            // its paths translated.
            DesignerUtil.recursivelySetProject(ip, installer, projectLabel);

            // Translate resource paths
            translateResourcePath(ip);
        }

        // DIM references and classpath entries are merged after all tree moves, and only on this
        // visual-children path.
        importDimReferences(mergeInstaller, installer);
        // Merge classpaths
        mergeClasspath(installer, mergeInstaller);
    }

    /**
     * Reparents every visual child of a merged ghost directory to the local OS host's ghost
     * directory for the same magic folder id; nothing moves when the destination folder is missing
     * or has no local counterpart.
     */
    private void moveChildrenToGhostDirectory(GhostDirectory _ip) {
        if (_ip.getDestinationFolder() == null) {
            return;
        }
        
        GhostDirectory magicFolder = this.installer.getOSHost().getGhostDirectory(MagicFolder.get(_ip.getDestinationFolder().getId()));
        if (magicFolder == null) {
            return;
        }
        Vector children = _ip.getVisualChildrenVector();
        if (children != null) {
            // Nothing here removes the child from this vector, so the loop ends only because
            // reparenting takes each first element out of it.
            while (children.size() > 0) {
                InstallPiece ip = (InstallPiece) children.firstElement();
                ip.setVisualParent(magicFolder);
                ip.normalizeIPForMergeOfMaintModeRecursively();
                magicFolder.addVisualChild(ip);
            }
        }
    }

    /**
     * Appends each merged pre-install action to the local list after it is tied to the project,
     * path-translated and normalized, keeping module order.
     */
    private void mergePreInstallActions(Installer mergeInstaller, Project projectLabel) {
        Enumeration enum1 = mergeInstaller.getPreInstallActions().elements();
        Vector localPreInstallActions = installer.getPreInstallActions();

        while (enum1.hasMoreElements()) {
            InstallPiece ip = (InstallPiece)enum1.nextElement();
            DesignerUtil.recursivelySetProject(ip, installer, projectLabel);
            
            // Translate resource paths
            translateResourcePath(ip);
            ip.normalizeIPForMergeofMaintMode();
            // When the local installer supports maintenance mode and the module did not, each
            // action without an existing running-mode rule gets a RunningModeChk with the
            // installation check set, and its rule expression is updated to match.
            if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                if(!mergeInstaller.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                    RunningModeChk runningModeChk = new RunningModeChk();
                    runningModeChk.setCheckIsInstallation(true);
                    if(!ip.doesPieceHaveACRMRule()) {
                        ip.addRule(runningModeChk);
                        ZGUtil.setRuleExpressionForInstallPiece(ip, runningModeChk);
                    }
                }
            }
            // Add the child after fixing it.
            localPreInstallActions.addElement(ip);
        }
        // The vector fetched from the installer is appended to and then set back on it.
        installer.setPreInstallActions(localPreInstallActions);
    }
    
    /**
     * Appends the module's tags to the local tag list, marking each one as imported.
     */
    private void mergeTags(Installer mergeInstaller, Project projectLabel) {
    	// Get the current list of tags
    	Vector currTags = installer.getTags();
    	
    	// Get the tags from the merge installer
    	Vector mergeTags = mergeInstaller.getTags();
    	// Associate the merge installers tags with the project
    	projectLabel.setTagsInInstallPiece(mergeTags);
    	// The project receives the merge tags before this check, so a null or empty list is still
    	// recorded on it.
    	if (mergeTags == null || mergeTags.isEmpty()) {
    		return;
    	}
    	Enumeration mergeEnum = mergeTags.elements();
        while (mergeEnum != null && mergeEnum.hasMoreElements()) {
            Tag tagObject =  (Tag) mergeEnum.nextElement();
            // The "I-" prefix is added at most once: "core" becomes "I-core" while "I-core" stays
            // unchanged; unlike component names, no space follows the dash.
            if(!tagObject.getTagName().startsWith("I-")) {
                tagObject.setTagName("I-" + tagObject.getTagName());
            }
            // Each tag is flagged as imported and appended; tags already present locally under the
            // same name are not checked for.
            tagObject.setTagImportedFromMergeModule(true);
            currTags.add(tagObject);
        }
    }
    
    /**
     * Mirrors the pre-install merge for post-install actions, including the running-mode rule for
     * modules without maintenance mode support.
     */
    private void mergePostInstallActions(Installer mergeInstaller, Project projectLabel) {
        Enumeration enum1 = mergeInstaller.getPostInstallActions().elements();
        Vector localPostInstallActions = installer.getPostInstallActions();

        while (enum1.hasMoreElements()) {
            InstallPiece ip = (InstallPiece)enum1.nextElement();
            DesignerUtil.recursivelySetProject(ip, installer, projectLabel);

            // Translate resource paths
            translateResourcePath(ip);
            ip.normalizeIPForMergeofMaintMode();
            if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                if(!mergeInstaller.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                    RunningModeChk runningModeChk = new RunningModeChk();
                    runningModeChk.setCheckIsInstallation(true);
                    if(!ip.doesPieceHaveACRMRule()) {
                        ip.addRule(runningModeChk);
                        ZGUtil.setRuleExpressionForInstallPiece(ip, runningModeChk);
                    }
                }
            }
            // Add the child after fixing it.
            localPostInstallActions.addElement(ip);
        }
        installer.setPostInstallActions(localPostInstallActions);
    }

    /**
     * Opens the project script entry of a project archive; closing the returned stream also closes
     * the archive.
     */
    public static InputStream getProjectFileInputStream(File location)
        throws IOException {
        return getZipEntryInputStream(location, "InstallScript.iap_xml");
    }

    /**
     * The ZipFile stays open for as long as the returned stream lives; closing the wrapper closes
     * the entry stream first and then, in finally, the archive even if the first close throws.
     */
    public static InputStream getZipEntryInputStream(File zipFile, String zipEntryPath)
        throws IOException {
        final ZipFile zf = new ZipFile(zipFile);
        ZipEntry ze = zf.getEntry(zipEntryPath);
        return new FilterInputStream(zf.getInputStream(ze)) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    zf.close();
                }
            }
        };
    }

    /**
     * Returns an empty array when no entry name starts with "userLocales".
     */
    public static String[] getExternalResourceBundlesEntries(File zipFile)
        throws IOException {
        Vector v = new Vector();
        // Constructing the ZipFile throws for a file that cannot be opened as an archive, before
        // any streaming starts.
        ZipFile zf = new ZipFile(zipFile);
        zf.close();
        ZipEntry ze;

        // Entries are listed by streaming the archive, while the separately opened ZipFile is
        // closed unused. Names beginning with "userLocales" are collected in archive order.
        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        try {
            while ((ze = zis.getNextEntry()) != null) {
                if(ze.getName().startsWith("userLocales")) {
                    v.add(ze.getName());
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the buffered and file streams it wraps.
            zis.close();
        }
            
        return (String[])v.toArray(new String[0]);
    }
    
    /**
     * Makes the local variable list follow the merge list in two passes, matching atoms through
     * equals via contains and indexOf.
     */
    public static void refreshVariables(Vector localVariables, Vector mergeVariables) {
        // The index moves on only when nothing was removed, since a removal shifts the next atom
        // into slot i: local [A,B,C] with merge [A,C] keeps A at 0, removes B at 1, then finds C
        // at 1 and keeps it.
        for (int i=0; i< localVariables.size(); ) {
            SubInstallerVariableAtom local = (SubInstallerVariableAtom)localVariables.get(i);
            if (!mergeVariables.contains(local)) {
                localVariables.remove(local);
            } else {
                i++;
            }
        }

        for (Enumeration e = mergeVariables.elements(); e.hasMoreElements();) {
            SubInstallerVariableAtom merge = (SubInstallerVariableAtom)e.nextElement();
            // Merge atoms of type 2 or 3 are never added or updated, but an equal local atom
            // survives the first pass.
            if((merge.getType() == 3) || (merge.getType() == 2)) {
                continue;
            }

            if (!localVariables.contains(merge)) {
                localVariables.addElement(merge);
            } else {
                // For an atom already present only the comment is copied; the local object and its
                // other fields stay.
                int index = localVariables.indexOf(merge);
                SubInstallerVariableAtom local = (SubInstallerVariableAtom)localVariables.get(index);
                local.setComment(merge.getComment());
            }
        }
    }
    
    /**
     * Applies every path rewrite whose type check matches this piece, then recurses into its
     * rules, visual children and install children.
     */
    public static void translateResourcePath(InstallPiece ip)
    {
        // If resources are specified, translate them...
        if(ip instanceof FileAction) {
            translateSourcePath((FileAction)ip);
        }
        
        // Casting to Object lets this instanceof compile whatever the type relation between
        // InstallPiece and i5OSFiles.
        if((Object)ip instanceof i5OSFiles) {
            translateSourceFileDir((i5OSFiles)(Object)ip);
        }

        if (ip instanceof ResourceUser) {
            translateUserResourcePath((ResourceUser)ip);
        }
        if (ip instanceof ResourceDependent) {
            translateDependencies((ResourceDependent)ip);
        }
        if (ip instanceof InstallPanelAction) {
            translateImagePath((InstallPanelAction)ip);
        }
        if (ip instanceof ResourceTranslatable) {
            translateCustomResources((ResourceTranslatable)ip);
        }

        // Process rules
        Vector rules = ip.getAllRules();
        // These three getters must return non-null Vectors, because translateResourcePathList
        // calls elements() on them directly.
        translateResourcePathList(rules);

        // Process visual childs
        Vector visualChilds = ip.getAllVisualChildren();
        translateResourcePathList(visualChilds);

        Vector installChilds = ip.getAllInstallChildren();
        translateResourcePathList(installChilds);
    }

    /**
     * Every element must be an InstallPiece; each one is translated with its own rules and
     * children.
     */
    private static void translateResourcePathList(Vector v)
    {
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            translateResourcePath((InstallPiece)e.nextElement());
        }
    }

    private static void translateSourceFileDir(i5OSFiles action)
    {
        // The source file directory gets the same macro rewrite as other resource paths.
        action.setSourceFileDir(resolveMergeResourcePath(action.getSourceFileDir()));
    }

    private static void translateSourcePath(FileAction action)
    {
        action.setSourcePath(resolveMergeResourcePath(action.getSourcePath()));
    }

    private static void translateUserResourcePath(ResourceUser ru) {
        ru.setResourcePath(resolveMergeResourcePath(ru.getResourcePath()));
    }

    private static void translateDependencies(ResourceDependent rd) {
        // A null dependency list means nothing to translate.
        Vector dPVs = rd.getDependencies();
        
        if(dPVs == null)
            return;

        for(Enumeration e = dPVs.elements(); e.hasMoreElements();) {
            DependenciesPropertyData dPV = (DependenciesPropertyData)e.nextElement();
            
            // Each dependency's raw value is resolved and written back through setPropertyValue.
            dPV.setPropertyValue(resolveMergeResourcePath(dPV.getRawPropertyValue()));
        }
    }

    private static void translateImagePath(InstallPanelAction action)
    {
        action.setImagePath(resolveMergeResourcePath(action.getImagePath()));
    }

    /**
     * Replaces a leading $IA_MERGE_RESOURCES$ macro with the merge resources directory.
     */
    private static String resolveMergeResourcePath(String resourcePath)
    {
        // With base directory /base, "$IA_MERGE_RESOURCES$/img/a.png" becomes
        // "/base/mergeResources/img/a.png"; null and paths without the leading macro are returned
        // unchanged.
        if ((resourcePath != null) && (resourcePath.startsWith("$IA_MERGE_RESOURCES$"))) {
            resourcePath = DesignerFileUtil.getBaseDirectory() + "/mergeResources" + resourcePath.substring("$IA_MERGE_RESOURCES$".length());
        }
        return resourcePath;
    }

    /**
     * Only values of keys already present are replaced, so the key set is unchanged; every value
     * must be a String.
     */
    public static void translateProperties(Properties properties) {
        for(Enumeration e = properties.keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            properties.put(key, resolveMergeResourcePath((String)properties.get(key)));
        }
    }

    private static void translateCustomResources(ResourceTranslatable action) {
        // The action decides which of its strings to translate; each one gets the same macro
        // rewrite.
        action.translateResources(new ResourcePathTranslator() {
            @Override
            public String translate(String resString) {
                return resolveMergeResourcePath(resString);
            }            
        });
    }

    /**
     * Moves the children of each DIM reference in the merge installer into the local installer and
     * attaches every moved piece at the install locations where that reference appears in the
     * module.
     */
    private void importDimReferences(Installer mergeInstaller, Installer importInstaller) {
        // here we do not check whether parent objects are already contained or not

        Enumeration dimElements = null;
        
        if(mergeInstaller.getDIMReferences() != null)
            dimElements = mergeInstaller.getDIMReferences().elements();

        if(dimElements == null) {
            // A null DIM reference list is only logged and nothing is imported.
            FlexeraLog.log("There are no dim elements to be imported");
        } else {
            while(dimElements.hasMoreElements()) {
                InstallPiece ipDIM = (InstallPiece)dimElements.nextElement();
                
                // Every element is normalized, but only DIMReference elements go further.
                ipDIM.normalizeIPForMergeOfMaintModeRecursively();
                                
                // grab the top level node - DIM
                if (ipDIM instanceof DIMReference) {
                    DIMReference dimRef = (DIMReference)ipDIM;
                    // Locations are computed once per DIM reference and reused for every child
                    // moved from it.
                    ArrayList locations = findComponentLocations(mergeInstaller, dimRef);
                    Enumeration enum1 = dimRef.getVisualChildren();
                    if(enum1 == null)
                        continue;
                    
                    while (enum1.hasMoreElements()) {
                        Object obj = enum1.nextElement();
                        
                        // there is a difference between GhostDirectory's child and and other possible child
                        // if its a Ghost Directory then we move over its children to its similar counterpart on 
                        // the info panel of the other intaller.
                        if (obj instanceof GhostDirectory) {
                            Enumeration gdEnums = ((GhostDirectory) obj).getVisualChildren();
                            // The children are copied into a list before any of them is moved to
                            // the new parent.
                            List children = toList(gdEnums);
                            
                            if(children.isEmpty())
                                continue;
                            
                            GhostDirectory newGD = null;

                            // checking if a similar GhostDirectory already exist on the other installer
                            if (importInstaller.getVisualChildren() != null) {
                                // Matching is by visual name, depth first from the local
                                // installer's top-level visual children, so a local ghost
                                // directory with the same name is reused.
                                newGD = findGhostDirectory(toList(importInstaller.getVisualChildren()), (GhostDirectory) obj);
                            }

                            // A ghost directory created here has no destination folder, so it
                            // takes the merged directory's folder id; a found one keeps its own.
                            if (newGD == null) {
                            	newGD = new GhostDirectory();
                            }

                            // otherwise the new one takes the destination folder of the
                            // GhostDirectory that already exists on our Installer
                            if (newGD.getDestinationFolder() == null) {
                                newGD.setDestinationFolder(((GhostDirectory)obj).getDestinationFolder().getId());                                
                            }

                            // then we move over all the children of the GhostDirectory
                            // of former Installer into the newly created/found GhostDirectory
                            if (gdEnums != null) {
                                for (Iterator it = children.iterator(); it.hasNext(); ) {
                                    InstallPiece ipgdEnum = (InstallPiece) it.next();
                                    newGD.addVisualChild(ipgdEnum);                                    
                                    // Each child goes visually under the found or new ghost
                                    // directory and is also attached at every recorded install
                                    // location.
                                    attachToLocations(locations, ipgdEnum, importInstaller);
                                }                         
                            }
                            
                            // we finally add the newly created/found GhostDirectory as a visual child
                            // of the other installer.                         
                            importInstaller.addVisualChild(newGD);
                        } else if (obj instanceof InstallPiece) {
                            // Pieces other than ghost directories go straight under the local
                            // installer and are attached at the same locations.
                            importInstaller.addVisualChild((InstallPiece) obj);
                            attachToLocations(locations, (InstallPiece) obj, importInstaller);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Attaches the piece at each location in list order; the boolean result of each attempt is
     * ignored.
     */
    private void attachToLocations(ArrayList locations, InstallPiece obj, Installer installer) {
        for(Iterator it = locations.iterator(); it.hasNext(); ) {
            ComponentLocation location = (ComponentLocation) it.next();
            attachToLocation(obj, location, installer);
        }
    }

    /**
     * A null enumeration gives null rather than an empty list, which callers check for where it
     * matters.
     */
    private ArrayList toList(Enumeration enumeration) {
        if(enumeration == null)
            return null;
        
        ArrayList list = new ArrayList();
        
        while(enumeration.hasMoreElements())
            list.add(enumeration.nextElement());
        
        return list;
    }
        
    /**
     * Depth-first search by visual name. Each element's subtree is searched in turn until a
     * match is found.
     */
    private GhostDirectory findGhostDirectory(ArrayList list, GhostDirectory gdRef) {
        for(Iterator it = list.iterator(); it.hasNext();) {
            Object obj = it.next();

            if(obj instanceof GhostDirectory) {
                GhostDirectory gd = (GhostDirectory) obj;
                
                // Names are compared with equals; a node is checked before its subtree and the
                // first match in list order wins.
                if(gd.getVisualName().equals(gdRef.getVisualName()))
                    return gd;

                if(gd.getVisualChildren() != null) {
                    GhostDirectory found = findGhostDirectory(toList(gd.getVisualChildren()), gdRef);
                    if(found != null)
                        return found;
                }
            } else if(obj instanceof InstallPiece) {
                InstallPiece ip = (InstallPiece) obj;

                if(ip.getVisualChildren() != null) {
                    GhostDirectory found = findGhostDirectory(toList(ip.getVisualChildren()), gdRef);
                    if(found != null)
                        return found;
                }
            }
        }

        return null;
    }
    
    /**
     * Walks the local installer's install children for a set, then bundle, then component matching
     * the location names, attaching at the deepest match and creating what is missing; it returns
     * false only when the installer has no install children or no set name matches.
     */
    private boolean attachToLocation(HierarchicalScriptObject object, ComponentLocation location, Installer installer) {
        ArrayList list = installer == null ? null : toList(installer.getInstallChildren());
               
        if((list == null) || list.isEmpty()) {
            return false;
        }           
        
        for(Iterator it = list.iterator(); it.hasNext();) {
            Object obj = it.next();
            if(obj instanceof InstallSet) {
                InstallSet set = (InstallSet) obj;
                
                // Only the first set with a matching name is used, since every path through this
                // branch returns true.
                if(set.getInstallSetName().equals(location.getInstallSetName())) {
                    ArrayList bList = toList(set.getInstallChildren());
                    
                    // A set with no install children gets the new bundle below, as does a set
                    // whose children do not match.
                    if(bList == null) {
                        bList = new ArrayList();
                    }

                    for(Iterator it2 = bList.iterator(); it2.hasNext();) {
                        Object obj2 = it2.next();
                        if(obj2 instanceof InstallBundle) {
                            InstallBundle bundle = (InstallBundle) obj2;

                            // The first bundle whose name matches is used; if none of its
                            // components matches, a component is created inside it.
                            if(bundle.getBundleName().equals(location.getBundleName2())) {
                                ArrayList cList = toList(bundle.getInstallChildren());
                                
                                // A matching bundle with no install children gets a new
                                // component below.
                                if(cList == null) {
                                    cList = new ArrayList();
                                }
                                
                                for(Iterator it3 = cList.iterator(); it3.hasNext();) {
                                    Object obj3 = it3.next();
                                    if(obj3 instanceof InstallComponent) {
                                        InstallComponent comp = (InstallComponent) obj3;
                                        
                                        if(comp.getComponentName().equals(location.getComponentName2())) {
                                            comp.addInstallChild(object);
                                            return true;
                                        }
                                    }
                                }

                                // no matching component in the bundle: create a new one
                                InstallComponent comp = new InstallComponent();
                                // The new component is linked both ways with the bundle and placed
                                // visually under the installer, as merged components are.
                                comp.setComponentName(location.getComponentName2());
                                comp.setInstaller(installer);
                                comp.addInstallChild(object);
                                comp.addInstallParent(bundle);
                                installer.addVisualChild(comp);
                                comp.setVisualParent(installer);
                                bundle.addInstallChild(comp);
                                
                                return true;
                            }
                        }
                    }

                    // no matching bundle with components was found:
                    // create a new bundle and component holding the object
                    InstallBundle newBundle = new InstallBundle();
                    // For set "Typical" with no bundle named "B", this builds bundle B holding
                    // component C holding the object, adds B to the set and puts both new nodes
                    // visually under the installer.
                    newBundle.setBundleName(location.getBundleName2());
                    newBundle.setInstaller(installer);
                    newBundle.setVisualParent(installer);

                    InstallComponent comp = new InstallComponent();
                    comp.setComponentName(location.getComponentName2());
                    comp.setInstaller(installer);
                    comp.addInstallChild(object);
                    comp.addInstallParent(newBundle);
                    newBundle.addInstallChild(comp);

                    set.addInstallChild(newBundle);

                    installer.addVisualChild(comp);
                    comp.setVisualParent(installer);

                    installer.addVisualChild(newBundle);
                    newBundle.setVisualParent(installer);

                    return true;
                }                                    
            }
        }

        // Reached when the installer has install children but no install set whose name matches.
        return false;
    }

    /**This method checks for the Component & bundle names into which Merge has been done
     * the Merge Installer. It then stores this information to be later used during the fake
     * Merge process of building DIMReferences into the local Installer.  
     */
    private ArrayList findComponentLocations(Installer mergeInstaller, InstallPiece actualDIMReference) {
        // Collects one location for each set, bundle and component path whose component's install
        // children include a DIMReference with the same visual name, so a reference listed under
        // two sets gives two entries. It returns null when the installer is null or has no install
        // children, and an empty list when nothing matches.
        ArrayList locations = new ArrayList();
        ComponentLocation location = null;
        InstallPiece ipTemp = null;
        boolean foundFlag = false;
        ArrayList installSets = mergeInstaller == null ? null : toList(mergeInstaller.getInstallChildren());
        
        if((installSets != null) && !installSets.isEmpty()) {
            for(Iterator itr = installSets.iterator(); itr.hasNext();) {
                Object obj = itr.next();
                
                if(obj instanceof InstallSet) {
                    InstallSet currentInstallSet = (InstallSet) obj;
                                                        
                    ArrayList bundleList = toList(currentInstallSet.getInstallChildren());
                    
                    if((bundleList == null) || bundleList.isEmpty()) {
                        continue;
                    } else {    
                        for(Iterator itr2 = bundleList.iterator(); itr2.hasNext();) {
                            Object obj2 = itr2.next();
                            InstallBundle currentBundle = null;
                    
                            if(obj2 instanceof InstallBundle) {
                                currentBundle = (InstallBundle) obj2;
                    
                                ArrayList currentChildrenOfBundle = toList(currentBundle.getInstallChildren());
                                if((currentChildrenOfBundle == null) || currentChildrenOfBundle.isEmpty()) {
                                    continue;        
                                } else {
                                    for(Iterator itr3 = currentChildrenOfBundle.iterator(); itr3.hasNext();) {
                                        Object obj3 = itr3.next();
                                        if(obj3 instanceof InstallComponent) {
                                            InstallComponent currentInstallComponent = (InstallComponent) obj3;
                                                                                
                                            ArrayList currentChildrenOfInstallComponent = toList(currentInstallComponent.getInstallChildren());

                                            if((currentChildrenOfInstallComponent == null) || currentChildrenOfInstallComponent.isEmpty()) {
                                                continue;
                                            } else {
                                                for(Iterator itr4 = currentChildrenOfInstallComponent.iterator(); itr4.hasNext();) {
                                                    Object obj4 = itr4.next();
                                            
                                                    // Only the visual name is compared, so distinct
                                                    // references sharing a name produce locations for
                                                    // each other.
                                                    if(obj4 instanceof DIMReference &&
                                                        ((DIMReference)obj4).getVisualName().equals(actualDIMReference.getVisualName())) {
                                                        location = new ComponentLocation();
                                                        location.setInstallSetName(currentInstallSet.getInstallSetName());
                                                        location.setBundleName2(currentBundle.getBundleName());
                                                        location.setComponentName2(currentInstallComponent.getComponentName());
                                                        locations.add(location);                                                
                                                    }
                                                }
                                            }
                                        }
                                    }// Loop on components
                                }//Has at least one Component
                            }//Is a bundle
                        }//Loop on bundles
                    }//Has at least one bundle
                }//Is an Install Set
            }

            return locations;
        }    

        return null;
    }    
    
    /**
     * Names of one install set, bundle and component, filled in by findComponentLocations and read
     * by attachToLocation to place an imported piece.
     */
    class ComponentLocation
    {
        // Contains the name of the Component into which the DIMReferences are merged in Merge
        private String componentName;
        // Contains the name of the bundle into which the DIMReferences are added in Merge
        private String bundleName;
        // Contains the installset where this Object is attached 
        private String installSetName;

        // Default Constructor
        public ComponentLocation() {
        }

        public String getComponentName2() {
            return componentName;
        }

        public void setComponentName2(String componentName) {
            this.componentName = componentName;
        }

        public String getBundleName2() {
            return bundleName;
        }

        public void setBundleName2(String bundleName) {
            this.bundleName = bundleName;
        }    

        public String getInstallSetName() {
            return installSetName;
        }

        public void setInstallSetName(String installSetName) {
            this.installSetName = installSetName;
        }    
        
        @Override
        public String toString() {
            // Produces text such as "InstallSet=Typical Bundle Name=B Component Name=C"; unset
            // names appear as null.
            return "InstallSet=" + installSetName + " Bundle Name=" + bundleName + " Component Name=" + componentName; 
        }
    }
}
