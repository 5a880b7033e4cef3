package com.flexera.ia.vapp.datastructures;

import java.util.ArrayList;
import java.util.List;

import com.flexera.ia.vapp.datastructures.interfaces.VirtualSystemEntity;

/** A tier of an appliance: virtual machines (or nested tiers) started together. */
public class VirtualMachineCollection implements VirtualSystemEntity {

    private final String name;
    private final String description;
    private final List children = new ArrayList();
    private VirtualSystemEntityStartupInfo vseStartupInfo;

    private VirtualMachineCollection(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /** A new, empty tier of the given appliance (the caller adds it to the appliance). */
    public static VirtualMachineCollection createVirtualMachineCollection(VirtualAppliance appliance, String name, String description) {
        return new VirtualMachineCollection(name, description);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List getChildren() {
        return children;
    }

    public void addChild(VirtualSystemEntity child) {
        children.add(child);
    }

    public VirtualSystemEntityStartupInfo getVseStartupInfo() {
        return vseStartupInfo;
    }

    public void setVseStartupInfo(VirtualSystemEntityStartupInfo info) {
        this.vseStartupInfo = info;
    }
}
