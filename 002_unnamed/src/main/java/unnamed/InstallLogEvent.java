package unnamed;

import java.util.EventObject;

/**
 * Tells install-log listeners of an event of the install log (IAStatusLog), such as the rollback
 * that an action's error starts (id 2000).
 */
public class InstallLogEvent extends EventObject
{
    private final int id;
    private final boolean success;

    public InstallLogEvent( Object source, int id, boolean success )
    {
        super( source );
        this.id = id;
        this.success = success;
    }

    public int getID()
    {
        return id;
    }

    public boolean isSuccess()
    {
        return success;
    }
}
