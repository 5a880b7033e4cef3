/*
 * Converts an XML project manifest into an installer project held by the Installer passed in.
 * parseManifest or openManifest reads the file into manifestRoot, and run then walks that tree
 * through the import methods in a fixed order. That order fills in project info, product rules,
 * features with their rules, launchers and DIM references, install sets, shortcuts, installer
 * languages and runtime variables. Outside batch mode a status dialog reports progress, and the
 * user may be asked whether product-tree DIMs should become components; importAsDIMs then steers
 * the product DIM, feature and shortcut imports. Each required assembly is imported by a second,
 * batch-mode importer, and its merge module output is merged back into this project.
 */
package unnamed;

import com.installshield.dim.factory.DimParseException;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.gui.DialogProjectManifestStatus;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.CreateDIMFileShortcut;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.EditMultipleVariables;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.rules.FileFolderPathChk;
import com.zerog.ia.installer.rules.LocaleChk;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.LAXPropertyData;
import com.zerog.ia.installer.util.VariablePropertyData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.InstallDirMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.xml.parser.ParseException;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Also serves as the ConversionMessageListener handed to DIMToComponentConverter, so converter
 * messages land in the status dialog.
 */
public class ProjectManifestImporter implements ManifestImporter, Runnable, ConversionMessageListener{

    /**
     * Only stores the target installer and the frame. Until parseManifest or openManifest
     * succeeds, manifestRoot stays null and run returns at once.
     */
    public ProjectManifestImporter(JFrame parentFrame, Installer inst){
        installer = inst;
        this.parentFrame = parentFrame;
    }
    
    /**
     * On an IO or parse failure the stack trace is printed and manifestRoot is left null.
     */
    public void parseManifest(String manifest){
        // manifestPath is what resolveDIMReference uses to find DIM files relative to the
        // manifest's directory.
        manifestPath = manifest; 
        // Cleared first so that a failed parse never leaves the tree of an earlier manifest in
        // place.
        manifestRoot = null;
        try{
            manifestRoot =  (new XmlFileParser(new File(manifest))).parse();
        }catch (IOException e){
            e.printStackTrace();
        }catch(ParseException e){
            e.printStackTrace();
        }  
    } 
    
    /**
     * Unlike parseManifest, this also records manifestFile, which importRequiredAssemblies uses to
     * locate required assemblies; a manifest read only through parseManifest leaves that field
     * unset.
     */
    public void openManifest(String manifest){
        manifestFile = manifest; 
        parseManifest(manifest);
    }
    
    private void showStatusDialog(){
        // The dialog is built on a fresh Frame rather than on parentFrame, and the field is kept
        // so that every later step can add progress lines to it.
        statusDialog = new DialogProjectManifestStatus(new Frame(), IAResourceBundle.getValue("Designer.ProjectManifest.title"), true);
        statusDialog.setSteps(7);
        // The dialog runs on its own thread, so run keeps importing while it is shown.
        new Thread(statusDialog).start();
    }
    
    public void importProjectInfo(){
        // Only direct children of the first projectInfo element are read. If several projectName
        // children exist, the last one sets the default project's name.
        Vector vc = XmlSearch.findFirst(manifestRoot, "projectInfo").getChildren();
        for  (int y = 0; y < vc.size(); y++) {
            XmlElement element = (XmlElement)vc.get(y);
            if  (element.getTagName().equals(
                "projectName")) {
                installer.getDefaultProject().setName(element.getText());
            }
        }
    }
    
    public void importProductDIMs(){
        // Handles DIM references that sit directly under the product element. The holding bundle
        // Converted_Feature is built up front but attached to the installer only when the first
        // DIM is turned into a component, so nothing extra appears when no conversion happens.
        DIMReference ref = null;
        boolean ibAdded = false;
        InstallBundle ib = new InstallBundle();
        ib.setShortName("Converted_Feature");
        ib.setBundleName("Converted_Feature"); 
        ib.setDescription("This feature was created because the original project contained root level components.  These types of components are not supported in InstallAnywhere.");
        Vector sPathVc = XmlSearch.findAll(XmlSearch.findFirst(manifestRoot, "product"), "DIMreference");
        for(Enumeration e = sPathVc.elements(); e.hasMoreElements();){
            XmlElement element = (XmlElement)e.nextElement();
            // Keeps only DIMreference elements whose direct parent is the product element; the
            // others are handled per feature in importFeature.
            if(element.getParent().getTagName().equals("product")){
                ref = null;
                for(Enumeration e2 = element.getChildren().elements(); e2.hasMoreElements();){
                    XmlElement dimElement = (XmlElement)e2.nextElement();
                    // With several sourcePath children, a later path that fails to resolve keeps
                    // the ref from an earlier one, because resolveDIMReference returns its
                    // argument unchanged. A DimParseException also leaves ref as it was.
                    if(dimElement.getTagName().equals("sourcePath")){
                        String dimPath = dimElement.getText();
                        try{ 
                            // ref is reset per element, so an unresolved path leaves it null.
                            ref = resolveDIMReference(ref, dimElement);
                        }catch(DimParseException ex){
                            ex.printStackTrace();
                        }
                        
                    }
                }
                // An element whose paths all fail to resolve is skipped without any message.
                if (ref == null) {
                    continue;
                }
                // When importAsDIMs is true, the DIM becomes a new component named by ref.at(),
                // placed in the Converted_Feature bundle and filled by DIMToComponentConverter,
                // which reports through this object's addMessage and addError.
                if (importAsDIMs) {
                    InstallComponent inc = new InstallComponent();
                    inc.setComponentName(ref.at());
                    inc.setInstaller(installer);
                    ib.addInstallChild(inc);
                    DIMToComponentConverter disc = new DIMToComponentConverter(installer, inc, ref, this);
                    disc.convert();
                    installer.addVisualChild(inc); 
                    // ibAdded ensures the bundle is added to the installer once, right after its
                    // first component.
                    if (!ibAdded) {
                        installer.addVisualChild(ib); 
                        ibAdded = true;
                    }
                }else{
                    // Otherwise the DIM is kept as a DIM: it is registered with the installer,
                    // shown in its visual tree and added to the install tree.
                    installer.addDIMReference(ref);
                    installer.addVisualChild(ref);
                    ref.addToInstallTree();
                }   
            }
        }
    }
        
    public void importFeatures(){
        // Every child of the first features element goes through importFeature with the installer
        // as parent; children that are not feature elements produce no bundle of their own.
        Vector mc = XmlSearch.findFirst(manifestRoot, "features").getChildren();
        for(int j = 0; j < mc.size(); j++){
            importFeature((XmlElement)mc.get(j), installer);     
        }
    }
    
