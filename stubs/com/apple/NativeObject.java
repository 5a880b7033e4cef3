// Stand-in for the classic Mac OS runtime marker interface com.apple.NativeObject (classes that
// call native Toolbox code), which no registry serves.
package com.apple;

public interface NativeObject
{
}
