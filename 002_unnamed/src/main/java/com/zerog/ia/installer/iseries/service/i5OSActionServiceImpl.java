/*
 * Restores an archived i5/OS resource onto the host during install and removes i5/OS objects again
 * during uninstall. install calls performRestore, which streams the archive from
 * getResourceInputStream into an IFS temporary file and then runs a CL sequence: CPYFRMSTMF into
 * QTEMP/QIATEMP, the subclass's restore commands, then DLTF. The i5OSService, created lazily from
 * i5OSServiceFactory, supplies the host connection and runs the CL commands; setifsTempFile must
 * be called before performRestore, which reads that file's path. uninstall reads each recorded
 * argument string as an IFS file, an IFS directory (retried through a static backlog while not
 * empty) or a "|"-separated list of CL delete commands. Directories created by mkdirs are recorded
 * and later registered as uninstall resources, deepest paths first.
 */
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.MessageQueue;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.resources.ResourceAction;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ActionDependencyHelper;
import unnamed.InstallResource;
import unnamed.ResourceComponent;
import unnamed.FlexeraLog;
import unnamed.FlexeraSortComparison;
import unnamed.TextHelper;

public class i5OSActionServiceImpl extends ResourceAction implements UninstallService, i5OSActionService, OSHostable
{

	public static final String OS400_INSTALL_DIR_VARIABLE = "$OS400_INSTALL_DIR$";

	public UninstallService uninstallService;
	/**
	 * Being transient, the service is not serialized with the action; getI5Service recreates it
	 * from the factory whenever it is null.
	 */
	transient public i5OSService i5;

	/**
	 * uninstall recognises a file entry by finding this literal anywhere in the argument string,
	 * then takes the text after the first "|" as the IFS path.
	 */
	public static final String OS400_UNINSTALL_FILE = "i5OSFile";

	/**
	 * Tag for directory entries; addDirectoryToResource writes it as the first argument, followed
	 * by the directory path.
	 */
	public static final String OS400_UNINSTALL_DIRECTORY = "i5OSDirectory";

	public static String FILE_SIZE_FIELD = "fileSize";

	private static final int lineSize = 134;
	private String objectList[];

	/**
	 * findFiles recurses into subdirectories only when its scope is "*ALL"; any other value lists
	 * just the top directory.
	 */
	private String subtree = "*ALL";

	private static final String IAIFS = "/IAIFSList";

    public static VariableFacade variables = VariableFacade.getInstance();

	private static final String copyright = "(C) Copyright Example Vendor 2007.";

	private int ccsid;
	private int estimatedTimeToInstall;

	public static final String IA_OVERRIDE_PANEL = "IA_OS400_OVERRIDE_LIBS";
	public static final String IA_DEFAULT_PANEL = "IA_OS400_DEFAULT_LIBS";

	/**
	 * Static, so every instance in the JVM shares one random middle part until generateName is
	 * called with 999.
	 */
	private static String middleName = null; // Initialized the first time generateName is called...

	private String productName = null;

	private static String productURL = "/product.xml";

	private static final int NOT_ATTEMPTED = 0;
	public static final int RAIR_ADD = 1;
	public static final int RAIR_REMOVE = 2;

	private static transient boolean RAIRAvailable = false;
	public int requiredBytes;

	public Vector appsToList = new Vector();
	public Vector appsToRegister = new Vector();
	public Vector appsToUnregister = new Vector();

	private String ccsid_ = "37";

	public String CCSID_ATTR = "CCSID=";
	public String COMP_ATTR = "ComponentName=";
	public String FEATURE_ATTR = "FeatureName=";
	public String INST_ATTR = "Instance=";

	public String INSTALLER_ATTR = "InstallerType=";
	private String installerType_ = "InstallAnywhere (9.0)";

	public String PACKAGED_ATTR = "PackagedProduct=";
	public String PRODUCT_ATTR = "ProductName=";
	public String RELEASE_ATTR = "ComponentVersion=";
	public String VENDOR_ATTR = "ComponentVendor=";

	private int flushFactor, copyFactor, restoreFactor;

	/**
	 * The same temporary physical file in two notations: library/file form for DLTF, and IFS path
	 * form for the TOMBR parameter of CPYFRMSTMF.
	 */
	public static String TEMPFILENAMEQSYSFORMAT = "QTEMP/QIATEMP";
	public static String TEMPFILENAMEIFSFORMAT = "/QSYS.LIB/QTEMP.LIB/QIATEMP.FILE";

