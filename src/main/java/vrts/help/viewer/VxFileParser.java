package vrts.help.viewer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads a help set file line by line, skipping blank lines and trimming the others.
 */
class VxFileParser
{
    private BufferedReader m_reader = null;

    /**
     * Opens the file; a file that can't be opened leaves ready() false.
     * @param url the URL of the file
     */
    public VxFileParser( URL url )
    {
        try
        {
            // The file is decoded with the platform's default charset.
            m_reader = new BufferedReader( new InputStreamReader( url.openStream() ) );
        }
        catch ( Exception e )
        {
            VxTrace.debug( "VxFileParser: can not open " + url );
            m_reader = null;
        }
    }

    /**
     * @return true while the file is open
     */
    public boolean ready()
    {
        return ( m_reader != null );
    }

    /**
     * @return the next non-blank line, trimmed, or null at the end of the file
     */
    public String readLine() throws IOException
    {
        String line = m_reader.readLine();

        // Whitespace-only lines count as blank.
        while ( line != null && line.trim().length() == 0 )
            line = m_reader.readLine();

        return ( line == null ) ? null : line.trim();
    }

    public void close()
    {
        try
        {
            if ( m_reader != null )
                m_reader.close();
        }
        catch ( IOException e )
        {
        }
        // Errors on close are ignored. Nulling the reader makes ready() false and lets close be
        // called again.
        m_reader = null;
    }
}
