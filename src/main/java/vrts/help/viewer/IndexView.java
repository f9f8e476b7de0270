/*
 * Index tab of the viewer: a list of IndexItem entries gathered from the index data of every
 * loaded help set, each indented 16 pixels per depth level, under a find field. Typing in the
 * field selects the first entry whose name starts with the text, ignoring case, and that selection
 * in turn loads the entry's page. Selecting an entry whose id maps to a URL loads the page into
 * the shared VxHTMLWindow and records the id as the current help id in the VxConfiguration. A page
 * load from any other source clears the selection. The list is filled only by updateView, which
 * the constructor runs once.
 */
package vrts.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays the index entries of all help sets, each indented by its depth, with a field that
 * finds an entry by the start of its name.
 */
public class IndexView extends JPanel
{
    VxConfiguration m_config = null;
    VxHTMLWindow m_htmlWindow = null;
    JTextField m_findText = null;
    JList m_indexList = null;

    public IndexView(VxHTMLWindow htmlWindow, VxConfiguration config)
    {
        m_config = config;
        m_htmlWindow = htmlWindow;

        m_findText = new JTextField(15);
        JLabel findLabel = new JLabel(VxHelpUISettings.RESOURCE.getString("sv_find") + ": ");
        findLabel.setForeground(Color.black);
        findLabel.setDisplayedMnemonic(VxHelpUISettings.RESOURCE.getString("sv_find_mnemonic").charAt(0));
        findLabel.setLabelFor(m_findText);

        m_indexList = new JList();
        m_indexList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_indexList.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
            {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Example: an entry at depth 2 gets a 32-pixel empty left border inside the
                // renderer's own border.
                int indent = ((IndexItem)value).getDepth() * 16;
                // The base renderer sets its border afresh on every call, so the compound border
                // does not nest deeper as cells are painted.
                setBorder(BorderFactory.createCompoundBorder(getBorder(),
                    BorderFactory.createEmptyBorder(0, indent, 0, 0)));
                return this;
            }
        });

        // Typing selects the first entry whose name starts with the text.
        m_findText.getDocument().addDocumentListener(new DocumentListener()
        {
            // Selecting a match fires the list's selection listener, so typing also loads that
            // entry's page.
            public void insertUpdate(DocumentEvent e) { selectEntry(m_findText.getText()); }
            public void removeUpdate(DocumentEvent e) { selectEntry(m_findText.getText()); }
            // Attribute changes leave the text as it is, so nothing needs to be searched.
            public void changedUpdate(DocumentEvent e) { }
        });

        // Selecting an entry that has an id shows its page; a heading is only selected.
        m_indexList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                IndexItem item = (IndexItem)m_indexList.getSelectedValue();
                // Adjusting events arrive while the mouse drags across the list, so only the final
                // selection loads a page; a cleared selection gives a null item.
                if(e.getValueIsAdjusting() || item == null)
                    return;
                // The current help id is recorded only when the id maps to a URL and a page was
                // loaded.
                URL url = m_config.getURLForId(item.getId());
                if(url != null)
                {
                    // Passing this view as the source lets its own page listener recognise the
                    // load and keep the selection.
                    m_htmlWindow.loadPage(url, IndexView.this);
                    m_config.setCurrentHelpId(item.getId());
                }
            }
        });

        // Clear the selection when a page is loaded by another view
        m_htmlWindow.addPageListener(new PageListener()
        {
            public void pageChanged(Object source)
            {
                // Link, back and forward loads pass a null source, so they clear the selection as
                // well.
                if(source != IndexView.this)
                    m_indexList.clearSelection();
            }
        });

        JScrollPane scrollPane = new JScrollPane(m_indexList);
        scrollPane.setHorizontalScrollBar(new VxScrollBar(JScrollBar.HORIZONTAL));
        scrollPane.setVerticalScrollBar(new VxScrollBar(JScrollBar.VERTICAL));

        JPanel findPanel = new JPanel(new BorderLayout());
        findPanel.add(findLabel, BorderLayout.NORTH);
        findPanel.add(m_findText, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(findPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        updateView();
    }

    private void selectEntry(String text)
    {
        // An empty field keeps the current selection, so deleting all the text does not deselect.
        if(text.length() == 0)
            return;
        for(int i = 0; i < m_indexList.getModel().getSize(); i++)
        {
            String name = ((IndexItem)m_indexList.getModel().getElementAt(i)).getName();
            // Only the first text.length() characters are compared, and a name shorter than the
            // text fails. Example: "pri" matches both "Printing" and "PRIVATE", and whichever
            // comes first in the list wins.
            if(name != null && name.regionMatches(true, 0, text, 0, text.length()))
            {
                m_indexList.setSelectedIndex(i);
                m_indexList.ensureIndexIsVisible(i);
                return;
            }
        }
    }

    /**
     * Rebuilds the list from the index data of the current help sets.
     */
    public void updateView()
    {
        // Entries follow the order of getHelpSets, and within each set the order of getListItems;
        // a help set without index data adds nothing.
        Vector items = new Vector();
        Enumeration e = m_config.getHelpSets().elements();
        while(e.hasMoreElements())
        {
            IndexData data = ((VxHelpSet)e.nextElement()).getIndexData();
            if(data == null)
                continue;
            Object[] list = data.getListItems();
            for(int i = 0; i < list.length; i++)
                items.add(list[i]);
        }
        // Replacing the list data replaces the model, which drops any selection.
        m_indexList.setListData(items);
    }

    public void clearSelection()
    {
        // The selection listener sees a null item here and loads nothing.
        m_indexList.clearSelection();
    }
}
