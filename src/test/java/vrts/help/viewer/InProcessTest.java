/*
 * Drives the viewer through IVxHelp the way a host Swing program does, checking both the returned
 * booleans and what appears on screen. setUp sends error messages to the log buffer and takes the
 * viewer. tearDown closes it, so no test inherits an open window or a loaded help set. Calls whose
 * result matters go through call(), which runs a Callable inside edt and hands its boolean back.
 * Display calls succeed only after init() has loaded SAMPLE; before that they return false and log
 * NOT_AVAILABLE.
 */
package vrts.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static vrts.help.viewer.ViewerTestSupport.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vrts.help.api.IVxHelp;

/**
 * The viewer as a host Swing program uses it, through getInstance(), called on the event thread.
 */
public class InProcessTest
{
    /**
     * The exact text a failed display call reports; tests count it in the log buffer or compare it
     * with the error stream.
     */
    static final String NOT_AVAILABLE = "Help not available. No help topic exists for the selected item.";

    /**
     * The viewer under test, as returned by viewer() in setUp.
     */
    IVxHelp help;

    @Before
    public void setUp()
    {
        // Set before any call so that the messages of failing calls land in log, which the tests
        // read back.
        logToBuffer();
        help = viewer();
    }

    @After
    public void tearDown() throws Exception
    {
        // Runs after every test, even a failed one, so the next test starts without the previous
        // help set or window.
        close();
    }

    /**
     * Runs the Callable through edt and returns its boolean. The one-element array carries the
     * value out of the anonymous Runnable. A checked exception is rethrown wrapped in
     * RuntimeException so that the test still fails.
     */
    private boolean call( final Callable<Boolean> c ) throws Exception
    {
        final boolean[] result = new boolean[1];
        edt( new Runnable() { public void run() {
            try { result[0] = c.call(); } catch ( Exception e ) { throw new RuntimeException( e ); }
        } } );
        return result[0];
    }

    private void init() throws Exception
    {
        // Fails the test unless initializeHelp reports that SAMPLE loaded.
        assertTrue( call( new Callable<Boolean>() { public Boolean call() { return help.initializeHelp( SAMPLE ); } } ) );
    }

    /**
     * Sends an F1 key press with no modifiers and no key char straight to the field, as a user
     * pressing F1 in the host component.
     */
    private void f1( final JTextField field ) throws Exception
    {
        edt( new Runnable() { public void run() {
            field.dispatchEvent( new KeyEvent( field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED ) );
        } } );
    }

    @Test
    public void f1ShowsTheTopicOfTheRegisteredComponent() throws Exception
    {
        final JFrame host = new JFrame( "Host" );
        final JTextField field = new JTextField( 10 );
        host.add( field );
        host.pack();
        edt( new Runnable() { public void run() { host.setVisible( true ); } } );
        // Before initializeHelp, both register and unregister return false, so no component can be
        // bound to a topic yet.
        assertFalse( help.registerComponent( field, "install" ) );
        assertFalse( help.unregisterComponent( field ) );

        init();
        // After init the field is bound to the topic install; F1 on it opens the Sample Help
        // window on that page.
        assertTrue( help.registerComponent( field, "install" ) );
        f1( field );
        JEditorPane pane = find( window( "Sample Help" ), JEditorPane.class );
        waitForPage( pane, "Run the installer" );

        // The first unregister returns true and a second one false, since the binding is already
        // gone.
        assertTrue( help.unregisterComponent( field ) );
        assertFalse( help.unregisterComponent( field ) );
        edt( new Runnable() { public void run() { help.displayHelpTopic( "usage" ); } } );
        waitForPage( pane, "After you install" );
        // With the binding removed, F1 must leave the usage page in place; the sleep gives a
        // wrongly handled F1 time to load another page before the check.
        f1( field );
        Thread.sleep( 300 );
        assertTrue( text( pane ).contains( "After you install" ) );
        host.dispose();
    }

