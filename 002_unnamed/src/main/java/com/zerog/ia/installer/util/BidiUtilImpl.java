package com.zerog.ia.installer.util;

import java.util.Locale;

/**
 * The BidiUtil that BidiUtilFactory hands out at run time (unnamed.ActionOptimizer keeps its class
 * file in built installers).
 */
public class BidiUtilImpl extends BidiUtil {
    public BidiUtilImpl(Locale locale) {
        super(locale);
    }
}
