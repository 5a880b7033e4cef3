/*
 * Creates Finder aliases through a native call. The shorter overloads fill in defaults, using the
 * source as target and its parent as destination folder. The folder variant picks a free alias
 * name, and create(source, target, aliasFile) checks the source, normalizes both paths and turns
 * any native failure into IOException.
 */
package com.zerog.util.nativelib.macos;

import com.apple.MacOS.MacOSError;
import com.apple.NativeObject;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;

import unnamed.FlexeraFile;

public class MacAliasMaker implements NativeObject
{
  /**
   * Six-character suffix added once the plain source name is taken.
   */
  private static String kAliasExtension = new String(" alias");

  private native static int nativeCreateFinderAlias(
    String src, String destFolder, String aliasPath);

  public static File create(File source) throws IOException
  {
    return create(source, source.getParent());
  }

  public static File create(File source, String destFolder) throws IOException
  {
    return create(source, source, destFolder);
  }

  public static File create(File source, File aliasFile) throws IOException
  {
    return create(source, source, aliasFile);
  }

	public static MacFile create(File source, File target, String destFolder) throws IOException
	{
		if (!source.exists())
		{
			throw new IOException("Source file does not exist!");
		}

		String sourceName = FlexeraFile.getFileName(source);
		sourceName = ZGUtil.removeTrailingSlashes(sourceName);
		String folderPath = destFolder;
		folderPath = ZGUtil.removeTrailingSlashes(folderPath) + "/";
		MacFile aliasFile = new MacFile(folderPath + sourceName);

		// Characters left under a 63-character limit after the suffix: a 57-character name gives
		// 0, allowing 10^1 - 1 = 9 tries, while 58 or more gives a cap of 0 or below, so the first
		// clash throws.
		int remainingLength = 63 - (sourceName.length() + kAliasExtension.length());
		int count = 0;
		// Tries "name", then "name alias", "name alias 1", "name alias 2" and so on until one does
		// not exist.
		while (aliasFile.exists())
		{
			String aliasName;

			if (count == 0)
			{
				aliasName = sourceName + kAliasExtension;
			}
			else
			{
				aliasName = sourceName + kAliasExtension + " " + count;
			}

			aliasFile = new MacFile(folderPath + aliasName);

			count++;
			// The cap is 10 raised to (remainingLength + 1), less one, tries.
			if (count > Math.pow(10, remainingLength + 1) - 1)
			{
				throw new IOException("Cannot make alias. " + "All filenames taken");
			}
		}

		return create(source, target, aliasFile);
	}

  public static MacFile create(File source, File target, File aliasFile)
    throws IOException
  {
    if (!source.exists())
    {
      throw new IOException("Source file does not exist!");
    }

    String sourcePath = makeRealPath(source);
    String targetPath = makeRealPath(target);

    try
    {
      MacOSError.CheckResult(
        nativeCreateFinderAlias(
          sourcePath, targetPath, aliasFile.getPath()));
    }
    catch (Throwable t)
    {
      t.printStackTrace();

      throw new IOException("Couldn't create alias at " + aliasFile.getPath());
    }

    return new MacFile(aliasFile);
  }

  /**
   * A directory gets one trailing separator added if it has none; any other path has one trailing
   * separator stripped.
   */
  private static String makeRealPath(File file)
  {
    String path = file.getPath();

    if (file.isDirectory())
    {
      if (!path.endsWith(File.separator))
      {
        // Directories are passed with a trailing separator
        path = path + File.separator;
      }
    }
    else if (path.endsWith(File.separator))
    {
      path = path.substring(0, path.length() - File.separator.length());
    }

    return path;
  }
}
