package vrts.help.viewer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Lets the user choose a help set file (.vxh, .hs or .vxa).
 */
class FileSelectionDialog
{
    /**
     * Shows the file chooser.
     * @return the path of the chosen file, or null when cancelled
     */
    public String getSelectedFile()
    {
        JFileChooser chooser = new JFileChooser();
        // The filter matches these extensions regardless of case.
        chooser.setFileFilter( new FileNameExtensionFilter( VxHelpUISettings.RESOURCE.getString( "file_filter_helpsets" ),
                                                           "vxh", "hs", "vxa" ) );

        // A null parent centres the chooser on the screen. Cancel and an error both count as no
        // choice and return null.
        if ( chooser.showOpenDialog( null ) != JFileChooser.APPROVE_OPTION )
            return ( null );

        return ( chooser.getSelectedFile().getPath() );
    }
}
