package unnamed;

import com.zerog.ia.platform.PlatformServices;
import com.zerog.ia.platform.Sys;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

/**
 * Every call is passed unchanged to ZGUtil, Sys or TemporaryDirectory, including the boolean
 * flags.
 */
public class DefaultPlatformServices implements PlatformServices
{
	@Override
	public boolean execCommandLine(String[]cmdLineArray,boolean toggle_1,String tempDir,boolean toggle_2,boolean wait)
	{
		return ZGUtil.execCommandLine(cmdLineArray,toggle_1,tempDir,toggle_2,wait);
	}

	@Override
	public void startProcess(ProcessContext context,String[]cmdLineArray,String execDir,boolean toggle)
	{
		Sys.startProcess(context,cmdLineArray,execDir,toggle);
	}

	@Override
	public String getTemporaryDirectoryPath()
	{
		return TemporaryDirectory.getSystemInstance().toString();
	}
}
