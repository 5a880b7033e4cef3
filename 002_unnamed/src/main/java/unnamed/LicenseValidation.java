package unnamed;

/** The designer's licence validation (LicenseValidator): serial numbers, licence files and keys, licence servers. */
public interface LicenseValidation {
}
