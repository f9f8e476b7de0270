package vrts.help.viewer;

import javax.swing.JScrollBar;

/**
 * The scroll bar of the views; one step scrolls about a line of text.
 */
public class VxScrollBar extends JScrollBar
{
    public VxScrollBar( int orientation )
    {
        super( orientation );
        // The JScrollBar default of one pixel would make each arrow click barely move the view.
        setUnitIncrement( 16 );
    }
}
