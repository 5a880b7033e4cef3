package unnamed;

import java.util.EventObject;

/*
 * Sent by a FlexeraFileSearch to its listener; the source is the search, which tells the current
 * directory and the last match.
 */
public class FlexeraFileSearchEvent extends EventObject
{
    public FlexeraFileSearchEvent( FlexeraFileSearch search )
    {
        super( search );
    }
}
