package com.zerog.registry;

import java.util.Calendar;

import unnamed.ProductRegistry;

/**
 * An entry of the product registry (product, vendor, feature, component or resource), kept in
 * an element of the registry document: its delegate.
 */
public interface Descriptor
{
    Object getDelegate();

    void setDelegate( Object delegate );

    ProductRegistry getRegistry();

    void setRegistry( ProductRegistry registry );

    String getName();

    void setName( String name );

    String getVersion();

    void setVersion( String version );

    String getInstallationPath();

    void setInstallationPath( String installationPath );

    Calendar getLastModified();

    void setLastModified( Calendar lastModified );

    /** The descriptor this one is listed under; descriptors that keep no link answer null. */
    default Descriptor getParentDescriptor()
    {
        return null;
    }

    /** Lists this descriptor under the given one and returns the given one. */
    default Descriptor setParentDescriptor( Descriptor parent )
    {
        return parent;
    }
}
