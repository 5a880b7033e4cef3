package com.zerog.ia.installer;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.DebugOutputConfig;
import com.zerog.util.ZGUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import unnamed.RegistryAccess;
import unnamed.PreflightAction;
import unnamed.RegistryStateVariable;
import unnamed.LocationVariable;
import unnamed.GlobalRegistryLocator;
import unnamed.InstallModes;
import unnamed.SplashFactory;
import unnamed.ImageLoader;
import unnamed.SplashWindow;
import unnamed.SplashImageComponent;

public class LifeCycleManager {

	private static Stack installerStack = new Stack();

	private Installer installer;

	private boolean alternateMode;

	private Locale[] availableLocales;

	private SplashWindow splashScreen = null;

	private static Object lock;

	public float progressFraction = 0f;

	/**
	 * Sets the upgrade dialog option for the already installed instances,
	 * hiding the splash screen while doing so.
	 */
	private boolean checkUpgradeDialog() {
		boolean canUpgrade = true;

		InstanceDetector instanceDetector = InstanceDetector.getInstance();
		instanceDetector.setIDefinition(installer.getInstanceDefinition());

		int count = instanceDetector.getNumberOfUpgradedInstancesAlreadyInstalledOnHost(installer);
		if (count > 0) {
			// Type 1 with any installed instance and type 3 once the count reaches getNumInstances
			// select option 0; the other type 3 counts and type 2 select option 3.
			if (installer.getInstanceDefinition().getInstanceType() == 1 && count >= 1) {

				// The splash is hidden while the dialog option is set and shown again afterwards,
				// so it does not cover the dialog.
				if (splashScreen != null)
					splashScreen.setVisible(false);

				RunTimeUpgradeManager.getInstance().setDialogOption(0);

				if (splashScreen != null)
					splashScreen.setVisible(true);

			}
			else if (installer.getInstanceDefinition().getInstanceType() == 3) {
				if (count >= installer.getInstanceDefinition()
				.getNumInstances()) {

					if (splashScreen != null)
						splashScreen.setVisible(false);

					RunTimeUpgradeManager.getInstance().setDialogOption(0);

					if (splashScreen != null)
						splashScreen.setVisible(true);

				}
				else{
					if (count > 0) {
						if (splashScreen != null)
							splashScreen.setVisible(false);

						RunTimeUpgradeManager.getInstance().setDialogOption(3);

						if (splashScreen != null)
							splashScreen.setVisible(true);

					}
					else if (count <= 0) {
						canUpgrade = true;
					}
				}
			}
			else if (installer.getInstanceDefinition().getInstanceType() == 2) {
				if (count > 0) {
					if (splashScreen != null)
						splashScreen.setVisible(false);

					RunTimeUpgradeManager.getInstance().setDialogOption(3);

					if (splashScreen != null)
						splashScreen.setVisible(true);

				}
			}
		} else if (count == 0) {
			canUpgrade = true;

		}

		// The result is always true; the only effect is the dialog option.
		return canUpgrade;

	}

	/**
	 * Selects the same dialog options as checkUpgradeDialog but leaves the splash screen alone.
	 */
	private boolean setUpgradeDialogOption() {
		boolean canUpgrade = true;

		InstanceDetector instanceDetector = InstanceDetector.getInstance();
		instanceDetector.setIDefinition(installer.getInstanceDefinition());

		int count = instanceDetector.getNumberOfUpgradedInstancesAlreadyInstalledOnHost(installer);

		if (count > 0) {
			instanceDetector.getAlreadyInstalledInstanceNamesVector(installer);
			if (installer.getInstanceDefinition().getInstanceType() == 1
					&& count >= 1) {
				RunTimeUpgradeManager.getInstance().setDialogOption(0);

			}
			else if (installer.getInstanceDefinition().getInstanceType() == 3) {
				if (count >= installer.getInstanceDefinition().getNumInstances()) {
					RunTimeUpgradeManager.getInstance().setDialogOption(0);
				} else {
					if (count > 0) {
						RunTimeUpgradeManager.getInstance().setDialogOption(3);

					} else if (count <= 0) {
						canUpgrade = true;
					}
				}
			}
			else if (installer.getInstanceDefinition().getInstanceType() == 2) {
				if (count > 0) {
					RunTimeUpgradeManager.getInstance().setDialogOption(3);
				}
			}
		} else if (count == 0) {
			canUpgrade = true;
		}

		return canUpgrade;
	}

