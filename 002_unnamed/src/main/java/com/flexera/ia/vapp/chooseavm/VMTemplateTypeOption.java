package com.flexera.ia.vapp.chooseavm;

/** Where the template of a virtual machine comes from. */
public enum VMTemplateTypeOption {
    IA_VM_TEMPLATE,
    CUSTOM_VM_TEMPLATE
}
