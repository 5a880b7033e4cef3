/*
 * Picks and caches one native-library provider. On Windows it uses a test provider when
 * tests.work.dir is set, or the Windows library unless running pure. Otherwise it uses a pure-Java
 * implementation.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.util.Locale;

/**
 * Returns the file system information provider that makes best sense in the
 * current environment.
 *
 */
public class FlexeraFileSystemInformationFactory {
    /**
     * Created on the first getProvider call and returned unchanged afterwards.
     */
    private static NativeLibraryLoader provider = null;
	
	public static NativeLibraryLoader getProvider(){
        if(provider == null){
            if(System.getProperty("tests.work.dir") != null && isWindowsEnvironment()){
                //set up a special provider for testing 
                class NativeToolsProvider extends WindowsNativeLibrary{
                    @Override
                    public void loadFromClassPath() {
                        loadFromNativeTools();
                    }
                    @Override
                    public void loadFromResourceDir() {
                        loadFromNativeTools();
                    }
                }
                provider = new NativeToolsProvider();
            }else if(isWindowsEnvironment() && ! ZGUtil.getRunningPure()){
                provider = new WindowsNativeLibrary();
            }else
                provider = new FlexeraPureFileSystemInformation();
        }
        
		return provider;
	}
    
    /**
     * True when Platform.forceWindows is set, the Win32 flag is on, or os.name contains "windows"
     * in any letter case.
     */
    private static boolean isWindowsEnvironment(){
        return (Platform.forceWindows
            || ZGUtil.WIN32
            || System.getProperty("os.name").
                toLowerCase(Locale.ENGLISH).indexOf("windows") >= 0);
    }
}
