/*
 * Reads a file's permission bits by running /bin/ls -ld on its path and parsing the first ten
 * characters of the output into read, write and execute flags for owner, group and others. The
 * constructor runs ls and then parses, so every flag is fixed once construction ends. toOctalMode
 * turns the nine flags into a three-digit string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Used for determining file modes on *nix systems by reading the output of ls.
 *
 */
public class UnixFile
{


	// The file this class maps information to
	private File file                       = null;

	private String mode                     = "---------";
	private boolean symlink                 = false;
	private boolean ownerRead               = false;
	private boolean ownerWrite              = false;
	private boolean ownerExec               = false;
	private boolean groupRead               = false;
	private boolean groupWrite              = false;
	private boolean groupExec               = false;
	private boolean otherRead               = false;
	private boolean otherWrite              = false;
	private boolean otherExec               = false;

	private boolean useCanonicalPath        = true;

	private boolean lsFailed                = false;

	public UnixFile(File file) {
		this.file = file;
		mode = readLsOutput();
		parseMode();
	}

	private String readLsOutput() {

		ByteArrayOutputStream lsOut = new ByteArrayOutputStream();
		ByteArrayOutputStream lsErr = new ByteArrayOutputStream();

		String result = "";
		String filePath = "";

		try {
			if (useCanonicalPath)
				filePath = file.getCanonicalPath();
			else
				filePath = file.getAbsolutePath();
		} catch (IOException e) {
			// If resolving the canonical or absolute path throws, the path is used as it was
			// given.
			filePath = file.getPath();
		}

		FlexeraCommand process = new FlexeraCommand("/bin/ls", new String[] { "-ld", filePath });
		process.setCaptureOutput(true);
		process.setWaitOnRun(true);
		process.run();

		// Only a finished run with exit code 0 counts; otherwise the empty result is too short to
		// parse, every flag stays false and toOctalMode gives "000".
		if (process.getState() == FlexeraCommand.STATE_COMPLETE && process.getExitCode().intValue() == 0) 
			result = process.getStdoutBuffer().toString();
		else {
			lsFailed = true;
			FlexeraLog.debugOut(process.getStderrBuffer().toString());
		}
		return result;
	}

	private void parseMode() {

		FlexeraLog.debugOut("MODE: "+mode);
		// Character 0 is the file type and characters 1 to 9 are three rwx triplets, so
		// "-rwxr-x---" yields "750"; an 's' or 't' in an execute slot also counts as executable.
		if (mode.length()>9) {
			if (mode.charAt(0) == 'l')
				symlink = true;
			if (mode.charAt(1) == 'r')
				ownerRead = true;
			if (mode.charAt(2) == 'w')
				ownerWrite = true;
			if (mode.charAt(3) == 'x' || mode.charAt(3) == 's')
				ownerExec = true;
			if (mode.charAt(4) == 'r')
				groupRead = true;
			if (mode.charAt(5) == 'w')
				groupWrite = true;
			if (mode.charAt(6) == 'x' || mode.charAt(6) == 's')
				groupExec = true;
			if (mode.charAt(7) == 'r')
				otherRead = true;
			if (mode.charAt(8) == 'w')
				otherWrite = true;
			if (mode.charAt(9) == 'x' || mode.charAt(9) == 't')
				otherExec = true;
		}
	}


	public String toOctalMode() {
		return digit(ownerRead, ownerWrite, ownerExec) + digit(groupRead, groupWrite, groupExec) + digit(otherRead, otherWrite, otherExec);
	}

	/**
	 * Sums 4 for read, 2 for write and 1 for execute, so r-x gives "5".
	 */
	private String digit(boolean read, boolean write, boolean exec) {
		int digit = 0;
		if (read)
			digit += 4;
		if (write)
			digit += 2;
		if (exec)
			digit += 1;
		return "" + digit;	
	}

}