	//Sets IA_GLOBAL_REG_LOCATION from the current global registry location
	private void refreshGlobalRegLocation() {
		LocationVariable ivGlobalRegLoc = (LocationVariable)VariableManager.getInstance().getVariable("IA_GLOBAL_REG_LOCATION");
		// The variable is writable only for this one update.
		ivGlobalRegLoc.setWritable(true);
		VariableManager.getInstance().setVariable("IA_GLOBAL_REG_LOCATION", GlobalRegistryLocator.current().getRegistry().getFile().getPath());
		ivGlobalRegLoc.setWritable(false);
	}

	//Sets IA_8DOT3_FILENAMECREATION_STATE from the NtfsDisable8dot3NameCreation registry value
	public void getEnable8dot3() {

		if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {

			RegistryAccess ivReg = RegistryAccess.getInstance();
			RegistryStateVariable fileVar = (RegistryStateVariable) VariableManager
					.getInstance()
					.getVariable(
							"IA_8DOT3_FILENAMECREATION_STATE");
			if (fileVar != null) {
				Object value = ivReg
						.getRegistryKeyValue(
								"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\FileSystem",
								"NtfsDisable8dot3NameCreation");
				// The variable is unlocked only for the write and locked again afterwards.
				fileVar.setUnlocked(true);
				// A registry value of 0 gives "True"; any other value or a missing value gives
				// "False".
				if (value != null) {
					if (((Integer) value).intValue() == 0) {
		
						VariableManager.getInstance().setVariable(
								"IA_8DOT3_FILENAMECREATION_STATE", "True");
					} else {
		
						VariableManager.getInstance().setVariable(
								"IA_8DOT3_FILENAMECREATION_STATE", "False");
					}
				} else
		
					VariableManager.getInstance().setVariable(
							"IA_8DOT3_FILENAMECREATION_STATE", "False");
				fileVar.setUnlocked(false);
			}
		}
	}

