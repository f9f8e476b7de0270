/*
 * Holds the viewer's shared state: the top-level helpsets, the master help file name, the id of
 * the topic on show and the label used for status text. Lookups go through getHelpSets, which
 * builds a fresh list of each top-level helpset followed by its sub-helpsets, and take the first
 * helpset that answers. Helpsets are added by load or addHelpSet and removed by removeHelpSet,
 * which looks only at top-level entries. registerStatusView must run before setStatus, which
 * writes straight to that label.
 */
package vrts.help.viewer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;

class VxConfiguration
{
    String m_title = "VxHelp Viewer";
    String m_currentHelpId = null;
    /**
     * Top-level helpsets only; sub-helpsets are reached through each entry.
     */
    Vector m_helpSets = new Vector();
    String m_MasterHelpFileName = null;
    JLabel m_statusView;

    public VxConfiguration()
    {
    }

    // set the file name for master help file
    public void setMasterHelpFile(String fileName)
    {
	VxTrace.debug("VxConfiguration::setMasterHelpFile(" + fileName + ")");
        if (fileName == null) {
	    return;
	}
	// normalise path separators to "/"
	m_MasterHelpFileName = fileName.replace('\\', '/');
    }

    // get master help file
    public String getMasterHelpFile()
    {
	VxTrace.debug("VxConfiguration::getMasterHelpFile");
        return m_MasterHelpFileName;
    }

    // load the master helpset
    public boolean load() {
	VxTrace.debug("VxConfiguration::load");
        try {
            if (m_MasterHelpFileName == null) {
		return false;
	    }            
	    VxHelpSet helpSet = new VxHelpSet(m_MasterHelpFileName);
	    m_helpSets.add(helpSet);
	    return true;
        }
        catch (Exception e) {
	    return false;
        }
    }
    
    /**
     * Returns a new vector on each call. Sub-helpsets are taken as getSubHelpSets returns them and
     * are not expanded further here.
     */
    public Vector getHelpSets() {
    	VxTrace.debug("VxConfiguration::getHelpSets");
    	Vector hsVector = new Vector();
    	for (int i = 0; i < m_helpSets.size(); ++i) { 
    		VxHelpSet helpSet = (VxHelpSet)m_helpSets.elementAt(i);
    		hsVector.add(helpSet);
    		// Now add all the subhelpsets to the list.
    		Vector subHelpSets = helpSet.getSubHelpSets();
    		for (int j = 0; j < subHelpSets.size(); ++j) {
    			hsVector.add(subHelpSets.elementAt(j));
    		}
    	}
    	return hsVector;
    }
    
    
    /**
     * A copy of the top-level list, so removeHelpSet can walk it while removing from m_helpSets.
     */
    public Vector getRootNodes() {
	VxTrace.debug("VxConfiguration::getRootNodes");
        Vector topicVector = new Vector();
	// Collect the top-level helpsets
        for (int i = 0; i < m_helpSets.size(); ++i) { 
	    topicVector.add(m_helpSets.elementAt(i));
        }
        return topicVector;
    }

    /**
     * Falls back to m_title both when no helpset is loaded and when the first one has no title.
     */
    public String getHelpTitle() {
	VxTrace.debug("VxConfiguration::getHelpTitle");
	if (m_helpSets.size() == 0) {
	    return m_title;
	}
	// Use the title of the first helpset in the vector
	VxHelpSet h = (VxHelpSet)m_helpSets.elementAt(0);
	String title = h.getTitle();
	if (title == null) {
	    title = m_title;
	}
        return title;
    } 

    /**
     * m_statusView must have been set through registerStatusView first, since it is dereferenced
     * here without a check.
     */
    public void setStatus(String status) {
	VxTrace.debug("VxConfiguration::setStatus");
        m_statusView.setText(status);
    }

    public void registerStatusView(JLabel comp) {
	VxTrace.debug("VxConfiguration::registerStatusView");
        m_statusView = comp;
    }

