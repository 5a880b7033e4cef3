/*
 * Registry error for data of a type the value writer cannot store.
 */
package unnamed;

public class RegDataTypeException extends RegistryException {
   public RegDataTypeException( ) {
      super( );
   }

   public RegDataTypeException( String message ) {
      super( message );
   }
}
