package com.flexera.ia.vapp.datastructures.enums;

/** The cloud or hypervisor a set of appliance build credentials is for. */
public enum CredentialType {
    Amazon,
    VMWare
}
