package com.zerog.common.java.io;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.FlexeraLog;
import unnamed.FlexeraMD5Digest;

public class FileUtil {

	/**
	 * Returns the name of the file without any leading directories (and any
	 * trailing extensions).
	 *
	 * @param file The file for which to return the plain file name.
	 * @return The plain file name without any leading directories (and any
	 * trailing extension).
	 */
	public static String getPlainName(File file) {
		String answer = file.getName();
		int lastIndex = answer.lastIndexOf('.');
		if (lastIndex > -1) {
			answer = answer.substring(0, lastIndex);
		}
		return answer;
	}

	/**
	 * Returns the extension of the file.
	 *
	 * @param file The file for which to return the extension.
	 * @return The extension of the file (without the leading dot), or an empty
	 * String if there is no extension.
	 */
	public static String getExtension(File file) {
		String answer = file.getName();
		int lastIndex = answer.lastIndexOf('.');
		if (lastIndex > -1 && lastIndex < (answer.length() - 1)) {
			answer = answer.substring(lastIndex + 1);
		} else {
			answer = "";
		}
		return answer;
	}

	/**
	 * Deletes the specified directory or file, including everything a
	 * directory contains. If the specified file or directory does not exist,
	 * then nothing happens.
	 *
	 * @param dirOrFile The directory to delete (either a file or a directory).
	 * @exception IOException If a canonical path cannot be obtained.
	 */
	public static void deleteRecursively(File dirOrFile)
	throws IOException {
		/* list() returns null for a plain file or a missing path. */
		String children[] = dirOrFile.list();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				// Each child is built from the parent's canonical path, so the recursion follows
				// resolved paths.
				File child = new File(dirOrFile.getCanonicalPath()
										   + File.separator + children[i]);
				// A symbolic link is removed itself and never followed.
				if (Files.isSymbolicLink(child.toPath())) {
					child.delete();
				} else {
					deleteRecursively(child);
				}
			}
		}
		// Runs only after the children are gone, because File.delete cannot remove a non-empty
		// directory. Its result is ignored.
		dirOrFile.delete();
	}


	/**
	 * Creates the specified directory--which may or may not already exist--and
	 * deletes any of its existing content.
	 *
	 * @param dir The directory to empty or create.
	 * @exception IOException If a canonical path cannot be obtained while
	 * deleting existing content.
	 */
	public static void emptyOrCreateDirectory(File dir)
	throws IOException {
		if (dir.exists()) {
			deleteRecursively(dir);
		}
		// Runs after the deletion, so the directory ends up existing and empty. The result of
		// mkdirs is ignored.
		dir.mkdirs();
	}

	/**
	 * Recursive method returns an array of File objects for all the files
	 * in the specified "root" directory.
	 * The specified directory itself is not included in the list of
	 * file objects.
	 * @param root The root directory (or "top of the tree") in which to
	 * search for files.  The method will recurse subdirectories of the
	 * specified directory and include the files contained therein.
	 * @return The array of file objects.
	 */
	public static File[] getAllFilesFromDirTree(File root) {
		if (root == null || !root.isDirectory()) {
			throw new IllegalArgumentException("The specified parameter is NOT a directory: " + root);
		}
		Vector<File> fileVector = new Vector<File>();
		addFilesRecursively(root, fileVector);
		File[] fileArray = new File[fileVector.size()];
		for (int i = 0; i < fileVector.size(); i++) {
			fileArray[i] = fileVector.elementAt(i);
		}
		return(fileArray);
	}

	/**
	 * Adds every file below the given directory to the vector.
	 */
	private static void addFilesRecursively(File rootDir, Vector<File> fileVector) {
		// Subdirectories are descended into but never added themselves, so an empty directory
		// contributes no entry.
		String[] fileArray = rootDir.list();
		if (fileArray == null) {
			return;
		}

		for (int i = 0; i < fileArray.length; i++) {
			File file = new File(rootDir, fileArray[i]);

			if (file.isDirectory()) {
				addFilesRecursively(file, fileVector);
			} else {
				fileVector.addElement(file);
			}
		}
	}

	/**
	 * Returns the specified path name, assuring that it terminates with a
	 * directory separator.  If it already ends in a '/' or '\' it is returned
	 * unchanged, otherwise the System-default separator is appended.
	 *
	 * @param pathname The path (directory name) to check and amend, if
	 * necessary.
	 * @return The directory with a separator appended.
	 */
	public static String appendFileSeparator(String pathname) {
		if (pathname != null) {
			pathname = pathname.trim();
			// Either slash counts as a separator, so "C:/a/" stays unchanged while "a" gains
			// File.separator. Trimming happens first, so trailing whitespace never hides a
			// separator.
			if (!pathname.endsWith("/")
				&& !pathname.endsWith("\\")) {
				pathname = pathname + File.separator;
			}
		}
		return pathname;
	}

	/**
	 * Returns the specified path name, trimmed and without one trailing
	 * separator.
	 *
	 * @param pathname The path (directory name) to check and amend, if
	 * necessary.
	 * @return The directory without a trailing separator.
	 */
	public static String removeTrailingSeparators(String pathname) {
		if (pathname != null) {
			pathname = pathname.trim();
			// At most one separator is removed, so "a//" becomes "a/".
			int separatorsToRemove = 0;
			if (pathname.endsWith("/")
				|| pathname.endsWith("\\")) {
				separatorsToRemove++;
			}
			if (separatorsToRemove > 0) {
				pathname = pathname.substring(0,
											  pathname.length()
											  - separatorsToRemove);
			}
		}
		return pathname;
	}

	/**
	 * Replaces '\' and the regular '/' with the slash appropriate for the
	 * current operating system (File.separatorChar).
	 *
	 * @param pathname The path (directory name) to convert.
	 * @return A path using the OS-appropriate separator.
	 */
	public static String convertToOsAppropriateSeparators(String pathname) {
		if (pathname != null) {
			// Backslashes are first turned into '/', then every '/' into the platform separator;
			// on Unix "a\\b" becomes "a/b".
			pathname = pathname.replace('\\', '/').replace('/', File.separatorChar);
		}
		return pathname;
	}

	/**
	 * Returns the parent directory if the path is an existing file, otherwise
	 * the path itself.
	 *
	 * @param path The path to check.
	 * @return The directory (as a File object) for the specified path.
	 */
	public static File findLastDirectory(String path) {
		return findLastDirectory(new File(path));
	}

	/**
	 * Obtains the highest-level (i.e., first) directory that is not yet
	 * present within the specified path.
	 *
	 * @param path The path to check.
	 * @return The highest-level directory (as a File object) that does not
	 * yet exist within the specified path; or <code>null</code> if all
	 * directories exist, or the specified path is a file: not a directory.
	 */
	public static File findFirstNonExistingDirectory(String path) {
		return findFirstNonExistingDirectory(new File(path));
	}

	/**
	 * Returns the parent directory if the path is an existing file, otherwise
	 * the path itself.
	 *
	 * @param path The path to check.
	 * @return The directory (as a File object) for the specified path.
	 */
	public static File findLastDirectory(File path) {
		return path.isFile() ? new File(path.getParent()) : path;
	}

	/**
	 * Obtains the highest-level (i.e., first) directory that is not yet
	 * present within the specified path.
	 *
	 * @param path The path to check.
	 * @return The highest-level directory (as a File object) that does not
	 * yet exist within the specified path; or <code>null</code> if all
	 * directories exist, or the specified path is a file: not a directory.
	 */
	public static File findFirstNonExistingDirectory(File path) {
		File lastDirectory = findLastDirectory(path);
		File firstNonExisting = null;
		// Walks upward until an existing directory is reached; the last missing one seen is the
		// topmost. For example, with /x existing and /x/y/z missing, this returns /x/y.
		while (!lastDirectory.isDirectory()) {
			firstNonExisting = lastDirectory;
			lastDirectory = lastDirectory.getAbsoluteFile().getParentFile();
		}
		return firstNonExisting;
	}

	/**
	 * Tests that the specified pathname is "valid", i.e., composed of
	 * characters that form a potentially-legal <i>new</i> directory name on
	 * the current file system.
	 *
	 * @param pathname The directory path to test for validity.
	 * @return <code>true</code> if the specified String is a valid
	 * directory name; <code>false</code> otherwise (including if the specified
	 * String is <code>null</code> or blank).
	 */
	public static boolean isValidPath(String pathname) {
		if ((pathname == null) || (pathname.trim().length() <= 0)) {
			return false;
		}
		return isValidPath(new File(pathname));
	}

	/**
	 * Tests that the specified pathname is not "valid" in the sense of
	 * {@link #isValidPath(String)}.
	 *
	 * @param pathname The directory path to test.
	 * @return <code>true</code> if the specified String is not a valid
	 * directory name (including if it is <code>null</code>);
	 * <code>false</code> otherwise.
	 */
	public static boolean isInvalidPath(String pathname) {
		return(!isValidPath(pathname));
	}

	/**
	 * Tests that the specified pathname is "valid" by creating the directory
	 * if it does not exist and removing whatever was created for the test.
	 *
	 * @param pathname The directory path to test for validity.
	 * @return <code>true</code> if the specified path is an existing
	 * directory or could be created; <code>false</code> otherwise.
	 */
	public static boolean isValidPath(File pathname) {
		boolean valid = true;
		// Found before mkdirs, so that the topmost directory this call creates can be deleted
		// afterwards, leaving the hierarchy as it was.
		File firstNonExisting = findFirstNonExistingDirectory(pathname);
		// An existing directory is valid without creating anything.
		if (!pathname.isDirectory()) {
			valid = pathname.mkdirs();
		}
		/*
		 * Restore existing hierarchy.
		 */
		if ((firstNonExisting != null) && firstNonExisting.exists()) {
			try {
				deleteRecursively(firstNonExisting);
			} catch (IOException ex) {
				FlexeraLog.errorOut("Unable to delete directory just created to validate path.");
			}
		}
		return valid;
	}

	/**
	 * Tests that the specified pathname is not "valid" in the sense of
	 * {@link #isValidPath(File)}.
	 *
	 * @param pathname The directory path to test.
	 * @return <code>true</code> if the specified path is not a valid
	 * directory name; <code>false</code> otherwise.
	 */
	public static boolean isInvalidPath(File pathname) {
		return(!isValidPath(pathname));
	}


	/**
	 * Checks whether the path cannot be turned into a java.nio path,
	 * e.g. because it has invalid characters.
	 */
	public static boolean isInvalidFileFolderPath(String path){
		// Despite the name, result means "the path parses"; the method therefore returns true only
		// when Paths.get throws InvalidPathException.
		boolean result = true;
		try{
			Paths.get(path);
		}catch(InvalidPathException ex){
			result = false;
		}
		return !result;
	}
	/**
	 * Tests to see whether the specified file is an absolute pathname.  This
	 * also checks to see if the normalized pathname starts with a separator
	 * character.
	 *
	 * @param fileName The path name to test.
	 * @return true if the path name is absolute.
	 */
	public static boolean isAbsolute(String fileName) {
		String name = normalizeFileName(fileName);
		File f = new File(name);
		// The leading-separator test also accepts "\\x" on Windows, which File.isAbsolute treats
		// as relative to the current drive.
		return ((name.startsWith(File.separator)
				 || f.isAbsolute()));
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	Returns fileName with every '/' and '\' replaced by
	//	File.separatorChar.
	//
	public static String normalizeFileName(String fileName) {
		return normalizeFileName(fileName, File.separatorChar);
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	Returns fileName with every '/' and '\' replaced by the given
	//	separator.
	//
	//	@param		normalizedSeparator		Expected in the result.
	public static String normalizeFileName(String fileName, char normalizedSeparator) {
		if (fileName == null) {
			throw new NullPointerException("fileName cannot be null");
		}
		return fileName.replace('/', normalizedSeparator).replace('\\', normalizedSeparator);
	}

	/**
	 * Checks if the current user has the right to write and read in the given
	 * directory or file.
	 *
	 * @param fd File or directory on which to determine read/write access.
	 * @return true if access is allowed.
	 */
	public static boolean canReadAndWrite(File fd) {
		// An existing entry that fails either permission flag returns false without being opened.
		if (fd.exists() && ((!fd.canWrite()) || (!fd.canRead()))) {
			return false;
		}
		// A directory is checked by creating and removing a temporary file inside it.
		if (fd.isDirectory()) {
			try {
				File.createTempFile("rw", null, fd).delete();
			} catch (IOException ex) {
				return false;
			}
			return true;
		}
		//Also check access by actually opening the file for writing and reading; a file created here is removed again
		boolean createDummyFile = (!fd.exists());
		try {
			// Append mode leaves any existing content untouched; for a missing path this creates
			// an empty file.
			FileOutputStream fos = new FileOutputStream(fd.getAbsolutePath(), true);
			fos.close();
			FileInputStream fis = new FileInputStream(fd.getAbsolutePath());
			fis.close();
		} catch (IOException ex) {
			return false;
		} finally {
			// The file is deleted only when this call created it, and doing so in finally covers
			// the failure paths too.
			if (createDummyFile) {
				fd.delete();
			}
		}
		return true;
	}  //  method canReadAndWrite

	public static String getMD5OfFile(File f)
	throws IOException {
		FlexeraMD5Digest md5Helper = new FlexeraMD5Digest();
		FileInputStream fis = new FileInputStream(f);
		md5Helper.digestStream(fis);
		return md5Helper.computeHexDigest();
	}

	/**
	 * The digest reads from the caller's stream, which is not closed here.
	 */
	public static String getMD5OfStream(InputStream stream)
	throws IOException {
		FlexeraMD5Digest md5Helper = new FlexeraMD5Digest();
		md5Helper.digestStream(stream);
		return md5Helper.computeHexDigest();
	}

	public static String readFileToString(String filename)
	throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(filename));
		String line = null;
		StringBuffer contents = new StringBuffer();
		String newline = System.getProperty("line.separator");
		// Every line, including the last, ends with the platform line separator, so "a\nb" becomes
		// "a" + sep + "b" + sep.
		try {
			while ((line = br.readLine()) != null) {
				contents.append(line);
				contents.append(newline);
			}
		} finally {
			br.close();
		}

		return contents.toString();
	}

	public static String[] readFileContentsToStringArray(File f)
	throws IOException {
		BufferedReader br = null;
		ArrayList<String> contentList = new ArrayList<String>();
		br = new BufferedReader(new FileReader(f));
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				// Lines are trimmed, and the absolute path appended afterwards makes the array one
				// longer than the line count; an empty file yields only the path.
				contentList.add(line.trim());
			}
		} finally {
			br.close();
		}

		// add the file name as the last element.
		contentList.add(f.getAbsolutePath());
		return contentList.toArray(new String[contentList.size()]);
	}
	
	public static void replaceSelected(File f, String fromStr,String toStr)throws IOException 
    {
        List<String> fileOldContent = new ArrayList<String>();

        BufferedReader reader = new BufferedReader(new FileReader(f));

        // Read content before replacing
        String line = null;
        // The whole file is held in memory first, because opening the PrintWriter truncates the
        // file.
        while((line = reader.readLine()) != null)
        {
            // condition
            if (line.contains(fromStr))
            {
                line = ZGUtil.replaceAll(line, fromStr, toStr);
            }
            fileOldContent.add(line);
        }
        reader.close();

        //Replace the content with new replaced content
        PrintWriter writer = new PrintWriter(f);
        for (String str: fileOldContent) 
        {
            // println ends each line with the platform separator, whatever the file used before.
            writer.println(str);
        }
        writer.close();
    }
	
	/**
	 * Attempt to determine the encoding of a file.  Detecting the exact encoding
	 * of a file is quite difficult.  By following some simple rules one may
	 * make a very good attempt at determining the file's encoding.
	 *
	 * @param in An open input stream on the file.
	 * @return   The encoding of the file as determined by this method.
	 */
	public static String detectEncoding(InputStream in)
	throws IOException {
		String encoding = null;
		// read first four bytes and determine encoding
		final byte[] b4 = new byte[50];
		if (in != null) {
			// The stream is consumed and then closed before returning, so callers must reopen the
			// file to read its content. A null stream returns null.
			in.read(b4, 0, 4);
			if (b4[0] == 0x00) {
				if (b4[1] == 0x00 && b4[2] == (byte) 0xFE && b4[3] == (byte) 0xFF) {
					encoding = "UTF-32BE";
				} else if (b4[1] == 0x00 && b4[2] == 0x00 && b4[3] == 0x3C) {
					encoding = "UTF-32BE";
				} else if (b4[1] == 0x3C && b4[2] == 0x00 && b4[3] == 0x3F) {
					encoding = "UTF-16BE";
				}
			} else if (b4[0] == (byte) 0xFF) {
				if (b4[1] == (byte) 0xFE && b4[2] == 0x00 && b4[3] == 0x00) {
					encoding = "UTF-32LE";
				} else if (b4[1] == (byte) 0xFE) {
					encoding = "UTF-16LE";
				}
			} else if (b4[0] == 0x3C) {
				if (b4[1] == 0x00 && b4[2] == 0x00 && b4[3] == 0x00) {
					encoding = "UTF-32LE";
				} else if (b4[1] == 0x00 && b4[2] == 0x3F && b4[3] == 0x00) {
					encoding = "UTF-16LE";
				} else if (b4[1] == 0x3F && b4[2] == 0x78 && b4[3] == 0x6D) {
					encoding = "US-ASCII";
				}
			} else if (b4[0] == (byte) 0xFE) {
				if (b4[1] == (byte) 0xFF) {
					encoding = "UTF-16BE";
				}
			} else if (b4[0] == (byte) 0xEF) {
				if (b4[1] == (byte) 0xBB && b4[2] == (byte) 0xBF) {
					encoding = "UTF-8";
				}
			} else if (b4[0] == 0x4C && b4[1] == 0x6F && b4[2] == (byte) 0xA7 && b4[3] == (byte) 0x94) {
				encoding = "IBM037";
			}
			// With no recognised leading bytes, the platform file.encoding is used, except that
			// macRoman is replaced by UTF-8.
			if (encoding == null) {
				//Fall back to the platform encoding, using UTF-8 in place of macRoman
				String MACROMAN = "macRoman";
				encoding = System.getProperty("file.encoding");
				if (MACROMAN.equalsIgnoreCase(encoding)) {
					encoding = "UTF-8";
				}
			}
			in.close();//close the input stream
		}
		return encoding;
	}
	
}
