/*
 * Static helpers for installer code: checking lists of Java VM names against a minimum version,
 * building and trimming rule-expression strings, finding and stripping jar signature entries,
 * replacing text, and probing the system through external commands (ls, tasklist, env/set).
 * Nothing is instantiated, and all shared state sits in static fields. runningProjAutoAPI is a
 * plain flag. isTempBuildFileGettingCreated changes how isClassPresentInJarOrZip treats names with
 * several '@'. linkTargetPath is written as a side effect of isLinkAliasOrShortcutFile. One
 * signature-entry test serves both isThisJarSigned and the jar-stripping copy, and
 * trimRuleExpression does the cleanup for reconstructRuleExpression.
 */
package com.zerog.util;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.BundlesSignedJars;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.rules.CustomRule;
import com.zerog.ia.installer.util.VariableManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.commons.codec.binary.Base64;
import unnamed.DebugLog;
import unnamed.InstalledProductRegistry;
import unnamed.InstallerFile;
import unnamed.InstallerMode;

public class ZGUtil {
	/**
	 * Only read and written through isRunningProjAutoAPI/setRunningProjAutoAPI; this class never
	 * acts on it.
	 */
	private static boolean runningProjAutoAPI;
	/**
	 * While false, a class name with two or more '@' counts as present in isClassPresentInJarOrZip
	 * without the archive being opened; while true, such names are looked up normally.
	 */
	public static boolean isTempBuildFileGettingCreated;
	/**
	 * Suffixes that mark an entry directly under META-INF/ as signature related; any match is
	 * enough.
	 */
	private static final String[] signatureFileEndTags;
	/**
	 * Prefixes checked after the suffixes, with the same any-match rule, for top-level META-INF/
	 * entries.
	 */
	private static final String[] signatureFileStartTags;
	/**
	 * Last symbolic-link target parsed by isLinkAliasOrShortcutFile; it is never cleared, so it
	 * keeps a stale value when a later file is not a link.
	 */
	public static String linkTargetPath;

