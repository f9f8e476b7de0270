package vrts.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

/**
 * The page pane of the viewer: shows the HTML pages, keeps the history of the pages shown for
 * back and forward, follows links, finds text in the page and prints it.
 */
public class VxHTMLWindow extends JPanel
{
    private JEditorPane m_htmlPane = null;
    private JLabel      m_statusView = null;
    private String      m_statusText = null;
    private boolean     m_toolTips = false;

    private URL         m_currentURL = null;
    private Vector      m_history = new Vector();
    /**
     * -1 means the history is empty; otherwise it is the index of the page on screen.
     */
    private int         m_historyIndex = -1;
    private boolean     m_linkFollowed = false;
    private Vector      m_pageListeners = new Vector();

    private JButton     m_backButton = null;
    private JButton     m_forwardButton = null;
    private JMenuItem   m_backMenu = null;
    private JMenuItem   m_forwardMenu = null;

    private String      m_searchText = null;
    private boolean     m_caseSensitive = false;
    private boolean     m_highlightPage = false;
    private Vector      m_highlights = new Vector();
    private Highlighter.HighlightPainter m_painter =
        new DefaultHighlighter.DefaultHighlightPainter( Color.yellow );

    /**
     * @param toolTips the starting state of enableToolTips
     */
    public VxHTMLWindow( boolean toolTips )
    {
        m_toolTips = toolTips;

        m_htmlPane = new JEditorPane();
        m_htmlPane.setEditable( false );
        m_htmlPane.setContentType( "text/html" );

        m_htmlPane.addHyperlinkListener( new HyperlinkListener()
        {
            public void hyperlinkUpdate( HyperlinkEvent e )
            {
                if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
                {
                    openPage( e.getURL(), null, true );
                }
                else if ( e.getEventType() == HyperlinkEvent.EventType.ENTERED )
                {
                    // The URL is null for a link the pane can't resolve, so the raw link text is
                    // shown instead.
                    String link = ( e.getURL() != null ) ? e.getURL().toString() : e.getDescription();
                    if ( m_statusView != null )
                    {
                        // Saved so that EXITED can restore the status text.
                        m_statusText = m_statusView.getText();
                        m_statusView.setText( link );
                    }
                    if ( m_toolTips )
                        m_htmlPane.setToolTipText( link );
                }
                else if ( e.getEventType() == HyperlinkEvent.EventType.EXITED )
                {
                    if ( m_statusView != null )
                        m_statusView.setText( m_statusText );
                    // Cleared even when tooltips are off, since it may have been set before they
                    // were turned off.
                    m_htmlPane.setToolTipText( null );
                }
            }
        } );

        // The pane fires "page" once an asynchronously loaded page is complete; only then can
        // the search text be found in it.
        m_htmlPane.addPropertyChangeListener( "page", new PropertyChangeListener()
        {
            public void propertyChange( PropertyChangeEvent e )
            {
                highlightSearchText();
            }
        } );

        JScrollPane scrollPane = new JScrollPane( m_htmlPane );
        scrollPane.setHorizontalScrollBar( new VxScrollBar( JScrollBar.HORIZONTAL ) );
        scrollPane.setVerticalScrollBar( new VxScrollBar( JScrollBar.VERTICAL ) );

        setLayout( new BorderLayout() );
        add( scrollPane, BorderLayout.CENTER );
    }

    public JEditorPane getHTMLPane()
    {
        return m_htmlPane;
    }

    /**
     * @param status the label that shows the URL of the link under the mouse
     */
    public void setStatusView( JLabel status )
    {
        m_statusView = status;
    }

    /**
     * Shows the page, records it in the history and tells the page listeners.
     * @param url the page; null does nothing
     * @param source the object that has the page loaded
     */
    public void loadPage( URL url, Object source )
    {
        openPage( url, source, false );
    }

    /**
     * Shows a new page: from loadPage, or from a link clicked in the page.
     */
    private void openPage( URL url, Object source, boolean linkFollowed )
    {
        VxTrace.debug( "VxHTMLWindow::openPage(" + url + ")" );

        if ( url == null )
            return;

        // Set before showing and notifying, so listeners that call isLinkFollowed see the new
        // value.
        m_linkFollowed = linkFollowed;
        // History goes first, because showPage enables back and forward from it.
        addToHistory( url );
        showPage( url );
        firePageChanged( source );
    }