	/**
	 * Normalizes the path to forward slashes and splits off the file name. For example
	 * "a//b\c.png" becomes "a/b/c.png", name "c.png", directory "a/b".
	 */
	private SplashWindow createScaledSplash(SplashImageComponent splash,
			int maxSplashWidth, int maxSplashHeight, String splashFileName, String splashName,
			java.awt.Frame splashFrame, String message, String buttonLabel,
			String imageDirName, String spinner, String textColor,
			String indeterminateMessage, String browserPath, int x, String spaceBar,
			int indicatorHeight, int indicatorWidth, java.util.ArrayList<Integer> indicatorYOffsets,
			String bgColor, int progBarY, String barColor, int splashMinWidth) {

		SplashWindow ivSplashScreen = null;

		String cleanPath = splashFileName.replaceAll("/+", "/").replaceAll(
				"\\\\", "/");
		String splashImageFileName = cleanPath.substring(cleanPath.lastIndexOf('/') + 1);
		String splashImageFilePath = cleanPath.substring(0, cleanPath.lastIndexOf('/'));
		try {
			int actualHeight = splash.getSize().height;
			Image baseImage = splash.getImage();
			float imageHeight = baseImage
					.getHeight(null);
			float imageWidth = baseImage
					.getWidth(null);
			float scaledWidth = imageWidth;
			float scaledHeight = imageHeight;
			// When the component is taller than allowed, only the image shrinks; the component's
			// own extra height stays. For example a component of 600, image of 550 and maximum of
			// 500 gives 500 - 50 = 450.
			if(actualHeight > maxSplashHeight) {
				//keep the image within the height left after the component's extra height
				scaledHeight = maxSplashHeight - (actualHeight - imageHeight);
				// The width to height ratio is recorded only the first time, while
				// progressFraction is still zero or less.
				if(progressFraction <= 0)
					progressFraction = imageWidth / imageHeight;
			}
			//keep the width between the minimum and maximum splash width
			if(scaledWidth < splashMinWidth)
				scaledWidth = (float) (splashMinWidth);
			if(scaledWidth > maxSplashWidth)
				scaledWidth = maxSplashWidth;

			// The high DPI flag is on only around the load and reset straight after; the catch
			// branch sets and resets it again.
			ImageLoader.highDpiScaling = true;
			Image scaledImage = ImageLoader.loadImageScaled(ZGUtil
					.makeFileSourcePath(splashImageFilePath, splashImageFileName),
					(int)scaledWidth, (int) scaledHeight);
			ImageLoader.highDpiScaling = false;
			ivSplashScreen = createSplashWindow(splashName,
					scaledImage, splashFrame, message,
					buttonLabel, imageDirName, spinner, textColor,
					indeterminateMessage, browserPath, x,
					spaceBar, indicatorHeight, indicatorWidth, indicatorYOffsets, bgColor,
					progBarY, barColor);
			//if this fails use the default image size scaled by DPI
		} catch (Throwable t) {
			System.err.println("Error scaling splash screen");
			ImageLoader.highDpiScaling = true;
			Image scaledImage = ImageLoader.loadImageScaled(ZGUtil
					.makeFileSourcePath(splashImageFilePath, splashImageFileName),
					ZGUtil.getDPIScaleSize(470.0F),
					ZGUtil.getDPIScaleSize(265.0F));
			ImageLoader.highDpiScaling = false;
			ivSplashScreen = createSplashWindow(splashName,
					scaledImage, splashFrame, message,
					buttonLabel, imageDirName, spinner, textColor,
					indeterminateMessage, browserPath, x,
					spaceBar, indicatorHeight, indicatorWidth, indicatorYOffsets, bgColor,
					progBarY, barColor);
		}
		return ivSplashScreen;
	}

	private SplashWindow createSplashWindow(String splashName,
			Image splashImage, java.awt.Frame splashFrame,
			String message, String buttonLabel, String imageDirName, String spinner,
			String textColor, String indeterminateMessage, String browserPath,
			int x, String spaceBar, int indicatorHeight, int indicatorWidth,
			java.util.ArrayList<Integer> indicatorYOffsets, String bgColor, int progBarY,
			String barColor) {
		SplashWindow ivSplashScreen = null;
		
		// Alternate factories are used only in alternate mode outside unattended installs;
		// splashName "true" picks the extended variant.
		if ((!InstallModes.isUnattended())
				&& alternateMode) {
			if (splashName.equals("true")) {
				ivSplashScreen = SplashFactory.createAlternateExtended(
						message, buttonLabel, imageDirName,
						splashImage, availableLocales, splashFrame,
						splashName, spinner, textColor, indeterminateMessage, browserPath,
						x, spaceBar, indicatorHeight,
						indicatorWidth, indicatorYOffsets, bgColor, progBarY);
			} else {
				ivSplashScreen = SplashFactory.createAlternateBasic(
						message, buttonLabel, imageDirName,
						splashImage, availableLocales, splashFrame,
						x, spaceBar, indicatorHeight,
						indicatorWidth, barColor, indicatorYOffsets,
						bgColor, progBarY);
			}
		} else {
			if (splashName.equals("true")) {
				ivSplashScreen = SplashFactory.createExtended(
						message, splashImage, true,
						ZGUtil.WIN32, splashFrame, splashName, spinner, textColor,
						indeterminateMessage, browserPath, x, spaceBar, indicatorHeight,
						indicatorWidth, alternateMode, bgColor, progBarY);
			} else {
				ivSplashScreen = SplashFactory.createBasic(
						message, splashImage, true,
						ZGUtil.WIN32, splashFrame, x, spaceBar, indicatorHeight,
						indicatorWidth, barColor, alternateMode, bgColor, progBarY);
			}
		}
		return ivSplashScreen;
	}

