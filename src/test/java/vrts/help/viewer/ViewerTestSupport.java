/*
 * Shared helpers for the viewer tests, which import them statically. They reach the singleton
 * viewer through its IVxHelp interface, run Swing work on the event dispatch thread with edt(),
 * and poll from the test thread with waitFor() for windows and page text that appear later.
 * Components are found as a user would see them: windows by title, buttons and menu items by their
 * text or tooltip, with expected strings taken from the viewer's own resource bundle. A single
 * static log buffer serves every test, and makeVxa packs a help set folder into a temporary
 * archive.
 */
package vrts.help.viewer;

import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.JToolBar;

import vrts.help.api.IVxHelp;

/**
 * Finds the viewer's windows and components the way a user sees them, and waits for Swing.
 */
class ViewerTestSupport
{
    /**
     * Relative to the working directory, so the tests must run from the folder that holds target.
     */
    static final File HELPSETS = new File( "target/test-classes/helpsets" );
    static final String SAMPLE = new File( HELPSETS, "vxh/sample.vxh" ).getAbsolutePath();
    static final String JAVA_SAMPLE = new File( HELPSETS, "hs/sample.hs" ).getAbsolutePath();

    /**
     * One buffer for all tests; logToBuffer clears it, so assertions on its contents see only
     * messages written since the last reset.
     */
    static ByteArrayOutputStream log = new ByteArrayOutputStream();

    static IVxHelp viewer()
    {
        return VxHelpViewer.getInstance();
    }

    /** Sends error messages to the log instead of dialogs, and loads the sample help set. */
    static IVxHelp openSample() throws Exception
    {
        logToBuffer();
        final IVxHelp help = viewer();
        edt( new Runnable() { public void run() { help.initializeHelp( SAMPLE ); } } );
        return help;
    }

    static void logToBuffer()
    {
        log.reset();
        // Autoflush is on, so written messages reach the buffer without an explicit flush.
        VxTrace.setErrorLogFile( new PrintStream( log, true ) );
    }

    static void close() throws Exception
    {
        // edt() waits until closeHelpViewer has run, so the next step sees the viewer closed.
        edt( new Runnable() { public void run() { viewer().closeHelpViewer(); } } );
    }

    static void edt( Runnable r ) throws Exception
    {
        // invokeAndWait blocks until the runnable has run and throws an Error if called from the
        // event dispatch thread itself, so these helpers must be called from the test thread; an
        // exception inside the runnable comes back wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait( r );
    }

    static void waitFor( String what, Callable<Boolean> condition ) throws Exception
    {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds, then fails the test naming
        // what was awaited; the condition runs on the test thread, not the event dispatch thread.
        for ( int i = 0; i < 200; i++ )
        {
            if ( condition.call() )
                return;
            Thread.sleep( 50 );
        }
        fail( "timed out waiting for " + what );
    }

    /** The showing window whose content holds the given component type, titled as given. */
    static Window window( final String title ) throws Exception
    {
        // A one-element array lets the anonymous Callable hand the match back out.
        final Window[] found = new Window[1];
        waitFor( "window " + title, new Callable<Boolean>() {
            public Boolean call()
            {
                for ( Window w : Window.getWindows() )
                {
                    // Only frames and dialogs have a title; any other window gets null and cannot
                    // match.
                    String t = ( w instanceof java.awt.Frame ) ? ((java.awt.Frame)w).getTitle()
                             : ( w instanceof java.awt.Dialog ) ? ((java.awt.Dialog)w).getTitle() : null;
                    // Window.getWindows also lists windows that were closed but not yet collected,
                    // so only showing ones count; if several showing windows share the title, the
                    // last one listed wins.
                    if ( w.isShowing() && title.equals( t ) )
                        found[0] = w;
                }
                return found[0] != null;
            }
        } );
        return found[0];
    }

    static <T> T find( Container c, Class<T> type )
    {
        // Depth-first search in component order that checks a child before its own children and
        // returns the first match, or null if none matches.
        for ( Component child : c.getComponents() )
        {
            if ( type.isInstance( child ) )
                return type.cast( child );
            if ( child instanceof Container )
            {
                T t = find( (Container)child, type );
                if ( t != null )
                    return t;
            }
        }
        return null;
    }

    static <T> T find( Window w, Class<T> type )
    {
        // Searches only the content pane, so the menu bar is not searched; the window must be a
        // RootPaneContainer such as a JFrame or JDialog, or the cast fails.
        return find( ((RootPaneContainer)w).getContentPane(), type );
    }

