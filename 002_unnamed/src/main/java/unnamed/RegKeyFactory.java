package unnamed;

/**
 * Builds RegKeyWin32Type keys from path arrays joined with backslashes.
 */
public class RegKeyFactory {
    /**
     * Create a RegKey from a subkey path with all access.
     *
     * @return RegKey - the key
     * @param path - the subkey path
     */

    public static RegKey createKey( String[] path)
    throws RegistryException
    {
        // 983103 is the same value as RegKeyAccess.ALL_ACCESS.
        return createKeyWithAccess(path, 983103);
    }


    /*
     * Create a RegKey from a subkey path with the given access flags.
     *
     * @return RegKey - The key needed
     * @param path - the subkey path
     * @param desiredEntries - the access flags
     */

    public static RegKey createKeyWithAccess( String[] path, int desiredEntries)
    throws RegistryException
    {
        int keyCreated = 0;
        String qjobjoin = joinPath( path );
        try {
            keyCreated =
                com.zerog.util.nativelib.win32.Registry.createKey(qjobjoin,desiredEntries);

        }catch ( IllegalArgumentException adda ){
           // Native and argument errors become RegistryException, keeping only the message.
           throw new RegistryException( adda.getMessage() );
        }catch ( com.zerog.util.nativelib.win32.Win32Exception windowsError ) {
         throw new RegistryException( windowsError.getMessage() );

        }
        // Access is recorded as a single combined flag.
        return new RegKeyWin32Type( keyCreated, path, new RegKeyAccess[]{ new RegKeyAccess(desiredEntries) } );
    }

        /**
         * Opens a key with the given access flags.
         * Returns null when the key can't be opened.
         *
         * @param path the path of the key.
         * @param flags the flags that specify ways to open the key.
         */
     public static RegKey openKey( String[] path, RegKeyAccess[] flags) throws RegistryException {
            int handle = 0;

            String modulePatch = joinPath( path );
            try {
                    handle =
                        com.zerog.util.nativelib.win32.Registry.openKey(
                    modulePatch.toString(), RegKeyAccess.combine(flags));
            }catch ( Exception y ) {
                    // Any failure returns null rather than throwing, so callers must check.
                    return null;
            }

            return new RegKeyWin32Type( handle, path, flags );

      }

      /**
         * Close the key
         *
         * @param key the key to close.
         */
      public static void closeKey( RegKey key)
          throws RegistryException
      {
         ((RegKeyWin32Type)key).close();
      }

      /**
         * Deletes the given key from its parent key.
         */
      public static void deleteKey( RegKey key) throws Exception
      {
         String[] self = ((RegKeyWin32Type)key).getPath();
         // The parent is every element but the last. It is opened with 131078, the
         // RegKeyAccess.WRITE value, and the key is deleted by name.
         String patch = joinPathRange( self, 0, self.length - 1 );
          try {
            String[] parentPath = new String[ self.length - 1 ];
            System.arraycopy( self, 0, parentPath, 0, parentPath.length );
            int parent = com.zerog.util.nativelib.win32.Registry.openKey( patch, 131078);
            try {
                com.zerog.util.nativelib.win32.Registry.deleteKey( parent, key.getName());
            } finally {
                new RegKeyWin32Type( parent, parentPath,
                        new RegKeyAccess[]{ new RegKeyAccess(131078) } ).close();
            }
          }catch ( Exception ile ) {
              throw ile;
          }
      }
      /**
        * Deletes the given key from its parent key, using the given access flags.
        */
      public static void deleteKeyWithAccess( RegKey key, int nFlags)
          throws Exception
      {
            String[] self = ((RegKeyWin32Type)key).getPath();
            String patch = joinPathRange( self, 0, self.length-1 );

            try {
                String[] parentPath = new String[ self.length - 1 ];
                System.arraycopy( self, 0, parentPath, 0, parentPath.length );
                int parent = com.zerog.util.nativelib.win32.Registry.openKey( patch, nFlags);
                try {
                    com.zerog.util.nativelib.win32.Registry.deleteKey( parent,
                       key.getName( ), nFlags);
                } finally {
                    new RegKeyWin32Type( parent, parentPath,
                            new RegKeyAccess[]{ new RegKeyAccess(nFlags) } ).close();
                }
               }catch ( Exception ile ) {
                    throw ile;
          }
      }

      /**
         * Turns an array of strings in to a joined string,
         * joined with '\'
         */
      public static String joinPath( String[] self ) {
       return joinPathRange( self, 0, self.length );
      }

      /**
         * Turns the array elements from begin up to end-1 in to a joined string
         */

      public static String joinPathRange( String[] self, int pBegin, int pEnd ) {
          // Joins self[pBegin..pEnd-1] with backslashes and no trailing separator: {"A","B","C"},
          // 0, 2 gives "A\B". The capacity is only an estimate.
          StringBuffer resultbuff = new StringBuffer(self.length * self[0].length() );
          int i = pBegin;
          for(i=pBegin;i<(pEnd-1); i++ ) {
            resultbuff.append( self[i] );
            resultbuff.append( '\\' );
          }
          resultbuff.append( self[i] );
          return resultbuff.toString( );

      }
}
