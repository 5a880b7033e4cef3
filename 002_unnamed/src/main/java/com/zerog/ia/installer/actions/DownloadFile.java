/*
 * Installer action that downloads one file into the destination folder over FTP, HTTP, SFTP,
 * anonymous FTP or HTTPS, selected by the short protocol code 1 to 5. Each protocol keeps its own
 * URL, user, password, port and size fields, and getters such as getUrl and getPort pick the set
 * for the current code and fall back to defaults. installSelf builds a downloader, derives the
 * target file name, checks the URL scheme and destination write access, then starts run on a new
 * thread and joins it. run connects, optionally shows a progress dialog and downloads; on failure
 * it writes a rollback or error status into the shared status field that installSelf returns.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.pub.CancelButtonHandler;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.awt.Dimension;
import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import unnamed.DependenciesUtil;
import unnamed.FlexeraLog;
import unnamed.DownloadProgress;
import unnamed.FileOverwritePrompt;
import unnamed.IndeterminateProgressDialog;
import unnamed.InstallerModeController;
import unnamed.Permissions;
import unnamed.VariableEncryption;
import unnamed.RegistryFileResource;
import unnamed.TargetCheck;
import unnamed.TextPadding;

/**
 * Runnable so the download can run on a thread separate from installSelf; CancelButtonHandler so a
 * cancel can end the download through the downloader.
 */
public class DownloadFile extends FileAction implements CancelButtonHandler, Runnable
{

	/**
	 * Built by createDownloader at the start of installSelf, then read by run, showProgressDialog,
	 * installCancelled and both status builders, which cast it to AbstractDownloader to get its
	 * URL.
	 */
	private Downloader downloader;

	/**
	 * Created fresh at the start of each run with an initial value of 0 and passed to
	 * performDownload.
	 */
	public transient DownloadProgress		downloadProgress		= null;

	private String					jarPath					= "jsch-0.1.54.jar";

	/**
	 * Protocol code as the per-protocol getters map it: 1 FTP, 2 HTTP, 3 SFTP, 4 anonymous FTP, 5
	 * HTTPS. It defaults to 1.
	 */
	private short					protocol				= 1;

	/**
	 * Returned by getUrl when the current protocol has no URL; isInInvalidState compares against
	 * NO_URL to detect this.
	 */
	private String					defaultUrl				= NO_URL;

	private String					defaultUserName			= "";

	/**
	 * Enables the indeterminate dialog in showProgressDialog; off by default.
	 */
	private boolean					showIndeterminateDialog	= false;

	/**
	 * Empty fallback from getEncryptedString, used for HTTP, HTTPS and any unset password.
	 */
	private String					defaultEncryptedString	= "";

	/**
	 * Created in showProgressDialog and registered there as a download listener.
	 */
	private IndeterminateProgressDialog indeterminateDialog	= null;

	private String					defaultFtpPort			= new Integer(21).toString();

	/**
	 * Written by installSelf and by run on the download thread; installSelf returns it only after
	 * join, so it sees what run stored.
	 */
	public IAStatus				status					= null;

	/**
	 * Holds the download thread started by installSelf.
	 */
	private Thread					thread					= null;

	private boolean					busy					= false;

	private FileActionResource		fileActionResource		= null;

	/**
	 * URL fields start empty, so getUrl falls back to defaultUrl until one is set for the current
	 * protocol.
	 */
	private String					urlForFtp				= "";

	private String					urlForHttp				= "";

	private String					urlForSftp				= "";

	private String					urlForAnonymousFtp		= "";

	private String					urlForHttps				= "";

	private String					userNameForFtp			= "";

	private String					userNameForSftp			= "";

	/**
	 * Starts as anonymous, so getUserName returns it for protocol 4 unless it is cleared.
	 */
	private String					userNameForAnonymousFTP	= "anonymous";

	/**
	 * Password fields hold the stored encrypted form; createDownloader decrypts the one chosen by
	 * getEncryptedString with VariableEncryption.
	 */
	private String					passwordForFtp			= "";

	private String					passwordForSftp		    = "";

	private String					passwordForAnonymousFtp	= "";

	/**
	 * Port fields may stay null; their getters return the protocol's default port text for null or
	 * empty.
	 */
	private String					portForFtp;

	private String					portForHttp;

	private String					portForSftp;

	private String					portForAnonymousFtp;

	private String					portForHttps;
	
	/**
	 * Size fields are text that may contain installer variables; getSizeSelf substitutes and
	 * parses them.
	 */
	private String					fileSizeForFtp;
	
	private String					fileSizeForHttp;
	
	private String					fileSizeForSftp;
	
	private String					fileSizeForAnonymousFtp;
	
	private String					fileSizeForHttps;
	
	/**
	 * shouldShowDialog and shouldDownload are both set by checkExistenceOfTheFile from the
	 * overwrite prompt choice.
	 */
	private boolean					shouldShowDialog		= true;

	private boolean					shouldDownload			= false;

	/**
	 * Last path segment of the URL, set in installSelf and used in the log entry, the progress
	 * dialog text and the overwrite check path.
	 */
	private String					fileNameWhichIsGoingDownloaded = "";

	/**
	 * Makes run report the FTP login message instead of the generic I/O message when it catches an
	 * IOException.
	 */
	private boolean					flagForFtpLoginException	= false;

	public static final String		NO_URL					= IAResourceBundle.getValue("Designer.Action.customizer.DownloadFile.noCommandSpecified");

	public static final String		DESCRIPTION				= IAResourceBundle.getValue("Designer.Action.customizer.DownloadFile.visualName");
	

