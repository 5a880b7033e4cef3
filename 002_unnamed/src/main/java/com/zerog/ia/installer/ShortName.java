package com.zerog.ia.installer;

/**
 * A piece with a short name for command lines and response files beside its display name.
 */
public interface ShortName {
    String getShortName();

    void setShortName(String shortName);
}
