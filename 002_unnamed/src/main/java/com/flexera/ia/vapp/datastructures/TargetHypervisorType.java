package com.flexera.ia.vapp.datastructures;

/** The hypervisor an appliance is built for, by number (0: the default hypervisor). */
public class TargetHypervisorType {

    private final int type;

    public TargetHypervisorType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean equals(Object o) {
        return o instanceof TargetHypervisorType && ((TargetHypervisorType) o).type == type;
    }

    public int hashCode() {
        return type;
    }
}