	/**
	 * Prefix of the indeterminate dialog message; showProgressDialog appends the file name to it.
	 */
	public String indeterminateDialogText = IAResourceBundle.getValue("Designer.Action.DownloadFile.downloadingFile");

	/**
	 * Prefix of the action's visual name in getVisualNameSelf.
	 */
	public static final String TAG = IAResourceBundle.getValue("Designer.Action.customizer.DownloadFile.visualName") + ": ";

	/**
	 * Both variable managers come from VariableManager.getInstance(); the instance field is
	 * transient and so is left out of Java serialization.
	 */
	private static VariableManager staticVariableManager = VariableManager.getInstance();

	public transient VariableManager variableManager = VariableManager.getInstance();

	/**
	 * Registers the class with its visual name and icon path when the class loads.
	 */
	static
	{
		ClassInfoManager.registerClassInfo(DownloadFile.class,
					DESCRIPTION,
					"com/zerog/ia/designer/images/actions/DownloadFile.png");
	}

	/**
	 * Substitutes installer variables in the URL and user name, resolves the port and decrypts the
	 * password before choosing a downloader class. If downloader is already set it is returned
	 * unchanged and these values go unused.
	 */
	private Downloader createDownloader()
	{

		String url = staticVariableManager.substitute(getUrl()).trim();
		String userName = staticVariableManager.substitute(getUserName()).trim();
		int port = resolvePort();
		if (downloader == null)
		{
			if (protocol == 3)
			{
				// SFTP verifies signed jars before its downloader is built.
				ZGUtil.verifyForSignedJars(this);
				return new SFTPDownloader(url, getDestinationFolder().getVariableName(), userName, port, (String) VariableEncryption
					.decrypt(getEncryptedString(), getInstaller()));
			}
			else if ((protocol == 1) || (protocol == 4))
			{
				// FTP and anonymous FTP share FTPDownloader, which also receives this action.
				return new FTPDownloader(url,
										 getDestinationFolder().getVariableName(),
										 userName,
										 port,
										 (String) VariableEncryption.decrypt(getEncryptedString(), getInstaller()),
										 this);
			}
			{
				// Protocols 2 and 5, and any other code, reach this block; HTTPDownloader is given
				// the protocol code to tell them apart.
				return new HTTPDownloader(url, getDestinationFolder().getVariableName(), port, protocol);
			}
		}
		return downloader;
	}

	/**
	 * the size of the downloaded file
	 */
	public long getSizeSelf()
	{
		// Picks the raw size field for the current protocol, substitutes variables and parses it
		// as a long; an unknown protocol keeps the initial "0". For example, protocol 2 with a
		// size of 1048576 gives 1048576.
		String fileSize ="0";
		long sizeOfDownloadedFile;
		if (getProtocol() == 1)
		{

			fileSize = resolveVariables(fileSizeForFtp);
			

		}
		if (getProtocol() == 3)
		{
			fileSize = resolveVariables(fileSizeForSftp);
			
		}
		if (getProtocol() == 2)
		{
			fileSize = resolveVariables(fileSizeForHttp);
			
		}
		if (getProtocol() == 4)
		{
			fileSize = resolveVariables(fileSizeForAnonymousFtp);
			
		}
		if (getProtocol() == 5)
		{
			fileSize = resolveVariables(fileSizeForHttps);
			
		}
		sizeOfDownloadedFile = 0;
		try
		{
			// A size that does not parse as a long, such as empty or non-numeric text, is caught
			// and leaves 0.
			sizeOfDownloadedFile = Long.parseLong(fileSize);
		}
		catch(NumberFormatException numberformatexception)
		{
			
		}
		
		return sizeOfDownloadedFile;
		
	}

	/**
	 * Uses the instance variableManager, while createDownloader and validateUrlProtocol use the
	 * static one; both come from getInstance.
	 */
	private String resolveVariables(String var)
	{
		return variableManager.substitute(var).trim();
	}

