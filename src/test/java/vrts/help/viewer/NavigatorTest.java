/*
 * Checks the navigator tabs (Contents tree, Index list and Search table) and the View, Option and
 * Edit commands that switch between them or use them. setUp opens the sample help set on the
 * Contents tab and waits for the Welcome page, so every test starts from a loaded page; tearDown
 * closes the viewer. Checks on the page go through waitForPage. Checks that a page did not change
 * sleep first, giving a wrong load time to happen.
 */
package vrts.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vrts.help.viewer.ViewerTestSupport.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vrts.help.api.IVxHelp;

/**
 * The Contents, Index and Search tabs and the commands that act on them.
 */
public class NavigatorTest
{
    IVxHelp help;
    Window frame;
    JEditorPane pane;

    @Before
    public void setUp() throws Exception
    {
        help = openSample();
        edt( new Runnable() { public void run() { help.displayHelpContent(); } } );
        frame = window( "Sample Help" );
        pane = find( frame, JEditorPane.class );
        waitForPage( pane, "Welcome" );
    }

    @After
    public void tearDown() throws Exception
    {
        close();
    }

    private String selectedNode( JTree tree )
    {
        // Label of the selected tree node, or null when nothing is selected.
        return tree.getSelectionPath() == null ? null : tree.getSelectionPath().getLastPathComponent().toString();
    }

    @Test
    public void contentsSelectionAndSynchronize() throws Exception
    {
        final JTree tree = find( find( frame, ContentView.class ), JTree.class );
        // Row 0 is the root; once it is expanded, row 1 is its first child, Installing, and
        // selecting that row loads its page.
        edt( new Runnable() { public void run() { tree.expandRow( 0 ); tree.setSelectionRow( 1 ); } } );
        assertEquals( "Installing", selectedNode( tree ) );
        waitForPage( pane, "Run the installer" );

        // a link clears the selection; Synchronize finds the page's node again
        edt( new Runnable() { public void run() {
            try
            {
                // Aims one character into the link text Using so the click falls inside the link;
                // modelToView turns that text offset into a screen point.
                Rectangle r = pane.modelToView( text( pane ).indexOf( "Using" ) + 1 );
                pane.dispatchEvent( new MouseEvent( pane, MouseEvent.MOUSE_CLICKED, 0, 0, r.x, r.y + 2, 1, false, MouseEvent.BUTTON1 ) );
            }
            catch ( Exception e ) { throw new RuntimeException( e ); }
        } } );
        waitForPage( pane, "After you install" );
        assertNull( selectedNode( tree ) );
        click( menuItem( frame, string( "menu_view" ), string( "menu_view_sync" ) ) );
        assertEquals( "Using", selectedNode( tree ) );

        // Back returns to the install page, and the toolbar Synchronize must select Installing
        // just as the menu item does.
        click( toolbarButton( frame, string( "toolbar_back" ) ) );
        waitForPage( pane, "Run the installer" );
        click( toolbarButton( frame, string( "toolbar_synchronize" ) ) );
        assertEquals( "Installing", selectedNode( tree ) );

        // The help-on-help page has no node in this tree, so Synchronize logs
        // e_synchronization_fail, and that is the only text in the log.
        edt( new Runnable() { public void run() { help.displayHelpOnHelp(); } } );
        waitForPage( pane, "Using the help viewer" );
        click( menuItem( frame, string( "menu_view" ), string( "menu_view_sync" ) ) );
        assertEquals( string( "e_synchronization_fail" ), log.toString().trim() );
    }

    @Test
    public void indexTypingSelectsAndLinksShowTheirPage() throws Exception
    {
        IndexView index = find( frame, IndexView.class );
        final JTextField field = find( index, JTextField.class );
        final JList list = find( index, JList.class );

        // Typing a prefix selects the first entry that matches it, ignoring case: INST selects
        // Installation. The page still reads Welcome after the sleep.
        edt( new Runnable() { public void run() { field.setText( "INST" ); } } );
        assertEquals( "Installation", list.getSelectedValue().toString() );
        Thread.sleep( 300 );
        assertTrue( text( pane ).contains( "Welcome" ) );

        edt( new Runnable() { public void run() { field.setText( "installing" ); } } );
        assertEquals( "Installing the viewer", list.getSelectedValue().toString() );
        waitForPage( pane, "Run the installer" );

        // Index 2 holds a top-level entry, depth 0, whose link leads to the usage page.
        edt( new Runnable() { public void run() { list.setSelectedIndex( 2 ); } } );
        assertEquals( 0, ((IndexItem)list.getSelectedValue()).getDepth() );
        waitForPage( pane, "After you install" );

        // a page from elsewhere clears the selection
        edt( new Runnable() { public void run() { help.displayHelpTopic( "install" ); } } );
        assertNull( list.getSelectedValue() );
    }

