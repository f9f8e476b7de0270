/*
 * Runs the help viewer the way a user starts it: either by calling VxHelpViewer.main in this JVM,
 * where the call returns and the frame stays open, or by starting a second JVM with start(), where
 * the program prints or logs and then ends. In-JVM tests send error messages into the shared log
 * buffer with logToBuffer() and open a help set. They then find the frame by its title and poll
 * its editor pane with waitForPage until the expected text shows. Process tests read the exit
 * code, the merged console output or a log file, and tearDown closes the viewer after each test.
 */
package vrts.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vrts.help.viewer.ViewerTestSupport.*;

import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The viewer as its own program: VxHelpViewer.main, in this JVM where it returns and in a
 * process of its own where it ends.
 */
public class StandaloneTest
{
    /**
     * Closing after each test keeps a frame from lingering, since window() matches any showing
     * window with the same title and would otherwise find the previous test's frame.
     */
    @After
    public void tearDown() throws Exception
    {
        close();
    }

    @Test
    public void startOpensTheContentsRootAndTheTopicAsked() throws Exception
    {
        // Clears the shared log buffer and makes it the error log before the viewer starts, so the
        // buffer holds only this test's messages.
        logToBuffer();
        // Only the help set is given, and the first page is expected to be the welcome topic.
        VxHelpViewer.main( new String[] { "-helpset", SAMPLE } );
        Window frame = window( "Sample Help" );
        JEditorPane pane = find( frame, JEditorPane.class );
        waitForPage( pane, "Welcome to the sample help" );
        // the contents root is the selected row
        assertEquals( 0, find( frame, JTree.class ).getMinSelectionRow() );

        // The test keeps polling the pane found above, so it expects the frame already open to
        // show the new topic rather than a new frame.
        VxHelpViewer.main( new String[] { "-helpset", SAMPLE, "-id", "install" } );
        waitForPage( pane, "Run the installer" );

        // An id that is not in the map is expected to fall back to the welcome page instead of
        // failing.
        VxHelpViewer.main( new String[] { "-helpset", SAMPLE, "-id", "nosuchid" } );
        waitForPage( pane, "Welcome to the sample help" );
    }

    @Test
    public void javaHelpSetAndArchiveOpenTheSameWay() throws Exception
    {
        logToBuffer();
        VxHelpViewer.main( new String[] { "-helpset", JAVA_SAMPLE } );
        Window frame = window( "Sample Java Help" );
        waitForPage( find( frame, JEditorPane.class ), "A help set in the JavaHelp format" );
        JTabbedPane tabs = find( frame, JTabbedPane.class );
        // The JavaHelp set is expected to get just two tabs, contents then index, with titles
        // taken from the resource bundle.
        assertEquals( 2, tabs.getTabCount() );
        assertEquals( string( "tab_content" ), tabs.getTitleAt( 0 ) );
        assertEquals( string( "tab_index" ), tabs.getTitleAt( 1 ) );
        // Closing here lets window() below find the archive's frame instead of this one.
        close();

        // The vxh folder is zipped into a temporary .vxa under a docs/ top directory, and the
        // archive must open with the same title and welcome page as the loose sample, and with
        // three tabs.
        VxHelpViewer.main( new String[] { "-helpset", makeVxa( new File( HELPSETS, "vxh" ) ).getPath() } );
        frame = window( "Sample Help" );
        waitForPage( find( frame, JEditorPane.class ), "Welcome to the sample help" );
        assertEquals( 3, find( frame, JTabbedPane.class ).getTabCount() );
        close();

        // an archived .hs with no homeID before its mapref, CDATA view data and a sub help set
        File dir = Files.createTempDirectory( "hs" ).toFile();
        // Copies the JavaHelp sample's files into the temporary folder so the replacement
        // sample.hs written next can still resolve sample.jhm, sampletoc.xml and sampleindex.xml.
        for ( File f : new File( HELPSETS, "hs" ).listFiles() )
            Files.copy( f.toPath(), new File( dir, f.getName() ).toPath() );
        // Files.write truncates the copied sample.hs; the new one has no homeID, wraps its view
        // data in CDATA and names sample.hs itself as its sub help set.
        Files.write( new File( dir, "sample.hs" ).toPath(), ( "<?xml version='1.0' ?>\n<helpset version=\"1.0\">\n"
            + "<title>Archived Java Help</title>\n<maps>\n<mapref location=\"sample.jhm\"/>\n</maps>\n"
            + "<view>\n<name>TOC</name>\n<data><![CDATA[sampletoc.xml]]></data>\n</view>\n"
            + "<view>\n<name>Index</name>\n<data><![CDATA[sampleindex.xml]]></data>\n</view>\n"
            + "<subhelpset location=\"sample.hs\"/>\n</helpset>\n" ).getBytes() );
        // The API calls are used here instead of main: initializeHelp loads the archive and
        // displayHelpContent shows it, and both must report true.
        assertTrue( viewer().initializeHelp( makeVxa( dir ).getPath() ) );
        assertTrue( viewer().displayHelpContent() );
        frame = window( "Archived Java Help" );
        waitForPage( find( frame, JEditorPane.class ), "A help set in the JavaHelp format" );
        assertEquals( 2, find( frame, JTabbedPane.class ).getTabCount() );
    }

