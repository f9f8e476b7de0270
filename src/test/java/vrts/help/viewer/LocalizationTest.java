/*
 * Checks that the viewer takes its labels from the bundle the host names through JLocalization.
 * The test copies VxHelpResources.properties with menu_file changed and saves it as a French
 * bundle in a temporary folder. It then checks that the first menu shows the changed text. A
 * bundle name with no file behind it makes initializeHelp fail.
 */
package vrts.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vrts.help.viewer.ViewerTestSupport.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;

import org.junit.Test;

import vrts.sig.l10n.JLocalization;

/**
 * A host program's own resource bundle for the viewer's labels.
 */
public class LocalizationTest
{
    @Test
    public void labelsComeFromTheBundleTheHostNames() throws Exception
    {
        logToBuffer();
        Properties labels = new Properties();
        InputStream in = getClass().getResourceAsStream( "VxHelpResources.properties" );
        labels.load( in );
        in.close();
        labels.setProperty( "menu_file", "Fichier" );
        File dir = Files.createTempDirectory( "labels" ).toFile();
        // The _fr suffix on the base name is what lets the French locale set below find this file.
        OutputStream out = new java.io.FileOutputStream( new File( dir, "HostLabels_fr.properties" ) );
        labels.store( out, null );
        out.close();

        JLocalization l10n = (JLocalization)viewer();
        l10n.setLocale( Locale.FRENCH );
        l10n.setResourceBundleLocation( dir.getPath() );
        l10n.setResourceBundleName( "NoSuchLabels" );
        assertFalse( viewer().initializeHelp( SAMPLE ) );

        l10n.setResourceBundleName( "HostLabels" );
        assertTrue( viewer().initializeHelp( SAMPLE ) );
        edt( new Runnable() { public void run() { viewer().displayHelpTopic( "install" ); } } );
        JFrame frame = (JFrame)window( "Sample Help" );
        assertEquals( "Fichier", frame.getJMenuBar().getMenu( 0 ).getText() );
    }
}
