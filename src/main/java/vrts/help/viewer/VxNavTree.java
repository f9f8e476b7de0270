package vrts.help.viewer;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The contents tree; its tooltip is the text of the row under the mouse.
 */
public class VxNavTree extends JTree
{
    public VxNavTree( Vector value )
    {
        super( value );
    }

    public String getToolTipText( MouseEvent e )
    {
        TreePath path = getPathForLocation( e.getX(), e.getY() );

        // Points off every node have no path, and a null tooltip shows nothing.
        if ( path == null )
            return ( null );

        return ( path.getLastPathComponent().toString() );
    }
}
