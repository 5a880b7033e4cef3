/*
 * Static helpers for building and checking macOS installer bundles: writing files, streams and
 * directory trees into zip archives, unpacking an archive beside itself, running external
 * commands, and signing or verifying executables with a PKCS#12 keystore. The entry writers share
 * one pattern of naming an entry, copying bytes into it and ending it. addDirectoryToZip and
 * addPathToZip call each other to walk a tree. Signing and verification both read the keystore
 * path and password from the BuildServices installer. Verification records failures in static
 * fields of MacOSXInstallerBuilder instead of throwing them.
 */
package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class MacBundleUtils
{

	public static void addFileEntry(ZipOutputStream zip, File file, String extractTo, boolean preserveTree)
	throws IOException
	{

		// The entry name comes only from extractTo; the file argument supplies just the contents.
		String entryName = ZGUtil.makeZipArchivePath(extractTo, null, preserveTree);
		zip.putNextEntry(new ZipEntry(entryName));
		StreamUtil.copy(new FileInputStream(file), zip, true, false);
		// Ending the entry here lets the caller add further entries to the same open stream.
		zip.closeEntry();

	}

	public static void addFile(ZipOutputStream zip, File file, String extractTo)
	throws IOException
	{
		// Same as addFileEntry with preserveTree false.
		addFileEntry(zip, file, extractTo, false);
	}

	public static void addStream(ZipOutputStream zip, InputStream stream, String extractTo)
	throws IOException
	{
		addStreamEntry(zip, stream, extractTo, false);
	}

	public static void addStreamEntry(ZipOutputStream zip, InputStream stream, String extractTo, boolean preserveTree)
	throws IOException
	{

		String entryName = ZGUtil.makeZipArchivePath(extractTo, null, preserveTree);
		zip.putNextEntry(new ZipEntry(entryName));
		StreamUtil.copy(stream, zip, true, false);
		zip.closeEntry();

	}

	/**
	 * Writes each entry under the target directory. The first IOException prints a trace and stops
	 * extraction, so any later entries are not written; the finally block closes whichever streams
	 * were still open.
	 */
	public static void extractZip(ZipFile zipFile, File to){
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		InputStream is   = null;
		FileOutputStream os = null;
		String bytesValue = null;
		try {
			while (entries.hasMoreElements()){
				ZipEntry entry = entries.nextElement();
				is = zipFile.getInputStream(entry);
				byte[]   b   = new byte[1024];
				int      l   = 0;
			    // For example, with to=/tmp/out, entry "a/b.txt" maps to /tmp/out/a/b.txt, while
			    // "../x" canonicalises to /tmp/x, fails the prefix check and is skipped.
			    File f = new File(to.getAbsolutePath() + File.separator + entry.getName());
			    // Skip entries that would resolve outside the target directory
			    if (!f.getCanonicalPath().startsWith(to.getCanonicalPath() + File.separator)) {
			        is.close();
			        continue;
			    }
			    if (entry.isDirectory()){
			        f.mkdirs();
			        is.close();
			        continue;
			    }else{
			        // Parent directories are created here because a zip need not list a directory
			        // entry before the files inside it.
			        f.getParentFile().mkdirs();
			        f.createNewFile();
			    }
			    os = new FileOutputStream(f);
			    while ((l = is.read(b)) != -1) {
			        os.write(b, 0, l);
			    }
                os.flush();
                is.close();
                os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing again a stream already closed in the loop does nothing for these stream
			// types.
			try { if (is != null) is.close(); } catch (IOException e) { }
			try { if (os != null) os.close(); } catch (IOException e) { }
		}
	}
	 /** Run a process and wait for it to finish. Throws
    *  SignatureException if there's a problem executing it (e.g. bad file name).
    */
	public static void runProcess(List<String> args)
         throws SignatureException
   {
      int i;
      String[] cmd;
      ProcessBuilder procBuilder;
      // ProcessBuilder takes the command as an array, so the list is copied element by element.
      cmd = new String[args.size()];
      for (i=0; i<args.size(); i++)
      {
         cmd[i] = args.get(i);
      }
     try {
      procBuilder = new ProcessBuilder(cmd);
      System.out.println("Executing: " + procBuilder.command());
      // Merging stderr into stdout lets the single read loop below drain both streams.
      procBuilder.redirectErrorStream(true);
      Process proc = procBuilder.start();
      // Drain the merged output so the child cannot block on a full pipe
      InputStream procOut = proc.getInputStream();
      byte[] outBuffer = new byte[1024];
      while (procOut.read(outBuffer) != -1) {
      }
      // A nonzero exit value is only printed; the method returns normally.
      int exitVal = proc.waitFor();
      System.out.println("ExitValue: " + exitVal);
     } catch (Exception e) { 
    	 // Every failure, including interruption, is rethrown as SignatureException carrying only
    	 // the original message.
    	 throw new SignatureException(e.getMessage());
     }
   }



	/**
	 * Files become entries named zipEntryDirPath + "/" + file name; directories get no entry of
	 * their own, so an empty directory leaves nothing in the archive.
	 */
	public static void addPathToZip(String zipEntryDirPath, String fileOrDirectory, ZipOutputStream zos) throws Exception{
		File inputFile = new File(fileOrDirectory);
		if(inputFile.isDirectory()) {
			addDirectoryToZip(zipEntryDirPath,fileOrDirectory,zos);
		}else{
			int length = 0;
		    byte[] buffer = new byte[1024];
		    FileInputStream in = new FileInputStream(fileOrDirectory);
		    try {
		    ZipEntry zipEntry = new ZipEntry(zipEntryDirPath+"/"+inputFile.getName());
		    zos.putNextEntry(zipEntry);
		    while((length = in.read(buffer)) > 0) {
		    	zos.write(buffer, 0, length);
		    }
		    // No closeEntry call is made here; ZipOutputStream ends the open entry at the next
		    // putNextEntry or when the stream is closed.
		    zos.flush();
		    } finally {
			in.close();
		    }
		}

	}

	/**
	 * Trace: with "" and /d/App.app, child Contents goes to addPathToZip("App.app", ...). That
	 * call recurses here, and child Info.plist becomes entry "App.app/Contents/Info.plist".
	 * fileOrDirectory must be a readable directory, since list() otherwise returns null and the
	 * loop fails.
	 */
	public static void addDirectoryToZip(String zipEntryDirPath, String fileOrDirectory, ZipOutputStream zos) throws Exception
	{
		String[] children;
		File inputFile = new File(fileOrDirectory);
		children = inputFile.list();
		for(String childPath : children) {
			if(zipEntryDirPath.equals("")) {
				addPathToZip(inputFile.getName(),fileOrDirectory+"/"+childPath,zos);
			}
			else {
				addPathToZip(zipEntryDirPath+"/"+inputFile.getName(),fileOrDirectory+"/"+childPath,zos);
			}
		}
	}



	/**
	 * Keystore and signing exceptions are reported through the installer and not rethrown; only
	 * I/O exceptions reach the caller.
	 */
	public static void signMacExecutable(String fileName, String identifier, String signingIdentity, BuildServices installer) throws FileNotFoundException, IOException
	{
		try {
			String keystorePath = ZGPathManager.getInstance().getSubstitutedFilePath(ZGUtil.decodeDataViaDecoder(installer.getInstaller().getPkcs12Certificate()));
			String storePassword = ZGUtil.decodeDataViaDecoder(installer.getInstaller().getKeystorePassword());
			CodeSigner codeSigner = new MacCodeSigner(keystorePath, storePassword, "");
			// Only the exact prefix "iainstall." is kept and completed with the product ID, so
			// "iainstall." with product ID ABC gives "iainstall.ABC". Any other value is replaced
			// by the fixed identifier.
			if(!identifier.equals("iainstall.")) {
				codeSigner.setIdentifier("com.flexera.authenticator");
			}else {
				codeSigner.setIdentifier(identifier+""+installer.getInstaller().getInstallerInfoData().getProductID());
			}
			codeSigner.setSigningIdentity(signingIdentity);
			codeSigner.sign(fileName);

		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
			installer.reportException(e,"UnrecoverableKeyException while code-signing OSX Executable");
		} catch (KeyStoreException e) {
			e.printStackTrace();
			installer.reportException(e,"KeyStoreException while code-signing OSX Executable");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			installer.reportException(e,"NoSuchAlgorithmException while code-signing OSX Executable");
		} catch (CertificateException e) {
			e.printStackTrace();
			installer.reportException(e,"CertificateException while code-signing OSX Executable");
		} catch (SignatureException e) {
			e.printStackTrace();
			installer.reportException(e,"SignatureException while code-signing OSX Executable");
		}
	}



	public static void unzipToParent(String filePath){
		InputStream is = null;
		ZipFile zipFile = null;
		try {
			  zipFile = new ZipFile(new File(filePath));
		     } catch (ZipException e) {
		    	 System.err.println("Error in extracting the zip file");
		     } catch (IOException e) {
		    	 System.err.println("Error in extracting the zip file");
		     }

	    	// If opening the archive failed, zipFile is still null here and nothing is extracted.
	    	if (zipFile == null) {
	    		return;
	    	}
	    	// Extracts into the archive's own directory, so /a/b/x.zip unpacks into /a/b.
	    	extractZip(zipFile, new File(new File(filePath).getParentFile().getAbsolutePath()));
	    	try {
	    		zipFile.close();
	    	} catch (IOException e) {
	    		System.err.println("Error in extracting the zip file");
	    	}
	    	is = null;
    		// Only the local references are cleared; the archive was already closed above.
    		zipFile = null;
	}

	/**
	 * Any exception from the launcher is printed and swallowed.
	 */
	public static void runAuthenticator(String serverURL){
		try{
			new AuthenticatorLauncher().launch(serverURL);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * The check runs per UTF-16 char, so both surrogates of a supplementary character exceed 127
	 * and count as non-ASCII.
	 */
	public static boolean hasNonAsciiChars(final List<String> stringList) {
		String testString;
		if (!stringList.isEmpty()) {
			final Iterator<String> iterator = stringList.iterator();
			while (iterator.hasNext()) {
				testString = iterator.next();
				for (int i = 0; i < testString.length(); i++) {

					char currentCharacter = testString.charAt(i);
					// Treats any char above 127 as non-ASCII. An empty list returns false.
					if (currentCharacter > 127) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Each failed file adds exactly one codesignErrors entry. It holds the first verification
	 * error line when that line contains a path separator, and an empty string otherwise.
	 */
	public static void verifyCodeSignature(String fileName, BuildServices installer) throws FileNotFoundException, IOException {
			try {
				String keystorePath = ZGPathManager.getInstance().getSubstitutedFilePath(ZGUtil.decodeDataViaDecoder(installer.getInstaller().getPkcs12Certificate()));
				String storePassword = ZGUtil.decodeDataViaDecoder(installer.getInstaller().getKeystorePassword());
				MacCodeSigner codeSigner = new MacCodeSigner(keystorePath, storePassword,"");
				boolean result = codeSigner.verifySignature(fileName);

				System.out.println("Codesign Validation : " + result);

				if(!result) {
					List stderr = codeSigner.getVerificationErrors();
					if (null != stderr && !stderr.isEmpty()){
						String rootPath = (String)stderr.get(0);
						if(!rootPath.isEmpty() && rootPath.contains(File.separator))
							MacOSXInstallerBuilder.codesignErrors.add(rootPath);
						else
							MacOSXInstallerBuilder.codesignErrors.add("");
					}
					else
						MacOSXInstallerBuilder.codesignErrors.add("");
					// Nothing in this method sets the flag back to true, so one failure stays
					// recorded across later calls.
					MacOSXInstallerBuilder.codesignSucceeded = false;
				}

			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
				MacOSXInstallerBuilder.codesignSucceeded = false;
			} catch (KeyStoreException e) {
				e.printStackTrace();
				MacOSXInstallerBuilder.codesignSucceeded = false;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				MacOSXInstallerBuilder.codesignSucceeded = false;
			} catch (CertificateException e) {
				e.printStackTrace();
				MacOSXInstallerBuilder.codesignSucceeded = false;
			}
	}

	public static void zipAppBundles(String directory, String file, List<String> appBundles) {
		List<String> zipCommand = new ArrayList<String>();
		zipCommand.add("/bin/sh");
		zipCommand.add("-c");
		// Paths are passed as positional parameters so the shell does not interpret them
		String command = "cd \"$1\"; shift; pwd; zipFile=\"$1\"; shift; zip -vr \"$zipFile\" \"$@\"";
		List<String> bundleArgs = new ArrayList<String>();
		int i = 0;
		for (i = 0; i < appBundles.size(); i++) {
			bundleArgs.add(appBundles.get(i)+".app");
		}
		try {
			zipCommand.add(command);
			zipCommand.add("sh");
			zipCommand.add(directory);
			zipCommand.add(file);
			zipCommand.addAll(bundleArgs);
			runProcess(zipCommand);
			Thread.sleep(4000);
		} catch (SignatureException | InterruptedException e1) {
			// Failures are only printed, so the caller gets no signal that the archive was not
			// made.
			e1.printStackTrace();
		}
	}

	/**
	 * Builds in Java the same layout zipAppBundles produces with the zip tool: each bundle's
	 * contents are stored under "<name>.app/...".
	 */
	public static void createZipArchive(String directory, String file, List<String> appBundles) throws Exception {

		ZipOutputStream zos = null;
		
		FileOutputStream os = new FileOutputStream(file);
		zos = new ZipOutputStream(os);
		try {

		for(int i = 0; i < appBundles.size(); i++) {
			String appBundle = directory+File.separator+appBundles.get(i)+".app";
			addDirectoryToZip("",appBundle, zos);
		}
		
		zos.flush();
		} finally {
			// Closing the zip stream finishes the archive and also closes the underlying file
			// stream.
			zos.close();
		}
	}

}
