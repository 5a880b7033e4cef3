package com.flexera.ia.vapp.datastructures;

/** When a node of an appliance starts: its order and the delay after it, in seconds. */
public class VirtualSystemEntityStartupInfo {

    private int order;
    private int startDelay;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }
}