    @Test
    public void displayCallsShowTheirViewOrSayHelpIsNotAvailable() throws Exception
    {
        // The order matters: item 0 is a topic, and items 1 to 3 open Contents, Index and Search,
        // which the loop below matches to tab indices 0 to 2 through tab + 1.
        List<Callable<Boolean>> calls = new ArrayList<Callable<Boolean>>();
        calls.add( new Callable<Boolean>() { public Boolean call() { return help.displayHelpTopic( "install", true ); } } );
        calls.add( new Callable<Boolean>() { public Boolean call() { return help.displayHelpContent(); } } );
        calls.add( new Callable<Boolean>() { public Boolean call() { return help.displayHelpIndex(); } } );
        calls.add( new Callable<Boolean>() { public Boolean call() { return help.displaySearchDlg(); } } );
        calls.add( new Callable<Boolean>() { public Boolean call() { return help.displayHelpOnHelp(); } } );
        for ( Callable<Boolean> c : calls )
            assertFalse( call( c ) );
        // Each of the five failures logs NOT_AVAILABLE once. Splitting with limit -1 keeps
        // trailing empty pieces, so five occurrences give six pieces and 6 - 1 = 5.
        assertEquals( 5, log.toString().split( NOT_AVAILABLE, -1 ).length - 1 );

        init();
        assertTrue( call( calls.get( 0 ) ) );
        Window frame = window( "Sample Help" );
        JEditorPane pane = find( frame, JEditorPane.class );
        waitForPage( pane, "Run the installer" );
        JSplitPane split = find( frame, JSplitPane.class );
        // The topic call with true shows the page with nothing on the left of the split pane.
        assertNull( split.getLeftComponent() );

        // Each navigator call puts the tabbed pane back on the left and selects its own tab.
        for ( int tab = 0; tab < 3; tab++ )
        {
            assertTrue( call( calls.get( tab + 1 ) ) );
            assertEquals( tab, ((JTabbedPane)split.getLeftComponent()).getSelectedIndex() );
        }
        assertTrue( call( calls.get( 4 ) ) );
        waitForPage( pane, "Using the help viewer" );
    }

    @Test
    public void helpSetsAddedAndRemovedByPathAndURL() throws Exception
    {
        init();
        edt( new Runnable() { public void run() { help.displayHelpContent(); } } );
        Window frame = window( "Sample Help" );
        // One-element array so that the Callable below can keep the contents root it reads.
        final TreeNode[] root = new TreeNode[1];
        final JList index = find( find( frame, IndexView.class ), JList.class );
        final JComboBox combo = find( find( frame, SearchView.class ), JComboBox.class );
        // Index size with only SAMPLE loaded; the added help set contributes two entries placed
        // after these.
        final int indexSize = index.getModel().getSize();

        // True when the second help set shows in all three views: a second child of the contents
        // root, two more index entries starting with Java Installation, and Sample Java Help as
        // the last search choice. The assert inside requires the three views to agree, so an add
        // or remove applied to only some of them fails.
        final Callable<Boolean> added = new Callable<Boolean>() {
            public Boolean call()
            {
                root[0] = (TreeNode)find( find( frame, ContentView.class ), JTree.class ).getModel().getRoot();
                boolean tree = root[0].getChildCount() == 2 && "Sample Java Help".equals( root[0].getChildAt( 1 ).toString() );
                boolean list = index.getModel().getSize() == indexSize + 2
                    && "Java Installation".equals( index.getModel().getElementAt( indexSize ).toString() );
                boolean search = "Sample Java Help".equals( combo.getItemAt( combo.getItemCount() - 1 ) );
                assertTrue( tree == list && list == search );
                return tree;
            }
        };

        // Added and removed by file path string.
        assertTrue( call( new Callable<Boolean>() { public Boolean call() { return help.addHelpSet( JAVA_SAMPLE ); } } ) );
        assertTrue( added.call() );
        assertTrue( call( new Callable<Boolean>() { public Boolean call() { return help.removeHelpSet( JAVA_SAMPLE ); } } ) );
        assertFalse( added.call() );
        // Removal restores the index size measured before the add and leaves the search combo with
        // three items.
        assertEquals( indexSize, index.getModel().getSize() );
        assertEquals( 3, combo.getItemCount() );

        // The same help set given as a file URL must work for add and remove just as the path
        // does.
        final File hs = new File( JAVA_SAMPLE );
        assertTrue( call( new Callable<Boolean>() { public Boolean call() throws Exception { return help.addHelpSet( hs.toURI().toURL() ); } } ) );
        assertTrue( added.call() );
        assertTrue( call( new Callable<Boolean>() { public Boolean call() throws Exception { return help.removeHelpSet( hs.toURI().toURL() ); } } ) );
        assertFalse( added.call() );
        // Removing a help set that is no longer loaded returns false.
        assertFalse( call( new Callable<Boolean>() { public Boolean call() { return help.removeHelpSet( JAVA_SAMPLE ); } } ) );
    }

