// Stand-in for the classic Mac OS runtime (MRJ) class of the same name, which no registry serves:
// it registers an application's handlers of Mac OS application events (about, open, print,
// quit). Only a Mac OS runtime sends those events, so here no handler is ever called.
package com.apple.mrj;

public class MRJApplicationUtils
{
    public static void registerAboutHandler( MRJAboutHandler handler )
    {
    }

    public static void registerOpenDocumentHandler( MRJOpenDocumentHandler handler )
    {
    }

    public static void registerPrintDocumentHandler( MRJPrintDocumentHandler handler )
    {
    }

    public static void registerQuitHandler( MRJQuitHandler handler )
    {
    }
}
