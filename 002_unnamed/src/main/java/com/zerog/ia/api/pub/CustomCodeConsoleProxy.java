package com.zerog.ia.api.pub;

import com.zerog.ia.installer.util.VariableFacade;

/**
 * What a console step reaches of the installer: its variables and the console services
 * (ConsoleUtils, for prompts).
 */
public class CustomCodeConsoleProxy
{
    /** The service of the given type, or null when the console offers none. */
    public Object getService( Class type )
    {
        return type == ConsoleUtils.class ? ConsoleUtils.getInstance() : null;
    }

    public String substitute( String text )
    {
        return VariableFacade.getInstance().substitute( text );
    }

    public Object getVariable( String name )
    {
        return VariableFacade.getInstance().getVariable( name );
    }

    public void setVariable( String name, Object value )
    {
        VariableFacade.getInstance().setVariable( name, value );
    }
}
