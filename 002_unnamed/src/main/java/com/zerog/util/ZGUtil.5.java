package com.zerog.util;

import com.zerog.ia.installer.LifeCycleManager;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;
import unnamed.HFSInputStream;
import unnamed.HFSOutputStream;
import unnamed.LaunchSettings;
import unnamed.LocalFile;
import unnamed.XMLElement;
import unnamed.ZipArchive;

public class ZGUtil {
    // Derived from FILE_SEPARATOR_AS_STRING.
    public static final char FILE_SEPARATOR = ZGUtil.FILE_SEPARATOR_AS_STRING.charAt(0);

    public static String CLASS_PATH = null;

	public static String osNameUniversal = "";
	public static String osVersionUniversal = "";

	public static boolean isNamePresent = false;
	public static boolean isVersionPresent = false;
	
    public static final boolean MACOS;
    public static final boolean MACOSX;
    public static final boolean UNIX;
    
    public static boolean JAVA_2;
    public static boolean JAVA_2_PLUS;

    public static String strDateConsole;

    
	private static String getDescOSName() {
		if (!isNamePresent) {
			osNameUniversal = System.getProperty("os.name");
			isNamePresent = true;
		}
		return osNameUniversal;
	}
	
	private static String getDescOSVersion() {
		if (!isVersionPresent) {
			osVersionUniversal = System.getProperty("os.version");
			isVersionPresent = true;
		}
		return osVersionUniversal;
	}

    /**
     * Dump out properties and other relative information for troubleshooting
     * @param out printStream to write out dump info to
     * @param args command line argument(s)
     */
    public static void prettyPrintProperties(PrintStream out, String[] args) {
        out.println("__________________________________________________________________________");
        out.println();
		String currentDate =null;
		if(LifeCycleManager.getInstaller()!=null
				&& LifeCycleManager.getInstaller().getInstaller() != null
				&& LifeCycleManager.getInstaller().getInstaller().getDateFormatChange()){
	           
			String defaultFormat = ((SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG,Locale.ENGLISH).format(new java.util.Date())).toUpperCase())
	            			+ " " + ((SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG,Locale.ENGLISH).format(new java.util.Date())).toUpperCase());

