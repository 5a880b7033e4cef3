package coldfusion.filter;

import coldfusion.runtime.ApplicationException;

import java.util.Set;

/**
 * Lets a function with roles run only for a user logged in with one of them. The logged-in roles
 * are those of FusionContext.getUserRoles.
 */
public class FunctionAccessFilter extends FusionFilter {
    private final String[] roles;

    public static FusionFilter add(FusionFilter next, String roles) {
        if (roles == null || roles.trim().length() == 0) {
            return next;
        }
        return new FunctionAccessFilter(next, roles.split(","));
    }

    FunctionAccessFilter(FusionFilter next, String[] roles) {
        super(next);
        this.roles = roles;
    }

    public void invoke(FusionContext context) throws Throwable {
        Set<String> userRoles = context.getUserRoles();
        for (String role : roles) {
            if (userRoles.contains(role.trim().toLowerCase())) {
                next.invoke(context);
                return;
            }
        }
        throw new UnauthorizedAccessException(context.methodCalledName);
    }

    public static class UnauthorizedAccessException extends ApplicationException {
        public String functionName;

        public UnauthorizedAccessException(String functionName) {
            super("The current user is not authorized to invoke " + functionName + ".");
            this.functionName = functionName;
        }
    }
}
