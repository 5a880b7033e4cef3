/*
 * Adds to a build output stream the image files that a locale properties file points to. Each key
 * ending in imagepath, in any case, whose matching name and path properties are both non-blank
 * names a file. Files that exist are added under a zip path made from the path and the name, and
 * missing ones are only logged.
 */
package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;

public class LocaleImageLoader {

	static public void loadImagePaths(String _propFilePath, ZGBuildOutputStream existingFiles, int type) throws java.io.IOException {
		File propFile = new File(_propFilePath);
		MergeableProperties props = com.zerog.ia.designer.util.ExternalPropertySaver.loadProperties(propFile);

		String itemName;
		Enumeration itemNames = props.keys();
		while (itemNames.hasMoreElements()) {
			itemName = (String)itemNames.nextElement();

			if (isImagePathKey(itemName, props)) {
				// The file is looked up at the substituted path, but the archive path below is
				// built from the unsubstituted value.
				File imageFile = new BuildFile(ZGPathManager.getInstance().getSubstitutedFilePath(getImagePath(itemName, props)), getImageName(itemName, props));

				if ( imageFile.exists() ) {
					String path = getZipArchivePath(itemName, props);
					PathArchiveEntry newFile = new PathArchiveEntry(path, type, -1L, imageFile.getPath());
					existingFiles.addFile(newFile);
				} else {
					FlexeraLog.debugOut("File referenced by locale file not found: " + imageFile);
				}
			}
		}
	}

	static private boolean isImagePathKey(String _key, MergeableProperties _props) {

		if (!_key.toLowerCase(Locale.ROOT).endsWith("imagepath")) {
			return false;
		}

		String imageName = getImageName(_key, _props);
		String imagePath = getImagePath(_key, _props);

		return (isNonBlank(imageName) && isNonBlank(imagePath));
	}

	static private boolean isNonBlank(String _s) {
		return (_s != null && !_s.trim().equals(""));
	}

	static private String getImageName(String _key, MergeableProperties _props) {
		return _props.getProperty(buildImagePathKey(_key, "Name"));
	}

	static private String getImagePath(String _key, MergeableProperties _props) {
		return _props.getProperty(buildImagePathKey(_key, "Path"));
	}

	static private String buildImagePathKey(String _key, String _keywordEnd) {
		// Keeps the key up to and including image, then appends the ending. For WelcomeImagePath,
		// image starts at index 7, so the prefix is WelcomeImage, which gives WelcomeImageName and
		// WelcomeImagePath.
		String start = _key.substring(0, _key.toLowerCase(Locale.ROOT).indexOf("imagepath") + 5);
		return start + _keywordEnd;
	}

	static private String getZipArchivePath(String _key, MergeableProperties _props) {
		return com.zerog.util.ZGUtil.makeZipArchivePath(getImagePath(_key, _props), getImageName(_key, _props));
	}
}
