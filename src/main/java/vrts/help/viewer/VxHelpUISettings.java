package vrts.help.viewer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds the resource bundle that every label and message of the viewer is read from, and the
 * locale, location and name it is loaded by.
 */
public class VxHelpUISettings
{
    /**
     * The bundle shipped with the viewer.
     */
    public static final String DEFAULT_BUNDLE_NAME = "vrts.help.viewer.VxHelpResources";

    /**
     * The loaded bundle; null until InitializeUISettings succeeds.
     */
    public static ResourceBundle RESOURCE = null;

    private static Locale m_locale = null;
    private static String m_location = null;
    private static String m_name = DEFAULT_BUNDLE_NAME;

    /**
     * Loads RESOURCE by the bundle name, from the location when one is set (a folder or URL),
     * else from the classpath, for the locale when one is set, else for the default locale.
     * @param inProc true when the viewer runs inside a host program
     * @return false, with the reason printed, when the bundle can't be loaded
     */
    public static boolean InitializeUISettings( boolean inProc )
    {
        VxTrace.debug( "VxHelpUISettings::InitializeUISettings(" + inProc + ")" );

        // The locale is read only here, so setLocale affects the next load only.
        Locale locale = getLocale();

        try
        {
            if ( m_location == null )
            {
                // Looked up on the classpath, falling back through the parent locales to the base
                // bundle.
                RESOURCE = ResourceBundle.getBundle( m_name, locale );
            }
            else
            {
                URL url;
                try
                {
                    // The trailing slash is needed because URLClassLoader reads a URL without one
                    // as a JAR file.
                    url = new URL( m_location.endsWith( "/" ) ? m_location : m_location + "/" );
                }
                catch ( MalformedURLException e )
                {
                    // Text that is not a URL is taken as a folder path. toURI ends it with a slash
                    // only when the folder exists.
                    url = new File( m_location ).toURI().toURL();
                }
                RESOURCE = ResourceBundle.getBundle( m_name, locale,
                                                     new URLClassLoader( new URL[] { url } ) );
            }
        }
        catch ( Exception e )
        {
            // RESOURCE keeps its previous value; it stays null if no load ever succeeded.
            System.err.println( "The resource bundle " + m_name + " can not be loaded: " + e.getMessage() );
            return ( false );
        }

        return ( true );
    }

    public static void setLocale( Locale locale )
    {
        m_locale = locale;
    }

    /**
     * @return the locale set, else the default locale
     */
    public static Locale getLocale()
    {
        return ( m_locale != null ) ? m_locale : Locale.getDefault();
    }

    public static void setResourceBundleLocation( String location )
    {
        m_location = location;
    }

    public static String getResourceBundleLocation()
    {
        return m_location;
    }

    public static void setResourceBundleName( String name )
    {
        m_name = name;
    }

    public static String getResourceBundleName()
    {
        return m_name;
    }
}