    private SearchView searchTab() throws Exception
    {
        // Opens the Search tab through the API call, since the tests below act on its view.
        edt( new Runnable() { public void run() { help.displaySearchDlg(); } } );
        return find( frame, SearchView.class );
    }

    /** Searches until the search data, read in the background, has loaded. */
    private void searchUntilFound( final SearchView search, final String word ) throws Exception
    {
        final JTextField field = find( search, JTextField.class );
        final JTable table = find( search, JTable.class );
        // Each poll sets the word again and clicks Search, and it ends once the results table has
        // any row.
        waitFor( "hits for " + word, new Callable<Boolean>() {
            public Boolean call() throws Exception
            {
                edt( new Runnable() { public void run() {
                    field.setText( word );
                    button( search, string( "sv_search" ) ).doClick();
                } } );
                return table.getRowCount() > 0;
            }
        } );
    }

    @Test
    public void searchListsPagesMostHitsFirst() throws Exception
    {
        SearchView search = searchTab();
        JTable table = find( search, JTable.class );
        searchUntilFound( search, "install" );

        // Two pages match install, the one with most hits first. Column 0 holds the hit count (3
        // for Installing), column 1 the title and column 2 the text Run the installer.
        assertEquals( 2, table.getRowCount() );
        assertEquals( 3, table.getValueAt( 0, 0 ) );
        assertEquals( "Installing", table.getValueAt( 0, 1 ) );
        assertEquals( "Run the installer", table.getValueAt( 0, 2 ) );
        assertEquals( "Using", table.getValueAt( 1, 1 ) );
        // The first row is selected without a click, and its page opens.
        assertEquals( 0, table.getSelectedRow() );
        waitForPage( pane, "Run the installer" );
        // A page opened from a search hit gets its matches highlighted; four highlights are
        // expected here.
        waitFor( "the word highlighted", new Callable<Boolean>() {
            public Boolean call() { return pane.getHighlighter().getHighlights().length == 4; }
        } );

        // a page from the Contents tab has no highlights, but Find Next still finds the word
        click( menuItem( frame, string( "menu_view" ), string( "menu_view_contents" ) ) );
        final JTree tree = find( find( frame, ContentView.class ), JTree.class );
        // With the root expanded, row 2 is the usage page.
        edt( new Runnable() { public void run() { tree.expandRow( 0 ); tree.setSelectionRow( 2 ); } } );
        waitForPage( pane, "After you install" );
        // The sleep and the empty edt run let any pending highlight work finish before the check
        // that none was added.
        Thread.sleep( 300 );
        edt( new Runnable() { public void run() { } } );
        assertEquals( 0, pane.getHighlighter().getHighlights().length );
        // Find Next still uses the last search word and selects its first occurrence on this page.
        click( menuItem( frame, string( "menu_edit" ), string( "menu_edit_findnext" ) ) );
        assertEquals( text( pane ).indexOf( "install" ), pane.getSelectionStart() );
    }

