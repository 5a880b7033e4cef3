package com.zerog.ia.installer;

/**
 * The project's instance-management settings: whether an installer may put several copies
 * (instances) of the product on one host, and how an installed copy is matched to this one.
 * Instance type 1 allows one instance, 2 any number, 3 at most getNumInstances(). With
 * getInstanceDefinitionBy() 11 an instance is told by its version; getVersionPartIdentifiesInstance()
 * 20, 21 or 22 compares the major, major.minor or major.minor.revision part first.
 */
public class InstanceDefinition
{
    private boolean enableInstanceManagement = false;
    private int instanceType = 1;
    private int numInstances = 1;
    private int instanceDefinitionBy = 10;
    private int versionPartIdentifiesInstance = 20;

    public static String[] getSerializableProperties()
    {
        return new String[] { "enableInstanceManagement", "instanceType", "numInstances", "instanceDefinitionBy",
                "versionPartIdentifiesInstance" };
    }

    public boolean isEnableInstanceManagement()
    {
        return enableInstanceManagement;
    }

    public void setEnableInstanceManagement( boolean enableInstanceManagement )
    {
        this.enableInstanceManagement = enableInstanceManagement;
    }

    public int getInstanceType()
    {
        return instanceType;
    }

    public void setInstanceType( int instanceType )
    {
        this.instanceType = instanceType;
    }

    public int getNumInstances()
    {
        return numInstances;
    }

    public void setNumInstances( int numInstances )
    {
        this.numInstances = numInstances;
    }

    public int getInstanceDefinitionBy()
    {
        return instanceDefinitionBy;
    }

    public void setInstanceDefinitionBy( int instanceDefinitionBy )
    {
        this.instanceDefinitionBy = instanceDefinitionBy;
    }

    public int getVersionPartIdentifiesInstance()
    {
        return versionPartIdentifiesInstance;
    }

    public void setVersionPartIdentifiesInstance( int versionPartIdentifiesInstance )
    {
        this.versionPartIdentifiesInstance = versionPartIdentifiesInstance;
    }
}
