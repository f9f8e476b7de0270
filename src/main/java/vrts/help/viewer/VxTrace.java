package vrts.help.viewer;

import java.awt.GraphicsEnvironment;
import java.io.PrintStream;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Debug output and error messages of the viewer. Debug lines go to standard output while DEBUG
 * is on; error messages go to the error log stream when one is set, else to a message dialog.
 */
public class VxTrace
{
    /**
     * Read on every call and changeable at any time, with no synchronization.
     */
    public static boolean DEBUG = false;
    public static boolean MOREINFO = false;
    /**
     * True while an error log stream is set.
     */
    public static boolean m_logToFile = false;
    /**
     * Non-null exactly while m_logToFile is true, as setErrorLogFile keeps the two in step.
     */
    private static PrintStream m_errorLog = null;

    /**
     * Prints a debug line when DEBUG is on; with MOREINFO the line names the time and thread.
     * @param message the debug text
     */
    public static void debug( String message )
    {
        if ( ! DEBUG )
            return;

        if ( MOREINFO )
            System.out.println( new Date() + " [" + Thread.currentThread().getName() + "] " + message );
        else
            System.out.println( message );
    }

    /**
     * Reports an error message: to the error log stream when one is set, else in a message
     * dialog, or on standard error where there is no display.
     * @param message the message
     * @param warning true for a warning, false for an error
     */
    public static void log( String message, boolean warning )
    {
        if ( m_logToFile )
        {
            // Relies on m_errorLog being set whenever m_logToFile is true; setting the public flag
            // alone breaks that.
            m_errorLog.println( message );
        }
        else if ( GraphicsEnvironment.isHeadless() )
        {
            // Without a display no dialog can be shown, so the message falls back to standard
            // error.
            System.err.println( message );
        }
        else
        {
            // A modal dialog: the calling thread waits here until the user closes it.
            JOptionPane.showMessageDialog( null, message,
                                           UIManager.getString( "OptionPane.messageDialogTitle" ),
                                           warning ? JOptionPane.WARNING_MESSAGE : JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Sets the stream error messages are written to; null goes back to dialogs.
     * @param os the print stream of the log
     */
    public static void setErrorLogFile( PrintStream os )
    {
        m_errorLog = os;
        // The flag is derived from the stream so the two never disagree.
        m_logToFile = ( os != null );
    }
}
