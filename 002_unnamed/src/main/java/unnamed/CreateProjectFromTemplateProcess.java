/*
 * Builds a new installer project from a template archive as a Runnable job. run points the
 * design-time path manager at the new project XML in the workspace, unpacks the template there
 * with TemplateUnpacker and renames the project. It then loads the project and gives it fresh
 * component and product UUIDs, default build settings and moved locale files, plus default images
 * for templates without Swing UI support, before saving it. Messages go to registered LogListener
 * objects when any exist, otherwise to FlexeraLog. Unpack and IO failures surface as
 * RuntimeException.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.ExternalPropertySaver;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.registry.UUID;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * handles creating a Designer project from a template.
 */
public class CreateProjectFromTemplateProcess implements Runnable
{

	/**
	 * Owner window passed to the installer load in run; it stays null unless setParentFrame is
	 * called before run.
	 */
	private Frame parentFrame = null;

	public void setParentFrame(Frame parentFrame)
	{
		this.parentFrame = parentFrame;
	}

	/**
	 * Registered LogListener objects; while it is empty, logInfo and logError write to FlexeraLog
	 * instead of firing events.
	 */
	private List listeners;

	/**
	 * interface used to handle log messages
	 */
	public static interface LogListener extends EventListener
	{
		public void onInfo(LogEvent e);

		public void onError(LogEvent e);
	}

	/**
	 * encapsulates what kind of message was logged and the message itself
	 */
	public class LogEvent extends EventObject
	{
		public static final int INFO = 1;

		public static final int ERROR = 2;

		/**
		 * Either INFO or ERROR; fireLogEvent picks the listener callback by this value, and any
		 * other value reaches no callback.
		 */
		public final int type;

		public final String message;

		public LogEvent(Object source, int type, String msg)
		{
			super(source);
			this.type = type;
			this.message = msg;
		}
	}

	/**
	 * Set by run once the project is loaded from the unpacked XML; it stays null before that or
	 * when the path manager check fails.
	 */
	private Installer installer = null;

	private File projectFile;

	/**
	 * The workspace directory from the constructor, used both as the unpack destination and as the
	 * folder of the new project XML.
	 */
	private File templateDir;

	private String projectName;

	/**
	 * the files that were unpacked from the template
	 */
	private List unpackedFiles;

	/**
	 * creates the project from a the given template
	 * 
	 * @param destProjectFile
	 *            the template file the project is created from
	 * @param workspaceDir
	 *            the installer workspace the template is unpacked into.
	 * @param projectName
	 *            the name of the new project, not including extension.
	 */
	public CreateProjectFromTemplateProcess(File destProjectFile, File workspaceDir, String projectName)
	{
		// setProjectName strips a trailing .iap_xml, so run can append the extension exactly once.
		this.setProjectFile(destProjectFile);
		this.setProjectName(projectName);
		this.setTemplateDir(workspaceDir);
		this.listeners = new LinkedList();
		this.unpackedFiles = null;
	}

	private void setTemplateDir(File templateDir)
	{
		this.templateDir = templateDir;
	}

	private File getTemplateDir()
	{
		return this.templateDir;
	}

	public void setProjectFile(File projectFile)
	{
		this.projectFile = projectFile;
	}

	public File getProjectFile()
	{
		return this.projectFile;
	}

	public void setProjectName(String projectName)
	{
		// Example: "Demo.iap_xml" becomes "Demo", and because indexOf finds the first occurrence,
		// "a.iap_xml.iap_xml" becomes "a". A null name throws NullPointerException here.
		if (projectName.endsWith(".iap_xml"))
		{
			projectName = projectName.substring(0, projectName.indexOf(".iap_xml"));
		}
		this.projectName = projectName;
	}

	public String getProjectName()
	{
		return this.projectName;
	}

