/*
 * Registry error thrown when a native call reports access denied, which is code 5.
 */
package unnamed;

public class RegAccessDeniedException extends RegistryException {

    private RegKeyAccess access = null;

}
