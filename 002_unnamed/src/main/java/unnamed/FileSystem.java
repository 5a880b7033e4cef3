/*
 * Answers questions about mounted filesystems from two static tables, a filesystem table and a df
 * table, which are built by constructing FileSystem. Each static query first calls ensureTables,
 * which rebuilds both tables when either one, or the instance, is null; recycle rebuilds them
 * without condition. getDfEntryForPath canonicalizes a path and picks the df entry whose mount
 * point is its longest matching prefix, starting from the root entry. findFsEntry then pairs a df
 * entry with a filesystem table entry by device name, and isLocalHD classifies that entry's type
 * per operating system. Failures print a warning at most once per warned flag and give back null
 * or an empty result.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class FileSystem {
  // static caches...
  private static FileSystem instance = null;
  
  /**
   * Shared by every instance and overwritten by each constructor call; if building a table throws,
   * the previous value, initially null, is left in place.
   */
  private static FlexeraFsTable fsTable = null;
  private static FlexeraDfTable dfTable = null;
  
  // warning flags
  private static boolean[] warned = { false, false, false };

  /**
   * Exceptions from building either table are caught here, so neither table failure reaches the
   * caller.
   */
  public FileSystem() throws IOException {
    try { fsTable = new FlexeraFsTable(); }
    catch (Exception e) {
      if (!warned[0]) {
        warned[0] = true;
        System.err.println("** FileSystem (FSTab): could not generate static fs table");
      }
    }
    try { dfTable = new FlexeraDfTable(); }
    catch (Exception e) {
      if (!warned[0]) {
        warned[0] = true;
        System.err.println("** FileSystem (DFOutPut): could not generate static df table");
      }
    }
  } // ctor
  
  // to ensure that the singleton static tables are valid
  private static void ensureTables() {
    try {
      // When a table cannot be built, it stays null and the rebuild is tried again on every query.
      if (dfTable == null || fsTable == null || instance == null) instance = new FileSystem(); 
    } catch (Exception e) {
      if (!warned[1]) {
        warned[1] = true;
        System.err.println("** FileSystem: could not ensure static tables");
      }
    }
  } // ensureTables
  
  // to completely regenerate static tables
  public static void recycle() {
    // Rebuilds both tables even when they already exist, for callers that need fresh mount data.
    try { instance = new FileSystem(); }
    catch (IOException e) {
      if (!warned[2]) {
        warned[2] = true;
        System.err.println("** FileSystem: could not recycle static tables");
      }
    }
  } // recycle
  
  public static Vector listDfEntries() {
    ensureTables();
    // Any failure, including a null df table, yields an empty vector rather than an exception.
    try { return dfTable.getEntries(); }
    catch (Exception e) { return new Vector(0); }
  } // listDfEntries
  
  public static FlexeraFsTableEntry findFsEntry(FlexeraDfEntry dfe) {
    ensureTables();
    if (dfe == null) return null;
    try {
      for (Enumeration fstes = fsTable.getEntries().elements(); fstes.hasMoreElements();) {
        FlexeraFsTableEntry fste = (FlexeraFsTableEntry)fstes.nextElement();
        // Returns the first filesystem table entry whose device equals the df entry's filesystem;
        // null means no match or an error.
        if (fste.getDevice().equals(dfe.getFileSystem())) return fste;
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  } // findFsEntry

  public static FlexeraDfEntry getDfEntryForPath(String filepath) {
    ensureTables();
    FlexeraDfEntry BEST_DFE = null;
    FlexeraDfEntry dfe = null;
    String dfe_mountPoint = "";
    // Canonical form lets relative paths and symbolic links compare against mount points; on
    // failure the raw path is used.
    filepath = canonicalPath(filepath);
    String dfe_path = "";
    try {
      // check ordering... the first should always be root ('/')
      // move root to head for searching, if the first entry is not '/'
      if (!dfTable.getEntries().isEmpty() && !((FlexeraDfEntry)dfTable.getEntries().firstElement()).mountPoint.equals("/")) {
        try { moveRootFirst(dfTable.getEntries()); }
        catch (Exception e) { Collections.reverse(dfTable.getEntries()); }
      }
      for (Enumeration dfes = dfTable.getEntries().elements(); dfes.hasMoreElements();) {
        dfe = (FlexeraDfEntry)dfes.nextElement();
        if (dfe != null) {
          dfe_mountPoint = dfe.getMountPoint();
          if (dfe_mountPoint.equals("/")) {
            if (BEST_DFE == null) BEST_DFE = dfe;
          } else {
            // The trailing slash keeps prefix matches on whole path segments. For example, mount
            // /home matches /home and /home/a but not /homes.
            dfe_path = dfe_mountPoint+"/";
          }
          if (!dfe_mountPoint.equals("/") && BEST_DFE != null && (
                filepath.equals(dfe_mountPoint) || filepath.startsWith(dfe_path))) {
            // Longest mount point wins. With entries /, /usr and /usr/local and the path
            // /usr/local/bin, the best entry goes from / to /usr (4 characters) and then to
            // /usr/local (10 characters).
            if ( BEST_DFE.getMountPoint().length() < dfe.getMountPoint().length()) BEST_DFE = dfe;
          }
        }
      }
    } catch (NullPointerException e) {
      if (dfTable == null) {
        System.err.println("FileSystem received a null df table!");
      } else if (dfe == null) {
        System.err.println("FileSystem received a null df table entry for "+filepath);
      }
      e.printStackTrace();
    } catch (Exception e) {
      System.err.println("FileSystem exception getting df table entry "+filepath);
    }
    // Null when the table has no root entry or when reading it failed.
    return BEST_DFE;
  } // getDfEntryForPath
  
  public static FlexeraDfEntry getDfEntryForFile(File f) {
    return getDfEntryForPath(f.getPath());
  } // getDfEntryForFile
  
  public static boolean isLocalHD(FlexeraFsTableEntry fste) {
    // Only the branch for the current OS applies. Linux returns false without printing, vxfs
    // counts as local on any OS not caught by an earlier branch, and every other miss prints the
    // type before returning false.
    if (ZGUtil.UNIX_SOLARIS && fste.getFsType().equals("ufs")) return true;
      else if (ZGUtil.UNIX_HPUX && fste.getFsType().equals("hfs")) return true;
      else if (ZGUtil.UNIX_FREEBSD && fste.getFsType().equals("ufs")) return true;
      else if (ZGUtil.UNIX_LINUX) {
        String[] types = {"ext2", "ext3", "ext4", "reiserfs", "jfs", "xfs", "vxfs"};
        for (int i = 0; i < types.length; i++) {
          if (fste.getFsType().equals(types[i])) return true;
        }
        return false;
      } else if (ZGUtil.UNIX_AIX && fste.getFsType().equals("jfs")) return true;
      else if (fste.getFsType().equals("vxfs")) return true;
    System.err.println("#### FileSystem.isLocalHD: fste.getFSType() = "+fste.getFsType());
    return false;
  } // isLocalHD
  
  // utils
  
  public static String canonicalPath(String path) {
    // Falls back to the given path when canonicalization throws.
    try { return new File(path).getCanonicalPath(); }
    catch (Exception e) { return path; }
  } // canonicalPath
  
  //  Changes a list of df entries to set the head to the '/' entry
  private static void moveRootFirst(Vector df_entries) {
    // Only the first entry whose trimmed mount point is / is moved to index 0; if none exists, the
    // vector is unchanged.
    Iterator it = df_entries.iterator();
    FlexeraDfEntry fse = null;
    FlexeraDfEntry found = null;
    boolean removed = false;
    while ( it.hasNext() ) {
      fse = (FlexeraDfEntry)it.next();
      if ( fse.mountPoint.trim().equals( "/" )) {
        found = fse;
        it.remove( );
        removed = true;
        break;
      }
    }
    if ( removed ) {
      df_entries.add(0, found );
    }
  } // moveRootFirst
  
} // class FileSystem
