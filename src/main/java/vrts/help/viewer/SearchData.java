package vrts.help.viewer;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

//---------------------------------------------------------------------------------------------
public class SearchData
{
	private Vector m_searchFiles;
	private Vector m_searchKeyWordList   = null;
	/**
	 * The thread that loadSearchData starts, interrupted when this object is finalized.
	 */
	private Thread m_worker              = null;

	//---------------------------------------------------------------------------------------------
	public SearchData(Vector files)
	{
		m_searchFiles      = files;
	}

	//---------------------------------------------------------------------------------------------
	private class Worker implements Runnable
	{
		private SearchData m_searchData = null;
		public Worker(SearchData searchData)
		{
			m_searchData = searchData;
		}
		public void  run()
		{
			// Locking the SearchData makes searchWord wait until parsing finishes instead of
			// reading a half-built list.
			synchronized(m_searchData)
			{
				try
				{
					VxFileParser file = null;

					int wordOffSet       = 0;    //start offset for key word tag <word> or <abc def>
					String line          = null; //read line from search file.
					boolean warnOnce     = false;
					KeyWordHit  hitInfo  = null; //structure for word hit info.
					KeyWordTitle titleInfo =null;//structure for word and its title

					String      keyWord         = null; //read key word 
					SearchKeyWord searchWord    = null;

					//remove double quotes "
					String      delimiter       = "\"";


					String      wordTag         = null; //read word tag <word>
					String      fileLine        = null; //actual line read from search file.
					String      tempStr         = null; //temp variable to hold single token.

					URL      searchFile     = null; //search file URL.
					StringTokenizer tk;
					StringTokenizer tags; //tags and hit data of a line, split at '<', '>' and tabs.
					int noOfFiles = m_searchFiles.size();
					// The list is replaced at the start of each load, so a search sees only the
					// latest data.
					m_searchKeyWordList = new Vector(10);

					//read from file list minimum one file and maximum any.
					for(int j = 0; j < noOfFiles; j++)
					{
						searchFile = (URL)m_searchFiles.elementAt(j);

						file = new VxFileParser(searchFile);

						// An unreadable or malformed file stops the whole parse, keeping words
						// from earlier files.
						if(false == file.ready())
							return;

						// discard first line
						fileLine   = file.readLine(); //<$vxhelp 1.0>
						fileLine   = file.readLine();//<$search>
						tk = new StringTokenizer(fileLine, delimiter);

						tempStr = tk.nextToken();// "<$search>"

						tempStr = tk.nextToken();

						if(tempStr.compareTo("search") != 0)
							return;

						//Now read the first lie.
						line       = file.readLine();
						warnOnce   = false;

						while(true)
						{
							// Text before the first '<' is dropped; a line with no '<' gives -1
							// and throws, ending the parse.
							wordOffSet = line.indexOf("<");
							line       = line.substring(wordOffSet);

							tags = new StringTokenizer(line, "<>\t");

							wordTag = tags.nextToken();

							if(wordTag.compareTo("/vxhelp") == 0)
								break;

							//check how many tokens are received, 
							//if greater then 1 word else a invalid file.
							if(tags.countTokens() > 1)
							{

								searchWord = new SearchKeyWord(wordTag);

								keyWord = tags.nextToken();//word

								tk      = new StringTokenizer(keyWord, delimiter);

								while(keyWord.compareTo("/" + wordTag) != 0)
								{
									//check for valid file i.e 
									if(tk.countTokens() > 8)
									{
										//if correct file then pase it otherwise
										//print error.
										hitInfo   = new KeyWordHit();
										titleInfo = new KeyWordTitle(); 
										//hit info

										tempStr = tk.nextToken();//Id

										tempStr = tk.nextToken();//id value
										hitInfo.m_id = tempStr;
										titleInfo.m_id = tempStr;

										tempStr = tk.nextToken();//count
										tempStr = tk.nextToken();//count value
										// A count that isn't an integer throws
										// NumberFormatException and ends the parse.
										hitInfo.m_count = new Integer(tempStr);

										tempStr = tk.nextToken();//context
										tempStr = tk.nextToken();//context value

										titleInfo.m_context = tempStr;
										tempStr = tk.nextToken(); //title
										tempStr = tk.nextToken();//title value

										titleInfo.m_title = tempStr;

										searchWord.addHitInfo(hitInfo);

										// Titles go into a shared store keyed by id, separate from
										// the per-word hits.
										KeyTitleVector.addTitleInfo(titleInfo);
									}
									else if(!warnOnce || VxTrace.m_logToFile)
									{
										VxTrace.log(MessageFormat.format(VxHelpUISettings.RESOURCE.getString("e_invalid_search_format"),
											searchFile.getFile(), line), true);
										warnOnce = true;
									}

									keyWord = tags.nextToken();
									tk      = new StringTokenizer(keyWord, delimiter);
								}

								//add word and its file references to vector.
								m_searchKeyWordList.add(searchWord);
							}
							line = file.readLine();
						}
						file.close();
					}
				}
				catch(Exception ex)
				{
					//exception creating search structures.
					return;
				}
			}
		}

