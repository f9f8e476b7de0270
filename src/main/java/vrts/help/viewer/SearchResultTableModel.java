/*
 * A table model showing merged search hits, one row per KeyWordHit, with columns for the combined
 * count, title and description. Title and description are looked up by hit id in KeyTitleVector.
 * setResult replaces the rows and notifies listeners, and rows are read straight from the Vector
 * passed in.
 */
package vrts.help.viewer;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class SearchResultTableModel extends AbstractTableModel
{
	//---------------------------------------------------------------------------------------------
	Vector m_columnNames  = null;
	Vector m_resultList   = null;
	/**
	 * These constants are also the insert positions in m_columnNames, so column names and
	 * getValueAt columns line up.
	 */
	public static final int COLUMN_COUNT           = 0;
	public static final int COLUMN_TITLE           = 1;
	public static final int COLUMN_DESCRIPTION     = 2;
	//---------------------------------------------------------------------------------------------
	public SearchResultTableModel()
	{
		m_columnNames = new Vector(3);
		// Vector.add(index, ...) requires index <= size, so the names must be added in 0, 1, 2
		// order.
		m_columnNames.add(COLUMN_COUNT,       VxHelpUISettings.RESOURCE.getString("sv_count"));
		m_columnNames.add(COLUMN_TITLE,       VxHelpUISettings.RESOURCE.getString("sv_title"));
		m_columnNames.add(COLUMN_DESCRIPTION, VxHelpUISettings.RESOURCE.getString("sv_description"));
	}
	//---------------------------------------------------------------------------------------------
	public int getColumnCount()
	{
		return m_columnNames.size();
	}
	//---------------------------------------------------------------------------------------------
	public Object getValueAt(int row, int column)
	{
		// Shows m_newCount rather than m_count: compileResults sums a topic's counts across query
		// words, so hits of 3 and 2 for one id display 5.
		KeyWordHit hit = (KeyWordHit)m_resultList.get(row);
		if(column == COLUMN_COUNT)
			return hit.m_newCount;
		else if(column == COLUMN_TITLE)
			return KeyTitleVector.getTitle(hit.getId());
		else if(column == COLUMN_DESCRIPTION)
			return KeyTitleVector.getContext(hit.getId());
		else 
			return null;
	}
	//---------------------------------------------------------------------------------------------
	public int getRowCount()
	{
		// A null list means zero rows, so a cleared table draws nothing.
		if(m_resultList == null)
			return 0;

		return m_resultList.size();
	}
	//---------------------------------------------------------------------------------------------
	public String getColumnName(int column)
	{
		return (String)m_columnNames.get(column);
	}
	//---------------------------------------------------------------------------------------------
	public void clear()
	{
		// Fires no change event; only setResult notifies the table.
		m_resultList   = null;
	}
	//---------------------------------------------------------------------------------------------
	public void setResult(Vector result)
	{
		clear();
		m_resultList = result;
		fireTableDataChanged();
	}
	//---------------------------------------------------------------------------------------------
	public Object getKeyWordHit(int row)
	{
		// Returns the hit for a model row; with no result set, m_resultList is null and this
		// throws.
		return (m_resultList.get(row));
	}
	//---------------------------------------------------------------------------------------------
	protected void finalize()
	{
		m_columnNames.removeAllElements();
		m_columnNames   = null;
		m_resultList.removeAllElements();
		m_resultList   = null;
	}
}
