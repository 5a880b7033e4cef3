package coldfusion.compiler.validation;

import coldfusion.compiler.ParseException;

import java.util.ArrayList;
import java.util.List;

/** The errors found in a page when the compiler collects them all before failing. */
public class CFMLCompileError extends ParseException {
    private final List<ParseException> errors = new ArrayList<>();

    public CFMLCompileError() {
        super("The page has compile errors");
    }

    public void add(ParseException e) {
        errors.add(e);
    }

    public List<ParseException> getValidationResult() {
        return errors;
    }

    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        for (ParseException e : errors) {
            sb.append(sb.length() > 0 ? System.lineSeparator() : "").append(e.getMessage());
        }
        return sb.length() == 0 ? super.getMessage() : sb.toString();
    }
}
