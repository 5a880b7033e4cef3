package com.zerog.ia.script;

/** The environment a project automation script works in (ProjAutoRuntimeFacade.getScriptEnvironment). */
public interface ScriptEnvironment {
}