    /**
     * Records the page after the current one, dropping the forward entries. A page that is
     * already the current one is not recorded twice.
     */
    private void addToHistory( URL url )
    {
        // URLs are compared by text, since URL.equals may resolve host names. Loading the current
        // page again is not recorded, but it is still shown and listeners are still told.
        if ( m_historyIndex >= 0 &&
             m_history.elementAt( m_historyIndex ).toString().equals( url.toString() ) )
            return;

        // Drops the forward entries, e.g. [A,B,C] at index 0 plus D gives [A,D] at index 1.
        while ( m_history.size() > m_historyIndex + 1 )
            m_history.removeElementAt( m_history.size() - 1 );

        m_history.addElement( url );
        m_historyIndex = m_history.size() - 1;
    }

    private void showPage( URL url )
    {
        m_currentURL = url;
        // A new page has no highlights until setSearchText is called for it.
        m_highlightPage = false;
        // Clears the old highlights now, because their offsets belong to the previous document.
        highlightSearchText();

        try
        {
            // The load may finish asynchronously. A URL equal to the one displayed is not
            // reloaded, and one that differs only by a reference just scrolls.
            m_htmlPane.setPage( url );
        }
        catch ( IOException e )
        {
            // On failure the URL still becomes current and stays in the history.
            VxTrace.log( e.toString(), false );
        }

        boolean back = canMoveBack();
        boolean forward = canMoveForward();

        // Buttons and menus that were never registered are null.
        if ( m_backButton != null )
            m_backButton.setEnabled( back );
        if ( m_backMenu != null )
            m_backMenu.setEnabled( back );
        if ( m_forwardButton != null )
            m_forwardButton.setEnabled( forward );
        if ( m_forwardMenu != null )
            m_forwardMenu.setEnabled( forward );
    }

    private void firePageChanged( Object source )
    {
        for ( int i = 0; i < m_pageListeners.size(); i++ )
            ((PageListener)m_pageListeners.elementAt( i )).pageChanged( source );
    }

    public void back()
    {
        if ( canMoveBack() )
            moveInHistory( -1 );
    }

    public void forward()
    {
        if ( canMoveForward() )
            moveInHistory( 1 );
    }

    private void moveInHistory( int step )
    {
        // Only the index moves; the history itself stays the same, so forward stays possible after
        // back.
        m_historyIndex += step;
        m_linkFollowed = true;
        showPage( (URL)m_history.elementAt( m_historyIndex ) );
        // A null source makes every view clear its selection.
        firePageChanged( null );
    }

    public boolean canMoveBack()
    {
        // False when the history is empty (-1) or on its first entry.
        return ( m_historyIndex > 0 );
    }

    public boolean canMoveForward()
    {
        // With an empty history, -1 < -1 is false.
        return ( m_historyIndex < m_history.size() - 1 );
    }

    public void clearHistory()
    {
        // The buttons keep their state and the page stays on screen. The next page loaded becomes
        // the first entry.
        m_history.removeAllElements();
        m_historyIndex = -1;
    }

    /**
     * @return the page on screen, null before the first
     */
    public URL getURL()
    {
        return m_currentURL;
    }

    /**
     * @return true when the page on screen came from a link, back or forward rather than from
     * loadPage
     */
    public boolean isLinkFollowed()
    {
        return m_linkFollowed;
    }

    public void registerBackButton( JButton button )
    {
        m_backButton = button;
    }

    public void registerForwardButton( JButton button )
    {
        m_forwardButton = button;
    }

    public void registerBackMenu( JMenuItem menu )
    {
        m_backMenu = menu;
    }

    public void registerForwardMenu( JMenuItem menu )
    {
        m_forwardMenu = menu;
    }

    public void addPageListener( PageListener listener )
    {
        m_pageListeners.addElement( listener );
    }

    /**
     * Prints the page on screen through the platform's print dialog.
     */
    public void printPage()
    {
        try
        {
            // Shows the print dialog and blocks until printing ends. A cancelled dialog throws
            // nothing and logs nothing.
            m_htmlPane.print();
        }
        catch ( PrinterException e )
        {
            // A spooler failure has no message of its own; its cause says what failed.
            VxTrace.log( ( e.getCause() != null ) ? e.getCause().toString() : e.toString(), false );
        }
    }

