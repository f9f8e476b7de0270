package vrts.help.viewer;

import java.util.Vector;

/**
 * The titles of a search's hits, in the order of the hits.
 */
public class KeyHitTitleVector extends Vector
{
    /**
     * Fills the vector anew with the KeyWordTitle of each KeyWordHit.
     * @param hits the KeyWordHit objects
     */
    public void prepareResults( Vector hits )
    {
        // Earlier results are dropped, so the title at each index belongs to the hit at the same
        // index.
        removeAllElements();

        for ( int i = 0; i < hits.size(); i++ )
            add( KeyTitleVector.getObject( ((KeyWordHit)hits.elementAt( i )).getId() ) );
    }
}
