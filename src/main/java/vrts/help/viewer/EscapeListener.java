/*
 * Disposes the window that holds the focused component when Escape is pressed; a component outside
 * any window has no ancestor and is left alone.
 */
package vrts.help.viewer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Disposes the window that the Escape key was pressed in.
 */
public class EscapeListener extends KeyAdapter
{
    public void keyPressed( KeyEvent e )
    {
        if ( e.getKeyCode() != KeyEvent.VK_ESCAPE )
            return;

        Component c = e.getComponent();
        Window window = ( c instanceof Window ) ? (Window)c : SwingUtilities.getWindowAncestor( c );

        if ( window != null )
            window.dispose();
    }
}
