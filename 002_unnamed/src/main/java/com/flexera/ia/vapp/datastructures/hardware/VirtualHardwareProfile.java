package com.flexera.ia.vapp.datastructures.hardware;

import java.util.ArrayList;
import java.util.List;

/** One hardware profile of a virtual machine: its list of hardware items. */
public class VirtualHardwareProfile {

    private final List hardwareItems = new ArrayList();

    public List getHardwareItems() {
        return hardwareItems;
    }
}
