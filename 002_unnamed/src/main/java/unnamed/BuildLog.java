package unnamed;

import com.flexera.ia.designer.windows.codesign.WindowsCodeSignUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class represents the build log for all generated installers.
 */

public class BuildLog implements Serializable
{
	/**
	 * Captured once at class load; the build log itself checks isLogEnabled() on each call
	 * instead.
	 */
	public static final boolean logEnabled = FlexeraLog.isEnabled();
	/** Non-zero when code signing failed. A warning is added to the build log
	 *  for it when the configuration ends.
	 */
	public static int codeSignErrorCode = 0;

	/**
	 * Not read or written anywhere in this class.
	 */
	private Vector pendingLines = null;

	/** The messages given to addMessage during this build. */
	private Vector messages = new Vector();

	///////////////////// Fields for the XML version of the log file ////////////////////////
	private XmlElement rootElement = null;				//////////
	private XmlElement instanceElement = null;			//////////
	private XmlElement configElement = null;			//////////
	private XmlElement scriptElement = null;			//////////
	private XmlElement installResourcesElement = null;	//////////
	private XmlElement otherErrorsElement = null;		//////////
	private XmlElement installersElement = null;		//////////
	private XmlElement platformsElement = null;			//////////
	private XmlElement buildListElement = null;        /////////
	private XmlElement extraElement = null;             /////////
	                                                    /////////
	public static boolean codeSignWarningPending = false;	//////////
	public static boolean macJreAuthWarningPending = false;	//////////
	private Properties platformLabels = null;			//////////

	/**
	 * Used only when splicing into an existing file, so the inserted text uses the platform's own
	 * line ending.
	 */
	private static String lineSeparator = System.getProperty("line.separator");	//////////

	////////////////////////// Fields for the ASCII version of the log file ////////////////////
	private Vector fatalErrors = null;				//////////
	private Vector fatalReasons = null;				//////////
	private Vector nonFatalErrors = null;			//////////
	private Vector nonFatalReasons = null;			//////////
	private Vector platformNames = null;			//////////
	private Vector platformStatuses = null;			//////////

	////////////////////////// Fields common to both versions of the log file //////////////////

	private String buildName = null;
	private String scriptStatus = null;
	private String scriptReason = null;

	private boolean appendMode = false;
	private boolean platformFailed = false;

	private Calendar buildStartTime = null;
	private Calendar buildEndTime = null;

	private boolean configActive = false;
	private Calendar configBeginTime = null;
	private Calendar configEndTime = null;

	private DateFormat timeFormat = null;

	private RandomAccessFile logFile = null;
	private Hashtable table = new Hashtable();

	private static BuildLog instance = null;
	private boolean buildSucceeded = true;

	/**
	 * Static and never cleared here, so writeLog passes in the lines from earlier writes too and
	 * logText is rebuilt from the whole list.
	 */
	private static Vector logLines     = new Vector();

	/** The textual form of the last XML log that was written. */
	private static String logText = null;

        /** Define a Printwriter to be used for all out & err messages. */
        private static PrintWriter logWriter = new PrintWriter(System.err);

        /** Keep track of whether we're writing the log to a file instead
         *  of the default (System.err).
         */
        private static boolean logWriterOpen = false;

        /**
         * Every print call adds its text here, in addition to sending it to logWriter.
         */
        private static Vector printedLines = new Vector();

        /**
         * Not used in this class.
         */
        private static Vector history = new Vector();


	/**
	 * Private constructor. getInstance() is the only way to create the log, and it keeps one
	 * active instance per build.
	 */
	private BuildLog() throws IOException
	{
		// SHORT date with MEDIUM time, used for every timestamp in both log forms.
		timeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		buildSucceeded = true;

		if (isLogEnabled())
		{
			logFile = new RandomAccessFile(getLogFile(), "rw");
			// A file shorter than 50 bytes is treated as new, so a fresh BuildLog root element is
			// built and later written as a whole document. A longer file already holds a closed
			// BuildLog element, so this build is spliced in before its closing tag instead.
			appendMode = logFile.length() < 50;

			if (!appendMode)
			{
				// Look backwards for the closing tag of the BuildLog element
				// and position the file just before it.
				char letter = ' ';

				// Scans backwards one byte at a time from the end of the file. prevLetter holds
				// the byte just after the current one, so the pair "<" then "/" marks the start of
				// a closing tag. The loop has no other exit, so the file must contain "</".
				for (int i = 1;; i++)
				{
					char prevLetter = letter;

					// With i = 1 this reads the last byte; each pass moves one byte earlier.
					logFile.seek(logFile.length() - i);
					letter = (char) logFile.read();

					if (letter == '<' && prevLetter == '/')
					{
						// Positions the file one byte before the "<". The next write lands there
						// and overwrites the old closing tag; writeLog appends a new "</BuildLog>"
						// after this build's element.
						logFile.seek(logFile.length() - i - 1);
						break;
					}
				}
			}
			else
			{
				// Create the root element, which
				// will be called BuildLog, and
				// will contain all of the other elements:
				rootElement = new XmlElement("BuildLog");
				// The "created" attribute is set only when a new file is started. An appended
				// build keeps the original file's attribute.
				rootElement.setAttribute("created", this.timeFormat.format(GregorianCalendar.getInstance().getTime()));
			}
		}
		else
		{
			// There will also be a version in text records
			this.fatalErrors = new Vector();
			this.fatalReasons = new Vector();
			this.nonFatalErrors = new Vector();
			this.nonFatalReasons = new Vector();
			this.platformNames = new Vector();
			this.platformStatuses = new Vector();

			///////////////////// End of Non-XML version stuff //////////////////////
		}
	}

