/*
 * Builds the contents tree of a help set from one or more contents files, read line by line
 * through a VxFileParser with one tag per line. loadContentData handles a contents/branch/leaf
 * format and loadJavaContentData handles a toc/tocitem XML format. Each load method checks the
 * file header, then leaves the open parser in m_contentData for its recursive tree builder, which
 * reads on from the same position. Each node created is a DefaultMutableTreeNode holding a
 * ContentTreeNode with the displayed text and target id, and is also recorded in m_mapId2TreeNode
 * so a help id can be resolved to its node. Attributes are read by splitting lines on quotes
 * rather than by an XML parser.
 */
package vrts.help.viewer;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Manages the data basis of the ContentsView.
 */
public class ContentData
{
    /**
     * URLs of the contents files, read in the order they are stored.
     */
    Vector m_contentFiles;
    /**
     * Top node of the tree. It has no user object until the first top-level branch, or the first
     * item with children, fills it.
     */
    DefaultMutableTreeNode m_root = null;
    VxFileParser m_contentData = null;
    /**
     * Maps each id to its tree node. For a duplicate id, the node put last wins.
     */
    HashMap m_mapId2TreeNode = new HashMap();

    public ContentData(Vector contentFiles)
    {
        m_contentFiles = contentFiles;
    }


    /**
     * Loads the contents file and converts the data to a tree structure.
     */
    public boolean loadContentData()
    {
        VxTrace.debug("ContentData::load");
        if (m_contentFiles.size() == 0)
            return false;
        try
        {
            int size = m_contentFiles.size();
            for(int i = 0; i < size; i++)
            {
                m_contentData = new VxFileParser((URL)m_contentFiles.elementAt(i));
                if (!m_contentData.ready())
                    return false;
                // The first line is skipped, and the second must carry "contents" as its first
                // quoted value. For example, a line such as <vxhelp type="contents"> splits on
                // quotes into "<vxhelp type=", "contents" and ">", and the second token is the one
                // compared.
                String line = m_contentData.readLine();
                line = m_contentData.readLine();
                StringTokenizer st = new StringTokenizer(line,"\"");
                st.nextToken();
                if(st.nextToken().compareTo("contents") == 0)
                {
                    // m_root is created only once, so the trees of later files are added under the
                    // same root, and their top-level branches become its children.
                    if(m_root == null) {
                        m_root = new DefaultMutableTreeNode();
                    }
                    loadContentTree(m_root);
                    m_contentData.close();
                }
                else
                    throw new Exception();
            }
            return true;
        }
        catch(Exception e)
        {
            // Any failure makes the whole load return false, including the NoSuchElementException
            // that StringTokenizer throws on a blank or short line. Nodes already added stay in
            // m_root and in the map.
            m_contentData.close();
            return false;
        }

    }

    /**
     * Reads lines into children of tn until a /branch or /vxhelp closing tag or the end of input,
     * and recurses into each branch for its own level. It returns true whenever it does not throw,
     * because bResult only changes from a recursive result.
     */
    private boolean loadContentTree(DefaultMutableTreeNode tn)
    throws IOException, NullPointerException,Exception
    {
        boolean bResult = true;
        String line = null;
        DefaultMutableTreeNode tempDmtn = null;
        while(bResult)
        {
            line = m_contentData.readLine();
            if(line == null)
                return bResult;
            StringTokenizer st = new StringTokenizer(line," <>\t");
            String tName = st.nextToken();
            if (tName.compareTo("/branch") == 0)
                return bResult;
            if (tName.compareTo("/vxhelp") == 0)
            {
                return bResult;
            }

            st = new StringTokenizer(line,"\t\"");
            // A line with a single token has no attributes, which is reported as a skipped level
            // and adds no node to the tree.
            if (st.countTokens() == 1)
            {
                String msg = MessageFormat.format("You have skipped a level in your table of contents, To locate the problem check for the blank entry in Contents tree or look for the \"<branch>\" line in your {0} file",m_contentFiles.elementAt(0));
                VxTrace.log(msg, true);
            }
            else
            {
                // Splitting on tab and quote alternates attribute names and values. For example,
                // <leaf id="p1" text="Printing"> yields "<leaf id=", "p1", " text=", "Printing"
                // and ">", so the second and fourth tokens are the id and the text, and the
                // attributes must appear in that order.
                st.nextToken();
                String sId = st.nextToken();
                st.nextToken();
                String sText = st.nextToken();

                ContentTreeNode ctn = new ContentTreeNode(sText, sId);
                if (tName.compareTo("branch") == 0)
                {
                    // A branch that meets a node without a user object fills that node instead of
                    // adding a child, so the first top-level branch becomes the root node itself.
                    if (tn.getUserObject() == null)
                    {
                        tn.setUserObject(ctn);
                        m_mapId2TreeNode.put(ctn.getId(), tn);
                        tempDmtn = tn;
                    }
                    else
                    {
                        tempDmtn = new DefaultMutableTreeNode(ctn);
                        tn.add(tempDmtn);
                        m_mapId2TreeNode.put(ctn.getId(), tempDmtn);
                    }
                    bResult = loadContentTree(tempDmtn);
                    if (bResult == false)
                        return false;
                }
                else
                {
                    // Lines with any other tag name create no node, even though a ContentTreeNode
                    // was built for them.
                    if (tName.compareTo("leaf") == 0)
                    {
                        tempDmtn = new DefaultMutableTreeNode(ctn);
                        tn.add(tempDmtn);
                        m_mapId2TreeNode.put(ctn.getId(), tempDmtn);
                    }
                }
            }
        }
        return true;
    }