    /**
     * Works like load but for any file: backslashes become slashes before the helpset is built,
     * and a null name or a constructor exception gives false.
     */
    public boolean addHelpSet(String contentDataFile) {
	VxTrace.debug("VxConfiguration::addHelpSet(" + contentDataFile +
	    ")");
        if (contentDataFile == null) {
	    return false;
	}
	try {
	    // normalise path separators to "/"
	    String fileName = contentDataFile.replace('\\', '/');
	    VxHelpSet helpSet = new VxHelpSet(fileName);
	    m_helpSets.add(helpSet);
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * Resolves a slash path through a class loader rooted at its directory. For docs/help/main.hs
     * the base docs/help/ has no protocol, so it becomes file:docs/help/ and main.hs is looked up
     * there; the result is the found URL's path, or the input when nothing is found. A path with
     * no slash comes back unchanged.
     */
    private String getFile(String path) throws IOException {
	int slash = path.lastIndexOf('/');
	if (slash == -1) {
	    return path;
	}
	String file = path.substring(slash + 1);
	String base = path.substring(0, slash);
	URL[] dir = new URL[1];
	try {
	    dir[0] = new URL(base + "/");
	} catch (MalformedURLException e) {
	    // If this URL is also malformed, the MalformedURLException is an IOException, which
	    // removeHelpSet turns into false.
	    dir[0] = new URL("file:" + base + "/");
	}
	URLClassLoader sloader = new URLClassLoader(dir);
	URL fileURL = sloader.findResource(file);
	if (fileURL == null) {
	    return path;
	} else {
	    return fileURL.getFile();
	}
    }

    /**
     * Removes the first top-level helpset whose compareTo with the resolved file name is 0;
     * sub-helpsets are never matched. Returns false for null input, a failed resolution or no
     * match.
     */
    public boolean removeHelpSet(String contentDataFile) {
	if (contentDataFile == null) {
	    return false;
	}
	// normalise path separators to "/"
	contentDataFile = contentDataFile.replace('\\', '/');
	try {
	    contentDataFile = getFile(contentDataFile);
	} catch (IOException e) {
	    return false;
	}

	VxTrace.debug("VxConfiguration::removeHelpSet(" +
	    contentDataFile + ")");
	Enumeration helpSetEnum = getRootNodes().elements();
        while (helpSetEnum.hasMoreElements()) {
	    VxHelpSet helpSet = (VxHelpSet)helpSetEnum.nextElement();

	    // match the helpset against the resolved file name
	    if (helpSet.compareTo(contentDataFile) == 0) {
	    	m_helpSets.remove(helpSet);
	    	helpSet = null;
	    	System.gc();
		return true;
	    }
	}
	return false;
    }

    /**
     * True as soon as any helpset, top-level or sub, has content data; false when there are no
     * helpsets.
     */
    public boolean isContentDataAvailable() {
        VxTrace.debug("VxConfiguration::isContentDataAvailable");
        Enumeration helpSetEnum = getHelpSets().elements();
        while(helpSetEnum.hasMoreElements()) {
            VxHelpSet helpSet = (VxHelpSet)helpSetEnum.nextElement();
            if (helpSet.isContentDataAvailable()) {
                return true;
            }
        }
        return false;
    
    }

    /**
     * Same scan as isContentDataAvailable, for index data.
     */
    public boolean isIndexDataAvailable() {
	VxTrace.debug("VxConfiguration::isIndexDataAvailable");
        Enumeration helpSetEnum = getHelpSets().elements();
        while(helpSetEnum.hasMoreElements()) {
    	VxHelpSet helpSet = (VxHelpSet)helpSetEnum.nextElement();
    	if (helpSet.isIndexDataAvailable()) {
    	    return true;
    	}
        }
        return false;
    
        }
    
         /**
          * Same scan again, for search data.
          */
         public boolean isSearchDataAvailable() {
    	VxTrace.debug("VxConfiguration::isSearchDataAvailable");
            Enumeration helpSetEnum = getHelpSets().elements();
            while(helpSetEnum.hasMoreElements()) {
        	VxHelpSet helpSet = (VxHelpSet)helpSetEnum.nextElement();
        	if (helpSet.isSearchDataAvailable()) {
        	    return true;
        	}
            }
            return false;
        
            }
	    public void setCurrentHelpId(String id) {
		VxTrace.debug("VxConfiguration::setCurrentHelpId");
		m_currentHelpId = id;
	    }
	    
	    public String getCurrentHelpId() {
		VxTrace.debug("VxConfiguration::getCurrentHelpId");
		return m_currentHelpId;
	    }
	    
	    /**
	     * The first helpset in getHelpSets order that maps the id to a URL wins; a null id or no
	     * match gives null.
	     */
	    public URL getURLForId(String id) {
	    	VxTrace.debug("VxConfiguration::getURLForId(" + id + ")"); 	    	
	    	URL url = null;
	    	
	    	if ((id != null) && (m_helpSets != null)) {	    	    		
		    	Enumeration helpSetEnum = getHelpSets().elements();
		    	while (helpSetEnum.hasMoreElements()) {
		    	    VxHelpSet helpSet = (VxHelpSet)helpSetEnum.nextElement();
		    	    url = helpSet.getURL(id);
		    	    if (url != null) {
		    	    	break;
		    	    }
		    	}
	    	}
	    	
	    	if (url != null) {
	    	    VxTrace.debug(url.toString()); 
	    	}
	    	else {
	    	    VxTrace.debug("Page not found for the given ID");
	    	}
	    	    	
		return url;
	    }
	    
	    /**
	     * Lookup with check set to false.
	     */
	    public Vector getIdForURL(URL url) {
	    	VxTrace.debug("VxConfiguration::getIdForURL(url)");
	    	return getIdForURL(url, false);
	    }
	    
	    /**
	     * Builds the lookup key from the URL's file name plus its fragment, so
	     * file:/h/docs/intro.htm#top gives intro.htm#top, and returns the first non-empty id
	     * vector. With no match it returns the last helpset's result; a null URL or an empty
	     * helpset list gives null.
	     */
	    public Vector getIdForURL(URL url, boolean check) {
	    	VxTrace.debug("VxConfiguration::getIdForURL(url)");
	    	Vector result = null;
	    	
	    	if (url != null) {
	    	    String fileStr = url.getFile();	    	    
	    	    // get filename
	    	    String filename = fileStr.substring(fileStr.lastIndexOf('/') + 1);
	    	    
	    	    String ref = url.getRef();
	    	    
	    	    if (m_helpSets != null) {
			    	Enumeration helpSetEnum = getHelpSets().elements();
			    	while (helpSetEnum.hasMoreElements()) {
				    VxHelpSet helpSet = (VxHelpSet)helpSetEnum.nextElement();
				    
				    if (ref == null) {
			    		result = helpSet.getMapData().getId(filename, check);
			    	    }
			    	    else {
			    		result = helpSet.getMapData().getId((filename +"#" + ref), check);
			    	    }
				    
				    if (result.size() > 0) {
				    	break;
				    }
			    	}
	    	    }
	    	}
	    	    
		return result;
	    }
    
    /**
     * Empties the helpset list before dropping the references at finalization.
     */
    protected void finalize() {
    	m_title = null;		
	    m_currentHelpId = null;
	    m_helpSets.removeAllElements();
	    m_helpSets = null;
	    m_MasterHelpFileName = null;
	    m_statusView = null;
    }

}