    /**
     * Recursive. A feature element becomes a new InstallBundle attached to pc, and then every
     * child element is visited with that bundle as parent, so a feature nested in another ends up
     * under the outer bundle. Conditions, launchers and DIMreferences are read from direct
     * children only. Platform and language elements are read afterwards by importPlatforms and
     * importLanguages.
     */
    private void importFeature(XmlElement session, InstallPiece pc){
        // Any exception abandons this feature and its nested features at the catch below,
        // including a DimParseException from resolveDIMReference or one thrown inside
        // importRequiredAssemblies. The bundle is then never attached, though a launcher already
        // placed in the install directory stays.
        try{
            DIMReference ref = null;
            // Maps each platform of a targetPlatformComparison to its evaluate value; a platform
            // listed twice keeps only its last value.
            Hashtable platformRules = new Hashtable();
            // Language codes whose condition must be met. They become a single LocaleChk after the
            // loop.
            Vector localeCodes = new Vector();
            String name = null;
            String displayName = null;
            XmlElement dimRefs = null;
            InstallBundle ib = new InstallBundle();
            // For any other tag, the code goes straight to the recursion below, with this fresh
            // but unattached bundle as the parent.
            if(session.getTagName().equals("feature")){
                Vector newSess = session.getChildren();
                for(int j = 0; j < newSess.size(); j++){
                    if(((XmlElement)newSess.get(j)).getTagName().equals("name")){
                        ib.setShortName(((XmlElement)newSess.get(j)).getText());
                        if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.addingFeature") + " "+((XmlElement)newSess.get(j)).getText()+LINE_SEPARATOR);
                    }else if(((XmlElement)newSess.get(j)).getTagName().equals("displayName")){
                        ib.setBundleName(((XmlElement)newSess.get(j)).getText());
                    }else if(((XmlElement)newSess.get(j)).getTagName().equals("description")){
                        ib.setDescription(((XmlElement)newSess.get(j)).getText());
                    }else if(((XmlElement)newSess.get(j)).getTagName().equals("conditions")){
                        // Any operator value other than AND gives OR-combined rules.
                        if(((XmlElement)newSess.get(j)).getAttribute("operator").equals("AND")){
                            ib.setLogically_AND_Rules(true);
                        }else{
                            ib.setLogically_AND_Rules(false);
                        }
                    }else if(((XmlElement)newSess.get(j)).getTagName().equals("condition")){
                        // Each path or string condition adds one rule to the bundle and registers
                        // it through setRuleExpressionForInstallPiece. Platform and language
                        // conditions are only collected here, and each kind becomes one rule after
                        // the loop.
                        Vector condKids = ((XmlElement)newSess.get(j)).getChildren();  
                        for(int k = 0; k < condKids.size(); k++){
                            if(((XmlElement)condKids.get(k)).getTagName().equals("targetPathExists")){
                                FileFolderPathChk exChk = new FileFolderPathChk();
                                exChk.setPath(((XmlElement)condKids.get(k)).getAttribute("targetPath"));
                                ib.addRule(exChk);
                                ZGUtil.setRuleExpressionForInstallPiece(ib, exChk);
                            }else if(((XmlElement)condKids.get(k)).getTagName().equals("stringComparison")){
                                CompareVariable cp = new CompareVariable();
                                Vector cp_kids = ((XmlElement)condKids.get(k)).getChildren();                             
                                for(int l = 0; l < cp_kids.size(); l++){
                                    if(((XmlElement)cp_kids.get(l)).getTagName().equals("sourceString")){
                                        cp.setOperandOne(((XmlElement)cp_kids.get(l)).getText());
                                    }else if(((XmlElement)cp_kids.get(l)).getTagName().equals("targetString")){
                                        cp.setOperandTwo(((XmlElement)cp_kids.get(l)).getText());    
                                    }else if(((XmlElement)cp_kids.get(l)).getTagName().equals("evaluate")){
                                        // Any evaluate text other than MUST_BE_MET selects "does
                                        // not equal".
                                        if(((XmlElement)cp_kids.get(l)).getText().equals("MUST_BE_MET")){
                                            cp.setOperation("equals");
                                        }else{
                                            cp.setOperation("does not equal");
                                        }
                                    }   
                                } 
                                ib.addRule(cp);
                                ZGUtil.setRuleExpressionForInstallPiece(ib, cp);
                            }else if(((XmlElement)condKids.get(k)).getTagName().equals("targetPlatformComparison")){
                                XmlAttributes data = ((XmlElement)condKids.get(k)).getAttributes();
                                platformRules.put(data.getValue("platform"), data.getValue("evaluate")); 
                                
                                PlatformChk pChk = new PlatformChk();
                            }else if(((XmlElement)condKids.get(k)).getTagName().equals("targetLanguage")){
                                XmlAttributes data = ((XmlElement)condKids.get(k)).getAttributes();
                                // Languages with any other evaluate value are dropped, so language
                                // conditions never produce an exclusion.
                                if(data.getValue("evaluate").equals("MUST_BE_MET")){
                                    localeCodes.add(data.getValue("language"));
                                } 
                            }
                        }
                    }else if(((XmlElement)newSess.get(j)).getTagName().equals("launchers")){
                        // One LauncherCreator and one MakeExecutable serve the whole launchers
                        // element, so every launcher child writes into the same executable. With
                        // launchers whose fileName values are a and b, the destination name ends
                        // as b.
                        Vector ld = ((XmlElement)newSess.get(j)).getChildren();
                        LauncherCreator lc = new LauncherCreator(installer, null);
                        lc.initialize();
                        MakeExecutable mx = lc.getMakeExecutable();
                        for(int k = 0; k < ld.size(); k++){
                            Vector ld2 = ((XmlElement)ld.get(k)).getChildren();
                            for(int l = 0; l < ld2.size(); l++){
                                if(((XmlElement)ld2.get(l)).getTagName().equals("fileName")){
                                    mx.setDestinationName(((XmlElement)ld2.get(l)).getText());
                                }else if(((XmlElement)ld2.get(l)).getTagName().equals("mainClass")){
                                    mx.setMainClass(((XmlElement)ld2.get(l)).getText());
                                }else if(((XmlElement)ld2.get(l)).getTagName().equals("args")){
                                    // The argument text is stored as the launcher's
                                    // lax.command.line.args property.
                                    mx.setPropertyList(new LAXPropertyData("lax.command.line.args", 
                                                                            ((XmlElement)ld2.get(l)).getText(), 
                                                                            "what will be passed to the main method -- be sure to quote arguments with spaces in them"));
                                }else if(((XmlElement)ld2.get(l)).getTagName().equals("classPath")){
                                    Vector path = ((XmlElement)ld2.get(l)).getChildren();
                                    // Each pathElement is followed by a semicolon, so a.jar and
                                    // b.jar give "a.jar;b.jar;".
                                    StringBuffer jarPath = new StringBuffer();
                                    for(int o = 0; o < path.size(); o++){
                                        if(((XmlElement)path.get(o)).getTagName().equals("pathElement")){
                                            jarPath.append(((XmlElement)path.get(o)).getText());
                                            jarPath.append(";");
                                        }
                                    }
                                    mx.setPropertyList(new LAXPropertyData("lax.class.path", 
                                                                            jarPath.toString(),
                                                                            MakeExecutable.CLASS_PATH_COMMENT));
                                }else if(((XmlElement)ld2.get(l)).getTagName().equals("type")){
                                    // Any type text other than GUI turns the GUI launcher setting
                                    // off.
                                    if(((XmlElement)ld2.get(l)).getText().equals("GUI")){
                                        mx.setGuiLauncher(true);
                                    }else{
                                        mx.setGuiLauncher(false);
                                    }
                                }
                            }
                        }
                        // The executable goes into the ghost directory of the install directory,
                        // both visually and in the install tree, before lc.complete finishes the
                        // creator.
                        installer.getOSHost().getGhostDirectory(installer.getInstallDir()).addVisualChild(mx);
                        installer.getOSHost().getGhostDirectory(installer.getInstallDir()).addInstallChild(mx);
                        mx.addToInstallTree();
                        lc.complete(); 
                        if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManfiest.addingLaunchers")+LINE_SEPARATOR);
                    }else if(((XmlElement)newSess.get(j)).getTagName().equals("DIMreferences")){
                        // Only remembered here, so the DIMs are handled after all rules and
                        // launchers wherever the element sits among its siblings. If there are
                        // several such elements, the last one wins.
                        dimRefs = (XmlElement)newSess.get(j);    
                    }
                }
                // The codes are passed as the strings read from the manifest, and all
                // targetLanguage conditions share one LocaleChk.
                if(localeCodes.size() > 0){
                    LocaleChk lChk = new LocaleChk();
                    lChk.setLocales(localeCodes);
                    ib.addRule(lChk);
                    ZGUtil.setRuleExpressionForInstallPiece(ib, lChk);
                }   
                // One PlatformChk holds both the install-on and do-not-install lists;
                // applyPlatformMap sorts each platform by its evaluate value.
                if(platformRules.size() > 0){
                    Rule platChk = applyPlatformMap(platformRules, new PlatformChk());
                    ib.addRule(platChk);
                    ZGUtil.setRuleExpressionForInstallPiece(ib, platChk);
                }  
                // Every feature bundle receives all install children of the Application feature as
                // it stands at this point. run imports features before importProduct removes that
                // feature.
                InstallBundle app = ((InstallBundle)installer.getFeature("Application"));
                if(app != null){
                    Enumeration appKids = app.getInstallChildren();
                    for(; appKids.hasMoreElements();){
                        ib.addInstallChild((HierarchicalScriptObject)appKids.nextElement());  
                    }
                } 
                
                // dimRefs stays null when the feature has no DIMreferences element, and then no
                // DIMs are imported for it.
                Vector DIMs = dimRefs != null ? dimRefs.getChildren() : null;
                boolean fromProductTree = false;
                if(DIMs != null){
                    for(Enumeration dimEnum = DIMs.elements(); dimEnum.hasMoreElements();){
                        XmlElement ax3Dim = (XmlElement)dimEnum.nextElement();
                        // The flag follows each DIM's own fromProductTree value.
                        if((XmlSearch.findFirst(ax3Dim, "fromProductTree").getText()).equals("true")){
                            fromProductTree = true;    
                        }else{
                            fromProductTree = false;
                        }
                        for(Enumeration e = ax3Dim.getChildren().elements(); e.hasMoreElements();){
                            XmlElement ax3 = (XmlElement)e.nextElement();
                            if(ax3.getTagName().equals("sourcePath")){
                                // Each path is resolved afresh, so an unresolved path yields
                                // null and the failure message below.
                                ref = resolveDIMReference(null, ax3);
                                // A resolved DIM always gets its own component in this bundle,
                                // named by ref.at() and also shown in the installer.
                                if(ref != null){
                                    InstallComponent inc = new InstallComponent();
                                    inc.setComponentName(ref.at());
                                    inc.setInstaller(installer);
                                    ib.addInstallChild(inc); 
                                    installer.addVisualChild(inc); 
                                    // Conversion happens only when importAsDIMs is set and the DIM
                                    // is not from the product tree. Every other resolved DIM is
                                    // kept as a DIM under its component, provided
                                    // isFeatureEnabled(20) is true; otherwise only a NO_DIM line
                                    // is written.
                                    if(importAsDIMs && !fromProductTree){
                                        DIMToComponentConverter disc = new DIMToComponentConverter(installer, inc, ref, this);
                                        disc.convert();    
                                    }else{
                                        if (FeatureChecker.isFeatureEnabled(20)) {                                        
                                            installer.addDIMReference(ref);
                                            installer.addVisualChild(ref);
                                            inc.addInstallChild(ref);
                                            if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.addingDIMReference")+" "+ref.at()+LINE_SEPARATOR);
                                        }else{
                                            if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.NO_DIM"));
                                        }
                                    }
                                }else{
                                    if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.FailedDIM")+ "   " +ax3.getText()+LINE_SEPARATOR);
                                }
                            }
                        } 
                    }
                }   
                // Platform and language rules found by searching this feature element are added
                // after the condition rules.
                importPlatforms(session, ib);
                importLanguages(session, ib);
                // Required assemblies are imported only under the same isFeatureEnabled(20) check
                // that governs keeping DIMs.
                if(FeatureChecker.isFeatureEnabled(20)){
                    importRequiredAssemblies(session, ib);
                } 
                // The bundle is attached only after its rules and children are set, and before the
                // nested features are visited.
                pc.addVisualChild(ib);
            }
            // Recurses into every child whatever its tag; only feature children yield bundles.
            Vector saveMki = session.getChildren();
            if(saveMki != null){
                for(int j = 0; j < saveMki.size(); j++){
                    importFeature((XmlElement)saveMki.get(j), ib);
                }
            } 
        }catch(Exception e){
            e.printStackTrace();
        } 
    }
    