    static AbstractButton button( Container c, String text )
    {
        // Same depth-first walk as find, matching buttons by their exact text.
        for ( Component child : c.getComponents() )
        {
            if ( child instanceof AbstractButton && text.equals( ((AbstractButton)child).getText() ) )
                return (AbstractButton)child;
            if ( child instanceof Container )
            {
                AbstractButton b = button( (Container)child, text );
                if ( b != null )
                    return b;
            }
        }
        return null;
    }

    /** The item of the viewer's menu bar, as "View", "Synchronize". */
    static JMenuItem menuItem( Window w, String menu, String item )
    {
        // JMenu.getItem returns null for entries that are not menu items, such as separators,
        // hence the null checks; the result is null when either the menu or the item is missing,
        // which tests use to show an item was removed.
        JMenuBar bar = ((javax.swing.JRootPane)((RootPaneContainer)w).getRootPane()).getJMenuBar();
        for ( int i = 0; i < bar.getMenuCount(); i++ )
        {
            JMenu m = bar.getMenu( i );
            if ( m != null && menu.equals( m.getText() ) )
                for ( int j = 0; j < m.getItemCount(); j++ )
                    if ( m.getItem( j ) != null && item.equals( m.getItem( j ).getText() ) )
                        return m.getItem( j );
        }
        return null;
    }

    /** The toolbar button with the tooltip, as "Back". */
    static AbstractButton toolbarButton( Window w, String toolTip )
    {
        JToolBar bar = find( w, JToolBar.class );
        // Only direct children of the first toolbar found are checked, matched by exact tooltip
        // text.
        for ( Component c : bar.getComponents() )
            if ( c instanceof AbstractButton && toolTip.equals( ((AbstractButton)c).getToolTipText() ) )
                return (AbstractButton)c;
        return null;
    }

    /** The status line at the bottom of the viewer. */
    static JLabel statusBar( Window w )
    {
        Container pane = ((RootPaneContainer)w).getContentPane();
        // Takes the component in the SOUTH slot of the content pane's BorderLayout; any other
        // layout, or a component there that is not a label, fails the cast.
        return (JLabel)((BorderLayout)pane.getLayout()).getLayoutComponent( BorderLayout.SOUTH );
    }

    static void click( final AbstractButton b ) throws Exception
    {
        edt( new Runnable() { public void run() { b.doClick(); } } );
    }

    static String text( JEditorPane pane ) throws Exception
    {
        // Reads the document's whole text, which for an HTML page is the text without its markup;
        // waitForPage calls it from the test thread.
        return pane.getDocument().getText( 0, pane.getDocument().getLength() );
    }

    static void waitForPage( final JEditorPane pane, final String text ) throws Exception
    {
        waitFor( "page with " + text, new Callable<Boolean>() {
            public Boolean call() throws Exception { return text( pane ).contains( text ); }
        } );
    }

    static String string( String key )
    {
        // Expected texts come from the viewer's own bundle, so assertions follow whatever locale
        // that bundle was loaded in.
        return VxHelpUISettings.RESOURCE.getString( key );
    }

    /** Jars a help set's folder into a .vxa, with the folder as the jar's top directory. */
    static File makeVxa( File dir ) throws Exception
    {
        File vxa = File.createTempFile( "sample", ".vxa" );
        vxa.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( vxa ) );
        // The folder's own name is dropped and its contents go under docs/, so vxh/sample.vxh
        // becomes docs/sample.vxh.
        addToZip( zip, dir, "docs/" );
        zip.close();
        return vxa;
    }

    /** Files before folders, so the master file is the jar's first .vxh entry. */
    private static void addToZip( ZipOutputStream zip, File dir, String prefix ) throws Exception
    {
        // The first pass writes this folder's files and the second recurses into sub-folders with
        // a longer prefix, so html under docs/ becomes docs/html/; no separate entries are written
        // for the folders themselves.
        for ( File f : dir.listFiles() )
        {
            if ( f.isFile() )
            {
                zip.putNextEntry( new ZipEntry( prefix + f.getName() ) );
                zip.write( Files.readAllBytes( f.toPath() ) );
                zip.closeEntry();
            }
        }
        for ( File f : dir.listFiles() )
        {
            if ( f.isDirectory() )
                addToZip( zip, f, prefix + f.getName() + "/" );
        }
    }
}
