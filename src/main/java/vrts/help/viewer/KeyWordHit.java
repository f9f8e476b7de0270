/*
 * Holds one search hit for a keyword: the topic id, its stored count, and m_newCount and
 * m_matchWordCount, which SearchData.compileResults fills when it merges hits from several query
 * words for the same id.
 */
package vrts.help.viewer;

//---------------------------------------------------------------------------------------------
public class KeyWordHit
{
	public String m_id;
    public Integer m_count;
    public Integer m_newCount;
    public int  m_matchWordCount;
    
	//---------------------------------------------------------------------------------------------
	public Integer getCount()
	{
		return m_count;
	}
	//---------------------------------------------------------------------------------------------
	public String getId()
	{
		return m_id;
	}
	//---------------------------------------------------------------------------------------------
	protected void finalize()
	{
		m_id = null;
		m_count = null;
		m_newCount = null;
	}
}