    /**
     * Returns the ref passed in, unchanged, when neither the absolute nor the manifest-relative
     * path exists. Callers pass null, or the ref already read for the same DIMreference element,
     * so no DIM of another element comes back.
     */
    private DIMReference resolveDIMReference(DIMReference ref, XmlElement ax3Dim) throws DimParseException{
        // Tries the text as a path first, then the manifest's parent directory joined to the text
        // with no separator added: parent /proj and text /dims/a.dim give /proj/dims/a.dim.
        String dimPath = ax3Dim.getText();
        if((new File(dimPath)).exists()){
            ref = DIMUtil.loadDIMReference(dimPath);    
        }else if((new File(((new File(manifestPath)).getParent()+ax3Dim.getText()))).exists()){
            ref = DIMUtil.loadDIMReference(((new File(manifestPath)).getParent()+ax3Dim.getText()));
        }
        // A DimParseException from DIMUtil.loadDIMReference passes to the caller instead of being
        // caught here.
        return ref;    
    }
    
    /**
     * Fills the given rule in place and returns that same object. MUST_BE_MET values go to the
     * install-on list and any other value goes to the do-not-install list, so {p1=MUST_BE_MET,
     * p2=NOT_MET} installs on p1 and not on p2. List order follows the Hashtable, not the
     * manifest.
     */
    private Rule applyPlatformMap(Hashtable platformRules, PlatformChk platformRule){
        PlatformChk pChk = platformRule;
        String key = null;
        for(Enumeration e = platformRules.keys(); e.hasMoreElements();){
              key = (String)e.nextElement();
              if(((String)platformRules.get(key)).equals("MUST_BE_MET")){
                  pChk.addToInstallOnPlatformList(key);
              }else{
                  pChk.addToDoNotInstallOnPlatformList(key);
              }
        }
        return pChk;
    } 
    
