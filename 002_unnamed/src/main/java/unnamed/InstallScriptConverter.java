package unnamed;

import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * This class is to package up some of the conversion tasks.
 */


public class InstallScriptConverter
{

    public static File convertInstallScript(File project, Frame cpFrame) throws IOException, IllegalArgumentException {

    	File sourceBackup = null;
    	File project2 = null;
    	InputStream sourceIn = null;
    	InputStream backupIn = null;

    	// Only existing .iap files are accepted.
    	if (!project.exists() || !project.isFile() || !project.getName().endsWith(".iap")) {

    		throw new IllegalArgumentException("The project file doesn't exist.");
    	}
	
    	if (project.getName().toLowerCase().endsWith("Backup.iap".toLowerCase())) {
    		// "Backup.iap" is 10 characters long, so "projBackup.iap" becomes
    		// "proj_oldBackup.iap".
    		sourceBackup = new File(project.getPath().substring(0, project.getPath().length() - 10) + "_oldBackup.iap");
    	} else {
        	sourceBackup = new File(project.getPath().substring(0, project.getPath().length() -4) + "_oldBackup.iap");
    	}

    	if (sourceBackup.exists()) {
    		sourceBackup.delete();
    	}

    	// From here on, the original content exists only under the _oldBackup name, unless the
    	// file is refused below and renamed back.
    	if (!project.renameTo(sourceBackup)) {
    		throw new IOException("The file " + project + " could not be renamed to " + sourceBackup + ".");
    	}

    	// Only the first 2048 bytes are scanned for the class declaration. The stream keeps its
    	// position, so the rest is copied on from there.
    	byte[] input = new byte[2048];

    	//Open up the backup copy
    	try {
    		backupIn = new FileInputStream(sourceBackup);
		} catch (FileNotFoundException e1) {
			System.err.println("The file " + sourceBackup + "was not found.");
			e1.printStackTrace();
			throw e1;
		}

    	//Read the start of the backup copy
    	int bytesIn = 0;
    	try {
    		bytesIn = backupIn.read(input, 0, input.length);
			System.err.println("Read in " + bytesIn + " bytes");
		} catch (IOException e) {
			e.printStackTrace();
		}
    	String inputString = new String(input, 0, Math.max(bytesIn, 0), "ISO-8859-1");
    	System.err.println("Loaded backup file.");

    	// When the text is not found, indexOf returns -1 and this gives 12, which the check below
    	// rejects.
    	int startIndex = (inputString.indexOf("public class ")) + 13;

    	if (startIndex > 12) {

    		int endIndex = startIndex;
    		while (Character.isJavaLetterOrDigit(inputString.charAt( ++endIndex ) ) );

    		//Only a class still named InstallScript is converted, so a project
    		//is not converted a second time.
    		if (inputString.substring(startIndex, endIndex).toLowerCase().equals("installscript")) {

    			System.err.println("Found InstallScript.");

    			//The new class name is based on System.currentTimeMillis().
    			String className = System.currentTimeMillis() + "";
    			System.err.println("Renaming class to " + className);

                // Only the last 20 digits are kept, so the name stays at most 22 characters long
                // with the "ia" prefix.
                if (className.length() > 20) {
                    className = className.substring(className.length() - 20, className.length());
                }

    			//Make the new class name.
    			className = "ia" + className;
    			// This replaces the class name and adds the interface in the same step.
    			String newScript = inputString.substring(0, startIndex) + className + " implements IAScript " +
    			inputString.substring(endIndex, inputString.length());

    			ByteArrayInputStream newScriptIn
    				= new ByteArrayInputStream(newScript.getBytes("ISO-8859-1"));

    			//Concatenate the new "backup file" (which is really the source file) from the new script and the rest of the old backup file.
    			ConcatenatedInputStream catStream
    				= new ConcatenatedInputStream(new InputStream[] {newScriptIn, backupIn});


    			System.err.println("Added interfaces.");

    			//Delete the old one
    			project.delete();
    			System.err.println("Deleted original file.");

    			if (!project.getName().toLowerCase().endsWith("Backup.iap".toLowerCase())) {
    				// The new file name always ends in Backup.iap, which the -10 below relies on.
    				project = new File(project.getPath().substring(0, project.getPath().length() - 4) + "Backup.iap");
    				if (project.exists()) {
    					project.delete();
    				}
    			}

    			System.err.println("Writing out new backup file.");
    			//Write out the new backup file.
    			FileOutputStream backupOut = null;
    			try {
    				backupOut = new FileOutputStream(project);
    				StreamCopier.copy(catStream, backupOut);
    			} finally {
    				if (backupOut != null) {
    					backupOut.close();
    				}
    				catStream.close();
    				newScriptIn.close();
    				backupIn.close();
    			}

    			System.err.println("Writing out new IAP.");

    			//Now, write out the IAP
	    		project2 = new File(project.getParent() + ZGUtil.FILE_SEPARATOR_AS_STRING + className + ".java");
	    		FileInputStream backupIn2 = new FileInputStream(project);
	    		try {
	    			FileOutputStream projectOut2 = new FileOutputStream(project2);
	    			try {
	    				StreamCopier.copy(backupIn2, projectOut2);
	    			} finally {
	    				projectOut2.close();
	    			}
	    		} finally {
	    			backupIn2.close();
	    		}

	    		System.err.println("Compiling new IAP.");

	    		// The last argument is true only when a frame was given.
	    		BuildInstaller.compileProject(cpFrame, project2, cpFrame != null);

	    		File finalFile = new File(project.getPath().substring(0, project.getPath().length() - 10) + ".iap");
	    		// ".java" is 5 characters, so cutting 4 keeps the dot and gives "name.class".
	    		File classFile = new File(project2.getPath().substring(0, project2.getPath().length() - 4) + "class");

	    		project2.delete();

	    		//Just in case we're just converting an *Backup.iap file.
	    		if (finalFile.exists()) {
	    			finalFile.delete();
	    		}

	    		if (classFile.exists()) {

	    			//Finish up -- the compiled class becomes the project
					System.err.println("Finishing...");

					// The compiled class replaces the .iap, and the .java source has already been
					// deleted.
					classFile.renameTo(finalFile);

	    			return finalFile;
	    		} else {
	    			backupIn.close();
	    			throw new IOException("Couldn't find the compiled project class.");
	    		}

    		} else {
    			backupIn.close();
    			sourceBackup.renameTo(project);
    			throw new IllegalArgumentException("This project file has already been converted or is corrupt.");
    		}

    	} else {
    		backupIn.close();
    		sourceBackup.renameTo(project);
    		throw new IllegalArgumentException("This project file was not the backup copy.");
    	}


    }
}