    @Test
    public void subHelpSetContentsJoinTheMainTree() throws Exception
    {
        logToBuffer();
        VxHelpViewer.main( new String[] { "-helpset", SAMPLE } );
        Window frame = window( "Sample Help" );
        final JTree tree = find( frame, JTree.class );
        // The model root's first child is the node for the help set itself, titled "Sample Help";
        // the sub help set's node is expected as its last child.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)
            ((DefaultMutableTreeNode)tree.getModel().getRoot()).getChildAt( 0 );
        assertEquals( "Sample Help", root.toString() );
        final DefaultMutableTreeNode sub = (DefaultMutableTreeNode)root.getLastChild();
        assertEquals( "Sub Help", sub.toString() );

        // The selection is changed on the event dispatch thread, as Swing requires for its models,
        // and selecting the node alone is expected to load the sub help set's page.
        edt( new Runnable() { public void run() { tree.setSelectionPath( new TreePath( sub.getPath() ) ); } } );
        waitForPage( find( frame, JEditorPane.class ), "belongs to the sub help set" );
    }

    @Test
    public void helpSetThatDoesNotLoadIsReported() throws Exception
    {
        logToBuffer();
        // Each file sits alone in a new temporary folder, so nothing it refers to exists there:
        // noMap has no map element, absentMap names a map file that is missing, and bad declares a
        // contents doctype instead of master.
        File noMap = helpSetFile( "nomap.vxh", "<?xml version=\"1.0\"?>\n<!DOCTYPE \"master\">\n"
            + "<title>No Map</title>\n<htmlbase base=\"html\">\n</vxhelp>\n" );
        File absentMap = helpSetFile( "absent.vxh", "<?xml version=\"1.0\"?>\n<!DOCTYPE \"master\">\n"
            + "<title>Absent Map</title>\n<htmlbase base=\"html\">\n<map>\n<file name=\"absent.map\">\n</map>\n</vxhelp>\n" );
        File bad = helpSetFile( "bad.vxh", "<?xml version=\"1.0\"?>\n<!DOCTYPE \"contents\">\n</vxhelp>\n" );

        assertFalse( viewer().initializeHelp( noMap.getPath() ) );
        assertTrue( log.toString().contains(
            MessageFormat.format( string( "e_missing_map_file" ), noMap.getPath() ) ) );

        assertFalse( viewer().initializeHelp( absentMap.getPath() ) );
        // MessageFormat is given null as the first argument, so {0} renders as the text null and
        // the path fills {1}.
        assertTrue( log.toString().contains(
            MessageFormat.format( string( "e_invalid_map" ), null, absentMap.getPath() ) ) );

        assertFalse( viewer().initializeHelp( bad.getPath() ) );
        // This message carries only the file name, not its path.
        assertTrue( log.toString().contains(
            MessageFormat.format( string( "e_invalid_masterhelp_file" ), "bad.vxh" ) ) );
        // After a failed initializeHelp there is nothing to show, so displayHelpContent reports
        // false.
        assertFalse( viewer().displayHelpContent() );

        // a missing index file is logged, and the set opens without an Index tab
        File noIndex = new File( HELPSETS, "vxh/noindex.vxh" );
        // The file is written into the shared vxh folder so its map, toc, search file and html
        // base resolve against the sample's files; deleteOnExit removes it when the test JVM ends.
        noIndex.deleteOnExit();
        Files.write( noIndex.toPath(), ( "<?xml version=\"1.0\"?>\n<!DOCTYPE \"master\">\n<title>No Index</title>\n"
            + "<htmlbase base=\"html\">\n<map>\n<file name=\"sample.map\">\n</map>\n<content>\n<file name=\"sample.toc\">\n"
            + "</content>\n<index>\n<file name=\"absent.idx\">\n</index>\n<search>\n<file name=\"sample.srch\">\n"
            + "</search>\n</vxhelp>\n" ).getBytes() );
        // initializeHelp still succeeds with the index missing, and the message is formatted with
        // the same null-then-path arguments as the map case.
        assertTrue( viewer().initializeHelp( noIndex.getPath() ) );
        assertTrue( log.toString().contains(
            MessageFormat.format( string( "e_invalid_index" ), null, noIndex.getPath() ) ) );
        assertTrue( viewer().displayHelpContent() );
        JTabbedPane tabs = find( window( "No Index" ), JTabbedPane.class );
        // With no index, search becomes the second of two tabs.
        assertEquals( 2, tabs.getTabCount() );
        assertEquals( string( "tab_search" ), tabs.getTitleAt( 1 ) );
    }

