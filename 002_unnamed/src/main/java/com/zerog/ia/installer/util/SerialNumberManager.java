package com.zerog.ia.installer.util;

/**
 * Named by unnamed.ActionOptimizer, which keeps its class file in built installers. The designer's
 * licence validation decodes serial numbers with it: the decoding tables are not part of these
 * sources and no serial number ships with this build, so no serial decodes to any product.
 */
public class SerialNumberManager {

    private int seed;

    public void setSeed(int seed) {
        this.seed = seed;
    }

    /** For each of the productCount product codes, whether the serial is valid for it: none is. */
    public boolean[] validateSerialNumber(String serial, int length, boolean checkSum, String prefix, int productCount) {
        return new boolean[productCount];
    }
}
