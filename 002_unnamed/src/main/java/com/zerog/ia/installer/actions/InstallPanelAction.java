package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

/**
 * An action that shows a panel of the install wizard. A panel whose code comes from signed
 * archives has those archives verified before it runs.
 */
public class InstallPanelAction extends Action {
    private boolean archivesSigned;
    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getVisualNameSelf() {
        return variableFacade.substitute(title);
    }

    /** The panel is shown by the wizard before the install; installing it does nothing more. */
    @Override
    public IAStatus installSelf() {
        return new IAStatus(this, IAStatus.SUCCESS);
    }

    public boolean isArchivesSigned() {
        return archivesSigned;
    }

    public void setArchivesSigned(boolean archivesSigned) {
        this.archivesSigned = archivesSigned;
    }
}
