/*
 * Stand-in: the edition record a build puts into the installer's classes (iAlIC.info) and the
 * designer's record of a licensed enterprise edition. The edition comes from a licence key; none
 * ships with this build, so the record written names no edition and nothing is recorded.
 */
package com.zerog.ia.licensing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditionHelper {

    /** Writes the edition record: empty, as no licence grants an edition. */
    public static void writeEditionInfoToFile(File file) {
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Called once a licence for the enterprise edition was validated; none can be. */
    public static void writeEnterpriseEdition() {
    }
}
