package com.flexera.ia.vapp.chooseavm;

/** The template chosen for a virtual machine: its kind, its name and the path to it. */
public class ChoosenVMInfo {

    private VMTemplateTypeOption templateTypeOption;
    private String vmTemplatePath;
    private String vmTemplateName;

    public VMTemplateTypeOption getTemplateTypeOption() {
        return templateTypeOption;
    }

    public void setTemplateTypeOption(VMTemplateTypeOption option) {
        this.templateTypeOption = option;
    }

    public String getVmTemplatePath() {
        return vmTemplatePath;
    }

    public void setVmTemplatePath(String path) {
        this.vmTemplatePath = path;
    }

    public String getVmTemplateName() {
        return vmTemplateName;
    }

    public void setVmTemplateName(String name) {
        this.vmTemplateName = name;
    }
}
