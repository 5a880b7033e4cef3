package com.zerog.util.zip;

import com.zerog.ia.designer.util.DesignerUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import unnamed.FlexeraBuildFlags;
import unnamed.PlatformInstallerBuilder;
import unnamed.FlexeraLog;
import unnamed.FlexeraFile;
import unnamed.ZipEntrySource;
import unnamed.FileArchiveEntry;
import unnamed.Range;
import unnamed.PathArchiveEntry;

/**
 * ZipCreator
 * 
 * <p>Creates an output Zip file to which inputStreams can be added as entries
 */
public class ZipCreator {
	/**
	 * One buffer is shared by every instance and every copy method. copyRange also uses it as the
	 * deflater's output.
	 */
	private static byte[] buffer = new byte[128*1024];
	private File zipFile;
	private ZipOutputStream zipOutput = null;
	private boolean notifyWhenDuplicate = true;
	private long size = 0; // size of zip file not counting any overhead
	// List of entries in the zip file
	private Vector zipEntryNames = new Vector();
	
	
	public ZipCreator(File zipLocation, boolean notifyWhenDuplicate) throws FileNotFoundException {
		zipFile = zipLocation;
		this.notifyWhenDuplicate = notifyWhenDuplicate;
		// Missing parent directories are created first, because FileOutputStream cannot create
		// them. Opening the stream replaces any existing file.
		if (zipLocation.getParent() != null) new File(zipLocation.getParent()).mkdirs();
		zipOutput = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipLocation)));
		size = 0;
	}
	/**
	 * Sets whether the class should break if it encounters two entries with the same name
	 * @param notifyWhen If <code>true</code> the code will break when it encounters two entries with the same name
	 */
	public void setNotifyWhenDuplicateEntries(boolean notifyWhen) {
		notifyWhenDuplicate = notifyWhen;
	}
	public boolean getNotifyWhenDuplicateEntries() {
		return notifyWhenDuplicate;
	}
	/**
	 * Returns the size of the zip file (not counting any overhead)
	 */
	public long getSize() {
		return size;
	}
	/**
	 * returns the location of the zip file associated with this class instance
	 */
	public File getZipPath() {
		return zipFile;
	}
	/**
	 * Forwards to the internal close of the zip file.
	 * 
	 * @return <code>true</code> if the zip file was closed without error
	 */
	public boolean close() {
		try {
			closeZip();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}
	/** Forwards to internal close of the zip file.
	 * 
	 * @throws IOException
	 */ 
	public void closeZip() throws IOException {
		// closeEntry does nothing when no entry is open, so closing after the last entry is
		// harmless.
		zipOutput.flush();
		zipOutput.closeEntry();
		zipOutput.close();
	}

	/**
	 * Adds a file (full path) to the zip and returns the position in the zip at which the entry ended, on a byte boundary
	 *
	 * @param file
	 * @return the byte offset of the end of the entry
	 * @throws ZipException
	 * @throws IOException
	 */
	public Range addFile(File file) throws ZipException, IOException {
		// The canonical path is what identifies the source.
		return addFile(new FileArchiveEntry(file.getCanonicalPath(), file));
	}
	/**
	 * Adds a file (full path) to the zip and returns the position in the zip at which the entry ended, on a byte boundary
	 *
	 * @param zgze
	 * @return the byte offset of the end of the entry
	 * @throws ZipException
	 * @throws IOException
	 */
	public Range addFile(ZipEntrySource zgze) throws ZipException, IOException {
		InputStream in = zgze.openInputStream();
		if (in == null) {
			// create an empty directory in the Zip file
			return addDirectoryEntry(zgze.getEntry());
		}
		else {
			try {
				return addInputStream(in,zgze.getEntry());
			} finally { if (in != null ) in.close();}
		}
	}
	/**
	 * Adds a range of bytes to a zip file
	 *
	 * @param file
	 * @param start
	 * @param end
	 * @throws ZipException
	 * @throws IOException
	 */
	public void addFile(File file, long start, long end) throws ZipException, IOException {
		addFile(new FileArchiveEntry(file.getCanonicalPath(), file), start, end);
	}
	/**
	 * Adds a range of bytes to a zip file
	 *
	 * @param zgze
	 * @param start
	 * @param end
	 * @return the byte offset of the end of the entry
	 * @throws ZipException
	 * @throws IOException
	 */
	public Range addFile(ZipEntrySource zgze, long start, long end) throws ZipException, IOException {
		ZipEntrySource zgzeE = null;
		if (zgze instanceof FileArchiveEntry) {
			zgzeE = new FileArchiveEntry((FileArchiveEntry)zgze, start, end);
		} else if (zgze instanceof PathArchiveEntry) {
			zgzeE = new PathArchiveEntry((PathArchiveEntry)zgze, start, end);
		} else if (zgze instanceof ZipEntrySource) { /* always true for the parameter type */
			zgzeE = zgze;
		} else {
			System.err.println("Error:- ZipCreator does not handle this type of ZGZipEntry: " + zgze.getClass().toString());
		}
		InputStream in = null;
		in = zgzeE.openInputStream();
		if (in == null) {
			// create an empty directory in the Zip file
			return addDirectoryEntry(zgze.getEntry());
		} else {
			try {
				// The range unit follows the method of the original entry, not the narrowed
				// source.
				return addEntry(in, zgzeE.getEntry(), start, end, ((zgze.getEntry().getMethod() == ZipEntry.DEFLATED) ? true : false));
			} finally { if (in != null) in.close(); }

		}
	} // end-addFile

	/**
	 * Adds a ZipFile to the zip, compressing all of its entries
	 * @param zipFile
	 * @throws ZipException
	 * @throws IOException
	 * @see #mergeInZip(java.util.zip.ZipFile, boolean)
	 */
	public void mergeInZip(ZipFile zipFile) throws ZipException, IOException {
		mergeInZip(zipFile, true);
	}
	/**
	 * Adds a ZipFile to the zip.
	 * 
	 * <p>If this file is Execute.zip and muti-arch merge is on
	 * then it is merged with platform-specific filtering instead.
	 * 
	 * @param zipFile
	 * @param compress
	 * @throws ZipException
	 * @throws IOException
	 */
	public void mergeInZip(ZipFile zipFile, boolean compress) throws ZipException, IOException {
		// Execute.zip goes through platform filtering when multi-platform merge is on. That path
		// always compresses and ignores the compress argument.
		if (FlexeraBuildFlags.isMultiPlatformMerge() && PlatformInstallerBuilder.getPlatformId2() != -1  && zipFile != null  && zipFile.getName().endsWith("Execute.zip")){
			mergePlatformSpecificPpkInZip(zipFile, true);
			return;
		}

		if(zipFile.entries() != null) {
			Enumeration entries = zipFile.entries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				ZipEntry newEntry = new ZipEntry(entry.getName());
				if(compress) {
					// For DEFLATED entries the stream works out the sizes itself. The source's
					// compressed size is not copied because recompressing changes it.
					newEntry.setMethod(ZipEntry.DEFLATED);
				} else {
					newEntry.setMethod(ZipEntry.STORED);
					// ZipOutputStream rejects a STORED entry unless its CRC and size are set
					// before putNextEntry.
					newEntry.setCrc(entry.getCrc());
					newEntry.setSize(entry.getSize());
				}
				// A time of -1 means unknown, so the new entry keeps its default time.
				if (entry.getTime() != -1) {
					newEntry.setTime(entry.getTime());
				}
				if (entry.getExtra() != null) {
					newEntry.setExtra(entry.getExtra());
				}
				if (entry.getComment() != null) {
					newEntry.setComment(entry.getComment());
				}
				InputStream in = zipFile.getInputStream(entry);
				try {
					addInputStream(in, newEntry);
				} finally {
					in.close();
				}
			}

		}
	}

	public Range addInputStream(InputStream unzipInput, ZipEntry entry) throws ZipException, IOException {
		// An end of -1 selects copyStream, which copies everything up to EOF.
		return addEntry(unzipInput, entry, -1,-1, false);
	}

	public Range addInputStream(InputStream unzipInput, ZipEntry entry, long size) throws ZipException,IOException {
		ZipEntry newEntry = new ZipEntry(entry.getName());
		if (entry.getExtra() != null) newEntry.setExtra(entry.getExtra());
		// Only the name and extra data are copied. The range is measured in deflated bytes when
		// the source entry was deflated.
		return addEntry(unzipInput,newEntry,0,size, ((entry.getMethod() == ZipEntry.DEFLATED) ? true : false));
	}

	public void addDirectoryContents(String sourceZipLoc, File directory) throws ZipException, IOException {
		String[] directoryContent = directory.list();
		for (int x = 0, y = directoryContent.length; x < y; ++x) {
			File contentEntry = new FlexeraFile(directory.getPath() + File.separator + directoryContent[x]);
			String newZipLoc = sourceZipLoc.toString() + "/" + FlexeraFile.getFileName(contentEntry);
			if (contentEntry.isDirectory()) {
				// A subdirectory's contents are added before the directory entry itself.
				addDirectoryContents(newZipLoc, contentEntry);
				addFile(new FileArchiveEntry(newZipLoc, contentEntry));
			} else {
				addFile(new FileArchiveEntry(newZipLoc, contentEntry));
			}
		}
	}

	public void mergePlatformSpecificPpkInZip(ZipFile zipFile, boolean compress) throws ZipException, IOException {
		if(zipFile.entries() != null) {
			Enumeration entries = zipFile.entries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				ZipEntry newEntry = new ZipEntry(entry.getName());
				// Entries whose names contain ismpHpUxNativeLib are kept only when the platform id
				// is 5, 6 or 7.
				if((PlatformInstallerBuilder.getPlatformId2() != 5 && PlatformInstallerBuilder.getPlatformId2() != 7 && PlatformInstallerBuilder.getPlatformId2() != 6) &&  entry.getName().contains("ismpHpUxNativeLib")) {
					continue;
				}
				//special handling from merging SP# build 
				if(FlexeraBuildFlags.isServicePackMerge()) {
					// For service pack merges, an entry is dropped when the current platform's
					// exclude list holds any substring of its name.
					int platformId = PlatformInstallerBuilder.getPlatformId2();
					boolean isAixSp = platformId == 3 && 
						Arrays.stream(DesignerUtil.aixExcludeList).anyMatch(entry.getName()::contains);
									  
					boolean isSolarisSp =  platformId == 4 && 
						 Arrays.stream(DesignerUtil.solarisExcludeList).anyMatch(entry.getName()::contains);
					
					boolean isGenericunixSp =  (platformId == 8 && 
							 Arrays.stream(DesignerUtil.genericunixExcludeList).anyMatch(entry.getName()::contains));
					
					boolean isLinuxSp=  platformId == 1 && 
						 Arrays.stream(DesignerUtil.linuxExcludeList).anyMatch(entry.getName()::contains);
					
					boolean isHpuxSp=  platformId == 5 && 
							 Arrays.stream(DesignerUtil.hpuxExcludeList).anyMatch(entry.getName()::contains);

						boolean isUnixallSp=  platformId == 6 && 
							 Arrays.stream(DesignerUtil.unixallExcludeList).anyMatch(entry.getName()::contains);
					 
					if (isAixSp || isSolarisSp || isLinuxSp || isHpuxSp || isUnixallSp || isGenericunixSp) {
						continue;
					}
				}				
				if(compress) {
					newEntry.setMethod(ZipEntry.DEFLATED);
				} else {
					newEntry.setMethod(ZipEntry.STORED);
					newEntry.setCrc(entry.getCrc());
					newEntry.setSize(entry.getSize());
				}
				if (entry.getTime() != -1) {
					newEntry.setTime(entry.getTime());
				}
				if (entry.getExtra() != null) {
					newEntry.setExtra(entry.getExtra());
				}
				if (entry.getComment() != null) {
					newEntry.setComment(entry.getComment());
				}
				InputStream in = zipFile.getInputStream(entry);
				try {
					addInputStream(in, newEntry);
				} finally {
					in.close();
				}
			}
		}
	}
	private Range addDirectoryEntry(ZipEntry zipEntry) throws IOException {
		try {
			zipOutput.putNextEntry(zipEntry);
			size += zipEntry.getSize();
			zipOutput.closeEntry();
			return new  Range(0,0,true);
		} catch (ZipException ze) {
			if (ze.getMessage().indexOf("duplicate") != -1) {
				FlexeraLog.log("duplicate entry (add directory): " + ze.getMessage());
				return new  Range(0,0,true);
			} else throw ze;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
	}
	
	public Vector getZipEntryNames() {
		return this.zipEntryNames;
	}
	
	/**
	 * @param start - start position of the entry to persist
	 * @param end - end position of the entry to persist
	 * @param compress - If <code>true</code> the range length is measured in deflated bytes.  Only used when end is not -1.
	 * @return FileEntry specifying where the entry is in the output file
	 * @throws ZipException
	 * @throws IOException
	 */
	private Range addEntry(InputStream input, ZipEntry zipEntry, long start, long end, boolean compress) throws ZipException, IOException {
			boolean entryWasTooLong = false;   // set when a skipped duplicate entry must not be counted in the size
			Range fileEntry = null;
			try {
				zipOutput.putNextEntry(zipEntry);
				// A range of 0..0 gives an empty entry, as a directory does. The entry name is not
				// added to zipEntryNames, but the finally block still closes the entry and counts
				// its size.
				if (zipEntry.isDirectory() || (start==0 && end==0)) {
					fileEntry = new  Range(0,0,true);
					return fileEntry;
				}

				else {
					if (end == -1) fileEntry = copyStream(input);
					else fileEntry = copyRange(input, start, end, compress);
				}
				// Only entries whose data was copied are recorded here. Directories, empty ranges
				// and duplicates are left out.
				zipEntryNames.add(zipEntry.getName());
				return fileEntry;
			} catch (ZipException ze) {
				// A duplicate name is recognised only by the ZipException message text from
				// ZipOutputStream.
				if (ze.getMessage().indexOf("duplicate") != -1) {
					FlexeraLog.log("duplicate entry (add file): "+ze.getMessage());
					fileEntry = new  Range(0, 0, true);
					// With notification off, a duplicate is logged and skipped, and its size is
					// kept out of the total.
					if (!notifyWhenDuplicate ) {
						entryWasTooLong = true;
						return fileEntry;
					}
					throw ze;
				} else throw ze;
			} finally {
				// Close the entry. In doing so, the
				// compressed size is written to the
				// zipEntry

				zipOutput.flush();
				zipOutput.closeEntry();
				// The sizes are read after closeEntry because the stream fills them in then. A
				// value of -1 means the size is unknown and is not counted.
				if (!entryWasTooLong && fileEntry != null) {
					if (zipEntry.getMethod()==ZipEntry.STORED && zipEntry.getSize()!=-1){
						 size += zipEntry.getSize();
						 fileEntry.setEnd(zipEntry.getSize());
					} else if (zipEntry.getMethod()==ZipEntry.DEFLATED && zipEntry.getCompressedSize()!=-1) {
						size += zipEntry.getCompressedSize();
						fileEntry.setEnd(zipEntry.getCompressedSize());
					}
				}
			}
	} // end-addEntry


	/**
	 * The returned end position counts uncompressed input bytes.
	 */
	private Range copyStream(InputStream input) throws IOException {
		int i;
		long endPos = 0;
		for (i = input.read(buffer); i != -1; i = input.read(buffer)) {
			endPos += i;
	    zipOutput.write(buffer, 0, i);
		} // end-for
		return new Range(endPos, true);
	} // end-copyStream



	private Range copyRange(InputStream in, long start, long end, boolean compress) throws IOException {
		int num=0, buffSize=0;
		long currentPos=0, endEntryPos, length;
		length = end - start;
		Deflater def =new Deflater();
		try {

		// This sets the level on the shared output stream, so this entry and every later entry use
		// best compression. The local deflater gets the same level so that its measured sizes
		// follow the stream's.
		zipOutput.setLevel(Deflater.BEST_COMPRESSION);
		def.setLevel(Deflater.BEST_COMPRESSION);
		endEntryPos = 0;
		// The chunk is never larger than the 128K shared buffer, or than the range when the range
		// is smaller.
		buffSize = (int)(Math.min(length, 128*1024));  // get the buffer size


	  // skip() may move fewer bytes than asked. Anything short of exactly start is treated as an
	  // error, so data is never copied from the wrong offset.
	  if (in.skip(start) != start) {
			System.err.println("Unable to move to requested start point in file");
			throw new IOException("Unable to skip " + start + " bytes into inputstream");
		}
		while (true) {

		    // read in as much as possible
		    // Might be EOF in the file
		    num = in.read(buffer, 0, (int)Math.min(length, buffSize));
			// Reaching EOF before the range is used up returns with the flag true. A range that is
			// used up returns false at the end of the method.
			if (num<0) return new Range(currentPos, endEntryPos, true);   //Nothing more to read (EOF)

		    // write  num bytes to the zip file
		    zipOutput.write(buffer, 0, num);
	    	    // Flushing after each chunk pushes the chunk's data through the buffered stream
	    	    // before the next read.
	    	    zipOutput.flush();

	    	if(compress) {
		    	// Measure the deflated size of this chunk
				def.reset();
		    def.setInput(buffer, 0, num);
		    def.finish();
		    // deflate() writes its output into the shared buffer, overwriting the chunk, which is
		    // safe only because the raw bytes were already written to the zip. The result is how
		    // many deflated bytes this chunk takes up.
		    int deflatedSize = def.deflate(buffer); // Returns the compressed length
		    // When compress is true the range length counts deflated bytes, not input bytes. For
		    // example, a length of 1000 and a 4096-byte chunk that deflates to 600 bytes leaves
		    // 400 to copy.
		    length -= deflatedSize; // remaining length still to copy
		    currentPos += num;
		    endEntryPos += deflatedSize;
	    	} else {
	    		length -= num; // remaining length still to copy
                currentPos += num;
                endEntryPos += num;
	    	}
			if (length <= 0) break;   //get out when you've read in as much as wanted
		} // end-while
		return new Range(currentPos, endEntryPos, false);
		} finally {
			def.end();
		}
	} // end-copyRange



	public void addFile(File fileToZip, String nameOfEntry) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileToZip);
			ZipEntry zipEntry = new ZipEntry(nameOfEntry);
			addInputStream(fis, zipEntry);
		} finally {
			if (fis != null) fis.close();
		}
	}
		
}
