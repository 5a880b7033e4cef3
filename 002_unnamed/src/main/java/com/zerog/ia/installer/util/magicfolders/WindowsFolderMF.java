package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import java.io.File;

/**
 * A folder that exists on Windows only, found through the environment variable Windows keeps it
 * in (and a path below it): the program files folders the product registry lives in, the folder
 * for all users' application data, the start menu's programs. Elsewhere it is not supported and
 * its path is empty.
 */
public class WindowsFolderMF extends MagicFolder {
    private final String environmentVariable;
    private final String subPath;

    public WindowsFolderMF(int id, String variableName, String environmentVariable, String subPath) {
        super(id, variableName);
        this.environmentVariable = environmentVariable;
        this.subPath = subPath;
    }

    @Override
    public boolean isSupported() {
        return ZGUtil.WIN32 && System.getenv(environmentVariable) != null;
    }

    @Override
    public String getPath() {
        if (!isSupported()) {
            return "";
        }
        String base = System.getenv(environmentVariable);
        return subPath == null ? base : base + File.separator + subPath;
    }
}
