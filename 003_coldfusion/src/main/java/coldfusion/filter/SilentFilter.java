package coldfusion.filter;

import jakarta.servlet.jsp.JspWriter;

/**
 * Suppresses the output of a function declared output="false": what the rest of the chain writes
 * goes into a body that is discarded.
 */
public class SilentFilter extends FusionFilter {
    public static FusionFilter add(FusionFilter next, String output) {
        if (output != null && !output.equalsIgnoreCase("false") && !output.equalsIgnoreCase("no")) {
            return next;
        }
        return output == null ? next : new SilentFilter(next);
    }

    SilentFilter(FusionFilter next) {
        super(next);
    }

    public void invoke(FusionContext context) throws Throwable {
        context.pageContext.pushBody();
        try {
            next.invoke(context);
        } finally {
            context.pageContext.popBody();
        }
    }
}