    @Test
    public void modalParentOwnsTheViewerDialog() throws Exception
    {
        init();
        // A modal host dialog with no owner. It is shown through invokeLater because setVisible on
        // a modal dialog blocks until the dialog closes, which would stall edt.
        final JDialog parent = new JDialog( (JFrame)null, "Host dialog", true );
        parent.setSize( 200, 100 );
        SwingUtilities.invokeLater( new Runnable() { public void run() { parent.setVisible( true ); } } );
        window( "Host dialog" );

        edt( new Runnable() { public void run() {
            // With a parent window set, the viewer opens as a JDialog owned by that parent.
            help.setParentWindow( parent );
            help.displayHelpTopic( "install" );
        } } );
        final Window viewer = window( "Sample Help" );
        assertTrue( viewer instanceof JDialog );
        assertSame( parent, viewer.getOwner() );

        // Closing the viewer dialog hides it but leaves the parent showing.
        edt( new Runnable() { public void run() { viewer.dispatchEvent( new WindowEvent( viewer, WindowEvent.WINDOW_CLOSING ) ); } } );
        assertFalse( viewer.isShowing() );
        assertTrue( parent.isShowing() );

        edt( new Runnable() { public void run() { help.displayHelpTopic( "usage" ); } } );
        assertTrue( window( "Sample Help" ) instanceof JDialog );
        // Once the parent closes, the viewer comes back as a JFrame that still holds the last
        // topic shown.
        edt( new Runnable() { public void run() { parent.dispatchEvent( new WindowEvent( parent, WindowEvent.WINDOW_CLOSING ) ); } } );
        Window frame = window( "Sample Help" );
        assertTrue( frame instanceof JFrame );
        waitForPage( find( frame, JEditorPane.class ), "After you install" );
        parent.dispose();
    }

    @Test
    public void errorsGoToTheLogStreamAndTheViewerReopens() throws Exception
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // With a log stream set, the message goes to the stream instead of a dialog. Autoflush
        // makes it readable at once, and trim drops the line end.
        help.setErrorLogFile( new PrintStream( stream, true ) );
        assertFalse( help.displayHelpContent() );
        assertEquals( NOT_AVAILABLE, stream.toString().trim() );

        // init, close, init: the second initialization must again give a working viewer with all
        // three navigator tabs.
        init();
        close();
        init();
        edt( new Runnable() { public void run() { help.displayHelpTopic( "usage" ); } } );
        Window frame = window( "Sample Help" );
        waitForPage( find( frame, JEditorPane.class ), "After you install" );
        assertEquals( 3, find( frame, JTabbedPane.class ).getTabCount() );
    }

    @Test
    public void aboutShowsTheVersionAndCloseKeepsTheHelpSet() throws Exception
    {
        init();
        edt( new Runnable() { public void run() { help.displayHelpTopic( "install" ); } } );
        final Window frame = window( "Sample Help" );

        // The click goes through invokeLater so that the test thread is free to find the About
        // window while it is open.
        SwingUtilities.invokeLater( new Runnable() { public void run() {
            menuItem( frame, string( "menu_help" ), string( "menu_help_about" ) ).doClick();
        } } );
        Window about = window( "About VxHelp Viewer" );
        // The About text must match Version.getString(), with the surrounding whitespace trimmed
        // on both sides.
        assertEquals( Version.getString().trim(), find( about, JTextArea.class ).getText().trim() );
        click( button( ((JDialog)about).getContentPane(), string( "button_ok" ) ) );
        assertFalse( about.isShowing() );

        // File > Close hides the frame but keeps the help set. A later display call succeeds,
        // reuses the same frame and has the navigator back on the left.
        click( menuItem( frame, string( "menu_file" ), string( "menu_file_close" ) ) );
        assertFalse( frame.isShowing() );
        assertTrue( call( new Callable<Boolean>() { public Boolean call() { return help.displayHelpTopic( "usage" ); } } ) );
        assertSame( frame, window( "Sample Help" ) );
        waitForPage( find( frame, JEditorPane.class ), "After you install" );
        assertTrue( find( frame, JSplitPane.class ).getLeftComponent() != null );
    }
}
