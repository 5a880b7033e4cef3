package com.zerog.ia.installer;

/**
 * The ISO/IEC 19770-2 software identification (SWID) tag of a product: whether the build must
 * include one, and the regid of the tag's creator ("regid.YYYY-MM.reverse.domain").
 */
public class SoftwareIdentificationTag {

    private boolean swidRequired = false;
    private String tagCreatorRegid = "";

    public boolean isSwidRequired() { return swidRequired; }
    public void setSwidRequired(boolean b) { swidRequired = b; }
    public String getTagCreatorRegid() { return tagCreatorRegid; }
    public void setTagCreatorRegid(String s) { tagCreatorRegid = s; }

    /** Whether the creator id has the form regid.YYYY-MM.domain. */
    public boolean isValidTagCreatorId() {
        return isValidRegid(tagCreatorRegid);
    }

    public static boolean isValidRegid(String regid) {
        return regid != null && regid.matches("regid\\.\\d{4}-\\d{2}\\.[A-Za-z0-9.-]+");
    }
}
