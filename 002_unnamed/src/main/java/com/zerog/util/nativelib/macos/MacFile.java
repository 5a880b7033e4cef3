/*
 * Gives a FlexeraFile access to classic Mac OS Toolbox services: Finder creator and icons, alias
 * and locality checks, free space, application lookup, launching, event sending, trash and delete.
 * Per-file calls need an FSSpec, which iMakeFSSpec builds once from a colon-separated form of the
 * path and caches in spec and specStruct, guarded by specMade. Most native calls run while holding
 * Toolbox.LOCK, and their result codes go through ToolboxException or MacOSError checks. Many
 * failures are printed and turned into false, -1 or IOException.
 */
package com.zerog.util.nativelib.macos;

import com.apple.mrj.macos.generated.FSSpecStruct;
import com.apple.mrj.macos.generated.FileFunctions;
import com.apple.mrj.macos.toolbox.FSSpec;
import com.apple.mrj.macos.toolbox.MacOSError;
import com.apple.mrj.macos.toolbox.Toolbox;
import com.zerog.ia.installer.util.mrj.MRJOSType;

import java.io.File;
import java.io.IOException;

import unnamed.FlexeraFile;
import unnamed.MacPathConverter;
import unnamed.ToolboxException;

public class MacFile extends FlexeraFile {
   /**
    * Byte offsets within the 16-byte Finder information block: type at 0, creator at 4, flags at 8
    * and 9, window position at 10, folder ID at 14.
    */
   public static final short FinderInfo_Length = 16;
   public static final short FinderInfo_Off_Beginning = 0;
   public static final short FinderInfo_Off_Type = 0;
   public static final short FinderInfo_Off_Creator = 4;
   public static final short FinderInfo_Off_LowFlags = 9;
   public static final short FinderInfo_Off_HighFlags = 8;
   public static final short FinderInfo_Off_WindowPosition = 10;
   public static final short FinderInfo_Off_FolderID = 14;
   public static final short kMaxMacFileNameLength = 63;
   private static final int fnfErr = -43;
   private static final int dirNFErr = -120;
   private static final int connectionInvalid = -609;
   /**
    * Filled lazily by iMakeFSSpec and reused afterwards; spec stays null until a lookup succeeds.
    */
   public FSSpec spec;
   public FSSpecStruct specStruct;
   /**
    * Set only after the native lookup succeeds, so a failed attempt is retried on the next call,
    * while a successful one is never redone even if the file later moves.
    */
   private boolean specMade = false;

   private static native short iGetFSSpec(String path, byte[] specBytes);

   private static native int iGetFileCreator(byte[] specBytes);

   private static native void iSetFileCreator(byte[] specBytes, int creator);

   private static native short iSetCreatorInBNDL(byte[] specBytes, int creator, int bndlId);

   /**
    * Readies the file for its Finder information (type, creator, icon) to be set. Files of Mac OS X
    * need nothing more.
    */
   public void prepareNativeFile() {
   }

   public MacFile(String path) throws IOException {
      super(path);
   }

   public MacFile(File file) throws IOException {
      this(file.getPath());
   }

   private static native boolean iIsAlias(byte[] specBytes);

