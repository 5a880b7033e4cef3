package unnamed;

/**
 * RegKeyAccess is simply a way to obtain the access level
 * that is desired on a RegKey.
 * @see RegKeyFactory#openKey
 */

public class RegKeyAccess {

   /**
    * Query values only
    */
    public static final RegKeyAccess QUERY_VALUE = new RegKeyAccess(1); 

   /**
    * Set values only
    */
    public static final RegKeyAccess SET_VALUE = new RegKeyAccess(2);

   /**
    * Read access
    */
    public static final RegKeyAccess READ = new RegKeyAccess(131097);

   /**
    * Write access
    */
    public static final RegKeyAccess WRITE = new RegKeyAccess(131078);

   /**
    * Full access to values, keys, and delete privileges
    */
    public static final RegKeyAccess ALL_ACCESS = new RegKeyAccess(983103);

   /**
    * Use the 64-bit registry view
    */
    public static final RegKeyAccess WOW64_64KEY = new RegKeyAccess(256);

   /**
    * Use the 32-bit registry view
    */
    public static final RegKeyAccess WOW64_32KEY = new RegKeyAccess(512);

    /**
     * Flags are bit masks ORed together by combine. A WOW64 view flag can join any access level.
     */
    private int flags=0; 

       /**
       * Combines the flags into one access level
       *
       * @param combo the set of flags that will be combined
       * @return Returns the combination of flags in an int
       */ 
    public static int combine (RegKeyAccess[] combo) {
        // An empty array gives 0. Duplicate flags leave the result unchanged.
        int combination = 0;
        for (int i = 0; i < combo.length; i++) {
            combination |= combo[i].flags;
        }
        return combination;
    }
    

    public RegKeyAccess(int sflag) {
        flags = sflag;
    }
}