    /**
     * Loads toc/tocitem XML files. Like loadContentData, it stops at the first file that fails and
     * returns false.
     */
    public boolean loadJavaContentData()
    {
        VxTrace.debug("ContentData::loadJavaContentData");
        int size = m_contentFiles.size();
        if (size == 0)
            return false;

        try
        {
            for(int i = 0; i < size; i++)
            {
                m_contentData = new VxFileParser((URL)m_contentFiles.elementAt(i));
                if (!m_contentData.ready())
                    return false;

                    // read <?xml version="1.0" encoding="ISO-8859-1"?>
                String line = m_contentData.readLine();
                line = m_contentData.readLine();
                line = line.trim();
                // A DOCTYPE may span several lines, so lines are skipped until one ends with ">".
                // The line after that must hold the toc root tag.
                if (line.startsWith("<!DOCTYPE"))
                {
                    while (! line.endsWith(">"))
                        line = m_contentData.readLine();
                    line = m_contentData.readLine();
                }

                StringTokenizer st = new StringTokenizer(line," <>");
                String tocName = st.nextToken();
                if(tocName.compareTo("toc") == 0)
                {
                    // m_root is replaced for every file, so getRootNode returns the tree of the
                    // last file, while the map keeps entries from all files.
                    m_root = new DefaultMutableTreeNode();
                    loadJavaContentTree(m_root);
                    m_contentData.close();
                }
                else
                    throw new Exception();
            }
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if (m_contentData.ready())
                m_contentData.close();
            return false;
        }
    }

    /**
     * Builds one level from tocitem lines, ending the level at /tocitem or /toc. A line with no
     * tokens returns false, which each enclosing level passes upward; loadJavaContentData does not
     * check the final result.
     */
    private boolean loadJavaContentTree(DefaultMutableTreeNode tn)
    throws IOException, NullPointerException,Exception
    {
        boolean bResult = true;
        boolean bChildrenExpected = true;
        String line = null;

        while(bResult == true)
        {
            line = m_contentData.readLine();
            if(line == null)
                return bResult;
            StringTokenizer st = new StringTokenizer(line," <>\t");
            if (! st.hasMoreTokens())
                return false;
            String tName = st.nextToken();

                // closing tags end the current level of the TOC file
            if (tName.compareTo("/tocitem") == 0)
                return bResult;
            if (tName.compareTo("/toc") == 0)
                return bResult;

            //check if we expect children i.e branches of the tree
            line = line.trim();
            if (line.endsWith("/>"))
                bChildrenExpected = false;
            else
                bChildrenExpected = true;


            st = new StringTokenizer(line,"\t\"");
            String tocTargetValue = ""; //this will be put into ContentTreeNode as the id
            String tocTextValue = "" ; //this will be the displayed label
            // Any token containing "target" or "text" is taken as an attribute name and the token
            // after it as its value, so attribute order does not matter. For example, <tocitem
            // text="Intro" target="i1"/> gives the text "Intro" and the id "i1". A missing
            // attribute leaves the empty string.
            while(st.hasMoreTokens())
            {
                line = st.nextToken();
                if(line.indexOf("target") != -1)
                    tocTargetValue = st.nextToken();
                else if(line.indexOf("text") != -1)
                    tocTextValue = st.nextToken();
            }

            DefaultMutableTreeNode tempDmtn = null;

            ContentTreeNode ctn = new ContentTreeNode(tocTextValue, tocTargetValue);
            //if there are children add the element to the tree node
            if(bChildrenExpected == true)
            {
                // As with branches, the first item with children fills an empty root rather than
                // becoming a child of it.
                if (tn.getUserObject() == null)
                {
                    tn.setUserObject(ctn);
                    m_mapId2TreeNode.put(ctn.getId(), tn);
                    tempDmtn = tn;
                }
                else
                {
                    tempDmtn = new DefaultMutableTreeNode(ctn);
                    tn.add(tempDmtn);
                    m_mapId2TreeNode.put(ctn.getId(), tempDmtn);
                }
                bResult = loadJavaContentTree(tempDmtn);
                if (bResult == false)
                    return false;
            }
            else  //if no children are expected just add the node
            {
                tempDmtn = new DefaultMutableTreeNode(ctn);
                tn.add(tempDmtn);
                m_mapId2TreeNode.put(ctn.getId(), tempDmtn);
            }
        }
        return true;
    }


    /**
     * Returns null for an id that no loaded file contained.
     */
    public DefaultMutableTreeNode getTreeNodeForMapId(String mapId)
    {
        return (DefaultMutableTreeNode)m_mapId2TreeNode.get(mapId);
    }


    public DefaultMutableTreeNode getRootNode()
    {
        return m_root;
    }


    protected void finalize()
    {
        m_contentFiles = null;
        m_root = null;
        m_contentData = null;
        m_mapId2TreeNode = null;
    }
}
