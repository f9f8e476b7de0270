package vrts.help.viewer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 *  This class is used internally by the Help Viewer to store the helpsets
 *  information.
 */
class VxHelpSet {

    String m_helpset = null;          // helpset url passed into constructor
    String m_helpSetFileName = null;  // helpset .vxh filename "help.vxh"
    /**
     * This is non-null only for .vxa archives, where it holds the master file's directory inside
     * the archive, ending in '/'.
     */
    String m_helpsetPath = null;      // directory the helpset is located in
    /**
     * This loader is the single point through which all helpset files and pages are resolved.
     */
    URLClassLoader m_resourceLoader = null; // loader for accessing all
                                            // files relative to the dir
                                            // the .vxh is located in.
    String m_htmlBase = null;         // <#-- optional html base -->
    VxHelpSet m_parent = null;         // helpset that loaded this one

    // single items parsed from .vxh file
    String m_title = null;

    // multiple items parsed from .vxh file
    Vector m_mapFileNames = null;
    Vector m_contentFileNames = null;
    Vector m_indexFileNames = null;
    Vector m_searchFileNames = null;
    Vector m_otherHelpSets = null;   // <!-- Additional helpsets to merge -->

    // data collected from files parsed from .vxh file
    MapInfo m_mapData;
    ContentData m_contentData;
    IndexData m_indexData;
    SearchData m_searchData;
    /**
     * Only sub helpsets whose constructor succeeded are kept here.
     */
    Vector m_subHelpSets;

    /**
     * This flag is set only by processMasterFile. It decides which parser and which loaders the
     * constructor uses.
     */
    boolean m_isJavaHelpSet = false;

    /**
     * Constructor.
     * Load all helpset information from file
     */
    public VxHelpSet(String helpset)
      throws Exception {

        VxTrace.debug("VxHelpSet::constructor(" + helpset + ")");

        m_helpset = helpset;
        // The check comes after the trace line, which can print a null value without failing.
        if (m_helpset == null) {
            throw(new NullPointerException());
        }

        m_mapFileNames = new Vector(2);
        m_contentFileNames = new Vector(2);
        m_indexFileNames = new Vector(2);
        m_searchFileNames = new Vector(2);
        m_otherHelpSets = new Vector(2);
        m_subHelpSets = new Vector(2);

        // This call must run first. It sets the file name, the path prefix, the loader and the
        // format flag that every later step depends on.
        processMasterFile(m_helpset);

        if (m_isJavaHelpSet) {

            if (parseJavaMasterHelpSetFile() == false) {
                throw(new Exception());
            }

            if (loadDataFromJavaHelpSetFiles() == false) {
                throw(new Exception());
            }

        } else {

            if (parseMasterHelpSetFile() == false) {
                throw(new Exception());
            }

            if (loadDataFromFiles() == false) {
                throw(new Exception());
            }
        }
    }

