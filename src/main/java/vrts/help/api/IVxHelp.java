package vrts.help.api;

import java.awt.Component;
import java.awt.Window;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The help viewer as a host program uses it in-process. The viewer's getInstance returns it.
 */
public interface IVxHelp
{
    /**
     * Opens the help set and creates the viewer UI.
     * @param helpSetFile the path or URL of the help set file
     * @return true if the help set was loaded
     */
    public boolean initializeHelp( String helpSetFile );

    /**
     * Releases the help set and the viewer UI.
     */
    public void closeHelpViewer();

    /**
     * Displays the topic mapped to the ID.
     * @param topicID the map ID of the topic
     * @return false if no help set is loaded
     */
    public boolean displayHelpTopic( String topicID );

    /**
     * Displays the topic mapped to the ID.
     * @param topicID the map ID of the topic
     * @param modal if true, the navigator is hidden
     * @return false if no help set is loaded
     */
    public boolean displayHelpTopic( String topicID, boolean modal );

    /**
     * Displays the Help-on-Help page.
     * @return false if no help set is loaded
     */
    public boolean displayHelpOnHelp();

    /**
     * Displays the viewer on its Contents tab.
     * @return false if no help set is loaded
     */
    public boolean displayHelpContent();

    /**
     * Displays the viewer on its Index tab.
     * @return false if no help set is loaded
     */
    public boolean displayHelpIndex();

    /**
     * Displays the viewer on its Search tab.
     * @return false if no help set is loaded
     */
    public boolean displaySearchDlg();

    /**
     * Sets the size of the viewer window.
     * @param width the new width
     * @param height the new height
     */
    public void setSize( int width, int height );

    /**
     * Sets the location of the viewer window.
     * @param x the X position of the top-left corner
     * @param y the Y position of the top-left corner
     */
    public void setLocation( int x, int y );

    /**
     * Maps the component to a topic that F1 displays while it has the focus.
     * @param component the component
     * @param topic the map ID of the topic
     * @return false if no help set is loaded
     */
    public boolean registerComponent( Component component, String topic );

    /**
     * Removes the component's topic mapping.
     * @param component the component
     * @return false if no help set is loaded or the component was not registered
     */
    public boolean unregisterComponent( Component component );

    /**
     * Adds a help set to the loaded ones.
     * @param helpSetFile the path or URL of the help set file
     * @return true if the help set was added
     */
    public boolean addHelpSet( String helpSetFile );

    /**
     * Adds a help set to the loaded ones.
     * @param url the URL of the help set file
     * @return true if the help set was added
     */
    public boolean addHelpSet( URL url );

    /**
     * Removes a loaded help set.
     * @param helpSetFile the path or URL of the help set file
     * @return true if the help set was removed
     */
    public boolean removeHelpSet( String helpSetFile );

    /**
     * Removes a loaded help set.
     * @param url the URL of the help set file
     * @return true if the help set was removed
     */
    public boolean removeHelpSet( URL url );

    /**
     * Sets the parent window; a modal dialog makes the viewer a dialog owned by it.
     * @param parentWindow the parent window
     */
    public void setParentWindow( Window parentWindow );

    /**
     * Sets the stream error messages are written to; null shows them in dialogs.
     * @param os the print stream for the log
     */
    public void setErrorLogFile( PrintStream os );

    /**
     * Enables or disables the tooltips of links in the page.
     * @param flag true to enable
     */
    public void enableToolTips( boolean flag );

    /**
     * Enables or disables printing; it takes effect when the viewer UI is built.
     * @param flag true to enable
     */
    public void enablePrinting( boolean flag );

    /**
     * Updates the UI after the look and feel has changed.
     */
    public void updateUI();

    /**
     * Sets the title of the viewer frame.
     * @param title the title
     */
    public void setTitle( String title );

    /**
     * Sets the icon of the viewer frame.
     * @param image the icon
     */
    public void setIcon( ImageIcon image );

    /**
     * Hides the Help menu of the viewer.
     */
    public void hideHelpMenu();
}
