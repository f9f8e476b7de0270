/*
 * Shows the contents trees of all root help sets in one JTree under a hidden root, and ties the
 * tree to the HTML window. Selecting or clicking a node looks up its id through VxConfiguration;
 * when a URL exists, it loads that page and records the id as the current help id. A page listener
 * clears the selection when a page is loaded from elsewhere. displayHelpTopic and displayRoot work
 * the other way: they select the node for an id, and the selection listener then loads its page.
 * updateView rebuilds the tree from the configuration.
 */
package vrts.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Displays the content tree with all associated help file names.
 */
public class ContentView extends JScrollPane
    implements ActionListener
{
    /**
     * Replaced by each call to updateContentTree, and the listeners are attached to the new
     * instance.
     */
    VxNavTree m_contentTree = null;
    VxConfiguration m_config = null;
    VxHTMLWindow m_htmlWindow = null;
    private DefaultMutableTreeNode m_defaultRoot = null;
    private DefaultTreeModel m_contentTreeModel = null;
    /**
     * Passed to VxNavTree when the tree is built; nothing in this class adds to it.
     */
    private Vector m_rootNodes = new Vector();


    public ContentView(VxHTMLWindow htmlWindow, VxConfiguration config)
    {
        m_config = config;
        m_htmlWindow = htmlWindow;
        setHorizontalScrollBar(new VxScrollBar(JScrollBar.HORIZONTAL));
        setVerticalScrollBar(new VxScrollBar(JScrollBar.VERTICAL));
        updateContentTree();
        if(m_contentTree != null)
        {
            m_contentTree.updateUI();
            // With the root hidden, row 0 is the first help set's top node, so only that node is
            // opened.
            if(!m_contentTree.isExpanded(0))
                m_contentTree.expandRow(0);
        }
    }


    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if(visible == true && (m_contentTree != null))
           m_contentTree.requestFocus();
    }


    private void updateContentTree()
    {
        m_contentTree = new VxNavTree(m_rootNodes);
        m_contentTree.setShowsRootHandles(true);
        m_contentTree.setRootVisible(false);
        m_contentTreeModel = (DefaultTreeModel)m_contentTree.getModel();
        m_defaultRoot = (DefaultMutableTreeNode)m_contentTreeModel.getRoot();

        Vector rootNodes = m_config.getRootNodes();
        Enumeration e = rootNodes.elements();
        while(e.hasMoreElements())
        {
            VxHelpSet helpSet = (VxHelpSet)e.nextElement();
            if(helpSet == null)
                continue;
            // Inserting at the current child count appends, which keeps the help sets in the order
            // the configuration gives them.
            int insertIndex = m_defaultRoot.getChildCount();							
            if(helpSet.getContentData() != null)
            {
                DefaultMutableTreeNode addNode = helpSet.getContentData().getRootNode();
                if(addNode != null)
                    m_contentTreeModel.insertNodeInto(addNode, m_defaultRoot, insertIndex);			
            }
          }

        ToolTipManager.sharedInstance().registerComponent(m_contentTree);
        
           //Put the content tree into scroll window
        setViewportView(m_contentTree);
        m_contentTree.getSelectionModel().setSelectionMode
        (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Fires only when the selection changes, so selecting the same node again does not reload
        // its page; the mouse listener below covers that case.
        m_contentTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)
                m_contentTree.getLastSelectedPathComponent();
                if(selNode == null)
                {
                    return;
                }
                String id = ((ContentTreeNode)selNode.getUserObject()).getId();
                URL url = m_config.getURLForId(id);
                if(url != null)
                {
                    // This anonymous listener is passed as the page source so that pageChanged can
                    // recognise loads started here.
                    m_htmlWindow.loadPage(url,this);
                    m_config.setCurrentHelpId(id);
                }
            }
        });
        m_contentTree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Clicks are ignored while isLinkFollowed() is false, and a click that lands on no
                // row is ignored as well.
                if(m_htmlWindow.isLinkFollowed() == false)
                    return;
                if(m_contentTree.getRowForLocation(e.getX(),e.getY()) == -1)
                {
                    return;
                }
                TreePath tp = m_contentTree.getPathForLocation(e.getX(),e.getY());
                DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
                if(selNode == null)
                {
                    return;
                }
                String id = ((ContentTreeNode)selNode.getUserObject()).getId();
                URL url = m_config.getURLForId(id);
                if(url != null)
                {
                    m_htmlWindow.loadPage(url,this);
                    m_config.setCurrentHelpId(id);
                }
            }
        });
        m_htmlWindow.addPageListener(new PageListener()
        {
            public void pageChanged(Object o)
            {
                // A null source, or any source whose toString does not start with this class name,
                // clears the selection. The anonymous listeners here keep the default toString,
                // such as "vrts.help.viewer.ContentView$1@...", so pages they load keep their node
                // selected.
                if(o == null)
                {
                    m_contentTree.clearSelection();
                }
                else
                {
                    if(o.toString().startsWith("vrts.help.viewer.ContentView"))
                        return;
                    m_contentTree.clearSelection();
                }
            }
        });
    }


    /**
     * Searches every help set from getHelpSets, not only the root ones, in the order given, and
     * takes the first node whose id matches; it returns false if none matches. makeVisible expands
     * the node's ancestors so the selected node shows.
     */
    public boolean displayHelpTopic(String mapId)
    {
        DefaultMutableTreeNode tnResult = null;

        Vector helpsets = m_config.getHelpSets();
        Enumeration e = helpsets.elements();
        while(e.hasMoreElements())
        {
            VxHelpSet helpset = (VxHelpSet)e.nextElement();


            ContentData cd = helpset.getContentData();
            if(cd == null)
                continue;
            tnResult = cd.getTreeNodeForMapId(mapId);
            if(tnResult != null)
                break;
        }
        if (tnResult == null)
            return false;

        TreePath tp = new TreePath(tnResult.getPath());
        m_contentTree.setSelectionPath(tp);
        m_contentTree.makeVisible(tp);
        return true;
    }

    
    /**
     * Selects the top node of the first root help set. It does nothing when there are no root help
     * sets or when that set has no contents data.
     */
    public void displayRoot() {
        Vector rootNodes = m_config.getRootNodes();        
        if(rootNodes.size() == 0)
            return;
        VxHelpSet root = (VxHelpSet)rootNodes.firstElement();
        if(root.getContentData() != null) {                
            TreePath tp = new TreePath(root.getContentData().getRootNode().getPath());
            m_contentTree.setSelectionPath(tp);
            m_contentTree.makeVisible(tp);
        }        
    }


    public void actionPerformed(ActionEvent ae)
    {

    }


    public void updateView()
    {
        updateContentTree();
        ((DefaultTreeModel)m_contentTree.getModel()).reload();
    }


    public void clearSelection()
    {
        m_contentTree.clearSelection();
    }


    protected void finalize()
    {
        m_contentTree = null;
        m_config = null;
        m_htmlWindow = null;
        m_defaultRoot = null;
        m_contentTreeModel = null;
        m_rootNodes.removeAllElements();
        m_rootNodes = null;
    }
}
