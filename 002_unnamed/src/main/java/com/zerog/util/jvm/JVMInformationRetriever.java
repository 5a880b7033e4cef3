/*
 * Runs a second JVM, using the java executable the caller names, on the server class with a
 * numeric operation code and extra arguments, then turns its exit code into the answer.
 * checkFilter, checkVendor and getJavaHome each build an argument list and call
 * retrieveInformation. In a secure installation, retrieveInformation first refuses Java
 * directories that users can write to, and it resolves the shared junction directory through the
 * registry. The child's output streams are drained on daemon threads while a waiter thread lets
 * the parent bound the wait, and only exit code 0 counts as success.
 */
package com.zerog.util.jvm;

import com.zerog.ia.installer.util.InstallerUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.DefaultRegistryHandler;

public class JVMInformationRetriever
{
	/**
	 * Milliseconds passed to Thread.join, giving the child JVM 15 seconds.
	 */
	private static final int JVM_TIMEOUT = 15000;

	/**
	 * The methods below treat 0 as a pass and any other code as failure; -1 is also what
	 * retrieveInformation returns itself when it gets no result from a child.
	 */
	public static final int SUCCESS_EXIT_CODE = 0;
	public static final int ERROR_EXIT_CODE = -1;
	public static final int CHECK_FAIL_EXIT_CODE = 1;

	public static final String FILTER_LIST_DELIMITER = " ";

	/**
	 * Passed to the child in decimal right after the class name, e.g. "3" for the Java home
	 * lookup.
	 */
	public static final int OP_VENDOR_CHECK = 1;
	public static final int OP_FILTER_CHECK = 2;
	public static final int OP_RETRIEVE_JAVA_HOME = 3;

	/**
	 * Compared with String.equals against the executable's parent directory, so only an exact
	 * match, case and separators included, is swapped for the registry's JDK home.
	 */
	public static final String JUNCTION			= "C:\\Program Files\\Common Files\\Oracle\\Java\\javapath";

	/**
	 * CurrentVersion read under this key is appended to it to form the key holding JavaHome, so
	 * the trailing backslash must stay.
	 */
	public String JDK_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\JavaSoft\\JDK\\";// this one is changeable

	private String serverClassName;

	public JVMInformationRetriever()
	{
		this(JVMInformationRetrieverServer.class.getName());
	}

	public JVMInformationRetriever(String serverClassName)
	{
		this.serverClassName = serverClassName;
	}

	/**
	 * The child gets javaPath again as its first extra argument, then every filter entry in list
	 * order; an empty list still sends javaPath.
	 */
	public boolean checkFilter(String javaPath, Vector filterList)
	{
		Vector arguments = new Vector();
		arguments.add(javaPath);
		arguments.addAll(filterList);

		int exitCode = this.retrieveInformation(javaPath, OP_FILTER_CHECK, arguments);
		return exitCode == SUCCESS_EXIT_CODE;
	}

	public boolean checkVendor(String javaPath, String vendor)
	{
		Vector arguments = new Vector();
		arguments.add(vendor);

		int exitCode = this.retrieveInformation(javaPath, OP_VENDOR_CHECK, arguments);
		return exitCode == SUCCESS_EXIT_CODE;
	}

