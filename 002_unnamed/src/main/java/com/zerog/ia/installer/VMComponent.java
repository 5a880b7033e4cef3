package com.zerog.ia.installer;

/** The component that installs the Java VM bundled with the installer. */
public class VMComponent extends InstallComponent {

    public VMComponent() {
        setComponentName("Bundled JRE");
    }
}