	/**
	 * Order matters: the downloader must exist before the file name is derived from its URL. The
	 * scheme and write checks return early with a failure status, so the download thread starts
	 * only when the URL scheme matches and the destination is writable.
	 */
	public IAStatus installSelf() throws Exception
	{
		/*
		 * Create the downloader that matches the selected protocol.
		 */
		downloader = createDownloader();

		// Derive the name of the file to download from the url
		String visualName = staticVariableManager.substitute(((AbstractDownloader) downloader).getUrl()).trim();
		if (getProtocol() == 3)
		{
			String[] tempString = visualName.split("<")[0].split("/");
			String name = tempString[tempString.length - 1];
			File temp = new File(name);
			setFileNameWhichIsGoingDownloaded(temp.getName());
		}
		else
		{
			URL url = new URL(visualName);
			String urlFile = url.getFile();
			String segments[] = urlFile.split("<");
			File file = new File(segments[0]);
			setFileNameWhichIsGoingDownloaded(file.getName());
		}

		// Uses a Windows line break on Win32 so the two-line log entry, padded to 26 columns, puts
		// the URL under the file path.
		String delimiter = ZGUtil.WIN32 ? "\r\n" : "\n";
		// update the log
		status = new IAStatus(this, IAStatus.INFO,
					TextPadding
						.pad(IAResourceBundle.getValue("Designer.Action.customizer.DownloadFile.logName"), 26)
							+ VariableManager.getInstance().substitute(getDestinationFolder().getVariableName())
						+ File.separator 
						+ getFileNameWhichIsGoingDownloaded()
						 + delimiter
						 + TextPadding.pad("", 26)
						+ "URL: "
				+ ((AbstractDownloader) downloader).getUrl());

		/*
		 * If the url is "", then the action cannot successfully run. So the status is rollback when rollback is
		 * enabled and Error when rollback is not enabled.
		 */
		if ((((AbstractDownloader) downloader).getUrl() == null) || (((AbstractDownloader) downloader).getUrl().equals("")))
		{
			// Without rollback the action stops here. With rollback there is no return: the
			// rollback status is kept, but the later checks and the download thread can still
			// replace it.
			if (!getInstaller().isRollbackEnabledProject())
			{
				status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.nullPointerException"));
				return status;
			}

			status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.nullPointerException"));
		}

		try
		{
			// The message of any exception from the scheme check becomes the failure status text.
			validateUrlProtocol();
		}
		catch(Exception e)
		{
			if (getInstaller().isRollbackEnabledProject())
			{
				status = createRollbackStatus(e.getMessage());
			}
			else
			{
				status = createErrorStatus(e.getMessage());
			}
			return status;
		}

		// The destination folder variable is resolved before the writable-directory test.
		if (!hasDestinationWritePermission())
		{
			if (getInstaller().isRollbackEnabledProject())
			{
				status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.PermissionDenied"));
			}
			else
			{
				status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.PermissionDenied"));
			}
			return status;
		}

		/*
		 * The thread that actually does the download
		 */
		try
		{
			// run executes on its own thread while join blocks this one until it finishes. An
			// InterruptedException arises only if this waiting thread is interrupted.
			thread = new Thread(this);
			thread.start();
			thread.join();
		}
		catch(InterruptedException e)
		{
			if (getInstaller().isRollbackEnabledProject())
			{
				status = createRollbackStatus(e.getMessage());
			}
			else
			{
				status = createErrorStatus(e.getMessage());
			}
		}

		return status;
	}

	private void validateUrlProtocol() throws Exception
	{
		String visualName = staticVariableManager.substitute(((AbstractDownloader) downloader).getUrl()).trim();

		if (protocol == 5)
		{
			if (visualName.toLowerCase().startsWith("ftp://") || visualName.toLowerCase().startsWith("http://")
					|| visualName.toLowerCase().startsWith("sftp://"))
			{
				throw new Exception(IAResourceBundle.getValue("DownloadFile.action.protocol.url.mismatch"));
			}
		}
		else if (protocol == 1)
		{
			if (visualName.toLowerCase().startsWith("http://") || visualName.toLowerCase().startsWith("https://")
					|| visualName.toLowerCase().startsWith("sftp://"))
			{
				throw new Exception(IAResourceBundle.getValue("DownloadFile.action.protocol.url.mismatch"));
			}
		}
		else if (protocol == 2)
		{
			if (visualName.toLowerCase().startsWith("ftp://") || visualName.toLowerCase().startsWith("sftp://") || visualName.toLowerCase().startsWith("https://"))
			{
				throw new Exception(IAResourceBundle.getValue("DownloadFile.action.protocol.url.mismatch"));
			}
		}
		else if (protocol == 3)
		{
			if (visualName.toLowerCase().startsWith("ftp://") || visualName.toLowerCase().startsWith("http://")
					|| visualName.toLowerCase().startsWith("https://"))
			{
				throw new Exception(IAResourceBundle.getValue("DownloadFile.action.protocol.url.mismatch"));
			}
		}
	}

	/*
	 * The action is invalid while the url is "NO_URL", since that signifies that no url has been set.
	 */
	public boolean isInInvalidState()
	{
		// getUrl returns defaultUrl, which starts as NO_URL, when the current protocol's URL is
		// empty, so an unset URL marks the action invalid.
		if (getUrl().equals(DownloadFile.NO_URL))
		{
			return true;
		}
		return false;
	}

