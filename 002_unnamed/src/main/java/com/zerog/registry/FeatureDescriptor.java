package com.zerog.registry;

import unnamed.IComponentDescriptor;

/**
 * A feature of an installed product: holds sub-features and components.
 */
public interface FeatureDescriptor extends Descriptor
{
    FeatureDescriptor addFeatureDescriptor( FeatureDescriptor d );

    FeatureDescriptor removeFeatureDescriptor( FeatureDescriptor d );

    IComponentDescriptor addComponentDescriptor( IComponentDescriptor d );

    IComponentDescriptor removeComponentDescriptor( IComponentDescriptor d );

    Descriptor getParentDescriptor();

    String getDescription();

    void setDescription( String description );

    String getShortName();

    void setShortName( String shortName );
}
