/*
 * Static helpers for an installer: display DPI detection and DPI-based scaling of sizes and icons,
 * Java and OS version checks, zip extraction, recursive file utilities, reading settings left by a
 * previous installation, and handling a 4-byte prefix on zip extra fields. Two pieces of shared
 * static state matter. SYSTEM_CURRENT_DPI and SYSTEM_DPI_SCALE are read by every scaling method
 * and may be reset by getDPIScaleSize. The verticalPanel and horizontalPanel flags must be set
 * through their setters before getScrollComponent reads them. The previous-installation methods
 * chain down to getInstallerProperty and findFile, then launch that installation's java binary to
 * probe it.
 */
package com.zerog.util;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.VariableManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import unnamed.InstallerScrollPane;
import unnamed.InstallerUiMode;
import unnamed.NumericUtil;

public class ZGUtil {

	/**
	 * Read once when the class loads, so later changes to the system properties are not seen by
	 * the version checks below.
	 */
	public static final String JAVA_VERSION = System.getProperty("java.version");
	public static final String OS_VERSION = System.getProperty("os.version");
	public static final boolean MACOSX;
	public static final boolean WIN32;
	public static final boolean UNIX;
    /**
     * Screen DPI that getDPIScaleSize divides by 96 to get its scale factor; getDPIScaleSize
     * forces it back to 96 when the scale percentage is below 100.
     */
    private static int SYSTEM_CURRENT_DPI;
    private static int SYSTEM_DPI_SCALE; //Display Dpi Scale percentage

    public static int getSystemCurrentDPI() {
        return SYSTEM_CURRENT_DPI;
    }
    
    /**
     * Falls back to 96 when the toolkit throws, for example when no display is available.
     */
    public static int getDPIUsingJavaAPI(){
    	try{
    		return Toolkit.getDefaultToolkit().getScreenResolution();
    	}catch(Exception e){
    		//fall back to the default DPI
    	}
    	return 96;
    }

    /**
     * Starts from the current SYSTEM_CURRENT_DPI, so every failed probe below leaves that value
     * unchanged.
     */
    private static int extractSystemCurrentDPI()
    {
        //default value
    	int dpi = SYSTEM_CURRENT_DPI;

    	//For Windows and MAC
    	if (WIN32 || MACOSX) {
    		dpi = getDPIUsingJavaAPI();
    		return dpi;
    	}
        
    	//For Unix
        if (!WIN32 || !MACOSX) {
                
        	// Runs xrdb through the shell and takes the first line containing "xft.dpi:"
        	// case-insensitively; for "Xft.dpi:\t144" the 8-character prefix is cut and the
        	// trimmed "144" is parsed.
        	String[] xrdbQueryCommand = {"/bin/sh",
        			"-c", "xrdb -query"};
        	Process process;
        	String textFind = "xft.dpi:";

        	try {
        		process = new ProcessBuilder(xrdbQueryCommand).start();
        		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        		String xrdbLine = null;
        		while ((xrdbLine = reader.readLine()) != null)
        		{
        			if (xrdbLine.toLowerCase().contains(textFind)) {
        				xrdbLine = xrdbLine.substring(textFind.length());
        				xrdbLine = xrdbLine.trim();

        				break;
        			}
        		}

        		// If no line matched, the loop ends with xrdbLine null and dpi is left as it was;
        		// a value that does not parse is also ignored through the catch.
        		if (xrdbLine != null) {
        			dpi = Integer.parseInt(xrdbLine);
        		}
        	} catch (Exception e1) {
        		//keep the current value
        	}
        	// An xrdb value below 96, or no value at all when the starting DPI was below 96, is
        	// replaced by the toolkit resolution.
        	if(dpi<96){
        		dpi = getDPIUsingJavaAPI();
        	}
        }

        return dpi;
    }

    /**
     * It calculates the DPI scale percentage from the current system DPI.
     *
     * @return int - calculated DPI scale percentage
     */
    private static int calculateDPIScalePercentage() {

            // Maps DPI to a percentage: 96 DPI gives round(100.032) = 100, 120 gives 125, 144
            // gives 150.
            return Math.round(SYSTEM_CURRENT_DPI * 1.042f);

    }


    /**
     * It will return the Scale Percentage of the DPI
     *
     * @return int - DPI percentage value
     */
    public static int getDPIScalePercentage() {
            return SYSTEM_DPI_SCALE;
    }