	/**
	 * Runs the download with the chosen downloader on its own thread.
	 */
	public void run()
	{
		// Connectivity is checked before the progress dialog is shown, so an unreachable host
		// fails without a dialog. On success run leaves status unchanged, so installSelf returns
		// the status it set earlier.
		try
		{
			downloadProgress = new DownloadProgress(this, 0f);
			/*
			 * Verify that connectivity to the location of the file to be downloaded can be established. If it fails,
			 * an exception is thrown.
			 */
			downloader.checkConnectivity();
			showProgressDialog();
			/*
			 * Once connectivity is established, perform the connection / logging in as well as the actual download.
			 */
			downloader.performDownload(downloadProgress, this);
		}
		catch(MalformedURLException exception)
		{
			// If there is a problem, let the display know the download failed
			downloader.fireDownloadEnded();
			// Each handler ends the download, sends the exception text and then a localized
			// message to the listeners, and stores a rollback status if the project enables
			// rollback, or an error status otherwise.
			downloader.fireDownloadFailed("Exception occurred, " + exception.getMessage() + "\nPlease see log file ");
			downloader.fireDownloadFailed(IAResourceBundle.getValue("DownloadFile.action.log.malformedException"));
			if (getInstaller().isRollbackEnabledProject())
			{
				status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.malformedException"));
			}
			else
			{
				status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.malformedException"));
			}
		}
		catch(FileNotFoundException exception)
		{
			// If there is a problem, let the display know the download failed
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, " + exception.getMessage() + "\nPlease see log file ");
			downloader.fireDownloadFailed(IAResourceBundle.getValue("DownloadFile.action.log.FileNotFoundException"));
			if (getInstaller().isRollbackEnabledProject())
			{
				status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.FileNotFoundException"));
			}
			else
			{
				status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.FileNotFoundException"));
			}
		}
		catch(ConnectException exception)
		{
			// If there is a problem, let the display know the download failed
			downloader.fireDownloadEnded();
			// Java requires subclass handlers before their superclasses: ConnectException extends
			// SocketException, and all of these extend IOException, so this order must stay.
			downloader.fireDownloadFailed("Exception occurred, " + exception.getMessage() + "\nPlease see log file ");
			downloader.fireDownloadFailed(IAResourceBundle.getValue("DownloadFile.action.log.connectionException"));
			if (getInstaller().isRollbackEnabledProject())
			{
				// Unlike the other handlers, the rollback and error branches here use different
				// message keys.
				status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.ConnectionExceptionForFatal"));
			}
			else
			{
				status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.ConnectionException"));
			}
		}
		catch(SocketException exception)
		{
			// If there is a problem, let the display know the download failed
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, " + exception.getMessage() + "\nPlease see log file ");
			downloader.fireDownloadFailed(IAResourceBundle.getValue("DownloadFile.action.log.socketException"));
			if (getInstaller().isRollbackEnabledProject())
			{
				status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.socketException"));
			}
			else
			{
				status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.socketException"));
			}
		}
		catch(UnknownHostException exception)
		{
			// If there is a problem, let the display know the download failed
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, " + exception.getMessage() + "\nPlease see log file ");
			downloader.fireDownloadFailed(IAResourceBundle.getValue("DownloadFile.action.log.unknownHostException"));
			if (getInstaller().isRollbackEnabledProject())
			{
				status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.unknownHostException"));
			}
			else
			{
				status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.unknownHostException"));
			}
		}
		catch(IOException exception)
		{
			// If there is a problem, let the display know the download failed
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, " + exception.getMessage() + "\nPlease see log file ");
			downloader.fireDownloadFailed(IAResourceBundle.getValue("DownloadFile.action.log.ioException"));
			if (getInstaller().isRollbackEnabledProject())
			{
				// The flag is set through setFlagForFtpLoginException and swaps in the FTP login
				// message in both branches.
				if (isFlagForFtpLoginException())
				{
					status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.ftpLoginException"));
				}
				else
				{
					status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.ioException"));
				}
			}
			else
			{
				if (isFlagForFtpLoginException())
				{
					status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.ftpLoginException"));
				}
				else
				{
					status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.ioException"));
				}
			}
		}
		catch(Exception e)
		{
			// If there is a problem, let the display know the download failed
			downloader.fireDownloadEnded();
			// Any other exception, runtime ones included, is reported with the jSchException
			// messages whatever the protocol.
			downloader.fireDownloadFailed("Exception occurred, " + e.getMessage() + "\nPlease see log file ");
			downloader.fireDownloadFailed(IAResourceBundle.getValue("DownloadFile.action.log.jSchException"));
			if (getInstaller().isRollbackEnabledProject())
			{
				status = createRollbackStatus(IAResourceBundle.getValue("DownloadFile.action.log.jSchException"));
			}
			else
			{
				status = createErrorStatus(IAResourceBundle.getValue("DownloadFile.action.log.jSchException"));
			}
		}
	}

	/**
	 * Builds a new FATAL_ERROR status that names the URL with variables substituted and appends
	 * the message. It also stores the status in the field, so the last call wins.
	 */
	private IAStatus createRollbackStatus(String message)
	{
		status = new IAStatus(this, IAStatus.FATAL_ERROR, IAResourceBundle.getValue("Designer.Action.customizer.DownloadFile.visualName")
						+ " : URL: " + VariableManager.getInstance().substitute(((AbstractDownloader) downloader).getUrl()));

		status.appendStatus(message, IAStatus.FATAL_ERROR);
		return status;
	}

	/**
	 * Same shape at ERROR level, but the URL is logged as stored, without variable substitution,
	 * after a label padded to 26 columns.
	 */
	private IAStatus createErrorStatus(String message)
	{
		status = new IAStatus(this, IAStatus.ERROR,
					TextPadding
						.pad(IAResourceBundle.getValue("Designer.Action.customizer.DownloadFile.logName"), 26)
								+ "URL: " + ((AbstractDownloader) downloader).getUrl());

		status.appendStatus(message, IAStatus.ERROR);
		return status;
	}

	public String getLogDescription()
	{
		return IAResourceBundle.getValue("Designer.Action.customizer.DownloadFile.visualName");
	}

	public short getProtocol()
	{
		return protocol;
	}

	public void setProtocol(short protocol)
	{
		this.protocol = protocol;
	}

	/**
	 * Returns the trimmed URL for the current protocol. An empty one, or a code outside 1 to 5,
	 * falls back to defaultUrl.
	 */
	public String getUrl()
	{
		if (protocol == 1)
		{
			if ((getUrlForFtp() != null) && !getUrlForFtp().equals(""))
			{
				return getUrlForFtp().trim();
			}
		}
		else if (protocol == 2)
		{
			if ((getUrlForHttp() != null) && !getUrlForHttp().equals(""))
			{
				return getUrlForHttp().trim();
			}
		}
		else if (protocol == 3)
		{
			if ((getUrlForSftp() != null) && !getUrlForSftp().equals(""))
			{
				return getUrlForSftp().trim();
			}
		}
		else if (protocol == 4)
		{
			if ((getUrlForAnonymousFtp() != null) && !getUrlForAnonymousFtp().equals(""))
			{
				return getUrlForAnonymousFtp().trim();
			}
		}
		else if (protocol == 5)
		{
			if ((getUrlForHttps() != null) && !getUrlForHttps().equals(""))
			{
				return getUrlForHttps().trim();
			}
		}

		return defaultUrl;

	}

