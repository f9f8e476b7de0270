package vrts.help.viewer;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of search results.
 */
public class VxNavSearchResultTable extends JTable
{
    /**
     * Rows, columns and values all come from the model passed in; the table adds nothing of its
     * own.
     */
    public VxNavSearchResultTable( TableModel model )
    {
        super( model );
    }
}
