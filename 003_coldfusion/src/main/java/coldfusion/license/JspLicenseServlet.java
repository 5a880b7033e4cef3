package coldfusion.license;

/** Marks, per thread, that the page running is an include, which the licence service counts apart from requests. */
public final class JspLicenseServlet {
    private static final ThreadLocal<Boolean> IN_INCLUDE = new ThreadLocal<>();

    private JspLicenseServlet() {
    }

    public static void inInclude(Boolean b) {
        IN_INCLUDE.set(b);
    }

    public static boolean isInInclude() {
        return Boolean.TRUE.equals(IN_INCLUDE.get());
    }
}