    /**
     * Called only on run's interactive path, so batch imports leave the rollback setting
     * unchanged.
     */
    public void disableRollback(){  
        installer.setRollbackEnabledProject(false);
    }  
    
    public void importProduct(){
        // Marks the first install type, which becomes the default install set.
        boolean init = true;
        // Reads the direct children of the first product element. Each recognised tag updates the
        // installer, and other tags are ignored.
        Vector descr = XmlSearch.findFirst(manifestRoot, "product").getChildren();
        for(int z = 0; z < descr.size(); z++){
            XmlElement element = (XmlElement)descr.get(z);
            if(element.getTagName().equals("productName")){
                // The product name is set both on the installer and on its installer info data.
                installer.setProductName(element.getText());
                installer.getInstallerInfoData().setProductName(element.getText());
            }else if(element.getTagName().equals("vendorName")){
                installer.getInstallerInfoData().setVendorName(element.getText());
            }else if(element.getTagName().equals("vendorURL")){
                installer.getInstallerInfoData().setVendorURL(element.getText());
            }else if(element.getTagName().equals("platforms")){
                // Product platforms form one AND-combined PlatformChk on the installer. Each name
                // is added once, and a single platform element can yield a name from platformName
                // and Windows names from windowsVersionNames.
                Vector platforms = element.getChildren();
                if(platforms != null){
                    PlatformChk pChk = new PlatformChk();
                    Vector newPlatvc = new Vector();
                    String name = null;
                    String[] platform = null;
                    for(Enumeration e = platforms.elements(); e.hasMoreElements();) {
                        XmlElement plat = (XmlElement)e.nextElement();
                        if(plat.getTagName().equals("platform")){
                            name = platformName(plat);
                            if(name != null){
                                if(!newPlatvc.contains(name)){
                                    newPlatvc.add(platformName(plat));     
                                }    
                            }
                            platform = windowsVersionNames(plat);
                            if(platform != null){
                                for(int br = 0; br < platform.length; br++){
                                    if(!newPlatvc.contains(platform[br])){
                                        newPlatvc.add(platform[br]); 
                                    }
                                }
                                
                            }
                        }
                    }
                    String[] tempArr = new String[newPlatvc.size()];
                    newPlatvc.copyInto(tempArr);
                    for(int i = 0; i < tempArr.length; i++){
                        pChk.addToInstallOnPlatformList(tempArr[i]);
                    }
                    // Product-level platform rules are AND-combined, while importPlatforms makes
                    // feature-level ones OR-combined.
                    pChk.setLogically_AND_Rules(true); 
                    installer.addRule(pChk);
                    ZGUtil.setRuleExpressionForInstallPiece(installer, pChk);
                }
            }else if(element.getTagName().equals("languages")){
                Vector languages = element.getChildren();
                if(languages != null){
                    LocaleChk lChk = new LocaleChk();
                    Vector locales = new Vector();  // Contains java.util.Locales
                    for(Enumeration e = languages.elements(); e.hasMoreElements();){
                        XmlElement lang = (XmlElement)e.nextElement();
                        // Each language becomes a Locale whose language is the name attribute and
                        // whose country is empty; the resulting rule is OR-combined.
                        locales.add(new Locale(lang.getAttribute("name"), ""));
                    }
                    lChk.setLocales(locales);
                    lChk.setLogically_AND_Rules(false);
                    installer.addRule(lChk);
                    ZGUtil.setRuleExpressionForInstallPiece(installer, lChk);
                }
            }else if(element.getTagName().equals("installLocation")){
                String installD = "";;
                String value = element.getText();
                // The prefix $D(install) is 11 characters long, so "$D(install)/Tools/App" leaves
                // "/Tools/App". A value without the prefix leaves installD empty, and an empty
                // path is set.
                if(value.startsWith("$D(install)")){
                    installD = value.substring(11, value.length());
                }   
                InstallDirMF dirMf = (InstallDirMF)MagicFolder.get(155);
                // The same remainder goes to the Mac, Mac OS X and Solaris paths. The Windows path
                // gets backslashes instead, so "/Tools/App" becomes "\Tools\App".
                dirMf.setMacMagicFolderPath(installD);
                dirMf.setMacXMagicFolderPath(installD);
                dirMf.setSolarisMagicFolderPath(installD);
                installD = installD.replace('/','\\');
                dirMf.setWin32MagicFolderPath(installD);
                installer.setInstallDir(dirMf);
            }else if(element.getTagName().equals("installTypes")){
                // Install types are taken from the first installTypes element anywhere in the
                // manifest. The Minimal and Typical sets are removed first, so besides the custom
                // set only sets from the manifest remain.
                XmlElement installTypes = XmlSearch.findFirst(manifestRoot, "installTypes"); 
                InstallSet minimal = installer.getInstallSet("Minimal");
                if(minimal != null){
                    installer.removeVisualChild(minimal);
                    installer.removeInstallChild(minimal);
                }
                InstallSet typical = installer.getInstallSet("Typical");
                if(typical != null){
                    installer.removeVisualChild(typical);
                    installer.removeInstallChild(typical);
                }
                Vector installType = installTypes.getChildren();
                for(int i = 0; i < installType.size(); i++){
                    InstallSet iSet = new InstallSet();
                    Vector mki = ((XmlElement)installType.get(i)).getChildren();
                    for(int j = 0; j < mki.size(); j++){
                        if(((XmlElement)mki.get(j)).getTagName().equals("displayName")){
                           String dName = ((XmlElement)mki.get(j)).getText();
                           // Ampersands are dropped from the display name, so "&Full" becomes
                           // "Full".
                           String newName = "";
                           for(int k = 0; k < dName.length(); k++){
                               if(dName.charAt(k) != '&'){
                                   newName += dName.charAt(k);
                               }    
                           }
                           iSet.setInstallSetName(newName);
                        }else if(((XmlElement)mki.get(j)).getTagName().equals("description")){
                           iSet.setDescription(((XmlElement)mki.get(j)).getText()); 
                        }else if(((XmlElement)mki.get(j)).getTagName().equals("feature")){
                            // A feature name that matches no installer feature is skipped without
                            // a message.
                            if(installer.getFeature(((XmlElement)mki.get(j)).getText()) != null){
                                iSet.addInstallChild(installer.getFeature(((XmlElement)mki.get(j)).getText()));
                            }
                        }
                        // Runs while the first child of the first install type is handled. That
                        // set becomes the default and receives every installer bundle, and every
                        // bundle nested in them, present at that moment.
                        if(init){
                            installer.setDefaultInstallSet(iSet);
                            for(Enumeration e = installer.getInstallBundles(); e.hasMoreElements();){
                                addBundleToSet(iSet, (InstallBundle)e.nextElement());
                            }
                            init = false;
                        }
                    }
                    // A set whose name equals the custom set's name replaces the custom set
                    // instead of being added as another child.
                    if (iSet.getInstallSetName().equals(installer.getCustomInstallSet().getInstallSetName())) {
                        installer.setCustomInstallSet(iSet);
                    } else {
                        installer.addInstallChild(iSet);
                        installer.addVisualChild(iSet);
                    }
                }
            }else if(element.getTagName().equals("features")){
                Vector sessions = XmlSearch.findFirst(manifestRoot, "feature").getChildren();
                // Removes the Application and Help features. run calls importFeatures before this,
                // so each feature bundle has already copied Application's children.
                installer.removeFeature((InstallBundle)installer.getFeature("Application"));
                installer.removeFeature((InstallBundle)installer.getFeature("Help"));
            }
        }
    }  
    
