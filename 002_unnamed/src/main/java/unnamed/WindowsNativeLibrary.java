/*
 * Loads the Windows JNI DLL from one of three places: the resource directory, the classpath entry
 * ending in resource, or the nativetools folder. Each of these entry points returns at once when
 * the platform is not Windows. chooseDll picks among three DLL names by architecture, and loadDll
 * loads the chosen file, turning each failure into a NativeLoadException with a numeric code. In
 * rollback mode, loadFromClassPath takes its classpath from the rollback uninstaller location. If
 * loadFromResourceDir ran earlier on the same object, it first copies the DLL and two helper
 * executables next to the uninstaller.
 */
package unnamed;

import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A wrapper class that loads the Windows native library. An
 * isSupportedPlatform method is provided so clients can conditionally
 * load the library depending on the underlying platform.
 */
public class WindowsNativeLibrary implements NativeLibraryLoader 
{
    // if supportedCache == null, then 
    //   not yet set
    // if supportedCache == Boolean.TRUE
    //   then supported
    public static Boolean supportedCache = null;

    /**
     * Set only by loadFromResourceDir; loadFromClassPath uses it as the source of its rollback
     * copies, so it stays null unless that method ran first.
     */
    private File resourceDir = null;
    public static boolean isSupportedPlatform() 
    {
        // Computed once and cached. Platform.forceWindows overrides detection, and the name is
        // lower-cased with the English locale, so any os.name containing Windows in any case
        // counts.
        if (supportedCache == null)
            supportedCache = (Platform.forceWindows || System.getProperty("os.name").toLowerCase(Locale.ENGLISH).indexOf("windows") >= 0) 
                             ? Boolean.TRUE : Boolean.FALSE;

        return supportedCache.booleanValue();
    }

    // load from the current resource dir, unless a property overrides it
    @Override
    public void loadFromResourceDir() throws NativeLoadException 
    {
        if (!isSupportedPlatform())
            return;

        // The mode property ZG_SUPER_INSTALLER_RESOURCE_DIR, when present, overrides the default
        // resource directory.
        File resourceDir = new File(InstallerModeController.getModeProperties().getProperty(
            "ZG_SUPER_INSTALLER_RESOURCE_DIR", ZGUtil.getResourceDirectory().getPath()));
        this.resourceDir = resourceDir;
        File dll = chooseDll(resourceDir);

        FlexeraLog.infoOut("loading windoze dll: " + dll.getPath());
        loadDll(dll);
    }

