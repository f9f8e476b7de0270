/*
 * Drives the viewer through the IVxHelp calls a host program uses to place and dress its window,
 * then checks the resulting frame. All the setup runs in one pass on the event dispatch thread
 * before the frame is looked up by its new title. The size is checked again after a second resize,
 * and the look and feel switch is checked through the tree's UI delegate.
 */
package vrts.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static vrts.help.viewer.ViewerTestSupport.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.TreeUI;

import org.junit.Test;

import vrts.help.api.IVxHelp;

/**
 * The calls a host program makes to fit the viewer's window into its own.
 */
public class WindowSettingsTest
{
    @Test
    public void sizeLocationTitleIconMenusAndLookAndFeel() throws Exception
    {
        logToBuffer();
        final IVxHelp help = viewer();
        final ImageIcon icon = new ImageIcon( new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB ) );
        edt( new Runnable() { public void run() {
            // Printing is switched off before the help set loads, and the print menu item and
            // toolbar button are expected to be absent afterwards.
            help.enablePrinting( false );
            help.initializeHelp( SAMPLE );
            help.displayHelpTopic( "install" );
            help.setTitle( "Host Help" );
            help.setIcon( icon );
            help.hideHelpMenu();
            // The check below expects the 100 by 100 size to end as 500 by 400, and the second
            // move, to x = -5, to leave the frame at 20, 30.
            help.setSize( 100, 100 );
            help.setLocation( 20, 30 );
            help.setLocation( -5, 40 );
        } } );
        final JFrame frame = (JFrame)window( "Host Help" );
        // assertSame requires the frame to hold the very image object taken from the icon.
        assertSame( icon.getImage(), frame.getIconImage() );
        // the X server may report the size and place the window was first shown at before the
        // resize and the move
        waitFor( "the frame at 20, 30, 500 by 400", new Callable<Boolean>() {
            public Boolean call() { return frame.getBounds().equals( new Rectangle( 20, 30, 500, 400 ) ); }
        } );
        assertNull( menuItem( frame, string( "menu_file" ), string( "menu_file_print" ) ) );
        assertNull( toolbarButton( frame, string( "toolbar_print" ) ) );
        // The fifth menu of the bar is expected to be the one hideHelpMenu hides.
        assertFalse( frame.getJMenuBar().getMenu( 4 ).isVisible() );

        edt( new Runnable() { public void run() { help.setSize( 700, 600 ); } } );
        // Checked as soon as invokeAndWait returns, without polling.
        assertEquals( new Dimension( 700, 600 ), frame.getSize() );

        JTree tree = find( frame, JTree.class );
        TreeUI before = tree.getUI();
        UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() );
        edt( new Runnable() { public void run() { help.updateUI(); } } );
        // updateUI is expected to install a new tree UI delegate for the cross-platform look and
        // feel, compared by identity.
        assertNotSame( before, tree.getUI() );
    }
}
