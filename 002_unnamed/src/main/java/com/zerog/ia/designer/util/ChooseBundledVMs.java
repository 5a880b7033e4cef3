/*
 * Finds the VM packs (.vm zip archives) available to the designer, sorts them into per-platform
 * lists and lets callers look them up by name and platform. reload drives a full rescan: it
 * replaces every list with an empty one and reads packs from the user's hidden directory and the
 * designer directory. When licensed, it also reads packs from path lists in the preferences and a
 * system property, then appends the platform Unix lists onto the generic Unix list. The lists are
 * static, so all instances share them, and observers registered through addObserver are told after
 * each reload.
 */
package com.zerog.ia.designer.util;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.FlexeraVMPack;
import unnamed.FeatureLicense;
import unnamed.ResourceObservable;
import unnamed.FlexeraLog;

public class ChooseBundledVMs {
    public static final String SYSTEM_ENV_VM_PACK_PATHS_STR = "IA_VM_PACK_PATHS";
    /**
     * Per-platform pack lists shared by every instance; they stay null until the first instance
     * runs reload, which replaces each with a new vector.
     */
    private static Vector win32VMs = null;
    private static Vector genericUnixVMs = null;
    private static Vector solarisVMs = null;
    private static Vector linuxVMs = null;
    private static Vector macOS9VMs = null;
    private static Vector hpUxVMs = null;
    private static Vector aixVMs = null;
    private static Vector macosxVMs = null;
    private static Vector win64VMs = null;
    private static Vector otherUnixVMs = null;
    /**
     * Platform codes accepted by getVMPropertyByName; ALL_PLATFORMS searches every list, while a
     * code that no branch checks, such as UNSUPPORTED_PLATFORM, matches nothing.
     */
    public static final int UNSUPPORTED_PLATFORM = -1;
    public static final int WIN32 = 0;
    public static final int UNIX = 1;
    public static final int SOLARIS = 2;
    public static final int LINUX = 3;
    public static final int MACOS9 = 4;
    public static final int HPUX = 5;
    public static final int AIX = 6;
    public static final int ALL_PLATFORMS = 7;
    public static final int MACOSX = 8;
    public static final int WIN64 = 9;
    private static ChooseBundledVMs instance = null;
    /**
     * Read from the preferences once, when the class is initialized, so a later change to this
     * preference is not seen by this class.
     */
    private static final File installerVMsDirectory = Preferences.getPreferences().getInstallerVMsDirectory();
    private static File userInstallerVMsDirectory = null;
    private ResourceObservable vmObservable = new ResourceObservable();

