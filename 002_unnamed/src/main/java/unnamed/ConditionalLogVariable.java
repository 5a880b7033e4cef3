package unnamed;

import java.util.StringTokenizer;

/**
 * The value of IA_CONDITIONAL_LOG: a comma separated list of install results (such as SUCCESS,
 * WARNING, NONFATAL_ERROR, FATAL_ERROR, CANCELLED) for which the install log is written. Empty
 * means the log is always written.
 */
public class ConditionalLogVariable extends InstallVariable {

    public ConditionalLogVariable() {
        super("");
    }

    /**
     * @param installStatus the result as a string (the INSTALL_SUCCESS value, or the cancelled label)
     * @param installationStatus the numeric status of the run, which a list may name too
     */
    public boolean shouldLog(String installStatus, int installationStatus) {
        String conditions = String.valueOf(getValue()).trim();
        if (conditions.length() == 0) {
            return true;
        }
        StringTokenizer tokens = new StringTokenizer(conditions, ",");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken().trim();
            if (token.equalsIgnoreCase(installStatus) || token.equals(String.valueOf(installationStatus))) {
                return true;
            }
        }
        return false;
    }
}
