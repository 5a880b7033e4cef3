package com.zerog.ia.installer;

import com.zerog.ia.installer.util.Version;
import com.zerog.registry.UUID;

/**
 * Which installed instances of a product an installer upgrades: those found by the product code
 * ("PRODUCT_CODE", optionally a previous product code) or by the upgrade code ("UPGRADE_CODE"),
 * whose version lies between the minimum and the maximum version.
 */
public class UpgradeConfiguration {
    private String detectionBasedOn = "PRODUCT_CODE";
    private boolean requireValidationForPreviousProductCode = false;
    private UUID previousProductCode;
    private String minVersion = "0.0.0.0";
    private String maxVersion = "9999.9999.9999.9999";

    public static String[] getSerializableProperties() {
        return new String[] {"detectionBasedOn", "requireValidationForPreviousProductCode", "previousProductCode", "minVersionString", "maxVersionString"};
    }

    public String getDetectionBasedOn() {
        return detectionBasedOn;
    }

    public void setDetectionBasedOn(String detectionBasedOn) {
        this.detectionBasedOn = detectionBasedOn;
    }

    public boolean getRequireValidationForPreviousProductCode() {
        return requireValidationForPreviousProductCode;
    }

    public void setRequireValidationForPreviousProductCode(boolean b) {
        requireValidationForPreviousProductCode = b;
    }

    public UUID getPreviousProductCode() {
        return previousProductCode;
    }

    public void setPreviousProductCode(UUID previousProductCode) {
        this.previousProductCode = previousProductCode;
    }

    public String getMinVersionString() {
        return minVersion;
    }

    public void setMinVersionString(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersionString() {
        return maxVersion;
    }

    public void setMaxVersionString(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public Version getMinVersion() {
        return new Version(minVersion);
    }

    public Version getMaxVersion() {
        return new Version(maxVersion);
    }
}