		protected void finalize()
		{
			m_searchData = null;
		}
	}
	//---------------------------------------------------------------------------------------------
	public boolean loadSearchData()
	{
		if(m_searchFiles.size() == 0)
			return false;

		Worker searchTask = new Worker(this);
		m_worker          = new Thread(searchTask);
		// A daemon thread does not keep the application alive while parsing.
		m_worker.setDaemon(true);
		m_worker.start();

		// True only means the worker started; parse failures are never reported back.
		return true;
	}
	//---------------------------------------------------------------------------------------------
	public Vector searchWord(String searchText, boolean isCaseSensitive)
	{
		Vector result = new Vector();
		SearchKeyWord keyWordRef = null;

		String tempKeyWord = null;

		StringTokenizer wordList = null;

		Enumeration keyWords = null;

		synchronized(this)
		{
			// Retrive the result of the word search.
			if(m_searchKeyWordList == null || m_searchKeyWordList.isEmpty())
				return null;

			keyWords = m_searchKeyWordList.elements();


			//Get every keyword and match it in hit list.
			while(keyWords.hasMoreElements())
			{
				// The search text is split anew for each keyword since the tokenizer is used up.
				wordList = new StringTokenizer(searchText, " ");

				keyWordRef = (SearchKeyWord)keyWords.nextElement();

				// Blank search text matches nothing, and a non-empty empty result gives null.
				if(wordList.countTokens() < 1)
					continue;

				while(wordList.hasMoreElements())
				{
					tempKeyWord = wordList.nextToken();

					if(isCaseSensitive)
					{
						if(tempKeyWord.compareTo(keyWordRef.getWord()) == 0)
						{
							// A word appearing twice in the search text adds its hits twice.
							result.addAll(keyWordRef.getHits());
						}
					}
					else
					{
						if(tempKeyWord.compareToIgnoreCase(keyWordRef.getWord()) == 0)
						{
							result.addAll(keyWordRef.getHits());

						}
					}
				}
			}

			if(result.size() == 0)
			{
				return null;
			}
		}

		// Compiling runs outside the lock; it changes the shared KeyWordHit objects.
		return compileResults(result);
	}
	//---------------------------------------------------------------------------------------------
	private Vector compileResults(Vector result)
	{
		Vector compiledResult = new Vector();
		KeyWordHit hit = null; 
		KeyWordHit hitCompiled = null;

		boolean matchFound = false;
		int totalResults = result.size();

		// Hits are merged by id. For example, hits with counts 3 and 5 for the same page give
		// m_newCount 8 and m_matchWordCount 2.
		for(int i = 0; i < totalResults; i++)
		{
			hit      = (KeyWordHit)result.get(i);
			matchFound = false;

			for(int j = 0; j < compiledResult.size(); j++)
			{
				hitCompiled = (KeyWordHit)compiledResult.get(j);

				if(hitCompiled.getId().compareTo(hit.getId()) == 0)
				{
					//match found
					hitCompiled.m_newCount = new Integer(hitCompiled.m_newCount.intValue() +
						hit.getCount().intValue());
					hitCompiled.m_matchWordCount++;
					matchFound = true;
					break;
				}
			}

			if(matchFound == false)
			{
				// The first hit for an id is reused as the merged entry, so its counters are reset
				// on every search.
				hit.m_newCount =new Integer(hit.m_count.intValue());
				hit.m_matchWordCount = 1;
				compiledResult.add(hit);
			}
		}
		return compiledResult;
	}
	//---------------------------------------------------------------------------------------------
	protected void finalize()
	{
		m_worker.interrupt();
		try
		{
			super.finalize();
		}
		catch(Throwable th)
		{
		}

		m_searchFiles = null;
		m_searchKeyWordList.removeAllElements();

		m_searchKeyWordList  = null;
		m_worker              = null;

	}
}
