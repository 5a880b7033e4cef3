package com.zerog.ia.installer.util;

/**
 * Marks the owner of the wizard's navigation whose buttons carry mnemonics that follow the
 * right-to-left orientation of the installer.
 */
public interface BidiMnemonicContext {
}