	private static final String ARCHIVE_VAR_NAME = "$ArchiveName$";

	public static String IA_SIGN_ON = variables.substitute("$ia_signon_i5OS$");

	public String moreSaveParms[];
	public String moreRestoreParms[];

	public boolean useTempFile;

	private int resourceIndex;

	private static final boolean DEBUG_REG = System.getProperty("debug.i5OSRAIR_REG") != null;

	static String IATempPath = "/tmp/InstallAnywhere";
	
	private boolean pathChecked = false;

	private String presetUninstallerInstallLocation;
	private String tempUninstallerFolder;	

 	private static final Vector requiredDependencies = new Vector();
 	private static final String HSQL_LIB = "hsqldb.jar";
 	private static final String CLOUDSCAPE_LIB = "derby.jar";

	/**
	 * Static, so paths from every findFiles call on any instance accumulate in this one vector.
	 */
	private static transient Vector foundPaths = new Vector();
	private IFSFile ifsTempFile = null;

	/**
	 * Used as a default value variable so that we know whether this variable has been set yet.
	 */
	public final String NOTSET = "$$unspecified$$";

	/**
	 * Set to true in order to print Noisy messages that may otherwise clutter up an installation.
	 */
	private static final boolean NOISY = System.getProperty("debug.i5ActionAbstract") != null;

	private Vector deployedDirsVect = new Vector();
	private long fileSize;

	/**
	 * Orders strings descending, so a path comes before any path it prefixes: ["/a", "/a/b"] sorts
	 * to ["/a/b", "/a"], letting child directories be deleted before their parents.
	 */
	public static Comparator reverseOrderComparator = new Comparator()
	{

		public int compare(Object first, Object second)
		{
			return second.toString().compareTo(first.toString());
		}
	};

	/**
	 * Directories that still existed after a delete attempt, which leaves a non-empty directory in
	 * place; they are retried after each later successful deletion.
	 */
	private static Vector i5OSIFSDirDeleteBackLog = new Vector();

	/**
	 * Lazily creates the service on first use; factory failures propagate to the caller instead of
	 * being logged.
	 */
	private i5OSService getI5Service() throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		if (i5 == null) { i5 = i5OSServiceFactory.newInstance(); }

