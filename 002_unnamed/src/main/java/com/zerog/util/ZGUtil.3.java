/*
 * Static helpers for the installer: regular-expression matching, Windows release checks on the
 * descriptive OS name, time formatting and elapsed-time breakdown, zip entry access, path-string
 * cleanup, and a cached search for the class-path archive or directory that holds a named
 * resource. findDirectory shares the static zipCache and pathCache with everythingCached, trying
 * those caches before full scans of registered archives (findInZips) and class-path directories
 * (findInPaths). getInstallerZip depends on getInstallerZipFilePath, and both keep their results
 * in static fields, so after the first successful lookup later calls get the same answer.
 * isDirectory stores every verdict in the shared directories table, and isDirectoryHelper reads
 * that table back when a path cannot be listed.
 */
package com.zerog.util;
import com.zerog.ia.installer.util.VariableManager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import unnamed.InstallerState;
import unnamed.ExtendedFile;
import unnamed.ZipArchive;

public class ZGUtil {
    public static final char FILE_SEPARATOR = ZGUtil.FILE_SEPARATOR_AS_STRING.charAt(0);
    public static final String PATH_SEPARATOR = System.getProperty("path.separator");
    /**
     * Must be set before everythingCached runs, which dereferences it; file separators are turned
     * into '/' there and the string is then split on PATH_SEPARATOR.
     */
    public static String CLASS_PATH;
    /**
     * Scanned in order by findInPaths, so an earlier entry wins when several hold the same
     * resource.
     */
    private static final String[] CLASS_PATH_DIRECTORY_PATHS;
    /**
     * Archive path of the last findDirectory hit, with trailing slashes removed. It is tried
     * before any full search and is replaced whenever a full archive search succeeds.
     */
    public static String zipCache;
    /**
     * Directory counterpart of zipCache, kept the same way by findDirectory.
     */
    public static String pathCache;
    /**
     * Maps a path string to the Boolean verdict isDirectoryHelper last computed for it. Capacity
     * is 20 with load factor 0.8.
     */
    public static Hashtable directories = new Hashtable<>(20, 0.8F);
    public static final boolean MACOS;
    public static final boolean MACOSX;
    public static final boolean OS2;
    public static final boolean WIN32;
    /**
     * When true, newDirectory first tries the path with a separator appended.
     */
    public static boolean hack116win32;
    /**
     * When true, regexMatches prints each pattern, subject and outcome.
     */
    public static boolean debug;
    /**
     * Set only by getInstallerZip, and only once a registered archive matches.
     */
    private static ZipArchive installerZipFile;
    /**
     * Result of getInstallerZipFilePath; how it is reused depends on the branch that set it.
     */
    private static String installerZipFilePath;

    /**
     * s2 is the pattern and s the subject. A new RE is compiled on every call, and in debug mode
     * the match runs twice. A malformed pattern prints its stack trace and yields false instead of
     * throwing.
     */
    public static boolean regexMatches(String s, String s2) {
        try {
            final RE re = new RE(s2);
            if (ZGUtil.debug) {
                System.out.println("Matching " + s2 + " with " + s + " = " + re.match(s));
            }
            return re.match(s);
        }
        catch (RESyntaxException ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    
    /**
     * Each Windows check lower-cases the descriptive OS name with Locale.ENGLISH, so the substring
     * test ignores case whatever the default locale is. A null name gives false.
     */
    private static boolean isPlatformWin10() {
        boolean b = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows 10")) {
            b = true;
        }
        return b;
    }
    
    public static boolean isPlatformWin11() {
        boolean b = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows 11")) {
            b = true;
        }
        return b;
    }
    
