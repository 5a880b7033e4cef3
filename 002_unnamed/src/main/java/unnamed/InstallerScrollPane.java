package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/*
 * A scroll pane for installer panels whose border can be hidden.
 */
public class InstallerScrollPane extends JScrollPane
{
    private Border shownBorder;

    public InstallerScrollPane( int verticalPolicy , int horizontalPolicy )
    {
        super( verticalPolicy , horizontalPolicy );
        shownBorder = getBorder();
    }

    public void setBorderVisible( boolean visible )
    {
        setBorder( visible ? shownBorder : BorderFactory.createEmptyBorder() );
    }
}
