/*
 * Reads the platform's file system table into a list of parsed entries, all within the
 * constructor. The source is a fixed table file chosen by platform flags, or on AIX the output of
 * /usr/sbin/lsfs. I/O failures are rethrown as IOException with a generic message.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Represents the /etc/fstab or /etc/vfstab file on UNIX machines
 *
 */
public class FlexeraFsTable{
	public static int KIND_NONE = 0;
	public static int KIND_DEFAULT = 1;
	/**
	 * Stays null on AIX, where lsfs output is read instead of a file.
	 */
	private String tablePath = null;
	private Vector entries = new Vector(10);
	private FlexeraDfTable dfCommand = null;
	
	public FlexeraFsTable() throws IOException{
		if(ZGUtil.UNIX_SOLARIS){
			 tablePath = "/etc/vfstab";
		}else if(ZGUtil.UNIX_SUNOS){
			tablePath = "/etc/fstab";
		}else if(ZGUtil.UNIX_HPUX){
			tablePath = "/etc/fstab";
		}else if(ZGUtil.UNIX_AIX){ //The lsfs command outputs the information in a form that's similar (but different) from the fstab.
		}else if(ZGUtil.UNIX_IRIX){
			tablePath = "/etc/fstab";
		}else if(ZGUtil.UNIX_DGUX){
			tablePath = "/etc/fstab";
		}else if(ZGUtil.UNIX_COMPDGUX){
			tablePath = "/etc/fstab";
		}else if(ZGUtil.UNIX_FREEBSD){
			tablePath = "/etc/fstab";
		}else if(ZGUtil.UNIX_LINUX){
			tablePath = "/etc/fstab";
		}else if(ZGUtil.UNIX_RHAPSODY){
			tablePath = "/etc/fstab";
		}else if(ZGUtil.MACOSX){
			tablePath = "/etc/fstab.hd";
		}else if(System.getProperty("os.name", "").toLowerCase().indexOf("bsd") > - 1){
			// any other BSD flavor
			 tablePath = "/etc/fstab";
		}else{
			System.err.println("#### Cannot match UNIX flavor to a filesystem table: attempting '/etc/fstab'");
			tablePath = "/etc/fstab";
		}
		
		String line = "";
	    byte[] inputBytes = new byte[1024];
	    BufferedReader reader = null;
	    try{
        	if(ZGUtil.UNIX_AIX){
        		Process p = Runtime.getRuntime().exec("/usr/sbin/lsfs");
        		reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        		// The first lsfs line is a heading and is skipped before the loop.
        		reader.readLine();
        	}else
        		reader = new BufferedReader(new InputStreamReader(new FileInputStream(tablePath)));
        	line = reader.readLine();
        	while(line != null){
        		// Lines are trimmed first, then comment lines starting with # or ; and blank lines
        		// are skipped, so an indented comment is also dropped.
        		line = line.trim();
        		if( !line.startsWith("#") && !line.startsWith(";") && line.length() > 0)
        			entries.addElement(new FlexeraFsTableEntry(line));
        		line = reader.readLine();
        	}
        }catch(FileNotFoundException e){	        
    		System.err.println("fstab: " + e.getMessage());	            
    		throw new IOException("Could not find filesystem table.");
        }catch(IOException e){	        
    		e.printStackTrace();	            
    		throw new IOException("IO error occurred while accessing file system table!");
        }finally{
			if(reader != null)
				reader.close();
		}
	}
	
	public Vector getEntries() throws FileNotFoundException, IOException{
		return entries;
	}
}
