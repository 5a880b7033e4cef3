package com.zerog.ia.installer.actions;

import java.util.Vector;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.jvm.JVMSearchPath;
import com.zerog.util.ZGUtil;
import com.zerog.util.jvm.Validator;

import unnamed.VmLocator;

/**
 * A panel that lets the user pick the Java VM the installed application runs with, among the VMs
 * the installer finds on the installer's VM search paths, in a folder the user names, or a java
 * executable the user chooses.
 */
public class ChooseJavaVMAction extends InstallPanelAction {
    private String header = "Please choose a Java VM for use by the installed application.";
    private boolean userHasVMChoice = true;
    private boolean allowSearchInOtherLocations = true;
    private boolean allowChooseSpecificExe = true;

    public static String[] getSerializableProperties() {
        return new String[] {"title", "header", "userHasVMChoice", "allowSearchInOtherLocations", "allowChooseSpecificExe"};
    }

    public ChooseJavaVMAction() {
        setTitle("Choose Java Virtual Machine");
    }

    /** The VMs found so far, without waiting for a search that is still running. */
    public Vector getCurrentFoundVMs() {
        return VmLocator.getVmList(false);
    }

    /** Searches the installer's VM search paths (once per run). */
    public void searchForVMs() {
        VmLocator.searchVms(getInstaller());
    }

    /** Searches one folder the user named; the VMs found reach the search's listeners. */
    public void searchForVMs(String directory) {
        Vector paths = new Vector();
        paths.addElement(new JVMSearchPath(directory));
        VmLocator.runSearch(paths, null, getFilterForExePatterns(), new Validator(getFiltersForFoundJVMs()), new Vector());
    }

    /** The launcher paths a VM is recognised by (e.g. bin/java), those of this platform. */
    public Vector getFilterForExePatterns() {
        Installer installer = getInstaller();
        return ZGUtil.WIN32 ? installer.getWindowsVmSearchExePatterns() : installer.getUnixVmSearchExePatterns();
    }

    /** The filters a found VM must pass (version, vendor ...). */
    public Vector getFiltersForFoundJVMs() {
        return getInstaller().getSearchJVMFilters();
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean getUserHasVMChoice() {
        return userHasVMChoice;
    }

    public void setUserHasVMChoice(boolean userHasVMChoice) {
        this.userHasVMChoice = userHasVMChoice;
    }

    public boolean getAllowSearchInOtherLocations() {
        return allowSearchInOtherLocations;
    }

    public void setAllowSearchInOtherLocations(boolean allowSearchInOtherLocations) {
        this.allowSearchInOtherLocations = allowSearchInOtherLocations;
    }

    public boolean getAllowChooseSpecificExe() {
        return allowChooseSpecificExe;
    }

    public void setAllowChooseSpecificExe(boolean allowChooseSpecificExe) {
        this.allowChooseSpecificExe = allowChooseSpecificExe;
    }
}
