package vrts.help.viewer;

/**
 * Told by the VxHTMLWindow each time it shows another page.
 */
public interface PageListener
{
    /**
     * @param source the object that had the page loaded, or null for a link, back or forward
     */
    public void pageChanged( Object source );
}