	/**
	 * Only FTP, SFTP and anonymous FTP have user names. HTTP, HTTPS and empty values return the
	 * empty defaultUserName.
	 */
	public String getUserName()
	{
		if (protocol == 1)
		{

			if ((getUserNameForFtp() != null) && !getUserNameForFtp().equals(""))
			{
				return getUserNameForFtp().trim();
			}
		}
		else if (protocol == 3)
		{
			if ((getUserNameForSftp() != null) && !getUserNameForSftp().equals(""))
			{
				return getUserNameForSftp().trim();
			}
		}
		else if (protocol == 4)
		{
			if ((getUserNameForAnonymousFTP() != null) && !getUserNameForAnonymousFTP().equals(""))
			{
				return getUserNameForAnonymousFTP().trim();
			}
		}

		return defaultUserName;

	}

	public String getJarPath()
	{
		return jarPath;
	}

	/**
	 * Returns the stored encrypted password for the current protocol.
	 */
	public String getEncryptedString()
	{
		// Returns the value as stored, not decrypted; createDownloader does the decryption. HTTP
		// and HTTPS always get the empty default.
		if (protocol == 1)
		{

			if ((getPasswordForFtp() != null) && !getPasswordForFtp().equals(""))
			{
				return getPasswordForFtp();
			}
		}
		else if (protocol == 3)
		{

			if ((getPasswordForSftp() != null) && !getPasswordForSftp().equals(""))
			{
				return getPasswordForSftp();
			}
		}
		else if (protocol == 4)
		{

			if ((getPasswordForAnonymousFtp() != null) && !getPasswordForAnonymousFtp().equals(""))
			{
				return getPasswordForAnonymousFtp();
			}
		}
		return defaultEncryptedString;
	}

