// Stand-in for the classic Mac OS runtime (MRJ) interface of the same name, which no registry
// serves: what an application does on a Mac OS application event.
package com.apple.mrj;

public interface MRJAboutHandler
{
    void handleAbout();
}