    /**
     * Sets the text that findNext and findPrevious look for, and highlights it in the page on
     * screen until another page is shown.
     */
    public void setSearchText( String text, boolean caseSensitive )
    {
        m_searchText = text;
        m_caseSensitive = caseSensitive;
        m_highlightPage = true;
        highlightSearchText();
    }

    private void highlightSearchText()
    {
        // Only the search highlights are removed; the selection is a highlight too.
        Highlighter highlighter = m_htmlPane.getHighlighter();
        // Only the tags this class added are removed, so the selection survives.
        for ( int i = 0; i < m_highlights.size(); i++ )
            highlighter.removeHighlight( m_highlights.elementAt( i ) );
        m_highlights.removeAllElements();

        // Highlights appear only after setSearchText on the page now shown.
        if ( ! m_highlightPage || m_searchText == null || m_searchText.length() == 0 )
            return;

        // Offsets in the document text are model offsets, which the highlighter takes as they are.
        String text = getPageText();
        int offset = find( text, 0, true );

        try
        {
            while ( offset != -1 )
            {
                m_highlights.addElement( highlighter.addHighlight( offset, offset + m_searchText.length(), m_painter ) );
                // The search resumes after the whole match, so overlapping matches are skipped,
                // e.g. "aa" in "aaa" highlights only offset 0.
                offset = find( text, offset + m_searchText.length(), true );
            }
        }
        catch ( BadLocationException e )
        {
        }
    }

    private String getPageText()
    {
        Document doc = m_htmlPane.getDocument();

        try
        {
            return doc.getText( 0, doc.getLength() );
        }
        catch ( BadLocationException e )
        {
            // Empty text makes every find return -1.
            return "";
        }
    }

    /**
     * @return the offset of the search text from the offset on, forward or backward, or -1
     */
    private int find( String text, int from, boolean forward )
    {
        int length = m_searchText.length();
        int step = forward ? 1 : -1;

        // The bounds end a backward search at offset 0, and a forward one at the last offset where
        // a full match fits. A start beyond that returns -1 at once.
        for ( int i = from; i >= 0 && i + length <= text.length(); i += step )
        {
            if ( text.regionMatches( ! m_caseSensitive, i, m_searchText, 0, length ) )
                return i;
        }
        return -1;
    }

    /**
     * Selects the next occurrence of the search text after the selection.
     * @return its offset, or -1
     */
    public int findNext()
    {
        if ( m_searchText == null || m_searchText.length() == 0 )
            return -1;

        // Starting at the selection end skips the match already selected. With no selection this
        // is the caret.
        return select( find( getPageText(), m_htmlPane.getSelectionEnd(), true ) );
    }

    /**
     * Selects the previous occurrence of the search text before the selection.
     * @return its offset, or -1
     */
    public int findPrevious()
    {
        if ( m_searchText == null || m_searchText.length() == 0 )
            return -1;

        String text = getPageText();
        // Starting one before the selection skips the selected match. The cap makes the first try
        // fit, e.g. length 100, text "abcde", caret 100 gives min(99, 95) = 95. A caret at 0 gives
        // -1, so nothing is found.
        int from = Math.min( m_htmlPane.getSelectionStart() - 1, text.length() - m_searchText.length() );

        return select( find( text, from, false ) );
    }

    private int select( int offset )
    {
        if ( offset == -1 )
            return -1;

        m_htmlPane.select( offset, offset + m_searchText.length() );
        // Keeps the selection painted while the find dialog has the focus.
        m_htmlPane.getCaret().setSelectionVisible( true );
        // Highlights added after the selection are painted under it.
        highlightSearchText();

        try
        {
            // Null while the pane has no size yet; then the view does not scroll.
            Rectangle r = m_htmlPane.modelToView( offset );
            if ( r != null )
                m_htmlPane.scrollRectToVisible( r );
        }
        catch ( BadLocationException e )
        {
        }
        return offset;
    }

    /**
     * When on, the URL of the link under the mouse is also the pane's tooltip.
     */
    public void enableToolTips( boolean flag )
    {
        m_toolTips = flag;

        // Enabling takes effect at the next link entered.
        if ( ! flag )
            m_htmlPane.setToolTipText( null );
    }
}
