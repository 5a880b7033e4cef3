package com.zerog.ia.installer.util;

import unnamed.PreflightableAction;

/** A console action whose resources can be prepared in the background before it runs. */
public interface PreflightableConsole extends PreflightableAction {
}