    /**
     * Creates the shared instance lazily, which runs the first scan, and registers it with
     * ObjectKeeper; if construction throws, the error is printed, null is returned and the next
     * call tries again.
     */
    public static ChooseBundledVMs getInstance() {
        if(instance == null) {
            try {
                instance = new ChooseBundledVMs();
                ObjectKeeper.addObject(instance);
            }
            catch(Exception e) {
                System.err.println("ChooseBundledVMs: Exception while instantiating: unable to bundle VMs");
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Saves the semicolon-separated pack paths and rescans only if an instance already exists;
     * otherwise the new paths are read when the first instance is created.
     */
    public static void storeVMPackResourcePaths(String value, Preferences prefs){
        prefs.setStringProperty("designer.resource.paths.vmpack", value);
        if(instance != null){
            instance.reload();
        }
    }

    public ChooseBundledVMs() {
        reload();
    }

    /**
     * Lists are replaced before scanning so packs from an earlier scan do not linger, and the
     * combined Unix list is built only after every source has been read.
     */
    public void reload() {
        win32VMs = new Vector();
        solarisVMs = new Vector();
        linuxVMs = new Vector();
        macOS9VMs = new Vector();
        hpUxVMs = new Vector();
        genericUnixVMs = new Vector();
        aixVMs = new Vector();
        macosxVMs = new Vector();
        win64VMs = new Vector();
        otherUnixVMs = new Vector();

        scanVMPackDirectories();

        buildCombinedUnixVMs();

        notifyVMsChanged(new Object());
    }

    public void addObserver(Observer o) {
        vmObservable.addObserver(o);
    }

    public void deleteObserver(Observer o) {
        vmObservable.deleteObserver(o);
    }

    public boolean isMonitoredObservable(Observable o) {
        return o == vmObservable;
    }

    /**
     * The observable is marked changed first so notifyObservers delivers the call; the argument is
     * a fresh Object carrying no data, so observers must re-read the lists.
     */
    private void notifyVMsChanged(Object obj) {
        vmObservable.markChanged(true);
        vmObservable.notifyObservers(obj);
    }

    public String getVMExePathFromNamedProperty(String vmPackPropName) {
        return getVMExePathFromNamedProperty(vmPackPropName, ALL_PLATFORMS);
    }

    /**
     * Returns null both for a null name and when no pack with that name is found for the platform.
     */
    public String getVMExePathFromNamedProperty(String vmPackPropName, int platform) {
        FlexeraVMPack VM = getVMPropertyByName(vmPackPropName, platform);
        String runtime = null;

        if(VM != null) {
            runtime = VM.getExePath();
        }
        return runtime;
    }

    public FlexeraVMPack getVMPropertyByName(String vmPackPropName) {
        return getVMPropertyByName(vmPackPropName, ALL_PLATFORMS);
    }

    public FlexeraVMPack getVMPropertyByName(String vmPackPropName, int platform) {
        FlexeraVMPack VMProp = null;

        if(vmPackPropName == null) {
            return null;
        }

        // Lists are tried in this fixed order and the first match wins; with ALL_PLATFORMS a win64
        // pack is found in win32VMs before win64VMs. otherUnixVMs is not searched directly, but
        // its packs are reached through genericUnixVMs.
        if(VMProp == null && (platform == WIN32 || platform == ALL_PLATFORMS))
            VMProp = findVMByName(win32VMs, vmPackPropName);
        if(VMProp == null && (platform == WIN64 || platform == ALL_PLATFORMS))
            VMProp = findVMByName(win64VMs, vmPackPropName);
        if(VMProp == null && (platform == MACOS9 || platform == ALL_PLATFORMS))
            VMProp = findVMByName(macOS9VMs, vmPackPropName);
        if(VMProp == null && (platform == UNIX || platform == ALL_PLATFORMS))
            VMProp = findVMByName(genericUnixVMs, vmPackPropName);
        if(VMProp == null && (platform == AIX || platform == ALL_PLATFORMS))
            VMProp = findVMByName(aixVMs, vmPackPropName);
        if(VMProp == null && (platform == HPUX || platform == ALL_PLATFORMS))
            VMProp = findVMByName(hpUxVMs, vmPackPropName);
        if(VMProp == null && (platform == LINUX || platform == ALL_PLATFORMS))
            VMProp = findVMByName(linuxVMs, vmPackPropName);
        if(VMProp == null && (platform == MACOSX || platform == ALL_PLATFORMS))
            VMProp = findVMByName(macosxVMs, vmPackPropName);
        if(VMProp == null && (platform == SOLARIS || platform == ALL_PLATFORMS))
            VMProp = findVMByName(solarisVMs, vmPackPropName);

        return VMProp;
    }

    /**
     * Linear scan returning the first pack whose getVMName equals vmName. An entry that throws
     * while being read, such as one with a null name, is skipped rather than ending the search; a
     * null list or no match gives null.
     */
    private FlexeraVMPack findVMByName(Vector vmList, String vmName) {
        FlexeraVMPack VMProp = null;
        int i = 0;

        while(vmList != null && i < vmList.size()) {
            try {
                FlexeraVMPack VMPackProps = (FlexeraVMPack)vmList.elementAt(i);
                String name = VMPackProps.getVMName();
                if(name.equals(vmName)) {
                    VMProp = (FlexeraVMPack)vmList.elementAt(i);
                    break;
                }
            }catch(Exception ignore) {}
            i++;
        }

        return VMProp;
    }

    /**
     * Resolves installer_vms under the hidden IA directory once and caches the File; mkdirs is
     * attempted when the path is missing or is a plain file.
     */
    public static File getUserInstallerVMsDirectory(){
        if (userInstallerVMsDirectory == null){
            userInstallerVMsDirectory = new File(ZGUtil.getHiddenIADirectory().getPath() + File.separator +"installer_vms");
            if (!userInstallerVMsDirectory.exists() || userInstallerVMsDirectory.isFile()){
                userInstallerVMsDirectory.mkdirs();
            }
        }
        return userInstallerVMsDirectory;
    }

    public static File getInstallerVMsDirectory() {
        return installerVMsDirectory;
    }

    /**
     * If the designer directory is missing, nothing is loaded, not even the user's packs. The user
     * directory is read first because addVMIfAbsent keeps the first pack seen for an id, so a user
     * pack wins over a designer pack with the same id.
     */
    private void scanVMPackDirectories(){
        File vmPackDir = getInstallerVMsDirectory();
        if(vmPackDir == null || !vmPackDir.exists()) {
            FlexeraLog.debugOut("ChooseBundledVMs: Unable to locate the VMPack Directory");
            return;
        }

        //load the user's VM packs first, then the designer's
        loadVMPacksFromDirectory(getUserInstallerVMsDirectory());
        loadVMPacksFromDirectory(vmPackDir);

        // Extra pack paths from the preferences and the system property are read only when
        // FeatureLicense.hasFeature(20L) returns true, and they are read after both directories,
        // so they cannot replace a pack already loaded with the same id.
        if (FeatureLicense.hasFeature(20L)){
            loadPackPathsFromPreferences();
            loadPackPathsFromSystemProperty();
        }
    }

    private void loadPackPathsFromPreferences() {
        Preferences prefs = Preferences.getPreferences();
        String propPaths = prefs.getStringProperty("designer.resource.paths.vmpack", "");
        loadPackPaths(propPaths);
    }

    private void loadPackPathsFromSystemProperty() {
        // Reads the system property formed from the lax.nl.env. prefix and IA_VM_PACK_PATHS,
        // falling back to an empty string when it is unset.
        String propPaths = System.getProperty("lax.nl.env."+SYSTEM_ENV_VM_PACK_PATHS_STR, "");
        loadPackPaths(propPaths);
    }

    /**
     * Splits on semicolons, expands substitutions through ZGPathManager and loads each result that
     * names an existing directory. Entries that are blank before or after substitution, and paths
     * that do not exist, are skipped silently. Example: "A;;B" loads A and B and skips the empty
     * middle entry.
     */
    private void loadPackPaths(String propPaths){
        ZGPathManager pathMgr = ZGPathManager.getInstance();
        String[] paths = ZGUtil.getStringArrayFromDelimitedString(propPaths, ";");

        if (paths != null){
            for (int i = 0; i < paths.length; i++){
                String vmPackPath = paths[i]; //note: paths may have substitutions
                if (vmPackPath != null && vmPackPath.trim().length() > 0 ){ //skip any bad paths
                    vmPackPath = pathMgr.getSubstitutedFilePath(vmPackPath);
                    if (vmPackPath != null && vmPackPath.trim().length() > 0 ){ //skip any bad paths
                        File directory = new File(vmPackPath);
                        if (directory.exists() && directory.isDirectory()){
                            loadVMPacksFromDirectory(directory);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only files ending in .vm with a non-zero length are opened. Empty .vm files are skipped
     * without a message, other names are reported as not being packs, and a null listing, as for
     * an unreadable path, is reported like an empty one.
     */
    private void loadVMPacksFromDirectory(File directory){
        String[] list = directory.list();

        if(list == null || list.length == 0) {
            System.err.println("No VM Pack files exist in this directory");
            return;
        }

        for(int i=0; i<list.length; i++) {
            if(list[i].endsWith(".vm")) {
                File VMPackFile = new File(directory, list[i]);
                if(VMPackFile.length() != 0) {
                    loadVMPack(VMPackFile, list[i]);
                }
            } else {
                System.err.println("ChooseBundledVMs: " + list[i] + " is not a VM pack");
            }
        }
    }

    /**
     * Opens the pack as a zip and reads its vm.properties entry into a FlexeraVMPack built from
     * the file name, passed twice, and the pack's parent directory, then categorizes it. A failure
     * at any step prints a message and drops only this pack; the outer finally closes the zip on
     * every path after it opened, including the early returns.
     */
    private void loadVMPack(File VMPackFile, String VMPackName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(VMPackFile);
        } catch(Exception e) {
            e.printStackTrace();
            System.err.println("ChooseBundledVMs: unable to open VMPack: " + VMPackName);
            return;
        }
        try {
        InputStream is = null;
        ZipEntry ze = zipFile.getEntry("vm.properties");
        // ZipEntry.getSize returns -1 when the size is unknown, so such an entry is rejected here
        // just like an empty one.
        if(ze == null || ze.getSize() <= 0) {
            System.err.println("ChooseBundledVMs: the VMPack (" + VMPackName + ") did not contain configuration properties");
            return;
        }
        try {
            is = zipFile.getInputStream(ze);
        } catch(IOException e) {
            System.err.println("ChooseBundledVMs: unable to open input stream on VMPack: " + VMPackName);
            e.printStackTrace();
            return;
        }
        FlexeraVMPack VMProp = new FlexeraVMPack(VMPackName, VMPackName, VMPackFile.getParent());
        try {
            VMProp.load(is);
        } catch(Exception e) {
            System.err.println("ChooseBundledVMs: unable to load the VMPack: " + VMPackName);
            e.printStackTrace();
            try { is.close(); } catch(IOException ignore) {}
            return;
        }
        //Add this to the list of available VMs and also to any specialized lists
        categorizeVMPack(VMProp);

        try {
            is.close();
        } catch(IOException e) {
            System.err.println("ChooseBundledVMs: error closing input stream on VMPack: " + VMPackName);
            e.printStackTrace();
        }
        } finally {
            try {
                zipFile.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the id field rather than object identity, so a later pack whose id is already
     * listed is dropped and the first loaded one stays.
     */
    private void addVMIfAbsent(List vmList, FlexeraVMPack testVM){
        boolean present = false;

        for (Iterator iter = vmList.iterator(); iter.hasNext();){
            FlexeraVMPack listVM = (FlexeraVMPack)iter.next();
            if (testVM.id.equals(listVM.id)){
                present = true;
                break;
            }
        }

        if (!present)
            vmList.add(testVM);
    }

    /**
     * Sorts by OS, then platform, case-insensitively. A windows pack with platform win64 goes into
     * both win32VMs and win64VMs, while one with win32 goes only into win32VMs. Unix packs other
     * than solaris, linux, HP-UX and AIX go to otherUnixVMs. Windows or Mac packs with any other
     * platform are dropped without a message; only an unknown OS is reported.
     */
    private void categorizeVMPack(FlexeraVMPack vmPack) {
        String vmPackOS = vmPack.getOS();
        String vmPackName = vmPack.getPlatform();

        if(vmPackOS.equalsIgnoreCase("windows"))  {
            if(vmPackName.equalsIgnoreCase("win32") || vmPackName.equalsIgnoreCase("win64")){
                addVMIfAbsent(win32VMs, vmPack);
            }
            if(vmPackName.equalsIgnoreCase("win64")){
                addVMIfAbsent(win64VMs, vmPack);
            }
        }
        else if(vmPackOS.equalsIgnoreCase("unix")) {
            if(vmPackName.equalsIgnoreCase("solaris")){
                addVMIfAbsent(solarisVMs, vmPack);
            }
            else if(vmPackName.equalsIgnoreCase("linux")){
                addVMIfAbsent(linuxVMs, vmPack);
            }
            else if(vmPackName.equalsIgnoreCase("HP-UX")){
                addVMIfAbsent(hpUxVMs, vmPack);
            }
            else if(vmPackName.equalsIgnoreCase("AIX")){
                addVMIfAbsent(aixVMs, vmPack);
            }
            else {
                addVMIfAbsent(otherUnixVMs, vmPack);
            }
        }
        else if(vmPackOS.equalsIgnoreCase("classic mac os")) {
            if(vmPackName.equalsIgnoreCase("mac os")){
                addVMIfAbsent(macOS9VMs, vmPack);
            }
        }
        else if(vmPackOS.equalsIgnoreCase("mac-osx")) {
            if(vmPackName.equalsIgnoreCase("mac")){
                addVMIfAbsent(macosxVMs, vmPack);
            }
        }
        else {
            System.err.println("ChooseBundledVMs:  VMPack (" + vmPack.getPackName() + ") not recognized");
        }
    }

    /**
     * These getters return the live shared vectors. A vector fetched before a reload keeps its old
     * contents, because reload installs new vectors rather than clearing the old ones, so callers
     * should fetch again after being notified.
     */
    public Vector getWin32VMs() {
        return win32VMs;
    }

    public Vector getWin64VMs(){
        return win64VMs;
    }

    public Vector getSolarisVMs() {
        return solarisVMs;
    }

    public Vector getLinuxVMs() {
        return linuxVMs;
    }

    public Vector getHpUxVMs() {
        return hpUxVMs;
    }

    public Vector getAIXVMs() {
        return aixVMs;
    }

    public Vector getGenericUnixVMs() {
        return genericUnixVMs;
    }

    public Vector getMacOS9VMs() {
        return macOS9VMs;
    }

    public static Vector getMacosxVMs() {
        return macosxVMs;
    }

    /**
     * Appends the platform-specific Unix VMs to the generic Unix list,
     * putting a separator entry before each group once the list is not empty.
     */
    private void buildCombinedUnixVMs() {
        int i = 0;
        FlexeraVMPack VM;
        boolean charactersWritten = false;
        int direction = -1;
        String vmPackID = "------";

        // One separator pack, named ------ with an empty exe path, is reused at every group
        // boundary.
        VM = new FlexeraVMPack("", "", "");
        VM.put("vm.exe.path", "");
        VM.put("vm.name", vmPackID);

        int arraySize = 0;

        // A separator is only needed when the list already holds VMs:
        charactersWritten = genericUnixVMs.size() > 0;

        // Add the Unsupported Platform VMs:
        arraySize = otherUnixVMs.size();
        // categorizeVMPack never adds to genericUnixVMs, so after reload it starts empty here and
        // no leading separator appears. Example: one other-Unix pack, no AIX or HP-UX packs and
        // two Linux packs give other, separator, linux1, linux2.
        if (arraySize > 0 && charactersWritten)
            genericUnixVMs.addElement(VM);
        for (i = 0; i < arraySize; i++) {
            charactersWritten = true;
            genericUnixVMs.addElement(otherUnixVMs.elementAt(i));
        }

        // Add the AIX VMs:
        arraySize = aixVMs.size();
        if (arraySize > 0 && charactersWritten)
            genericUnixVMs.addElement(VM);
        for (i = 0; i < arraySize; i++) {
            charactersWritten = true;
            genericUnixVMs.addElement(aixVMs.elementAt(i));
        }

        // Add the HP-UX VM's:
        arraySize = hpUxVMs.size();
        if (arraySize > 0 && charactersWritten)
            genericUnixVMs.addElement(VM);
        for (i = 0; i < arraySize; i++) {
            charactersWritten = true;
            genericUnixVMs.addElement(hpUxVMs.elementAt(i));
        }

        // Add the Linux Packages:
        arraySize = linuxVMs.size();
        if (arraySize > 0 && charactersWritten)
            genericUnixVMs.addElement(VM);
        for (i = 0; i < arraySize; i++) {
            charactersWritten = true;
            genericUnixVMs.addElement(linuxVMs.elementAt(i));
        }

        // Add the Solaris Packages:
        arraySize = solarisVMs.size();
        if (arraySize > 0 && charactersWritten)
            genericUnixVMs.addElement(VM);
        for (i = 0; i < arraySize; i++) {
            charactersWritten = true;
            genericUnixVMs.addElement(solarisVMs.elementAt(i));
        }
    }
}
