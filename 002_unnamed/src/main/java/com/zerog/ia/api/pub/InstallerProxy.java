package com.zerog.ia.api.pub;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableFacade;

/**
 * What custom code may do during an install of the given installer: read and set its variables.
 */
public class InstallerProxy
{
    public InstallerProxy( Installer installer )
    {
    }

    /** Replaces each $NAME$ reference in the text with the variable's value. */
    public String substitute( String text )
    {
        return VariableFacade.getInstance().substitute( text );
    }

    /** The name may be given with or without its $ delimiters. */
    public void setVariable( String name, Object value )
    {
        VariableFacade.getInstance().setVariable( name, value );
    }

    public Object getVariable( String name )
    {
        return VariableFacade.getInstance().getVariable( name );
    }
}
