package com.zerog.ia.installer.rules;

import java.io.File;
import java.util.Hashtable;

import com.zerog.ia.installer.Rule;

/**
 * Passes when the file (its path may hold variables) was changed after the check's time stamp;
 * the builder stamps a check that has none with the build's time.
 */
public class FileModificationCheck extends Rule {
    private String filePath = "";
    private long timestamp = 0;

    public static String[] getSerializableProperties() {
        return new String[] {"filePath", "timestamp"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Check File Modification";
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean checkSelf(Hashtable variableValues) {
        File file = new File(variableFacade.substitute(filePath));
        return file.exists() && file.lastModified() > timestamp;
    }
}
