package com.flexera.ia.vapp.datastructures;

import java.util.ArrayList;
import java.util.List;

/** The hardware profiles of one virtual machine. */
public class VirtualHardwareInformation {

    private final List virtualHardwareProfileList = new ArrayList();

    public List getVirtualHardwareProfileList() {
        return virtualHardwareProfileList;
    }
}
