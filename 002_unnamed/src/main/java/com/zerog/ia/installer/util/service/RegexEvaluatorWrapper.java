package com.zerog.ia.installer.util.service;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public class RegexEvaluatorWrapper {
}