   /**
    * Any failure, including a spec that could not be built, is printed and reported as false.
    */
   public boolean isAlias() {
      try {
         byte[] specBytes = this.getFSSpec().getBytes();
         return iIsAlias(specBytes);
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
   }

   private static native boolean iIsLocal(short vRefNum);

   /**
    * Unlike the instance isLocal, these static helpers call native code without taking
    * Toolbox.LOCK.
    */
   public static boolean isLocal(short vRefNum) {
      return iIsLocal(vRefNum);
   }

   public boolean isLocal() {
      try {
         synchronized (Toolbox.LOCK) {
            return iIsLocal(this.getFSSpec().getVRefNum());
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
   }

   private static native boolean iIsLocked(short vRefNum);

   public static boolean isLocked(short vRefNum) {
      return iIsLocked(vRefNum);
   }

   private static native short iFreeSpace(short vRefNum, long[] blockCount, long[] blockSize);

   /**
    * Fills the caller's arrays in place; failures are printed rather than thrown, and the arrays
    * then keep whatever they held.
    */
   public static void freeSpace(short vRefNum, long[] blockCount, long[] blockSize) {
      long total = 0L;

      try {
         synchronized (Toolbox.LOCK) {
            ToolboxException.checkShortResult(iFreeSpace(vRefNum, blockCount, blockSize));
         }
      } catch (Throwable ex) {
         System.err.println("Couldn't get free space for volume: " + vRefNum);
         ex.printStackTrace();
      }

   }

   /**
    * Block count times block size, e.g. 1000 blocks of 4096 bytes give 4,096,000; a
    * ToolboxException gives -1.
    */
   public static long freeSpaceInBytes(short vRefNum) {
      long[] blockCount = new long[]{0L};
      long[] blockSize = new long[]{0L};

      try {
         synchronized (Toolbox.LOCK) {
            ToolboxException.checkShortResult(iFreeSpace(vRefNum, blockCount, blockSize));
         }
      } catch (ToolboxException ex) {
         return -1L;
      }

      return blockCount[0] * blockSize[0];
   }

   /**
    * -1 when building the spec or querying the volume throws.
    */
   public long freeSpace() {
      try {
         return freeSpaceInBytes(this.getFSSpec().getVRefNum());
      } catch (Exception ex) {
         ex.printStackTrace();
         return -1L;
      }
   }

   /**
    * Exceptions from the spec lookup propagate as they are, whereas setFileCreator wraps them in
    * IOException.
    */
   public int getFileCreator() throws IOException, ToolboxException {
      int creator = 0;
      synchronized (Toolbox.LOCK) {
         byte[] specBytes = this.getFSSpec().getBytes();
         creator = iGetFileCreator(specBytes);
      }

      return creator;
   }

   public void setFileCreator(int creator) throws IOException {
      try {
         synchronized (Toolbox.LOCK) {
            iSetFileCreator(this.getFSSpec().getBytes(), creator);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new IOException("Couldn't set file creator: " + this.getPath());
      }

   }

   public void setCreatorInBNDL(int creator, int bndlId) throws IOException, ToolboxException {
      try {
         synchronized (Toolbox.LOCK) {
            ToolboxException.checkShortResult(iSetCreatorInBNDL(this.getFSSpec().getBytes(), creator, bndlId));
         }
      } catch (Throwable ex) {
         ex.printStackTrace();
         throw new IOException("Couldn't change bndl resource: " + this.getPath() + "  BNDL ID: " + bndlId);
      }
   }

   /**
    * The sizes only trigger a warning: 1024 ints is a 32×32 icon and 256 a 16×16 one, and the
    * native call is made whatever the length.
    */
   public void setIcon(int[] largeIcon) throws IOException {
      if (!this.exists()) {
         throw new IOException(this.getPath() + " does not exist!");
      } else {
         if (largeIcon.length != 1024) {
            System.err.println("largeIcon " + largeIcon.length + " bytes and not 32 by 32!");
         }

         String path = this.getPath();
         synchronized (Toolbox.LOCK) {
            this.setIconLarge(path, largeIcon);
         }
      }
   }

   private native void setIconLarge(String path, int[] largeIcon) throws IOException;

   public void setIcon(int[] largeIcon, int[] smallIcon) throws IOException {
      if (!this.exists()) {
         throw new IOException(this.getPath() + " does not exist!");
      } else {
         if (largeIcon.length != 1024) {
            System.err.println("largeIcon " + largeIcon.length + " bytes and not 32 by 32!");
         }

         if (smallIcon.length != 256) {
            System.err.println("smallIcon " + smallIcon.length + " bytes and not 16 by 16!");
         }

         String path = this.getPath();
         synchronized (Toolbox.LOCK) {
            this.setIconLargeSmall(path, largeIcon, smallIcon);
         }
      }
   }

   private native void setIconLargeSmall(String path, int[] largeIcon, int[] smallIcon) throws IOException;

   public void addIcon(int[] largeIcon, int resourceId) throws IOException {
      if (!this.exists()) {
         throw new IOException(this.getPath() + " does not exist!");
      } else {
         if (largeIcon.length != 1024) {
            System.err.println("largeIcon " + largeIcon.length + " bytes and not 32 by 32!");
         }

         String path = this.getPath();
         synchronized (Toolbox.LOCK) {
            this.addIconLarge(path, largeIcon, resourceId);
         }
      }
   }

   private native void addIconLarge(String path, int[] largeIcon, int resourceId) throws IOException;

   public void addIcon(int[] largeIcon, int[] smallIcon, int resourceId) throws IOException {
      if (!this.exists()) {
         throw new IOException(this.getPath() + " does not exist!");
      } else {
         if (largeIcon.length != 1024) {
            System.err.println("largeIcon " + largeIcon.length + " bytes and not 32 by 32!");
         }

         if (smallIcon.length != 256) {
            System.err.println("smallIcon " + smallIcon.length + " bytes and not 16 by 16!");
         }

         String path = this.getPath();
         synchronized (Toolbox.LOCK) {
            this.addIconLargeSmall(path, largeIcon, smallIcon, resourceId);
         }
      }
   }

   private native void addIconLargeSmall(String path, int[] largeIcon, int[] smallIcon, int resourceId) throws IOException;

   public void linkIconToType(int iconId, int fileType) throws IOException {
      if (!this.exists()) {
         throw new IOException(this.getPath() + " does not exist!");
      } else {
         String path = this.getPath();
         synchronized (Toolbox.LOCK) {
            this.linkIconToType(path, iconId, fileType);
         }
      }
   }

   private native void linkIconToType(String path, int iconId, int fileType) throws IOException;

   /**
    * The type goes to native code as its int value, with the lock held for the whole lookup.
    */
   public static String findApplication(MRJOSType type) throws IOException {
      synchronized (Toolbox.LOCK) {
         return iFindApplication(type.toInt());
      }
   }

   private static native String iFindApplication(int type);

   public int sendExpandEvent(MRJOSType type, FlexeraFile destination, boolean flag) throws IOException, ToolboxException {
      return sendExpandEvent(type, this, destination, flag);
   }

   /**
    * Both paths go through MacPathConverter first; the result is checked after the lock is
    * released, so a failing code is thrown and a passing one returned.
    */
   public static int sendExpandEvent(MRJOSType type, FlexeraFile source, FlexeraFile destination, boolean flag) throws IOException, ToolboxException {
      int result = 0;
      synchronized (Toolbox.LOCK) {
         result = iSendExpandEvent(type.toInt(), MacPathConverter.convert(source.getAbsolutePath()), MacPathConverter.convert(destination.getAbsolutePath()), flag);
      }

      ToolboxException.checkResult(result);
      return result;
   }

   private static native int iSendExpandEvent(int type, String sourcePath, String destinationPath, boolean flag);

   public int launch(boolean flag) throws IOException, ToolboxException {
      return launch(this, flag);
   }

   /**
    * Unlike sendExpandEvent, the result is checked while the lock is still held, and a MacOSError
    * is printed and rethrown as ToolboxException.
    */
   public static int launch(FlexeraFile file, boolean flag) throws IOException, ToolboxException {
      int result = 0;
      synchronized (Toolbox.LOCK) {
         result = iLaunch(file.getAbsolutePath(), flag);

         try {
            ToolboxException.checkResult(result);
         } catch (MacOSError ex) {
            ex.printStackTrace();
            throw new ToolboxException(ex);
         }
      }

      return result;
   }

   private static native int iLaunch(String path, boolean flag);

   public static int sendQuitEvent(MRJOSType type) throws IOException {
      synchronized (Toolbox.LOCK) {
         return iSendQuitEvent(type.toInt());
      }
   }

   private static native int iSendQuitEvent(int type);

   private static native int iMoveToTrash(byte[] specBytes);

   /**
    * If no spec can be built, IOException is thrown before any native call; a failing native
    * result is reported with its error code.
    */
   public void moveToTrash() throws IOException {
      this.iMakeFSSpec();
      if (!this.specMade) {
         throw new IOException("Could not move " + this.getPath() + " to trash");
      }

      try {
         synchronized (Toolbox.LOCK) {
            ToolboxException.checkResult(iMoveToTrash(this.specStruct.getByteArray()));
         }
      } catch (ToolboxException ex) {
         throw new IOException("Could not move " + this.getPath() + " to trash : " + ex.getErrorCode());
      }
   }

   /**
    * True only for absolute paths naming a top-level entry: "/Disk" and "/Disk/" qualify, while
    * "/Disk/Folder", "/Disk/Folder/" and relative paths do not.
    */
   private boolean isVolume(String path) {
      int firstSeparator = path.indexOf(File.separator);
      int secondSeparator = path.indexOf(File.separator, firstSeparator + 1);
      int lastSeparator = path.lastIndexOf(File.separator);
      boolean result = false;
      if (firstSeparator == 0) {
         if (secondSeparator > 0) {
            if (secondSeparator == lastSeparator) {
               if (path.endsWith(File.separator)) {
                  result = true;
               }
            }
         } else {
            result = true;
         }
      }

      return result;
   }

   /**
    * Volume roots use the canonical path and other files the absolute path, converted to colon
    * form for the native lookup; exceptions are printed and leave specMade false.
    */
   private void iMakeFSSpec() {
      if (!this.specMade) {
         if (!this.exists()) {
            this.handleMissingFile();
         }

         this.specStruct = new FSSpecStruct();

         try {
            String path;
            if (this.isVolume(this.getAbsolutePath())) {
               path = this.getCanonicalPath();
            } else {
               path = this.getAbsolutePath();
            }

            path = getMacStylePath(path);
            synchronized (Toolbox.LOCK) {
               byte[] specBytes = this.specStruct.getByteArray();
               ToolboxException.checkShortResult(iGetFSSpec(path, specBytes));
               this.spec = new FSSpec(this.specStruct);
            }

            this.specMade = true;
         } catch (Exception ex) {
            ex.printStackTrace();
         }

      }
   }

   /**
    * "/Users/me/a%2fb" becomes ":Users:me:a%2fb", loses its leading colon to "Users:me:a%2fb",
    * then decodes to "Users:me:a/b"; a relative "docs/x" becomes ":docs:x". Slashes are replaced
    * before %2f is decoded, so a decoded slash stays a literal name character.
    */
   private static String getMacStylePath(String path) {
      String separator = ":";
      char separatorChar = ':';
      String slash = "/";
      String converted = path.replace('/', separatorChar);
      String result;
      if (converted.startsWith(separator)) {
         result = converted.substring(1);
      } else {
         result = separator + converted;
      }

      result = replacePercent2f(result);
      return result;
   }

   /**
    * Replaces each lowercase "%2f" with "/" from left to right, copying the text between matches
    * unchanged; "%2F" is not matched.
    */
   private static String replacePercent2f(String path) {
      String pattern = "%2f";
      StringBuffer buffer = new StringBuffer(path.length());
      int index = 0;
      int start = 0;

      do {
         index = path.indexOf(pattern, start);
         if (index > -1) {
            buffer.append(path.substring(start, index));
            buffer.append("/");
            start = index + pattern.length();
         }
      } while(index != -1);

      buffer.append(path.substring(start));
      return buffer.toString();
   }

   /**
    * Returns null when the spec could not be built.
    */
   public FSSpec getFSSpec() {
      this.iMakeFSSpec();
      return this.spec;
   }

   /**
    * Deletes through the spec rather than the path; false when no spec can be built or the native
    * delete returns a non-zero code.
    */
   @Override
   public boolean delete() {
      this.iMakeFSSpec();
      if (!this.specMade) {
         return false;
      }
      return FileFunctions.FSpDelete(this.specStruct) == 0;
   }
}
