/*
 * A tabbed pane holding content, index and search views that shows only the tabs whose data the
 * configuration reports as available. updateAllViews inserts or removes tabs and rewrites the
 * static CONTENT, INDEX and SEARCH to each tab's current position, or to -1 when that tab is
 * hidden; setCurrentView takes those values. Selecting any tab resets the status text to ready.
 */
package vrts.help.viewer;

import java.awt.Dimension;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//---------------------------------------------------------------------------------------------
public class NavigatorView extends JTabbedPane
{
	/**
	 * Static, so every instance shares these and the last updateAllViews call wins; they are 0
	 * until the first update.
	 */
	public static int    CONTENT;
	public static int    INDEX;
	public static int    SEARCH;

	private ContentView  m_contentTab        = null;
	private IndexView    m_indexTab          = null;
	private SearchView   m_searchTab         = null; 

	/**
	 * These flags track whether each view is currently in the pane, so a tab is inserted or
	 * removed only when its availability changes.
	 */
	public boolean       m_bcontentTabVisible = false;
	public boolean       m_bindexTabVisible   = false;
	public boolean       m_bsearchTabVisible  = false;

	VxConfiguration      m_config;

	//---------------------------------------------------------------------------------------------
	public NavigatorView(VxHTMLWindow window, VxConfiguration config)
	{
		m_config = config;

		setNextFocusableComponent(window);
		// All three views are built here but added as tabs only by updateAllViews.
		m_contentTab = new ContentView(window, config);
		m_indexTab   = new IndexView  (window, config);
		m_searchTab  = new SearchView (window, config);

		setMinimumSize(new Dimension(200, 400)); 

		addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				m_config.setStatus
					(VxHelpUISettings.RESOURCE.getString("status_ready"));
			}
		});
	}
	//---------------------------------------------------------------------------------------------
	public ContentView getContentTab() { return m_contentTab; }
	//---------------------------------------------------------------------------------------------
	public IndexView getIndexTab(){ return m_indexTab; }
	//---------------------------------------------------------------------------------------------
	public SearchView getSearchTab(){ return m_searchTab; }
	//---------------------------------------------------------------------------------------------
	public void setCurrentView(int view)
	{
		// -1 marks a hidden tab, so passing CONTENT, INDEX or SEARCH for a hidden view leaves the
		// selection unchanged.
		if(view != -1)
			setSelectedIndex(view);
	}
	//---------------------------------------------------------------------------------------------
	public void updateAllViews()
	{
		// Positions follow the fixed order content, index, search and count only available tabs.
		// For example, with no index data, CONTENT is 0 and SEARCH is 1.
		int tabIndex = 0;

		if(m_config.isContentDataAvailable() == true)
		{
			CONTENT = tabIndex;
			tabIndex++;
			if(m_bcontentTabVisible == false)
			{
				// Inserting at the computed position keeps the fixed order, even when an earlier
				// tab becomes available after later ones are already shown.
				insertTab(VxHelpUISettings.RESOURCE.getString("tab_content"), 
					null, m_contentTab, "", CONTENT);
				m_bcontentTabVisible = true;
			}
			// The view is refreshed on every call, not only when its tab is first inserted.
			m_contentTab.updateView(); 

		}
		else
		{
			if(m_bcontentTabVisible == true)
			{
				// Removing a tab shifts the following tabs left, which matches the smaller
				// positions computed for the later views.
				remove(m_contentTab);
			}
			m_bcontentTabVisible = false;
			CONTENT = -1;
		}

		if(m_config.isIndexDataAvailable() == true)
		{
			INDEX = tabIndex;
			tabIndex++;
			if(m_bindexTabVisible == false)
			{
				insertTab(VxHelpUISettings.RESOURCE.getString("tab_index"), 
					null, m_indexTab, "", INDEX);
				m_bindexTabVisible = true;
			}
			m_indexTab.updateView();
		}
		else
		{
			if(m_bindexTabVisible == true)
			{
				remove(m_indexTab);
			}
			m_bindexTabVisible = false;
			INDEX = -1;
		}

		if(m_config.isSearchDataAvailable() == true)
		{
			SEARCH = tabIndex;
			tabIndex++;
			if(m_bsearchTabVisible == false)
			{
				insertTab(VxHelpUISettings.RESOURCE.getString("tab_search"), 
					null, m_searchTab, "", SEARCH);
				m_bsearchTabVisible = true;
			}
			m_searchTab.updateView();

		}
		else
		{
			if(m_bsearchTabVisible == true)
			{
				remove(m_searchTab);
			}
			m_bsearchTabVisible = false;
			SEARCH = -1;
		}
	}
	//---------------------------------------------------------------------------------------------
	public void clearSelections(boolean browsingMode)
	{
		// Both modes clear the selection in all three views in the same way.
		if(browsingMode == true)//if current view is browse view.
		{
			if(null != m_contentTab)
				m_contentTab.clearSelection();

			if(null != m_indexTab)
				m_indexTab.clearSelection();

			if(null != m_searchTab)
				m_searchTab.clearSelection();
		}
		else//current view is search view.
		{
			if(null != m_contentTab)
				m_contentTab.clearSelection();

			if(null != m_indexTab)
				m_indexTab.clearSelection();

			if(null != m_searchTab)
				m_searchTab.clearSelection();
		}
	}
	//---------------------------------------------------------------------------------------------
	protected void finalize()
	{
		m_contentTab = null;
		m_indexTab   = null;
		m_searchTab  = null;
		m_config     = null;
	}
}
