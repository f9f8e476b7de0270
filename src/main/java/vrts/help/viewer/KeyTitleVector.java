/*
 * Stores KeyWordTitle entries in one static Vector and answers lookups of the title, the context
 * or the whole entry by exact id comparison. Each lookup scans in insertion order and returns null
 * when nothing matches. Entries added singly are dropped if their id is already present, so the
 * first entry stored for an id is the one lookups return.
 */
package vrts.help.viewer;

import java.util.Vector;

/**
 * Global static list of KeyWordTitle entries shared by all users in the process, looked up by id
 * with a linear scan. The class is not instantiated, so no finalized instance clears the list.
 */
public class KeyTitleVector
{
    
    static Vector m_wordTitleList = new Vector(10);

    private KeyTitleVector()
    {
    }
    
    public static void addTitleInfoVector(Vector l)
    {
        // Adds every element of l without the duplicate check that addTitleInfo makes, so repeated
        // ids can follow this call; lookups still return the earliest one.
        m_wordTitleList.addAll(l);
    }
    
    public static void addTitleInfo(KeyWordTitle TitleInfo)
    {
        String tempKey = TitleInfo.getId();
        int size = size();
        for(int i = 0; i < size; i++)
        {
            KeyWordTitle tempTitle = (KeyWordTitle)m_wordTitleList.elementAt(i);
            String tempStr = tempTitle.getId();
            // A new entry whose id equals any stored id is dropped without replacing the stored
            // one.
            if(tempKey.compareTo(tempStr) == 0)
                return;
        }
        m_wordTitleList.add(TitleInfo);
    }

        public static int size()
        {
            return m_wordTitleList.size();
        }
        
        public static Object getTitle(String key)
        {
            // A null key throws NullPointerException from compareTo, as in the other lookups.
            int size = size();

            for(int i = 0; i < size; i++)
            {
                    KeyWordTitle tempTitle = (KeyWordTitle)m_wordTitleList.elementAt(i);
                    if(key.compareTo(tempTitle.getId()) == 0)
                    {
                        return tempTitle.getTitle();
                    }
            }
            return null;
        }
        
        public static Object getContext(String key)
        {
            int size = size();

            for(int i = 0; i < size; i++)
            {
                    KeyWordTitle tempTitle = (KeyWordTitle)m_wordTitleList.elementAt(i);
                    if(key.compareTo(tempTitle.getId()) == 0)
                    {
                        return tempTitle.getContext();
                    }
            }
            return null;
        }

        public static Object getObject(String key)
        {
            int size = size();

            for(int i = 0; i < size; i++)
            {
                    KeyWordTitle tempTitle = (KeyWordTitle)m_wordTitleList.elementAt(i);
                    if(key.compareTo(tempTitle.getId()) == 0)
                    {
                        return tempTitle;
                    }
            }
            return null;
        }
        
        public static void setTitle(int nIndex, Object obj)
        {
            // Replaces the entry at nIndex, which must be below size(). The object is stored as
            // given, with no type or duplicate check, while every lookup casts each element to
            // KeyWordTitle.
            m_wordTitleList.set(nIndex, obj);
        }
        
        public static void addAll(KeyTitleVector ktv)
        {
            addTitleInfoVector(m_wordTitleList);
        }
        
        protected void finalize()
        {
            m_wordTitleList.removeAllElements();
        }
}