    @Test
    public void versionAndHelpPrintAndExit() throws Exception
    {
        // The flag runs in a separate JVM, and the test expects that process to finish within 30
        // seconds with exit code 0.
        Process p = start( "-version" );
        assertTrue( p.waitFor( 30, TimeUnit.SECONDS ) );
        assertEquals( 0, p.exitValue() );
        // Both sides are trimmed, so a trailing newline or stray whitespace does not break the
        // match; the output includes standard error as well.
        assertEquals( Version.getString().trim(), output( p ).trim() );

        p = start( "-help" );
        assertTrue( p.waitFor( 30, TimeUnit.SECONDS ) );
        assertEquals( 0, p.exitValue() );
        // Only one line of the usage text is checked.
        assertTrue( output( p ).contains( "-helpset     : help set to be launched" ) );
    }

    @Test
    public void logFileGetsTheMessageInTheLocaleAsked() throws Exception
    {
        // The same unreadable master file as above, in its own temporary folder, with errors.log
        // written beside it.
        File bad = helpSetFile( "bad.vxh", "<?xml version=\"1.0\"?>\n<!DOCTYPE \"contents\">\n</vxhelp>\n" );
        File logFile = new File( bad.getParentFile(), "errors.log" );

        // The locale flags select German, and the child's classpath includes target/test-classes,
        // where the German test bundle is found.
        Process p = start( "-language", "de", "-country", "DE", "-logfile", logFile.getPath(),
                           "-helpset", bad.getPath() );
        assertTrue( p.waitFor( 30, TimeUnit.SECONDS ) );
        // the test bundle VxHelpResources_de_DE has this one message in German
        assertEquals( "Die Hilfedatei bad.vxh kann nicht gelesen werden.",
                      new String( Files.readAllBytes( logFile.toPath() ) ).trim() );
    }

    @Test
    public void cancellingTheFileChooserEndsTheProgram() throws Exception
    {
        // With no arguments the program is expected to open a file chooser and keep running.
        Process p = start();
        // the program waits on the file chooser
        assertFalse( p.waitFor( 3, TimeUnit.SECONDS ) );
        Robot robot = new Robot();
        // The robot sends Escape to whichever window has focus, up to 40 times with 500 ms waits,
        // about 20 seconds in all, since the chooser may not have focus at the first presses; the
        // loop stops as soon as the process ends.
        for ( int i = 0; i < 40 && p.isAlive(); i++ )
        {
            robot.keyPress( KeyEvent.VK_ESCAPE );
            robot.keyRelease( KeyEvent.VK_ESCAPE );
            p.waitFor( 500, TimeUnit.MILLISECONDS );
        }
        assertFalse( p.isAlive() );
        // A cancelled chooser is expected to end the program with exit code 0.
        assertEquals( 0, p.exitValue() );
    }

    private static File helpSetFile( String name, String text ) throws Exception
    {
        // A fresh temporary folder per call means two calls with the same name, such as bad.vxh,
        // never share a folder; the text is encoded with the platform's default charset.
        File dir = Files.createTempDirectory( "helpset" ).toFile();
        File f = new File( dir, name );
        Files.write( f.toPath(), text.getBytes() );
        return f;
    }

    private static Process start( String... args ) throws Exception
    {
        // The child runs with this JVM's own java binary and a classpath of the compiled main
        // classes and test classes, both given as absolute paths.
        List<String> command = new ArrayList<String>( Arrays.asList(
            new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-cp",
            new File( "target/classes" ).getAbsolutePath() + File.pathSeparator
                + new File( "target/test-classes" ).getAbsolutePath(),
            "vrts.help.viewer.VxHelpViewer" ) );
        command.addAll( Arrays.asList( args ) );
        // Standard error is merged into standard output so output() reads both from one stream.
        return new ProcessBuilder( command ).redirectErrorStream( true ).start();
    }

    private static String output( Process p ) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads in 4096-byte chunks until end of stream, which comes once the process has closed
        // its output.
        for ( int n; ( n = p.getInputStream().read( b ) ) != -1; )
            out.write( b, 0, n );
        return out.toString();
    }
}
