package vrts.sig.l10n;

import java.util.Locale;

/**
 * Implemented by components whose labels come from a resource bundle that the host program can
 * choose: the locale, the location the bundle is read from and the bundle's name.
 */
public interface JLocalization
{
    /**
     * Sets the locale the resource bundle is loaded for.
     * @param locale the locale of the bundle
     */
    public void setLocale( Locale locale );

    /**
     * @return the locale the resource bundle is loaded for
     */
    public Locale getLocale();

    /**
     * Sets the folder or URL the resource bundle is read from.
     * @param location the location of the bundle
     */
    public void setResourceBundleLocation( String location );

    /**
     * @return the folder or URL the resource bundle is read from
     */
    public String getResourceBundleLocation();

    /**
     * Sets the name of the resource bundle.
     * @param name the base name of the bundle
     */
    public void setResourceBundleName( String name );

    /**
     * @return the base name of the resource bundle
     */
    public String getResourceBundleName();
}
