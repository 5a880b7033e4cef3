/*
 * Stand-in: one installed version of a product in the maker's global product registry (see
 * GlobalProductRegistry): where it is installed.
 */
package unnamed;

public class RegisteredProduct {

    private final String installationPath;

    public RegisteredProduct(String installationPath) {
        this.installationPath = installationPath;
    }

    public String getInstallationPath() {
        return installationPath;
    }
}
