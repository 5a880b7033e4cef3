package com.flexera.ia.vapp.datastructures;

import com.flexera.ia.vapp.chooseavm.ChoosenVMInfo;
import com.flexera.ia.vapp.datastructures.interfaces.VirtualMachineEntity;

/** A virtual machine of an appliance. */
public class VirtualMachine implements VirtualMachineEntity {

    private String name;
    private final VirtualHardwareInformation hardware = new VirtualHardwareInformation();
    private final OSInformation osInformation = new OSInformation();
    private ChoosenVMInfo choosenVMInfo;

    public VirtualMachine(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public VirtualHardwareInformation getVirtualHardwareInformation() {
        return hardware;
    }

    public OSInformation getOSInformation() {
        return osInformation;
    }

    public ChoosenVMInfo getChoosenVMInfo() {
        return choosenVMInfo;
    }

    public void setChoosenVMInfo(ChoosenVMInfo info) {
        this.choosenVMInfo = info;
    }
}