    /**
     * Depth first: the bundle joins the set, then every InstallBundle among its visual children
     * joins too, at any depth.
     */
    private void addBundleToSet(InstallSet is, InstallBundle inb){
        is.addInstallChild(inb);
        Vector vc = inb.getAllVisualChildren();
        for(int i = 0; i < vc.size(); i++){
            if(vc.get(i) instanceof InstallBundle){
                addBundleToSet(is, (InstallBundle)vc.get(i));
            }
        }
    } 
    
    /**
     * Each shortCut element becomes one shortcut action in the shortcut directory. Its class
     * follows importAsDIMs: CreateShortcut when true, CreateDIMFileShortcut otherwise.
     */
    public void importShortcuts(){
        Vector sessions = XmlSearch.findAll(manifestRoot, "shortCut");  
        Vector fileActs = new Vector();
        // Target names of shortcuts that already exist. A manifest target with the same file name
        // skips that shortcut.
        for(Enumeration e = installer.getChildrenOfType(CreateShortcut.class); e.hasMoreElements();){
            Object item = e.nextElement();
            if(item instanceof CreateShortcut){
                fileActs.add(((CreateShortcut)item).getTargetName());        
            }
        }
        // The list of existing target names is built once before this loop. Shortcuts added here
        // do not enter it, so two manifest shortcuts to the same target are both imported.
        if(sessions != null){
            XmlElement shorts = null;
            HierarchicalScriptObject hobj = null;
            // A target name already in use jumps to the next shortcut through this label. The
            // shortcut being built is dropped, even if its name or icon were already read.
            shortcuts:
            for(int j = 0; j < sessions.size(); j++){
                if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManfiest.addingShortCuts")+LINE_SEPARATOR);
                hobj = importAsDIMs ? new CreateShortcut() : new CreateDIMFileShortcut();
                shorts = (XmlElement)sessions.get(j);
                Vector short_child = shorts.getChildren();  
                for(int k = 0; k < short_child.size(); k++){
                    if(((XmlElement)short_child.get(k)).getTagName().equals("target")){
                        if(((XmlElement)short_child.get(k)).getText() != null){
                            File tFile = new File(((XmlElement)short_child.get(k)).getText());
                            if(fileActs.contains(tFile.getName())){
                                continue shortcuts;
                            }else if(importAsDIMs){
                                // The target action becomes the InstallFile whose source name
                                // equals the target's file name. With several matches the last one
                                // found is kept, and with none no target action is set.
                                for(Enumeration e = installer.getChildrenOfType(InstallFile.class); e.hasMoreElements();){
                                   Object item = e.nextElement();
                                   if((item instanceof InstallFile) && ((InstallFile)item).getSourceName() != null){
                                          if((((InstallFile)item).getSourceName()).equals(tFile.getName())){
                                            ((CreateShortcut)hobj).setTargetAction((FileAction)item);
                                          }
                                   }
                                }
                            }else{
                                if(!(hobj instanceof CreateDIMFileShortcut)){
                                    hobj = new CreateDIMFileShortcut();
                                }
                                GhostDirectory gh = null;
                                Vector vc = null;
                                String sourceFile = null;
                                // For each ghost directory among the install elements of every DIM
                                // reference, ao is called with the directory's variable name and
                                // the target file name joined by "$/$". For variable DIR and file
                                // run.exe that is "DIR$/$run.exe".
                                for(Enumeration e = installer.getDIMReferences().elements(); e.hasMoreElements();){
                                    vc = DIMUtil.getInstallElements((DIMReference)e.nextElement());
                                   for(Enumeration e2 = vc.elements(); e2.hasMoreElements();){
                                       Object item = e2.nextElement();
                                       if((item instanceof GhostDirectory) && ((XmlElement)short_child.get(k)).getText() != null){
                                           gh = (GhostDirectory)item;
                                           ((CreateDIMFileShortcut)hobj).ao((gh.getDestinationFolder().getVariableName() + "$/$" +
                                                                            tFile.getName()));
                                       }
                                   }     
                                }  
                            }
                            
                        }
                    }else if(((XmlElement)short_child.get(k)).getTagName().equals("name")){
                        ((CreateShortcut)hobj).setShortcutName(((XmlElement)short_child.get(k)).getText());
                        ((CreateShortcut)hobj).setDestinationName(((XmlElement)short_child.get(k)).getText());
                    }else if(((XmlElement)short_child.get(k)).getTagName().equals("icon")){
                        if(((XmlElement)short_child.get(k)).getText() != null){
                            BindingWin32 win = new BindingWin32();
                            File iconFile = new File(((XmlElement)short_child.get(k)).getText());
                            // Only file names ending in gif are taken as icons. Any other file
                            // only adds a BadIconType line to the dialog.
                            if(iconFile.getName().endsWith("gif")){
                                // A $ after the first character sends the lookup to the project's
                                // InstallFile actions, matched by file name with the last match
                                // winning; otherwise the icon is taken from the path as given. The
                                // binding is set on the shortcut even when no install file
                                // matched.
                                if(iconFile.getAbsolutePath().indexOf('$') > 0){
                                    for(Enumeration e = installer.getChildrenOfType(InstallFile.class); e.hasMoreElements();){
                                       Object item = e.nextElement();
                                       if((item instanceof InstallFile) && ((InstallFile)item).getSourceName() != null){
                                              if((((InstallFile)item).getSourceName()).equals(iconFile.getName())){
                                                win.setLargeIconPath(((InstallFile)item).getSourcePath());
                                                win.setLargeIconName(((InstallFile)item).getSourceName());
                                              }
                                       }
                                    } 
                                }else{
                                    win.setLargeIconPath(iconFile.getParent());
                                    win.setLargeIconName(iconFile.getName());
                                } 
                                ((CreateShortcut)hobj).setShortcutIcon(win);
                            }else{
                                if (statusDialog!=null) statusDialog.addText(iconFile.getName() + " " + IAResourceBundle.getValue("Designer.ProjectManifest.BadIconType")+ LINE_SEPARATOR);
                            }
                        }   
                    }else if(((XmlElement)short_child.get(k)).getTagName().equals("args")){  
                        ((CreateShortcut)hobj).setArgs(((XmlElement)short_child.get(k)).getText());
                    }else if(((XmlElement)short_child.get(k)).getTagName().equals("installLocation")){
                    }
                }
                // The shortcut is added once all its children are read.
                installer.getOSHost().getGhostDirectory(installer.getShortcutDir()).addVisualChild(hobj);
                ((CreateShortcut)hobj).setDestinationFolder(installer.getShortcutDir());
                ((CreateShortcut)hobj).addToInstallTree(); 
            }
        }
    }
    
