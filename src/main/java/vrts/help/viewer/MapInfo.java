/*
 * Loads a table of help topic ids to HTML file paths from a list of URLs, either from plain text
 * key/value files (loadMapData) or from XML files of mapID elements (loadJavaMapData). One of the
 * loaders must run before get or getId, because m_map stays null until then. Each loader resets
 * per file which key counts as the first, so after several files m_mainId holds the first key of
 * the last file that had one. A key that appears again in a later file overwrites the earlier
 * value.
 */
package vrts.help.viewer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//---------------------------------------------------------------------------------------------
public class MapInfo
{
	/**
	 * Id to path table, replaced with a fresh Hashtable on each load.
	 */
	Hashtable m_map;
	Vector m_mapFiles;

	String  m_mainId;
	//---------------------------------------------------------------------------------------------
	public MapInfo(Vector mapFiles)
	{
		m_map = null;
		m_mapFiles = mapFiles;
	}
	//---------------------------------------------------------------------------------------------
	public String get(String key)
	{
		// Returns null for an unknown key; if no loader has run yet, m_map is null and this
		// throws.
		return (String)m_map.get(key);
	}
	//---------------------------------------------------------------------------------------------
	/*
	* Inorder to get map id from html file name cut tag id from html file name
	*/
	public Vector getId(String str, boolean cutTag)
	{
		Vector v = new Vector(2);
		int index;

		// Both enumerations are advanced together, so this relies on them visiting the entries in
		// the same order for each value to pair with its own key.
		Enumeration elements   = m_map.elements();
		Enumeration mapKey     = m_map.keys();
		String      temp       = null;
		String      key        = null;

		while(elements.hasMoreElements())
		{
			temp = (String)elements.nextElement();
			key = (String)mapKey.nextElement();
			if(cutTag)
			{
				// Example: "setup/splash1.html#top" becomes "setup/splash1.html"; a '#' at index 0
				// is kept, because the index must be above 0.
				index = temp.lastIndexOf('#');
				if(index > 0)
				{
					temp = temp.substring(0, index);
				}

				// The match is exact and case sensitive. Several ids can point to the same file,
				// so every matching key is returned, and an empty Vector means none.
				if(temp.compareTo(str) == 0)
				{
					v.add(key);
				}
			}
			else
			{
				if(temp.compareTo(str) == 0)
				{
					v.add(key);
				}
			}
		}
		return v;
	}
	//---------------------------------------------------------------------------------------------
	public String getMainId()
	{
		return m_mainId;
	}
	/* -----------------------------------------------------------------------------------------
	* File format for intention load data
	* Skip following line 
	* 1) with '//'
	* 2) empty line
	* Following are valid format
	* 2345 = "setup/splash1.html"
	* 2345/ = "setup/splash1.html"
	* Key and value are separated by " ", "=" or "/".
	* The first key read from each file becomes the main id.
	* ----------------------------------------------------------------------------------------*/
	public boolean loadMapData()
	{
		InputStreamReader inp      = null;
		BufferedReader    reader   = null;
		URL               mapUrl   = null;

		String line = null;
		StringTokenizer tk;
		boolean isFirstToken = true;
		// Starting a new table discards earlier data; if a file fails partway through, the entries
		// read before the failure stay in the table.
		m_map = new Hashtable();
		String key = null;
		String value = null;

		try
		{
			for(int i = 0; i < m_mapFiles.size(); i++)
			{
				mapUrl   = (URL)m_mapFiles.elementAt(i);

				VxTrace.debug("loadMapData(" + mapUrl + ")");
				
				inp      = new InputStreamReader(mapUrl.openStream());
				reader   = new BufferedReader(inp);
				// Reset for each file, so each file's first key overwrites m_mainId.
				isFirstToken = true;

				line = reader.readLine();
				while(line != null)
				{
					line = line.trim();

					if(line.length() == 0)
					{
						line = reader.readLine();
						continue;
					}

					// A line is skipped when its second or third character is '/', which covers
					// lines starting with "//". A line of one or two characters makes charAt
					// throw, and the catch turns that into a failed load.
					if( (line.charAt(1) != '/') && (line.charAt(2) != '/'))
					{
						// Only the first two tokens are kept. A line with a single token throws
						// NoSuchElementException, which fails the whole load.
						tk  = new StringTokenizer(line, " =/");
						key = tk.nextToken();
						value = tk.nextToken();

						if(true == isFirstToken)
						{
							m_mainId = key;
							isFirstToken = false;
						}
						m_map.put(key, value);
					}
					line = reader.readLine();
				}
				reader.close();
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a URL that cannot be opened or a bad line, gives false; entries
			// read before it remain in m_map.
			return false;
		}

		return true;
	}
	//---------------------------------------------------------------------------------------------
	public boolean loadJavaMapData()
	{
		URL url                    = null;
		String line                = null;
		String tag                 = null;
		VxFileParser helpFile      = null;
		boolean isFirstToken = true;
		m_map = new Hashtable();
		StringTokenizer tk;

		try
		{
			for(int i = 0; i < m_mapFiles.size(); i++)
			{
				url = (URL)m_mapFiles.elementAt(i);

				VxTrace.debug("loadMapData(" + url + ")");

				helpFile = new VxFileParser(url);

				// A parser that is not ready ends the load with false, and files after it are not
				// read.
				if(false == helpFile.ready())
					return false;

				isFirstToken = true;

				/*
				* Discard the XML line
				*/
				line = helpFile.readLine();

				// After the XML declaration, the second line is expected to be either a DOCTYPE or
				// the root element.
				line = helpFile.readLine();
				line = line.trim();

				/* 
				* The DOCTYPE declaration may spread over multiple lines;
				* skip all of it.
				*/
				if(line.startsWith("<!DOCTYPE"))
				{
					// Reads until a line ends with '>', so a DOCTYPE split over several lines is
					// consumed whole; the line after it is not trimmed.
					while(!line.endsWith(">"))
						line = helpFile.readLine();

					line = helpFile.readLine();
				}

				// The root must be map: for <map version="1.0">, splitting on space and angle
				// brackets gives "map" as the first token.
				tk = new StringTokenizer(line,  " <>");
				tag = tk.nextToken();
				if(tag.compareTo("map") != 0)
						throw new Exception();

				// Each line is expected to hold one element. Only </map> ends the loop, and lines
				// whose first tag is not mapID are ignored.
				while(true)
				{
					line = helpFile.readLine();
					tk = new StringTokenizer(line,  "<> ");
					tag = tk.nextToken();

					if(tag.compareTo("/map") == 0)
						break;

					if(tag.compareTo("mapID") == 0)
					{
						// Splitting on quotes alternates attribute names and values: <mapID
						// target="intro" url="a.html"/> gives tokens "<mapID target=", "intro", "
						// url=", "a.html", " />", so the token after "target" is the id and the
						// token after "url" is the path.
						tk = new StringTokenizer(line,  "\"");
						String target = null;
						String targetUrl = null;

						while(tk.hasMoreTokens())
						{
							tag = tk.nextToken();
							if(tag.indexOf("target")  != -1)
							{
								target = tk.nextToken();
							}
							else if(tag.indexOf("url")  != -1)
							{
								targetUrl = tk.nextToken();
							}
						}

						if(true == isFirstToken)
						{
							m_mainId = target;
							isFirstToken = false;
						}
						// If either attribute is missing, put receives null and throws, which
						// fails the load.
						m_map.put(target, targetUrl);
					}
				}
				helpFile.close();
			}
		}
		catch(Exception e)
		{
			helpFile.close();
			return false;
		}
		return true;
	}
	//---------------------------------------------------------------------------------------------
	protected void finalize()
	{
		m_map = null;
		m_mapFiles = null;
		m_mainId = null;
	}
}
