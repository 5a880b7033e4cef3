package com.zerog.ia.api.pub;

/**
 * Custom code that takes part in rolling back a failed or cancelled install.
 */
public interface RollbackHandler {
}