	public void run()
	{
		// The constructor's project-file argument is treated here as the template archive to read.
		Template tmpl = new Template(getProjectFile().getPath());

		TemplateUnpacker unpacker = new TemplateUnpacker(tmpl, getTemplateDir());
		// Example: workspace /w and name Demo give /w/Demo.iap_xml, the file the path manager is
		// pointed at, loaded below and finally saved.
		File projectXml = new File(getTemplateDir().getAbsolutePath() + File.separator + getProjectName() + ".iap_xml");

		try
		{
			logInfo("CreateProjectFromTemplateProcess::run()- initializing path manager with this project");
			ZGDesignTimePathManager dtpm = ZGDesignTimePathManager.getInstance();
			// The path manager is reset and put into template mode before unpacking, so paths
			// resolved during unpack and load refer to the new project; template mode is switched
			// off again only after the save.
			dtpm.initialize();
			dtpm.setProjectFile(projectXml);
			dtpm.setTemplateMode(true);

			logInfo("CreateProjectFromTemplateProcess::run()- unpacking template");
			TemplateProjectFile template = unpacker.unpack();
			// Holds the list the extractor filled during unpack.
			unpackedFiles = unpacker.getUnpackedFiles();

			logInfo("CreateProjectFromTemplateProcess::run()- renaming xml");
			// Renames the unpacked project to the requested name before the load below reads
			// projectXml.
			template.setProjectName(getProjectName());

			logInfo("CreateProjectFromTemplateProcess::run()- initiallizing ZGDesignTimePathManager");

			// A null path manager routes to the error branch instead of loading the project.
			if (ZGDesignTimePathManager.getInstance() != null && ZGDesignTimePathManager.getInstance() instanceof ZGDesignTimePathManager)
			{
				// create the new project
				installer = DesignerFileUtil.loadInstaller(parentFrame, projectXml, false, false, false);

				// Clears merge-module status and the build and save dates carried over from the
				// template so the new project starts without them.
				installer.getBuildSettings().restoreDefaultBuildOutputLocation();
				installer.setIsMergeModule(false);
				installer.getBuildSettings().setProjectBuildDate("");
				installer.getBuildSettings().setProjectSaveDate("");

				// assign the components new UUID's
				Enumeration scs = installer.getInstallComponents();
				// Each component gets a fresh UUID so the new project shares no component identity
				// with the template; an element of another type is logged and skipped rather than
				// ending the loop.
				while (scs.hasMoreElements())
				{
					try
					{
						InstallComponent sc = (InstallComponent) scs.nextElement();
						UUID newUID = UUID.generate();
						logInfo("CreateProjectFromTemplateProcess::run()- setting component " + sc.getShortName() + "UUID to '" + newUID.toString() + "'");
						sc.setUniqueId(newUID);
					} catch (ClassCastException e)
					{
						logError("CreateProjectFromTemplateProcess::run()- installer.getInstallComponents() returned something that was NOT an InstallComponent.  ignoring.");
					}
				}

				// assign the new UUID
				UUID newPid = UUID.generate();
				logInfo("CreateProjectFromTemplateProcess::run()- setting product id to: " + newPid.toString());
				// The product ID is replaced the same way, separating the new project from the
				// template's product.
				installer.getInstallerInfoData().setProductID(newPid);

				// reset the build settings
				logInfo("CreateProjectFromTemplateProcess::run()- reseting installer default build settings....");
				// The template's build settings are replaced as a whole and then filled with
				// defaults by DesignerUtil.
				installer.setBuildSettings(new BuildSettings());

				DesignerUtil.setInstallerDefaultBuildSettings(installer, false);

				// set the saved locales to what they should be now that the
				// project has been renamed
				File destLocales = new File(((ExternalPropertySaver) installer.getExternalPropertySaver()).getLocalesDirectory());
				// Locale files unpacked into the zgtmplocales folder are moved into the locales
				// directory of the renamed project, then the folder is deleted.
				File tmpLocales = new File(getTemplateDir() + File.separator + "zgtmplocales");
				if (tmpLocales.exists())
				{
					File[] localeFiles = tmpLocales.listFiles();
					for (int i = 0; i < localeFiles.length; i++)
					{
						localeFiles[i].renameTo(new File(destLocales, localeFiles[i].getName()));
					}
					tmpLocales.delete();
				}

				/**
				 * Only set images to defaults if the template does not support
				 * the Swing UI.
				 */
				if (!installer.getSupportsSwingUI())
				{
					// All three splash slots and the panel and progress images get the installer
					// defaults, and the frame configurator resets its background, label images and
					// theme.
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

				DesignerUtil.setInstallerDefaultApplianceSettings(installer);

				// save it to disk
				logInfo("CreateProjectFromTemplateProcess::run()- saving the project");
				// Writes the finished project back to projectXml, the same file it was loaded
				// from.
				ProjectWriter.save(projectXml, installer, false);

				dtpm.setTemplateMode(false);
			} else
			{
				logError("CreateProjectFromTemplateProcess::run()- could not get a Design Time Path Manager");
			}

		} catch (TemplateUnpacker.TemplateUnpackException e)
		{
			logError("CreateProjectFromTemplateProcess::run()- the template could not be unpacked, cannot continue: " + e.getMessage());
			// run cannot declare checked exceptions, so the failure is logged and rethrown
			// unchecked, keeping the message but not the original stack.
			throw new RuntimeException("TemplateUnpackerException: " + e.getMessage());
		} catch (IOException ioe)
		{
			// IO failures go straight to FlexeraLog, bypassing any registered listeners.
			FlexeraLog.errorOut("CreateProjectFromTemplateProcess::run()- " + ioe.getClass().getName() + ": " + ioe.getMessage());
			throw new RuntimeException("IOException: " + ioe.getMessage());
		}
		return;
	}

	private void fireLogEvent(LogEvent evt)
	{
		// Holding the list's monitor keeps it from changing while listeners are notified in
		// registration order.
		synchronized (this.listeners)
		{
			for (Iterator iter = this.listeners.iterator(); iter.hasNext();)
			{
				LogListener l = (LogListener) iter.next();
				switch (evt.type)
				{
				case LogEvent.INFO:
					l.onInfo(evt);
					break;
				case LogEvent.ERROR:
					l.onError(evt);
					break;
				}
			}
		}
	}

	private void logInfo(String msg)
	{
		// Falls back to FlexeraLog only when no listener is registered, so each message goes to
		// exactly one place.
		if (this.listeners.size() > 0)
		{
			this.fireLogEvent(new LogEvent(this, LogEvent.INFO, msg));
		} else
		{
			FlexeraLog.infoOut(msg);
		}
	}

	private void logError(String msg)
	{
		if (this.listeners.size() > 0)
		{
			this.fireLogEvent(new LogEvent(this, LogEvent.ERROR, msg));
		} else
		{
			FlexeraLog.errorOut(msg);
		}
	}

	/**
	 * Returns null until run has loaded the project.
	 */
	public Installer getInstaller()
	{
		return this.installer;
	}
}
