package com.zerog.ia.designer.util;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Finds the folders that hold Java VM spec files (.jvm) besides the product's own: those listed in
 * a designer preference or in the IA_JVM_SPECS_PATHS setting.
 */
public class DiscoverJavaVMSpecFileUtility {

    /**
     * The folders of a path list (entries separated by the platform's path separator), as Files, in
     * order; blank entries are skipped. An empty or null list gives an empty list.
     */
    public static ArrayList getPathsFromProperty(String pathList) {
        ArrayList paths = new ArrayList();
        if (pathList == null) {
            return paths;
        }
        StringTokenizer tokens = new StringTokenizer(pathList, File.pathSeparator);
        while (tokens.hasMoreTokens()) {
            String path = tokens.nextToken().trim();
            if (path.length() > 0) {
                paths.add(new File(path));
            }
        }
        return paths;
    }
}
