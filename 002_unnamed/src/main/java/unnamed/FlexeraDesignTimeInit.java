/*
 * Puts the runtime into JavaBeans design-time mode and loads native libraries. It then sets up
 * path management and installs the resource bundle and bidirectional-text support for a locale,
 * which is English when init() is called without one.
 */
package unnamed;

import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Locale;

public class FlexeraDesignTimeInit {

    public static void init() {
	init(Locale.ENGLISH);
    }

    public static void init(Locale locale) {
	Beans.setDesignTime(true);
	NativeSupport.getProvider().loadNativeLibraries();
	ZGPathManager.getInstance().initialize();
 
	IAResourceBundle.createBundleAndSetAsBundleDefault(locale);

	// Initialize the BidiUtilFactory
	BidiUtilFactory.initialize(locale);
    }
}
