/*
 * Holds one index entry: the text shown, an optional target id (null for an entry built from a
 * name alone), and a nesting depth used for indentation. toString returns the name, so list
 * renderers display it.
 */
package vrts.help.viewer;

/**
 * Container for a single item within the index view.
 */
public class IndexItem
{
    private String m_name = null;
    private String m_id = null;
    private int m_depth;


    public IndexItem(String name, int depth)
    {
        m_name = name;
        m_id = null;
        m_depth = depth;
    }


    public IndexItem(String name, String id, int depth)
    {
        m_name = name;
        m_depth = depth;
        m_id = id;
    }


        public String getName()
        {
            return m_name;
        }


        public String toString()
        {
            return m_name;
        }


        public void setDepth(int depth)
        {
            m_depth = depth;
        }


    public int getDepth()
    {
        return m_depth;
    }


        public void setId(String id)
        {
            m_id = id;
        }


        public String getId()
        {
            return m_id;
        }


        /**
         * Orders by name ignoring case, so "apple" comes before "Banana", which a plain compareTo
         * would put after it. A null name on either side throws.
         */
        public int compareTo(IndexItem i)
        {
            return m_name.compareToIgnoreCase(i.getName());
        }


        /**
         * Frees all allocated resources.
         */
        protected void finalize()
        {
            m_name = null;
            m_id = null;
        }
}
