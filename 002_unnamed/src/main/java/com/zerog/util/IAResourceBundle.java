package com.zerog.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import javax.swing.UIManager;
import unnamed.InstallerLocale;

/*
 * The program's texts, looked up by key in the bundle com/zerog/util/IAResources*.properties.
 * The installer shows them in the desired locale (chosen at run time); the designer and builder in
 * the designer locale. A key no bundle holds comes back as the key.
 */
public class IAResourceBundle
{
    public static final String BUNDLE_NAME = "com.zerog.util.IAResources";

    private static final String[] JAVA_STRING_KEYS = { "OptionPane.okButtonText" , "OptionPane.cancelButtonText" , "OptionPane.yesButtonText" , "OptionPane.noButtonText" };

    private static Locale designerLocale = Locale.getDefault();
    private static Locale defaultLocale = Locale.ENGLISH;
    private static Locale desiredLocale = Locale.getDefault();
    private static IAResourceBundle defaultBundle;
    private static IAResourceBundle desiredBundle;

    private final ResourceBundle bundle;

    private IAResourceBundle( Locale locale )
    {
        this.bundle = ResourceBundle.getBundle( BUNDLE_NAME , locale , IAResourceBundle.class.getClassLoader() );
    }

    private String lookup( String key )
    {
        try
        {
            return bundle.getString( key );
        }
        catch ( MissingResourceException e )
        {
            return null;
        }
    }

    /** The locale this bundle resolved to (the one whose texts it shows). */
    public InstallerLocale getInstallerLocale()
    {
        return InstallerLocale.forBundleLocale( bundle.getLocale() );
    }

    public static String getValue( String key )
    {
        String value = getDesiredBundle().lookup( key );
        if ( value == null )
        {
            value = getDefaultBundle().lookup( key );
        }
        return value == null ? key : value;
    }

    /** With fallBack false, null when the locale's bundle does not hold the key. */
    public static String getValue( String key , Locale locale , boolean fallBack )
    {
        return fallBack ? getValue( key , locale ) : new IAResourceBundle( locale ).lookup( key );
    }

    public static String getValue( String key , Locale locale )
    {
        String value = new IAResourceBundle( locale ).lookup( key );
        return value == null ? getValue( key ) : value;
    }

    public static synchronized Locale getDesiredLocale()
    {
        return desiredLocale;
    }

    public static synchronized void setDesiredLocale( Locale locale )
    {
        desiredLocale = locale;
        desiredBundle = null;
    }

    /** Makes the locale the desired one and returns its bundle. */
    public static synchronized IAResourceBundle setDesiredResourceBundle( Locale locale )
    {
        setDesiredLocale( locale );
        return getDesiredBundle();
    }

    public static synchronized Locale getDefaultLocale()
    {
        return defaultLocale;
    }

    public static synchronized void setDefaultLocale( Locale locale )
    {
        defaultLocale = locale;
        defaultBundle = null;
    }

    /** The bundle a key falls back to when the desired locale lacks it. */
    public static synchronized void setDefaultResourceBundle( Locale locale )
    {
        setDefaultLocale( locale );
    }

    public static synchronized Locale getDesignerLocale()
    {
        return designerLocale;
    }

    /** For the designer and builder: their texts and defaults in this locale. */
    public static synchronized void createBundleAndSetAsBundleDefault( Locale locale )
    {
        designerLocale = locale;
        setDefaultLocale( locale );
        setDesiredLocale( locale );
    }

    /** Gives the Swing dialogs (option panes) their button texts in the desired locale. */
    public static void installJavaStrings()
    {
        for ( String key : JAVA_STRING_KEYS )
        {
            UIManager.put( key , getValue( key ) );
        }
    }

    private static synchronized IAResourceBundle getDesiredBundle()
    {
        if ( desiredBundle == null )
        {
            desiredBundle = new IAResourceBundle( desiredLocale );
        }
        return desiredBundle;
    }

    private static synchronized IAResourceBundle getDefaultBundle()
    {
        if ( defaultBundle == null )
        {
            defaultBundle = new IAResourceBundle( defaultLocale );
        }
        return defaultBundle;
    }
}
