/*
 * Builds the search panel of the help viewer: a keyword field, a case-sensitivity box, a helpset
 * chooser and a table of matching topics. A search runs each chosen helpset's search data, merges
 * hits for the same topic id, sorts them by hit count and hands them to the table model. Selecting
 * a row, or pressing Enter on the table, loads that topic's page in the HTML window and asks it to
 * highlight the last keyword. The combo box shows helpset display names while m_selHelpSetName
 * holds the matching helpset file name, so the combo listener and updateView must keep both in
 * step with the configuration.
 */
package vrts.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SearchView extends JPanel
{
    VxConfiguration m_config = null;
    VxHTMLWindow m_htmlWindow = null;
    
    JTextField m_searchText;
    JButton m_searchButton;
    JCheckBox m_matchCase;
    VxNavSearchResultTable m_resultTable;
    
    SearchResultTableModel m_resultTableModel;
    
    /**
     * Keyword and case flag of the last search that found anything; set to null after a failed
     * search, so opening a topic then asks for no highlight.
     */
    String m_searchKeyWord = null;
    boolean m_searchKeyWordCase = false;

    JComboBox m_comboBox = null;
    /**
     * Holds either the "[ All ]" sentinel or the file name, not the display name, of the helpset
     * to search; the combo listener sets it and searchKeyWord filters on it.
     */
    String m_selHelpSetName = "[ All ]";

/**
 * Runs a search and fills the table. A blank keyword returns before the wait cursor is set, so
 * nothing changes in that case.
 */
final void searchKeyWord(String keyword) {
    KeyHitTitleVector hits = new KeyHitTitleVector();
    Vector result = null;
    if (keyword.trim().compareTo("") == 0) {
	return;
    }
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // getHelpSets lists top-level helpsets followed by their sub-helpsets, so sub-helpsets can be
    // searched or chosen too.
    Enumeration helpSetEnum = m_config.getHelpSets().elements();
    Vector tmp;
    Vector allHits = new Vector();
    tmp = null;
    while (helpSetEnum.hasMoreElements()) {
	VxHelpSet hs = (VxHelpSet)helpSetEnum.nextElement();
	// if a valid helpset is selected, look for that one.
	if ((m_selHelpSetName.compareTo("[ All ]") != 0) && 
	    (hs.m_helpSetFileName.compareTo(m_selHelpSetName) != 0)){
	    continue;
	}

	// Helpsets without search data are skipped; with one helpset chosen, the loop breaks only
	// after a helpset of that file name that has search data.
	SearchData search = hs.getSearchData();
	if (search == null) {
	    continue;
	}
	tmp = search.searchWord(keyword,
			m_matchCase.isSelected());
	if (tmp != null) {
	    allHits.addAll(tmp);
	}
	// if a helpset is selected, only search that one.
	if (m_selHelpSetName.compareTo("[ All ]") != 0)
	    break;	    
    }
    if (allHits.size() == 0) {
	m_searchKeyWord = null;
	m_searchKeyWordCase = false;
	m_resultTableModel.setResult(null);
	m_config.setStatus(VxHelpUISettings.RESOURCE.getString("status_search_fail"));
    } else {
	// Stored before the first row is selected, because that selection loads the page and reads
	// these fields to request the highlight.
	m_searchKeyWord = keyword;
	m_searchKeyWordCase = m_matchCase.isSelected();
	result = compileResults(allHits);
	sortResults(result);
	hits.prepareResults(result);
	m_resultTableModel.setResult(result);

	// Selecting row 0 fires the selection listener, which opens the top-scoring topic right away.
	if (m_resultTableModel.getRowCount() != 0)
	    m_resultTable.setRowSelectionInterval(0, 0);

	m_config.setStatus(VxHelpUISettings.RESOURCE.getString("status_ready"));
    }
    this.setCursor(Cursor.getDefaultCursor());
 }

/**
 * Sorts in place by descending m_newCount, swapping slot i with any later entry that scores
 * higher; counts 1, 3, 2 become 3, 1, 2 after i = 0 and 3, 2, 1 after i = 1. The cost grows with
 * the square of the hit count.
 */
private void sortResults(Vector results) {
    int count = results.size();
    // order the hits by descending count
    for (int i = 0; i < count; i++) {
	for (int j = i; j < count; j++) {
	    if (((KeyWordHit)results.get(i)).m_newCount.intValue() <
		((KeyWordHit)results.get(j)).m_newCount.intValue()) {
		Object swap = results.get(i);
		results.set(i, results.get(j));
		results.set(j, swap);
	    }
	}
    }
}

/**
 * Merges hits that share a topic id, keeping the first hit object for each id and changing it in
 * place: m_newCount becomes the sum and m_matchWordCount counts the hits folded in. Input A(2),
 * B(1), A(3) returns A with count 5 and match count 2, then B with count 1 and match count 1, in
 * first-seen order.
 */
private Vector compileResults(Vector allHits) {
    Vector compiled = new Vector();
    int count = allHits.size();
    // merge hits for the same topic id, adding up their counts
    for (int i = 0; i < count; i++) {
	KeyWordHit hit = (KeyWordHit)allHits.get(i);
	boolean found = false;
	for (int j = 0; j < compiled.size(); j++) {
	    KeyWordHit existing = (KeyWordHit)compiled.get(j);
	    if (existing.getId().compareTo(hit.getId()) == 0) {
		existing.m_newCount = new Integer(existing.m_newCount.intValue() + hit.m_newCount.intValue());
		existing.m_matchWordCount++;
		found = true;
		break;
	    }
	}
	if (!found) {
	    hit.m_matchWordCount = 1;
	    compiled.add(hit);
	}
    }
    return compiled;
}
 
/**
 * Opens the topic for the newly selected row. The HTML window gets this view as the page source,
 * which the constructor's page listener uses to keep the selection, and the keyword highlight is
 * requested only after the load.
 */
private void SearchResultTable_valueChanged(ListSelectionEvent event)
{
    // if mouse button has not been released yet, do nothing
    if (event.getValueIsAdjusting()) {
	return;
    }
    // Ignore extra messages.
    ListSelectionModel lsm = (ListSelectionModel)event.getSource();
    // Clearing the selection also fires this listener; the empty check stops it from reading row
    // -1 in that case.
    if (lsm.isSelectionEmpty()) {
	return;
    }    
    int row = m_resultTable.getSelectedRow();
    String id = ((KeyWordHit)m_resultTableModel.getKeyWordHit(row)).getId();

    if (id != null) {
	URL url = m_config.getURLForId(id);
	m_htmlWindow.loadPage(url, this);
	m_config.setCurrentHelpId(id); 
	if (m_searchKeyWord != null) {
	    m_htmlWindow.setSearchText(m_searchKeyWord, 
				       m_searchKeyWordCase);
	}
    }
}

/**
 * Repeats the load-and-highlight steps of the selection listener without its guards, for Enter on
 * the table; it expects a row to be selected.
 */
final void displaySelectedTopic() {
    int row = m_resultTable.getSelectedRow();
    String id = ((KeyWordHit)m_resultTableModel.getKeyWordHit(row)).getId();
    if (id != null) {
	URL url = m_config.getURLForId(id);
	m_htmlWindow.loadPage(url, this);
	m_config.setCurrentHelpId(id); 
	if (m_searchKeyWord != null) {
	    m_htmlWindow.setSearchText(m_searchKeyWord, 
				       m_searchKeyWordCase);
	}
    }
}

/**
 * Puts the caret in the keyword field whenever the panel is shown; the null check covers calls
 * made before the field exists.
 */
public void setVisible(boolean visible)
{
    super.setVisible(visible);
    if (visible && (m_searchText != null)) {
	m_searchText.requestFocus();
    }
}

/**
 * Shared by all instances. It disposes the component's top-level ancestor only when that ancestor
 * is a JDialog and does nothing otherwise.
 */
private static ActionListener escapeAction =
    new ActionListener() {
	// Close the dialog when Escape is pressed.
        public void actionPerformed(ActionEvent e)
	{
	    JComponent component = (JComponent)e.getSource();
	    Container container = component.getTopLevelAncestor();
	    if (container instanceof JDialog) {
		JDialog dialog = (JDialog)container;
		dialog.dispose();
	    }
        }
    };

/**
 * Wires the widgets together and lays them out. config must already hold its helpsets, because the
 * combo box is filled from them here.
 */
public SearchView(VxHTMLWindow window, VxConfiguration config)
{
    m_config = config;
    m_htmlWindow = window;
    ResourceBundle b = VxHelpUISettings.RESOURCE;
    // Create the combo-box
    m_comboBox = new JComboBox();

    Vector helpsets = m_config.getHelpSets();
    int helpsetCount = helpsets.size();

    // The sentinel must be the first item and must match the literal checked in searchKeyWord and
    // in the combo listener.
    m_comboBox.addItem("[ All ]");
    for (int i = 0; i < helpsetCount; ++i) {
	 VxHelpSet helpset = (VxHelpSet)helpsets.elementAt(i);
	String contentName = helpset.getContentData().getRootNode().toString();
	m_comboBox.addItem(contentName);
    }
    // Perform actions based on combo-box changes.
    ActionListener actionListener =new ActionListener() {
	    public void actionPerformed(ActionEvent actionEvent) {
		m_selHelpSetName = "";
		String selectedString = (String)m_comboBox.getSelectedItem();
		// search all helpsets
		if (selectedString.compareTo("[ All ]")== 0) {
		    m_selHelpSetName = selectedString;
		    return;
		}
		// search a particular helpset
		Vector helpsets = m_config.getHelpSets();
		for (int i = 0; i < helpsets.size(); ++i) {
		    VxHelpSet helpset = (VxHelpSet)helpsets.elementAt(i);
		    if (selectedString.compareTo(helpset.getContentData().getRootNode().toString()) == 0) {	// found a match
			m_selHelpSetName = helpset.m_helpSetFileName;
			break;
		    }
		}
		// report a selection that matches no helpset
		if (m_selHelpSetName.compareTo("") == 0) {
		    System.out.println("HelpSet not found!");
		}
	    }
	};


    m_comboBox.addActionListener(actionListener);	

    m_searchText = new JTextField(15);
    // Allow the window to be closed with a Escape keypress.
    m_searchText.registerKeyboardAction(
				    escapeAction,
				    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
				    JComponent.WHEN_IN_FOCUSED_WINDOW);
    m_searchText.addKeyListener(new KeyListener() {
	public void keyPressed(KeyEvent event) {
	}
	
	public void keyReleased(KeyEvent event) {
	}
	public void keyTyped(KeyEvent event) {
	    // keyTyped events carry VK_UNDEFINED as their key code, so Enter is told by its char.
	    if (event.getKeyChar() == '\n') {
		// Enter in the field also beeps, shows the searching status and then moves focus to the
		// results; the search button only runs the search.
		Toolkit.getDefaultToolkit().beep();				
		m_config.setStatus(VxHelpUISettings.RESOURCE.getString("status_searching"));

		String keyword = m_searchText.getText();
		searchKeyWord(keyword);
		m_resultTable.requestFocus();
	    }	    
	}
    });

    m_searchButton = new JButton(b.getString("sv_search"));
    m_searchButton.setMnemonic(b.getString("sv_search_mnemonic").charAt(0));
    m_searchButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e)
	{
	    searchKeyWord(m_searchText.getText());
	}
    });
    
    m_matchCase = new JCheckBox(b.getString("sv_case_sensitive"));
    m_matchCase.setSelected(false);
    m_matchCase.setMnemonic(b.getString("sv_case_sensitive_mnemonic").charAt(0));

    JPanel findPanel = new JPanel(new BorderLayout());
    JLabel findLabel = new JLabel(b.getString("sv_find") + ": ");
    findLabel.setForeground(Color.black);
    findLabel.setDisplayedMnemonic(b.getString("sv_find_mnemonic").charAt(0));
    findLabel.setLabelFor(m_searchText);
    findPanel.add(BorderLayout.WEST, findLabel);

    JPanel searchPanel = new JPanel(new BorderLayout());
    searchPanel.add(m_searchText, BorderLayout.CENTER);
    searchPanel.add(m_searchButton, BorderLayout.EAST);

    JPanel casePanel = new JPanel(new BorderLayout());
    casePanel.add(m_matchCase, BorderLayout.NORTH);
    casePanel.add(Box.createVerticalStrut(5), BorderLayout.CENTER);

    JLabel comboLabel = new JLabel(b.getString("sv_select_help_set") + " : ");
    comboLabel.setForeground(Color.black);
    comboLabel.setDisplayedMnemonic(b.getString("sv_select_helpset_mnemonic").charAt(0));
    comboLabel.setLabelFor(m_comboBox);

    JPanel comboboxPanel = new JPanel(new BorderLayout());
    comboboxPanel.add(m_comboBox, BorderLayout.NORTH);
    comboboxPanel.add(Box.createVerticalStrut(15), BorderLayout.CENTER);

    m_resultTableModel = new SearchResultTableModel();
    m_resultTable = new VxNavSearchResultTable(m_resultTableModel);
    m_resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_resultTable.getTableHeader().setReorderingAllowed(false);
    TableColumnModel columnModel = m_resultTable.getColumnModel();
    columnModel.setColumnSelectionAllowed(false);
    // The first column has a fixed width; the other two can be
    // resized between 100 and 1000.
    TableColumn column = columnModel.getColumn(SearchResultTableModel.COLUMN_COUNT);
    column.setMinWidth(50);
    column.setMaxWidth(50);
    column = columnModel.getColumn(SearchResultTableModel.COLUMN_TITLE);
    column.setMinWidth(100);
    column.setMaxWidth(1000);
    column = columnModel.getColumn(SearchResultTableModel.COLUMN_DESCRIPTION);
    column.setMinWidth(100);
    column.setMaxWidth(1000);
    m_resultTable.getSelectionModel().addListSelectionListener(
							       new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		SearchResultTable_valueChanged(e);
	    }
	});
    
    m_resultTable.addMouseListener(new MouseAdapter() {
	});

    // The Enter key code comes from the key_enter resource, parsed as a keystroke string. All four
    // Enter bindings, pressed and released, with and without Shift, are dropped from the table
    // before the new ones are added.
    KeyStroke enterKeyDown = KeyStroke.getKeyStroke(KeyStroke.getKeyStroke(b.getString("key_enter")).getKeyCode(), 0, true);
    m_resultTable.unregisterKeyboardAction(enterKeyDown);
    KeyStroke enterKeyUp = KeyStroke.getKeyStroke(KeyStroke.getKeyStroke(b.getString("key_enter")).getKeyCode(), 0, false);
    m_resultTable.unregisterKeyboardAction(enterKeyUp);
    KeyStroke shiftEnterKeyDown = KeyStroke.getKeyStroke(KeyStroke.getKeyStroke(b.getString("key_enter")).getKeyCode(), KeyEvent.SHIFT_MASK, true);
    m_resultTable.unregisterKeyboardAction(shiftEnterKeyDown);
    KeyStroke shiftEnterKeyUp = KeyStroke.getKeyStroke(KeyStroke.getKeyStroke(b.getString("key_enter")).getKeyCode(), KeyEvent.SHIFT_MASK, false);
    m_resultTable.unregisterKeyboardAction(shiftEnterKeyUp);

    ActionListener listener = new ActionListener() {
	public void actionPerformed(ActionEvent actionEvent) {
	    displaySelectedTopic();
	}
    };

    ActionListener noopListener = new ActionListener() {
	public void actionPerformed(ActionEvent actionEvent) {
	}
    };

    // Enter opens the selected topic; Shift+Enter is swallowed.
    m_resultTable.registerKeyboardAction(listener, null, enterKeyUp, 0);
    m_resultTable.registerKeyboardAction(noopListener, null, shiftEnterKeyUp, 0);

    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setHorizontalScrollBar(new VxScrollBar(JScrollBar.HORIZONTAL));
    scrollPane.setVerticalScrollBar(new VxScrollBar(JScrollBar.VERTICAL));
    scrollPane.setBackground(Color.white);
    scrollPane.setViewportView(m_resultTable);

    JLabel resultsLabel = new JLabel(b.getString("sv_topics_found") + " : ");
    resultsLabel.setForeground(Color.black);
    resultsLabel.setDisplayedMnemonic(b.getString("sv_topics_found_mnemonic").charAt(0));
    resultsLabel.setLabelFor(m_resultTable);
    JPanel resultsPanel = new JPanel(new BorderLayout());
    resultsPanel.add("North", resultsLabel);
    resultsPanel.add("Center", scrollPane);

    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add("North", findPanel);
    topPanel.add("Center", searchPanel);
    topPanel.add("South", casePanel);

    JPanel topComboPanel = new JPanel(new BorderLayout());
    topComboPanel.add("North", comboLabel);
    topComboPanel.add("Center", m_comboBox);
    topComboPanel.add("South", Box.createVerticalStrut(15));

    JPanel middleBottomPanel = new JPanel(new BorderLayout());
    middleBottomPanel.add("North", topPanel);
    middleBottomPanel.add(topComboPanel,BorderLayout.CENTER);

    this.setLayout(new BorderLayout());
    this.add(middleBottomPanel, BorderLayout.NORTH);

    this.add("Center", resultsPanel);

    // Clear the selection when a page is loaded by another view
    m_htmlWindow.addPageListener(new PageListener() {
	public void pageChanged(Object source) {
	    if (source == null) {
		m_resultTable.clearSelection();
	    }
	    else if (source.toString().startsWith("vrts.help.viewer.SearchView")) {
		return;
	    }
	    else {
		m_resultTable.clearSelection();
	    }
	}
    });
}

