/*
 * Parses one line of df output into a file system name, sizes in bytes, percent used and mount
 * point, choosing what each column means from the current UNIX platform flags. Parsing runs once,
 * from the constructor, and the results are read through public fields or getters. Any unexpected
 * failure resets every field to its unset value.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.util.StringTokenizer;

public class FlexeraDfEntry{
	public String line = null;
	
	public String fileSystem = "";
	public long totalSpace = -1;
	public long usedSpace = -1;
	public long availableSpace = -1;
	public int percentUsed = -1;
	/**
	 * Multiplier applied to each size column; a size stays -1 when its column is missing or not
	 * numeric.
	 */
	public int blockSize = 0;
	public String mountPoint = "";
	
	public FlexeraDfEntry(String line, int blockSize){
		this.line = line;
		this.blockSize = blockSize;
	    parse();
	}
	
	/**
	 * Walks whitespace-separated tokens and uses the position i to pick the field. On IRIX the
	 * size columns sit one place further right, so total space comes from token 2 rather than
	 * token 1.
	 */
	private void parse(){
		StringTokenizer st = new StringTokenizer(line, " \t");
		int i = 0;
		try{
	        while(st.hasMoreTokens()){
	            String s = st.nextToken();
	            try{
	                if(s.length() < 1)
	                    continue;
	                //remove any trailing %
	                if(s.endsWith("%"))
	                    s = s.substring(0, s.length() - 1);
				
	                if(i == 0){
	                    if(ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX || ZGUtil.UNIX_IRIX || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
	                        fileSystem = s;
	                    // For a file system name starting with automount, the next two tokens are
	                    // glued on without spaces and consumed. If they are absent, nextToken
	                    // throws and the outer catch resets the entry.
	                    if(ZGUtil.UNIX_RHAPSODY || ZGUtil.MACOSX){
	                        fileSystem = s;
	                        if(fileSystem.startsWith("automount"))
	                            fileSystem += st.nextToken() + st.nextToken();
	                    }
	                }else if(i == 1){
	                    if(ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX || ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
	                        totalSpace = new Long(s).longValue() * blockSize;
	                }else if(i == 2){
	                    if(ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX || ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
	                        usedSpace = new Long(s).longValue() * blockSize;
	                    if(ZGUtil.UNIX_IRIX)
	                        totalSpace = new Long(s).longValue() * blockSize;
	                }else if(i == 3){
	                    if(ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX || ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
	                        availableSpace = new Long(s).longValue() * blockSize;
	                    if(ZGUtil.UNIX_IRIX)
	                        usedSpace = new Long(s).longValue() * blockSize;
	                }else if(i == 4){
	                    if(ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX || ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
	                        percentUsed = new Integer(s).intValue();
	                    if(ZGUtil.UNIX_IRIX)
	                        availableSpace = new Long(s).longValue() * blockSize;
	                }else if(i == 5){
	                    if(ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX || ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
	                        mountPoint = s;
	                    if(ZGUtil.UNIX_IRIX)
	                        percentUsed = new Integer(s).intValue();
	                }else if(i == 6){
	                    // Column 6 is the mount point on IRIX. On other UNIX flavors, this token
	                    // and every later one are appended after a space, so a mount point
	                    // containing spaces is rebuilt.
	                    if(ZGUtil.UNIX_IRIX)
	                        mountPoint = s;
	                    else if(ZGUtil.UNIX)
	                        mountPoint += " " + s;
	                }else
	                    if(ZGUtil.UNIX && ! ZGUtil.UNIX_IRIX) //remaining tokens belong to a mount point containing spaces
	                        mountPoint += " " + s;
	            }catch(NumberFormatException e){}
	            // Reached even after a NumberFormatException, so a non-numeric column leaves its
	            // field unset without shifting the later columns.
	            i ++;
	        }
	    }catch(Exception e){
	        // Any other exception, such as running out of tokens for an automount name, clears
	        // every field, including line and blockSize.
	        e.printStackTrace();
	        line = "";
	        fileSystem = "";
	        totalSpace = -1;
	        usedSpace = -1;
	        availableSpace = -1;
	        percentUsed = -1;
	        blockSize = 0;
	        mountPoint = "";
	    }
	}
	
	public String getFileSystem(){
	    return fileSystem;
	}
	
	public long getAvailableSpace(){
	    return availableSpace;
	}
	
	public String getMountPoint(){
	    return mountPoint;
	}
	
	@Override
	public String toString(){
	    return line;
	}
}
