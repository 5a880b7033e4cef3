package com.zerog.interfaces.util.regex;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public class RegExprSyntaxException extends Exception {
}
