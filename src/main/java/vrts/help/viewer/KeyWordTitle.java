/*
 * Pairs a topic id with its context and title as read from a search file; SearchData registers one
 * per hit with KeyTitleVector, and the results table looks up titles and contexts there by id.
 */
package vrts.help.viewer;

//---------------------------------------------------------------------------------------------
public class KeyWordTitle
{
	public String m_id;
	public String m_context;
	public String m_title;
	//---------------------------------------------------------------------------------------------
	public String getTitle()
	{
		return m_title;
	}
	//---------------------------------------------------------------------------------------------
	public String getId()
	{
		return m_id;
	}
	//---------------------------------------------------------------------------------------------
	public String getContext()
	{
		return m_context;
	}
	//---------------------------------------------------------------------------------------------
	public String toString()
	{
		// Returning the title means converting this object to a string shows the title; the result
		// is null if no title was set.
		return m_title;
	}
	//---------------------------------------------------------------------------------------------
	protected void finalize()
	{
		m_id      = null;
		m_context = null;
		m_title   = null;
	}
}