	/**
	 * Returns true when the comma/space separated VM list should be rejected: empty list, a legacy
	 * VM name, an unparsable minVersion, or a "1.x" entry below the minimum. Example with
	 * minVersion "1.5": minor becomes 4, and "JDK1.4" matches "1.4" at its end, so the result is
	 * true.
	 */
	public static boolean checkForInvalidVM(final String vmList, final String minVersion) {
		// An empty list is treated as invalid, not as "nothing to check".
		if (vmList.equals("")) {
			return true;
		}
		final StringTokenizer vmTokens = new StringTokenizer(vmList, ", ");
		while (vmTokens.hasMoreTokens()) {
			final String vmName = vmTokens.nextToken().toUpperCase();
			if (checkForOldVM(vmName)) {
				return true;
			}
			// minVersion is re-parsed for every VM token; only its second dot-separated part (the
			// minor number) is used.
			StringTokenizer versionTokens = new StringTokenizer(minVersion, ".");
			try {
				versionTokens.nextToken();
				int minor = new Integer(versionTokens.nextToken()).intValue();
				--minor;
				// a listed VM "1.x" below the minimum minor version (and not e.g. "1.1x") makes the list invalid
				while (minor > 0) {
					if (vmName.indexOf("1." + minor) > -1) {
						try {
							final int afterVersion = vmName.indexOf("1." + minor) + ("1." + minor).length();
							// A digit right after the match means a longer version, e.g. "1.1"
							// inside "JRE1.10", which is not counted as the older VM; only the
							// first occurrence found by indexOf is checked.
							if (afterVersion > vmName.length() - 1 || !Character.isDigit(vmName.charAt(afterVersion))) {
								return true;
							}
						} catch (final IndexOutOfBoundsException e) {
							return true;
						}
					}
					--minor;
				}
			} catch (final NumberFormatException e) {
				DebugLog.debugOut("Invalid VM Check received bad min version");
				return true;
			} catch (final NoSuchElementException e) {
				DebugLog.debugOut("Invalid VM Check received bad min version");
				return true;
			}
		}
		return false;
	}
	/**
	 * Unlike checkForInvalidVM, this rejects only VMs naming exactly the minimum minor version:
	 * with minVersion "1.5", any token containing "1.5" (including "1.50") returns true, and older
	 * versions pass.
	 */
	public static boolean checkForSpecificInvalidVM(final String vmList, final String minVersion) {
		if (vmList.equals("")) {
			return true;
		}
		final StringTokenizer vmTokens = new StringTokenizer(vmList, ", ");
		while (vmTokens.hasMoreTokens()) {
			final String vmName = vmTokens.nextToken().toUpperCase();
			if (checkForOldVM(vmName)) {
				return true;
			}
			StringTokenizer versionTokens = new StringTokenizer(minVersion, ".");
			try {
				versionTokens.nextToken();
				final int minor = new Integer(versionTokens.nextToken()).intValue();
				if (vmName.indexOf("1." + minor) > -1) {
					return true;
				}
			} catch (final NumberFormatException e) {
				DebugLog.debugOut("Invalid VM Check received bad min version");
				return true;
			} catch (final NoSuchElementException e) {
				DebugLog.debugOut("Invalid VM Check received bad min version");
				return true;
			}
		}
		return false;
	}
	/**
	 * Compares against upper-cased tokens, so callers' "j1" or "msj" also match.
	 */
	private static boolean checkForOldVM(final String vmName) {
		if (vmName.equals("J1") || vmName.equals("J2") || vmName.equals("MSJ") || vmName.equals("JDK_J1") || vmName.equals("JDK_J2") || vmName.equals("JRE_J1") || vmName.equals("JRE_J2")) {
			return true;
		}
		return false;
	}
	public static boolean isRunningProjAutoAPI() {
		return ZGUtil.runningProjAutoAPI;
	}
	public static void setRunningProjAutoAPI(final boolean runningProjAutoAPI) {
		ZGUtil.runningProjAutoAPI = runningProjAutoAPI;
	}
	/**
	 * Scans subdirectories of the current directory, skipping InstallerData in any letter case,
	 * for a child named "resource"; the first valid one in listing order wins, and null means none
	 * was found.
	 */
	private static File inspectInstallerSubDirsLookingForResourceDir() {
		for (final File subDir : new InstallerFile(".").listFiles()) {
			if (subDir.isDirectory() && !subDir.getName().equalsIgnoreCase("InstallerData")) {
				final InstallerFile resourceDir = new InstallerFile(subDir, "resource");
				if (isValidResourceDir(resourceDir)) {
					return resourceDir;
				}
				continue;
			}
		}
		return null;
	}
	private static boolean isValidResourceDir(final File dir) {
		// The suffix test accepts "resource" or "Resource"; the directory must also exist.
		return dir != null && dir.getName().endsWith("esource") && dir.exists() && dir.isDirectory();
	}
	public static boolean isIconImageFile(final String fileName) {
		if (fileName != null) {
			final String lowerName = fileName.toLowerCase();
			return lowerName.endsWith(".png") || lowerName.endsWith(".gif");
		}
		return false;
	}
	/**
	 * Depth-first search that returns the parent directory of the first file whose absolute path
	 * equals dirPath + fileName, or null. dirPath must be absolute and end with a separator,
	 * because child paths are built by plain concatenation. Every visited path is printed to
	 * standard output.
	 */
	public static String searchFile(final String dirPath, final String fileName) {
		final File dir = new File(dirPath);
		String foundDir = null;
		final String[] children = dir.list();
		final File parentDir = new File(new File(dirPath).getParent());
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				final File child = new File(dirPath + children[i]);
				if (child.isFile()) {
					System.out.println(child.getAbsolutePath());
					if (child.getAbsolutePath().equals(dirPath + fileName)) {
						foundDir = child.getParent();
					}
				} else {
					System.out.println(child.getAbsolutePath());
					// Subdirectories are searched with a trailing separator added, so the
					// concatenation rule holds at every depth.
					foundDir = searchFile(child.getAbsolutePath() + File.separator, fileName);
				}
				if (foundDir != null) {
					return foundDir;
				}
			}
		}
		return foundDir;
	}
	/**
	 * Returns the directory that holds the registered uninstaller, or null when the registry has
	 * no uninstaller path.
	 */
	public static String getUninstallerLocation() {
		final String unusedLocation = null;
		final String unusedValue = null;
		final String uninstallerPath = InstalledProductRegistry.getInstance().getUninstallerPath();
		String location = null;
		if (uninstallerPath != null) {
			final File uninstallerFile = new File(uninstallerPath);
			location = uninstallerFile.getParent();
		}
		return location;
	}
	/**
	 * The TreeSet sorts and removes duplicates: {"b","a"} and {"a","c"} give {"a","b","c"}.
	 * Elements must be mutually comparable Strings; anything else fails in the TreeSet or the
	 * String cast, and a null element fails under natural ordering.
	 */
	public static String[] mergeStringArray(final Comparable[] first, final Comparable[] second) {
		final List firstList = Arrays.asList(first);
		final List secondList = Arrays.asList(second);
		final SortedSet merged = new TreeSet(firstList);
		merged.addAll(secondList);
		final String[] result = new String[merged.size()];
		final Iterator iterator = merged.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			result[index] = (String)iterator.next();
			++index;
		}
		return result;
	}
	/**
	 * A bundle counts as installed when any bundle in the registry for its installer has the same
	 * short name; the match is case-sensitive.
	 */
	public static boolean checkIfAlreadyInstalled(final InstallBundle bundle) {
		final Vector installedBundles = InstalledProductRegistry.getInstalledBundles(bundle.getInstaller());
		for (int i = 0; i < installedBundles.size(); ++i) {
			if (((InstallBundle)installedBundles.get(i)).getShortName().equals(bundle.getShortName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Installer variables in jarPath are substituted before the path is resolved. A missing file
	 * throws IOException, and the scan stops at the first signature-related entry.
	 */
	public static boolean isThisJarSigned(final String jarPath) throws IOException {
		final File jar = new File(VariableManager.getInstance().substitute(jarPath));
		if (!jar.exists()) {
			throw new IOException("Specified Jar File does not exist");
		}
		final JarFile jarFile = new JarFile(jar);
		final Enumeration entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			if (isThisZipEntryASignatureRelatedEntry((ZipEntry)entries.nextElement())) {
				return true;
			}
		}
		return false;
	}
	private static boolean isThisZipEntryASignatureRelatedEntry(final ZipEntry entry) {
		if (entry == null) {
			return false;
		}
		// Only names containing "META-INF/" qualify; the remainder must be non-empty and hold no
		// further '/', so files in META-INF subdirectories are not treated as signature files.
		if (entry.getName().indexOf("META-INF/") == -1) {
			return false;
		}
		String metaInfName = entry.getName().substring("META-INF/".length());
		if (metaInfName.equals("")) {
			return false;
		}
		if (metaInfName.indexOf("/") != -1) {
			return false;
		}
		for (int i = 0; i < ZGUtil.signatureFileEndTags.length; ++i) {
			if (metaInfName.endsWith(ZGUtil.signatureFileEndTags[i])) {
				return true;
			}
		}
		for (int i = 0; i < ZGUtil.signatureFileStartTags.length; ++i) {
			if (metaInfName.startsWith(ZGUtil.signatureFileStartTags[i])) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Copies every non-signature entry of the source jar into sourcePath + ".tmp", then renames
	 * the temp file to targetPath. If copying throws, the error is printed, the temp file is
	 * deleted and targetPath is left as it was. The source jar is never modified.
	 */
	public static void deleteSignatureEntriesFromJarIfSignedAndSaveAs(final String sourcePath, final String targetPath) throws IOException {
		final String jarPath = sourcePath;
		final File sourceFile = new File(jarPath);
		final File tempFile = new File(jarPath + ".tmp");
		if (!tempFile.exists()) {
			tempFile.createNewFile();
		}
		final JarFile jarFile = new JarFile(sourceFile);
		boolean copied = false;
		try {
			jarFile.getManifest();
			final JarOutputStream output = new JarOutputStream(new FileOutputStream(tempFile));
			final byte[] buffer = new byte[1024];
			try {
				try {
					final Enumeration entries = jarFile.entries();
					while (entries.hasMoreElements()) {
						final JarEntry entry = (JarEntry)entries.nextElement();
						if (!isThisZipEntryASignatureRelatedEntry(entry)) {
							final InputStream input = jarFile.getInputStream(entry);
							// The source JarEntry is reused, so each entry keeps its name and
							// metadata from the source jar.
							output.putNextEntry(entry);
							int read = -1;
							while ((read = input.read(buffer)) != -1) {
								output.write(buffer, 0, read);
							}
							input.close();
						}
					}
					// Set only after every entry is written; the finally blocks and the rename
					// depend on it.
					copied = true;
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} finally {
				output.flush();
				output.close();
			}
		} finally {
			jarFile.close();
			if (!copied) {
				tempFile.delete();
			}
		}
		if (copied) {
			tempFile.renameTo(new File(targetPath));
			tempFile.delete();
		}
	}
	public static String replaceAll(final String text, final String target, final String replacement) {
		return replaceAll(text, target, replacement, false);
	}
	/**
	 * When target equals replacement the text comes back untouched, even in word-boundary mode,
	 * where whitespace would otherwise be normalised.
	 */
	public static String replaceAll(final String text, final String target, final String replacement, final boolean wordBoundary) {
		if (target.equals(replacement)) {
			return text;
		}
		if (wordBoundary) {
			return replaceAllBasedOnWordBoundary(text, target, replacement);
		}
		return replaceAllIrrespectiveOfWordBoundary(text, target, replacement);
	}
	/**
	 * Splits on whitespace, so the output has single spaces between tokens. Leading '(' are copied
	 * out and trailing ')' held back, so only the bare token is compared. Example with target "y"
	 * and replacement "z": "(x && y)" gives "(", "x ", "&& ", "z", ")", that is "(x && z)".
	 */
	private static String replaceAllBasedOnWordBoundary(final String text, final String target, final String replacement) {
		final StringTokenizer tokens = new StringTokenizer(text);
		final StringBuffer result = new StringBuffer();


		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			final StringBuffer closingParens = new StringBuffer();
			while (token.startsWith("(")) {
				result.append("(");
				token = token.substring(1);
			}
			while (token.endsWith(")")) {
				closingParens.append(")");
				token = token.substring(0, token.length() - 1);
			}
			if (token.equals(target) && tokens.hasMoreTokens()) {
				result.append(replacement + " ");
			} else if (token.equals(target)) {
				result.append(replacement);
			} else if (tokens.hasMoreTokens()) {
				result.append(token + " ");
			} else {
				result.append(token);
			}
			result.append(closingParens.toString());
		}
		return result.toString();
	}
	/**
	 * Replaces non-overlapping occurrences from left to right: "aXbXc" with "X" to "--" gives
	 * "a--b--c". Replaced text is never searched again.
	 */
	private static String replaceAllIrrespectiveOfWordBoundary(final String text, final String target, final String replacement) {
		final StringBuffer result = new StringBuffer();
		String remaining = new String(text);
		if (remaining.indexOf(target) == -1) {
			return remaining;
		}
		while (remaining.indexOf(target) != -1) {
			final int index = remaining.indexOf(target);
			result.append(remaining.substring(0, index) + replacement);
			remaining = remaining.substring(index + target.length());
		}
		result.append(remaining);
		return result.toString();
	}
	public static boolean contains(final String text, final String part) {
		return text.indexOf(part) != -1;
	}
	/**
	 * Appends the rule's id to the piece's expression, joined by " && ". A null id is reported on
	 * standard error and leaves the piece unchanged; an empty expression becomes just the id.
	 */
	public static void setRuleExpressionForInstallPiece(final InstallPiece piece, final Rule rule) {
		if (rule.getRuleId() == null) {
			if (rule.toString() != null) {
				System.err.println("Rule ID for rule " + rule.toString() + " is null");
				return;
			}
			return;
		} else {
			if ("".equals(piece.getRuleExpression())) {
				piece.setRuleExpression(rule.getRuleId());
				return;
			}
			piece.setRuleExpression(piece.getRuleExpression() + " && " + rule.getRuleId());
		}
	}
	/**
	 * Same joining as the InstallPiece overload, but returns the new string: "" plus rule R1 gives
	 * "R1", "R1" plus R2 gives "R1 && R2", and a rule with a null id gives null.
	 */
	public static String setRuleExpressionForInstallPiece(final String expression, final Rule rule) {
		if (rule.getRuleId() == null) {
			if (rule.toString() != null) {
				System.err.println("Rule ID for rule " + rule.toString() + " is null");
				return null;
			}
			return null;
		} else {
			final String originalExpression = expression;
			if ("".equals(expression)) {
				return "" + rule.getRuleId();
			}
			return expression + " && " + rule.getRuleId();
		}
	}
	/**
	 * Removes dangling operators left after part of an expression is cut out: "&& A || B &&"
	 * becomes "A || B". Trailing "!" is stripped too, but a leading "!" stays because it is a
	 * valid negation.
	 */
	public static String trimRuleExpression(final String expression) {
		String trimmed = expression.trim();
		// strip dangling operators from the end, then from the start
		while (trimmed.endsWith("&&") || trimmed.endsWith("||") || trimmed.endsWith("!")) {
			while (trimmed.endsWith("&&")) {
				trimmed = trimmed.substring(0, trimmed.lastIndexOf("&&"));
				trimmed = trimmed.trim();
			}
			while (trimmed.endsWith("||")) {
				trimmed = trimmed.substring(0, trimmed.lastIndexOf("||"));
				trimmed = trimmed.trim();
			}
			while (trimmed.endsWith("!")) {
				trimmed = trimmed.substring(0, trimmed.lastIndexOf("!"));
				trimmed = trimmed.trim();
			}
		}
		while (trimmed.startsWith("&&") || trimmed.startsWith("||")) {
			while (trimmed.startsWith("&&")) {
				trimmed = trimmed.substring(2);
				trimmed = trimmed.trim();
			}
			while (trimmed.startsWith("||")) {
				trimmed = trimmed.substring(2);
				trimmed = trimmed.trim();
			}
		}
		return trimmed;
	}
	/**
	 * Cuts removedPart out of the expression and cleans the rest with trimRuleExpression. Removing
	 * "C" from "A && B && C" gives "A && B". In the middle, the head is trimmed and the tail keeps
	 * its operator, so removing "B" gives "A&& C". A null expression gives "", a null part returns
	 * the expression unchanged, and a part not found gives "".
	 */
	public static String reconstructRuleExpression(final String expression, final String removedPart) {
		String result = "";
		if (expression == null) {
			return "";
		}
		if (removedPart == null) {
			return expression;
		}
		if (expression.endsWith(removedPart)) {
			final String head = expression.substring(0, expression.indexOf(removedPart));
			result = trimRuleExpression(head);
		} else if (expression.indexOf(removedPart) != -1) {
			final String head = expression.substring(0, expression.indexOf(removedPart));
			final String tail = expression.substring(head.length() + removedPart.length());
			result = trimRuleExpression(head).trim() + tail.trim();
		}
		return result;
	}
	/**
	 * Runs "ls -l" on the file, so it depends on an ls command being available. A listing that
	 * starts with 'l' marks a symbolic link; the text two characters past the first '>' (the "->"
	 * arrow) is taken as the target and stored in linkTargetPath.
	 */
	public static boolean isLinkAliasOrShortcutFile(final File file) {
		String listing = null;
		try {
			final String[] command = { "ls", "-l", file.getAbsolutePath() };
			final Process process = new ProcessBuilder(command).start();
			listing = getOutputAsString(process.getInputStream());
			if (listing != null && !listing.equals("") && listing.charAt(0) == 'l') {
				final String target = listing.trim().substring(listing.trim().indexOf(">") + 2).trim();
				if (target != null && !target.equals("")) {
					createLinkTargetPath(target);
				}
			}
			// The output is read to the end before waiting, so the child cannot block on a full
			// pipe.
			process.waitFor();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		// Command failures are only printed, leaving listing null, so any error makes the method
		// return false.
		if (listing != null && !listing.equals("") && listing.charAt(0) == 'l') {
			System.out.print("RESULT" + listing);
			return true;
		}
		return false;
	}
	/**
	 * Reads the whole stream with the platform default charset and always closes it, even after a
	 * read error; it returns null if reading fails.
	 */
	public static String getOutputAsString(final InputStream stream) {
		String output = null;
		try {
			final Writer writer = new StringWriter();
			final char[] buffer = new char[1024];
			final Reader reader = new BufferedReader(new InputStreamReader(stream));
			int read;
			while ((read = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, read);
			}
			output = writer.toString();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return output;
	}
	private static void createLinkTargetPath(final String linkTargetPath) {
		ZGUtil.linkTargetPath = linkTargetPath;
	}
	/**
	 * Only the exact CustomRule class, CustomAction and UCustomAction classes, any
	 * InstallPanelAction, or a BundlesSignedJars that bundles its dependent jar can trigger
	 * signed-jar handling. Subclasses of the first two are ignored. The instanceof chain is
	 * ordered, so a piece matching an earlier branch never reaches a later one.
	 */
	public static void verifyForSignedJars(final InstallPiece piece) {
		boolean archivesSigned = false;
		CustomRule customRule = null;
		CustomAction customAction = null;
		InstallPanelAction panelAction = null;
		BundlesSignedJars bundlesSignedJars = null;
		if (piece instanceof CustomRule) {
			customRule = (CustomRule)piece;
			if (customRule.getClass().getName().equals("com.zerog.ia.installer.rules.CustomRule")) {
				archivesSigned = customRule.isArchivesSigned();
			}
		} else if (piece instanceof CustomAction) {
			customAction = (CustomAction)piece;
			final String className = customAction.getClass().getName();
			if (className.equals("com.zerog.ia.installer.actions.CustomAction") || className.equals("com.zerog.ia.installer.actions.UCustomAction")) {
				archivesSigned = customAction.isArchivesSigned();
			}
		} else if (piece instanceof InstallPanelAction) {
			panelAction = (InstallPanelAction)piece;
			archivesSigned = panelAction.isArchivesSigned();
		} else if (piece instanceof BundlesSignedJars && (bundlesSignedJars = (BundlesSignedJars)piece).shouldBundleDependentJar()) {
			archivesSigned = true;
		}
		// Handling goes to the GUI manager in GUI mode and to the console manager in every other
		// mode.
		if (archivesSigned) {
			if (InstallerMode.isGuiMode()) {
				AAMgr.getInstance().verifyAndManageForSignedJars(piece);
			} else {
				ConsoleBasedAAMgr.getInstance().verifyAndManageForSignedJars(piece);
			}
		}
	}
	/**
	 * Runs the Windows tasklist in CSV form without a header and compares processName exactly and
	 * case-sensitively with each image name. If the command cannot run, the list stays empty and
	 * the result is false.
	 */
	public static boolean isProcessRunning(final String processName) {
		final Runtime runtime = Runtime.getRuntime();
		final String[] command = new String[] { "tasklist.exe", "/fo", "csv", "/nh" };
		final List processNames = new ArrayList();
		final int unusedCount = 0;
		BufferedReader reader = null;
		try {
			final Process process = runtime.exec(command);
			final InputStream input = process.getInputStream();
			final InputStreamReader inputReader = new InputStreamReader(input);
			reader = new BufferedReader(inputReader);
			String line = "";
			while ((line = reader.readLine()) != null) {
				if (!line.trim().equals("")) {
					// Each line starts with the quoted image name: "\"java.exe\",\"1234\",..."
					// becomes java.exe after the leading quote is dropped and the line is cut at
					// the next quote.
					line = line.substring(1);
					line = line.substring(0, line.indexOf("\""));
					processNames.add(line);
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		if (processNames.contains(processName)) {
			final boolean running = true;
			return true;
		}
		final boolean running = false;
		return false;
	}
	/**
	 * Expects a dotted class name without a ".class" suffix or '/'; names breaking either rule
	 * return false. Two or more '$', or two or more '@' while isTempBuildFileGettingCreated is
	 * false, return true without opening the archive.
	 */
	public static boolean isClassPresentInJarOrZip(final String directory, final String archiveName, String className) {
		if (className.endsWith(".class")) {
			return false;
		}
		if ((className.indexOf("$") != -1 && className.indexOf("$") != className.lastIndexOf("$")) || (className.indexOf("@") != -1 && className.indexOf("@") != className.lastIndexOf("@") && !ZGUtil.isTempBuildFileGettingCreated)) {
			return true;
		}
		if (className.contains("/")) {
			return false;
		}
		// "com.a.B$C" becomes "com/a/B$C.class", the entry path inside the archive.
		className = className.replace('.', '/');
		className += ".class";
		final File archive = new File(directory, archiveName);
		try {
			final JarFile jarFile = new JarFile(archive);
			ZipEntry entry = jarFile.getEntry(className);
			if (entry == null) {
				entry = jarFile.getJarEntry(className);
			}
			if (entry == null) {
				return false;
			}
			return true;
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Runs "cmd.exe /c set" when os.name contains "windows" and "env" otherwise, and turns each
	 * output line into a property. Lines without '=' are skipped, and any exception reaches the
	 * caller as a Throwable.
	 */
	public static Properties getEnvVars() throws Throwable {
		Process process = null;
		final Properties envVars = new Properties();
		final String[] windowsCommand = { "cmd.exe", "/c", "set" };
		final String unixCommand = "env";
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") > -1) {
			process = new ProcessBuilder(windowsCommand).start();
		} else {
			process = new ProcessBuilder(unixCommand).start();
		}
		String line = "";
		final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		while ((line = reader.readLine()) != null) {
			// 61 is the character code of '='. Splitting at the first '=' keeps values that
			// themselves contain '='.
			final int equalsIndex = line.indexOf(61);
			// An exported bash function can span several lines; handleBashFunction reads those
			// extra lines from the same reader, so they are never parsed as variables.
			if (line.contains("BASH_FUNC")) {
				final Map function = handleBashFunction(line, reader);
				envVars.setProperty((String)function.get("FUNC_NAME"), (String)function.get("FUNC_DATA"));
			} else if (equalsIndex != -1) {
				envVars.setProperty(line.substring(0, equalsIndex), line.substring(equalsIndex + 1));
			}
		}
		process.waitFor();
		return envVars;
	}
	// Reads an exported bash function (possibly spanning several lines) into its name and body.
	private static Map<String, String> handleBashFunction(final String line, final BufferedReader reader) throws IOException {
		final Map function = new HashMap();
		if (line.indexOf(61) != -1) {
			// The name runs from after "FUNC_" to two characters before the first '=', dropping a
			// two-character suffix such as "()": "BASH_FUNC_f()=() { echo hi; }" yields "f".
			final String name = line.substring(line.indexOf("FUNC_") + 5, line.indexOf("=") - 2);
			function.put("FUNC_NAME", name);
		} else {
			function.put("FUNC_NAME", "");
		}
		// A body on one line is the text between the first '{' and the first '}', so the example
		// above gives " echo hi; ".
		if (line.contains("{") && line.contains("}")) {
			final String body = line.substring(line.indexOf("{") + 1, line.indexOf("}"));
			function.put("FUNC_DATA", body);
		} else if (line.contains("{")) {
			String body = line.substring(line.indexOf("{") + 1, line.length());
			String nextLine = "";
			// Following lines are joined without separators until a line containing '}'; that line
			// is consumed and dropped, as are the end of the stream and the closing text.
			while ((nextLine = reader.readLine()) != null && !nextLine.contains("}")) {
				body += nextLine;
			}
			function.put("FUNC_DATA", body);
		} else {
			function.put("FUNC_DATA", "");
		}
		return function;
	}
	/**
	 * Counts lines as BufferedReader splits them. A missing file gives 0, and a read error returns
	 * the count reached so far.
	 */
	public static int getNumberOfLinesInFile(final File file) {
		BufferedReader reader = null;
		int lineCount = 0;
		try {
			reader = new BufferedReader(new FileReader(file));
			while (reader.readLine() != null) {
				++lineCount;
			}
			reader.close();
		} catch (final FileNotFoundException ex) {} catch (final IOException ex2) {}
		return lineCount;
	}
	/**
	 * Base64-encodes the UTF-8 bytes of data ("hi" gives "aGk="). Null or empty input comes back
	 * unchanged.
	 */
	public static String encodeDataViaEncoder(String data) {
		try {
			if (data != null && !data.isEmpty()) {
				final byte[] encoded = Base64.encodeBase64(data.getBytes("UTF-8"));
				data = new String(encoded, "UTF-8");
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Inverse of encodeDataViaEncoder, decoding the result as UTF-8. Null or empty input comes
	 * back unchanged.
	 */
	public static String decodeDataViaDecoder(String data) {
		try {
			if (data != null && !data.isEmpty()) {
				final byte[] decoded = Base64.decodeBase64(data.getBytes("UTF-8"));
				data = new String(decoded, "UTF-8");
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * True only when Integer.parseInt accepts the text. "12" and "-3" pass; "12.0", " 12", null
	 * and "2147483648" (out of int range) fail.
	 */
	public static boolean isIntegerNumber(final String value) {
		final int unused = 0;
		try {
			Integer.parseInt(value);
		} catch (final NumberFormatException e) {
			return false;
		}
		return true;
	}
	/**
	 * Same test as isIntegerNumber but with long range, so "2147483648" passes here.
	 */
	public static boolean isLongNumber(final String value) {
		final int unused = 0;
		try {
			Long.parseLong(value);
		} catch (final NumberFormatException e) {
			return false;
		}
		return true;
	}
	/**
	 * True only when the system property ia.use.java7.launcher, trimmed and in any letter case,
	 * equals "true"; an unset property gives false.
	 */
	public static boolean isUseJava7AndAboveOracleVMOnMacOSX() {
		final String property = System.getProperty("ia.use.java7.launcher");
		if (property == null) {
			return false;
		}
		if (property.trim().toLowerCase().equals("true")) {
			return true;
		}
		return false;
	}
}