    /**
     * It calculates and returns the passed size scaled by the current
     * system DPI.
     *
     * @param size
     *            - size at the default DPI
     * @return int - scaled 'size' value
     */
    public static int getDPIScaleSize(float size) {
		//Divide the size by 96 which is default DPI and then multiply with scaled value to set the proper position value
            if(!Beans.isDesignTime() && (InstallerUiMode.getUiMode() == 1 || InstallerUiMode.getUiMode() == 2 )) {
                // A scale below 100 resets both shared fields to 96 and 100, so this call and all
                // later callers see no scaling.
                if(SYSTEM_DPI_SCALE<100){
                    //fall back to the default DPI and scale
                    SYSTEM_CURRENT_DPI = 96;
					SYSTEM_DPI_SCALE = 100;
                }
                // Example: size 16 at 144 DPI gives 16 / 96 * 144 = 24; the result is truncated,
                // not rounded.
                return (int)(size/96.0f*SYSTEM_CURRENT_DPI);
            }
            
            return (int) size;
    }

    public static ImageIcon scaleIcon(Icon icon) {
        ImageIcon image = null;
        if (icon != null) {
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();

            // Only the target size is scaled; the buffer below is still painted at the icon's
            // original size and then resampled.
            width = getDPIScaleSize(width);
            height = getDPIScaleSize(height);
            
            // Creating a buffered image from Icon
            BufferedImage bi =
                    new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                                      BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bi.createGraphics();
            // Painting with a null component, unlike getScaledComponentIcon, which passes the real
            // component to paintIcon.
            icon.paintIcon(null, g, 0, 0);
            Image scaledImage = bi.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            image = new ImageIcon(scaledImage);
        }
        return image;
    }

    public static boolean hasHighDPISettings(){
    	// Strictly greater than 100, so a 96 DPI display (scale 100) is not high DPI, while 120
    	// DPI (scale 125) is.
    	return SYSTEM_DPI_SCALE > 100;
    }

    public static Image getARGBImage(Image img, int width, int height) {
        // create the buffered image 
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        // Draws the source image stretched to width by height into an ARGB buffer, so transparency
        // is kept and the result always has exactly the requested size.
        g2.drawImage(img, 0, 0, width, height, null); 
        g2.dispose(); 
        return bufferedImage;
    }
    
    public static boolean isJava9AndAbove(){
		// Old-style versions begin with "1." (for example "1.8.0_292"), while "11.0.2" begins with
		// "11", which is treated as 9 or above.
		if(JAVA_VERSION.length()>1){
			return !JAVA_VERSION.substring(0,2).equals("1.");
		}else {
			return !JAVA_VERSION.equals("1.");
		}
	}
    
    public static boolean isJava16AndAbove(){
    	//if lower than java 9 then no need to  check
		if(!isJava9AndAbove()) return false;

		String latestJAVA_VERSION = "";
		if(JAVA_VERSION.length()>1){
			// Only the first two characters are parsed, so "17.0.1" gives 17; a prefix that
			// NumericUtil rejects falls through to false.
			latestJAVA_VERSION = JAVA_VERSION.substring(0,2);

			if(NumericUtil.isNumeric(latestJAVA_VERSION)){
				if(Integer.parseInt(latestJAVA_VERSION)>=16) return true;
			}
		}

		return false;
	}

	public static boolean isJava21AndAbove(){
		//if lower than java 16 then no need to  check
		if(!isJava16AndAbove()) return false;

		String latestJAVA_VERSION = "";
		if(JAVA_VERSION.length()>1){
			// Same two-character prefix test as in isJava16AndAbove, now compared against 21.
			latestJAVA_VERSION = JAVA_VERSION.substring(0,2);

			if(NumericUtil.isNumeric(latestJAVA_VERSION)){
				if(Integer.parseInt(latestJAVA_VERSION)>=21) return true;
			}
		}

		return false;
	}

	/**
     * Returns antialiasing rendering hints merged with the desktop font hints.
     *
     * @return the rendering hints
     */
    public static Map getRenderingHints() { 
    	
    	Map renderingHints = new HashMap();
    	
    	renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		
		// Desktop font hints are merged after the defaults, so any key they share, such as text
		// antialiasing, takes the desktop value.
		Map fontRenderingHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		
		if (fontRenderingHints != null)
		{
			renderingHints.putAll(fontRenderingHints);
		}
		
		return renderingHints;
	}
	