    /**
     * The server checks look for the full "windows server <year>" phrase, so a server name does
     * not satisfy the desktop checks for 10 or 11.
     */
    public static boolean isPlatformWin2016() {
        boolean b = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows server 2016")) {
            b = true;
        }
        return b;
    }
    
    public static boolean isPlatformWin2019() {
        boolean b = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows server 2019")) {
            b = true;
        }
        return b;
    }
    
    public static boolean isPlatformWin2022() {
        boolean b = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows server 2022")) {
            b = true;
        }
        return b;
    }
    
    public static boolean isPlatformWin2025() {
        boolean b = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows server 2025")) {
            b = true;
        }
        return b;
    }
    
    
    /**
     * Exact, case-sensitive comparison: "X86" or "i686" give false, and a null argument throws.
     */
    public static boolean isX86Compatible(final String s) {
        return s.equals("x86") || s.equals("i386");
    }

    /**
     * The PA-RISC pattern is tested first, so a name matching both patterns yields 7. Only names
     * matching "ia.?64" (for example "ia64" or "ia_64") yield 9, and anything unrecognised falls
     * back to 7.
     */
    public static int getHpuxCompatibility(final String s) {
        int n;
        if (regexMatches(s, "pa.?risc.*")) {
            n = 7;
        }
        else if (regexMatches(s, "ia.?64.*")) {
            n = 9;
            if (regexMatches(s, "ia.?64w")) {
                n = 9;
            }
        }
        else {
            n = 7;
        }
        return n;
    }
    
    /**
     * Truncates to whole seconds, then renders lowercase hex: 1500 ms becomes 1000, which becomes
     * "3e8".
     */
    public static String formatZipTime(final long n) {
        return Long.toHexString(removeMilliseconds(n));
    }
    
    /**
     * Integer division truncates toward zero, so 1999 becomes 1000 and -1500 becomes -1000.
     */
    public static long removeMilliseconds(final long n) {
        return n / 1000L * 1000L;
    }
    
    public static boolean inDaylightTime() {
        return inDaylightTime(Calendar.getInstance().getTime());
    }
    
    public static boolean inDaylightTime(final long n) {
        return inDaylightTime(new Date(n));
    }
    
    public static boolean inDaylightTime(final Calendar calendar) {
        return inDaylightTime(calendar.getTime());
    }
    
    /**
     * All inDaylightTime overloads funnel here and always judge against the JVM default time zone.
     */
    public static boolean inDaylightTime(final Date date) {
        return TimeZone.getDefault().inDaylightTime(date);
    }
    
    /**
     * On macOS High Sierra and later the JVM default locale is used. Elsewhere the locale comes
     * from a fresh MessageFormat, which takes the default format locale.
     */
    public static Locale getSystemLocale() {
        if ((ZGUtil.MACOS || ZGUtil.MACOSX) && isOSXHighSierraAndAbove()) {
            return Locale.getDefault();
        }
        return new MessageFormat("*").getLocale();
    }
    
    public static String getTime() {
        return getTime(Calendar.getInstance().getTime().getTime());
    }
    
    /**
     * Style 3 is SHORT for the date and 2 is MEDIUM for the time. The locale is fixed, so the text
     * does not vary with the user's settings.
     */
    public static String getTime(final long date) {
        final Calendar instance = GregorianCalendar.getInstance();
        instance.setTime(new Date(date));
        return DateFormat.getDateTimeInstance(3, 2, new Locale("sv", "SE")).format(instance.getTime());
    }
    
    public static String getTime(final Calendar calendar) {
        return getTime(calendar.getTime().getTime());
    }

    
    /**
     * Splits n2 - n into {days, hours, minutes, seconds, ms}. For example, n = 0 and n2 = 90061001
     * give {1, 1, 1, 1, 1}. If n2 < n, every component comes out negative.
     */
    public static int[] timeSpan(final long n, final long n2) {
        final int[] array = new int[5];
        final long n3 = 86400000L;
        final long n4 = 3600000L;
        final long n5 = 60000L;
        array[0] = (int)((n2 - n) / n3);
        final int n6 = (int)((n2 - n) % n3);
        array[1] = n6 / (int)n4;
        final int n7 = n6 % (int)n4;
        array[2] = n7 / (int)n5;
        final int n8 = n7 % (int)n5;
        array[3] = n8 / 1000;
        array[4] = n8 % 1000;
        return array;
    }
    
    public static String getTimeSpanString(final Calendar calendar) {
        return getTimeSpanString(calendar, GregorianCalendar.getInstance());
    }
    
    public static String getTimeSpanString(final Calendar calendar, final Calendar calendar2) {
        return formatTimeString(timeSpan(calendar.getTime().getTime(), calendar2.getTime().getTime()));
    }
    
    public static String getTimeSpanString(final long n, final long n2) {
        return formatTimeString(timeSpan(n, n2));
    }
    
    /**
     * Hours, minutes and seconds are right-aligned to width 2 by taking "  ".substring(digit
     * count), and ms to width 3. A zero field becomes six spaces, except a zero ms field, which
     * adds nothing. Days are never printed, but a non-zero day count makes the next printed field
     * use ", " instead of a two-space lead. For example, {0,1,5,0,250} gives " 1 h,  5 m      ,
     * 250 ms". A field too wide for its pad, such as 100 hours or a negative ms value, makes
     * substring throw, and the whole result becomes " ".
     */
    public static String formatTimeString(final int[] array) {
        String s = new String();
        try {
            if (array[1] != 0) {
                s += "  ".substring(("" + array[1]).length());
                s = s + array[1] + " h";
            }
            else {
                s += "      ";
            }
            if (array[2] != 0) {
                if (array[1] == 0 && array[0] == 0) {
                    s += "  ";
                }
                else {
                    s += ", ";
                }
                s += "  ".substring(("" + array[2]).length());
                s = s + array[2] + " m";
            }
            else {
                s += "      ";
            }
            if (array[3] != 0) {
                if (array[2] == 0 && array[1] == 0 && array[0] == 0) {
                    s += "  ";
                }
                else {
                    s += ", ";
                }
                s += "  ".substring(("" + array[3]).length());
                s = s + array[3] + " s";
            }
            else {
                s += "      ";
            }
            if (array[4] != 0) {
                if (array[3] == 0 && array[2] == 0 && array[1] == 0 && array[0] == 0) {
                    s += "  ";
                }
                else {
                    s += ", ";
                }
                s += "   ".substring(("" + array[4]).length());
                s = s + array[4] + " ms";
            }
        }
        catch (StringIndexOutOfBoundsException ex) {
            s = " ";
        }
        return s;
    }
    
    /**
     * Trailing slashes are stripped first, so on Windows or OS/2 "C:/" becomes "C:\". Any open
     * failure is rethrown as a new IOException naming the raw argument; the original cause is not
     * attached.
     */
    public static ZipFile openZipFile(String removeTrailingSlashes) throws IOException {
        final ZipFile zipFile;
        try {
            zipFile = new ZipFile(removeTrailingSlashes(removeTrailingSlashes));
        }
        catch (IOException ex) {
            throw new IOException("ZGUtil.openZipFile(): Couldn't open " + removeTrailingSlashes);
        }
        return zipFile;
    }
    
    public static void closeZipFile(final ZipFile zipFile) throws IOException {
        try {
            zipFile.close();
        }
        catch (IOException ex) {
            throw new IOException("ZGUtil.closeZipFile: couldn't close " + zipFile.getName());
        }
    }

    /**
     * Leading slashes are removed because entry names are stored without them, so "/a/b" looks up
     * "a/b". ZipEntry.getSize returns -1 when the size is not recorded.
     */
    public static long getSizeOfZipEntry(final ZipFile zipFile, String removeLeadingSlashes) throws IOException {
        removeLeadingSlashes = removeLeadingSlashes(removeLeadingSlashes);
        final ZipEntry entry = zipFile.getEntry(removeLeadingSlashes);
        if (entry == null) {
            throw new IOException("ZGUtil.getSizeOfZipEntry: " + removeLeadingSlashes + " is not in " + zipFile.getName());
        }
        return entry.getSize();
    }
    
    /**
     * The caller must close the returned stream. The stream reads from zipFile, so zipFile must
     * stay open while it is used. A missing entry, a failed open and a null stream each raise an
     * IOException with a different message.
     */
    public static InputStream getInputStreamFromZipEntry(final ZipFile zipFile, String removeLeadingSlashes) throws IOException {
        removeLeadingSlashes = removeLeadingSlashes(removeLeadingSlashes);
        final ZipEntry entry = zipFile.getEntry(removeLeadingSlashes);
        if (entry == null) {
            throw new IOException("ZGUtil.getInputStreamFromZipEntry: " + removeLeadingSlashes + " is not in " + zipFile.getName());
        }
        InputStream inputStream = null;
        try {
            inputStream = zipFile.getInputStream(entry);
        }
        catch (IOException ex) {
            throw new IOException("ZGUtil.getInputStreamFromZipEntry (a): couldn't get InputStream for " + zipFile.getName() + "*" + removeLeadingSlashes);
        }
        if (inputStream == null) {
            throw new IOException("ZGUtil.getInputStreamFromZipEntry (b): couldn't get InputStream for " + zipFile.getName() + "*" + removeLeadingSlashes);
        }
        return inputStream;
    }

    /**
     * Opens the archive at s through openZipFile and returns a stream for entry s2.
     */
    public static InputStream getInputStreamFromZipEntryX(final String s, final String s2) throws IOException {
        ZipFile openZipFile = null;
        openZipFile = openZipFile(s);
        return getInputStreamFromZipEntry(openZipFile, s2);
    }

    public static String findDirectory(final String s) {
        return findDirectory(s, null);
    }
    
    /**
     * Lookup order: the hint archive text (cached on a hit), then the cached archive, then the
     * cached directory, then full searches. Each hit returns the container path plus "/" via post.
     * A full-search hit also replaces the matching cache.
     */
    public static synchronized String findDirectory(final String str, final String text) {
        // b/b2: a zip/path cache was present; searchedZips/searchedPaths: a full search was already done
        boolean b = false;
        boolean b2 = false;
        boolean searchedZips = false;
        boolean searchedPaths = false;
        if (text != null && isInZip(text, str)) {
            ZGUtil.zipCache = text;
            return post(text, str);
        }
        if (ZGUtil.zipCache != null) {
            b = true;
            if (isInZip(ZGUtil.zipCache, str)) {
                return post(ZGUtil.zipCache, str);
            }
        }
        if (ZGUtil.pathCache != null) {
            b2 = true;
            if (isInPath(ZGUtil.pathCache, str)) {
                return post(ZGUtil.pathCache, str);
            }
        }
        // This block only changes the search order. If a cached archive missed, directories are
        // scanned before archives are rescanned in the second stage; otherwise archives come
        // first. When everythingCached is true, both full scans happen below in
        // archive-then-directory order.
        if (!everythingCached()) {
            if (!b) {
                searchedZips = true;
                final String inZips = findInZips(str);
                if (inZips != null) {
                    ZGUtil.zipCache = removeTrailingSlashes(inZips);
                    return post(ZGUtil.zipCache, str);
                }
            }
            if (!b2) {
                searchedPaths = true;
                final String inPaths = findInPaths(str);
                if (inPaths != null) {
                    ZGUtil.pathCache = removeTrailingSlashes(inPaths);
                    return post(ZGUtil.pathCache, str);
                }
            }
        }
        // The searchedZips and searchedPaths flags keep a scan that already ran in the block above
        // from running again.
        if (!searchedZips) {
            final String inZips2 = findInZips(str);
            if (inZips2 != null) {
                ZGUtil.zipCache = removeTrailingSlashes(inZips2);
                return post(ZGUtil.zipCache, str);
            }
        }
        if (!searchedPaths) {
            final String inPaths2 = findInPaths(str);
            if (inPaths2 != null) {
                ZGUtil.pathCache = removeTrailingSlashes(inPaths2);
                return post(ZGUtil.pathCache, str);
            }
        }
        return null;
    }
    
    public static String removeTrailingSlashes(final String s) {
        return removeTrailingSlashes(s, true);
    }
    
    /**
     * Null or empty input gives "", and a lone slash is kept. Any backslash after the first
     * character triggers replacing every backslash, including one at index 0: "\a\b" becomes
     * "/a/b". "\abc" is returned unchanged because the loop starts at index 1.
     */
    public static String normalizeForI5Path(final String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        if (str.length() == 1 && (str.charAt(0) == '/' || str.charAt(0) == '\\')) {
            return str;
        }
        char c = '\0';
        String s = str;
        for (int i = 1; i < str.length(); ++i) {
            if ((c = s.charAt(i)) == '\\') {
                s = s.replace('\\', '/');
            }
        }
        return s;
    }
    
    /**
     * Strips every trailing '/' or '\' but never shortens the string below one character, so "///"
     * becomes "/". With b set on Windows or OS/2, a bare drive such as "C:" (from "C:/") gets
     * File.separator back to become "C:\". Null or empty input gives "".
     */
    public static String removeTrailingSlashes(final String str, final boolean b) {
        if (str == null || str.length() == 0) {
            return "";
        }
        if (str.length() == 1 && (str.charAt(0) == '/' || str.charAt(0) == '\\')) {
            return str;
        }
        char c = '\0';
        String s = str;
        do {
            if ((c = s.charAt(s.length() - 1)) == '/' || c == '\\') {
                if (s.length() <= 1) {
                    break;
                }
                s = s.substring(0, s.length() - 1);
            }
        } while (c == '/' || c == '\\');
        if (b && (ZGUtil.WIN32 || ZGUtil.OS2) && s.endsWith(":")) {
            s += File.separator;
        }
        return s;
    }
    
    /**
     * Removes every occurrence of c. A null s throws.
     */
    public static String stripChar(final String s, final char c) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) != c) {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }
    
    /**
     * Collapses each run of mixed '/' and '\' to the run's last character, so "a//\b" becomes
     * "a\b" and "a//" becomes "a/". Input with no adjacent slash pair is returned as is. On
     * Windows, a leading "//" or "\\" is kept intact if the path, or some ancestor longer than two
     * characters, exists; otherwise it collapses like any other run.
     */
    public static String removeDoubleSlashes(String substring) {
        if (substring != null && substring.length() >= 2 && (substring.indexOf("//") >= 0 || substring.indexOf("\\\\") >= 0 || substring.indexOf("/\\") >= 0 || substring.indexOf("\\/") >= 0)) {
            String s = "";
            if (ZGUtil.WIN32 && (substring.startsWith("//") || substring.startsWith("\\\\"))) {
                File file = null;
                for (String absolutePath = substring; absolutePath != null && absolutePath.length() > 2; absolutePath = file.getParent()) {
                    file = new File(absolutePath);
                    if (file.exists()) {
                        s = substring.substring(0, 2);
                        substring = substring.substring(2);
                        break;
                    }
                }
            }
            final int length = substring.length();
            final StringBuffer sb = new StringBuffer(s.length() + length).append(s);
            int n = 0;
            int n2;
            for (int j = 0; j < length - 1; ++j) {
                final char char1;
                if (((char1 = substring.charAt(j)) == '/' || char1 == '\\') && ((n2 = substring.charAt(j + 1)) == '/' || n2 == '\\')) {
                    int k;
                    // k stops at the first non-slash character or at the end. Setting j to k and
                    // then incrementing skips that character, which cannot start a slash pair
                    // anyway.
                    for (k = j + 1; k < length && (substring.charAt(k) == '/' || substring.charAt(k) == '\\'); ++k) {}
                    sb.append(substring.substring(n, j)).append(substring.charAt(k - 1));
                    j = k;
                    n = k;
                }
            }
            if (n < length) {
                sb.append(substring.substring(n));
            }
            substring = sb.toString();
        }
        return substring;
    }
    
    /**
     * A null base becomes "", so a null base with child "x" yields File.separator + "x". The join
     * may double separators, for example "/opt/" + "/" + "a", and removeDoubleSlashes turns that
     * into "/opt/a".
     */
    public static String makeRawSourcePath(String substring, final String s) {
        if (substring == null) {
            substring = "";
        }
        String str;
        if (s != null) {
            str = substring + File.separator + s;
        }
        else {
            str = substring;
        }
        return removeDoubleSlashes(str);
    }
    
    /**
     * Unlike removeTrailingSlashes, null or empty input is returned unchanged. At least one
     * character is kept: "//a" becomes "a" and "///" becomes "/".
     */
    public static String removeLeadingSlashes(final String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        if (str.length() == 1 && (str.charAt(0) == '/' || str.charAt(0) == '\\')) {
            return str;
        }
        char c = '\0';
        String s = str;
        while ((c = s.charAt(0)) == '/' || c == '\\') {
            if (s.length() <= 1) {
                break;
            }
            s = s.substring(1);
        }
        return s;
    }
    
    /**
     * Builds findDirectory's result from the container path alone: "/opt/lib.zip" becomes
     * "/opt/lib.zip/".
     */
    public static String post(final String str, final String s) {
        return str + "/";
    }
    
    /**
     * Returns false as soon as an existing class-path entry, normalised through
     * ExtendedFile.pathOf and trailing-slash removal, matches neither cache. Entries that do not
     * exist are ignored, so an empty class path gives true.
     */
    public static boolean everythingCached() {
        final String replace = ZGUtil.CLASS_PATH.replace(ZGUtil.FILE_SEPARATOR, '/');
        final StringTokenizer stringTokenizer = new StringTokenizer(replace, ZGUtil.PATH_SEPARATOR, false);
        boolean b = false;
        File file = null;
        while (stringTokenizer.hasMoreTokens()) {
            final String nextToken = stringTokenizer.nextToken();
            file = new File(nextToken);
            if (file.exists()) {
                final String removeTrailingSlashes = removeTrailingSlashes(ExtendedFile.pathOf(file));
                if (!removeTrailingSlashes.equals(ZGUtil.zipCache) && !removeTrailingSlashes.equals(ZGUtil.pathCache)) {
                    b = true;
                    break;
                }
            }
        }
        if (b) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first configured directory containing s, or null if none does.
     */
    public static String findInPaths(final String s) {
        final int length = ZGUtil.CLASS_PATH_DIRECTORY_PATHS.length;
        for (int i = 0; i < length; ++i) {
            final String s2 = ZGUtil.CLASS_PATH_DIRECTORY_PATHS[i];
            if (isInPath(s2, s)) {
                return s2;
            }
        }
        return null;
    }
    
    /**
     * Converts separators to '/' and ensures a trailing '/' before testing existence: "lib" with
     * "a/b.txt" checks "lib/a/b.txt". An empty directory string makes charAt(-1) throw.
     */
    public static boolean isInPath(String replace, final String str) {
        replace = replace.replace(ZGUtil.FILE_SEPARATOR, '/');
        if (replace.charAt(replace.length() - 1) != '/') {
            replace = replace.concat("/");
        }
        if (new File(replace + str).exists()) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks the archives known to ZipArchive in their returned order and gives the getName2 of
     * the first one holding str.
     */
    public static String findInZips(final String str) {
        final ZipArchive[] zipFiles = ZipArchive.getZipFiles();
        for (int i = 0; i < zipFiles.length; ++i) {
            if (zipFiles[i].exists(str)) {
                return zipFiles[i].getName2();
            }
        }
        return null;
    }

    /**
     * Only class-path entries ending in ".zip" (case-sensitive) are considered. The entry name is
     * tried as given, then with backslashes turned into '/'. Archives that fail to open are
     * skipped silently.
     */
    public static String findInZipsInJavaClassPath(final String str) {
        final String property = System.getProperty("java.class.path");
        final StringTokenizer stringTokenizer = new StringTokenizer(property, File.pathSeparator);
        final ArrayList list = new ArrayList();
        while (stringTokenizer.hasMoreTokens()) {
            final String nextToken = stringTokenizer.nextToken();
            if (nextToken.endsWith(".zip")) {
                list.add(nextToken);
            }
        }
        Iterator<String> iterator = list.iterator();
        while (iterator != null && iterator.hasNext()) {
            final Object next = iterator.next();
            if (next instanceof String) {
                try {
                    final ZipFile zipFile = new ZipFile((String)next);
                    if (zipFile.getEntry(str) != null) {
                        return (String)next;
                    }
                    if (zipFile.getEntry(str.replaceAll("\\\\", "/")) != null) {
                        return (String)next;
                    }
                }
                catch (IOException ex) {}
            }
        }
        return null;
    }

    /**
     * Registers the archive with ZipArchive, so later findInZips calls can find entries in it.
     */
    public static void addZipFileToPath(final String str) {
        ZipArchive.addZipFile(new File(str));
    }
    
    /**
     * The ZipFile is opened and closed around the check. Any IOException prints a stack trace and
     * yields false, and a null archive path also yields false.
     */
    public static boolean isInZip(final String s, final String s2) {
        boolean exists = false;
        ZipFile zipFile = null;
        if (s != null) {
            final String replace = s.replace(ZGUtil.FILE_SEPARATOR, '/');
            try {
                zipFile = new ZipFile(replace);
                exists = new ZipArchive(zipFile.getName()).exists(s2);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (zipFile != null) {
            try {
                zipFile.close();
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        return exists;
    }
    
    /**
     * In a pure run with a non-zero rollback state, the path is recomputed on every call from the
     * first class-path entry. An empty class path makes nextToken throw.
     */
    public static String getInstallerZipFilePath() {
        if (getRunningPure() && InstallerState.getRollbackState() != 0) {
            final String property = System.getProperty("java.class.path");
            final StringTokenizer stringTokenizer = new StringTokenizer(property, File.pathSeparator);
            final String nextToken = stringTokenizer.nextToken();
            ZGUtil.installerZipFilePath = new File(nextToken).getAbsolutePath();
            // For rollback states 1 and 3, if a second class-path entry exists, it replaces the
            // first. The suffix, chosen by the IA_INSTALLER_OPTIONS variable, is appended directly
            // to that token.
            if ((InstallerState.getRollbackState() == 1 || InstallerState.getRollbackState() == 3) && stringTokenizer.hasMoreTokens()) {
                String path;
                if (VariableManager.getInstance().getVariable("IA_INSTALLER_OPTIONS").toString().equalsIgnoreCase("true")) {
                    path = stringTokenizer.nextToken() + "Resource1.zip";
                }
                else {
                    path = stringTokenizer.nextToken() + "duplicatesMD5s";
                }
                ZGUtil.installerZipFilePath = new File(path).getAbsolutePath();
            }
            return ZGUtil.installerZipFilePath;
        }
        // In unattended or rollback mode the lookup is repeated on every call and its result is
        // not stored.
        if (InstallerState.isUnattended() || InstallerState.isRollbackMode()) {
            return findInZips("uninstaller.properties");
        }
        // Otherwise the three resource names are probed in order, and each miss is logged. If all
        // three miss, the field stays null and the next call probes again.
        if (ZGUtil.installerZipFilePath == null && InstallerState.getRollbackState() == 0) {
            ZGUtil.installerZipFilePath = findInZips("preinstaller.properties");
            if (ZGUtil.installerZipFilePath == null) {
                System.err.println("*** Installer.getZipFile(): 'preinstaller.properties' not found!");
                ZGUtil.installerZipFilePath = findInZips("cc/manifest");
            }
            if (ZGUtil.installerZipFilePath == null) {
                System.err.println("*** Installer.getZipFile(): 'cc/manifest' not found!");
                ZGUtil.installerZipFilePath = findInZips("SplashNew.png");
            }
        }
        return ZGUtil.installerZipFilePath;
    }
    
    /**
     * The path is matched by exact string equality against each registered archive's getName2; if
     * several match, the last one wins. No match throws IllegalStateException. Once found, the
     * archive is reused, and the success message is printed only once.
     */
    public static ZipArchive getInstallerZip() {
        if (ZGUtil.installerZipFile == null) {
            final String installerZipFilePath = getInstallerZipFilePath();
            final ZipArchive[] zipFiles = ZipArchive.getZipFiles();
            for (int i = 0; i < zipFiles.length; ++i) {
                if (zipFiles[i].getName2().equals(installerZipFilePath)) {
                    ZGUtil.installerZipFile = zipFiles[i];
                }
            }
            if (ZGUtil.installerZipFile == null) {
                throw new IllegalStateException("ZGUtil: Unable to find data zip: " + installerZipFilePath);
            }
            System.err.println("ZGUtil: Data zip found in: " + installerZipFilePath);
        }
        return ZGUtil.installerZipFile;
    }
    
    /**
     * The relative form is tried first, then the absolute one. Each form is recorded separately in
     * the directories table.
     */
    public static boolean isDirectory(final File file) {
        return isDirectoryHelper(file, file.getPath()) || isDirectoryHelper(file, file.getAbsolutePath());
    }
    
    /**
     * Except on classic Mac OS, a missing file is never a directory, and neither is a name ending
     * in ':' unless it is exactly two characters long: "C:" passes, "vol:" does not. A listable
     * file is a directory. Otherwise the last stored verdict for this exact string is reused,
     * defaulting to false. Every outcome is written back to the table.
     */
    public static boolean isDirectoryHelper(final File key, final String str) {
        boolean booleanValue;
        if (!ZGUtil.MACOS && (!key.exists() || (str.endsWith(":") && str.length() != 2))) {
            booleanValue = false;
        }
        else if (key.list() != null) {
            booleanValue = true;
        }
        else {
            Boolean b;
            if ((b = (Boolean)ZGUtil.directories.get(str)) != null) {
                booleanValue = b;
            }
            else {
                booleanValue = false;
            }
        }
        ZGUtil.directories.put(str, new Boolean(booleanValue));
        return booleanValue;
    }
    
    /**
     * Candidates are tried in order, and the first that isDirectory accepts is returned: s plus a
     * separator (only with hack116win32), then s, then s without its last character, then s plus a
     * separator. If none qualifies, the result is null.
     */
    public static File newDirectory(final String s) {
        if (ZGUtil.hack116win32) {
            try {
                final ExtendedFile fraFile = new ExtendedFile(s + ZGUtil.FILE_SEPARATOR);
                if (isDirectory(fraFile)) {
                    return fraFile;
                }
            }
            catch (NullPointerException ex) {}
        }
        try {
            final ExtendedFile fraFile2 = new ExtendedFile(s);
            if (isDirectory(fraFile2)) {
                return fraFile2;
            }
        }
        catch (NullPointerException ex2) {}
        try {
            final ExtendedFile fraFile3 = new ExtendedFile(s.substring(0, s.length() - 1));
            if (isDirectory(fraFile3)) {
                return fraFile3;
            }
        }
        catch (NullPointerException ex3) {}
        catch (StringIndexOutOfBoundsException ex4) {
            final File file = new File("/");
            if (isDirectory(file)) {
                return file;
            }
        }
        try {
            final ExtendedFile fraFile4 = new ExtendedFile(s + ZGUtil.FILE_SEPARATOR);
            if (isDirectory(fraFile4)) {
                return fraFile4;
            }
            return null;
        }
        catch (NullPointerException ex5) {
            return null;
        }
    }

}
