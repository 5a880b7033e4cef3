package com.zerog.ia.installer.jvmresolution;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads a JVM resolution spec (a ".jvm" file): lines of "KEY: value" or "KEY=value" that describe
 * a Java VM an installer may look for. Lines starting with '#' are comments.
 */
public class JVMResolutionSpecParserImpl {

    public Spec parseJVMFile(File file) throws IOException {
        Properties values = new Properties();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                int colon = line.indexOf(':');
                int equals = line.indexOf('=');
                int split = colon == -1 ? equals : (equals == -1 ? colon : Math.min(colon, equals));
                if (split > 0) {
                    values.setProperty(line.substring(0, split).trim().toUpperCase(), line.substring(split + 1).trim());
                }
            }
        } finally {
            in.close();
        }
        return new Spec(file, values);
    }

    /** The values of one spec file. */
    public static class Spec {
        private final File file;
        private final Properties values;

        Spec(File file, Properties values) {
            this.file = file;
            this.values = values;
        }

        /** The DESCRIPTION value; the file name when the spec has none. */
        public String getDescription() {
            return values.getProperty("DESCRIPTION", file.getName());
        }

        public String getProperty(String key) {
            return values.getProperty(key.toUpperCase());
        }
    }
}
