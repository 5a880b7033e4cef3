/*
 * Decides whether a file path may be run as compiled bytecode by checking it against a cached set
 * of path filters, and supplies default allowed path patterns for the CFIDE and WEB-INF
 * directories. The filter text is read under the blocked-paths key and compiled into filter
 * functions on the first validatePath call. Both results are kept in instance fields and reused on
 * later calls. Each result goes to onValidationComplete, which logs a rejection at debug level
 * when asked.
 */
package coldfusion.compiler.validation;

import coldfusion.log.CFLogs;
import coldfusion.security.AbstractCfPathValidator;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class CfBytecodePathFilter extends AbstractCfPathValidator {

        private String defaultAllowedPaths = "";
        private List<Function<String, Status>> filters = new ArrayList<>(); // Cache of processed filters
        private String pathFilterInputs = "";

        /** Key for blocked paths in pathfilter.json. */
        public static final String BLOCKED_BYTECODE_EXECUTION_PATHS = "bytecodeexectuionpaths";

        @Override
        public String getDefaultAllowedPaths() {

            // An empty string means the list has not been built yet, so the runtime lookups run
            // only until a non-empty value is stored.
            if (defaultAllowedPaths.isEmpty()) {
                String webinf = ServiceFactory.getRuntimeService().getWEBINF();
                String cfide = ServiceFactory.getRuntimeService().getCFIDE();

                // Both case spellings are produced so that either directory name is covered. For
                // example, "/opt/cf/CFIDE" yields "/opt/cf/cfide" and "/opt/cf/CFIDE", and a path
                // with neither spelling yields two identical entries.
                String cfideLowercase = cfide.replace("CFIDE", "cfide");
                String cfideUppercase = cfide.replace("cfide", "CFIDE");

                defaultAllowedPaths =
                        Paths.get(cfideUppercase).normalize() + File.separator + "**;" +
                                Paths.get(webinf).normalize() + File.separator + "**;" +
                                Paths.get(cfideLowercase).normalize() + File.separator + "**;";
            }
            return defaultAllowedPaths;
        }

        @Override
        protected void onValidationComplete(Status status, String filePath, boolean logOnFailure){

            if (status == Status.REJECTED && logOnFailure) {
                CFLogs.SERVER_LOG.debug("File is not allowed in pathfilter: " + filePath);
            }
        }

        @Override
        public boolean validatePath(String filePath, boolean logOnFailure) {
            
            if (pathFilterInputs.isEmpty()) {
                // The appended ";" keeps the cached value non-empty even when the key yields no
                // text. The file is then not reread on later calls.
                pathFilterInputs = loadPathFilter(CfBytecodePathFilter.BLOCKED_BYTECODE_EXECUTION_PATHS) + ";";
            }
            // If createFilters returns an empty list, it is rebuilt on each call.
            if (filters.isEmpty()) {
                filters = createFilters(pathFilterInputs);
            }

            Status status = checkInput(filePath, filters);     
            onValidationComplete(status, filePath, logOnFailure);          
            // Only ALLOWED passes; any other status counts as rejected.
            return status == Status.ALLOWED;
        }

        @Override
        protected void logNoPathsWarning(String key) {
            CFLogs.SERVER_LOG.warn("No paths found for key '" + key + "' in pathfilter.json");
        }

        @Override
        protected void logParseError(IOException e) {
            CFLogs.SERVER_LOG.error("Error reading path filter JSON file: " + e.getMessage());
        }
    }
