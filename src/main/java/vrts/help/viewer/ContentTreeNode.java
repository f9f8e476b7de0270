package vrts.help.viewer;

/**
 * User object within a JTree. The user object simply contains a name and an
 * assigned id.
 */
public class ContentTreeNode
{
    String m_name;
    String m_id;

    public ContentTreeNode()
    {
        m_name = null;
        m_id = null;
    }


    public ContentTreeNode(String sName, String sId)
    {
        m_name = sName;
        m_id = sId;
    }


    public String toString()
    {
        return m_name;
    }


    public void setName(String name)
    {
        m_name = name;
    }


    public String getName()
    {
        return m_name;
    }


    public void setId(String sId)
    {
        m_id = sId;
    }


    public String getId()
    {
        return m_id;
    }


    protected void finalize()
    {
        m_name = null;
        m_id = null;
    }
}
