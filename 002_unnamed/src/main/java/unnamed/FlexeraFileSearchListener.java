package unnamed;

import java.util.EventListener;

/*
 * Follows a FlexeraFileSearch: told of each directory it enters and of each match.
 */
public interface FlexeraFileSearchListener extends EventListener
{
    void dirChanged( FlexeraFileSearchEvent event );

    void fileMatched( FlexeraFileSearchEvent event );
}