			currentDate=LifeCycleManager.dateFormation(new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss aa z",Locale.ENGLISH),new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss z") ,defaultFormat);

	            out.println(currentDate);
	            out.println();
		}
		else {
	        out.println(currentDate=new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", IAResourceBundle.getDesiredLocale()).format(new java.util.Date()));;
	        strDateConsole=new SimpleDateFormat("EEE MMM dd hh:mm:ss z aa yyyy", IAResourceBundle.getDesiredLocale()).format(new java.util.Date());;

	        out.println();
		}
        out.println(IAResourceBundle.getValue("Installer.installLog.freeMemory") + " " + Runtime.getRuntime().freeMemory()/1024 + " " +
                             IAResourceBundle.getValue("CustomizeBundlesPanel.kiloByteStr")); // Free Memory: %d kB //$NON-NLS-1$ //$NON-NLS-2$ // $NON-NLS-3$
        out.println(IAResourceBundle.getValue("Installer.installLog.totalMemory") + " " + Runtime.getRuntime().totalMemory()/1024 + " " +
                             IAResourceBundle.getValue("CustomizeBundlesPanel.kiloByteStr")); // Total Memory: %d kB //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
        out.println();

        if (args != null) {
            if (args.length > 0) {
                if (out != System.err || Beans.isDesignTime()) {
                    out.println(args.length + " " + IAResourceBundle.getValue("Installer.installLog.commandLineArgs")); // %d command line arguments: // //$NON-NLS-1$ // $NON-NLS-2$
                }
                int i = 0;
                do {
                    if (("-i".equals(args[i])) && Beans.isDesignTime()) {
                        out.println(i + ":" + "  " + args[i]);
                        i++;
                        String initialRawString = args[i];
                        String patchedRawString = initialRawString.replaceAll("\\\\", "/");  //$NON-NLS-1$//$NON-NLS-2$
                        String filePathString = patchedRawString.substring(0, patchedRawString.lastIndexOf("/") + 1);  //$NON-NLS-1$
                        String fileNameString = patchedRawString.substring(patchedRawString.lastIndexOf("/") + 1); //$NON-NLS-1$
                        // Mask every visible character and space of the file name
                        Pattern pattern = Pattern.compile("[\\p{Graph}|[ ]]");  //$NON-NLS-1$
                        Matcher matcher = pattern.matcher(fileNameString);
                        out.println(i + ":" + "  "  //$NON-NLS-1$ // $NON-NLS-2$
                                        + filePathString + matcher.replaceAll("*")); //$NON-NLS-1$
                    } else if (out != System.err || Beans.isDesignTime()){
                        out.println(i + ":" + "  " + args[i]);
                    }
                } while (++i < args.length);
            } else {
                out.println(IAResourceBundle.getValue("Installer.installLog.noArguments")); // No command line arguments //$NON-NLS-1$
            }
            out.println();
        }

        //
        // On UNIX (but not Mac OS X), use the launcher's iatempdir, if set,
        // as java.io.tmpdir. The system property is looked up case-insensitively.
        //
        if (UNIX && !MACOSX && !Beans.isDesignTime()) {
            String iaTempDir = systemGetPropertyNoCase("lax.nl.env.iatempdir");
            if (iaTempDir == null && LaunchSettings.getModeProperties() != null) {
                iaTempDir = LaunchSettings.getModeProperties().getProperty("lax.nl.env.iatempdir");
            }
            if (iaTempDir != null) {
                System.setProperty("java.io.tmpdir", iaTempDir);
            }
        }

        out.println("java.class.path:");
        StringTokenizer classpathtok = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
        while (classpathtok.hasMoreElements()) {
            out.println("    " + (String)classpathtok.nextElement());
        }
        out.println();

        out.println("ZGUtil.CLASS_PATH:");
        classpathtok = new StringTokenizer(CLASS_PATH, System.getProperty("path.separator"));
        while (classpathtok.hasMoreElements()) {
            out.println("    " + (String)classpathtok.nextElement());
        }
        out.println();

        out.println("sun.boot.class.path:");
        classpathtok = new StringTokenizer(System.getProperty("sun.boot.class.path", "<none specified>"), System.getProperty("path.separator"));
        while (classpathtok.hasMoreElements()) {
            out.println("    " + (String)classpathtok.nextElement());
        }
        out.println();

        out.println("java.ext.dirs:");
        classpathtok = new StringTokenizer(System.getProperty("java.ext.dirs", "<none specified>"), System.getProperty("path.separator"));
        while (classpathtok.hasMoreElements()) {
            out.println("    " + (String)classpathtok.nextElement());
        }
        out.println();

        out.println("java.version                  == " + System.getProperty("java.version") + " (Java " + (JAVA_2 ? "2" : "1") + (JAVA_2_PLUS ? "+" : "") + ")");
        if (MACOS || MACOSX) {
            out.println("mrj.version                   == " + System.getProperty("mrj.version"));
        }
        out.println("java.vm.name                  == " + System.getProperty("java.vm.name"));
        out.println("java.vm.vendor                == " + System.getProperty("java.vm.vendor"));
        out.println("java.vm.version               == " + System.getProperty("java.vm.version"));
        out.println("java.vm.specification.name    == " + System.getProperty("java.vm.specification.name"));
        out.println("java.vm.specification.vendor  == " + System.getProperty("java.vm.specification.vendor"));
        out.println("java.vm.specification.version == " + System.getProperty("java.vm.specification.version"));
        out.println("java.specification.name       == " + System.getProperty("java.specification.name"));
        out.println("java.specification.vendor     == " + System.getProperty("java.specification.vendor"));
        out.println("java.specification.version    == " + System.getProperty("java.specification.version"));
        out.println("java.vendor                   == " + System.getProperty("java.vendor"));
        out.println("java.vendor.url               == " + System.getProperty("java.vendor.url"));
        out.println("java.class.version            == " + System.getProperty("java.class.version"));
        out.println("java.library.path             == " + System.getProperty("java.library.path"));
        out.println("java.compiler                 == " + System.getProperty("java.compiler"));
        out.println("java.home                     == " + System.getProperty("java.home"));
        out.println("java.io.tmpdir                == " + System.getProperty("java.io.tmpdir"));
        out.println("os.name                       == " + getDescOSName());
        out.println("os.arch                       == " + System.getProperty("os.arch"));
        out.println("os.version                    == " + getDescOSVersion());
        out.println("path.separator                == " + System.getProperty("path.separator"));
        out.println("file.separator                == " + System.getProperty("file.separator"));
        out.println("file.encoding                 == " + System.getProperty("file.encoding"));
        out.println("user.name                     == " + System.getProperty("user.name"));
        out.println("user.home                     == " + System.getProperty("user.home"));
        out.println("user.dir                      == " + System.getProperty("user.dir"));
        out.println("user.language                 == " + System.getProperty("user.language"));
        out.println("user.region                   == " + System.getProperty("user.region"));

        out.println("__________________________________________________________________________");
        out.println();
    }

    /*
     * Return a data structure that describes most of the system information
     * printed by prettyPrintProperties().
     */
    public static XMLElement getPropertiesXML(String[] args) {
        String             nameAttr            = "name"; //$NON-NLS-1$
        String             sysPropElement      = "SystemProperty"; //$NON-NLS-1$

        XMLElement               startupInfo         = new XMLElement("StartupInfo"); // Startup Info //$NON-NLS-1$

        startupInfo.addTextElement("FreeMemory", String.valueOf(Runtime.getRuntime().freeMemory()/1024) + " kB");
        startupInfo.addTextElement("TotalMemory", String.valueOf(Runtime.getRuntime().totalMemory()/1024) + " kB");

        XMLElement               commandLineArgs     = new XMLElement("CommandLineArgs");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                commandLineArgs.addTextElement("Argument", args[i]);
            }
        }
        startupInfo.addChild(commandLineArgs);

        startupInfo.addChild(getXMLStartupPath("java.class.path"));
        startupInfo.addChild(getXMLStartupPath("ZGUtil.CLASS_PATH"));
        startupInfo.addChild(getXMLStartupPath("sun.boot.class.path"));
        startupInfo.addChild(getXMLStartupPath("java.ext.dirs"));

        XMLElement               sysProp = startupInfo.addTextElement(sysPropElement, System.getProperty("java.version") + " (Java " + //$NON-NLS-1$
                                                                              (JAVA_2       ? "2" : "1") +
                                                                              (JAVA_2_PLUS  ? "+" : "") + ")");
        sysProp.setAttribute(nameAttr, "java.version"); // //$NON-NLS-1$
        if (MACOS || MACOSX) {
            startupInfo.addChild(getXMLSystemProperty("mrj.version"));
        }
        startupInfo.addChild(getXMLSystemProperty("java.vm.name"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.vendor"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.version"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.specification.name"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.specification.vendor"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.specification.version"));
        startupInfo.addChild(getXMLSystemProperty("java.specification.name"));
        startupInfo.addChild(getXMLSystemProperty("java.specification.vendor"));
        startupInfo.addChild(getXMLSystemProperty("java.specification.version"));
        startupInfo.addChild(getXMLSystemProperty("java.vendor"));
        startupInfo.addChild(getXMLSystemProperty("java.vendor.url"));

        startupInfo.addChild(getXMLSystemProperty("java.class.version"));
        startupInfo.addChild(getXMLSystemProperty("java.compiler"));
        startupInfo.addChild(getXMLSystemProperty("java.home"));
        startupInfo.addChild(getXMLSystemProperty("java.io.tmpdir"));        
        startupInfo.addChild(getXMLSystemProperty("os.name"));
        startupInfo.addChild(getXMLSystemProperty("os.arch"));
        startupInfo.addChild(getXMLSystemProperty("os.version"));
        startupInfo.addChild(getXMLSystemProperty("path.separator"));
        startupInfo.addChild(getXMLSystemProperty("file.separator"));
        startupInfo.addChild(getXMLSystemProperty("file.encoding"));
        startupInfo.addChild(getXMLSystemProperty("user.name"));
        startupInfo.addChild(getXMLSystemProperty("user.home"));
        startupInfo.addChild(getXMLSystemProperty("user.dir"));
        startupInfo.addChild(getXMLSystemProperty("user.language"));
        startupInfo.addChild(getXMLSystemProperty("user.region"));

        return startupInfo;
    }

    private static XMLElement getXMLStartupPath(String property) {
        XMLElement                   startupPath         = new XMLElement("StartupPath");
        startupPath.setAttribute("name", property);

        StringTokenizer classpathtok = null;
        if (property.equals("ZGUtil.CLASS_PATH")) {
            classpathtok = new StringTokenizer(CLASS_PATH, System.getProperty("path.separator"));
        } else {
            classpathtok = new StringTokenizer(System.getProperty(property, "<none specified>"), System.getProperty("path.separator"));
        }
        while (classpathtok.hasMoreElements()) {
            startupPath.addTextElement("PathElement", (String) classpathtok.nextElement());
        }

        return startupPath;
    }

    private static XMLElement getXMLSystemProperty(String key) {
        XMLElement sysProp = new XMLElement("SystemProperty", System.getProperty(key)); //$NON-NLS-1$
        sysProp.setAttribute("name", key); //$NON-NLS-1$
        return sysProp;
    }

    /**
     * Copies bytes from a stream to another stream, using a new buffer of the given size.
     *
     * @param in the <CODE>InputStream</CODE> from which bytes are copied.
     * @param out the <CODE>OutputStream</CODE> to which bytes are copied.
     * @param theBufferSize the size of the buffer used for copying.
     *
     * @return the number of bytes copied.
     *
     * @exception IOException if an I/O related error occurs.
     */
    static public long bufStreamCopy(InputStream in, OutputStream out, int theBufferSize) throws IOException {
        return bufStreamCopy(in, out, new byte[theBufferSize]);
    }

    /**
     * Copies bytes from a stream to another stream, using a big, shared buffer.
     *
     * @param in the <CODE>InputStream</CODE> from which bytes are copied.
     * @param out the <CODE>OutputStream</CODE> to which bytes are copied.
     *
     * @return the number of bytes copied.
     *
     * @exception IOException if an I/O related error occurs.
     */
    static public long bufStreamCopy(InputStream in, OutputStream out) throws IOException {
        // This routine is allowed to be called from multiple threads, so
        // if we're going to use a global buffer, we must sync on that
        // buffer object.
        //
        synchronized(ZGUTIL_BUFFER) {
            return bufStreamCopy(in, out, ZGUTIL_BUFFER);
        }

    }

    public static byte[] ZGUTIL_BUFFER;

    /**
     * Copies bytes from a stream to another stream, using a specified buffer.
     *
     * @param in the <CODE>InputStream</CODE> from which bytes are copied.
     * @param out the <CODE>OutputStream</CODE> to which bytes are copied.
     * @param buf the <CODE>byte</CODE> buffer used for copying bytes.
     *
     * @return the number of bytes copied.
     *
     * @exception IOException if an I/O related error occurs.
     */
    static public long bufStreamCopy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        long bytesRead = 0;
        int bufferCount = 0;

        if (in instanceof HFSInputStream && out instanceof HFSOutputStream) {
            bytesRead = bufHFSStreamCopy((HFSInputStream)in, (HFSOutputStream)out, buf);
        } else {
            bufferCount = in.read(buf, 0, buf.length);
            while (bufferCount != -1) {
                out.write(buf, 0, bufferCount);
                bytesRead += bufferCount;
                bufferCount = in.read(buf, 0, buf.length);
            }

            out.flush();
        }

        return bytesRead;
    }

    // Copies the data fork, then the resource fork, then the finder info.
    static public long bufHFSStreamCopy(HFSInputStream in, HFSOutputStream out, byte[] buf) throws IOException {
        long bytesRead = 0;
        int bufferCount;

        bufferCount = in.readData(buf, 0, buf.length);
        while (bufferCount != -1) {
            out.writeData(buf, 0, bufferCount);
            bytesRead += bufferCount;
            bufferCount = in.readData(buf, 0, buf.length);
        }

        out.flushData();

        buf = new byte[2048];
        bufferCount = in.readRsrc(buf, 0, buf.length);
        while (bufferCount != -1) {
            out.writeRsrc(buf, 0, bufferCount);
            bytesRead += bufferCount;
            bufferCount = in.readRsrc(buf, 0, buf.length);
        }

        out.flushRsrc();

        buf = new byte[128 * 1024];
        bufferCount = in.readFinfo(buf, 0, buf.length);
        while (bufferCount != -1) {
            out.writeFinfo(buf, 0, bufferCount);
            bytesRead += bufferCount;
            bufferCount = in.readFinfo(buf, 0, buf.length);
        }

        out.flushFinfo();

        return bytesRead;
    }

    static public long concatenateFiles(LocalFile out, LocalFile in1, LocalFile in2) throws IOException, FileNotFoundException {
        return concatenateFiles(out, in1, in2, 65536);
    }

    static public long concatenateFiles(LocalFile out, LocalFile in1, LocalFile in2, int bufferSize) throws IOException, FileNotFoundException {
        return concatenateFiles(out, in1, in2, new byte[bufferSize]);
    }

    static public long concatenateFiles(LocalFile out, LocalFile in1, LocalFile in2, byte[] buffer) throws IOException, FileNotFoundException {
        long byteCount = 0;

        FileOutputStream fos = new FileOutputStream(out);
        FileInputStream fis1 = new FileInputStream(in1);
        FileInputStream fis2 = new FileInputStream(in2);

        byteCount =  bufStreamCopy(fis1, fos, buffer);
        closeInputStream(fis1);

        byteCount +=  bufStreamCopy(fis2, fos, buffer);
        closeInputStream(fis2);

        fos.close();

        return byteCount;
    }

    static public void appendStringToFile(LocalFile fileToBeAppended, String stringToAppend)
        throws IOException, FileNotFoundException {
        if (!ZGUtil.MACOS) {
            FileOutputStream fos = new FileOutputStream(fileToBeAppended.getAbsolutePath(), true);
            fos.write(stringToAppend.getBytes());
            fos.flush();
            fos.close();
        } else {
            RandomAccessFile raf = new RandomAccessFile(fileToBeAppended, "rw");
            raf.seek(raf.length());
            raf.write(stringToAppend.getBytes());
            raf.close();
        }
    }

    static public void appendStringsToFile(LocalFile fileToBeAppended, byte[] iLineTerminatorChars, String[] stringToAppend)
                    throws IOException, FileNotFoundException {
        if (!ZGUtil.MACOS) {
            FileOutputStream fos = new FileOutputStream(fileToBeAppended.getAbsolutePath(), true);
            for (int i = 0; i < stringToAppend.length; i++) {
                fos.write(stringToAppend[i].getBytes());
                fos.write(iLineTerminatorChars);
            }

            fos.flush();
            fos.close();
        } else {
            RandomAccessFile raf = new RandomAccessFile(fileToBeAppended, "rw");
            raf.seek(raf.length());
            for (int i = 0; i < stringToAppend.length; i++) {
                raf.write(stringToAppend[i].getBytes());
                raf.write(iLineTerminatorChars);
            }

            raf.close();
        }
    }

    public static String removeLineEndings(String origStr) {
        int length = origStr.length();
        String newStr = origStr;
        if (length > 0) {
            if (origStr.indexOf("\r\n") == (length - 2)) {
                if (length > 1) {
                    newStr = origStr.substring(0, length - 2);
                }
            } else if (origStr.indexOf("\r") == (length - 1) || origStr.indexOf("\n") == (length - 1)) {
                newStr = origStr.substring(0, length - 1);
            }
        } else {
            newStr = "";
        }
        return newStr;
    }

    public static String normalizeLineEndings(String s) {
        return ZGUtil.normalizeLineEndings(s, true, true, true, null);
    }

    public static String normalizeLineEndings(String s, boolean fixLoneCR, boolean fixCRLF, boolean fixLoneLF) {
        return ZGUtil.normalizeLineEndings(s, fixLoneCR, fixCRLF, fixLoneLF, null);
    }

    public static String normalizeLineEndings(String s, boolean fixLoneCR, boolean fixCRLF, boolean fixLoneLF, String lineSeparator) {
        String workingS = s;

        if (lineSeparator == null) {
            lineSeparator = System.getProperty("line.separator");
        }

        int index = 0;
        int eolIndex = 0;
        int lastIndex = s.length() - 1;

        // Line endings to fix are first marked with \u0004, then replaced by the separator.
        if (fixCRLF) {
            do {
                index = workingS.indexOf("\r\n", eolIndex);
                eolIndex = index + 1;
                if (index != -1) {
                    workingS = workingS.substring(0, index) + "\u0004" + workingS.substring(index + 2);
                }
            } while (index != -1);
        }

        if (fixLoneCR) {
            do {
                index = workingS.indexOf("\r", eolIndex);
                eolIndex = index + 1;
                // Handle the lone case.
                if (index != -1 &&
                    (
                        // If we're also fixing CRLFs, don't worry at this point about
                        // whether the next char is an LF.
                        fixCRLF ||

                        // Otherwise the CR is lone if it is the last char or
                        // the next char isn't LF (\n).
                        index == lastIndex || s.charAt(index + 1) != '\n')) {
                    workingS = workingS.substring(0, index) + "\u0004" + workingS.substring(index + 1);
                }
            } while (index != -1);
        }

        if (fixLoneLF) {
            do {
                index = workingS.indexOf("\n", eolIndex);
                eolIndex = index + 1;
                // Handle the lone case.
                if (index != -1 &&
                    (
                        // If we're also fixing CRLFs, any LF is replaced; otherwise
                        // the LF is lone if it is the first char or the previous
                        // char isn't CR (\r).
                        fixCRLF || index == 0 || s.charAt(index - 1) != '\r')) {
                    workingS = workingS.substring(0, index) + "\u0004" + workingS.substring(index + 1);
                }
            } while (index != -1);
        }

        do {
            index = workingS.indexOf("\u0004", eolIndex);
            eolIndex = index + 1;
            if (index != -1) {
                workingS = workingS.substring(0, index) + lineSeparator + workingS.substring(index + 1);
            }
        } while (index != -1);

        return workingS;
    }

    /**
     * Byte Array Concatenation.
     */
    static public byte[] byteArrayConcat(byte[] a, byte[] b) {
        if (a == null || b == null) {
            throw new NullPointerException();
        }
        byte [] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static public String escapeBackslashes(String someString) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < someString.length(); i++) {
            if (someString.charAt(i) == '\\') {
                sb.append("\\\\");
            } else {
                sb.append(someString.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * List output of ZIP file recursive scanning, filtered by a filename filter.
     * @param zipFile - ZIP file
     * @param dir - prefix dir
     * @param inner - include dirs
     * @param fnf - filename filter
     * @return accepted entry names, with '/' replaced by FILE_SEPARATOR
     */
    static public String[] ziprlistsa(ZipFile zipFile, String dir, boolean inner, FilenameFilter fnf) {
    	Vector v = new Vector();
    	String[] resultUnfiltered=null;
        try {
        	ZipArchive sheThinksItsAFile = new ZipArchive(zipFile.getName());
            resultUnfiltered=sheThinksItsAFile.listChildren(dir, inner, true);
        } catch (IOException e2) {
            e2.printStackTrace();
            return new String[0];
        }
        for (int i = 0; i < resultUnfiltered.length; i++) {
            // Looking for item filenames
            int idx = resultUnfiltered[i].lastIndexOf('/');
            String _dir = resultUnfiltered[i].substring(0, idx);
            String _id = resultUnfiltered[i].substring(idx + 1);
            if (fnf.accept(new File(_dir), _id)) {
                v.addElement(resultUnfiltered[i].replace('/', FILE_SEPARATOR));
            }
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    public static String[] getStringArrayFromDelimitedString(String sourceString, String delimiterString) {
        Vector items = new Vector(4,4);

        if (sourceString == null) {
            return null;
        }

        StringTokenizer tok = new StringTokenizer(sourceString, delimiterString);
        while (tok.hasMoreElements()) {
            items.addElement(tok.nextToken());
        }

        String[] vals = new String[items.size()];
        items.copyInto(vals);

        return vals;
    }

}