	/**
	 * This method will retrieve the currently active build log,
	 * creating it if necessary.
	 *
	 * @return: The currently active instance of the build log object.
	 */
	public static BuildLog getInstance()
	{
		// Only the first call after a build ends (endBuild clears the instance) deletes the old
		// log file. Later calls reuse the open instance. So the append branch in the constructor
		// is reached only if the delete did not take effect.
		if (instance == null)
		{
			// Delete the previous log file:
			if (getLogFile().exists())
			{
				getLogFile().delete();
			}

			// If the file cannot be opened, the IOException is dropped and instance stays null.
			// Callers then get null, and the next call tries again.
			try
			{
				instance = new BuildLog();
			}
			catch (IOException ioe)
			{
			}
		}

		return instance;
	}

	/**
	 * This is the internal method used to retrieve the
	 * log file currently being used.
	 *
	 * @return: The log file.
	 */
	public static File getLogFile()
	{
		return new File(InstallerBuilder.getBuildDirectory(), "buildlog.xml");
	}

	/**
	 * This will check to see if the build log is enabled or not.
	 *
	 * @return: True if the log is enabled, false otherwise.
	 */
	public static boolean isLogEnabled()
	{
		// The File is built only to run InstallerBuilder.getBuildDirectory(); the result is discarded. The
		// answer comes from the designer preference alone.
		getLogFile();
		return DesignerPreferences.getBoolean(DesignerPreferences.XML_BUILD_LOG);
	}

	/**
	 * This method will enable a new build instance.
	 * @param bName: The name associated with the build.
	 * @param bPath: The file path associated with the build.
	 */
	public void startBuild(String bName, String bPath)
	{
		// The start time and name are recorded in both modes; the text summary in writeLog prints
		// buildName.
		this.buildStartTime = GregorianCalendar.getInstance();
		buildName = bName;
		if (isLogEnabled())
		{
			this.instanceElement = new XmlElement("BuildInstance");
			this.instanceElement.setAttribute("name", bName);
			this.instanceElement.setAttribute("path", bPath);
			this.instanceElement.addTextElement("BuildBegin", this.timeFormat.format(this.buildStartTime.getTime()));

			// In append mode this build becomes a child of the new BuildLog root. Otherwise the
			// instance element itself is what writeLog emits, because the enclosing BuildLog
			// element already exists in the file.
			if (appendMode)
			{
				this.rootElement.addElement(this.instanceElement);
			}
			else
			{
				this.rootElement = this.instanceElement;
			}

			//////////////////////// End of the XML only code //////////////////////
		}
		else
		{
			////////////////// Code to write a string build log //////////////////////
			printLine("\n\nGenerating build output for the build of \"" + bName + "\"");
			printLine("The project file being built is located at \"" + bPath + "\"");
		}
	}

	/**
	 * This method will add an entry to the build log indicating that
	 * a new configuration is being built.
	 * @param configName: The name of the configuration being built.
	 */
	public void startConfiguration(String configName)
	{
		this.configBeginTime = GregorianCalendar.getInstance();
		// configActive is kept but not read in this class.
		this.configActive = true;
		if (isLogEnabled())
		{
			this.configElement = new XmlElement("BuildConfiguration");
			this.configElement.setAttribute("Name", configName);
			this.configElement.addTextElement("BeginTime", this.timeFormat.format(this.configBeginTime.getTime()));
		}
		else
		{
			printLine("\n\nGenerating the Build for Configuration \"" + configName + "\"");
		}
	}