    @Test
    public void enterInTheSearchFieldSearches() throws Exception
    {
        SearchView search = searchTab();
        searchUntilFound( search, "install" );
        final JTextField field = find( search, JTextField.class );
        edt( new Runnable() { public void run() {
            field.setText( "search" );
            // A typed newline in the field runs the search without any button click.
            field.dispatchEvent( new KeyEvent( field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n' ) );
        } } );
        JTable table = find( search, JTable.class );
        // The word search is on one page, with 2 hits, and that page opens.
        assertEquals( 1, table.getRowCount() );
        assertEquals( 2, table.getValueAt( 0, 0 ) );
        waitForPage( pane, "Type a word in the Search tab" );
    }

    @Test
    public void searchMatchCaseHelpSetChoiceAndEmptyField() throws Exception
    {
        final SearchView search = searchTab();
        final JTable table = find( search, JTable.class );
        final JCheckBox matchCase = find( search, JCheckBox.class );
        final JComboBox combo = find( search, JComboBox.class );
        final AbstractButton searchButton = button( search, string( "sv_search" ) );
        final JTextField field = find( search, JTextField.class );
        searchUntilFound( search, "install" );

        // Without Match case, Install finds the same two pages as install; with it, nothing
        // matches and the status line shows status_search_fail.
        edt( new Runnable() { public void run() { field.setText( "Install" ); searchButton.doClick(); } } );
        assertEquals( 2, table.getRowCount() );
        edt( new Runnable() { public void run() { matchCase.setSelected( true ); searchButton.doClick(); } } );
        assertEquals( 0, table.getRowCount() );
        assertEquals( string( "status_search_fail" ), statusBar( frame ).getText() );

        // Limiting the search to Sub Help gives no rows; choosing Sample Help again brings both
        // rows back and resets the status to ready.
        edt( new Runnable() { public void run() {
            matchCase.setSelected( false );
            combo.setSelectedItem( "Sub Help" );
            searchButton.doClick();
        } } );
        assertEquals( 0, table.getRowCount() );
        edt( new Runnable() { public void run() { combo.setSelectedItem( "Sample Help" ); searchButton.doClick(); } } );
        assertEquals( 2, table.getRowCount() );
        assertEquals( string( "status_ready" ), statusBar( frame ).getText() );

        // A field of blanks leaves the previous results and status as they were.
        edt( new Runnable() { public void run() { field.setText( "  " ); searchButton.doClick(); } } );
        assertEquals( 2, table.getRowCount() );
        assertEquals( string( "status_ready" ), statusBar( frame ).getText() );

        // a line of sample.srch that holds a word's hits as elements of their own
        edt( new Runnable() { public void run() { field.setText( "viewer" ); searchButton.doClick(); } } );
        // viewer is found on two pages, and the second row is titled Sample Help.
        assertEquals( 2, table.getRowCount() );
        assertEquals( "Sample Help", table.getValueAt( 1, 1 ) );
    }

    @Test
    public void viewMenuSelectsTabsAndTheNavigatorHidesAndShows() throws Exception
    {
        JTabbedPane tabs = find( frame, JTabbedPane.class );
        String view = string( "menu_view" );
        // The View menu items select tabs by position: Contents 0, Index 1, Search 2.
        click( menuItem( frame, view, string( "menu_view_index" ) ) );
        assertEquals( 1, tabs.getSelectedIndex() );
        click( menuItem( frame, view, string( "menu_view_search" ) ) );
        assertEquals( 2, tabs.getSelectedIndex() );
        click( menuItem( frame, view, string( "menu_view_contents" ) ) );
        assertEquals( 0, tabs.getSelectedIndex() );

        JSplitPane split = find( frame, JSplitPane.class );
        // Commands that act on the navigator; they must follow its visibility.
        AbstractButton[] commands = {
            menuItem( frame, view, string( "menu_view_contents" ) ), menuItem( frame, view, string( "menu_view_index" ) ),
            menuItem( frame, view, string( "menu_view_search" ) ), menuItem( frame, view, string( "menu_view_sync" ) ),
            toolbarButton( frame, string( "toolbar_synchronize" ) ) };

        // Hide takes the tabbed pane out of the split pane and disables all five commands.
        click( menuItem( frame, string( "menu_option" ), string( "menu_option_hide" ) ) );
        assertNull( split.getLeftComponent() );
        for ( AbstractButton b : commands )
            assertFalse( b.isEnabled() );

        // The toolbar Show tabs button puts the same tabbed pane back and enables the commands
        // again.
        click( toolbarButton( frame, string( "toolbar_showtabs" ) ) );
        assertEquals( tabs, split.getLeftComponent() );
        for ( AbstractButton b : commands )
            assertTrue( b.isEnabled() );
        assertTrue( menuItem( frame, string( "menu_option" ), string( "menu_option_hide" ) ) != null );
    }
}