    // load a dll from a path given in the classpath
    @Override
    public void loadFromClassPath() throws NativeLoadException 
    {
        if (!isSupportedPlatform())
            return;

        // Used when no classpath entry ends with resource.
        File resourceDir = new File("");

        StringTokenizer tok = null;
        if (!InstallerModeController.isRollbackMode())
        {
            tok = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        }
        else
        {

             // Three entries under the rollback uninstaller path; only the first, the resource
             // folder, can satisfy the search below.
             String cp = LifeCycleManager.pathRollbackUninstaller + File.separator + "resource" + File.pathSeparator +
              LifeCycleManager.pathRollbackUninstaller + File.separator + "uninstaller.jar" + File.pathSeparator +
              LifeCycleManager.pathRollbackUninstaller + File.separator + "uninstallResources.zip";
            tok = new StringTokenizer(cp, File.pathSeparator);
        }
        while (tok.hasMoreTokens()) 
        {
            String path = tok.nextToken();
            // The first entry whose text ends with resource wins; the test compares text only and
            // does not check for a directory.
            if (path.endsWith("resource")) 
            {
                resourceDir = new File(path);
                break;
            }
        }

        // Copies happen only in rollback mode and only when this object's resourceDir was set
        // earlier by loadFromResourceDir.
        if (InstallerModeController.isRollbackMode() && this.resourceDir != null)
        {
            // The destination is the resource folder beside what ZGUtil.searchFile returns when
            // searching under $USER_INSTALL_DIR$ for uninstaller.jar.
            String copyLocation =
                    ZGUtil.searchFile( VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$")+File.separator, "uninstaller.jar")+
                            File.separator + "resource"+
                    File.separator;
            
            // copy the native dll and helpers next to the uninstaller
            try 
            {
                // The DLL copied follows the same architecture order as chooseDll, but without
                // checking that the source file exists.
                if ( ZGUtil.isWinX64() ) {
                    CopyFile.copyFile(
                        new File(this.resourceDir.getAbsoluteFile()+File.separator+"iawin64_x64.dll"),
                        new File(copyLocation+"iawin64_x64.dll" ));
                } else if( ZGUtil.isWin64() ) {
                    CopyFile.copyFile(
                        new File(this.resourceDir.getAbsoluteFile()+File.separator+"iawin64.dll"),
                        new File(copyLocation+"iawin64.dll" ));
                } else {
                    CopyFile.copyFile(
                        new File(this.resourceDir.getAbsoluteFile()+File.separator+"iawin32.dll"),
                        new File(copyLocation+"iawin32.dll" ));
                }
                // Any IOException from these copies is printed, and loading carries on.
                CopyFile.copyFile(
                        new File(this.resourceDir.getAbsoluteFile()+File.separator+"ZGWin32LaunchHelper.exe"),
                        new File(copyLocation+"ZGWin32LaunchHelper.exe"));

                CopyFile.copyFile(
                   new File(this.resourceDir.getAbsoluteFile()+File.separator+"remove.exe"),
                        new File( copyLocation+"remove.exe" ));
            } 
            catch (IOException e) { e.printStackTrace(); }
        
                }
        // The DLL is loaded from the directory found on the classpath, not from the copy
        // destination.
        File dll = chooseDll(resourceDir);
        FlexeraLog.infoOut("loading windoze dll: " + dll.getPath());
        loadDll(dll);
    }

    // just load the nativetools version
    @Override
    public void loadFromNativeTools() throws NativeLoadException 
    {
        if (!isSupportedPlatform())
            return;

        // The nativetools subfolder is joined with backslash separators under the resource
        // directory.
        File dll = chooseDll(new File(ZGUtil.getResourceDirectory(), "\\nativetools\\windows"));
        FlexeraLog.infoOut("loading windoze dll: " + dll.getPath());
        loadDll(dll);
    }

    /**
     * Prefers iawin64_x64.dll on an isWinX64 system and iawin64.dll on an isWin64 system, each
     * only if the file exists. Otherwise it falls back to iawin32.dll even when that is missing,
     * which loadDll then reports with code 1.
     */
    private final static File chooseDll(File dir) {
        // accept one or both (x86 and x64 builds)
        File x64 = new File(dir, "iawin64.dll");
        File x32 = new File(dir, "iawin32.dll");
        File winx64 = new File(dir, "iawin64_x64.dll");
        // return the correct version (we prefer winx64, then x64, then x32)
        if( ZGUtil.isWinX64() && winx64.exists() )
            return winx64;
        else if( ZGUtil.isWin64() && x64.exists() )
            return x64;
        else
            return x32;
    }

    /**
     * Codes are 1 when the file is absent, 2 when loading failed on a 64-bit system, and 3 when
     * loading failed otherwise.
     */
    private static void loadDll(File dll) throws NativeLoadException 
    {
        if (!dll.exists()) 
        {
            throw new NativeLoadException(dll.getPath() + " not found", 1);
        }

        boolean win32 = false;
        boolean verbose = (FlexeraLog.isWarningLevelEnabled());

        // Only UnsatisfiedLinkError is caught and turned into a code; other errors from
        // System.load propagate unchanged.
        try 
        {
            if ( verbose ) System.out.print("loading JNI... ");
                System.load(dll.getAbsolutePath());
            if ( verbose ) System.out.println("ok");

                win32 = true;
        } 
        catch (UnsatisfiedLinkError e) 
        {
            if ( verbose ) System.out.println("failed");
        }

        // Checked before the general failure so that 64-bit systems get code 2 instead of 3.
        if ( !win32 && ZGUtil.isWin64() )
            throw new NativeLoadException("Win64 not supported", 2);

        if (!win32)
            throw new NativeLoadException("Windows DLL failed to load", 3);

    }


    /**
     * Unchecked, so the loader methods can throw it without callers handling it. Its private
     * constructor means only this class creates it, and code tells callers which load step failed.
     */
    public static class NativeLoadException extends RuntimeException
    {
        public final int code;

        private NativeLoadException(String message, int code) {
            super(message);
            this.code = code;
        }
    }
}
