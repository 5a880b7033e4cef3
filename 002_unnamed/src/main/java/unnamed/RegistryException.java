/*
 * Checked base error for registry operations, with an optional message.
 */
package unnamed;

public class RegistryException extends Exception {

   public RegistryException( ) {
      super( );
   }

   public RegistryException( String message ) {
      super( message );
   }
}