	public static boolean isWin2008Server(){
		String osName = ZGUtil.getDescOSName();
		boolean isWindow2008ServerR2VersionMatched = false;
		boolean isWindow2008ServerR2NameMatched = false;
		
		// This first test is case-sensitive on the raw name, while the name test below lowercases
		// it; both the name test and the version test must match.
		if(osName.indexOf("windows")>-1){
	   	
		   	String osVersion = ZGUtil.getDescOSVersion();
			// A version containing "6.0" or "6.1" satisfies the version half of the check.
			if(null != osVersion && (osVersion.contains("6.0") || osVersion.contains("6.1")))
				isWindow2008ServerR2VersionMatched = true;
			
		   	if(null != osName && osName.toLowerCase(Locale.ENGLISH).contains("windows server 2008"))
		   		isWindow2008ServerR2NameMatched = true;
			
		}
		
		 return isWindow2008ServerR2NameMatched && isWindow2008ServerR2VersionMatched ? true : false;
	}

	public static boolean isOSXHighSierraAndAbove(){

		// Example: "10.13.6" gives major 10 and minor 13 > 12, so true; "11.2" is true from the
		// major alone; "10.12.6" is false. A non-numeric leading part makes parseInt throw to the
		// caller.
		if(!"".equals(OS_VERSION)){
			String osVersionSplit[] = OS_VERSION.split("\\.");
			if(Integer.parseInt(osVersionSplit[0])>10)
				return true;

			else if(Integer.parseInt(osVersionSplit[0]) == 10 && Integer.parseInt(osVersionSplit[1])>12){
				return true;
			}
		}

		return false;
	}

	/**
	 * Result holder read by getInstalledJavaVersion and getInstalledJavaBit, which use output only
	 * when started is true and exitCode is 0; exitCode starts at -1.
	 */
	public static class CommandResult {
		public StringBuffer output = null;
		public StringBuffer errorOutput = null;
		public int exitCode = -1;
		public boolean started = false;
	}

	/**
	 * True only on macOS and only when the ia.authenticated.mode system property is exactly
	 * "true".
	 */
	public static boolean isThisAuthenticatedInstallersOnOSX(){
    	boolean value = false;

    	String property = System.getProperty("ia.authenticated.mode");
    	if(null!=property && property.equals("true"))
    		value = true;

    	return ZGUtil.MACOSX && value;
    }

