package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * One step of a console install: the console manager calls setup(), prints the title (unless the
 * console prints its own) and the detail title, then executeConsoleAction(), which prompts and
 * reads the answers. A PreviousRequestException from it asks to go back one step.
 */
public abstract class InstallConsole
{
    /** @return false when the step has nothing to show and is passed over */
    public boolean setup()
    {
        return true;
    }

    public boolean willPrintOwnTitleToConsole()
    {
        return false;
    }

    public abstract String getTitle();

    /** A second title line printed under the title; null for none. */
    public String getConsoleDetailTitle()
    {
        return null;
    }

    public abstract void executeConsoleAction() throws PreviousRequestException;
}