    /**
     * Determine master file name and base path.
     *
     * @param helpset user provided url string
     */
    private void processMasterFile(String helpset) throws IOException {

        VxTrace.debug("VxHelpSet::processMasterFile(" + helpset + ")");

        String masterFileName = helpset;
        int index;
        // user passed in a full pathname for the archive
        if (masterFileName.endsWith(".vxa")) {

            try {
                // A URL string is reduced to its file part because JarFile needs a filesystem
                // path. A plain path throws MalformedURLException and is used unchanged.
                URL tempUrl = new URL(masterFileName);
                masterFileName = tempUrl.getFile();
            } catch (MalformedURLException e) {
            }

            //read the .jar
            JarFile jar = new JarFile(masterFileName);
            //get all the entries
            Enumeration entries = jar.entries();
            //loop thru the files
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String name = entry.getName();

                if (name.endsWith(".vxh")) {
                    m_helpSetFileName = name;
                    break;
                } else if (name.endsWith(".hs")) {
                    m_helpSetFileName = name;
                    m_isJavaHelpSet = true;
                    break;
                }
            }
            jar.close();

            // The master file's directory inside the archive, kept with its trailing slash, is
            // prefixed to every relative name later. For example, "docs/help.vxh" gives "docs/". A
            // name with no slash gives index -1 and an empty prefix.
            index = m_helpSetFileName.lastIndexOf('/');
            m_helpsetPath =
               m_helpSetFileName.substring(0, index + 1);

            VxTrace.debug("Master file is : " + masterFileName +
                      " path is : " + m_helpsetPath);

            // set up URLClassLoader for path specified
            try {
                // The loader's only root is the archive file itself. Every findResource call
                // therefore resolves entries inside the .vxa, which is why names need the
                // m_helpsetPath prefix.
                URL url[] = {new URL("file:" + masterFileName)};
                VxTrace.debug("VxHelpSet::constructor class loader url : " + url[0]);
                m_resourceLoader = new URLClassLoader(url);
            } catch (MalformedURLException mue) {
                throw(new IOException());
            }

        } else {   // the user passed in the path to the .vxh file

            // init .hs setting...
            if (masterFileName.endsWith(".hs")) {
                m_isJavaHelpSet = true;
            }

            // In this branch m_helpsetPath stays null, because the loader root already is the
            // helpset's directory. Names in the file are then looked up as they stand.
            index = masterFileName.lastIndexOf('/');
            m_helpSetFileName = masterFileName.substring(index + 1);

            // With no slash the index is -1, and substring(0, -1) throws. Callers must pass a path
            // that contains at least one '/'.
            String _base = masterFileName.substring(0, index);

            // set up URLClassLoader for path specified
            try {
                URL url[] = new URL[1];
                try {
                    // The base is tried as a full URL first. A bare path such as "/opt/help" has
                    // no protocol, so the fallback builds "file:/opt/help/". The trailing slash
                    // makes URLClassLoader treat the root as a directory rather than a jar.
                    url[0] = new URL(_base + "/");
                } catch (MalformedURLException mue2) {
                    url[0] = new URL("file:" + _base + "/");
                }
                VxTrace.debug("VxHelpSet::constructor class loader url : " + url[0]);
                m_resourceLoader = new URLClassLoader(url);
            } catch (MalformedURLException mue) {
                throw(new IOException());
            }
        }
    }


    /**
     * Parse the master helpset file (.vxh)
     */
    private boolean parseMasterHelpSetFile() {

        VxTrace.debug("VxHelpSet::parseMasterHelpSetFile(" +
                      m_helpSetFileName + ")");

        try {
            VxFileParser vxFileParser = new VxFileParser(
                        m_resourceLoader.findResource(m_helpSetFileName));
            if (vxFileParser.ready() == false) {
                return false;
            }

            // skip XML tag at top of file
            String fileLine = vxFileParser.readLine();

            // next is Document Type Definition
            fileLine = vxFileParser.readLine();
            StringTokenizer tokenLine =
                new StringTokenizer(fileLine, "\"");
            fileLine = tokenLine.nextToken();  // !DOCTYPE

            fileLine = tokenLine.nextToken();  // master

            if (fileLine.compareTo("master") != 0) {
                throw (new Exception());
            }

            // get the title and htmlbase
            // <!DOCTYPE master PUBLIC "-//Trademark of Holder//DTD vxhelp v1.0 //EN" "753help.ent">

            // <vxhelp>
            fileLine = vxFileParser.readLine();
            // The title must be on the line right after the DOCTYPE line to be recognized. Tokens
            // split on '<' and '>' put the tag name first and the text second.
            boolean titleDefined = false;
            StringTokenizer tl = new StringTokenizer(fileLine, "<>");
            String id = tl.nextToken();
            if (id.compareTo("title") == 0) {
                m_title = tl.nextToken();
                titleDefined = true;
            }

            // When the first element is not a title, the line already read is reused as the
            // htmlbase line. Without this reuse, one line would be skipped.
            if (titleDefined == true) {
                // now process <htmlbase  visible base=../../../opr0-eng/docs/html/01/01/>
                fileLine = vxFileParser.readLine();
            }
            tl = new StringTokenizer(fileLine, "<> ");
            id = tl.nextToken();
            tl = new StringTokenizer(fileLine, "\"");
            // Splitting on quotes gives three or more tokens only when a quoted value is present.
            // For example, `<htmlbase base="html/01">` splits into `<htmlbase base=`, `html/01`
            // and `>`, and the second token becomes the base. The trailing slash lets the base be
            // joined directly to page names in getURL.
            if (tl.countTokens() > 2) {
                tl.nextToken();
                m_htmlBase = tl.nextToken();
                // add trailing slash for use in creating url later
                m_htmlBase = m_htmlBase + "/";
            } else {
                m_htmlBase = null;
            }

            // The loop ends only at a "/vxhelp" line. Unknown tags are ignored, and any parse
            // exception is caught below, so a malformed file makes the method return false.
            while (true) {
                fileLine = vxFileParser.readLine();
                tl = new StringTokenizer(fileLine, "<> ");
                id = tl.nextToken();
                if (id.compareTo("map") == 0) {
                    extractFileNames(vxFileParser, id, m_mapFileNames);
                } else if (id.compareTo("content") == 0) {
                    extractFileNames(vxFileParser, id, m_contentFileNames);
                } else if (id.compareTo("index") == 0) {
                    extractFileNames(vxFileParser, id, m_indexFileNames);
                } else if (id.compareTo("search") == 0) {
                    extractFileNames(vxFileParser, id, m_searchFileNames);
                } else if (id.compareTo("other_help_files") == 0) {
                    String endIdentifier = "/other_help_files";
                    fileLine = vxFileParser.readLine();
                    tl = new StringTokenizer(fileLine, "<> ");
                    id = tl.nextToken();
                    while ((id.compareTo(endIdentifier) != 0)) {
                        VxTrace.debug("other help file : " + fileLine);

                        tl = new StringTokenizer(fileLine, "\"");
                        tl.nextToken();
                        id = tl.nextToken();
                        // Other helpsets are stored as file paths, not URLs, because each one is
                        // later handed to the constructor as a new helpset string. Inside a .vxa
                        // the name is relative to the master file's directory, as in
                        // extractFileNames.
                        URL f = m_resourceLoader.findResource(
                            (m_helpsetPath != null) ? m_helpsetPath + id : id);
                        id = f.getFile();

                        m_otherHelpSets.add(id);
                        fileLine = vxFileParser.readLine();
                        tl = new StringTokenizer(fileLine, "<> ");
                        id = tl.nextToken();
                    }
                } else if (id.compareTo("/vxhelp") == 0) {
                    break;
                }
            }
            vxFileParser.close();

        } catch (Exception e) {
            VxTrace.log(MessageFormat.format(
               VxHelpUISettings.RESOURCE.getString("e_invalid_masterhelp_file"),
               new Object[] { m_helpSetFileName }), false);
            return false;
        }
        return true;
    }


    /**
     * Parse the master helpset file (.hs)
     */
    private boolean parseJavaMasterHelpSetFile() {

        VxTrace.debug("VxHelpSet::parseJavaMasterHelpSetFile(" +
                      m_helpSetFileName + ")");

        try {
            VxFileParser vxFileParser = new VxFileParser(
                        m_resourceLoader.findResource(m_helpSetFileName));
            if (vxFileParser.ready() == false) {
                return false;
            }

            // skip XML tag at top of file
            String fileLine = vxFileParser.readLine();

            // <!DOCTYPE master ...>
            fileLine = vxFileParser.readLine();
            fileLine = fileLine.trim();
            if (fileLine.startsWith("<!DOCTYPE")) {
                // A DOCTYPE that spans several lines is consumed until a line ends with '>'.
                // Parsing resumes on the following line, which must be the helpset element.
                while (!fileLine.endsWith(">")) {
                    fileLine = vxFileParser.readLine();
                }
                fileLine = vxFileParser.readLine();
            }

            // <helpset version="1.0">
            StringTokenizer tl = new StringTokenizer(fileLine, " <>");
            String id = tl.nextToken();  //  helpset
            if (id.compareTo("helpset") != 0) {
                throw(new Exception());
            }

            // now process the contents of the file
            while (true) {
                // <title> SunSoft Forte For Java 4.0</title>
                // <maps> .... </maps>
                // <view> .... </view>
                fileLine = vxFileParser.readLine();
                tl = new StringTokenizer(fileLine, "<>");
                id = tl.nextToken();
                if (id.compareTo("title") == 0) {
                    m_title = tl.nextToken();
                } else if (id.compareTo("maps") == 0) {
                    String endIdentifier = "/" + id;
                    fileLine = vxFileParser.readLine();
                    id = new StringTokenizer(fileLine, "<> ").nextToken();
                    while ((id.compareTo(endIdentifier) != 0)) {
                        if (id.compareTo("mapref") == 0) {
                            tl = new StringTokenizer(fileLine, "\"");
                            tl.nextToken();
                            id = tl.nextToken();

                            URL f;

                            if (m_helpsetPath != null) {
                                f = m_resourceLoader.findResource(
                                     m_helpsetPath + id);
                            } else {
                                f = m_resourceLoader.findResource(id);
                            }

                            VxTrace.debug("VxHelpSet::extractFileNames - " +
                                      f + " " + id);

                            m_mapFileNames.add(f);
                        }

                        fileLine = vxFileParser.readLine();
                        tl = new StringTokenizer(fileLine, "<> ");
                        id = tl.nextToken();
                    }

                } else if (id.compareTo("view") == 0) {
                    String endIdentifier = "/" + id;
                    fileLine = vxFileParser.readLine();
                    tl = new StringTokenizer(fileLine, "<>");
                    id = tl.nextToken();
                    // A view is used only when its first inner line is the name element. Only the
                    // TOC and Index views are read. Other views are left for the outer loop, whose
                    // lines then match no known tag and are skipped.
                    if (id.compareTo("name") == 0) {
                        id = tl.nextToken();
                        if (id.compareTo("TOC") == 0) {
                            extractJavaFileNames(vxFileParser, "view",
                                     m_contentFileNames);
                        } else if (id.compareTo("Index") == 0) {
                            extractJavaFileNames(vxFileParser, "view",
                                     m_indexFileNames);
                        }
                    }

                } else if (id.startsWith("subhelpset")) {
                        // A subhelpset line is handled on its own line, with no end tag. Its
                        // quoted second token is resolved through the loader and kept as a file
                        // path, relative to the master file's directory inside a .vxa, as in the
                        // .vxh branch.
                        VxTrace.debug("static merged help file : " + fileLine);

                        tl = new StringTokenizer(fileLine, "\"");
                        tl.nextToken();
                        id = tl.nextToken();
                        URL f = m_resourceLoader.findResource(
                            (m_helpsetPath != null) ? m_helpsetPath + id : id);
                        id = f.getFile();
                        m_otherHelpSets.add(id);

                } else if (id.compareTo("/helpset") == 0) {
                    break;
                }
            }
            vxFileParser.close();

        } catch (Exception e) {
            VxTrace.log(MessageFormat.format(
               VxHelpUISettings.RESOURCE.getString("e_invalid_masterhelp_file"),
               new Object[] { m_helpSetFileName }), false);
            return false;
        }
        return true;
    }

    /**
     * Populate map,  content, search, and index objects with file contents.
     */
    private boolean loadDataFromFiles() {

        // Map data is mandatory
        if (m_mapFileNames.size() == 0) {
            if (m_title == null) {
                VxTrace.log(MessageFormat.format(
                  VxHelpUISettings.RESOURCE.getString("e_missing_map_file"),
                  new Object[] { m_helpset }), false);
            } else {
                VxTrace.log(MessageFormat.format(
                  VxHelpUISettings.RESOURCE.getString("e_missing_map_file"),
                  new Object[] { m_helpset }), false);
            }
            return false;
        }

        // Map data is the only mandatory part, so a load failure aborts the helpset. Content,
        // index and search failures below only null out that part. Those failures are logged only
        // when files were actually listed, so a helpset with no TOC stays silent.
        m_mapData = new MapInfo(m_mapFileNames);
        if (!m_mapData.loadMapData()) {
            // A map file that was not found is a null URL, which the message shows as null.
            VxTrace.log(MessageFormat.format(
               VxHelpUISettings.RESOURCE.getString("e_invalid_map"),
               new Object[] { m_mapFileNames.elementAt(0) ,
                            m_helpset }), false);
            return false;
        }
        // is content data available?
        m_contentData = new ContentData(m_contentFileNames);
        if (!m_contentData.loadContentData()) {
            m_contentData = null;
            if (m_contentFileNames.size() != 0) {
                VxTrace.log(MessageFormat.format(
                   VxHelpUISettings.RESOURCE.getString("e_invalid_toc"),
                   new Object[] { m_contentFileNames.elementAt(0),
                                m_helpset }), false);
            }
        }
        // is index data available?
        m_indexData = new IndexData(m_indexFileNames);
        if (!m_indexData.loadIndexData()) {
            m_indexData = null;
            if (m_indexFileNames.size() != 0) {
                VxTrace.log(MessageFormat.format(
                   VxHelpUISettings.RESOURCE.getString("e_invalid_index"),
                   new Object[] { m_indexFileNames.elementAt(0),
                                m_helpset }), false);
            }
        }
        // is search data available?
        m_searchData = new SearchData(m_searchFileNames);
        if (!m_searchData.loadSearchData()) {
            m_searchData = null;
            if (m_searchFileNames.size() != 0) {
                VxTrace.log(MessageFormat.format(
                   VxHelpUISettings.RESOURCE.getString("e_invalid_search"),
                   new Object[] { m_searchFileNames.elementAt(0),
                                m_helpset }), false);
            }
        }

        // Other helpsets are loaded last because each one's content root is grafted into this
        // set's content tree, which must already exist.
        loadOtherHelpSets();

        return true;
    }

    private void loadOtherHelpSets() {

        // check for other helpsets that need to be loaded
        VxHelpSet hs;
        for (int ar = 0; ar < m_otherHelpSets.size(); ar++) {
            String helpset = (String)m_otherHelpSets.elementAt(ar);
            try {
                // Each sub helpset is built recursively through the full constructor and may load
                // its own sub helpsets. Any exception, including one from a missing content tree
                // on either side, skips only the remaining steps for that one entry. A set added
                // to m_subHelpSets before the failure stays listed.
                hs = new VxHelpSet(helpset);
                m_subHelpSets.add(hs);
                hs.setParent(this);

                // add help sets content root node into parent sets content
                getContentData().getRootNode().add(
                                           hs.getContentData().getRootNode());

            } catch (Exception e) {
            }
        }

    }

    /**
     * Populate map,  content, and index objects with file contents.
     */
    private boolean loadDataFromJavaHelpSetFiles() {

        // Map data is mandatory
        if (m_mapFileNames.size() == 0) {
            VxTrace.log(MessageFormat.format(
              VxHelpUISettings.RESOURCE.getString("e_missing_map_file"),
              new Object[] { m_helpset }), false);
            return false;
        }

        m_mapData = new MapInfo(m_mapFileNames);
        if (!m_mapData.loadJavaMapData()) {
            VxTrace.log(MessageFormat.format(
               VxHelpUISettings.RESOURCE.getString("e_invalid_map"),
               new Object[] { m_mapFileNames.elementAt(0) ,
                            m_helpset }), false);
            return false;
        }

        // is content data available?
        m_contentData = new ContentData(m_contentFileNames);
        if (!m_contentData.loadJavaContentData()) {
            m_contentData = null;
            if (m_contentFileNames.size() != 0) {
                VxTrace.log(MessageFormat.format(
                   VxHelpUISettings.RESOURCE.getString("e_invalid_toc"),
                   new Object[] { m_contentFileNames.elementAt(0),
                                m_helpset }), false);
            }
        }

        // is index data available?
        m_indexData = new IndexData(m_indexFileNames);
        if (!m_indexData.loadJavaIndexData()) {
            m_indexData = null;
            if (m_indexFileNames.size() != 0) {
                VxTrace.log(MessageFormat.format(
                   VxHelpUISettings.RESOURCE.getString("e_invalid_index"),
                   new Object[] { m_indexFileNames.elementAt(0),
                                m_helpset }), false);
            }
        }

        // Java helpsets load no search data, so m_searchData stays null and isSearchDataAvailable
        // reports false.
        loadOtherHelpSets();

        return true;
    }

    /**
     * Extract file name from a provided start to end tag.
     *
     */
    private void extractFileNames(VxFileParser vxFileParser, String identifier,
                                  Vector files) throws Exception {

        String endIdentifier = "/" + identifier;

        String fileLine = vxFileParser.readLine();
        StringTokenizer tl = new StringTokenizer(fileLine, "<> ");
        String id = tl.nextToken();
        // Every line up to the end tag is treated as an entry. The end tag must be the first token
        // of its own line.
        while ((id.compareTo(endIdentifier) != 0)) {
            tl = new StringTokenizer(fileLine, "\"");
            tl.nextToken();

            id = tl.nextToken();

            URL f;
            if (m_helpsetPath != null) {
                f = m_resourceLoader.findResource(m_helpsetPath + id);
            } else {
                f = m_resourceLoader.findResource(id);
            }

            VxTrace.debug("VxHelpSet::extractFileNames - " +
                     f + " " + id);

            files.add(f);
            fileLine = vxFileParser.readLine();
            tl = new StringTokenizer(fileLine, "<> ");
            id = tl.nextToken();
        }
    }

    /**
     * Extract file name from a provided start to end tag.
     *
     * <view>
     *    <name>Index</name>
     *    <label>Provide label here</label>
     *    <type>javax.help.IndexView</type>
     *    <data><![CDATA[vrts/admin/docs/jhelpjp/Idx.xml]]></data>
     * </view>
     */
    private void extractJavaFileNames(VxFileParser vxFileParser, String identifier,
                                  Vector files) throws Exception {

        String endIdentifier = "/" + identifier;

        String fileLine = vxFileParser.readLine();
        StringTokenizer tl = new StringTokenizer(fileLine, "<> ");
        String id = tl.nextToken();

        while ((id.compareTo(endIdentifier) != 0)) {

            // Only the data element contributes a file. Name, label and type lines are read and
            // skipped.
            if (id.compareTo("data") == 0) {

                // The file name is taken as the token following "data" when splitting on '<', '>'
                // and space. For example, `<data>toc.xml</data>` yields "toc.xml". A CDATA
                // section, as in the example above, holds the name between its markers.
                id = tl.nextToken();
                if (id.startsWith("![CDATA[")) {
                    id = id.substring("![CDATA[".length(), id.length() - "]]".length());
                }

                URL f;
                if (m_helpsetPath != null) {
                    f = m_resourceLoader.findResource(m_helpsetPath + id);
                } else {
                    f = m_resourceLoader.findResource(id);
                }

                VxTrace.debug("VxHelpSet::extractFileNames - " + f + " " + id);

                files.add(f);
            }

            fileLine = vxFileParser.readLine();
            tl = new StringTokenizer(fileLine, "<> ");
            id = tl.nextToken();
        }
    }


    /**
     * isContentDataAvailable result
     *
     * @return false no content data available
     */
    public boolean isContentDataAvailable() {

        if (m_contentData == null) {
            return false;
        }
        return true;
    }


    /**
     * isIndexDataAvailable result
     *
     * @return false no index data available
     */
    public boolean isIndexDataAvailable() {

        if (m_indexData == null) {
            return false;
        }
        return true;
    }


    /**
     * isSearchDataAvailable result
     *
     * @return false no search data available
     */
    public boolean isSearchDataAvailable() {

        if (m_searchData == null) {
            return false;
        }
        return true;
    }


    /**
     * Returns the Map data
     *
     * @return a MapInfo object for this set
     */
    public MapInfo getMapData() {

        return m_mapData;
    }


    /**
     * Returns the Content data
     *
     * @return a ContentData object for this set
     */
    public ContentData getContentData() {

        return m_contentData;
    }


    /**
     * Returns the Index data
     *
     * @return a IndexData object for this set
     */
    public IndexData getIndexData() {

        return m_indexData;
    }

    public SearchData getSearchData() {

        return m_searchData;
    }

    /**
     * Returns the helpset name
     *
     * @return the name of the helpset (.vxh filename)
     */
    public String getName() {

        return m_helpSetFileName;
    }


    /**
     * Returns the helpset title
     *
     * @return the title of the helpset from the .vxh file
     */
    public String getTitle() {

        VxTrace.debug("VxHelpSet::getTitle - " + m_title);
        return m_title;
    }


    /**
     * Set parent helpset reference
     *
     * @param vxHelpSet parent helpset reference
     *
     */
    public void setParent(VxHelpSet vxHelpSet) {

        m_parent = vxHelpSet;
    }


    /**
     * Get parent helpset reference
     *
     * @return parent helpset reference
     *
     */
    public VxHelpSet getParent() {

         return m_parent;
    }


    /**
     * Get sub helpsets references
     *
     * @return all sub helpsets, including their own sub helpsets
     *
     */
    public Vector getSubHelpSets() {

        // A new flattened list is returned on each call, in depth-first order with each set before
        // its own sub helpsets. Changing the list does not affect this helpset.
        Vector ret = new Vector();

        VxHelpSet vh;
        for (int ar = 0; ar < m_subHelpSets.size(); ar++) {
            vh = (VxHelpSet)m_subHelpSets.elementAt(ar);
            ret.add(vh);

            // check for more
            Vector lst = vh.getSubHelpSets();
            for (int index = 0; index < lst.size(); index++){
                ret.add(lst.elementAt(index));
            }
        }

        return ret;
    }


    /**
     * Checks to see if the the passed in helpset name matches the local name
     *
     * @param helpset helpset passed in by user
     *
     * @return 0 if helpset passed in matches local name, -1 otherwise
     */
    public int compareTo(String helpset) {

        String h;
        // Backslashes are normalized so that a Windows-style path can match the URL file path.
        h = helpset.replace('\\', '/');

        // current helpset name
        URL f = m_resourceLoader.findResource(m_helpSetFileName);
        String n = f.getFile();

        // A resource inside an archive has a file part such as "file:/x/a.vxa!/help.vxh". The part
        // before '!' is reduced to "/x/a.vxa", so callers compare against the archive path they
        // originally passed.
        int index = n.indexOf("!");
        if (index != -1) {
            String partone = n.substring(0, index);
            if (partone.endsWith(".vxa")) {

                try {
                    URL tempUrl = new URL(partone);
                    partone = tempUrl.getFile();
                } catch (MalformedURLException e) {
                }
                n = partone;
            }
        }


        // This is an exact string match only. The result is 0 or -1, never an ordering.
        if (h.compareTo(n) == 0) {
            VxTrace.debug("VxHelpSet::compareTo - TRUE - " +
                            h + " , " + n);
            return 0;
        }

        VxTrace.debug("VxHelpSet::compareTo - FALSE - " +
                            h + " , " + n);
        return -1;
    }


    /**
     * Returns the URL for a map ID
     *
     * @param id the map ID
     *
     * @return a URL pointing to the fully specified file for the map ID
     * or null if ID is not found
     *
     */
    public URL getURL(String id) {

        VxTrace.debug("VxHelpSet::getURL(" + id + ")");

        URL url = null;
        String file = m_mapData.get(id);
        VxTrace.debug("page found : " + file);

        if (file != null) {
            String marker = null;

            // A page such as "page.html#sec" is split into "page.html" and "#sec". findResource
            // looks up names and would not find one containing an anchor, so the anchor is
            // reattached to the resolved URL afterwards.
            int hashIndex = file.indexOf('#');
            if (hashIndex != -1) {
                marker = file.substring(hashIndex);
                file = file.substring(0, hashIndex);
            }

            // Prefixes are joined in a fixed order: archive directory, then html base, then page.
            // For example, "docs/" + "html/01/" + "page.html" gives "docs/html/01/page.html".
            if (m_helpsetPath != null) {
                if (m_htmlBase != null) {
                    url = m_resourceLoader.findResource(m_helpsetPath +
                                                 m_htmlBase + file);
                } else {
                    url = m_resourceLoader.findResource(m_helpsetPath + file);
                }
            } else {
                if (m_htmlBase != null) {
                    url = m_resourceLoader.findResource(m_htmlBase + file);
                } else {
                    url = m_resourceLoader.findResource(file);
                }
             }

            // if the marker isn't null, then we have a valid marker, so tack it
            // onto the end of the URL
            if (marker != null) {
                try {
                    // An unresolved page stays null, so a marker is never attached to nothing.
                    if (url != null) {
                        url = new URL(url.toString() + marker);
                    }
                } catch (MalformedURLException e) {
                }
            }
        }

        return url;
    }


    /**
     * Called by the garbage collector when there are no more references to
     * this object..  We override this method to clean up our references.
     */
    protected void finalize() {

        //  Cleanup first.
        m_helpset = null;
        m_helpSetFileName = null;
        m_helpsetPath = null;
        m_resourceLoader = null;
        m_htmlBase = null;

        m_parent = null;

        // single items parsed from .vxh file
        m_title = null;

        // multiple items parsed from .vxh file
        m_mapFileNames.removeAllElements();
        m_mapFileNames = null;

        m_contentFileNames.removeAllElements();
        m_contentFileNames = null;

        m_indexFileNames.removeAllElements();
        m_indexFileNames = null;

        m_searchFileNames.removeAllElements();
        m_searchFileNames = null;

        m_otherHelpSets.removeAllElements();
        m_otherHelpSets = null;


        // data collected from files parsed from .vxh file
        m_mapData = null;
        m_contentData = null;
        m_indexData = null;
        m_searchData = null;

        m_subHelpSets.removeAllElements();
        m_subHelpSets = null;
    }
}