	public static void extract(String zipFile, String destDir) {
		// Entries are copied 1024 bytes at a time; every file written before an IOException stays
		// on disk.
		byte[] buffer = new byte[1024];
		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
			// The trailing separator keeps a sibling folder such as "dest2" from passing the
			// prefix test meant for "dest".
			String destPath = new File(destDir).getCanonicalPath() + File.separator;
			for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				String name = entry.getName();
				File file = new File(destDir + File.separator + name);
				// skip entries that would be written outside the target folder
				if (!file.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
				// Parent folders are created for every entry, and an entry's content is written to
				// a file even when the entry is itself a directory name.
				new File(file.getParent()).mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				int read;
				while ((read = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, read);
				}
				fos.close();
			}
			zis.closeEntry();
			zis.close();
		} catch (IOException e) {
			//extraction stops on the first error
		}
	}

	public static void deleteDirectory(File dir) throws IOException {
		if (dir.isDirectory()) {
			// An empty folder is deleted at once; otherwise each child is removed recursively, and
			// the folder is listed again so it is deleted only if nothing was left behind.
			if (dir.list().length == 0) {
				dir.delete();
			} else {
				for (String child : dir.list()) {
					deleteDirectory(new File(dir, child));
				}
				// delete the folder once all its children are gone
				if (dir.list().length == 0) {
					dir.delete();
				}
			}
		} else {
			// Plain files, and paths that do not exist, go straight to delete; its boolean result
			// is ignored.
			dir.delete();
		}
	}

	public static boolean isThisGenericUnixRunningOnOSX(){
		boolean value = true;

		String classPath = System.getProperty("java.class.path");
		// The classpath is expanded through VariableManager and lowercased before searching, so
		// ".APP" and ".Jar" also match.
		String resolvedClassPath = VariableManager.getInstance().substitute(classPath).toLowerCase();
		// a classpath inside an .app bundle without jars means a native OSX launcher
		if(resolvedClassPath.indexOf(".app") > -1 && resolvedClassPath.indexOf(".jar") <= -1)
			value = false;

		return ZGUtil.MACOSX && value;
	}

	public static void makePanelTransparent(JComponent component) {
		// At run time the AAMgr installer is preferred and the LifeCycleManager installer is only
		// the fallback; at design time only the LifeCycleManager installer is consulted.
		InstallerMetaData installer = LifeCycleManager.getInstaller();
		if (!Beans.isDesignTime()) {
			if (AAMgr.getInstance() != null && AAMgr.getInstance().getInstaller() != null) {
				if (AAMgr.getInstance().getInstaller().getInstallFrameConfigurator()
						.getAllowTransparentInstallerFrameUI()) {
					// A fully transparent background together with setOpaque(false) stops Swing
					// from painting the component's background at all.
					component.setBackground(new Color(0, 0, 0, 0));
					component.setOpaque(false);
				}
			} else if (installer != null && installer.getInstaller() != null
					&& installer.getInstaller().getInstallFrameConfigurator().getAllowTransparentInstallerFrameUI()) {
				component.setBackground(new Color(0, 0, 0, 0));
				component.setOpaque(false);
			}
		} else if (installer != null && installer.getInstaller() != null
				&& installer.getInstaller().getInstallFrameConfigurator().getAllowTransparentInstallerFrameUI()) {
			component.setBackground(new Color(0, 0, 0, 0));
			component.setOpaque(false);
		}
	}

	public static boolean isUbuntu15() {
		try {
			String[] lsbReleaseCommand = {"lsb_release", "-a"};
			Process process = new ProcessBuilder(lsbReleaseCommand).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String output = "";
			String line;
			while ((line = reader.readLine()) != null) {
				// Output is scanned as it accumulates, so the method returns as soon as "Ubuntu
				// 15" appears without reading the rest.
				output = output + line + "\n";
				if (output.contains("Ubuntu 15")) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static long getFileOrFolderSize(File file) {
		long size = 0L;
		try {
			if (file.isDirectory()) {
				// Sums file lengths recursively; if listFiles returns null for an unreadable
				// folder, the exception is caught and the total gathered so far is returned.
				for (File child : file.listFiles()) {
					if (child.isFile()) {
						size += child.length();
					} else {
						size += getFileOrFolderSize(child);
					}
				}
			} else if (file.isFile()) {
				size += file.length();
			}
		} catch (Exception e) {
			System.err.println("Unable to get the size of the file : " + file.getAbsolutePath());
		}
		return size;
	}

	public static void killHTService() {
		if (MACOSX && isRunningAuthenticator()) {
			// Runs only on macOS when isRunningAuthenticator is true; the process is started and
			// not waited on, so its exit status is never checked.
			ProcessBuilder builder = new ProcessBuilder("launchctl", "remove", "com.flexera.ia.launcher");
			try {
				builder.start();
			} catch (IOException e) {
				System.err.println("Unable to kill Helper Tool(HT) Service");
			}
		}
	}

	public static boolean isWinHighContrastSet() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Boolean highContrast = false;
		if (WIN32) {
			// Read only on Windows; on every other platform the result stays false.
			highContrast = (Boolean) toolkit.getDesktopProperty("win.highContrast.on");
		}
		return highContrast;
	}

	public static boolean isCustomCodePanel(Component comp) {
		boolean isCustomPanel = false;

		if(comp != null && comp instanceof Container){
			// Only a direct subclass matches: a CustomCodePanel instance itself, or a class two
			// levels below it, gives false.
			Class compClass = comp.getClass().getSuperclass();

			if(compClass!=null && compClass == CustomCodePanel.class){
				isCustomPanel = true;
			}
		}
		return isCustomPanel;
	}

	public static boolean isHighDPIWithJava9AndAbove(){
		// Combines platform (Windows, or Unix other than macOS), run time, Java 9 or newer, and a
		// scale above 100.
		return (WIN32 || (UNIX && !MACOSX)) && !Beans.isDesignTime() && ZGUtil.isJava9AndAbove() && ZGUtil.hasHighDPISettings();
	}

	public static ImageIcon getScaledComponentIcon(Icon icon, Component component) {
		ImageIcon image = null;
		if (icon != null) {
			int width = icon.getIconWidth();
			int height = icon.getIconHeight();

			width = ZGUtil.getDPIScaleSize(width);
			height = ZGUtil.getDPIScaleSize(height);

			// Creating a buffered image from Icon
			BufferedImage bi =
					new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
							BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bi.createGraphics();
			// Passing the component lets the icon paint with that component's properties;
			// otherwise this matches scaleIcon.
			icon.paintIcon(component, g, 0, 0);
			Image scaledImage = bi.getScaledInstance(width, height, Image.SCALE_SMOOTH);
			image = new ImageIcon(scaledImage);
		}
		return image;
	}

	/**
	 * Shared across all calls until changed through the setters; getScrollComponent reads both on
	 * each call.
	 */
	private static boolean verticalPanel = false;
	private static boolean horizontalPanel = false;
	public static Component getScrollComponent(Component component){
		try {
			// With neither flag set the component is returned as is, with no scroll pane.
			if (!ZGUtil.isVerticalPanel() && !ZGUtil.isHorizontalPanel()) {
				return component;
			}
			InstallerScrollPane scrollPane = null;
			if (ZGUtil.isVerticalPanel() && !ZGUtil.isHorizontalPanel()) {
				// For vertical-only scrolling the preferred width is replaced by that of a fresh
				// empty JPanel while the height is kept, so only the height drives the vertical
				// scrollbar.
				component.setPreferredSize(new Dimension(new JPanel().getPreferredSize().width, component.getPreferredSize().height));
				scrollPane = new InstallerScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			} else if (!ZGUtil.isVerticalPanel() && ZGUtil.isHorizontalPanel()) {
				scrollPane = new InstallerScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			} else {
				scrollPane = new InstallerScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			}
			// The pane and its viewport are made non-opaque and borderless so the wrapped panel
			// still shows whatever is painted behind it.
			scrollPane.setViewportView(component);
			scrollPane.setBorderVisible(false);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			return scrollPane;
		}catch(Throwable e){
			// Any failure while building the pane returns the original component unwrapped.
			return component;
		}
	}


	public static boolean isHorizontalPanel() {
		return horizontalPanel;
	}

	public static void setHorizontalPanel(boolean horizontalPanel) {
		ZGUtil.horizontalPanel = horizontalPanel;
	}

	public static boolean isVerticalPanel() {
		return verticalPanel;
	}

	public static void setVerticalPanel(boolean verticalPanel) {
		ZGUtil.verticalPanel = verticalPanel;
	}
	
	public static float getSysCurrentDPI(){
		// Returns the stored integer DPI as a float; rounding an int does not change it.
		return Math.round(SYSTEM_CURRENT_DPI);
	}

	private static String getInstalledJavaVersion(String javaBinDir)
    {
        String version = "";
        try
        {
        	String classPath = System.getProperty("java.class.path");
            String javaExecutables = javaBinDir + File.separator + "java";
		    // Launches the java binary in javaBinDir with this process's classpath to run
		    // VersionDetector and takes its trimmed output; an unstarted or failed run gives "",
		    // an exception gives null.
		    CommandResult res = commandExec(javaExecutables, new String[] { "-cp", classPath, "com.zerog.util.VersionDetector"},true);
            if(res.started && res.exitCode==0)
                version = res.output.toString().trim();
        }
        catch(Exception e)
        {
            version = null;
        }
        return version;
    }

    private static String getInstalledJavaBit(String javaBinDir)
    {
        String bit = "";
        try
        {
        	String classPath = System.getProperty("java.class.path");
            String javaExecutables = javaBinDir + File.separator + "java";
		    // Same probe as getInstalledJavaVersion, running BitDetector instead.
		    CommandResult res = commandExec(javaExecutables, new String[] { "-cp", classPath, "com.zerog.util.BitDetector"},true);
            if(res.started && res.exitCode==0)
                bit = res.output.toString().trim();
        }
        catch(Exception e)
        {
            bit = null;
        }
        return bit;
    }

    private static String getInstallerProperty(String prevInstallationDir, String propName){

    	String tmpPrevInstDir = "";
    	tmpPrevInstDir = prevInstallationDir;
    	String propValue = "";

    	// Searches the whole tree under the previous installation folder and uses the first
    	// installvariables.properties found, matching the name case-insensitively.
    	File installvariablesProperties = findFile(tmpPrevInstDir,"installvariables.properties");

		if(installvariablesProperties == null)return null;

		try{
			if(installvariablesProperties != null){
				FileInputStream fis = new FileInputStream(installvariablesProperties);
				Properties properties = new Properties();
				properties.load(fis);
				fis.close();
				// Yields null when the key is absent, the same as when the file is missing or
				// cannot be read.
				propValue = (String)properties.getProperty(propName);

			}
		}catch(Exception e){
			return null;
		}

    	return propValue;
    }

    public static String getJREOfPreviousInstallation(String prevInstallationDir)
    {
    	String val = getInstallerProperty(prevInstallationDir, "INSTALLER_JAVA_DOT_HOME");

    	if(val==null)return null;

    	// Example: a stored value of /opt/app/jre becomes /opt/app/jre/bin, the folder the java
    	// probes run from.
    	return val + File.separator + "bin";
    }

    public static String getJREVersionOfPrevInstallation(String prevInstallationDir)
    {
        String prevInstallerJREDir = getJREOfPreviousInstallation(prevInstallationDir);
        if(prevInstallerJREDir == null) return null;

    	String prevInstallerVersion = getInstalledJavaVersion(prevInstallerJREDir);
        return prevInstallerVersion;
    }

    public static String getJREBitOfPrevInstallation(String prevInstallationDir)
    {
        String prevInstallerJREDir = getJREOfPreviousInstallation(prevInstallationDir);
        if(prevInstallerJREDir == null) return null;

        String prevInstallerBit = getInstalledJavaBit(prevInstallerJREDir);
        return prevInstallerBit;
    }

    public static String getVMOptionOfPreviousInstallation(String prevInstallationDir)
    {
    	String extractorDir = getInstallerProperty(prevInstallationDir, "EXTRACTOR_DIR");
		if(extractorDir == null)return null;
		// An EXTRACTOR_DIR ending in "NoVM" maps to "withoutvm"; any other value, including an
		// empty one, maps to "withvm".
		return (extractorDir.endsWith("NoVM") ? "withoutvm" : "withvm");
    }

    public static String getCurrentJavaBit() 
    {
        String bitString = System.getProperty("sun.arch.data.model");
        if(bitString != null)
        {
        	bitString = bitString.trim();
        }
        return bitString;
    }

    public static String getCurrentJavaVersion() 
    {
        String version = System.getProperty("java.specification.version");
        if(version != null)
        {
        	version = version.trim();
        }
        return version;
    }

    public static String getVMOptionOfCurrentInstallation() 
    {

    	String buildOpt = null;

    	File jvmspecsProperties = null;

    	// The properties path is relative to the working folder and differs between Windows and
    	// Unix layouts; with neither flag set, or the file missing, the result is null.
    	if(WIN32){
    		jvmspecsProperties = new File(System.getProperty("user.dir")+File.separator+"jvmspecs"+File.separator+"jvmspecs.properties");
    	} else if(UNIX) {
    		jvmspecsProperties = new File(System.getProperty("user.dir")+File.separator+"InstallerData"+File.separator+"jvmspecs"+File.separator+"jvmspecs.properties");
    	}

    	try{
    		if(jvmspecsProperties != null && jvmspecsProperties.exists()){
    			FileInputStream fis = new FileInputStream(jvmspecsProperties);
    			Properties properties = new Properties();
    			properties.load(fis);
    			fis.close();
    			buildOpt = (String)properties.getProperty("build.option");
    		}
    	}catch(Exception e){
    		return null;
    	}

    	return buildOpt;
    }

    public static InputStream getSystemResourceAsStream(String res)
    {
        InputStream inputStream = null;

        int count = 0;

        URL url = ClassLoader.getSystemResource(res);

        // Nested jar URLs carry more than one "!/" separator; the code counts them and rewrites
        // only when there are two or more.
        if (url != null && url.toString().trim().startsWith("jar:") ) {
        	try {

        		String regex = "!/";
        		String resourcePath = url.toString().trim();
        		Pattern pattern = Pattern.compile( regex );
        		Matcher matcher = pattern.matcher(resourcePath);

        		while(matcher.find()){
        			count++;
        		}

        		// nested jar URLs: escape every separator except the last one
        		if(count > 1 ){

        			int index = resourcePath.lastIndexOf(regex);
        			if(index != -1){
        				// Example: "jar:file:/a.jar!/b.jar!/r.txt" becomes
        				// "jar:file:/a.jar%21/b.jar!/r.txt", escaping every separator except the
        				// last.
        				String urlChanged = new StringBuilder()
        				.append(resourcePath.substring(0,index).replaceAll(regex, "%21/"))
        				.append(resourcePath.substring(index, resourcePath.length()))
        				.toString();
        				url = new URL(urlChanged);
        			}

        		}

        	}catch(Exception ex){}
        }

        try {
            // Returns null when the resource is not found or cannot be opened; a failed rewrite
            // above still leaves the original URL to open.
            inputStream = url != null ? url.openStream()
                                      : null;
        } catch (IOException e) {
        }

        return inputStream;

    }

    /**
     * whether the input string value is a source path
     *
     * @param path
     * @return true if the first path element is a $...$ variable
     */
    public static boolean isSourcePath(String path) {
		boolean sourcePath = false;
		if(path!=null && !path.isEmpty()){
			try{
				// Leading slashes and backslashes are skipped, so "/$DIR$/a.png" and "$DIR$\a.png"
				// both count; a lone "$" token also counts.
				StringTokenizer st = new StringTokenizer(path.trim(), "\\/");
				if (st.hasMoreTokens()){
					String token = st.nextToken();
					if(token!=null && token.startsWith("$") && token.endsWith("$"))
						sourcePath = true;
				}
			}catch(Exception e){
				sourcePath = false;
			}
		}
		return sourcePath;
	}

	public static byte[] addZip64Header(byte[] extraField){
		// When the build-time marker expands to "true", the array is returned untouched and no
		// prefix is added.
		if(BuildTimeVariableManager.getInstance() != null && BuildTimeVariableManager.getInstance().substitute(InstallerUtil.extraFieldValidationMarker).trim().equalsIgnoreCase("true")) return extraField;

		if (extraField == null || isZip64HeaderPresent(extraField)) return extraField;
		int len = extraField.length;
		byte[] localExtraField = null;
		// Prepends 4 bytes: a 2-byte id and the 2-byte length of the original data. Example: 6
		// bytes in gives 10 out, with bytes 2 and 3 set to 6 and 0.
		localExtraField = new byte[extraField.length + 4];
		System.arraycopy(extraField, 0, localExtraField, 4, extraField.length);
		extraField = localExtraField;

		setHBytes(extraField, 0, 3245);
		setHBytes(extraField, 2, len);
		return extraField;
	}
	public static boolean isZip64HeaderPresent(byte[] extra) {
		if (extra == null) return false;
		if (extra.length < 1) return false;
		// Only the first byte is tested, so any array that happens to start with this byte counts
		// as already prefixed and is never changed by addZip64Header.
		if (extra[0] != -83) return false;
		return true;
	}
	private static void setHBytes(byte[] b, int index, int value) {
		// Writes the value low byte first; bits above 16 are dropped.
		b[index + 0] = (byte)value;
		b[index + 1] = (byte)(value >> 8);
	}
	public static byte[] getExtraField(byte[] extraField){
		if(extraField != null && isZip64HeaderPresent(extraField)){
			try {
				// Removes the 4-byte prefix but keeps the original length, so a 10-byte input
				// returns 6 payload bytes followed by 4 zero bytes; inputs shorter than 4 bytes
				// make arraycopy throw and are returned unchanged.
				byte[] transform = new byte[extraField.length];
				System.arraycopy(extraField, 4, transform, 0, transform.length - 4);
				return transform;
			} catch(Exception e) {
				return extraField;
			}
		}	
		return extraField;
	}
	
	public static File findFile(String path, String fileName){
		try {
			File file = new File(path);

			// A folder whose name matches is not returned; the search always descends into it
			// instead.
			if(file.isFile() && fileName.equalsIgnoreCase(file.getName())){
				return file;
			}else if(file.isDirectory()){
				String[] list = file.list();
				for(String name : list){
					// Depth-first in the order file.list returns names, returning the first match;
					// any exception ends the search with null.
					File f = findFile(path+File.separator+name, fileName);
					if(null != f){
						return f;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public static boolean isClassPresent(String clsName)
    {
    	try 
    	{
    		// Class.forName also initializes the class; only ClassNotFoundException becomes false,
    		// so other errors reach the caller.
    		Class.forName(clsName);
		}
    	catch (ClassNotFoundException e) 
    	{
			return false;
		}
    	
		return true;
    }
	
	public static boolean isCmdArgsContainsDVariable(String[] cmdLineArgs){
		boolean found = false;
		if(null != cmdLineArgs)
			for (String arg : cmdLineArgs) {
				// Each argument is trimmed before the test, so " -Dkey=value" counts; a null array
				// gives false.
				if(arg.trim().startsWith("-D")){
					found = true;
					break;
				}
			}
		return found;
	}
}