	/**
	 * The field getters already replace null or empty with the default port, so the else branches
	 * here are reached only when a stored port is all whitespace and trims to empty. An unknown
	 * protocol code gives 21.
	 */
	public String getPort()
	{
		if (protocol == 1)
		{
			if ((getPortForFtp() != null) && !getPortForFtp().equals(""))
			{
				return getPortForFtp();
			}
			else
			{
				return "21";
			}
		}
		else if (protocol == 2)
		{
			if ((getPortForHttp() != null) && !getPortForHttp().equals(""))
			{
				return getPortForHttp();
			}
			else
			{
				return "80";
			}
		}
		else if (protocol == 3)
		{

			if ((getPortForSftp() != null) && !getPortForSftp().equals(""))
			{
				return getPortForSftp();
			}
			else
			{
				return "22";
			}
		}
		else if (protocol == 4)
		{

			if ((getPortForAnonymousFtp() != null) && !getPortForAnonymousFtp().equals(""))
			{
				return getPortForAnonymousFtp();
			}
			else
			{
				return "21";
			}
		}
		else if (protocol == 5)
		{
			if ((getPortForHttps() != null) && !getPortForHttps().equals(""))
			{
				return getPortForHttps();
			}
			else
			{
				return "443";
			}
		}
		return "21";
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text.
	 * resolvePort does its own parsing instead of calling this.
	 */
	public int getIntegerValueOfString(String stringPort) throws NumberFormatException
	{
		int port;
		port = Integer.parseInt(stringPort);
		return port;
	}

	/**
	 * Resolves the port:
	 * 1. if the port is a valid number then that number is returned, otherwise
	 * 2. the default port of the protocol: 80 for http, 443 for https, 22 for sftp and 21 for the others.
	 * @return int - specifies the port number of the server
	 */
	private int resolvePort()
	{
		// getPort is substituted first, so a port variable resolving to 2121 gives 2121, while
		// "abc" under protocol 5 gives 443. Any parseable int is returned without a range check,
		// including 0 or negative values.
		int port = 0;
		String portString = staticVariableManager.substitute(getPort()).trim();
		try
		{
			port = Integer.parseInt(portString);
		}
		catch(NumberFormatException numberformatexception)
		{
			// The message goes to standard error only when debug logging is on.
			if (FlexeraLog.isDebugLevelEnabled())
			{
				System.err.println("The value entered for the Port field should be a valid number.");
			}
			if (getProtocol() == 2)
			{
				port = 80;
			}
			else if (getProtocol() == 5)
			{
				port = 443;
			}
			else if (getProtocol() == 3)
			{
				port = 22;
			}
			else
			{
				port = 21;
			}
		}
		return port;
	}

	public String getUrlForFtp()
	{
		return urlForFtp.trim();
	}

	public void setUrlForFtp(String urlForFtp)
	{
		this.urlForFtp = urlForFtp;
	}

	public String getUrlForHttp()
	{
		return urlForHttp.trim();
	}

	public void setUrlForHttps(String urlForHttps)
	{
		this.urlForHttps = urlForHttps;
	}

	public String getUrlForHttps()
	{
		return urlForHttps.trim();
	}

	public void setUrlForHttp(String urlForHttp)
	{
		this.urlForHttp = urlForHttp;
	}

	public String getUrlForSftp()
	{
		return urlForSftp.trim();
	}

	public void setUrlForSftp(String urlForSftp)
	{
		this.urlForSftp = urlForSftp;
	}

	public String getUrlForAnonymousFtp()
	{
		return urlForAnonymousFtp.trim();
	}

	public void setUrlForAnonymousFtp(String urlForAnonymousFtp)
	{
		this.urlForAnonymousFtp = urlForAnonymousFtp;
	}

	public String getUserNameForFtp()
	{
		return userNameForFtp.trim();
	}

	public void setUserNameForFtp(String userNameForFtp)
	{
		this.userNameForFtp = userNameForFtp;
	}

	public String getUserNameForSftp()
	{
		return userNameForSftp.trim();
	}

	public void setUserNameForSftp(String userNameForSftp)
	{
		this.userNameForSftp = userNameForSftp;
	}

	public String getUserNameForAnonymousFTP()
	{
		return userNameForAnonymousFTP.trim();
	}

	public void setUserNameForAnonymousFTP(String Anonymous)
	{
		this.userNameForAnonymousFTP = Anonymous;
	}

	public String getPasswordForFtp()
	{
		return passwordForFtp;
	}

	public void setPasswordForFtp(String passwordForFtp)
	{
		this.passwordForFtp = passwordForFtp;
	}

	public String getPasswordForSftp()
	{
		return passwordForSftp;
	}

	public void setPasswordForSftp(String passwordForSftp)
	{
		this.passwordForSftp = passwordForSftp;
	}

	public String getPasswordForAnonymousFtp()
	{
		return passwordForAnonymousFtp;
	}

	public void setPasswordForAnonymousFtp(String passwordForAnonymousFtp)
	{
		this.passwordForAnonymousFtp = passwordForAnonymousFtp;
	}

	/**
	 * Port getters return the trimmed value or the protocol's default text, so they never return
	 * null.
	 */
	public String getPortForFtp()
	{
		if ((portForFtp != null) && !portForFtp.equals(""))
		{
			return portForFtp.trim();
		}
		else
		{
			return "21";
		}
	}

	public void setPortForFtp(String portForFtp)
	{
		this.portForFtp = portForFtp;
	}

	public String getPortForHttp()
	{
		if ((portForHttp != null) && !portForHttp.equals(""))
		{
			return portForHttp.trim();
		}
		else
		{
			return "80";
		}
	}

	public void setPortForHttp(String portForHttp)
	{
		this.portForHttp = portForHttp;
	}

	public String getPortForSftp()
	{
		if ((portForSftp != null) && !portForSftp.equals(""))
		{
			return portForSftp.trim();
		}
		else
		{
			return "22";
		}
	}

	public void setPortForSftp(String portForSftp)
	{
		this.portForSftp = portForSftp;
	}

	public String getPortForAnonymousFtp()
	{
		if ((portForAnonymousFtp != null) && !portForAnonymousFtp.equals(""))
		{
			return portForAnonymousFtp.trim();
		}
		else
		{
			return "21";
		}
	}

	public void setPortForAnonymousFtp(String portForAnonymousFtp)
	{
		this.portForAnonymousFtp = portForAnonymousFtp;
	}

	public String getPortForHttps()
	{
		if ((portForHttps != null) && !portForHttps.equals(""))
		{
			return portForHttps.trim();
		}
		else
		{
			return "443";
		}
	}

	public void setPortForHttps(String portForHttps)
	{
		this.portForHttps = portForHttps;
	}

	
	/**
	 * Size getters default to "0" for null or empty; getSizeSelf reads the fields directly instead
	 * of through these getters.
	 */
	public String getFileSizeForFtp()
	{
		if ((fileSizeForFtp != null) && !fileSizeForFtp.equals(""))
		{
			return fileSizeForFtp.trim();
		}
		else
		{
			return "0";
		}
	}

	
	public void setFileSizeForFtp(String fileSizeForFtp)
	{
		this.fileSizeForFtp = fileSizeForFtp;
	}

	
	public String getFileSizeForHttp()
	{
		
		if ((fileSizeForHttp != null) && !fileSizeForHttp.equals(""))
		{
			return fileSizeForHttp.trim();
		}
		else
		{
			return "0";
		}
	}

	
	public void setFileSizeForHttp(String fileSizeForHttp)
	{

		this.fileSizeForHttp = fileSizeForHttp;
	}

	
	public String getFileSizeForSftp()
	{
		
		if ((fileSizeForSftp != null) && !fileSizeForSftp.equals(""))
		{
			return fileSizeForSftp.trim();
		}
		else
		{
			return "0";
		}
	}

	
	public void setFileSizeForSftp(String fileSizeForSftp)
	{
		this.fileSizeForSftp = fileSizeForSftp;
	}

	
	public String getFileSizeForAnonymousFtp()
	{
		
		if ((fileSizeForAnonymousFtp != null) && !fileSizeForAnonymousFtp.equals(""))
		{
			return fileSizeForAnonymousFtp.trim();
		}
		else
		{
			return "0";
		}
	}

	
	public void setFileSizeForAnonymousFtp(String fileSizeForAnonymousFtp)
	{

		this.fileSizeForAnonymousFtp = fileSizeForAnonymousFtp;
	}

	
	public String getFileSizeForHttps()
	{
		
		if ((fileSizeForHttps != null) && !fileSizeForHttps.equals(""))
		{
			return fileSizeForHttps.trim();
		}
		else
		{
			return "0";
		}
	}

	
	public void setFileSizeForHttps(String fileSizeForHttps)
	{

		this.fileSizeForHttps = fileSizeForHttps;
	}

	/**
	 * It returns the size of file according to the protocol.
	 * @return String - specifies the size of the file
	 */
	public String getFileSizeForParticularProtocol()
	{

		// Dispatches to the size getter for the protocol code, and unknown codes get "0". Unlike
		// getSizeSelf, it returns the text without substituting variables or parsing it.
		if (protocol == 1)
		{
			return getFileSizeForFtp();
		}
		else if (protocol == 2)
		{
			return getFileSizeForHttp();
		}
		else if (protocol == 3)
		{
			return getFileSizeForSftp();
		}
		else if (protocol == 4)
		{
			return getFileSizeForAnonymousFtp();
		}
		else if (protocol == 5)
		{
			return getFileSizeForHttps();
		}
		return "0";
	}

	public String getFileNameWhichIsGoingDownloaded()
	{
		return fileNameWhichIsGoingDownloaded;
	}

	public boolean isShouldShowDialog()
	{
		return shouldShowDialog;
	}

	public void setShouldShowDialog(boolean shouldShowDialog)
	{
		this.shouldShowDialog = shouldShowDialog;
	}

	public boolean isShouldDownload()
	{
		return shouldDownload;
	}

	public void setShouldDownload(boolean shouldDownload)
	{
		this.shouldDownload = shouldDownload;
	}

	public void setFileNameWhichIsGoingDownloaded(String fileNameWhichIsGoingDownloaded)
	{
		this.fileNameWhichIsGoingDownloaded = fileNameWhichIsGoingDownloaded;
	}

	public boolean getShowIndeterminateDialog()
	{
		return showIndeterminateDialog;
	}

	public void setShowIndeterminateDialog(boolean showIndeterminateDialog)
	{
		this.showIndeterminateDialog = showIndeterminateDialog;
	}

	public String getIndeterminateDialogText()
	{
		return indeterminateDialogText;
	}

	/**
	 * @param indeterminateDialogText
	 */
	public void setIndeterminateDialogText(String indeterminateDialogText)
	{
		this.indeterminateDialogText = indeterminateDialogText;
	}

	public boolean isFlagForFtpLoginException()
	{
		return flagForFtpLoginException;
	}

	public void setFlagForFtpLoginException(boolean flagForFtpLoginException)
	{
		this.flagForFtpLoginException = flagForFtpLoginException;
	}

	public static String[] getSerializableProperties()
	{
		// Names the properties saved with the action. Some, such as shouldUninstall and
		// ruleExpression, are not declared in this class. Runtime state such as downloader, status
		// and thread is not listed, and neither is jarPath.
		return new String [] { "protocol", "shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError",
								"ruleExpression", "showIndeterminateDialog",
								"indeterminateDialogText",
								"urlForFtp", "urlForHttp", "urlForSftp", "urlForAnonymousFtp", "userNameForFtp", "userNameForSftp", "passwordForFtp",
								"passwordForSftp", "passwordForAnonymousFtp", "portForFtp", "portForHttp",
								"portForSftp", "portForAnonymousFtp",  "fileSizeForFtp",
								"fileSizeForHttp","fileSizeForSftp", "fileSizeForAnonymousFtp","urlForHttps", "portForHttps", "fileSizeForHttps", "userNameForAnonymousFTP"};
	}

	/**
	 * Adds the files of the "sftp" resource directory to the zip file at build time.
	 */
	public void zipCustomCodeSelf(ZipCreator creator)
	{
		// Only SFTP adds files: each entry listed in the sftp folder under the resource directory
		// is added by name from that folder's path.
		if (protocol == 3)
		{
			File sftpFiles = new File(ZGUtil.getResourceDirectory(), "sftp");
			String[] fileNames = sftpFiles.list();

			for (int index = 0; index < fileNames.length; index++)
			{
				DependenciesUtil.addActionFileWithoutWriter(creator, this, sftpFiles.getPath(), fileNames[index]);
			}
		}
	}

	public static boolean canBeDisplayed()
	{
		// Display and install permission use the same check on the inherited permissionKey.
		return Permissions.isGranted(permissionKey);
	}

	public boolean hasInstallPermissions()
	{
		return Permissions.isGranted(permissionKey);
	}

	public static boolean canBePreAction()
	{
		// All five placement checks return false.
		return false;
	}

	public static boolean canBePostAction()
	{
		return false;
	}

	public static boolean canBePreUninstallAction()
	{
		return false;
	}

	public static boolean canBeUninstallAction()
	{
		return false;
	}

	public static boolean canBePostUninstallAction()
	{
		return false;
	}

	public String getVisualNameSelf()
	{
		// At design time the URL follows the tag; at run time only the tag is shown.
		if (Beans.isDesignTime())
		{
			return TAG + getUrl();
		}
		else
		{
			return TAG;
		}
	}

	public void showProgressDialog() throws Exception
	{
		// Acts only when the indeterminate dialog is enabled and the installer is in GUI mode. The
		// dialog is registered as a download listener so the downloader's ended and failed events
		// reach it, and the wait cursor is switched on while it shows.
		if (getShowIndeterminateDialog() && InstallerModeController.isGuiMode())
		{
			// The dialog title is the resolved product name variable; its text is the configured
			// prefix followed by the file name.
			String installerTitle = variableManager.substitute("$PRODUCT_NAME$");
			JFrame parent = (JFrame) AAMgr.getInstance().getAAFrame();
			indeterminateDialog = new IndeterminateProgressDialog(parent, installerTitle, indeterminateDialogText + getFileNameWhichIsGoingDownloaded());
			downloader.addDownloadListener(indeterminateDialog);
			indeterminateDialog.setDialogSize(new Dimension(350, 80));
			indeterminateDialog.show();
			AAMgr.getInstance().showWaitCursor(true);
		}
	}

	private boolean hasDestinationWritePermission()
	{
		return InstallerUtil.isWritableDirectory(variableManager.substitute(getDestinationFolder().getVariableName()));
	}

	public void installCancelled(InstallerProxy proxy) throws InstallException
	{
		// A cancel ends the current download through the downloader's listeners.
		downloader.fireDownloadEnded();
	}

	/**
	 * Writes the file which needs to be registered to the registry
	 * @param file The file which needs to be registered to the registry
	 * @throws IOException
	 */
	public void addResourcesToRegistry(File file) throws IOException
	{
		// Records the file's absolute path together with the action's uninstall and rollback
		// settings.
		this.addRegistryResource(new RegistryFileResource(getInstallComponent(), file.getAbsolutePath(),
									getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError()));
	}

	/**
	 * 
	 * @return String : the path of the destination folder
	 */ 
	public String getSourcePath()
	{
		// Returns the folder path as stored, without the variable substitution used elsewhere in
		// this class.
		return getDestinationFolder().getPath();
	}

	/**
	 * This method performs the existence check of the file which is getting downloaded.
	 * It checks if a file with the same name is present in the same directory. 
	 * If so, shouldShowDialog or shouldDownload is set based on the user action on the 
	 * "File Exists" dialog box.
	 * 
	 * @throws IOException
	 */
	public void checkExistenceOfTheFile() throws IOException
	{
		// Sets shouldDownload and shouldShowDialog from the existence test and the shared static
		// FileOverwritePrompt.userChoice, and records the outcome in a per-file -fileOverwrite_
		// variable.
		TargetCheck  existenceCheck = createTargetCheck();
		existenceCheck.setTargetPath(variableManager.substitute(getDestinationFolder().getVariableName())
					+ File.separator + getFileNameWhichIsGoingDownloaded());
		
		existenceCheck.setCheckLimit(100L);
		// The variable key is the destination path plus the file name, encoded with a backslash
		// escape and then, on Windows, with colons and spaces backslash-escaped.
		String fileName = escapeSpaces(escapeColons(ZGUtil.encodeExternalProperty(getDestinationFolder().getPath() + File.separator + new File(getFileNameWhichIsGoingDownloaded()),
		'\\')));
		// The key is registered with the replay variable manager before any value is set on it.
		ReplayVariableManager.getInstance().register("-fileOverwrite_" + fileName, IAResourceBundle.getValue("Installer.installLog.logs.install"));
        // The previous value is read before the choices below overwrite it.
        Object obj = variableManager.getVariable("-fileOverwrite_" + fileName);
		String oldValue = null;
		 if ( obj != null) 
		 {
		 	oldValue = obj.toString();
		 }
		
		// Only when the file already exists: choice 3 sets shouldShowDialog true and
		// shouldDownload false and records no; choice 2 sets both flags false and records noAll.
		if ((!existenceCheck.passes()))
		{
			if (FileOverwritePrompt.userChoice == 3)
			{
				this.setShouldShowDialog(true);
				this.setShouldDownload(false);	
				variableManager.setVariable("-fileOverwrite_" + fileName, IAResourceBundle.getValue("FileAlreadyExists.no"));
				FlexeraLog.debugOut(variableManager.getValueOfVariable("-fileOverwrite_"));
			}
			else if (FileOverwritePrompt.userChoice == 2)
			{
				this.setShouldShowDialog(false);
				this.setShouldDownload(false);
				variableManager.setVariable("-fileOverwrite_" + fileName, IAResourceBundle.getValue("FileAlreadyExists.noAll"));
			}
		} 
		if(oldValue != null)
		{
		   if(oldValue.equalsIgnoreCase(IAResourceBundle.getValue("FileAlreadyExists.no")))
		   {
		   }
		   else
		   {
	   		  if(oldValue.equalsIgnoreCase(IAResourceBundle.getValue("FileAlreadyExists.noAll")))
	   		  {
	   		  }		   
		   }
		}
		// Runs whether or not the file exists. Choice 0 or 4 means download and keep showing the
		// dialog, recorded as yes; choice 1 means download without the dialog, recorded as yesAll;
		// choices 2 and 3 keep the flags set above. For example, choice 0 with the file present
		// still gives shouldDownload true.
		if (FileOverwritePrompt.userChoice != 4
				&& FileOverwritePrompt.userChoice != 0)
		{
			if (FileOverwritePrompt.userChoice == 1)
			{
				this.setShouldDownload(true);
				this.setShouldShowDialog(false);
				variableManager.setVariable("-fileOverwrite_" + fileName, IAResourceBundle.getValue("FileAlreadyExists.yesAll"));
			}
		}
		else
		{
			this.setShouldDownload(true);
			this.setShouldShowDialog(true);
			variableManager.setVariable("-fileOverwrite_" + fileName, IAResourceBundle.getValue("FileAlreadyExists.yes"));
			
		}	
	}
	
	/**
	 * On Win32 each colon becomes backslash-colon, so C:/a b becomes C\:/a b, and escapeSpaces
	 * then turns that into C\:/a\ b. Other platforms get the path back unchanged.
	 */
	private static String escapeColons(String path)
	{
		if (ZGUtil.WIN32)
		{
			Matcher colonMatcher = Pattern.compile(":").matcher(path);
			path = colonMatcher.replaceAll("\\\\:");
		}
		return path;
	}

	private static String escapeSpaces(String path)
	{
		if (ZGUtil.WIN32)
		{
			Matcher spaceMatcher = Pattern.compile(" ").matcher(path);
			path = spaceMatcher.replaceAll("\\\\ ");
		}
		return path;
	}
		
}
