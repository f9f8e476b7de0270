/*
 * Reads one or more index files through VxFileParser and flattens their keyword hierarchy into
 * m_list, an ordered list of IndexItem objects that each carry a depth for indentation.
 * loadIndexData reads a word/link format and loadJavaIndexData reads an indexitem XML format; each
 * replaces m_list, and getListItems hands its contents out as an array. Depth follows the nesting
 * of opening and closing tags and is not reset between files. A bad header or any parse error
 * makes a load return false, leaving the items read so far in m_list.
 */
package vrts.help.viewer;

import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Manages the data basis of the IndexView.
 * It reads the index files and parses them for keywords
 * and puts them into a list.
 */
public class IndexData
{
    //holds the URLs of the index files
    private Vector m_indexFiles = null;
    /**
     * Null until one of the load methods has run, so getListItems needs a load first.
     */
    private Vector m_list = null;

    /**
     *
     * The constructor saves the URLs of the index files
     */
    public IndexData(Vector indexFiles)
    {
        m_indexFiles = indexFiles;
    }


    /**
     * Loads the index files and parses the data to the list
     */
    public boolean loadIndexData()
    {
        int depth = 0;
        if (m_indexFiles.size() == 0)
        {
            return false;
        }
        m_list = new Vector();
        int size = m_indexFiles.size();
        for(int i = 0; i < size; i++)
        {
            try
            {
                VxFileParser indexData =
                new VxFileParser((URL)m_indexFiles.elementAt(i));
                if (indexData.ready() == false)
                {
                    return false;
                }
                // The first line is skipped, and the second must have "index" as its first quoted
                // value.
                String line = indexData.readLine();
                line = indexData.readLine();
                StringTokenizer st = new StringTokenizer(line,"\"");
                st.nextToken();

                if(st.nextToken().compareTo("index") == 0)
                {
                    line = indexData.readLine();
                    while(line != null)
                    {

                        // The first token is the tag name. A blank line makes nextToken throw, and
                        // the catch below turns that into false.
                        st = new StringTokenizer(line," <>\t");
                        String tName = st.nextToken();

                        if(tName.compareTo("word") == 0)
                        {
                            // A word line gives a heading with no id at the current depth. For
                            // example, <word text="Printing"> splits into "<word text=",
                            // "Printing" and ">", and the second token is the name. Depth then
                            // rises, so the following links are indented under the word.
                            st = new StringTokenizer(line,"\t\"");
                            st.nextToken();
                            String tempId = st.nextToken();
                            IndexItem ii = new IndexItem(tempId,depth);
                            depth++;
                            m_list.add(ii);
                        }
                        else if(tName.compareTo("link") == 0)
                        {
                            // A link takes its id from the second token and its name from the
                            // fourth, so the id attribute must come before the text attribute.
                            st = new StringTokenizer(line,"\t\"");
                            st.nextToken();
                            String tempId = st.nextToken();
                            st.nextToken();
                            String tempName = st.nextToken();
                            IndexItem ii = new IndexItem(tempName,tempId,depth);
                            m_list.add(ii);
                        }
                        else if(tName.compareTo("/word") == 0)
                        {
                            // Extra closing tags cannot push depth below zero.
                            if(depth > 0)
                                depth--;
                        }
                        line = indexData.readLine();
                    }
                    indexData.close();
                }
                else
                {
                    // A file with the wrong header stops the whole load, even if earlier files
                    // succeeded.
                    System.out.println("PROBLEM IN INDEX FILE!!!!!!!!!!!!!!");
                    return false;
                }

            }
            catch(Exception e) {
                if(VxTrace.DEBUG)
                    e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public boolean loadJavaIndexData()
    {
        int size = 0;
        int depth = 0;
        if (m_indexFiles.size() == 0)
        {
            return false;
        }
        // Starts with room for 50 items and grows by 50 at a time.
        m_list = new Vector(50,50);
        size = m_indexFiles.size();
        for(int i = 0; i < size; i++)
        {
            try
            {
                VxFileParser indexData =
                new VxFileParser((URL)m_indexFiles.elementAt(i));
                if (indexData.ready() == false)
                {
                    return false;
                }
                String line = indexData.readLine();
                String tempName, tempId;
                line = indexData.readLine();
                line = line.trim();
                // After an optional DOCTYPE, which may span lines, the next line read must hold
                // the index root tag. Without a DOCTYPE, that is the third line of the file.
                if (line.startsWith("<!DOCTYPE"))
                {
                    while (! line.endsWith(">"))
                        line = indexData.readLine();
                }

                line = indexData.readLine();

                StringTokenizer st = new StringTokenizer(line," <>");
                String tocName = st.nextToken();

                boolean bHaveChild = false;
                if(tocName.compareTo("index") == 0)
                {
                    line = indexData.readLine();
                    while(line != null)
                    {
                        st = new StringTokenizer(line," <>\t");
                        String tName = st.nextToken();

                            //check if we expect children i.e branches of the tree
                        line = line.trim();
                        // A self-closing tag has no children; any other indexitem opens a new
                        // level.
                        if (line.endsWith("/>"))
                            bHaveChild = false;
                        else
                            bHaveChild = true;
                            //read childtags;
                        if(tName.compareTo("indexitem") == 0)
                        {
                            tempId = null;
                            tempName = null;
                            st = new StringTokenizer(line,"\t\"");
                            // Attribute values are found by name, so their order is free, and a
                            // missing attribute leaves the value null.
                            while(st.hasMoreTokens())
                            {
                                line = st.nextToken();
                                if(line.indexOf("target") != -1)
                                    tempId = st.nextToken();
                                else if(line.indexOf("text") != -1)
                                    tempName = st.nextToken();
                            }

                            // The item is added at the current depth before depth rises. For
                            // example, an open item at depth 0 followed by a self-closing item
                            // gives depths 0 and 1, and the matching /indexitem brings depth back
                            // to 0.
                            IndexItem ii = new IndexItem(tempName, tempId ,depth);
                            m_list.add(ii);

                            if (bHaveChild == true)
                                depth++;
                        }
                        else if(tName.compareTo("/indexitem") == 0)
                        {
                            if(depth > 0)
                                depth--;
                        }
                        else if (tName.compareTo("/index") == 0)
                        {
                            // Lines after the /index closing tag are not read.
                            break;
                        }

                        line = indexData.readLine();
                    }
                    indexData.close();
                }
                else
                {
                    System.out.println("121331 PROBLEM IN INDEX FILE!!!!!!!!!!!!!!");
                    return false;
                }
                }
            catch(Exception e)
            {
                if(VxTrace.DEBUG)
                    e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * Returns all IndexItem objects from list into an Object array
     */
    public Object[] getListItems()
    {
        return m_list.toArray();
    }


    /**
     * Frees all allocated resources.
     */
    protected void finalize()
    {
        m_indexFiles = null;
        m_list.removeAllElements();
        m_list = null;
    }
}
