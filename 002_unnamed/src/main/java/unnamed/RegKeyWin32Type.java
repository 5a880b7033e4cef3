/*
 * Represents an open Windows registry key as a native integer handle plus its path from the root.
 * Value reads, deletes and counts go through the native Registry calls using that handle. Writes
 * attach a RegValueWin32Type to this key and flush it, so the value itself carries the handle. A
 * handle of 0 means closed: close releases the native handle once and zeroes it, and finalize
 * calls close as a fallback. Native error code 5 becomes RegAccessDeniedException. Other failures
 * yield null, 0 or a plain RegistryException, depending on the method.
 */
package unnamed;

import com.zerog.util.nativelib.win32.Registry;
import com.zerog.util.nativelib.win32.Win32Exception;

public class RegKeyWin32Type implements RegKey
{
    /**
     * RegValueWin32Type reads this directly for its native calls; 0 marks a closed key.
     */
    public int handle = 0;
    /**
     * Key names from the root down; the last element is this key's own name. The caller's array is
     * kept as given, not copied.
     */
    private String[] path = null;
    private RegKeyAccess[] accessFlags = null;

    public RegKeyWin32Type( int naturalHandle, String[] path, RegKeyAccess[] flags ) {
        handle = naturalHandle;
        this.path = path;
        this.accessFlags = flags;
    }

    /**
    * The last element of the path, the key's own name.
    */

    @Override
    public String getName( ) {
        // An empty path throws ArrayIndexOutOfBoundsException here.
        return path[path.length-1];
    }


   /**
    * Path that can be used to locate the key.
    */

    public String[] getPath( ) {
        return path;
    }

    /**
    * Writes the value to this key.
    */

    @Override
    public void writeValue(RegValue value)
        throws RegistryException
    {
      if ( value instanceof RegValueWin32Type ) {
          // Attaching this key before flushing makes the value write its pending data under this
          // key's handle. A value with no pending data writes nothing.
          RegValueWin32Type keyNeedFix = (RegValueWin32Type) value;
          keyNeedFix.setKey(this);
          keyNeedFix.flush();
      }
      return;
    }


    @Override
    public RegValue getValue( String sValueName )
        throws RegistryException
    {

        try{
            // The type lookup only probes that the value exists and can be read. Its result is
            // discarded, and the returned object reads the data later, in getData.
            com.zerog.util.nativelib.win32.Registry.getValueType(
                handle, sValueName );
        }catch ( com.zerog.util.nativelib.win32.Win32Exception e ){
                // Code 5 is reported as access denied. Every other native error, 13 included,
                // yields null, just as for a missing value.
                if( e.getErrorCode() == 5 /*== ERROR_ACCESS_DENIED*/ ) {
                    throw new RegAccessDeniedException();
                }else if ( e.getErrorCode() == 13  ){
                    return null;

                }
                return null;
        }


        return new RegValueWin32Type(this, sValueName );
    }

    @Override
    public void deleteValue(RegValue value)
        throws RegistryException
    {
        try {
          com.zerog.util.nativelib.win32.Registry.deleteKeyValue( handle,
                                                          value.getName() );
        } catch ( com.zerog.util.nativelib.win32.Win32Exception jobEx ) {
          // Code 5 maps to RegAccessDeniedException so callers can tell it apart from other
          // failures.
          if( jobEx.getErrorCode() == 5 /*== ERROR_ACCESS_DENIED*/ ) {
              throw new RegAccessDeniedException();
          }
          // Other errors are printed and then reported to the caller.
          jobEx.printStackTrace();
          throw new RegistryException();
        }
        return;
    }
        

    @Override
    public int getSubKeyCount()
    {
        // A native failure is printed and reported as 0 sub keys, so callers cannot tell a failure
        // from an empty key.
        try {
          int rvalnumberofkeys = com.zerog.util.nativelib.win32.Registry.queryKeySubKeyCnt(
                                                                    handle );
          return rvalnumberofkeys;
        } catch( com.zerog.util.nativelib.win32.Win32Exception jobEx ) {
          jobEx.printStackTrace();
        }


        return 0;

    }

    /**
    * This one gets the number of values of this key
    *
    * @return Returns the value count as an int
    */
    @Override
    public int getValueCount( )
    {

        return queryValueCount( );
    }

    /**
     * Same fallback as the sub key count: a native failure is logged and read as 0 values.
     */
    private int queryValueCount( )
    {
        int nValueCount = 0 ;
        try {
            nValueCount = com.zerog.util.nativelib.win32.Registry.queryKeyValueCnt( handle );
        } catch ( com.zerog.util.nativelib.win32.Win32Exception jobEx ) {
          System.err.println( "Could not obtain value count, assuming 0: "+ jobEx);
          return  0;
        }
        return   nValueCount;

    }


    /**
     * Builds "Registry Key " followed by the path joined with backslashes; for example,
     * {"SOFTWARE","X"} gives Registry Key SOFTWARE\X.
     */
    @Override
    public String toString( ) {
        int nSize = 0;
        String HEADER_STRING = "Registry Key ";
        for( int i=0; i<path.length; i++ ) {
            nSize += path[i].length( ) + 1;
        }
        StringBuffer jobBuffer = new StringBuffer( nSize + HEADER_STRING );
        // The constructor receives the size and header joined as one string, so the buffer starts
        // out holding that text. Clearing it here keeps only the capacity.
        jobBuffer.setLength( 0 );
        jobBuffer.append( HEADER_STRING );
        int i=0;
        for( i=0; i<path.length-1; i++ ) {
            jobBuffer.append( path[i] );
            jobBuffer.append( '\\' );
        }
        // After the loop, i indexes the last element, which is appended without a trailing
        // backslash.
        jobBuffer.append( path[i] );
        return jobBuffer.toString( );
    }

    /**
     * The handle is zeroed even if the native close fails, so a second call or finalize does
     * nothing.
     */
    public void close( ) {
        if( handle != 0 ) {
            try {
                Registry.closeKey(handle);
            }catch( Win32Exception jobEx ) {
                System.err.println("Key " + getName() + " could not be closed!");
                jobEx.printStackTrace();
            }
            handle = 0;
        }
    }

    /**
     * Releases the native handle if close was never called; when this runs depends on garbage
     * collection.
     */
    @Override
    public void finalize( ) {
        this.close();
    }
}
