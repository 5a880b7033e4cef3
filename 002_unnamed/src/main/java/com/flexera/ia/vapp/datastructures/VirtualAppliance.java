package com.flexera.ia.vapp.datastructures;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.flexera.ia.vapp.datastructures.interfaces.VirtualMachineEntity;
import com.flexera.ia.vapp.datastructures.interfaces.VirtualSystemEntity;

/** The settings of a virtual appliance: a tree of tiers and virtual machines. */
public class VirtualAppliance {

    private final List children = new ArrayList();

    public List getChildren() {
        return children;
    }

    public void addChild(VirtualSystemEntity child) {
        children.add(child);
    }

    /** Every virtual machine of the appliance, those inside tiers included, in tree order. */
    public List getAllChildVirtualMachinesInAppliance() {
        List machines = new ArrayList();
        collect(children, machines);
        return machines;
    }

    private static void collect(List entities, List machines) {
        for (Iterator it = entities.iterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof VirtualMachineEntity) {
                machines.add(entity);
            } else if (entity instanceof VirtualMachineCollection) {
                collect(((VirtualMachineCollection) entity).getChildren(), machines);
            }
        }
    }
}