	/**
	 * The child writes the home directory into a fresh temp file and only its first line is
	 * returned; a non-zero exit or any exception yields null and leaves the file to deleteOnExit.
	 */
	public String getJavaHome(String javaPath)
	{
		try
		{
			File tempFile = File.createTempFile("java_home", ".tmp");
			tempFile.deleteOnExit();

			Vector arguments = new Vector();
			arguments.add(tempFile.getAbsolutePath());

			int exitCode = this.retrieveInformation(javaPath, OP_RETRIEVE_JAVA_HOME, arguments);

			if (exitCode != SUCCESS_EXIT_CODE)
			{
				throw new Exception();
			}

			BufferedReader reader = new BufferedReader(new FileReader(tempFile));
			String javaHome = reader.readLine();
			reader.close();

			tempFile.delete();
			return javaHome;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * linkPath is only the fallback: the result is the JavaHome registered for CurrentVersion
	 * under JDK_KEY. With no system-class registry access, a missing value or any exception,
	 * linkPath comes back unchanged.
	 */
	public String retrieveLinkTarget(String linkPath)
	{
    String linkSrc;
    String linkTarget;
    linkTarget = linkSrc = linkPath;

		try
		{
			if (InstallerUtil.hasSystemClassesKey())
			{

        DefaultRegistryHandler SR = DefaultRegistryHandler.getInstance();

				Object javaVer = SR.getRegistryKeyValue(JDK_KEY, "CurrentVersion");

				if (javaVer != null)
				{
					Object javaHome = SR.getRegistryKeyValue(JDK_KEY + javaVer, "JavaHome");

					if (javaHome != null)
					{
						linkTarget = (String) javaHome;
					}
				}
			}
		}
		catch (Exception ex)
		{
			linkTarget = linkSrc;
		}

		return linkTarget;
	}

	private int retrieveInformation(String javaPath, int operation, Vector extraArguments)
	{
		// Stays -1 when the executable does not exist, the child cannot be started, or the wait is
		// interrupted.
		int exitCode = ERROR_EXIT_CODE;

		if (new File(javaPath).exists())
		{
			try
			{
				String javaExecutable = new File(javaPath).getAbsolutePath();
				String classPath = System.getProperty("java.class.path");
				String javaDir;

				// If the Java directory is not write-restricted for users, -1 is returned without
				// launching anything.
				if (InstallerUtil.isSecureInstallation())
				{
					javaDir = new File(javaPath).getParentFile().getAbsolutePath();

					if (javaDir.equals(JUNCTION))
					{
						javaDir = retrieveLinkTarget(javaDir);
					}

					if (!InstallerUtil.isUserWriteRestricted(javaDir))
					{
						return ERROR_EXIT_CODE;
					}
				}

				// Builds java -cp <this JVM's class path> <server class> <operation> [extras...]
				// as an array, so no argument is split on spaces.
				Vector command = new Vector();
				command.add(javaExecutable);
				command.add("-cp");
				command.add(classPath);
				command.add(this.serverClassName);
				command.add(Integer.toString(operation));

				if (extraArguments != null)
				{
					command.addAll(extraArguments);
				}

				final Process process = Runtime.getRuntime().exec((String[])command.toArray(new String[0]));
				// Both pipes are emptied in the background; a child blocked on a full, unread pipe
				// would otherwise run into the timeout.
				drain(process.getInputStream());
				drain(process.getErrorStream());
				// Waits for the child JVM so that the wait can be bounded by a timeout
				Thread waiter = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							process.waitFor();
						}
						catch (InterruptedException ex)
						{
						}

					}
				});
				waiter.start();

				// The wait is bounded at 15 seconds; if the child is still running, it is destroyed, the
				// waiter is interrupted and ValidatorTimeoutException is thrown, which the catch clauses
				// here do not handle.
				if (waiter.isAlive())
				{
					// Skipped when the waiter already finished, i.e. the child exited before this
					// check.
					waiter.join(JVM_TIMEOUT);
					if (waiter.isAlive())
					{
						process.destroy();
						waiter.interrupt();
						throw new ValidatorTimeoutException();
					}
				}

				// Reached only after waitFor has returned, so exitValue has a code to give.
				exitCode = process.exitValue();
			}
			catch (IOException ex)
			{
			}
			catch (InterruptedException ex)
			{
			}

		}

		return exitCode;
	}

	/**
	 * Reads and discards 1 KB chunks until end of stream or an error, then closes the stream; as a
	 * daemon, a stuck reader cannot keep this JVM running.
	 */
	private static void drain(final InputStream in)
	{
		Thread reader = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					byte[] buf = new byte[1024];
					while (in.read(buf) != -1)
					{
					}
				}
				catch (IOException ex)
				{
				}
				finally
				{
					try
					{
						in.close();
					}
					catch (IOException ex)
					{
					}
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
	}
}
