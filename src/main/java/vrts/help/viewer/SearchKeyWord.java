/*
 * One keyword from a search file plus the hits for the topics that contain it. SearchData builds
 * one per word entry, and its searchWord compares query words with getWord and collects getHits.
 */
package vrts.help.viewer;

import java.util.Vector;

//---------------------------------------------------------------------------------------------
public class SearchKeyWord
{
	//---------------------------------------------------------------------------------------------
	String m_word;
	//---------------------------------------------------------------------------------------------
	Vector m_wordHitList;
	//---------------------------------------------------------------------------------------------
	public SearchKeyWord()
	{

	}
	//---------------------------------------------------------------------------------------------
	public SearchKeyWord(String key)
	{
		// Only this constructor creates the hit list, so addHitInfo and getHits rely on it having
		// been used.
		m_word = key;
		m_wordHitList = new Vector(5); 
	}
	//---------------------------------------------------------------------------------------------
	public void addHitInfo(KeyWordHit hit)
	{
		m_wordHitList.add(hit);
	}
	//---------------------------------------------------------------------------------------------
	public Vector getHits()
	{
		// Returns the live list, not a copy; SearchData.compileResults then sets counts on these
		// same hit objects.
		return m_wordHitList;
	}
	//---------------------------------------------------------------------------------------------
	public int getHitCount()
	{
		return m_wordHitList.size();
	}
	//---------------------------------------------------------------------------------------------
	public String getWord()
	{
		return m_word;
	}
	//---------------------------------------------------------------------------------------------
	protected void finalize()
	{
		m_word        = null;
		m_wordHitList.removeAllElements();
		m_wordHitList = null;
	}
}
