package com.zerog.ia.installer.util;

import com.zerog.registry.UUID;

import unnamed.Product;

/**
 * What the project says about its product and installer: names, the product's registry id and
 * upgrade code, its version and vendor. Saved with the project (the <info> element).
 */
public class InstallerInfoData implements Product {
    private String productName = "";
    private String installerName = "";
    private String installerTitle = "";
    private UUID productID = UUID.generate();
    private UUID upgradeCode = UUID.generate();
    private int productVersionMajor = 1;
    private int productVersionMinor = 0;
    private int productVersionRevision = 0;
    private int productVersionSubRevision = 0;
    private String productDescription = "";
    private String productURL = "";
    private String copyright = "";
    private String vendorName = "";
    private String vendorURL = "";
    private String supportURL = "";
    private String email = "";

    public static String[] getSerializableProperties() {
        return new String[] {"productName", "installerName", "installerTitle", "productID", "upgradeCode", "productVersionMajor", "productVersionMinor", "productVersionRevision", "productVersionSubRevision", "productDescription", "productURL", "copyright", "vendorName", "vendorURL", "supportURL", "email"};
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getInstallerName() {
        return installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public String getInstallerTitle() {
        return installerTitle;
    }

    public void setInstallerTitle(String installerTitle) {
        this.installerTitle = installerTitle;
    }

    public UUID getProductID() {
        return productID;
    }

    public void setProductID(UUID productID) {
        this.productID = productID;
    }

    public UUID getUpgradeCode() {
        return upgradeCode;
    }

    public void setUpgradeCode(UUID upgradeCode) {
        this.upgradeCode = upgradeCode;
    }

    /** The product version's parts, as the uninstaller's registry entry reads them. */
    public int getVersionMajor() {
        return getProductVersionMajor();
    }

    public int getVersionMinor() {
        return getProductVersionMinor();
    }

    public int getVersionRevision() {
        return getProductVersionRevision();
    }

    public int getVersionSubRevision() {
        return getProductVersionSubRevision();
    }

    public int getProductVersionMajor() {
        return productVersionMajor;
    }

    public void setProductVersionMajor(int productVersionMajor) {
        this.productVersionMajor = productVersionMajor;
    }

    public int getProductVersionMinor() {
        return productVersionMinor;
    }

    public void setProductVersionMinor(int productVersionMinor) {
        this.productVersionMinor = productVersionMinor;
    }

    public int getProductVersionRevision() {
        return productVersionRevision;
    }

    public void setProductVersionRevision(int productVersionRevision) {
        this.productVersionRevision = productVersionRevision;
    }

    public int getProductVersionSubRevision() {
        return productVersionSubRevision;
    }

    public void setProductVersionSubRevision(int productVersionSubRevision) {
        this.productVersionSubRevision = productVersionSubRevision;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductURL() {
        return productURL;
    }

    public void setProductURL(String productURL) {
        this.productURL = productURL;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorURL() {
        return vendorURL;
    }

    public void setVendorURL(String vendorURL) {
        this.vendorURL = vendorURL;
    }

    public String getSupportURL() {
        return supportURL;
    }

    public void setSupportURL(String supportURL) {
        this.supportURL = supportURL;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** The upgrade code, the id that all versions of the product share. */
    public UUID getUpgradeId() {
        return upgradeCode;
    }

    /** major.minor.revision.subrevision */
    public String getProductVersionString() {
        return productVersionMajor + "." + productVersionMinor + "." + productVersionRevision + "." + productVersionSubRevision;
    }

    public String getVersionAsString() {
        return getProductVersionString();
    }

    public Version getProductVersion() {
        return new Version(getProductVersionString());
    }
}
