package com.zerog.util.relaunchers;

/*
 * The main class of a Mac OS X installer bundle: starts the installer in a new Java VM as
 * JavaRelauncher does. Also names the authenticator executables of a bundle.
 */
public class MacOSXRelauncher extends JavaRelauncher
{
    /** The product name (or, without one, the install name) as an executable name: no '/' or ':'. */
    public static String getPreparedProductNameForAuthExes( String productName, String installName )
    {
        String name = productName != null && productName.trim().length() > 0 ? productName.trim() : installName;
        return name == null ? "" : name.replace( '/', '_' ).replace( ':', '_' );
    }
}
