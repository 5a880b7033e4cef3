package unnamed;

import javax.swing.JOptionPane;

import com.zerog.util.ZGUtil;

/** Tells the designer's user why licensing failed: on the console in console mode, else in a dialog. */
public class LicenseDialogs
{
    /** A licensing message (resource Designer.License.<key>), with #HOST# and #PORT# filled in. */
    public static String getMessage(String key, String host, String port)
    {
        String text = com.zerog.util.IAResourceBundle.getValue("Designer.License." + key);
        return text.replace("#HOST#", host == null ? "" : host).replace("#PORT#", port == null ? "" : port);
    }

    public static void showError(String title, String heading, String reason)
    {
        String text = heading + ": " + reason;
        if (ZGUtil.isDesignerConsoleMode() || java.awt.GraphicsEnvironment.isHeadless()) {
            System.err.println(title + " - " + text);
        } else {
            JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A licence server refused a licence: status 1 no token free, 2 server not available, 4
     * server mismatch, anything else an unknown failure.
     */
    public static void showLicenseFailure(FlexeraLicenseClient.LicenseResult result, String port, String host, boolean fatal)
    {
        String reason;
        switch (result == null ? -1 : result.getStatus()) {
        case 1:
            reason = "No licence token is available; the maximum number of tokens may be in use.";
            break;
        case 2:
            reason = "The licence server is not available.";
            break;
        case 4:
            reason = "The licence server does not match this product.";
            break;
        default:
            reason = "The licence could not be obtained.";
        }
        showError("Licensing Failed", "Licence server " + host + (port == null || port.length() == 0 ? "" : ":" + port), reason);
    }
}
