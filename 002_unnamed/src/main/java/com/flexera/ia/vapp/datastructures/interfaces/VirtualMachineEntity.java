package com.flexera.ia.vapp.datastructures.interfaces;

import com.flexera.ia.vapp.chooseavm.ChoosenVMInfo;
import com.flexera.ia.vapp.datastructures.OSInformation;
import com.flexera.ia.vapp.datastructures.VirtualHardwareInformation;

/** A virtual machine of an appliance: its hardware, its operating system and its template. */
public interface VirtualMachineEntity extends VirtualSystemEntity {

    VirtualHardwareInformation getVirtualHardwareInformation();

    OSInformation getOSInformation();

    ChoosenVMInfo getChoosenVMInfo();

    void setChoosenVMInfo(ChoosenVMInfo info);
}
