/*
 * Represents one named registry value, either detached with data waiting to be written, or bound
 * to a RegKeyWin32Type whose handle is used for native calls. getData asks the registry for the
 * value's type code and reads it accordingly as a String, byte array or Integer, storing the
 * result in data. Without a key, getData returns the held data. setData writes an Integer, String
 * or byte[] through the key's handle and then clears data. flush writes the held data only when
 * some is present; RegKeyWin32Type.writeValue relies on this to store a detached value.
 */
package unnamed;

public class RegValueWin32Type implements RegValue {

    private byte[] rawData = null;
    /**
     * Native type code from the last getData lookup; it stays 0 until then and is shown by
     * toString.
     */
    private int valueType = 0;
    /**
     * Data waiting to be written by flush; setData clears it after a write, and getData stores
     * what it reads here.
     */
    private Object data = null;
    /**
     * Null while detached. setData dereferences it, so a detached value must be attached before
     * writing.
     */
    private RegKeyWin32Type key = null;
    private String name = null;

    /**
     * Detached value holding data for a later write through RegKeyWin32Type.writeValue.
     */
    public RegValueWin32Type( String valueName, Object valueData ) 
    {
        this( null, valueName, valueData );
    }

    /**
     * Bound value with no data yet; its contents are read on demand by getData.
     */
    public RegValueWin32Type( RegKeyWin32Type registryKey, String valueName ) 
    {
        this( registryKey, valueName, null );
    }


    /**
     * The second argument becomes the value's name.
     */
    public RegValueWin32Type( RegKeyWin32Type sRegistryKey, String sSubKeyPath, Object oData )
    {
        rawData = null;
        valueType = 0;
        data = oData;
        key = sRegistryKey;
        name = sSubKeyPath;
    }


    public void setKey(RegKeyWin32Type k)
    {
        key = k;
    }                         


    @Override
    public Object getData( ) throws RegistryException 
    {
        Object value = null;
        if ( key != null )
        {
            try {
                    // The native type code chooses the reader below; a failed lookup is logged and
                    // gives null.
                    valueType = com.zerog.util.nativelib.win32.Registry.getValueType( key.handle, name );
            }catch ( Exception e )
            {
                System.err.println("Couldn't get the value type for: " + key + " name: " + name + ". Returning null");
                System.err.println( e.getMessage()  );
                e.printStackTrace();
                return null;
            }

            try{
                switch(valueType)
                {
                case 0: //REG_NONE
                      value = null;
                break;

                // Plain, expandable and multi-string values all go through the same string call.
                case 1: //REG_SZ
                case 2: //REG_EXPAND_SZ
                case 7: //REG_MULTI_SZ
                      value = com.zerog.util.nativelib.win32.Registry.getStringValue( key.handle, name );
                break;

                case 3: //REG_BINARY
                    value = com.zerog.util.nativelib.win32.Registry.getBinaryValue( key.handle, name );
                break;

                case 4: //REG_DWORD
                        value = new Integer( com.zerog.util.nativelib.win32.Registry.getIntValue( key.handle, name ) );
                break;

                // Unknown type codes are read as raw bytes rather than rejected.
                default:
                        System.err.println("Reg Type " + valueType + " is unknown");
                        value = com.zerog.util.nativelib.win32.Registry.getBinaryValue(key.handle, name);
                break;
                } // end switch
            }// end try
            catch(Exception e )
            {
                System.err.println("Couldn't get the value for: " + key + " name: " + name + ". Returning null");
                System.err.println( e.getMessage( ) );
                e.printStackTrace( );
                return null;
            }
          } else
          {
                // Detached: returns the data given at construction, with no native call.
                value = data;
          }

          data = value;
          return value; 

    }

    @Override
    public boolean setData(Object newData)
        throws RegistryException
    {
        try {
          // Exact class match: only Integer, String and byte[] are written, and anything else
          // raises RegDataTypeException. A null argument throws NullPointerException here.
          Class classType = newData.getClass();
            if(classType.equals(Integer.class))
            {  
              com.zerog.util.nativelib.win32.Registry.setValue( key.handle, name, ((Integer)newData).intValue() );
              // Clearing data leaves nothing pending, so a later flush makes no write.
              data = null;
              return true;
            }
            else if(classType.equals(String.class))
            {
                com.zerog.util.nativelib.win32.Registry.setValue(key.handle, name, (String)newData );
                data = null;                
                return true;

            }else if(classType.equals(byte[].class))
            {
                com.zerog.util.nativelib.win32.Registry.setValue(key.handle, name, (byte[])newData);
                data = null;                
                return true;
            }else
            {
                throw new RegDataTypeException(
                "Data type: " + classType + " not supported by RegValueWin32Type");
            }
        } catch ( com.zerog.util.nativelib.win32.Win32Exception jobEx )  {

            // Access denied (5) is thrown; every other native error, 13 included, is reported as
            // false.
            if( jobEx.getErrorCode() == 5 /*== ERROR_ACCESS_DENIED*/ ) {
                throw new RegAccessDeniedException();
            }else if ( jobEx.getErrorCode() == 13  ){
                return false;
            }
            return false;
        } 
        
        
    }

    @Override
    public String getName() 
    {
        return name;
    }

    @Override
    public String toString()
    {
        return "Value: " + getName() + " of type: " + valueType;
    }

    public void flush( ) throws RegistryException
    {
        // With no data held, flush makes no native call.
        if ( data != null )
        {
            setData( data );
        }
    }

}
