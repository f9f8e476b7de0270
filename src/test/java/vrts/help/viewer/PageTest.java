/*
 * Checks the page pane: which page a topic shows, link clicks and the back and forward history,
 * the Find dialog and F3, printing, and the status line and tooltip for the link under the mouse.
 * Each test loads a page with show(), which sets the frame and pane fields that place() and
 * mouse() read, so show must run first. Mouse events are built at the screen position of a word
 * and sent straight to the pane.
 */
package vrts.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vrts.help.viewer.ViewerTestSupport.*;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vrts.help.api.IVxHelp;

/**
 * The page pane: topics, links, history, find, print and the link under the mouse.
 */
public class PageTest
{
    IVxHelp help;
    Window frame;
    JEditorPane pane;

    @Before
    public void setUp() throws Exception
    {
        help = openSample();
    }

    @After
    public void tearDown() throws Exception
    {
        close();
    }

    /**
     * Shows a topic and waits for text on its page, and stores the frame and pane the other
     * helpers use.
     */
    private void show( final String id, String text ) throws Exception
    {
        edt( new Runnable() { public void run() { help.displayHelpTopic( id ); } } );
        frame = window( "Sample Help" );
        pane = find( frame, JEditorPane.class );
        waitForPage( pane, text );
    }

    /** Where the text stands in the page on screen. */
    private Rectangle place( String text ) throws Exception
    {
        // Aims one character past the start of the word so the point lies inside it rather than on
        // its left boundary.
        return pane.modelToView( text( pane ).indexOf( text ) + 1 );
    }

    /**
     * Sends one event of the given type with button 1 and a click count of one, at the left edge
     * and vertical middle of the rectangle.
     */
    private void mouse( final int id, final Rectangle r ) throws Exception
    {
        edt( new Runnable() { public void run() {
            pane.dispatchEvent( new MouseEvent( pane, id, System.currentTimeMillis(), 0,
                                r.x, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1 ) );
        } } );
    }

    @Test
    public void topicShownIsThePageOnScreen() throws Exception
    {
        show( "install", "Run the installer" );
        VxHTMLWindow window = find( frame, VxHTMLWindow.class );
        assertTrue( window.getURL().toString().endsWith( "vxh/html/install.html" ) );
    }

    @Test
    public void linkThenBackAndForward() throws Exception
    {
        show( "intro", "Welcome" );
        AbstractButton back = toolbarButton( frame, string( "toolbar_back" ) );
        AbstractButton forward = toolbarButton( frame, string( "toolbar_forward" ) );
        AbstractButton backMenu = menuItem( frame, string( "menu_view" ), string( "menu_view_back" ) );
        AbstractButton forwardMenu = menuItem( frame, string( "menu_view" ), string( "menu_view_forward" ) );
        // The first page has nothing to go back to.
        assertFalse( back.isEnabled() );

        // Following a link enables Back in both the toolbar and the menu, leaves Forward off and
        // marks the window as having followed a link.
        mouse( MouseEvent.MOUSE_CLICKED, place( "Installing" ) );
        waitForPage( pane, "Run the installer" );
        assertTrue( back.isEnabled() && backMenu.isEnabled() );
        assertFalse( forward.isEnabled() || forwardMenu.isEnabled() );
        assertTrue( find( frame, VxHTMLWindow.class ).isLinkFollowed() );

        // Going back turns Back off and Forward on, since Welcome is now the oldest entry.
        click( back );
        waitForPage( pane, "Welcome" );
        assertFalse( back.isEnabled() || backMenu.isEnabled() );
        assertTrue( forward.isEnabled() && forwardMenu.isEnabled() );

        click( forwardMenu );
        waitForPage( pane, "Run the installer" );
        assertFalse( forward.isEnabled() );

        click( backMenu );
        waitForPage( pane, "Welcome" );
        // a new page drops the forward entries
        show( "usage", "After you install" );
        assertFalse( forward.isEnabled() );
        // Back from the new page goes to Welcome, the page it was opened from.
        click( back );
        waitForPage( pane, "Welcome" );
    }