	private Dimension getScaledSplashDimension(int splashWidth,
			int splashHeight) {
		Dimension scaledDim = new Dimension(splashWidth, splashHeight);
		
		//Sizes above the default 470 x 265 grow from the DPI scaled default size
		//by a fraction of the extra size
		int defHeight = ZGUtil.getDPIScaleSize(265.0F);
		int defWidth = ZGUtil.getDPIScaleSize(470.0F);

		float mFactor = 0.04f;
		// Below 300 percent scaling the extra size grows by a tenth, otherwise by 4 percent. For
		// example a height of 365 at 150 percent gives the scaled default height + 10.
		if (ZGUtil.getDPIScalePercentage() < 300)
			mFactor = 0.10f;

		if (splashHeight > 265)
			scaledDim.height = defHeight
					+ (int) (mFactor * (splashHeight - 265));
		else
			scaledDim.height = ZGUtil
					.getDPIScaleSize(splashHeight);

		if (splashWidth > 470)
			scaledDim.width = defWidth + (int) (mFactor * (splashWidth - 470));
		else
			scaledDim.width = ZGUtil
					.getDPIScaleSize(splashWidth);

		// The result is never smaller than the requested size; if scaling came out smaller it
		// becomes the requested size + 1.
		if (scaledDim.width < splashWidth)
			scaledDim.width = splashWidth + 1;

		if (scaledDim.height < splashHeight)
			scaledDim.height = splashHeight + 1;

		return scaledDim;
	}

