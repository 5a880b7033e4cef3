package com.zerog.ia.installer.util.magicfolders;

/**
 * The home folder of the Java VM the installed application uses: $JAVA_HOME$.
 */
public class JavaHomeMF extends MagicFolder {
    public JavaHomeMF() {
        super(996, "JAVA_HOME");
    }
}
