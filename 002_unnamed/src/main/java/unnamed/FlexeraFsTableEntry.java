package unnamed;

import com.zerog.util.ZGUtil;

import java.util.StringTokenizer;

/**
 * Represents one entry in a fstab/vfstab file on UNIX machines. The flavors of UNIX
 * have different file formats.
 *
 */
public class FlexeraFsTableEntry{
	public String device = "";
	public String fsckDevice = "";
	public String mountPoint = "";
	public String fsType = "";
	public String fsckPass = "";
	public String mountAtBoot = "";
	public String mountOptions = "";
	public String line = "";
	public String dumpFrequency = "";
	
	public FlexeraFsTableEntry(String line){
	    this.line = line;
	    parseLine();
	}
	
	/**
	 * Maps whitespace-separated columns to fields by position, in a layout that depends on the
	 * flavor. Fields absent from the line stay "", and columns beyond the last case are ignored.
	 */
	private void parseLine(){
		StringTokenizer st = new StringTokenizer(line, " \t");
		int i = 0;
	    while(st.hasMoreTokens()){
	        String t = st.nextToken();
	        if(t.length() < 1){
	        	i++;
	        	continue;
	        }
	        // Standard fstab order: device, mount point, type, options, dump frequency, fsck pass.
	        if(ZGUtil.UNIX_LINUX || ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX || ZGUtil.UNIX_IRIX || ZGUtil.UNIX_MACOSX || ZGUtil.UNIX_RHAPSODY){
	            switch(i){
		            case 0:
		                device = t;
		            break;
		            case 1:
		                mountPoint = t;
		            break;
		            case 2:
		                fsType = t;
		            break;
		            case 3:
		                mountOptions = t;
		            break;
		            case 4:
		                dumpFrequency = t;
		            break;
		            case 5:
		                fsckPass = t;
		            break;
	            }
	        }else if(ZGUtil.UNIX_AIX){
	            // Columns follow the lsfs heading. An empty column in that output shifts the later
	            // fields left, since runs of spaces form one separator.
	            switch(i){
		            case 0:
		                device = t;
		            break;
		            //case 1 is file system name -- ignore
		            case 2:
		                mountPoint = t;
		            break;
		            case 3:
		                fsType = t;
		            break;
		            //case 4 is file system log -- ignore
		            case 5:
		                mountOptions = t;
		            break;
		            //case 6 is file system information -- ignore
		            //case 7 is device information -- ignore
	           }
	        }else if(ZGUtil.UNIX_HPUX){
	            // In the HP-UX order the fsck pass comes before mount-at-boot, and the options
	            // come last.
	            switch(i){
		            case 0:
		                device = t;
		            break;
		            case 1:
		                mountPoint = t;
		            break;
		            case 2:
		                fsType = t;
		            break;
		            case 3:
		                fsckPass = t;
		            break;
		            case 4:
		                mountAtBoot = t;
		            break;
		            case 5:
		                mountOptions = t;
		            break;
	            }
	        }else if(ZGUtil.UNIX_SOLARIS){
	            // vfstab has seven columns. A "-" placeholder is stored as the literal "-".
	            switch(i){
		            case 0:
		                device = t;
		            break;
		            case 1:
		                fsckDevice = t;
		            break;
		            case 2:
		                mountPoint = t;
		            break;
		            case 3:
		                fsType = t;
		            break;
		            case 4:
		                fsckPass = t;
		            break;
		            case 5:
		                mountAtBoot = t;
		            break;
		            case 6:
		                mountOptions = t;
		            break;
	            }
	        }else
	            return; //unrecognized platform
	        i ++;
	    }
	}
	
	/**
	 * Get the device that this file system mounts. This is a constant, like
	 * /dev/hda0 or something.
	 * @return The device that this file system mounts.
	 */
	public String getDevice(){
	    return device;
	}
	
	public String getFsType(){
	    return fsType;
	}
	
	@Override
	public String toString(){
		return line;
	}
}