    /**
     * For each requiredAssembly text, the path is the manifest file's parent directory joined to
     * the text with no separator added. The assembly's own manifest is imported into a new
     * installer by a batch-mode importer. Only when the status dialog exists is that installer
     * built as a merge module and merged back into this project.
     */
    private void importRequiredAssemblies(XmlElement session, InstallBundle pc){ 
        String tempStr = null;
        String manifest_Name = null;
        Vector rPath = XmlSearch.findAll(session, "requiredAssembly");
        if(rPath != null){
            for(Enumeration e = rPath.elements(); e.hasMoreElements();){
                tempStr = ((XmlElement)e.nextElement()).getText();
                if(tempStr != null){
                    manifest_Name = (new File(manifestFile)).getParent()+tempStr;
                // installerName is the file name up to its first dot, so core.manifest.xml gives
                // core. A name with no dot makes substring throw, and importFeature's catch then
                // ends that feature.
                String installerName = (((new File(manifest_Name)).getName()).substring(0,(new File(manifest_Name)).getName().indexOf(".")));
                // The new project file sits beside the assembly manifest and is named
                // installerName plus .iap_xml.
                Installer inst = Installer.newInstaller(new File((new File(manifest_Name)).getParent()+File.separatorChar+installerName+".iap_xml"), installerName);
                installer.setInputLanguage(IAResourceBundle.getDesignerLocale().toString());     
                ProjectManifestImporter importer = new ProjectManifestImporter(parentFrame, inst);
                // Batch mode keeps the nested importer from showing its own dialog when its run()
                // executes below.
                importer.setBatchMode(true);
                importer.openManifest(manifest_Name); 
                // An assembly manifest that cannot be read is reported, and the next assembly is
                // tried.
                if(importer.manifestRoot == null){
                    if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.FailedAssembly") + " for " + installerName+LINE_SEPARATOR);
                    continue;
                }
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantAIX(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantAIXNoVM(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantHpUx(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantHpUxNoVM(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantLinux(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantLinuxNoVM(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantMacOSXNoVM(false);  
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantNamedUnixNoVM(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantNamedUnixVM(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantMerge(true);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setMergeReadOnly(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantWeb(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantPureJava(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantSolaris(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantSolarisNoVM(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantUnixNoVM(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantCdRom(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantWindows(false);
                ((ProjectController)ProjectController.getController(inst)).getBuildSettings().setWantWindowsNoVM(false);
                // Before these settings become a build configuration at index 0, every platform
                // output of the new project is switched off and merge module output is switched
                // on. The nested run renames that configuration, and the build below uses it.
                inst.getBuildConfigurations(). add(0, BuildConfiguration.createFromLegacyBuildSettings(((ProjectController)ProjectController.getController(inst)).getBuildSettings()));
                importer.run();
                // The monitor's state is set before the build and read after it. The merge goes
                // ahead only when the state still holds the same value.
                BuildMonitor im = new BuildMonitor();
                im.setState(1);
                // In batch mode statusDialog is null, so a nested assembly of a nested import is
                // imported but never built or merged.
                if (statusDialog!=null){
                    statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.addingMergeModules")+LINE_SEPARATOR);
                    statusDialog.setStatusLabel(IAResourceBundle.getValue("Designer.ProjectManifest.creatingMergeModules"));
                    // One-element list holding the build configuration inserted above
                    Vector buildConfigurations = new Vector();
                    BuildConfiguration bc = (BuildConfiguration) inst.getBuildConfigurations().get(0);
                    buildConfigurations.add(bc);
                    Thread t = ((ProjectController)ProjectController.getController(inst)).build(parentFrame, im, false, buildConfigurations, bc);
                    try{
                        // The build runs on the returned thread, and join waits for it to end
                        // before the monitor is read.
                        t.join();
                        Thread.sleep(1500);
                        if(im.getState() == 1){  
                            statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.mergeModuleSuccess")+LINE_SEPARATOR);
                            // Manifest mode is switched on only for the merge and switched off
                            // again after the save, or at once if no merge module installer
                            // loads.
                            ZGDesignTimePathManager.setForManifest(true);
                            DynamicMergeModule dmm = new DynamicMergeModule();
                            String path = (new File(manifest_Name)).getParent();
                            tempStr = installerName;
                            // The output folder name uses at most the first 36 characters of
                            // installerName, while the archive name keeps the whole name. A
                            // 40-character name therefore yields its 36-character prefix plus
                            // _Build_Output.
                            if(tempStr.length() > 36){
                                tempStr = tempStr.substring(0, 36);
                            }
                            // The module is looked for at the manifest directory, then the
                            // shortened name plus _Build_Output, then Merge_Modules, then
                            // installerName.iam.zip.
                            dmm.setProjectLocation((new File(manifest_Name)).getParent()+File.separatorChar+tempStr+"_Build_Output"+File.separatorChar+"Merge_Modules"+File.separatorChar+installerName+".iam.zip");
                            dmm.setResourcePath((new File(manifest_Name)).getParent()+File.separatorChar+tempStr+"_Build_Output"+File.separatorChar+"Merge_Modules");
                            dmm.setResourceName(installerName+".iam.zip");
                            dmm.loadInstallerCheckingMacBinary();
                            
                            // Merging runs only when the built module loads. It is attached to
                            // this installer, its pre-install, post-install and install parts are
                            // merged in that order, and this project is then saved.
                            if(dmm.getMergeModuleInstaller() != null){
                                dmm.setInstaller(installer);
                                dmm.setName(installerName+".iam.zip");
                                installer.addProject(dmm);
                                dmm.mergePreInstall();
                                dmm.mergePostInstall();
                                dmm.mergeInstall();
                                ((ProjectController)ProjectController.getController(installer)).save(null, false);
                                Thread.sleep(1000);
                                ZGDesignTimePathManager.setForManifest(false);
                                ZGPathManager.getInstance().setProjectFile(installer.getProjectFile());
                            }else{
                                ZGDesignTimePathManager.setForManifest(false);
                            }
                        }else{
                            if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.FailedAssembly") + " for " + installerName+LINE_SEPARATOR);
                        }
                    }catch(InterruptedException ie){
                        if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManigest.FailedAssembly")+LINE_SEPARATOR);
                    }
                }   
                }
            }
        }
    }
    
    /**
     * With batch mode on, run skips the status dialog, the DIM prompt, product-level DIMs, the
     * rollback change and the final save.
     */
    public void setBatchMode(boolean batch){
        batchMode = batch;
    } 
    
    public boolean isBatchMode(){
        return batchMode;
    }
    
    /**
     * Adds one OR-combined LocaleChk built from every language element the search returns. When
     * the search returns an empty vector, the rule is still added, with no locales.
     */
    public void importLanguages(XmlElement feature, InstallBundle session){
        Vector languages = XmlSearch.findAll(feature, "language");
        if(languages != null){
            LocaleChk lChk = new LocaleChk();
            Vector locales = new Vector();  // Contains java.util.Locales
            for(Enumeration e = languages.elements(); e.hasMoreElements();){
                XmlElement lang = (XmlElement)e.nextElement();
                locales.add(new Locale(lang.getAttribute("name"), ""));
            }
            lChk.setLocales(locales);
            lChk.setLogically_AND_Rules(false);
            session.addRule(lChk);
            ZGUtil.setRuleExpressionForInstallPiece(session, lChk);
        }
    }
    
    /**
     * Builds the same platform names as importProduct, each once, but adds them to the feature
     * bundle as an OR-combined rule. An empty search result still adds an empty PlatformChk.
     */
    private void importPlatforms(XmlElement feature, InstallBundle session){
        Vector platforms = XmlSearch.findAll(feature, "platform");
        if(platforms != null){
            PlatformChk pChk = new PlatformChk();
            Vector newPlatvc = new Vector();
            String name = null;
            for(Enumeration e = platforms.elements(); e.hasMoreElements();) {
                XmlElement plat = (XmlElement)e.nextElement();
                name = platformName(plat);
                if(name != null){
                    if(!newPlatvc.contains(name)){
                        newPlatvc.add(platformName(plat));     
                    }    
                }
                String[] platform = windowsVersionNames(plat);
                if(platform != null){
                    for(int br = 0; br < platform.length; br++){
                        if(!newPlatvc.contains(platform[br])){
                            newPlatvc.add(platform[br]); 
                        }
                    }
                    
                }
            }
            String[] tempArr = new String[newPlatvc.size()];
            newPlatvc.copyInto(tempArr);
            for(int i = 0; i < tempArr.length; i++){
                pChk.addToInstallOnPlatformList(tempArr[i]);
            }
            pChk.setLogically_AND_Rules(false); 
            session.addRule(pChk);
            ZGUtil.setRuleExpressionForInstallPiece(session, pChk);
        }
    }
    
    /**
     * Collects language codes from the children of every installerLanguages element, each code
     * once, and sets them as the locales to build on the installer's first build configuration.
     * When isFeatureEnabled(20) is false, codes outside defaultInstallerLanguages are dropped with
     * a message, so en and ko leave only en.
     */
    public void importInstallerLanguages(XmlElement session, Installer installer){
        Vector invc = XmlSearch.findAll(session, "installerLanguages");
        if(invc != null){
            Vector sLangs = defaultInstallerLanguages();
            Vector finalLangs = new Vector();
            for(Enumeration e = invc.elements(); e.hasMoreElements();){
                for(Enumeration e2 = ((XmlElement)e.nextElement()).childElements(); e2.hasMoreElements();){
                    XmlElement lang = (XmlElement)e2.nextElement();
                    if(!FeatureChecker.isFeatureEnabled(20) && !sLangs.contains(lang.getText())){
                        if (statusDialog!=null) statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.UnsupportedLanguages")+LINE_SEPARATOR);
                    }else{
                        if(!finalLangs.contains(lang.getText())){
                            finalLangs.add(lang.getText());  
                        }           
                    }
                }     
            }
            BuildConfiguration bc =  (BuildConfiguration) installer.getBuildConfigurations().get(0);
            if (bc!=null) {
                bc.getRelatedProjectSettings().setLocalesToBuild(finalLangs);
            }
        }
    }
    
    /**
     * Each runtimeVariable element appends one name/value entry to the property list of the
     * installer's first EditMultipleVariables action, or of a new one when none exists. Existing
     * entries remain, and a repeated name gives a repeated entry.
     */
    public void importRuntimeVariables(XmlElement session, Installer installer){
        Vector runtimeVars = XmlSearch.findAll(session, "runtimeVariable");
        Object obj = null;
        if(runtimeVars != null){
            EditMultipleVariables emv = null;
            Enumeration e = installer.getChildrenOfType(EditMultipleVariables.class);
            boolean existing = e.hasMoreElements();
            if(e.hasMoreElements()){
                emv = (EditMultipleVariables)e.nextElement();
            }else{
                emv = new EditMultipleVariables();
            }
            String vName = "";
            String vValue = "";
            Vector curProp = emv.getPropertyList();
            if(curProp == null){
                curProp = new Vector(); 
            } 
            for(Enumeration e2 = runtimeVars.elements(); e2.hasMoreElements();){
                vName = "";
                vValue = "";
                Vector runVC = ((XmlElement)e2.nextElement()).getChildren();
                for(int k = 0; k < runVC.size(); k++){
                    if(((XmlElement)runVC.get(k)).getTagName().equals("name")){
                        // vName and vValue are reset per variable, so a variable lacking name
                        // or value gets "".
                        vName = ((XmlElement)runVC.get(k)).getText();
                    }else if(((XmlElement)runVC.get(k)).getTagName().equals("value")){  
                        vValue = ((XmlElement)runVC.get(k)).getText();
                        if(vValue == null){
                            vValue = "";
                        }
                    }
                }
                curProp.add(new VariablePropertyData(vName, vValue, null)); 
            }
            emv.setPropertyList(curProp);
            // The action is appended to the pre-install actions only when it was newly created.
            if(!existing){
                installer.getPreInstallActions().add(emv);
            }
        }
    }
    
    @Override
    public void run(){ 
        // A manifest that could not be read leaves nothing to import.
        if(manifestRoot == null){
            return;
        }
        // Interactive path. The dialog comes first, so promptImportAsDIMs can ask and set
        // importAsDIMs before any import reads it.
        if(!isBatchMode()){
            try{
                showStatusDialog();
                importAsDIMs = promptImportAsDIMs();
                statusDialog.setStatusLabel(IAResourceBundle.getValue("Designer.ProjectManfiest.projectInfo"));
                statusDialog.nextStep();
                statusDialog.setStatusLabel(IAResourceBundle.getValue("Designer.ProjectManifest.parsing") + LINE_SEPARATOR);
                Thread.sleep(500);
                // The sleeps only pace the dialog steps. Features are imported before
                // importProduct because it builds install sets from their bundles and then removes
                // the Application feature whose children they copied. Shortcuts come after both,
                // so the install files and DIM references they look up are already present.
                importProjectInfo();
                importProductDIMs();
                statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManfiest.projectInfoSuccess")+LINE_SEPARATOR);
                statusDialog.setStatusLabel(IAResourceBundle.getValue("Designer.ProjectManfiest.addingFeatures"));
                statusDialog.nextStep();
                Thread.sleep(500);
                importFeatures();
                importProduct();
                disableRollback();
                statusDialog.nextStep();
                Thread.sleep(500);
                importShortcuts();
                importInstallerLanguages(manifestRoot, installer);
                importRuntimeVariables(manifestRoot, installer);
                renameBuildConfiguration();
                Thread.sleep(500);
                statusDialog.shootOut();
                statusDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                statusDialog.getCancelBttn().setText(IAResourceBundle.getValue("Designer.Customizer.close"));
                // Closing the dialog opens the imported installer in the parent frame when that
                // frame is an InstallerHost or a DesignerGUI.
                statusDialog.getCancelBttn().addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent ae){
                        statusDialog.dispose();
                        if((Object) parentFrame instanceof InstallerHost){
                            ((InstallerHost)(Object) parentFrame).openInstaller(installer);
                        }else if(parentFrame instanceof DesignerGUI){
                            ((DesignerGUI)parentFrame).openInstaller(installer);
                        } 
                    }   
                });  
                statusDialog.setStatusLabel(IAResourceBundle.getValue("Designer.ProjectManifest.Finished")+LINE_SEPARATOR);
                statusDialog.addText(IAResourceBundle.getValue("Designer.ProjectManifest.Finished")+LINE_SEPARATOR);
                ((ProjectController)ProjectController.getController(installer)).save(null, false);
                Thread.sleep(1000);
            }catch(InterruptedException ie){
                ie.printStackTrace();    
            } 
        }else{
            // Batch path, used for required assemblies. It follows the same order without the
            // dialog, product-level DIMs, the rollback change or the save, and importAsDIMs keeps
            // its default of false.
            importProjectInfo();
            importFeatures();
            importProduct();
            importShortcuts();
            importInstallerLanguages(manifestRoot, installer);
            importRuntimeVariables(manifestRoot, installer);
            renameBuildConfiguration();
        }
    }

    /**
     * Renames only the first build configuration. For a nested assembly import, that is the
     * configuration inserted by importRequiredAssemblies.
     */
    private void renameBuildConfiguration() {
        Vector vc = installer.getBuildConfigurations();
        if (vc!=null && vc.size()>0) {
            BuildConfiguration bc =  (BuildConfiguration) vc.get(0);
            bc.setName(IAResourceBundle.getValue("Designer.BuildConfiguration.old.migratedConfiguration.name"));
        }
    }
    
    // Returns true when the user chose not to keep the product tree DIMs as DIMs
    private boolean promptImportAsDIMs(){
        // The first fromProductTree element whose text is false triggers the question, and only
        // when the status dialog exists. Yes (option 0) gives false, while No or closing the
        // dialog (-1) gives true. Without such an element the result is false.
        Vector fVec = XmlSearch.findAll(manifestRoot, "fromProductTree");
        if(fVec != null){
            Enumeration e = fVec.elements();
            while(e.hasMoreElements()){
                if((((XmlElement)e.nextElement()).getText().equals("false")) && (statusDialog != null)){
                    Object[] options = {"Yes", "No"};   
                    int resp = JOptionPane.showOptionDialog(statusDialog, "This project manifest contains DIM that were originaly components in the Product tree.  \n Do you wish to import them to the new project as DIMs?", "Add Components as DIMs?", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                    if(resp == 0){
                        return false;
                    }else{
                        return true;    
                    }
                }
            }
        }
        return false;    
        
    }
    
    /**
     * Maps the name attribute to a platform name. An element with no attributes, or with a name
     * not listed, gives null, and callers then add only its Windows names, if any.
     */
    private String platformName(XmlElement plat){
        if(plat.getAttributes().toArray().length == 0){
            return null;    
        }else if(plat.getAttribute("name").equals("aix")){
            return new String("AIX");
        }else if(plat.getAttribute("name").equals("hpux")){
            return new String("HP-UX");
        }else if(plat.getAttribute("name").equals("macox")){
            return new String("Mac OS X");
        }else if(plat.getAttribute("name").equals("os400")){
            return new String("OS/400");
        }else if(plat.getAttribute("name").equals("linux")){
            return new String("Linux");
        }else if(plat.getAttribute("name").equals("solaris")){
            return new String("SunOS");
        }else{
            return null;    
        }
    }
    
    private String[] windowsVersionNames(XmlElement plat){
        // The three version attributes are concatenated in order with no separator, and the result
        // must equal one of the patterns exactly. osMajorVersion 4 and osMinorVersion \10 give
        // 4\10, mapped to Windows 98. A version that matches no case gives null.
        String version = plat.getAttribute("osMajorVersion");
        if(plat.getAttribute("osMinorVersion") != null){
            version += plat.getAttribute("osMinorVersion");
        }
        if(plat.getAttribute("osBuildVersion") != null){
            version += plat.getAttribute("osBuildVersion");
        }
        if(version != null){
            if(version.equals("5\\0")){
                return new String[] {"Windows 2000"};
            }if(version.equals("5\\++")){
                return new String[] {"Windows 2000", "Windows XP"};
            }else if(version.equals("4\\10")){
                return new String[] {"Windows 98"};
            }else if(version.equals("4\\0")){
                return new String[] {"Windows 95"};
            }else if(version.equals("(4\\0)|(4\\10)10")){
                return new String[] {"Windows 95", "Windows 98"};
            }else if(version.equals("4\\++")){
                return new String[] {"Windows NT"};
            }else if(version.equals("4\\90")){
                return new String[] {"Windows ME"};
            }else if(version.equals("(4|5)\\0")){
                return new String[] {"Windows NT", "Windows 2000"};
            }else if(version.equals("5\\+")){
                return new String[] {"Windows 2000", "Windows XP"};
            }else if(version.equals("((4|5)\\0)|(5\\1)")){
                return new String[] {"Windows 2000", "Windows XP", "Windows NT"};
            }else if(version.equals("5\\2")){
                return new String[] {"Windows 2003"};
            }else if(version.equals("5\\+")){
                return new String[] {"Windows 2000", "Windows XP"};
            }else if(version.equals("5\\1")){
                return new String[] {"Windows XP"};
            }else{
                return null;    
            }
        }else{
            return null;
        }
    }
    
    @Override
    public void addMessage(String message){
        statusDialog.addText(message+LINE_SEPARATOR);
    }
    
    @Override
    public void addError(String errorMessage, Exception x){
        statusDialog.addText(errorMessage+":"+x.getMessage()+LINE_SEPARATOR);
    }
    
    /**
     * The language list used when isFeatureEnabled(20) is false. A new Vector is built on each
     * call.
     */
    private Vector defaultInstallerLanguages(){
        Vector installerLanguages = new Vector();
        installerLanguages.add("en");
        installerLanguages.add("fr");
        installerLanguages.add("de");
        installerLanguages.add("it");
        installerLanguages.add("ja");
        installerLanguages.add("zh");
        installerLanguages.add("es");
        installerLanguages.add("sv");
        return installerLanguages;
    }
    
    /**
     * Path of the last parsed manifest. Its parent directory resolves relative DIM paths.
     */
    private String manifestPath;
    /**
     * Set only by openManifest. Its parent directory resolves required assembly paths.
     */
    private String manifestFile;
    private Installer installer;
    /**
     * Root of the parsed manifest, null before parsing or after a failure. Every import method
     * searches from it.
     */
    private XmlElement manifestRoot;
    private JFrame parentFrame;
    /**
     * Set through setBatchMode before run; importRequiredAssemblies turns it on for nested
     * importers.
     */
    private boolean batchMode = false;
    /**
     * Chosen by promptImportAsDIMs on interactive runs only. When true, product DIMs and feature
     * DIMs not from the product tree become components, and shortcuts are built as CreateShortcut.
     */
    private boolean importAsDIMs;
    /**
     * Null until showStatusDialog runs, so batch imports have no dialog, which is why the import
     * methods check it for null before writing.
     */
    private DialogProjectManifestStatus statusDialog;
    /**
     * Platform line separator appended to each dialog line.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

}