	/**
	 * This method will add an entry for the end time of the current
	 * configuration being built.
	 */
	public void endConfiguration()
	{
		// Must follow startConfiguration, because configElement is dereferenced without a null
		// check in XML mode.
		this.configEndTime = GregorianCalendar.getInstance();
		this.configActive = false;
		// Keep the configuration's fatal errors for the build's outcome, read after it ends
		// (before the empty sections below are made):
		Vector ended = getFatalErrors();
		if (ended != null) { this.fatalErrorsOfEndedConfigurations = ended; }
		if (isLogEnabled())
		{
			this.configElement.addTextElement("EndTime", this.timeFormat.format(this.configEndTime.getTime()));

			// Each section is created empty if nothing was logged to it, so every
			// BuildConfiguration always has Script, InstallResources and OtherErrors children, in
			// that order.
			if (this.scriptElement == null)
			{
				scriptElement = new XmlElement ("Script");
			}
			this.configElement.addElement(this.scriptElement);

			if (this.installResourcesElement == null)
			{
				this.installResourcesElement = new XmlElement("InstallResources");
			}
			this.configElement.addElement(this.installResourcesElement);

			if (this.otherErrorsElement == null)
			{
				this.otherErrorsElement = new XmlElement("OtherErrors");
			}
			this.configElement.addElement(this.otherErrorsElement);

			// See if an error condition prevented code signing.
			if (	BuildLog.codeSignWarningPending &&
					ZGUtil.WIN32 &&
					BuildLog.codeSignErrorCode != 0)
			{
				// Report the code signing failure as a warning.
				if (BuildLog.codeSignErrorCode == 814)
				{
					this.configElement.addTextElement("Warning",
						IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignWarningElementFailure") +
							": " +
							IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(813)));
					this.configElement.addTextElement("Warning",
						IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignWarningElementFailure") +
							": " +
								IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(BuildLog.codeSignErrorCode)));
					BuildLog.codeSignWarningPending = false;
				}
				else
				{
                    // When a sign choice is set, the hex code from WindowsCodeSignUtil is added to
                    // the message.
                    if (!WindowsCodeSignUtil.getSignChoice())
					{
					this.configElement.addTextElement("Warning",
						IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignWarningElementFailure") +
							": " +
								IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(BuildLog.codeSignErrorCode)));
					}
                    else
                    {
                        this.configElement.addTextElement("Warning",
                                IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignWarningElementFailure") +
                                ": " +
                                IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(BuildLog.codeSignErrorCode)) +", "+"Error Code : "+WindowsCodeSignUtil.getHexcode());
                    }
					// The pending flag is cleared, but codeSignErrorCode is not. It stays set
					// until some other code resets it.
					BuildLog.codeSignWarningPending = false;
				}
			}

			// This flag is static and cleared after one use, so the warning appears once, under
			// the next configuration to end.
			if (BuildLog.macJreAuthWarningPending)
			{
				this.configElement.addTextElement("Warning", IAResourceBundle.getValue("Designer.Build.MacJREAuthentication"));
				BuildLog.macJreAuthWarningPending = false;
			}

			// A new Installers element is created for every configuration. Its status is derived
			// from the platform entries gathered since the last configuration ended.
			this.installersElement = new XmlElement("Installers");
			this.configElement.addElement(this.installersElement);


			// No platform results means no installer was built, so both elements are marked
			// FAILURE.
			if (this.platformsElement == null)
			{
				this.platformsElement = new XmlElement("Platforms");

				// Since just creating the platforms element
				// indicates that everything failed, we'll
				// go ahead and set the status accordingly:
				this.platformsElement.setAttribute("status", "FAILURE");
				this.installersElement.setAttribute("status", "FAILURE");
			}
			else
			{
				// Only check for platform failures if
				// some platform status entries were recorded:
				if (this.platformFailed && XmlElementSearch.findElementWithAttribute(this.platformsElement, "status", "FAILURE") != null)
				{
					this.installersElement.setAttribute("status", "FAILURE");
				}
				else
				{
					this.installersElement.setAttribute("status", "SUCCESS");
				}
			}
			this.installersElement.addElement(this.platformsElement);

			if (this.buildListElement == null)
			{
				this.buildListElement = new XmlElement("BuildList");
			}
			this.configElement.addElement(this.buildListElement);

			// The configuration is attached to the instance element only after all its children
			// are added. instanceElement must come from startBuild.
			this.instanceElement.addElement(this.configElement);
		}

		// Clear the member fields between each run:
		this.platformFailed = false;
		this.scriptElement = null;
		this.installResourcesElement = null;
		this.otherErrorsElement = null;
		this.installersElement = null;
		this.platformsElement = null;
	}

	/**
	 * This method will add an entry to the build log to indicate
	 * when the build operation ended.
	 */
	public void endBuild()
	{
		this.buildEndTime = GregorianCalendar.getInstance();
		if (isLogEnabled())
		{
			// instanceElement must come from startBuild; it is used without a null check.
			this.instanceElement.addTextElement("BuildEnd", this.timeFormat.format(this.buildEndTime.getTime()));

		}
		else
		{
			// In text mode, rootElement is forced to null. writeLog then ignores the element and
			// prints the text summary instead.
			this.rootElement = null;
		}

		try
		{
			writeLog(this.rootElement);
		}
		catch (XmlIOException zgioe)
		{
			FlexeraLog.error("Error writing log file: " + zgioe.getMessage());
		}

		// Dropping the singleton makes the next getInstance() delete the log file and start fresh.
		this.instance = null;
	}

	/**
	 * This method will write the data for the build log
	 * using the information gathered up to this point.
	 *
	 * @param rootElement: The root element of the log to be written.
	 */
	public void writeLog(XmlElement rootElement)
	{
		if (isLogEnabled())
		{
			// Fills the shared static logLines, then joins it with the platform line separator
			// into logText.
			XmlElementWriter.writeLines(rootElement, logLines);

			StringBuffer buffer = new StringBuffer();
			String NL = System.getProperty("line.separator");

			for (int i = 0; i<logLines.size(); i++)
			{
				buffer.append((logLines.elementAt(i)).toString()).append(NL);
			}
			logText =  buffer.toString();

			// A new file gets the full document. An existing file gets only this build's element,
			// written at the position chosen by the constructor.
			try
			{
			if (appendMode)
			{
				XmlElementWriter.writeDocument(rootElement, this.logFile);
			}
			else
			{
				try
				{
					this.logFile.writeBytes(this.lineSeparator);
				}
				catch (IOException ioe1)
				{
					ioe1.printStackTrace();
				}
				// The element is written followed by a new closing root tag, which replaces the
				// one overwritten at that position.
				XmlElementWriter.writeElement(rootElement, this.logFile, 0x01);
				try
				{
					this.logFile.writeBytes("</BuildLog>" + this.lineSeparator);
				}
				catch (IOException ioe2)
				{
					ioe2.printStackTrace();
				}
				finally
				{
					// The file is closed here and the field is nulled, so the close below does
					// nothing on this path.
					try
					{
						this.logFile.close();
						this.logFile = null;
					}
					catch (IOException ioe4)
					{
					}
				}
			}
			}
			finally
			{
			// Closes the file after a whole-document write. IOExceptions from close are ignored.
			try
			{
				if (this.logFile != null)
				{
					this.logFile.close();
				}
			}
			catch (IOException ioe3)
			{
			}
			}

			///////////////////// End of the XML neutral version of the log /////////////////////////////
		}
		else
		{
			// Needs buildEndTime, so in text mode this runs only after endBuild has set it.
			printLine("BUILD ENDING @ " + this.timeFormat.format(this.buildEndTime.getTime()));

			printNewLine();
			printLine("================================================================================");
			printNewLine();
			printLine("\nStatus for the build of \"" + this.buildName + "\"");

			print("\nThe installer script was ");
			// Any script status other than success marks the whole build as failed. This includes
			// a status that was never set.
			if (!"SUCCESS".equals(this.scriptStatus))
			{
				this.buildSucceeded = false;
				print("un");
			}
			printLine("successfully written to disk.");
			if (!"SUCCESS".equals(this.scriptStatus))
			{
				printLine("\tReason: " + this.scriptReason);
			}


			// Display the number of errors that were in the log file
			if (this.fatalErrors.size() <= 0 && this.nonFatalErrors.size() <= 0)
			{
				printLine("\nNo errors were reported to the build log");
			}
			else
			{
				printLine("\nA total of " + (this.fatalErrors.size() + this.nonFatalErrors.size()) + " errors were reported.");
				if (this.fatalErrors.size() > 0)
				{
					printLine("\nThere were " + this.fatalErrors.size() + " fatal errors: ");
					for (int i = 0; i<this.fatalErrors.size(); i++)
					{
						if (((String) this.fatalErrors.elementAt(i)) != null)
						{
							print("   " + ((String) this.fatalErrors.elementAt(i)));
						}

						// fatalErrors and fatalReasons are parallel lists, and each add puts one
						// entry in both. The reason at index i belongs to the error at index i, so
						// the two must be kept the same length.
						String currentReason = ((String) this.fatalReasons.elementAt(i));

						if (((String) this.fatalErrors.elementAt(i)) != null && currentReason.length() > 0)
						{
							printLine(". Reason: " + ((String) this.fatalReasons.elementAt(i)));
						}
						else
						{
							printNewLine();
						}
					}
				}
				if (this.nonFatalErrors.size() > 0)
				{
					printLine("\nThere were " + this.nonFatalErrors.size() + " non-fatal errors: ");
					for (int i = 0; i<this.nonFatalErrors.size(); i++)
					{
						// nonFatalErrors and nonFatalReasons are parallel lists, kept the same
						// length in the same way.
						if (((String) this.nonFatalReasons.elementAt(i)) != null)
						{
							print("   " + ((String) this.nonFatalErrors.elementAt(i)));
						}

						if (((String) this.nonFatalReasons.elementAt(i)) != null && ((String) this.nonFatalReasons.elementAt(i)).length() > 0)
						{
							printLine(". Reason: " + ((String) this.nonFatalReasons.elementAt(i)));
						}
						else
						{
							printNewLine();
						}
					}
				}
			}

			printLine("\nPlatform status:\n");
			// platformNames and platformStatuses are parallel lists filled together. A platform
			// name with no label is stored as null and prints as "null".
			for (int i = 0; i<this.platformStatuses.size(); i++)
			{
				String status = (String) this.platformStatuses.elementAt(i);
				printLine("   " + ((String) this.platformNames.elementAt(i)) + " Status: " + status);
			}

			printNewLine();

			// buildSucceeded is a single flag. Once any fatal error or failure clears it, it is
			// never set back to true.
			print("THE BUILD WAS ");
			if (this.buildSucceeded)
			{
				print("A");
			}
			else
			{
				print("NOT A");
			}
			printLine(" SUCCESS");

			printNewLine();
			printLine("================================================================================");
			printNewLine();
		}

	}

	/**
	 * This method will be used to find out if the build associated with this
	 * log file was a success or not.
	 * @return: True if the build succeeded, false otherwise.
	 */
	public boolean isBuildSuccessful()
	{
		return this.buildSucceeded;
	}

	/**
	 * This method will add a build error to a specific element in the log.
	 * @param parentElement: The element to add the error to.
	 * @param errorDesc: The description to be used for this error.
	 * @param isFatal: Is this error fatal or not?
	 * @return: A reference to the build error that was added.
	 */
	public XmlElement addBuildError(XmlElement parentElement, String errorDesc, boolean isFatal)
	{
		// Used for both XML "other" errors and errors under any parent. getFatalErrors finds fatal
		// ones by the "type" attribute value "Fatal Error".
		XmlElement errorElement = new XmlElement("Build Error");
		errorElement.setAttribute("type", isFatal ? "Fatal Error" : "Non-Fatal Error");
		errorElement.setAttribute("description", errorDesc);

		parentElement.addElement(errorElement);
		return errorElement;
	}

	/**
	 * This method will be used to retrieve a list of the fatal errors
	 * associated with this build for the purposes of adding fatal errors
	 * to the status dialog.
	 * @return: A list of the fatal error messages.
	 */
	public Vector getFatalErrors()
	{
		Vector errorMessages = new Vector();

		// In XML mode the errors of the configurations already ended (endConfiguration clears
		// both sections) come first, then those of the configuration in progress.
		if (isLogEnabled())
		{
			errorMessages.addAll(this.fatalErrorsOfEndedConfigurations);
			// Grab a list of all of the fatal errors in the
			// other errors section, and add them to the vector:
			if (this.otherErrorsElement != null)
			{
				Vector otherErrors = XmlElementSearch.findElementsWithAttribute(this.otherErrorsElement, "type", "Fatal Error");

				for (Enumeration e = otherErrors.elements(); e.hasMoreElements();)
				{
					XmlElement currentElement = (XmlElement) e.nextElement();
					errorMessages.addElement(currentElement.getAttribute("description"));
				}
			}

			// If there is an install resources element present, and the build
			// status is set to failure, then get the list of failed actions
			// and add them as fatal errors
			if (this.installResourcesElement != null && this.installResourcesElement.getAttribute("status").equals("FAILURE"))
			{
				Vector actionList = this.installResourcesElement.getElements();

				for (Enumeration e = actionList.elements(); e.hasMoreElements();)
				{
					XmlElement actionElement = (XmlElement) e.nextElement();
					StringBuffer processingMessage = new StringBuffer();
					// Each failed action is reported by its resource type alone.
					processingMessage.append(actionElement.getAttribute("type"));
					errorMessages.addElement(processingMessage.toString());
				}
			}
		}
		else
		{
			// In text mode the live fatalErrors list is returned, not a copy.
			errorMessages = fatalErrors;
		}

		// An empty result is returned as null, so callers must check for null rather than for an
		// empty list.
		return errorMessages.isEmpty() ? null : errorMessages;
	}

	/**
	 *  This method will attempt to add an "other" error to the build log.  Other
	 *  errors are treated slightly differently from the errors and warnings that
	 *  are added for all of the standard processing.
	 * @param message: The message to include with this error.
	 * @param isFatal: True if the error is fatal, false if it's non-fatal.
	 * @return: The "Build Error" element that was created for the error.
	 */
	public XmlElement addOtherError(String message, boolean isFatal)
	{
		// Always echoed to System.err, whatever the log mode.
		System.err.println("Adding other errors: " + message);

		if (isFatal)
		{
			this.buildSucceeded = false;
		}
		// A null message is stored as "". In text mode a blank reason is also added, so the error
		// and reason lists stay the same length.
		if (message == null) { message = ""; }

		if (isLogEnabled())
		{
			// If the other errors element hasn't been created yet, then
			// do so now:
			if (this.otherErrorsElement == null)
			{
				this.otherErrorsElement = new XmlElement("OtherErrors");
			}

			return addBuildError(this.otherErrorsElement, message, isFatal);
		}
		else
		{
			if (isFatal)
			{
				this.fatalErrors.addElement(message);
				this.fatalReasons.addElement("");
			}
			else
			{
				this.nonFatalErrors.addElement(message);
				this.nonFatalReasons.addElement("");
			}

			return null;
		}
	}

	/**
	 * This method will add an entry into an element, where the entry has a well
	 * defined name & status, and an optional description.
	 * @param parentElement: The element to add the status entry to.
	 * @param elementName: The name of the status entry.
	 * @param statusMsg: The status message for the entry.
	 * @param description: A description to go along with the status.
	 * @return: The new status element that was created.
	 */
	public XmlElement addStatusEntry(XmlElement parentElement, String elementName, String statusMsg, String description)
	{
		return addStatusElement(parentElement, elementName, statusMsg, null, description);
	}

	/**
	 * This method will add an entry into an element, where the entry has a well
	 * defined name & status, and an optional description.
	 * @param parentElement: The element to add the status entry to.
	 * @param elementName: The name of the status entry.
	 * @param statusMsg: The status message for the entry.
	 * @param outputFile: The name of the output file if any for this status entry.
	 * @param description: A description to go along with the status.
	 * @return: The new status element that was created.
	 */
	public XmlElement addStatusElement(XmlElement parentElement, String elementName, String statusMsg, String outputFile, String description)
	{
		XmlElement statusElement = parentElement.addTextElement(elementName, description);

		if (outputFile != null)
		{
			statusElement.setAttribute("output", outputFile);
		}
		statusElement.setAttribute("status", statusMsg);

		// Remember that a status entry was added, so that the
		// platform statuses get checked for failures:
		this.platformFailed = true;

		return statusElement;
	}

	/**
	 * This method will create the Properties object to be used for converting
	 * custom data element names to the format used in the ASCII build log.
	 */
	public void initPlatformLabels()
	{
		// Maps platform keys to fixed-width labels for the text summary. Keys not listed here look
		// up to null.
		this.platformLabels = new Properties();

		this.platformLabels.put("Win32VM",   		"Win32             (VM)    Web - ");
		this.platformLabels.put("Win64VM",   		"Win64             (VM)    Web - ");
		this.platformLabels.put("Win32NoVM", 		"Win32          (No VM)    Web - ");
		this.platformLabels.put("Win64NoVM", 		"Win64          (No VM)    Web - ");
		this.platformLabels.put("MacOSVM",   		"Mac OS            (VM)    Web - ");
		this.platformLabels.put("MacOSNoVM", 		"Mac OS         (No VM)    Web - ");
		this.platformLabels.put("MacOSX",    		"Mac OS X       (No VM)    Web - ");
		this.platformLabels.put("HP-UXNoVM",		"HP-UX          (No VM)    Web - ");
		this.platformLabels.put("HP-UXVM",   		"HP-UX             (VM)    Web - ");
		this.platformLabels.put("Unix",      		"Generic Unix   (No VM)    Web - ");
		this.platformLabels.put("LinuxNoVM", 		"Linux          (No VM)    Web - ");
		this.platformLabels.put("LinuxVM",   		"Linux             (VM)    Web - ");
		this.platformLabels.put("SolarisNoVM",		"Solaris        (No VM)    Web - ");
		this.platformLabels.put("SolarisVM", 		"Solaris           (VM)    Web - ");
		this.platformLabels.put("PureJava",  		"Pure Java                 Web - ");
		this.platformLabels.put("OtherNoVM", 		"Other          (No VM)    Web - ");
		this.platformLabels.put("OtherVM",   		"Other             (VM)    Web - ");
		this.platformLabels.put("AIXNoVM",   		"AIX            (No VM)    Web - ");
		this.platformLabels.put("AIXVM",     		"AIX               (VM)    Web - ");
		this.platformLabels.put("Win32VMCD", 		"Win32             (VM) CD-ROM - ");
		this.platformLabels.put("Win64VMCD", 		"Win64             (VM) CD-ROM - ");
		this.platformLabels.put("Win32NoVMCD",		"Win32          (No VM) CD-ROM - ");
		this.platformLabels.put("Win64NoVMCD",		"Win64          (No VM) CD-ROM - ");
		this.platformLabels.put("MacOSVMCD", 		"Mac OS            (VM) CD-ROM - ");
		this.platformLabels.put("MacOSNoVMcD",		"Mac OS         (No VM) CD-ROM - ");
		this.platformLabels.put("MacOSXCD",  		"Mac OS X       (No VM) CD-ROM - ");
		this.platformLabels.put("HPUXCDNoVM",		"HP-UX          (No VM) CD-ROM - ");
		this.platformLabels.put("HPUXCDVM",  		"HP-UX             (VM) CD-ROM - ");
		this.platformLabels.put("UnixCD",    		"Generic Unix   (No VM) CD-ROM - ");
		this.platformLabels.put("LinuxCDNoVM",		"Linux          (No VM) CD-ROM - ");
		this.platformLabels.put("LinuxCDVM", 		"Linux             (VM) CD-ROM - ");
		this.platformLabels.put("SolarisCDNoVM",	"Solaris        (No VM) CD-ROM - ");
		this.platformLabels.put("SolarisCDVM",		"Solaris           (VM) CD-ROM - ");
		this.platformLabels.put("PureJavaCD",		"Pure Java              CD-ROM - ");
		this.platformLabels.put("OtherCDNoVM",		"Named Unix     (No VM) CD-ROM - ");
		this.platformLabels.put("OtherCDVM", 		"Named Unix        (VM) CD-ROM - ");
		this.platformLabels.put("AIXCDNoVM", 		"AIX            (No VM) CD-ROM - ");
		this.platformLabels.put("AIXCDVM",   		"AIX               (VM) CD-ROM - ");
		this.platformLabels.put("AllPlatformsMerge","All Platforms           Merge - ");
	}

	/**
	 * This nethod will store the result of an attempt to build a given platform.
	 * @param platformName: The name to use for the platform.
	 * @param status: The status to be recorded for the platform.
	 * @param description: The description of the status.
	 * @return: The Status element that was added to the log, or null if the log
	 * 			is being written as an ASCII document.
	 */
	public XmlElement addPlatformResult(String platformName,
										String status,
										String description)
	{
		// Nulls become "", so the lists and XML attributes never hold null here.
		if (status == null) { status = ""; }
		if (platformName == null) { platformName = ""; }
		if (description == null) { description = ""; }

		// If anything has failed for any platform, then
		// there's really no point in trying to set
		// it back to success.
		if (this.buildSucceeded && "FAILURE".equals(status))
		{
			this.buildSucceeded = false;
		}

		if (isLogEnabled())
		{
			if (this.platformsElement == null)
			{
				this.platformsElement = new XmlElement("Platforms");
			}

			return addStatusEntry(this.platformsElement, platformName, status, description);
		}
		else
		{
			// Create the mapping to the pretty names
			// of the platforms if it doesn't exist yet.
			if (this.platformLabels == null)
			{
				initPlatformLabels();
			}

			// The label lookup can return null, and that null is added to keep the parallel lists
			// in step.
			this.platformNames.addElement(this.platformLabels.getProperty(platformName));
			this.platformStatuses.addElement(status);

			return null;
		}
	}

	/**
	 * This method will store the result of an attempt to build a given platform,
	 * and log the output file that is produced.
	 * @param platformName: The name to use for the platform.
	 * @param outputFile:	The file produced by making the platform, potentially null.
	 * @param status: The status to be recorded for the platform.
	 * @param description: The description of the status.
	 * @return: The platform element added to the log, or null if an ASCII version of the
	 *          log is being created.
	 */
	public XmlElement addPlatformResultWithOutput(String platformName,
										String outputFile,
										String status,
										String description)
	{
		// Same null handling and success rule as addPlatformResult; the only difference is the
		// optional output attribute.
		if (status == null) { status = ""; }
		if (platformName == null) { platformName = ""; }
		if (description == null) { description = ""; }

		// If anything has failed for any platform, then
		// there's really no point in trying to set
		// it back to success.
		if (this.buildSucceeded && "FAILURE".equals(status))
		{
			this.buildSucceeded = false;
		}

		if (isLogEnabled())
		{
			if (this.platformsElement == null)
			{
				this.platformsElement = new XmlElement("Platforms");
			}

			return addStatusElement(this.platformsElement, platformName, status,
									outputFile, description);
		}
		else
		{
			// Create the mapping to the pretty names
			// of the platforms if it doesn't exist yet.
			if (this.platformLabels == null)
			{
				initPlatformLabels();
			}

			this.platformNames.addElement(this.platformLabels.getProperty(platformName));
			this.platformStatuses.addElement(status);

			return null;
		}
	}

	/**
	 * This method will set the status to be associated with a given
	 * element in the build log.
	 * @param element: The element to set the status for.
	 * @param statusMsg: The status to use.
	 * @param reason: The reason/description associated with the status.
	 */
	public XmlElement setStatus(XmlElement element, String statusMsg, String reason)
	{
		element.setAttribute("status", statusMsg);

		// An empty reason adds no description child; only the status attribute is set.
		if (reason != null && reason.length() > 0)
		{
			element.addTextElement("description", reason);
		}

		return element;
	}

	/**
	 * This method will set the status associated with the
	 * creation of the installer script.
	 * @param statusMsg: The status message to be set.
	 * @param reason: The reason for the status if any.
	 */
	public XmlElement setScriptStatus(String statusMsg, String reason)
	{
		if (statusMsg == null) { statusMsg = ""; }
		if (reason == null) { reason = ""; }

		// A failed script means a failed build.
		if (this.buildSucceeded && "FAILURE".equals(statusMsg))
		{
			this.buildSucceeded = false;
		}

		if (isLogEnabled())
		{
			if (this.scriptElement == null)
			{
				this.scriptElement = new XmlElement("Script");
			}

			return setStatus(this.scriptElement, statusMsg, reason);
		}
		else
		{
			// In text mode only the latest script status and reason are kept; each call overwrites
			// the last.
			this.scriptStatus = statusMsg;
			this.scriptReason = reason;
			return null;
		}
	}

	/**
	 * This method will see if a given element name has already
	 * been added to the list of script items.
	 *
	 * @param elementName: The name of the element to be checked.
	 * @param exactMatch: If true, the entries must match completely,
	 * 					  otherwise the name can match as a substring
	 * 			 		  of the name of an existing element.
	 *
	 * @return: True if the specified element has already been added
	 * 			to the list, false otherwise.
	 */
	public boolean hasScriptEntry(String elementName, boolean exactMatch)
	{
		if (isLogEnabled())
		{
			Vector scriptEntries;

			// Check for duplicates in the XML stream:
			if (this.scriptElement != null)
			{
				scriptEntries = this.scriptElement.getElements();

				if (scriptEntries != null)
				{
					for (int i = 0; i<scriptEntries.size(); i++)
					{
						XmlElement currentEntry = (XmlElement) scriptEntries.get(i);
						// When exactMatch is false, elementName may appear anywhere in an entry
						// name. An empty elementName therefore matches any entry.
						if ((exactMatch && currentEntry.getName().equals(elementName)) ||
                                                    (!exactMatch && currentEntry.getName().indexOf(elementName) >= 0))
						{
							return true;
						}
					}
				}
			}
		}
		else
		{
                    // In text mode there are no script entries, so the check is made against the
                    // stored script reason.
                    if (this.scriptReason != null &&
                        ((exactMatch && this.scriptReason.equals(elementName)) ||
                        (!exactMatch && this.scriptReason.indexOf(elementName) >= 0)))
                    {
                        return true;
                    }

		}

		return false;
	}

	/**
	 * This method will add an element representing an action performed
	 * for an install resource to the log file.
	 * @param parentElement: The parent element for the install resource action.
	 * @param resourceType: The type of the install resource.
	 * @param resourceName: The name to use for the install resource.
	 * @param resourcePath: The path to the install resource.
	 * @param actionMessage: The message to be displayed for the action item.
	 */
	public XmlElement addActionElement(XmlElement parentElement, String resourceType, String resourceName, String resourcePath, String actionMessage)
	{
		XmlElement actionElement = new XmlElement("action");

		actionElement.setAttribute("type", resourceType);
		actionElement.setAttribute("name", resourceName);
		actionElement.addTextElement("source", resourcePath);
		actionElement.addTextElement("description", actionMessage);

		return parentElement.addElement(actionElement);
	}

	/**
	 * This method will add an entry to the build log when an install resource
	 * fails to be added into the build.
	 *
	 * @param resourceType: The type of the install resource.
	 * @param resourceName: The name to be used for the install resource.
	 * @param resourcePath: Where did the failure occur?
	 * @param actionMessage: What caused the failure.
	 */
	/** A resource of a piece (named by its visual name) could not be added to the installer. */
	public XmlElement reportResourceError(String pieceName, String resourceName, String resourcePath, String message)
	{
		return addInstallResourceError(pieceName, resourceName, resourcePath, message);
	}

	public XmlElement reportMessage(String message, boolean isFatal)
	{
		return addOtherError(message, isFatal);
	}

	/** A problem of the build, fatal or not (a warning). */
	public XmlElement reportWarning(String message, boolean isFatal)
	{
		return addOtherError(message, isFatal);
	}

	/** reportResourceError as the merge module action reports it. */
	public XmlElement reportError(String pieceName, String resourceName, String resourcePath, String message)
	{
		return reportResourceError(pieceName, resourceName, resourcePath, message);
	}

	/** A label of the build time breakdown, padded so that the times line up. */
	public static String format(String label)
	{
		return String.format("%-40s", label == null ? "" : label);
	}

	public XmlElement addInstallResourceError(String resourceType, String resourceName, String resourcePath, String actionMessage)
	{
		// Since this kind of failure will be fatal, we need to
		// indicate that the build failed:
		this.buildSucceeded = false;

		if (resourceType == null) { resourceType = ""; }
		if (resourceName == null) { resourceName = ""; }
		if (resourcePath == null) { resourcePath = ""; }
		if (actionMessage == null) { actionMessage = ""; }

		if (isLogEnabled())
		{
			// If the install resources element hasn't been created, then create it now:
			if (this.installResourcesElement == null)
			{
				this.installResourcesElement = new XmlElement("InstallResources");
				// The section is marked FAILURE when it is first created. getFatalErrors uses that
				// status to report its actions.
				this.installResourcesElement.setAttribute("status", "FAILURE");
			}

			return addActionElement(this.installResourcesElement,
									resourceType,
									resourceName,
									resourcePath,
									actionMessage);
		}
		else
		{
			// In text mode the resource path is stored as the error and the action message as its
			// reason.
			this.fatalErrors.addElement(resourcePath);
			this.fatalReasons.addElement(actionMessage);

			return null;
		}
	}

    /**
	 * Closes the current log writer if it was opened on a file, and
	 * writes log messages to <code>System.err</code> again.
	 * @throws java.io.IOException If the log output cannot be reset.
	 */
	public static synchronized void resetOutput() throws IOException
	{
                // End the current text writer (possibly to File or System.err).
                if (logWriterOpen)
                {
                    // The writer is closed only if it was opened on a file, so System.err is never
                    // closed here.
                    logWriter.flush();
                    logWriter.close();
                }
                logWriter = new PrintWriter(System.err);
                logWriterOpen = false;
	}

	/** Prints a build message as a line of the log output. */
	public static void log(String message)
	{
		printLine(message);
	}

	/** Prints an informational build message. */
	public static void infoOut(String message)
	{
		printLine(message);
	}

	/** A build detail for the debug log only (shown when debug output is on). */
	public static void logDebug(String message)
	{
		FlexeraLog.logDebug(message);
	}

	/** Prints a build problem and records it as an other error; a fatal one fails the build. */
	public void log(String message, boolean isFatal)
	{
		printLine(message);
		addOtherError(message, isFatal);
	}

	/** Records that a file of an install resource could not be added to the build. */
	public void logFileError(String resourceType, String resourceName, String resourcePath, String message)
	{
		printLine(resourceType + ": " + resourcePath + ": " + message);
		addInstallResourceError(resourceType, resourceName, resourcePath, message);
	}

	/** Records a message of the given type (e.g. WARNING) under the current configuration. */
	public void addMessage(String type, String message)
	{
		printLine(type + ": " + message);
		this.messages.addElement(message);
		if (isLogEnabled() && this.configElement != null)
		{
			this.configElement.addTextElement(type, message);
		}
	}

	/** Whether a message was recorded: equal to the given text, or containing it when exactMatch is false. */
	public boolean hasMessage(String message, boolean exactMatch)
	{
		for (int i = 0; i < this.messages.size(); i++)
		{
			String recorded = (String) this.messages.elementAt(i);
			if (exactMatch ? recorded.equals(message) : recorded.indexOf(message) >= 0)
			{
				return true;
			}
		}
		return false;
	}

	/** This method is used to make sure that all logging is consistently
	 *  added to the the vector that is used to store the log data.
	 * @param s The string to print to the file
	 */
	public static void printLine(String s)
	{
            printedLines.addElement(s);//add s to Vector
            // Lines always end in CRLF, whatever the platform's line separator.
            logWriter.print(s+"\r\n");
            logWriter.flush();
	}

	/** This method is used to make sure that all logging is consistently
	 *  added to the the vector that is used to store the log data.
	 * @param s The string to print to the file.
	 */
	public static void print(String s)
	{
           printedLines.addElement(s);//add s to Vector
           logWriter.print(s);
           logWriter.flush();
	}

	/** This method is used to make sure that all logging is consistently
	 *  added to the the vector that is used to store the log data.
	 */
	public static void printNewLine()
	{
                printedLines.addElement("\r\n");//add nl to Vector
                logWriter.print("\r\n");
                logWriter.flush();
	}

	/** The fatal errors of the configurations this build has ended (XML log). */
	private Vector fatalErrorsOfEndedConfigurations = new Vector();
}
/* Class BuildLog */
