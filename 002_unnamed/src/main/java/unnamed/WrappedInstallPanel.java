package unnamed;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The Swing card of the wizard that shows a built-in panel (a ZGInstallPanelProxy). */
public class WrappedInstallPanel extends JPanel implements InstallPanel {
    private final ZGInstallPanelProxy proxy;
    private boolean prepared = false;

    public WrappedInstallPanel(ZGInstallPanelProxy proxy) {
        super(new BorderLayout());
        this.proxy = proxy;
        setOpaque(false);
        // card names must be unique in the wizard's card layout
        setName(proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy)));
        add(proxy.getRootPanel(), BorderLayout.CENTER);
    }

    public ZGInstallPanelProxy getProxy() {
        return proxy;
    }

    public boolean setupUI(CustomCodePanelProxy customCodePanelProxy) {
        if (!prepared) {
            proxy.preflightPanelProxy();
            proxy.preparePanelProxy();
            prepared = true;
        }
        boolean show = proxy.setupUIProxy(customCodePanelProxy);
        if (proxy.getRootPanel().getParent() != this) {
            add(proxy.getRootPanel(), BorderLayout.CENTER);
        }
        return show;
    }

    public String getTitle() {
        return proxy.getTitleProxy();
    }

    public String getAccessibleDescription() {
        String description = proxy.getAccessibleDescriptionProxy();
        return description == null ? "" : description;
    }

    public void panelIsDisplayed() {
        proxy.panelIsDisplayedProxy();
    }

    public boolean okToContinue() {
        return proxy.okToContinueProxy();
    }

    public boolean okToGoPrevious() {
        return proxy.okToGoPreviousProxy();
    }
}