	/**
	 * This method checks the given string is valid date
	 */
	public static Boolean checkValidDate(String input) {
		SimpleDateFormat formatDate = new SimpleDateFormat(
				"EEE MMM dd hh:mm:ss z yyyy", Locale.ENGLISH);
		try {
			formatDate.parse(input.trim());

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * The method conversts the given date string into a predefined format
	 */
	public static String replaceDate(String input) {
		String getDate = dateFormation(new SimpleDateFormat(
				"EEE MMM dd hh:mm:ss ZZ yyyy", Locale.ENGLISH),
				new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss z"), input);

		// The target pattern yields day, date, time and zone separated by spaces, so index 2 is
		// the time.
		String[] trimedInput = getDate.split(" ");

		String time = trimedInput[2];
		String getTime = "null";
		String[] parsedTime = time.split(":");

		String hours = parsedTime[0];
		String minutes = parsedTime[1];
		// Keeps only the first two characters of the seconds field.
		String seconds = parsedTime[2].substring(0, 2);
		// AM or PM comes from ZGUtil.strDateConsole, not from the line, so every rewritten line
		// gets the same half of the day.
		String meridiem = ZGUtil.strDateConsole.contains("PM") ? "PM" : "AM";
		
		if(meridiem.equals("AM")){
			// Converts to a 24 hour clock: in AM "12" becomes "00"; in PM any hour but 12 gets 12
			// added, so "03" becomes "15".
			if(hours.equals("12")) hours="00";
			getTime = hours+ ":" + minutes + ":" + seconds;
		}
		else{
			if(hours.equals("12")) hours=hours;
			else
				hours=String.valueOf(Integer.parseInt(hours)+12);
			getTime = hours+ ":" + minutes + ":" + seconds;
		}

		 
		// String.replace changes every occurrence of the old time text in the line.
		getDate = getDate.replace(trimedInput[2], getTime);

		return getDate;
	}

	/**
	 * This method formats the date based on the parameters passed
	 */
	//From java version 20 on the current date is formatted instead of the parsed one
	public static String dateFormation(DateFormat sourceFormat,
			DateFormat targetFormat, String input) {
		Date dateFormat = new Date();
		int jdkVersion = 0;
		String jdkvalue = System.getProperty("java.version");
		// Reads the major version from the first two characters. "17.0.2" gives 17, while "1.8.0"
		// gives "1.", which fails to parse and counts as 1.
		if (jdkvalue.length() > 1) {
			try {
				jdkvalue = jdkvalue.substring(0, 2);
				jdkVersion = Integer.parseInt(jdkvalue);
			} catch (NumberFormatException e) {
				jdkVersion = 1;
			}
		} else
			jdkVersion = 1;
		// From version 20 on the input is not parsed and the current time is formatted. If parsing
		// fails, the current time is used as well.
		if (jdkVersion < 20) {
			try {
				dateFormat = sourceFormat.parse(input);
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		}
		input = targetFormat.format(dateFormat);
		return input;
	}

	/**
	 * This method rewrites the dates in the error output file through a temp file
	 */
	public static File dateFormatConsole() throws IOException {
		String fileName = DebugOutputConfig.errFile.getAbsolutePath();
		File oldFile = new File(fileName);
		// The temp file sits in the same directory as the error file, so the rename below stays
		// within one directory.
		File newFile = File.createTempFile("temp1", ".tmp",
				DebugOutputConfig.errFile.getParentFile());
		String line = null;

		BufferedReader read = null;
		BufferedWriter write = null;
		try {
			read = new BufferedReader(new FileReader(oldFile));
			write = new BufferedWriter(new FileWriter(newFile));

			while ((line = read.readLine()) != null) {
				// Only lines that are a whole date in the Date.toString style are rewritten; every
				// other line is copied unchanged.
				if (checkValidDate(line)) {
					line = replaceDate(line);
				}
				write.write(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (read != null)
					read.close();
			} catch (IOException e7) {
			}
			try {
				if (write != null)
					write.close();
			} catch (IOException e4) {
			}
		}
		oldFile = new File(fileName);
		// The original is deleted first because renaming onto an existing file can fail on some
		// platforms.
		oldFile.delete();

		newFile.renameTo(oldFile);
		if (ZGUtil.UNIX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_AIX ||
				ZGUtil.MACOS || ZGUtil.MACOSX)
			return oldFile;
		else
			return newFile;
	}

	public static void setLock() {
		// The lock is taken only in GUI mode outside a merge module; otherwise it stays null and
		// checkLock returns at once.
		if (!InstallModes.isGuiMode())
			return;

		if (isMergeModule()) {
			return;
		}
		lock = ProgressActionPanel
				.getInstanceIfInstantiated().getLock();
	}

	public static void checkLock() {
		if (!InstallModes.isGuiMode())
			return;

		if (isMergeModule()) {
			return;
		}
		if (lock == null)
			return;

		synchronized (lock) {
			boolean taskThreadSuspended = ProgressActionPanel
					.getInstanceIfInstantiated()
					.isTaskThreadSuspended();

			//wait while the progress panel keeps the task thread suspended
			while (taskThreadSuspended) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// Restores the interrupt flag and stops waiting instead of losing the
					// interrupt.
					Thread.currentThread().interrupt();
					break;
				}
				taskThreadSuspended = ProgressActionPanel
						.getInstanceIfInstantiated()
						.isTaskThreadSuspended();
			}

		}
	}

	/**
	 * Runs the preflight of an action, retrying after an OutOfMemoryError.
	 */
	static class PreflightThread extends Thread {
		public PreflightAction action;

		public PreflightThread(PreflightAction action) {
			this.action = action;
		}

		@Override
		public void run() {
			boolean stillTrying = true;

			// Retries without limit, but only after OutOfMemoryError; any other throwable ends the
			// thread.
			while (stillTrying) {
				try {
					action.preflight();

					stillTrying = false;
				} catch (OutOfMemoryError oome) {
					// Asks for garbage collection, pauses 250 ms and asks again before the next
					// attempt.
					System.gc();
					System.gc();
					System.err
							.println("*** OutOfMemoryError occurred during preflight:\n    "
									+ action);

					try {
						Thread.sleep(250L);
					} catch (Exception e) {
					}

					System.gc();
				}
			}
		}
	}
}
