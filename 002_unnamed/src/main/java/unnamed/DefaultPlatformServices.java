/*
 * Implements the platform services by passing each call, with its arguments unchanged, to the
 * installer utilities for command execution, process start and the system temporary directory.
 */
package unnamed;

import com.zerog.ia.platform.PlatformServices;
import com.zerog.ia.platform.Sys;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

public class DefaultPlatformServices implements PlatformServices
{
	@Override
	public boolean execCommandLine(String[]cmdLineArray,boolean waitForCompletion,String workingDirectory,boolean debug,boolean useLaunchHelper)
	{
		return ZGUtil.execCommandLine(cmdLineArray,waitForCompletion,workingDirectory,debug,useLaunchHelper);
	}

	@Override
	public void startProcess(ProcessContext context,String[]cmdLineArray,String execDir,boolean waitForCompletion)
	{
		Sys.startProcess(context,cmdLineArray,execDir,waitForCompletion);
	}

	@Override
	public String getTemporaryDirectoryPath()
	{
		// The path is the string form of the shared system temporary directory instance.
		return TemporaryDirectory.getSystemInstance().toString();
	}
}