		return i5;
	}

	// Recursive call to find all files and directories in an IFS directory.
	//
	private void findFiles(AS400 server, String rootPath, String dirPath, String scope) throws IOException
	{
		// Any failure, including IFS access errors, is rethrown as an IOException that carries
		// only the original message.
		try
		{
			// Add a "/" to the parts if needed.
			if (rootPath != null && !rootPath.startsWith("/")) { rootPath = "/".concat(rootPath); }
			if (dirPath != null && !dirPath.startsWith("/")) { dirPath = "/".concat(dirPath); }
			IFSFile thisDir = new IFSFile(server, dirPath);
			String items[] = thisDir.list();
			for (int i = 0; i < items.length; i++)
			{
				// Child paths are built from the parent's absolute path, so nested calls pass full
				// paths while rootPath stays fixed.
				IFSFile thisFile = new IFSFile(server, thisDir.getAbsolutePath() + "/" + items[i]);
				debugMsg("in i5OSIFSBuilder :: findfiles : thisFile = " + thisFile.getAbsolutePath());
				if (thisFile.isFile())
				{
					String absPath = thisFile.getAbsolutePath();
					// Stores the path relative to rootPath: with rootPath "/home/app", the file
					// "/home/app/lib/x.jar" is stored as "/lib/x.jar".
					foundPaths.addElement(absPath.substring(rootPath.length()));
				}
				if (thisFile.isDirectory())
				{
					if (scope.equals("*ALL"))
					{
						this.findFiles(server, rootPath, thisFile.getAbsolutePath(), scope);
					}
				}
			}
			// The root itself is never recorded; each subdirectory is added after its contents, so
			// its files precede it in the list.
			if (!dirPath.equals(rootPath))
			{
				String absPath = thisDir.getAbsolutePath();
				foundPaths.addElement(absPath.substring(rootPath.length()));
			}
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * A failure to create the service is only printed, leaving i5 null so that getI5Service tries
	 * again later; CCSID 37 is the tag used when writing the IFS temporary file.
	 */
	public i5OSActionServiceImpl()
	{
		try
		{
			i5 = getI5Service();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ccsid = 37;
		moreRestoreParms = null;
		useTempFile = true;
	}

	public i5OSActionServiceImpl(i5OSService aService)
	{
		i5 = aService;
		ccsid = 37;
		moreRestoreParms = null;
		useTempFile = true;
	}

	public static boolean canBeDisplayed()
	{
		return false;
	}
	
	/**
	 * Returns no commands here; subclasses supply the CL restore commands that performRestore runs
	 * between the copy and the delete.
	 */
	public String[] generateRestoreCommand()
	{
		return new String[0];
	}
	
	/**
	 * getResourceArguments joins these commands with "|" into the uninstall data that uninstall
	 * later splits and runs.
	 */
	public String[] generateDeleteCommand()
	{
		return new String[0];
	}

	public String toString()
	{
		return new String("");
	}
    
	public int getPositionofSaveCmd()
	{
		return 1;
	}

	public void setResourceIndex(int aResourceIndex)
	{
		this.resourceIndex = aResourceIndex;
	}

	public int getResourceIndex()
	{
		return this.resourceIndex;
	}

	public static void debugMsg(String argString)
	{
		FlexeraLog.debugOut("debug: " + argString);
	}

	/**
	 * postInstall, garbage collection and installSelf run only when the restore ended below ERROR;
	 * an InstallException replaces the merged status with a bare ERROR, while other exceptions
	 * propagate to the caller.
	 */
	public IAStatus install(InstallerProxy aInstallerProxy) throws Exception
	{
		IAStatus returnStatus = new IAStatus(this, IAStatus.INFO);
		debugMsg("Entering Install in ProductAbstract");

		try
		{
			returnStatus.mergeStatus(performRestore(aInstallerProxy));

			if (returnStatus.getSuccessLevel() != IAStatus.ERROR && returnStatus.getSuccessLevel() != IAStatus.FATAL_ERROR)
			{
				postInstall();

				Runtime.getRuntime().gc();

				if (isAddResourceSelf())
				{
					installSelf();
				}
			}
		}
		catch (InstallException ihio)
		{
			returnStatus = new IAStatus(this, IAStatus.ERROR);
		}

		return returnStatus;
	}

	public void postInstall()
	{
	}

	public boolean isAddResourceSelf()
	{
		return true;
	}

	/**
	 * Subclasses return the archive stream that performRestore copies to the host.
	 */
	public InputStream getResourceInputStream() throws IOException
	{
		return null;
	}

	public String getArchivedResourceName()
	{
		return "";
	}

	/**
	 * Results from the commands are collected into one status; any InstallException is rethrown
	 * after the temporary file is cleaned up, and any other exception turns the status into ERROR.
	 */
	public IAStatus performRestore(InstallerProxy aInstallerProxy) throws InstallException
	{
		debugMsg("Entering performRestore");
		IAStatus iaStatus = new IAStatus(this, IAStatus.INFO);

		try
		{
			if ((flushFactor + copyFactor + restoreFactor) == 0)
			{
				int factor = 1;
			}

			// delete any left over temp stuff
			deleteTempfile();

			// get a stream of the archive in the installer
			InputStream is = this.getResourceInputStream();

			// create an output stream to write the temporary archive file
			String ifsTempFileName = getifsTempFile().getAbsolutePath();
			debugMsg("ifsTempFileName is : " + ifsTempFileName);
			IFSFileOutputStream os;
			byte[] b = new byte[1024];
			int i;

			// For a remote install, the archive is first written to a local temporary directory
			// and then moved to the host; a local install writes straight into the IFS file.
			if (getI5Service().isInstallRemote())
			{
				String tmpDirStr = getTempDirectory(aInstallerProxy).toString();
				String archivedName = getArchivedResourceName();
				extractLibrary(is, tmpDirStr, archivedName); // extract the module from the jar to temp dir

				// move local file to iseries host
				getI5Service().moveModule2Host(getI5Service().geti5(), new File(tmpDirStr, archivedName), ifsTempFile.toString(), false);
			}
			else
			{
				os = null;
				try
				{
					// The false argument turns off append, so an existing temporary file is
					// overwritten; the data is written with the action's CCSID.
					os = new IFSFileOutputStream(ifsTempFile, IFSFileOutputStream.SHARE_ALL, false, ccsid);
					// Read the resource data and write it to the temporary file in the cnvter source format

					i = is.read(b);
					// Copying stops when read returns 0 or -1.
					while (i > 0)
					{
						os.write(b, 0, i);
						i = is.read(b);
					}
				}
				finally
				{
					// The nested finally closes the input stream even if closing the output stream
					// throws.
					try
					{
						if (os != null) { os.close(); }
					}
					finally
					{
						is.close();
					}
				}
			}

			is.close();
			int index = 0;

			String[] restoreCmd = generateRestoreCommand();
			int restoreCommands = restoreCmd.length;
			// One slot for the copy, one per restore command and one for the delete: with two
			// restore commands the array is [CPYFRMSTMF, R1, R2, DLTF].
			String[] commands = new String[2 + restoreCommands];

			// Copies the stream file into a member of the QTEMP temporary physical file so the
			// restore commands can read it.
			commands[index] = "CPYFRMSTMF" + " FROMSTMF('" + ifsTempFileName + "') TOMBR('" + TEMPFILENAMEIFSFORMAT + "')";
			index = 1;

			for (int i2 = 0; i2 < restoreCommands; i2++)
			{
				commands[index] = restoreCmd[i2];
				index++;
			}

			commands[index] = "DLTF FILE(" + TEMPFILENAMEQSYSFORMAT + ")";

			// Extra restore parameters are appended, space-separated, to commands[1], the first
			// restore command.
			String[] moreParms = getMoreRestoreParms();

			for (int i2 = 0; i2 < moreParms.length; i2++)
			{
				commands[1] = commands[1] + " " + moreParms[i2];
			}

			// Collects each command and its messages, indented 26 columns; the text is attached to
			// the status only when a command fails.
			StringBuffer statusline = new StringBuffer(System.getProperty("line.separator"));
			for (int j = 0; j < commands.length; j++)
			{
				debugMsg(commands[j]);

				statusline.append(TextHelper.pad("", 26) + "CL:" + commands[j] + System.getProperty("line.separator"));
				AS400Message[] msges = getI5Service().runCLCommand(commands[j]);

				// Progress jumps to copyFactor after the copy and to restoreFactor after the first
				// restore command.
				if (j == 0) { aInstallerProxy.setProgressPercentage(copyFactor); }

				if (j == 1) { aInstallerProxy.setProgressPercentage(restoreFactor); }

				// false as soon as a message is neither completion, informational nor in the
				// ignorable list.
				boolean result = handleMessages(msges);

				for (int k = 0; k < msges.length; k++)
				{
					statusline.append(TextHelper.pad("", 26) + msges[k].getID() + " - " + msges[k].getText() + System.getProperty("line.separator"));
				}

				if (!result)
				{
					iaStatus.appendStatus(statusline.toString(), IAStatus.ERROR);
					// The remaining restore commands are skipped; the loop goes on to the final
					// command, which deletes the temporary file.
					if (j < commands.length - 2) { j = commands.length - 2; }
				}
			}
			// Removes the IFS copy of the archive once the CL sequence has finished, whether it
			// succeeded or not.
			ifsTempFile.delete();
		}
		catch (Exception e)
		{
			// The temporary physical file is deleted before deciding between rethrowing and
			// returning ERROR.
			debugMsg(e.getLocalizedMessage());

			// delete any left over temp stuff
			deleteTempfile();
			// Any other exception is logged and marks the status as failed.
			if (e instanceof InstallException) { throw (InstallException) e; }
			iaStatus.appendStatus(IAStatus.ERROR);
		}

		return iaStatus;
	}

	public File getTempDirectory(InstallerProxy aInstallerProxy) throws IOException
	{
		return aInstallerProxy.getTempDirectory();
	}

	public IFSFile getifsTempFile()
	{
		return ifsTempFile;
	}

	/**
	 * null asks the service for a temporary file of its own; a name places the file under the
	 * service's temp path and creates it. Failures are only logged, so the previous value remains.
	 */
	public void setifsTempFile(String temp)
	{
		if (temp == null)
		{
			try
			{
				ifsTempFile = getI5Service().createIFSTempFile();
			}
			catch (Exception e)
			{
				debugMsg(e.getLocalizedMessage());
			}
		}
		else
		{
			try
			{
				ifsTempFile = new IFSFile(getI5Service().geti5(), i5.getIATempPath() + "/" + temp);
				ifsTempFile.createNewFile();
			}
			catch (Exception e)
			{
				debugMsg(e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Writes the stream to a local file named modName in the given directory; both streams are
	 * closed in the finally, the caller's input stream included.
	 */
	private void extractLibrary(InputStream is, String iSeriesTempDirectory, String modName) throws IOException
	{
		File outputFile = new File(iSeriesTempDirectory, modName);

		FileOutputStream fo = null;
		byte[] b = new byte[1024];

		int i;

		debugMsg("Remote install - temporary outputfile: " + outputFile.getAbsolutePath());

		try
		{
			fo = new FileOutputStream(outputFile);
			i = is.read(b);

			while (i > 0)
			{
				fo.write(b, 0, i);
				i = is.read(b);
			}
		}
		finally
		{
			try
			{
				is.close();
			}
			finally
			{
				if (fo != null) { fo.close(); }
			}
		}
	}

	/**
	 * An empty array returns true; only the first message that is not ignorable decides the
	 * result.
	 */
	private boolean handleMessages(AS400Message[] msges)
	{
		// Messages that are not treated as errors.
		//
		final String DELETE_SAVEFILE = "CPD377B";
		final String CALLED_PROGRAM_FAILED = "CPF3848";
		final String MSG_QUEUE_CLEARED = "CPF3773";
		final String OBJECT_ALREADY_EXISTS = "CPF2110";
		final String NOT_RESTORED_TO_MEMBER = "CPF383E";

		// Message IDs that do not count as failures even when their type is neither completion nor
		// informational.
		final String[] IGNORABLE_MESSAGES = { DELETE_SAVEFILE, CALLED_PROGRAM_FAILED, MSG_QUEUE_CLEARED, OBJECT_ALREADY_EXISTS, NOT_RESTORED_TO_MEMBER };

		for (int i = 0; i < msges.length; i++)
		{
			String messageID = msges[i].getID();
			String text = msges[i].getText();
			int type = msges[i].getType();

			String msgid = messageID + " " + text;

			if (type == 1 || type == 4) continue; // Completion and informational messages are expected, skip them!

			boolean isIgnorable = false;
			for (int j = 0; j < IGNORABLE_MESSAGES.length; j++)
			{
				if (messageID.equals(IGNORABLE_MESSAGES[j])) isIgnorable = true;
			}

			if (!isIgnorable) { return false; }

		}

		return true;
	}

	/**
	 * Failures are only logged, and the returned messages are not checked, so a missing temporary
	 * file does not stop a restore.
	 */
	private void deleteTempfile()
	{
		try
		{
			getI5Service().runCLCommand("DLTF " + TEMPFILENAMEQSYSFORMAT);
		}
		catch (Exception e)
		{
			debugMsg(e.getLocalizedMessage());
		}
	}

	/**
	 * StringTokenizer skips empty tokens, so "A;;B" yields ["A", "B"] and the array length matches
	 * countTokens.
	 */
	public String[] getNamesfromToken(String nameList)
	{
		StringTokenizer sti = new StringTokenizer(nameList, ";");
		String[] myVec = new String[sti.countTokens()];
		int ijk = 0;

		while (sti.hasMoreElements())
		{
			myVec[ijk] = sti.nextToken();
			ijk++;
		}

		return myVec;
	}

	public long getEstimatedTimeToInstall(InstallerProxy aInstallerProxy)
	{
		return estimatedTimeToInstall;
	}

	/**
	 * Stores a copy, so later changes to the caller's array do not alter the save parameters; null
	 * becomes an empty array.
	 */
	public void setMoreSaveParms(String[] moreSaveParms)
	{
		if (moreSaveParms == null)
		{
			this.moreSaveParms = new String[0];
		}
		else
		{
			String[] temp = new String[moreSaveParms.length];
			System.arraycopy(moreSaveParms, 0, temp, 0, moreSaveParms.length);
			this.moreSaveParms = temp;
		}
	}

	/**
	 * Returns a copy, so callers cannot change the stored parameters.
	 */
	public String[] getMoreSaveParms()
	{
		if (moreSaveParms == null) { return new String[0]; }

		String[] returnArray = new String[moreSaveParms.length];
		System.arraycopy(moreSaveParms, 0, returnArray, 0, moreSaveParms.length);

		return returnArray;
	}
	
	/**
	 * Stores the caller's array itself; null becomes an empty array, which stops
	 * getMoreRestoreParms from falling back to the defaults.
	 */
	public void setMoreRestoreParms(String[] moreRestoreParms)
	{
		if (moreRestoreParms == null)
		{
			moreRestoreParms = new String[0];
		}
		this.moreRestoreParms = moreRestoreParms;
	}
	
	/**
	 * Both constructors leave the field null, so the first call caches getDefaultRestoreParms; the
	 * stored array is returned directly.
	 */
	public String[] getMoreRestoreParms()
	{
		if (moreRestoreParms == null)
			moreRestoreParms = getDefaultRestoreParms();
		return moreRestoreParms;
	}

	public String[] getDefaultRestoreParms()
	{
		return new String[] { };
	}

	public boolean validateProperties(InstallerProxy param1)
	{
		return true;
	}

	public int getUninstallSequenceNum()
	{
		return 1630;
	}

	public String getUninstallDisplayName(String str)
	{
		return null;
	}

	public String getSubtree()
	{
		return subtree;
	}

	public void setSubtree(String subtree)
	{
		this.subtree = subtree;
	}

	/**
	 * A new status is logged to IAStatusLog on every call, with a description built from the text
	 * after the first "|"; the method always returns null.
	 */
	public String[] uninstall(String str)
	{
		System.out.println("in uninstall : data " + str);
		IAStatus status = new IAStatus(this, "26" + str, IAStatus.INFO);
		status.setActionDescription(TextHelper.pad(status.getActionName() + ":", 26) + str.substring(str.indexOf("|") + 1).trim());

		if (str.indexOf("i5OSFile") >= 0)
		{
			// delete the IFS file in i5OS file system
			String utilStr = str.substring(str.indexOf("i5OSFile"));
			// For "i5OSFile|/home/app/x.jar" the path becomes "/home/app/x.jar".
			String fName = utilStr.substring(utilStr.indexOf("|") + 1).trim();

			try
			{
				IFSFile ifsFile = new IFSFile(getI5Service().geti5(), fName);
				ifsFile.delete();
				
                // Removing a file may have emptied a directory in the backlog, so the backlog is
                // retried here.
                deletei5OSIFSDirDeleteBackLog();

			}
			catch (Exception e)
			{
				status.appendStatus(IAStatus.ERROR);

			}
		}
		else if (str.indexOf("i5OSDirectory") >= 0)
		{
			// delete directory in i5OS file system if empty
			String utilStr = str.substring(str.indexOf("i5OSDirectory"));
			String fName = utilStr.substring(utilStr.indexOf("|") + 1).trim();

			try
			{
				IFSFile ifsFile = new IFSFile(getI5Service().geti5(), fName);
				ifsFile.delete();
				// A directory that is still present after delete is kept in the backlog for a
				// later attempt.
				if (ifsFile.exists())
				{
					addi5OSIFSDirDeleteBackLog(ifsFile);
				}
				else
				{
					deletei5OSIFSDirDeleteBackLog();
				}
			}
			catch (Exception e)
			{
				status.appendStatus(IAStatus.ERROR);
			}
		}
		else
		{
			// delete all libraries, files and objects
			debugMsg(" uninstall  :  data " + str);
			// Any other data is a "|"-separated list of CL delete commands; message results do not
			// stop the loop, and only an exception marks the status ERROR.
			String[] vUninstallCommands = generateDeleteFromUninstallData(str);
			if (vUninstallCommands == null)
				return null;
			try
			{
				for (int index = 0; index < vUninstallCommands.length; index++)
				{
					AS400Message[] msges = getI5Service().runCLCommand(vUninstallCommands[index]);
					handleMessages(msges);
				}
			}
			catch (Exception e)
			{
				System.out.println(e.getLocalizedMessage());
				status.appendStatus(IAStatus.ERROR);
			}
		}

		IAStatusLog.getInstance().addStatus(status);
		return null;
	}

	private void addi5OSIFSDirDeleteBackLog(IFSFile aDir)
	{
		i5OSIFSDirDeleteBackLog.add(aDir);
	}

	/**
	 * Removal goes through the iterator so entries can be dropped during the loop; an IOException
	 * leaves the directory for the next attempt.
	 */
	private void deletei5OSIFSDirDeleteBackLog()
	{
		for (Iterator<IFSFile> it = ((Vector<IFSFile>) i5OSIFSDirDeleteBackLog).iterator(); it.hasNext();)
		{
			IFSFile dir = it.next();
			try
			{
				dir.delete();
				if (!dir.exists())
				{
					it.remove();
				}
			}
			catch (IOException e)
			{
				//Do nothing until another attempt.
			}
		}
	}

	/**
	 * Blank or null data gives no commands; otherwise TextHelper.split breaks the string at "|",
	 * so "DLTLIB LIB(A)|DLTLIB LIB(B)" yields two commands.
	 */
	public String[] generateDeleteFromUninstallData(String str)
	{
		if (str == null || str.trim().equals(""))
			return new String[0];
		else
			return TextHelper.split(str, "|");
	}

	public long getEstimatedTimeToUninstall(String str)
	{
		return 0;
	}

	public int getUninstallSortType()
	{
		return 0;
	}

	public FlexeraSortComparison createSortComparisonObject()
	{
		return null;
	}

	public String getUninstallFilePath(String str)
	{
		return null;
	}

	public IAStatus installResource()
	{
		return null;
	}

	/**
	 * 
     * @return Name of the Resource
	 */
	public String getResourceName()
	{
		return "";
	}

	/**
	 * 
     * @return Type of the resource
	 */
	public String getResourceType()
	{
		return "iseries";
	}

	/**
	 * 
     * @return Path of the Resource
	 */
	public String getResourcePath()
	{
		return "";
	}

	/**
	 * 
     * @return Arguments of the Resource
	 */
	public String getResourceArguments()
	{
		// Uses the same "|" separator that generateDeleteFromUninstallData splits on, so the
		// delete commands reach uninstall intact.
		return TextHelper.join(generateDeleteCommand(), "|");
	}

	/**
	 * The name is "Q", a 4-digit middle part and panelLabel+1 padded to 3 digits: with middle part
	 * "0042" and panelLabel 4 the result is "Q0042005". A label of 999 picks a new random middle
	 * part and counts as 0.
	 */
	public String generateName(int panelLabel)
	{
		if (panelLabel == 999)
		{
			panelLabel = 0;
			middleName = null; // Reset for random seeding
		}
		if (middleName == null)
		{
			// Seed the middleName for this JVM & Machine instance.
			middleName = new Integer((int) (Math.random() * 10000)).toString(); // Generate a random number to start with
			int leadingZeroos = 4;
			while (leadingZeroos > middleName.length())
			{
				middleName = "0" + middleName;
			} // Pad to 4 digits with leading "0"'s
		}

		// Get an integer in alpha-numeric form.
		String lastIncrementedNumber = new Integer(panelLabel + 1).toString().trim(); // Increment base-0 to base-1
		int leadingZeroos = 3;
		while (leadingZeroos > lastIncrementedNumber.length())
		{
			lastIncrementedNumber = "0" + lastIncrementedNumber;
		} // Pad to 3 digits with leading "0"'s

		return "Q" + middleName + lastIncrementedNumber; // Generated Unique Name
	}
    
    /**
     * Sends the text as an informational message to the QHST queue; any failure is swallowed.
     */
    public void logToQHST(String aMessage)
    {
		try
		{
        MessageQueue msgq = new MessageQueue(getI5Service().geti5(), "/QSYS.LIB/QHST.MSGQ");
        msgq.sendInformational(aMessage);
		}
		catch (Exception e)
		{
		}
    }

	public String getPropertiesResourceName()
	{
		return "i5OS.properties";
	}

	/**
	 * Registers jt400Small.jar from the ibm/os400 folder of the resource directory as a dependency
	 * packed with this action.
	 */
	public void zipCustomCodeSelf(ZipCreator aInstaller)
	{
		Vector dependencies = new Vector(16);
		final String resDir = ZGUtil.getResourceDirectory().getPath();

		String s = "ibm" + File.separator + "os400";
		String newString = resDir + File.separator + s;
		dependencies.add(new DependenciesPropertyData("jt400Small.jar", newString));
		ActionDependencyHelper.addActionDependencies(aInstaller, this, dependencies);
	}

	/**
	 * Escapes the five XML special characters, so "a<b" becomes "a&lt;b"; null input throws inside
	 * the try, so an empty string is returned.
	 */
	private String replaceXMLEntities(String inputString)
	{
		String resultString = "";

		try
		{
			for (int index = 0; index < inputString.length(); index++)
			{
				if (inputString.charAt(index) == '&')
					resultString += "&amp;";
				else if (inputString.charAt(index) == '<')
					resultString += "&lt;";
				else if (inputString.charAt(index) == '>')
					resultString += "&gt;";
				else if (inputString.charAt(index) == '\"')
					resultString += "&quot;";
				else if (inputString.charAt(index) == '\'')
					resultString += "&apos;";
				else
					resultString += inputString.charAt(index);
			}
		}
		catch (Exception e)
		{

			if (NOISY)
			{
				System.out.println("An exception occurred parsing the string for XML.");
				System.out.println(System.err);
			}
		}

		return resultString;

	}

	/**
	 * Missing ancestors are created first by recursion; each directory handled here is recorded as
	 * deployed, whatever mkdir returns.
	 */
	public void mkdirs(IFSFile aNewDirectory) throws IOException
	{
		IFSFile root = new IFSFile(aNewDirectory.getSystem(), aNewDirectory.getParent());
		if (!root.exists())
		{
			mkdirs(root);
		}

		aNewDirectory.mkdir();
		addDeployedDir(aNewDirectory.toString());
	}

	public void addDeployedDir(String dirLoc)
	{
		deployedDirsVect.add(dirLoc);
	}

	/**
	 * Sorts the stored vector in place and returns it as is, so callers see and can change the
	 * stored list.
	 */
	public Vector getDeployedDirsVector()
	{
		Collections.sort(deployedDirsVect, reverseOrderComparator);
		return deployedDirsVect;
	}

	/**
	 * Each deployed directory, deepest first, becomes a resource whose arguments are the directory
	 * tag and path joined with "|", the form that uninstall parses.
	 */
	public void addDirectoryToResource()
	{
		Vector packages = getDeployedDirsVector();

		for (String element : (Vector<String>) packages)
		{
			i5OSResource tResource = new i5OSResource();
			tResource.setResourceArguments(new String[] {OS400_UNINSTALL_DIRECTORY, element.toString()});
			addResource(tResource);
		}
	}

	/**
	 * Returns 0 for a remote install or when the service cannot be obtained; otherwise the size
	 * set through setFileSize.
	 */
	public long getSizeSelf()
	{
		try
		{
			if (getI5Service().isInstallRemote())
				return 0;
			else
				return fileSize;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * @return Returns the fileSize.
	 */
	public long getFileSize()
	{
		return fileSize;
	}

	/**
     * @param fileSize The fileSize to set.
	 */
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	/**
	 * Lets the inner resource class reach the superclass's cancel-rollback setting.
	 */
	private boolean rollbackEnabledCancel()
	{
		return super.getRollbackEnabledCancel();
	}

	/**
	 * An inner class, so getResourceComponent and isResourceUninstallable read the component and
	 * uninstall flag of the enclosing action.
	 */
	public class i5OSResource implements InstallResource
	{

		private String resourceName = "";
		private String resourceArguements = "";
		private String resourcePath = "";

		public void setResourceArguments(String aArgumentList)
		{
			resourceArguements = aArgumentList;
		}

		/**
		 * Arguments are joined with "|", the separator uninstall uses to find the path.
		 */
		public void setResourceArguments(String[] aArgumentList)
		{
			resourceArguements = TextHelper.join(aArgumentList, "|");
		}

		public String getResourceArguments()
		{
			return resourceArguements;
		}

		public ResourceComponent getResourceComponent()
		{
			return getInstallComponent();
		}

		public void setResourceName(String aResourceName)
		{
			resourceName = aResourceName;
		}

		/**
		 * 
	     * @return Name of the Resource
		 */
		public String getResourceName()
		{
			return resourceName;
		}

		public void setResourcePath(String aResourcePath)
		{
			resourcePath = aResourcePath;
		}

		/**
		 * 
	     * @return Path of the Resource
		 */
		public String getResourcePath()
		{
			return resourcePath;
		}

		/**
		 * 
	     * @return Type of the resource
		 */
		public String getResourceType()
		{
			return "iseries";
		}

		/**
		 * 
	     * @return <code>true</code> If resource must be uninstalled by the Uninstaller;
		 *         <code>false</code> otherwise.
		 */
		public boolean isResourceUninstallable()
		{
			return getShouldUninstall();
		}

		/**
		 * rollbackEnabledCancel
		 * 
	     * @return boolean
		 */
		public boolean getRollbackEnabledCancel()
		{
			return rollbackEnabledCancel();
		}

		/**
		 * rollbackEnabledError
		 * 
	     * @return boolean
		 */
		public boolean getRollbackEnabledError()
		{
			// Rollback on error is always off for these resources.
			return false;
		}

	}
}
