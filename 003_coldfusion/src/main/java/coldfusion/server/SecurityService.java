package coldfusion.server;

/** The security service. */
public interface SecurityService extends Service {
    /** The string with the markup that could run script in a page taken out. */
    String crossSiteProtectString(String value);
}
