package coldfusion.security;

import coldfusion.server.CFService;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Abstract base class for path validation logic in ColdFusion.
 * This class defines a common workflow for path validation and leaves
 * specific implementation details to subclasses.
 */
public abstract class AbstractCfPathValidator {

    /**
     * Resolved once when the class is loaded, so a later change to the lib path does not move the
     * filter file.
     */
    public static final String PATH_FILTER_FILE = CFService.getLibPath() + File.separator + "pathfilter.json";

    /**
     * Enumeration representing the possible outcomes of path validation.
     */
    public enum Status {
        /**
         * UNDECIDED means a filter does not apply to the path, so checkInput goes on to the next
         * filter.
         */
        UNDECIDED, ALLOWED, REJECTED;
    }

    protected ObjectMapper jsonMapper = new ObjectMapper();

    /**
     * Validates a given file path against the configured security rules.
     * 
     * @param filePath The path to validate.
     * @param throwException Whether to throw an exception on a rejected path.
     * @return {@code true} if the path is allowed, otherwise {@code false}.
     */
    public abstract boolean validatePath(String filePath, boolean throwException);

    /**
     * Handles the outcome of a validation.
     * 
     * @param status The resulting validation status.
     * @param filePath The path that was validated.
     * @param throwException Whether to throw an exception on a rejected path.
     */
    protected abstract void onValidationComplete(Status status, String filePath, boolean throwException);

    /**
     * Create a list of filter functions based on the provided filter string.
     * The filter string can contain multiple paths separated by semicolons.
     * Each path can be prefixed with ! to indicate a blacklist path.
     *
     * @param filterString The filter string containing the paths to filter.
     * @return A list of filter functions.
     */
    public List<Function<String, Status>> createFilters(String filterString) {
        List<Function<String, Status>> filters = new ArrayList<>();
        // Empty and blank entries, such as the one after a trailing ';', are skipped below.
        String[] filterArray = filterString.split(";");

        for (String filter : filterArray) {
            filter = filter.trim();
            if (!filter.isEmpty()) {
                boolean isBlacklist = filter.startsWith("!");
                String filterPath = isBlacklist
                        ? filter.substring(1)
                        : filter;

                // Each entry is registered in both separator forms, so "C:/app" also matches
                // "C:\app", and the reverse.
                String linuxPath = filterPath.replaceAll("\\\\", "\\/");
                String windowsPath = filterPath.replaceAll("\\/", "\\\\");

                // Filters keep their declaration order, and the first decisive filter wins, so an
                // earlier allow entry overrides a later '!' entry for the same path.
                if (isBlacklist) {
                    filters.add(path -> matchesFilter(path, linuxPath) ? Status.REJECTED : Status.UNDECIDED);
                    filters.add(path -> matchesFilter(path, windowsPath) ? Status.REJECTED : Status.UNDECIDED);
                } else {
                    filters.add(path -> matchesFilter(path, linuxPath) ? Status.ALLOWED : Status.UNDECIDED);
                    filters.add(path -> matchesFilter(path, windowsPath) ? Status.ALLOWED : Status.UNDECIDED);
                }
            }
        }
        return filters;
    }

    /**
     * This matches a given address against the supplied filter.
     *
     * @param address The address to match against the filter.
     * @param filterPath The filter to match against. This can contain wildcard characters like "*" (any character except '/' or '\',
     *                   one level deep) and "**" (any character, any depth).
     * @return true if the address matches the filterPath, false otherwise.
     */
    public boolean matchesFilter(String address, String filterPath) {
        // Normalize the address by removing any redundant path segments
        Path normalizedAddress = Paths.get(address).normalize();

        // Escape the regex characters of the filterPath; '*' stays for the wildcards below
        String regexPattern = filterPath.replaceAll("([\\\\.\\[\\]{}()+?^$|])", "\\\\$1");

        // Temporary placeholder to handle double wildcards
        String doubleWildcardPlaceholder = "__DOUBLE_STAR__";
        regexPattern = regexPattern.replace("**", doubleWildcardPlaceholder);

        // Convert single-star wildcard to a pattern that matches any character except '/' or '\' one level deep
        regexPattern = regexPattern.replace("*", "[^/\\\\]+");

        // Convert double-star wildcard to a pattern that matches any character any depth
        regexPattern = regexPattern.replace(doubleWildcardPlaceholder, ".*");

        // Perform the regex match against the normalized path
        return normalizedAddress.toString().matches("^" + regexPattern + "$");
    }

    /**
     * Check the input against a list of filter functions.
     * The first filter that decides on the input provides the status;
     * if none decides, the input is rejected.
     *
     * @param input   The input string to be checked.
     * @param filters The list of filter functions.
     * @return The status indicating whether the input is rejected or permitted.
     */
    public Status checkInput(String input, List<Function<String, Status>> filters) {
        // The stream is lazy and stops applying filters at the first decisive result.
        Optional<Status> statusOfFilter = filters.stream()
                .map(filter -> filter.apply(input))
                .filter(result -> result != Status.UNDECIDED)
                .findFirst();
        // The default is deny: an empty filter list or no matching filter rejects the path.
        return statusOfFilter.orElse(Status.REJECTED);
    }


    /**
     * Load the path filter from a JSON file for the given key.
     *
     * @param key The key to look for in the JSON file.
     * @return The path filter string for the given key.
     */
    public String loadPathFilter(String key) {
        File fileObj = new File(PATH_FILTER_FILE);
        // A missing file falls back to the defaults without logging a warning.
        if (!fileObj.exists() || fileObj.isDirectory()) {
            return getDefaultAllowedPaths();
        }

        String pathsFromFile = parseFilterFile(fileObj, key);
        // An empty result also follows a parse error that was already logged, so both messages
        // appear.
        if (pathsFromFile.isEmpty()) {
            logNoPathsWarning(key);
            return getDefaultAllowedPaths();
        }
        // The strings are joined with no separator, so the defaults need a trailing ';'. Defaults
        // come first and take precedence over file entries.
        return getDefaultAllowedPaths() + pathsFromFile;
    }

    /**
     * Abstract method to be implemented by subclasses for returning the default allowed paths.
     * 
     * @return The default allowed paths for validation.
     */
    public abstract String getDefaultAllowedPaths();

    /**
     * Parse the JSON file to extract allowed paths for the given key.
     * 
     * @param file The JSON file to parse.
     * @param key The key for which paths are required.
     * @return The paths for the given key with leading and trailing whitespace removed.
     */
    protected String parseFilterFile(File file, String key) {
        try {
            JsonNode rootNode = jsonMapper.readTree(file);
            // A missing or null key yields "".
            String pathsFromJson = rootNode.path(key).asText("");
            // Whitespace inside entries is kept, so "C:/My Files" stays as written; entries are trimmed later.
            return pathsFromJson.trim();
        } catch (IOException e) {
            // Malformed JSON also ends up here, and the caller falls back to the defaults.
            logParseError(e);
            return "";
        }
    }

    /**
     * Abstract method for logging a warning when no paths are found in the JSON file.
     * 
     * @param key The key for which no paths were found.
     */
    protected abstract void logNoPathsWarning(String key);

    /**
     * Abstract method for logging an error during JSON parsing.
     * 
     * @param e The exception encountered during parsing.
     */
    protected abstract void logParseError(IOException e);

}