    @Test
    public void findNextAndPreviousInThePage() throws Exception
    {
        show( "install", "Run the installer" );
        click( menuItem( frame, string( "menu_edit" ), string( "menu_edit_find" ) ) );
        JDialog dialog = (JDialog)window( string( "sv_find" ) );
        final JTextField field = find( dialog, JTextField.class );
        edt( new Runnable() { public void run() { field.setText( "install" ); } } );
        AbstractButton next = button( dialog.getContentPane(), string( "menu_edit_findnext" ) );
        AbstractButton previous = button( dialog.getContentPane(), string( "menu_edit_findprev" ) );
        // The dialog's own status label, read from its field.
        JLabel status = ((FindTextDialog)dialog).m_status;

        String page = text( pane );
        int last = -1;
        // Four Find Next clicks select each install match in page order, ignoring case, each after
        // the one before. The fourth one is the last on the page.
        for ( int i = 0; i < 4; i++ )
        {
            click( next );
            assertTrue( pane.getSelectionStart() > last );
            last = pane.getSelectionStart();
            assertTrue( pane.getSelectedText().equalsIgnoreCase( "install" ) );
        }
        assertEquals( page.lastIndexOf( "install" ), last );
        // A fifth click finds nothing more, and the dialog status says so.
        click( next );
        assertEquals( string( "e_nomore_search_occurances" ), status.getText() );

        // Find Previous goes to the match before the last one.
        click( previous );
        assertEquals( page.lastIndexOf( "install", last - 1 ), pane.getSelectionStart() );
        // Escape in the field closes the Find dialog.
        edt( new Runnable() { public void run() {
            field.dispatchEvent( new KeyEvent( field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED ) );
        } } );
        assertFalse( dialog.isShowing() );

        // F3 is Edit > Find Next; past the last one the status line says so
        key( KeyEvent.VK_F3 );
        // The first F3 moves on from the previous match to the last one again.
        assertEquals( last, pane.getSelectionStart() );
        key( KeyEvent.VK_F3 );
        assertEquals( string( "e_nomore_search_occurances" ), statusBar( frame ).getText() );
        // Find Previous resets the status line to ready.
        click( menuItem( frame, string( "menu_edit" ), string( "menu_edit_findprev" ) ) );
        assertEquals( string( "status_ready" ), statusBar( frame ).getText() );
    }

    private void key( final int code ) throws Exception
    {
        edt( new Runnable() { public void run() {
            pane.dispatchEvent( new KeyEvent( pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                0, code, KeyEvent.CHAR_UNDEFINED ) );
        } } );
    }

    @Test
    public void printGoesThroughThePrintDialog() throws Exception
    {
        show( "install", "Run the installer" );
        final Throwable[] thrown = new Throwable[1];
        // Keeps any exception that escapes a thread without its own handler, so a failure while
        // printing fails the assert below.
        Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {
            public void uncaughtException( Thread t, Throwable e ) { thrown[0] = e; }
        } );

        print( menuItem( frame, string( "menu_file" ), string( "menu_file_print" ) ) );
        print( toolbarButton( frame, string( "toolbar_print" ) ) );
        assertNull( thrown[0] );
        // Printing must log nothing.
        assertEquals( "", log.toString() );
    }

    /** Clicks the print command, waits for the print dialog (or the no-printer notice) and closes it. */
    private void print( final AbstractButton command ) throws Exception
    {
        // The click goes through invokeLater because the print dialog can block edt while it is
        // open.
        SwingUtilities.invokeLater( new Runnable() { public void run() { command.doClick(); } } );
        final Dialog[] dialog = new Dialog[1];
        waitFor( "the print dialog", new Callable<Boolean>() {
            public Boolean call()
            {
                // Takes any Dialog that is showing as the print dialog or notice.
                for ( Window w : Window.getWindows() )
                    if ( w instanceof Dialog && w.isShowing() )
                        dialog[0] = (Dialog)w;
                return dialog[0] != null;
            }
        } );
        // After dispose, the empty edt run waits for the events caused by closing to be handled
        // before the next step.
        edt( new Runnable() { public void run() { dialog[0].dispose(); } } );
        edt( new Runnable() { public void run() { } } );
    }

    @Test
    public void linkUnderTheMouseInStatusLineAndToolTip() throws Exception
    {
        show( "intro", "Welcome" );
        JLabel status = statusBar( frame );
        // Hovering a link puts its URL in the status line; with tooltips not yet enabled, the pane
        // has no tooltip.
        mouse( MouseEvent.MOUSE_MOVED, place( "Installing" ) );
        assertTrue( status.getText().endsWith( "vxh/html/install.html" ) );
        assertNull( pane.getToolTipText() );

        // Text that is not a link resets the status line to ready.
        mouse( MouseEvent.MOUSE_MOVED, place( "Welcome" ) );
        assertEquals( string( "status_ready" ), status.getText() );

        // After enableToolTips(true), the tooltip carries the same text as the status line.
        edt( new Runnable() { public void run() { help.enableToolTips( true ); } } );
        mouse( MouseEvent.MOUSE_MOVED, place( "Installing" ) );
        assertEquals( status.getText(), pane.getToolTipText() );
    }
}
