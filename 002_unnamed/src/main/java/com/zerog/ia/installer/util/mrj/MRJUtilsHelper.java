package com.zerog.ia.installer.util.mrj;

import java.io.File;
import java.io.FileNotFoundException;

import com.zerog.util.ZGUtil;

/*
 * Mac OS helpers of the installer: four-character codes, and the special folders (Mac OS folder
 * types) as they lie on Mac OS X.
 */
public class MRJUtilsHelper
{
    public static final int kSystemFolderType = OSTypeToInt( "macs" );
    public static final int kDesktopFolderType = OSTypeToInt( "desk" );
    public static final int kFontsFolderType = OSTypeToInt( "font" );
    public static final int kPreferencesFolderType = OSTypeToInt( "pref" );
    public static final int kStartupFolderType = OSTypeToInt( "strt" );
    public static final int kExtensionFolderType = OSTypeToInt( "extn" );
    public static final int kControlPanelFolderType = OSTypeToInt( "ctrl" );
    public static final int kChewableItemsFolderType = OSTypeToInt( "flnt" );
    public static final int kApplicationsFolderType = OSTypeToInt( "apps" );
    public static final int kAppleMenuFolderType = OSTypeToInt( "amnu" );

    /** Mac OS folder domains: the system's, the machine's (local) and the user's. */
    private static final short kSystemDomain = -32766;
    private static final short kLocalDomain = -32765;
    private static final short kUserDomain = -32763;

    /**
     * The int value of a four-character type or creator code, the first character in the high
     * byte: "APPL" gives 0x4150504C. A shorter code is padded with spaces, a longer one cut to four
     * characters; null counts as empty.
     */
    public static int OSTypeToInt( String type )
    {
        String code = type == null ? "" : type;
        int value = 0;
        for ( int i = 0; i < 4; i++ )
        {
            char c = i < code.length() ? code.charAt( i ) : ' ';
            value = ( value << 8 ) | ( c & 0xff );
        }
        return value;
    }

    /** The special folder of the type in its usual domain. */
    public static File findFolder( int folderType ) throws MRJUtilsHelperException, FileNotFoundException
    {
        return findFolder( folderType == kFontsFolderType ? kLocalDomain : kUserDomain, folderType );
    }

    /**
     * The special folder of the type in the domain. Only Mac OS has these folders; elsewhere, and
     * for a type Mac OS X has no folder for, the lookup fails.
     */
    public static File findFolder( short domain, int folderType ) throws MRJUtilsHelperException, FileNotFoundException
    {
        if ( !ZGUtil.MACOSX )
        {
            throw new MRJUtilsHelperException( "Mac OS special folders exist only on Mac OS" );
        }
        String home = System.getProperty( "user.home" );
        String library = domain == kUserDomain ? home + "/Library" : domain == kSystemDomain ? "/System/Library" : "/Library";
        String path;
        if ( folderType == kSystemFolderType )
        {
            path = "/System";
        }
        else if ( folderType == kDesktopFolderType )
        {
            path = home + "/Desktop";
        }
        else if ( folderType == kFontsFolderType )
        {
            path = library + "/Fonts";
        }
        else if ( folderType == kPreferencesFolderType )
        {
            path = library + "/Preferences";
        }
        else if ( folderType == kStartupFolderType )
        {
            path = library + "/StartupItems";
        }
        else if ( folderType == kExtensionFolderType )
        {
            path = "/System/Library/Extensions";
        }
        else if ( folderType == kControlPanelFolderType )
        {
            path = library + "/PreferencePanes";
        }
        else if ( folderType == kChewableItemsFolderType )
        {
            path = System.getProperty( "java.io.tmpdir" );
        }
        else if ( folderType == kApplicationsFolderType )
        {
            path = "/Applications";
        }
        else
        {
            throw new FileNotFoundException( "no Mac OS X folder of type " + new MRJOSType( folderType ) );
        }
        File folder = new File( path );
        if ( !folder.exists() )
        {
            throw new FileNotFoundException( path );
        }
        return folder;
    }
}