/**
 * Brings the combo box in line with the current helpsets: names with no helpset are removed, then
 * names of new helpsets are appended in helpset order.
 */
public void updateView()
{
    Vector helpsets = m_config.getHelpSets();
    int helpsetCount = helpsets.size();
    // Removes combo entries whose helpset is gone, except the "[ All ]" entry. removeItemAt shifts
    // later items down, so i steps back to look at the item that took the removed one's place.
    for (int i = 0; i < m_comboBox.getItemCount(); ++i) { 
	int j = 0;
	while (j < helpsetCount) {
	    String contentName = ((VxHelpSet)helpsets.
				  elementAt(j)).getContentData().
		getRootNode().toString();
	    String comboStr = (String)m_comboBox.getItemAt(i);
	    if (comboStr.compareTo(contentName) == 0 ||
		comboStr.compareTo("[ All ]") == 0) {
		break;
	    }
	    j++;
	} 
	// HelpSet Not Found
	if (j == helpsetCount)
	    m_comboBox.removeItemAt(i--);
    }
    // Appends only display names not already listed, so repeated calls add each name once.
    for (int i = 0; i < helpsetCount; ++i) { 
	String contentName = ((VxHelpSet)helpsets.elementAt(i)).getContentData().getRootNode().toString();
	int j = 0;
	// See if this one is in the Combo box.
	while (j < m_comboBox.getItemCount()) {
	    if (((Comparable)contentName).compareTo(m_comboBox.
					       getItemAt(j)) == 0) {
		break;
	    }
	    j++;
	} 
	// If it is not in the combo box, add
	if (j == m_comboBox.getItemCount())
	    m_comboBox.addItem(contentName);
    }
}

public void clearSelection()
{
    m_resultTable.clearSelection();
}
 /**
  * Drops the references to the widgets, configuration and last keyword when the collector
  * finalizes this panel.
  */
 protected void finalize() {
  	m_config = null;		
  	m_htmlWindow = null;
  	m_searchText = null;
  	m_searchButton = null;
  	m_matchCase = null;
  	m_resultTable = null;
  	m_resultTableModel = null;
  	m_searchKeyWord = null;
 }
}
