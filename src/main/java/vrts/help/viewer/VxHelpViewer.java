package vrts.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import vrts.help.api.IVxHelp;
import vrts.sig.l10n.JLocalization;

/**
 * This class provides the implementation to view the Java Help files.
 * The help viewer can be used in-process or run as a separate application.
 * The help viewer can display a help topic given its topic ID, and it
 * provides a content view, index view, search view and an HTML viewer.
 */
public class VxHelpViewer implements IVxHelp, JLocalization, ActionListener
{
    /**
     * A single shared viewer is used by every caller, created lazily by getInstance.
     */
    private static VxHelpViewer         m_viewer                = null;

    // Instance variables
    Window                      m_parentWindow = null;

    private JFrame              m_frame = null;
    private JDialog             m_dialog = null;
    private JLabel              m_statusBar = null;
    private VxHTMLWindow        m_htmlWindow = null;
    private NavigatorView       m_navigator = null;
    private JSplitPane          m_splitpane = null;
    VxConfiguration             m_config = null;
    private String              m_helpFile = null;
    private JMenuBar            m_menuBar = null;
    private Container           m_uiPane = null;
    private String              m_titleString = null;
    private ImageIcon           m_windowIcon = null;
    private URL                 m_helpOnHelpPage = null;
    // Flag to indicate whether the provided UI is in-proc UI or a separate
    // viewer application.
    static boolean              m_inProc = true;
    boolean                     m_modallyActivated = false;
    private WindowListener dl;
    WindowListener m_parentListener;
    private boolean             m_modalDeactivated = true;
    boolean                     m_visible = false;
    private Dimension           m_viewerDim = null;
    private Dimension           m_minDim = null;
    private Point               m_viewerPos = new Point( 0, 0 );

    private JMenuItem m_menuFilePrint;
    private JMenuItem m_menuFileExit;
    private JMenuItem m_menuFileClose;
    private JMenuItem m_menuEditFind;
    private JMenuItem m_menuEditFindNext;
    private JMenuItem m_menuEditFindPrev;
    private JMenuItem m_menuViewSync;
    private JMenuItem m_menuViewContents;
    private JMenuItem m_menuViewIndex;
    private JMenuItem m_menuViewSearch;
    private JMenuItem m_menuViewBack;
    private JMenuItem m_menuViewForward;
    private JMenuItem m_menuOptHideShow;
    private JMenuItem m_menuHelpAbout;
    private JMenuItem m_menuHelpHelp;
    private JMenu     m_helpMenu = null;
    private boolean  m_hideHelpMenu = false;

    private JToolBar m_toolBar;
    private JButton m_toolbarShowHideTabs;
    private JButton m_toolbarBack;
    private JButton m_toolbarForward;
    private JButton m_toolbarPrint;
    private JButton m_toolbarSynchronize;
    private static RegisterComponent m_registerComponentPool = null;
    private boolean             m_bPrintingSupport = true;
    /**
     * -1 means no divider width has been recorded yet. Any value below 10 makes the 40% default be
     * used instead.
     */
    private int                 m_sizeLeft = -1;

    /**
     * Inner class used for changing the Look & Feels
     */
    private class LookAndFeelListener implements ActionListener
    {
      /**
       * The look-and-feel class name is applied when this listener fires.
       */
      String plafClassName;

      LookAndFeelListener(String plafClassName) {
        this.plafClassName = plafClassName;
      }

      public void actionPerformed(ActionEvent e) {
        try {
          // A look and feel that cannot be loaded is reported on the console, and the current one
          // is kept.
          UIManager.setLookAndFeel(plafClassName);
        } catch (Exception exc) {
          System.out.println
            ("Look & Feel " + plafClassName + " can not be applied");
        }
        // The component tree of the window for the current mode is refreshed so the new look and
        // feel takes effect.
        if (m_modallyActivated)
          SwingUtilities.updateComponentTreeUI(m_dialog);
        else
          SwingUtilities.updateComponentTreeUI(m_frame);
      }
    }

    /**
     * Returns handle to the viewer.
     * @return the Viewer instance
     */
    public static IVxHelp getInstance()
    {
        // getInstance always returns the same viewer object.
        if ( m_viewer == null )
        {
            m_viewer = new VxHelpViewer();
        }

        return ( m_viewer );
    }

    //---------------------------------------------------------------
    /**
     *  Create a toolbar with icons of buttons
     */

    private JToolBar createToolBar()
    {
        VxTrace.debug( "VxHelpViewer::createToolBar" );
        JToolBar toolBar = new JToolBar();
        String  imageDir = VxHelpUISettings.RESOURCE.getString( "image_dir" );

        toolBar.setFloatable( false );
        toolBar.setBorderPainted( false );

         // Icons are loaded from the image directory named in the resource bundle.
         m_toolbarShowHideTabs = new JButton( new ImageIcon( getClass().getResource( imageDir + "/" + "TB16_hide.gif" ) ) );

         m_toolbarBack      = new JButton( new ImageIcon( getClass().getResource( imageDir + "/" + "TB16_back.gif" ) ) );
         m_toolbarForward   = new JButton( new ImageIcon( getClass().getResource( imageDir + "/" + "TB16_forward.gif" ) ) );
         m_toolbarPrint     = new JButton( new ImageIcon( getClass().getResource( imageDir + "/" + "TB16_print.gif" ) ) );
         m_toolbarSynchronize = new JButton( new ImageIcon( getClass().getResource( imageDir + "/" + "TB16_synchronize.gif" ) ) );

         // Back and forward start disabled. The HTML window, which they are registered with later,
         // enables them as history builds up.
         m_toolbarBack.setEnabled( false );
         m_toolbarForward.setEnabled( false );

         m_toolbarShowHideTabs.addActionListener( this );
         m_toolbarBack.addActionListener( this );
         m_toolbarForward.addActionListener( this );
         m_toolbarSynchronize.addActionListener( this );
         m_toolbarPrint.addActionListener( this );

         m_toolbarShowHideTabs.setToolTipText( VxHelpUISettings.RESOURCE.getString( "toolbar_hidetabs" ) );
         m_toolbarBack.setToolTipText( VxHelpUISettings.RESOURCE.getString( "toolbar_back" ) );
         m_toolbarForward.setToolTipText( VxHelpUISettings.RESOURCE.getString( "toolbar_forward" ) );
         m_toolbarSynchronize.setToolTipText( VxHelpUISettings.RESOURCE.getString( "toolbar_synchronize") );
         m_toolbarPrint.setToolTipText( VxHelpUISettings.RESOURCE.getString( "toolbar_print" ) );

         toolBar.add( m_toolbarShowHideTabs );
        toolBar.addSeparator();
        toolBar.add( m_toolbarBack );
        toolBar.add( m_toolbarForward );
        toolBar.addSeparator();
        toolBar.add( m_toolbarSynchronize );
        // The print button is added only if printing support was enabled before the toolbar was
        // built.
        if ( m_bPrintingSupport )
        {
            toolBar.add( m_toolbarPrint );
        }

        return ( toolBar );
    }

    //---------------------------------------------------------------
    /**
     *  create the menu for the window
     */

    private JMenuBar createMenu()
    {
        VxTrace.debug( "VxHelpViewer::createMenu" );
        JMenu fileMenu = new JMenu( VxHelpUISettings.RESOURCE.getString( "menu_file" ) );
            m_menuFilePrint = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_file_print" ) );
            m_menuFileExit = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_file_exit" ) );
            m_menuFileClose = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_file_close" ) );

            if ( m_bPrintingSupport )
            {
                fileMenu.add( m_menuFilePrint );
            }

            // The standalone viewer offers Exit, which ends the JVM, while the in-process viewer
            // offers Close, which only disposes the window. Both items are created either way, so
            // the listener and mnemonic setup below cannot fail.
            if ( ! m_inProc )
            {
                fileMenu.add( m_menuFileExit );
            }
            else
            {
                fileMenu.add( m_menuFileClose );
            }

        JMenu editMenu = new JMenu( VxHelpUISettings.RESOURCE.getString( "menu_edit" ) );
            m_menuEditFind = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_edit_find" ) );
            m_menuEditFindNext = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_edit_findnext" ) );
            m_menuEditFindPrev = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_edit_findprev" ) );

            editMenu.add( m_menuEditFind );
            editMenu.add( m_menuEditFindNext );
            editMenu.add( m_menuEditFindPrev );

        JMenu viewMenu = new JMenu( VxHelpUISettings.RESOURCE.getString( "menu_view" ) );
            m_menuViewSync = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_view_sync" ) );
            m_menuViewContents = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_view_contents" ) );
            m_menuViewIndex = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_view_index" ) );
            m_menuViewSearch = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_view_search" ) );
            m_menuViewBack = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_view_back" ) );
            m_menuViewForward = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_view_forward" ) );

            viewMenu.add( m_menuViewSync );
            viewMenu.addSeparator();
            viewMenu.add( m_menuViewContents );
            viewMenu.add( m_menuViewIndex );
            viewMenu.add( m_menuViewSearch );
            viewMenu.addSeparator();
            viewMenu.add( m_menuViewBack );
            viewMenu.add( m_menuViewForward );

        JMenu optionMenu = new JMenu( VxHelpUISettings.RESOURCE.getString( "menu_option" ) );
            m_menuOptHideShow = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_option_hide" ) );
            optionMenu.add( m_menuOptHideShow );

        ResourceBundle bundle = VxHelpUISettings.RESOURCE;
        if ( ! m_hideHelpMenu )
        {
            // The Help menu and its items exist only when hideHelpMenu was not called first.
            // m_helpMenu stays null otherwise, which the menu bar check below relies on.
            m_helpMenu = new JMenu( VxHelpUISettings.RESOURCE.getString( "menu_help" ) );
            m_menuHelpHelp = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_help" ) );
            m_menuHelpAbout = new JMenuItem( VxHelpUISettings.RESOURCE.getString( "menu_help_about" ) );
            m_helpMenu.add( m_menuHelpHelp );
            m_helpMenu.add( m_menuHelpAbout );

            // Every mnemonic string in the bundle must be non-empty, since its first character is
            // taken. An empty value throws.
            m_helpMenu.setMnemonic( bundle.getString( "menu_help_mnemonic" ).charAt(0) );
            m_menuHelpHelp.setMnemonic( bundle.getString( "menu_help_mnemonic" ).charAt(0) );
            m_menuHelpAbout.setMnemonic( bundle.getString( "menu_help_about_mnemonic" ).charAt(0) );

            m_menuHelpHelp.addActionListener( this );
            m_menuHelpAbout.addActionListener( this );

        }


        m_menuFilePrint.addActionListener( this );
        m_menuFileExit.addActionListener( this );
        m_menuFileClose.addActionListener( this );

        m_menuEditFind.addActionListener( this );
        m_menuEditFindNext.addActionListener( this );
        m_menuEditFindPrev.addActionListener( this );

        m_menuViewSync.addActionListener( this );
        m_menuViewContents.addActionListener( this );
        m_menuViewIndex.addActionListener( this );
        m_menuViewSearch.addActionListener( this );
        m_menuViewBack.addActionListener( this );
        m_menuViewForward.addActionListener( this );
        m_menuOptHideShow.addActionListener( this );

        fileMenu.setMnemonic( bundle.getString( "menu_file_mnemonic" ).charAt(0) );
        editMenu.setMnemonic( bundle.getString( "menu_edit_mnemonic" ).charAt(0) );
        viewMenu.setMnemonic( bundle.getString( "menu_view_mnemonic" ).charAt(0) );
        optionMenu.setMnemonic( bundle.getString( "menu_option_mnemonic" ).charAt(0) );
        m_menuFilePrint.setMnemonic( bundle.getString( "menu_file_print_mnemonic" ).charAt(0) );
        m_menuFileExit.setMnemonic( bundle.getString( "menu_file_exit_mnemonic" ).charAt(0) );
        m_menuFileClose.setMnemonic( bundle.getString( "menu_file_close_mnemonic" ).charAt(0) );

        m_menuEditFind.setMnemonic( bundle.getString( "menu_edit_find_mnemonic" ).charAt(0) );
        m_menuEditFindNext.setMnemonic( bundle.getString( "menu_edit_findnext_mnemonic" ).charAt(0) );
        m_menuEditFindPrev.setMnemonic( bundle.getString( "menu_edit_findprev_mnemonic" ).charAt(0) );

        m_menuViewSync.setMnemonic( bundle.getString( "menu_view_sync_mnemonic" ).charAt(0) );
        m_menuViewContents.setMnemonic( bundle.getString( "menu_view_contents_mnemonic" ).charAt(0) );
        m_menuViewIndex.setMnemonic( bundle.getString( "menu_view_index_mnemonic" ).charAt(0) );
        m_menuViewSearch.setMnemonic( bundle.getString( "menu_view_search_mnemonic" ).charAt(0) );
        m_menuViewBack.setMnemonic( bundle.getString( "menu_view_back_mnemonic" ).charAt(0) );
        m_menuViewForward.setMnemonic( bundle.getString( "menu_view_forward_mnemonic" ).charAt(0) );

        m_menuOptHideShow.setMnemonic( bundle.getString( "menu_option_hide_mnemonic" ).charAt(0) );

        // The Find shortcut is the bundle's control-key word and key name joined by a space, for
        // example "ctrl F", as KeyStroke.getKeyStroke expects.
        m_menuEditFind.setAccelerator( KeyStroke.getKeyStroke( bundle.getString( "key_ctrl" ) +
                                                                    " " +
                                                                    bundle.getString( "menu_edit_find_accelerator" ) ) );
        m_menuEditFindNext.setAccelerator( KeyStroke.getKeyStroke( bundle.getString( "menu_edit_findnext_accelerator" ) ) );

        JMenuBar menuBar = new JMenuBar();

        menuBar.add( fileMenu );
        menuBar.add( editMenu );
        menuBar.add( viewMenu );
        menuBar.add( optionMenu );
        if ( m_helpMenu != null )
            menuBar.add( m_helpMenu );

        m_menuViewBack.setEnabled( false );
        m_menuViewForward.setEnabled( false );

        return ( menuBar );
    }


  //---------------------------------------------------------------
    /**
     * Creates the pane that has the navigator and the HTML window
     */

    private JPanel createUIPane()
    {
        VxTrace.debug( "VxHelpViewer::createUIPane" );

        JPanel UIpane = new JPanel();

        // Create the status bar
        m_statusBar = new JLabel();
        m_statusBar.setHorizontalAlignment( JLabel.LEFT );
        m_statusBar.setForeground( Color.black );
        // The status label is registered with the configuration, so setStatus messages appear in
        // it.
        m_config.registerStatusView( m_statusBar );

        // Create the HTML window
        m_htmlWindow = new VxHTMLWindow( false );
        m_htmlWindow.setStatusView( m_statusBar );

        // Create the navigator
        m_navigator = new NavigatorView( m_htmlWindow, m_config );

        // put the navigator and the HTML window together
        m_splitpane = new JSplitPane();
        m_splitpane.setLeftComponent( m_navigator );
        m_splitpane.setRightComponent( m_htmlWindow );
        // The split pane never shrinks below the viewer's minimum size.
        m_splitpane.setMinimumSize( m_minDim );
        m_splitpane.setDividerSize( 10 );
        // The navigator starts at 40% of the viewer width.
        m_splitpane.setDividerLocation( m_viewerDim.width * 40 / 100 );

        // create toolbar
        m_toolBar = createToolBar();

        // Tabbing out of the HTML page moves focus to the toolbar.
        m_htmlWindow.getHTMLPane().setNextFocusableComponent( m_toolBar );

        // register the back & forward button
        m_htmlWindow.registerBackButton( m_toolbarBack );
        m_htmlWindow.registerForwardButton( m_toolbarForward );

        m_htmlWindow.registerBackMenu( m_menuViewBack );
        m_htmlWindow.registerForwardMenu( m_menuViewForward );

        // Create the main pane
        UIpane.setLayout( new BorderLayout() );
        // The toolbar sits at the top, the split view fills the center and the status line is at
        // the bottom.
        UIpane.add( "North", m_toolBar );
        UIpane.add( "Center", m_splitpane );
        UIpane.add( "South", m_statusBar );

        return ( UIpane );
    }

  //---------------------------------------------------------------
    /**
     * Creates a JFrame or, when modally activated, a JDialog window and
     * initializes it to show the Help viewer panel.
     */
    private void createUIWindow()
    {
        VxTrace.debug( "VxHelpViewer::createUIWindow" );

        m_visible = true;

        // An existing frame is reused as long as the viewer is not in modal mode. Showing the
        // viewer again therefore keeps the same window and the same listeners instead of building
        // a new one each time.
        if ( m_frame != null && ! m_modallyActivated )
        {
            VxTrace.debug( "frame is not null, modally activated false" );
            return;
        }

        // A dialog is reused only while its owner is still the current parent window. If a
        // different modal parent was set since, the old dialog is torn down below and a new one is
        // created under the new owner.
        if ( m_dialog != null && m_modallyActivated &&
                    ( m_dialog.getOwner() == m_parentWindow ) )
        {
            VxTrace.debug( "dialog is not null, modally activated" );
            return;
        }

        // Position and size are read back from the window before it is disposed. The replacement
        // window then opens where the user left the old one, at the size they gave it.
        if ( m_frame != null )
        {
            VxTrace.debug( "frmae is not null, so dispose it" );
            m_viewerPos = m_frame.getLocation();
            m_viewerDim = m_frame.getSize();

            // Get rid of the frame
            m_frame.dispose();
            m_frame = null;
        }
        else if ( m_dialog != null )
        {
            VxTrace.debug( "dialog is not null, so dispose it" );
            m_viewerPos = m_dialog.getLocation();
            m_viewerDim = m_dialog.getSize();

	    // Get rid of the dialog
            m_dialog.setModal( true );
            m_dialog.dispose();
            m_dialog = null;
        }

        if ( m_modallyActivated )
        {
            VxTrace.debug( "modally activated, so create dialog" );
            VxTrace.debug( "VxHelpViewer::createUIWindow: Dialog" );

            // The owner is cast to JDialog, so this path relies on m_parentWindow being a JDialog.
            // setParentWindow only stores modal Dialog instances here. The dialog is created
            // non-modal so the parent's modal dialog stays usable next to the help.
            m_dialog = new JDialog( (JDialog) m_parentWindow, m_config.getHelpTitle(),
                                    false );

            // Add Escape key listener so that Escape close the dialog
            m_dialog.addKeyListener( new EscapeListener() );
            m_dialog.setLocation( m_viewerPos );
            m_dialog.setSize( m_viewerDim );
            m_dialog.setContentPane( m_uiPane );

            m_dialog.setJMenuBar( m_menuBar );
            m_dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

            m_dialog.addWindowListener( new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    // Window events run on the event thread, so they lock the viewer to keep them
                    // from interleaving with the synchronized public API.
                    synchronized( VxHelpViewer.this )
                    {
                        Component c = null;
                        // A modal dialog leaves c null and is only hidden. For a non-modal dialog
                        // the owner is checked: if the owner is still visible, the viewer is
                        // marked as no longer shown.
                        if ( ! ( ( Dialog ) e.getWindow() ).isModal() )
                            c = e.getWindow().getParent();

                        if ( c != null && c.isVisible() )
                        {
                            m_visible = false;
                        }
                        else
                            e.getWindow().hide();


                        VxTrace.debug( "closing viewer dialog" );
                    }
                }
            } );


            // This listener watches the modal parent rather than the help dialog. When the parent
            // goes away, the viewer drops back to frame mode and, if it was showing, is shown
            // again as a standalone frame. Otherwise it would vanish along with its owner.
            m_parentListener = new WindowAdapter()
            {
                public void windowClosing( WindowEvent e )
                {
                    synchronized( VxHelpViewer.this )
                    {
                        VxTrace.debug( "closing parent window" );
                        // The listener removes itself before doing anything else. Whichever of
                        // closing or closed arrives first does the switch, and the other event no
                        // longer reaches it, so showViewer runs at most once per parent.
                        e.getWindow().removeWindowListener( m_parentListener );
                        m_parentWindow = null;
                        m_modallyActivated = false;
                        // The check on m_config skips reopening after closeHelpViewer has already
                        // released the help set.
                        if ( m_visible && m_config != null )
                            showViewer();
                    }
                }

                public void windowClosed( WindowEvent e )
                {
                    synchronized( VxHelpViewer.this )
                    {
                        VxTrace.debug( "closed parent window" );
                        e.getWindow().removeWindowListener( m_parentListener );
                        m_parentWindow = null;
                        m_modallyActivated = false;
                        if ( m_visible && m_config != null )
                            showViewer();
                    }
                }
            };

            m_parentWindow.addWindowListener( m_parentListener );

            // The mode stays true after the dialog is built, so the later show, hide and size
            // calls go to m_dialog.
            m_modallyActivated = true;
        }
        else
        {
            VxTrace.debug( "modally activate is false, so create the frame" );
            VxTrace.debug( "VxHelpViewer::createUIWindow: Frame" );

            m_frame = new JFrame( m_config.getHelpTitle() );
            m_frame.setLocation( m_viewerPos );
            m_frame.setSize( m_viewerDim );
            m_frame.setContentPane( m_uiPane );
            m_frame.setJMenuBar( m_menuBar );
            if ( m_windowIcon != null )
                m_frame.setIconImage( m_windowIcon.getImage() );

            if ( m_titleString != null )
                m_frame.setTitle( m_titleString );

            m_frame.addWindowListener( new WindowAdapter()
            {
                public void windowClosing( WindowEvent e )
                {
                    synchronized( VxHelpViewer.this )
                    {
                        VxTrace.debug( "closing viewer frame" );
                        // In-process the frame is only disposed and the host application keeps
                        // running. As a standalone application, closing the main window ends the
                        // JVM.
                        if ( m_inProc )
                        {
                            e.getWindow().dispose();
                            m_visible = false;
                        }
                        else
                            System.exit(0);
                    }
                }
            } );
        }
    }

  //---------------------------------------------------------------
    /**
     *  Tells whether the viewer window is showing
     *
     *  @return true if the dialog or frame is showing, false otherwise
     */

    private boolean isVisible()
    {
        // This assumes the window for the current mode already exists. It must not be called
        // before createUIWindow.
        if ( m_modallyActivated )
            return ( m_dialog.isShowing() );
        else
            return ( m_frame.isShowing() );
    }

  //---------------------------------------------------------------
    /**
     *  Display the viewer
     */

    final void showViewer()
    {
        VxTrace.debug( "VxHelpViewer::showViewer: " + m_modallyActivated );

        // The divider position is saved before the window may be rebuilt, so a rebuilt window
        // keeps the user's split.
        if ( m_splitpane != null )
        {
            m_sizeLeft = m_splitpane.getDividerLocation();
        }

        // A divider below 10 pixels counts as collapsed or never set (m_sizeLeft starts at -1). It
        // is reset to 40% of the viewer width. For example, a width of 768 gives 768 * 40 / 100 =
        // 307. This uses m_splitpane and m_viewerDim, so help must already be initialized.
        if ( m_sizeLeft < 10 )
        {
            m_splitpane.setDividerLocation( m_viewerDim.width * 40 / 100);
            m_sizeLeft = m_viewerDim.width * 40 / 100;
        }else
            m_splitpane.setDividerLocation( m_sizeLeft );

        // The window is created or reused first, so the show call below always has a target for
        // the current mode.
        createUIWindow();

        if ( m_modallyActivated )
            m_dialog.show();
        else
        {
            m_frame.show();
        }
    }

  //---------------------------------------------------------------
    /**
     *  Hide the viewer
     */

    private void hideViewer()
    {
        VxTrace.debug( "VxHelpViewer::hideViewer: " + m_modallyActivated );
        createUIWindow();
        m_modallyActivated = true;

        if ( m_modallyActivated )
            m_dialog.hide();
        else
        {
            m_frame.hide();
        }
    }


  //---------------------------------------------------------------
    /**
     *  Update all the views
     */

    private void updateAllViews()
    {
        // The View menu items follow the tabs the navigator actually has. A help set without an
        // index, for example, hides "Index" in the menu.
        m_navigator.updateAllViews();
        m_menuViewContents.setVisible( m_navigator.m_bcontentTabVisible );
        m_menuViewIndex.setVisible( m_navigator.m_bindexTabVisible );
        m_menuViewSearch.setVisible( m_navigator.m_bsearchTabVisible );
    }

  //---------------------------------------------------------------
    /**
     * Lets the user select a help set file and opens it.
     * @return the code indicating the success or failure of opening
     * the help set.
     */
    private boolean initializeHelp()
    {
        VxTrace.debug( "VxHelpViewer::initializeHelp" );

        // UI settings are loaded before the file chooser because every label in the viewer comes
        // from VxHelpUISettings.RESOURCE.
        if ( VxHelpUISettings.InitializeUISettings(m_inProc) == false )
            return ( false );

        FileSelectionDialog dialog = new FileSelectionDialog();
        String helpFile = dialog.getSelectedFile();
        // Cancelling the chooser yields null and is reported as failure. The standalone launcher
        // then exits.
        if ( helpFile == null )
            return ( false );

        return ( initializeHelp( helpFile ) );
    }

  //---------------------------------------------------------------
    /**
     * Opens the help set and creates the viewer UI.
     * @param helpSetFile The URL of the Help Set file
     * @return the code indicating the success or failure of opening
     * the help set.
     */
    public boolean initializeHelp( String helpSetFile )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::initializeHelp(" + helpSetFile + ")" );

            boolean ret = true;

            // If the help is already initialized then return
            if ( m_config != null )
            {
                return ( true );
            }

            if ( VxHelpUISettings.InitializeUISettings(m_inProc) == false )
                return ( false );

			if (helpSetFile == null )
                return ( false );

            // Help on help page
            m_helpOnHelpPage = ClassLoader.getSystemResource( VxHelpUISettings.RESOURCE.getString( "help_on_help_page" ) );
            if (m_helpOnHelpPage == null)
            {
                m_helpOnHelpPage = ClassLoader.getSystemResource( "vrts/help/viewer/help_on_help.html" );
            }

            // Create configurationwrapper around the help set
            m_config = new VxConfiguration();
            m_config.setMasterHelpFile( helpSetFile );
            if ( m_config.load() )
            {
                // The component pool is created only after the help set loaded successfully.
                // registerComponent and unregisterComponent report false until then.
                m_registerComponentPool = new RegisterComponent( getInstance() );

                // Default sizes are computed only once, so a size set by the user survives
                // closeHelpViewer-free reloads. The viewer takes three quarters of the screen but
                // never less than 500 by 400. A 1920x1080 screen gives 1440x810; a 640x480 screen
                // gives 480x360, which is raised to 500x400.
                if ( m_viewerDim == null )
                {
                    // Set the minimum and default dimensions
                    m_minDim = new Dimension( 500, 400 );
                    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                    m_viewerDim = new Dimension( ( screenDim.width * 3 / 4 ), ( screenDim.height * 3 / 4 ) );
                    if ( m_minDim.width > m_viewerDim.width )
                        m_viewerDim.width = m_minDim.width;
                    if ( m_minDim.height > m_viewerDim.height )
                        m_viewerDim.height = m_minDim.height;
                }

                // Create the menu bar
                if ( m_menuBar == null )
                    m_menuBar = createMenu();

                // Create the UI window
                if ( m_uiPane == null )
                    m_uiPane = createUIPane();

                // Update all the views with the configuration
                updateAllViews();

                // Display the ready status
                m_config.setStatus( VxHelpUISettings.RESOURCE.getString( "status_ready" ) );
            }
            else
            {
                // The configuration is cleared again on a failed load. All display calls then
                // report help as not available, and a later initializeHelp or addHelpSet can try
                // once more.
                m_config = null;
                ret = false;
            }

            return ( ret );
        }
    }

    /**
     * This releases the loaded help set and the whole UI, so the next initializeHelp rebuilds
     * everything from scratch. Only the window of the current mode is disposed. The static
     * instance and the component pool are not cleared here.
     */
    public void closeHelpViewer()
    {
        VxTrace.debug( "VxHelpViewer::closeViewer" );

        // The configuration is cleared first, so window listeners that fire during dispose see
        // m_config as null and do not reopen the viewer.
        m_config = null;

        if ( m_modallyActivated )
        {
            if ( m_dialog != null )
            {
                m_dialog.dispose();
            }

            m_dialog = null;
        }
        else
        {
            if ( m_frame != null )
            {
                m_frame.dispose();
            }

            m_frame = null;
        }

        m_parentWindow = null;
        m_statusBar = null;
        m_htmlWindow = null;
        m_navigator = null;
        m_splitpane = null;
        m_helpFile = null;
        m_menuBar = null;
        m_uiPane = null;
        m_titleString = null;
        m_windowIcon = null;
        m_helpOnHelpPage = null;
        dl = null;
        m_parentListener = null;
        m_viewerDim = null;
        m_minDim = null;

        m_menuFilePrint = null;
        m_menuFileExit  = null;
        m_menuFileClose = null;
        m_menuEditFind = null;
        m_menuEditFindNext = null;
        m_menuEditFindPrev = null;
        m_menuViewSync = null;
        m_menuViewContents = null;
        m_menuViewIndex = null;
        m_menuViewSearch = null;
        m_menuViewBack = null;
        m_menuViewForward = null;
        m_menuOptHideShow = null;
        m_menuHelpAbout = null;
        m_menuHelpHelp = null;
        m_helpMenu = null;

        m_toolBar = null;
        m_toolbarShowHideTabs = null;
        m_toolbarBack = null;
        m_toolbarForward = null;
        m_toolbarPrint = null;
        m_toolbarSynchronize = null;

        System.gc();
    }



  //---------------------------------------------------------------
    /**
     * Displays the default help topic for the selected item or page.
     * @return the code indicating the success or failure of displaying
     * the help topic.
     */
    private boolean displayHelpTopic()
    {
        // With no topic given, the root of the contents tree is shown and the Contents tab is
        // selected.
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::displayHelpTopic" );

            // if no help set is loaded then display the warning message
            if ( m_config == null )
            {
                if ( VxHelpUISettings.RESOURCE != null )
                {
                    VxTrace.log( VxHelpUISettings.RESOURCE.getString ( "e_help_not_available" ), false );
                }
                else
                {
                    VxTrace.log( "Help not available. No help topic exists for the selected item.",
                                                             false );
                }

                return ( false );
            }

            // First display the root of the contents
            ContentView view = m_navigator.getContentTab();

            if ( view != null )
                view.displayRoot();

            m_navigator.setCurrentView( NavigatorView.CONTENT );

            showViewer();
            return ( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Displays the help topic for the selected item using the topic ID.
     * The topic ID is the URL of the item which is
     * determined by the corresponding MAP tag in the Map file.
     * @param topicID the URL path portion of the item to be displayed
     * as determined by the corresponding MAP tag in the Map file.
     * @return the code indicating the success or failure of displaying
     * the help topic.
     */
    public boolean displayHelpTopic( String topicID )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::displayHelpTopic(String)" );

            // if no help set is loaded then display the warning message
            if ( m_config == null )
            {
                if ( VxHelpUISettings.RESOURCE != null )
                {
                    VxTrace.log( VxHelpUISettings.RESOURCE.getString( "e_help_not_available" ),
                                                             false );
                }
                else
                {
                    VxTrace.log( "Help not available. No help topic exists for the selected item.",
                                                             false );
                }

                return ( false );
            }

            // The divider is remembered before a topic may hide the navigator, so showing the tabs
            // again restores the same width.
            if ( m_splitpane != null )
            {
                m_sizeLeft = m_splitpane.getDividerLocation();
            }

            ContentView view = m_navigator.getContentTab();

            if ( view != null )
            {
                // Several IDs can map to one URL, and only some of them may appear in the table of
                // contents. The fallback tries every ID of the same URL before showing the page
                // without the navigator.
                if ( view.displayHelpTopic( topicID ) == false )
                {
                    // Since url & ID mapping is not one-one, its possible not
                    // to find a topic in the content view even though ID is valid
                    // so try displaying the topic in the normal viewer

                    // First get the URL for the ID and get all
					// ID's that map to the URL
                    URL url = m_config.getURLForId( topicID );
                    Vector ids = m_config.getIdForURL( url );
                    boolean shown = false;

					if ( ids != null )
                    {
                        Enumeration enumeration = ids.elements();
                        while ( enumeration.hasMoreElements() )
                        {
                            // There is a valid ID that maps to the URL
                            if ( view.displayHelpTopic( (String)enumeration.nextElement() ) == true )
                            {
                                shown = true;
                                break;
                            }
                        }
                    }

                    // If no ID of the URL is in the contents, the page is still shown, but with
                    // the navigator hidden.
                    if ( !shown )
                    {
                        displayHiddenTopic( topicID );
                    }
                    else
                    {
                        // if the topic is successfully shown in the table of contents
                        // select the table of contents view
                        m_navigator.setCurrentView( NavigatorView.CONTENT );
                        showNavigatorTabs();
                    }
                }
                else
                {
                    m_navigator.setCurrentView( NavigatorView.CONTENT );
                    showNavigatorTabs();
                }
            }
            else
            {
                displayHiddenTopic( topicID );
            }

            // finally display the hidden viewer
            showViewer();

            return ( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Displays the help topic for the selected item using the topic ID.
     * The topic ID is the URL of the item which is
     * determined by the corresponding MAP tag in the Map file.
     * @param topicID the URL path portion of the item to be displayed
     * as determined by the corresponding MAP tag in the Map file.
     * @param modal if true, then shows the topic with the navigator hidden.
     * @return the code indicating the success or failure of displaying
     * the help topic.
     */
    public boolean displayHelpTopic( String topicID, boolean modal )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::displayHelpTopic(String)" );

            // if no help set is loaded then display the warning message
            if ( m_config == null )
            {
                if ( VxHelpUISettings.RESOURCE != null )
                {
                    VxTrace.log( VxHelpUISettings.RESOURCE.getString( "e_help_not_available" ), false );
                }
                else
                {
                    VxTrace.log( "Help not available. No help topic exists for the selected item.", false );
                }

                return ( false );
            }

            // When modal is true, the navigator is always hidden, even if the topic is in the
            // contents.
            if ( modal )
                displayHiddenTopic( topicID );
            else
                displayHelpTopic( topicID );


            // finally display the hidden viewer
            showViewer();

            return ( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Displays the help topic for the selected item using the topic ID.
     * This topic is shown in hidden mode.
     * The topic ID is the URL of the item which is
     * determined by the corresponding MAP tag in the Map file.
     * @param topicID the URL path portion of the item to be displayed
     * as determined by the corresponding MAP tag in the Map file.
     * @return the code indicating the success or failure of displaying
     * the help topic.
     */
    private boolean displayHiddenTopic( String topicID )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::displayHiddenTopic(String)" );

            // if no help set is loaded then display the warning message
            if ( m_config == null )
            {
                if ( VxHelpUISettings.RESOURCE != null )
                {
                    VxTrace.log( VxHelpUISettings.RESOURCE.getString ( "e_help_not_available" ), false );
                }
                else
                {
                    VxTrace.log( "Help not available. No help topic exists for the selected item.", false );
                }

                return ( false );
            }

            // Get the URL for the ID
            URL url = m_config.getURLForId( topicID );

            // An unknown ID falls back to the default contents page. The navigator is still hidden
            // afterwards, as for any hidden topic.
            if ( url != null )
            {
                // Load the page on the screen
                VxTrace.debug( url.toString() );

                m_htmlWindow.loadPage( url, null );
            }
            else
            {
                VxTrace.debug( "Invalid topic id : " + topicID );

                // In case of invalid ID, show the default page
                displayHelpTopic();
            }
            hideNavigatorTabs();

            // finally display the hidden viewer
            showViewer();

            return ( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Displays the Help-on-Help page in the help viewer.
     * @return the code indicating the success or failure of displaying
     * the help topic.
     */
    public boolean displayHelpOnHelp()
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::displayHelpOnHelp" );

            // if no help set is loaded then display the warning message
            if ( m_config == null )
            {
                if ( VxHelpUISettings.RESOURCE != null )
                {
                    VxTrace.log( VxHelpUISettings.RESOURCE.getString( "e_help_not_available" ), false );
                }
                else
                {
                    VxTrace.log( "Help not available. No help topic exists for the selected item.", false );
                }

                return ( false );
            }

            // check if the URL for help on help page is set
            if ( m_helpOnHelpPage == null )
                return ( false );

            // The page is loaded into the current HTML window; the navigator is left as it is.
            m_htmlWindow.loadPage( m_helpOnHelpPage, null );

            showViewer();
            return ( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Display the contents pane in the navigation pane of the help viewer
     * Returns the success or failure.
     * @return the code indicating the success or failure of displaying
     * the help topic.
     */
    public boolean displayHelpContent()
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::displayHelpContent" );

            // if no help set is loaded then display the warning message
            if ( m_config == null )
            {
                if ( VxHelpUISettings.RESOURCE != null )
                {
                    VxTrace.log( VxHelpUISettings.RESOURCE.getString( "e_help_not_available" ), false );
                }
                else
                {
                    VxTrace.log( "Help not available. No help topic exists for the selected item.", false );
                }

                return ( false );
            }

            // The divider is saved before showViewer, which reads m_sizeLeft back when it restores
            // the split.
            m_sizeLeft = m_splitpane.getDividerLocation();
            showViewer();
            showNavigatorTabs();

            // The contents root is displayed before the tab is chosen, so the right pane always
            // has a page. The final setCurrentView then picks the tab the caller asked for.
            displayHelpTopic();

            m_navigator.setCurrentView( NavigatorView.CONTENT );

            return( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Display the index view pane in the navigation pane of the help viewer.
     * Returns the status code for the success or failure of the
     * operation.
     * @return the code indicating the success or failure of displaying
     * the help topic.
     */
    public boolean displayHelpIndex()
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::displayHelpIndex" );

            // if no help set is loaded then display the warning message
            if ( m_config == null )
            {
                if ( VxHelpUISettings.RESOURCE != null )
                    VxTrace.log( VxHelpUISettings.RESOURCE.getString ( "e_help_not_available" ), false );
                else
                    VxTrace.log( "Help not available. No help topic exists for the selected item.", false );

                return ( false );
            }

            m_sizeLeft = m_splitpane.getDividerLocation();

            showViewer();
            showNavigatorTabs();

            displayHelpTopic();

            m_navigator.setCurrentView( NavigatorView.INDEX );
            return( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Display the search pane in the navigation pane of the help viewer.
     * @return the code indicating the success or failure of displaying
     * the topic.
     */
    public boolean displaySearchDlg()
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::displaySearchDlg" );

            // if no help set is loaded then display the warning message
            if ( m_config == null )
            {
                if ( VxHelpUISettings.RESOURCE != null )
                    VxTrace.log( VxHelpUISettings.RESOURCE.getString ( "e_help_not_available" ), false );
                else
                    VxTrace.log( "Help not available. No help topic exists for the selected item.", false );

                return ( false );
            }

            m_sizeLeft = m_splitpane.getDividerLocation();

            showViewer();
            showNavigatorTabs();

            displayHelpTopic();

            m_navigator.setCurrentView( NavigatorView.SEARCH );
            return( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Sets the size of help viewer window.
     * @param width new width of the help viewer window
     * @param height new height of the help viewer window
     */
    public void setSize( int width, int height )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::setSize: " + m_modallyActivated );
            // Size and position calls are ignored until a help set is loaded, because m_minDim and
            // m_viewerDim only exist from then on.
            if ( m_config == null )
                return;

            // make sure that viewer size is always greater than
            // the minimum size
            if ( width < m_minDim.width )
                width = m_minDim.width;

            if ( height < m_minDim.height )
                height = m_minDim.height;

            // The stored size is updated too, so a window rebuilt later, for instance on a switch
            // between dialog and frame, uses the new size.
            m_viewerDim.width  = width;
            m_viewerDim.height = height;

            if ( m_modallyActivated )
            {
                if ( m_dialog != null )
                    m_dialog.setSize( width, height );
            }
            else if ( m_frame != null )
                m_frame.setSize( width, height );
        }
    }

  //---------------------------------------------------------------
    /**
     * Sets the location of the help viewer window.
     * @param x the X position of top-left corner
     * @param y the Y position of top-left corner
     */
    public void setLocation( int x, int y )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::setLocation: " + m_modallyActivated );

            if ( m_config == null )
                return;

            // Negative coordinates are rejected as a whole; neither axis is changed.
            if ( (x < 0) || (y < 0) )
                return;

            m_viewerPos.x = x;
            m_viewerPos.y = y;

            if ( m_modallyActivated )
            {
                if ( m_dialog != null )
                    m_dialog.setLocation( x, y );
            }
            else if ( m_frame != null )
                m_frame.setLocation( x, y );
        }
    }

  //---------------------------------------------------------------
    /**
     * Register the component to a topic. When user hits F1 then depending
     * on which component is having the focus, the code ueses the component
     * to topic map to display the appropriate topic.
     * @param component The component
     * @param topic The URL path portion of the item to be displayed as
     * determined by the corresponding <MAP> tag in the Map file.
     * @return the result of adding the component, false if no help is loaded
     */
    public boolean registerComponent( Component component, String topic )
    {
        synchronized( this )
        {
            if ( m_config == null )
                return (false);

            VxTrace.debug( "VxHelpViewer::registerComponent" );
            if ( m_registerComponentPool == null )
            {
                return ( false );
            }

            // The component-to-topic map decides which topic F1 opens for the focused component.
            return( m_registerComponentPool.addComponent( component, topic ) );
        }
    }

  //---------------------------------------------------------------
    /**
     * Unregister the component to topic mapping. When user hits F1
     * then the components that have been unregistered will not be displayed.
     * @param component The component
     * @return the result of removing the component, false if no help is loaded
     */

    public boolean unregisterComponent( Component component )
    {
        synchronized( this )
        {
            if ( m_config == null )
                return (false);

            VxTrace.debug( "VxHelpViewer::unregisterComponent" );
            if ( m_registerComponentPool == null )
            {
                return ( false );
            }

            return( m_registerComponentPool.removeComponent( component ) );
        }
    }


  //---------------------------------------------------------------
    /**
     * Adds a new help set to the existing help set if one exists or
     * loads the passed in help set as the master help set. Updates
     * the GUI to reflect the content of the new help sets.
     * @param helpSetFile The URL of the Help Set file
     * @return a new code indicating either success or failure
     */
    public boolean addHelpSet( String helpSetFile )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::addHelpSet" );
            // Without a master help set, the first added set becomes the master, and the full UI
            // is built.
            if ( m_config == null )
            {
                return ( initializeHelp( helpSetFile ) );
            }

            // If adding the help set fails, return fail
            if ( m_config.addHelpSet( helpSetFile ) == false )
            {
                return ( false );
            }

            // Update the views with new help set definition
            updateAllViews();

            return ( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Adds a new help set to the existing help set if one exists or
     * loads the passed in help set as the master help set. Updates
     * the GUI to reflect the content of the new help sets.
     * @param url The URL of the Help Set file
     * @return a new code indicating either success or failure
     */
    public boolean addHelpSet( URL url )
    {
        synchronized( this )
        {
            // The URL must not be null; it is turned into its string form and handled like a file
            // name.
            return( addHelpSet( url.toString() ) );
        }
    }

  //---------------------------------------------------------------
    /**
     * Removes the previously loaded help set file and updates the GUI to
     * reflect the removal of the content of the help set.
     * @param helpSetFile The URL of the Help Set file
     * @return code indicating either success or failure
     */
    public boolean removeHelpSet( String helpSetFile )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::removeHelpSet" );
            if ( m_config == null )
            {
                return ( false );
            }

            if ( m_config.removeHelpSet( helpSetFile ) == false )
            {
                return ( false );
            }

            URL url = null;
            ContentView view = m_navigator.getContentTab();

            // Make sure current page is not from the removed help set
            if ( view != null )
            {
                // The page on screen may come from the set just removed. History is cleared
                // because its entries may point into that set. The back and forward controls are
                // disabled by hand to match the empty history.
                url = m_htmlWindow.getURL();

                if ( url != null )
                {
                    Vector ids = m_config.getIdForURL( url );

                    m_htmlWindow.clearHistory();
                    m_toolbarBack.setEnabled( false );
                    m_toolbarForward.setEnabled( false );
                    m_menuViewBack.setEnabled( false );
                    m_menuViewForward.setEnabled( false );

                    // If the current page no longer maps to any ID, the contents root replaces it.
                    if ( ids == null || ids.isEmpty() == true )
                        view.displayRoot();
                }
            }

            // Update the view
            updateAllViews();

            return ( true );
        }
    }

  //---------------------------------------------------------------
    /**
     * Removes the previously loaded help set file and updates the GUI to
     * reflect the removal of the content of the help set.
     * @param url The URL of the Help Set file
     * @return code indicating either success or failure
     */
    public boolean removeHelpSet( URL url )
    {
        synchronized( this )
        {
            return( removeHelpSet( url.toString() ) );
        }
    }

  //---------------------------------------------------------------
    /**
     * Sets the parent window. If the parent window is set and its
     * modal property is true, then the help viewer is shown as a
     * dialog otherwise the help viewer is shown as a frame.
     * by default it is shown as a frame.
     * @return none.
     */
    public void setParentWindow( Window parentWindow )
    {
        synchronized( this )
        {
            VxTrace.debug( "VxHelpViewer::setParentWindow: " + m_modallyActivated );

            // Only a modal Dialog switches the viewer to dialog mode. Any other window, including
            // a non-modal dialog or null, selects frame mode and drops the parent. The window
            // itself is rebuilt on the next show.
            if ( parentWindow != null && parentWindow instanceof Dialog )
            {
                if ( ((Dialog) parentWindow).isModal() )
                {
                    m_parentWindow = parentWindow;
                    m_modallyActivated = true;
                }
                else
                {
                    m_parentWindow = null;
                    m_modallyActivated = false;
                }
            }
            else
            {
                m_parentWindow = null;
                m_modallyActivated = false;
            }
        }
    }

  //---------------------------------------------------------------
    /**
     * Sets the error log file. All the error messages will be
     * written to the specified file.
     * @param os the print stream for the log file.
     * @return none.
     */
    public void setErrorLogFile( PrintStream os )
    {
        synchronized( this )
        {
            VxTrace.setErrorLogFile( os );
        }
    }
  //---------------------------------------------------------------
    /**
     * Enables or disables the support for tooltips in the html window
     * @param flag set to <i>true</i> to enable and <i>false</i> to
     * disable the tooltip support.
     * @return void
     */
    public void enableToolTips( boolean flag )
    {
        if ( m_htmlWindow != null )
           m_htmlWindow.enableToolTips( flag );
    }

  //---------------------------------------------------------------
    /**
     * Enables or disables the support for printing in any of the views.
     * @param flag Set to <i>true</i> to enable and <i>false</i> to
     *   disable the printing support.
     * @return void
     */
    public void enablePrinting( boolean flag )
    {
        // This flag is read only when the menu and toolbar are built. It must therefore be set
        // before initializeHelp to add or leave out the print entries.
        m_bPrintingSupport = flag;
    }

  //---------------------------------------------------------------
    /**
     *
     * This API can be used to update the UI if the Look & Feel
     * for the application is changed dynamically.
     *
     * @see javax.swing.SwingUtilities#updateComponentTreeUI(Component)
     *
     * @param void
     * @return void
     */
    public void updateUI()
    {
        synchronized( this )
        {
            if ( m_modallyActivated )
            {
                if ( m_dialog != null )
                    SwingUtilities.updateComponentTreeUI( m_dialog );
            }
            else if ( m_frame != null )
                SwingUtilities.updateComponentTreeUI( m_frame );
        }
    }

  //---------------------------------------------------------------
    /**
     * This API can be used to set the title of the viewer.
     * This API is applicable only if the help viewer is used as help
     * application and not as modal dialog.
     *
     *
     * @param title of the Help viewer
     * @return void
     */
    public void setTitle( String title )
    {
        synchronized( this )
        {
            // The title is kept for frames created later. Dialogs take their title from the help
            // set configuration instead.
            m_titleString = title;

            if ( m_frame != null )
                m_frame.setTitle( m_titleString );
        }
    }

  //---------------------------------------------------------------
    /**
     * This API can be used to set the icon of the viewer.
     * This API is applicable only if the help viewer is used as help
     * application and not as modal dialog.
     *
     *
     * @param image icon of the Help viewer
     * @return void
     */
    public void setIcon( ImageIcon image )
    {
        synchronized( this )
        {
            m_windowIcon = image;

            // When a frame exists, the icon passed in must not be null.
            if ( m_frame != null )
                m_frame.setIconImage( m_windowIcon.getImage() );
        }
    }

    /*

    Thie method hide the help menu on the Help Viewer
    @param void
    @return void
    */
    public void hideHelpMenu()
    {
        synchronized( this )
        {
            // The flag stops the Help menu from being created by a later createMenu. A menu that
            // already exists is only hidden.
            m_hideHelpMenu = true;
            if ( m_helpMenu != null )
            {
                m_helpMenu.setVisible( false );
            }

        }
    }

    /**
     * This methods sets the locale of the appropriate resource bundle to load.
     * @param locale Locale for whom the resource bundle is being set.
     */
    public void setLocale( Locale locale )
    {
        synchronized( this )
        {
            // The locale is passed to VxHelpUISettings, which provides the resource bundle that
            // every label in the viewer is read from.
            VxHelpUISettings.setLocale( locale );
            return;
        }
    }

    /**
     * This method gets the local of the help resource bundle that is loaded.
     * @return Locale for which the resource bundle is loaded.
     */
    public Locale getLocale()
    {
        synchronized( this )
        {
            return ( VxHelpUISettings.getLocale() );
        }
    }

    /**
     * This method sets the location of the resource bundle from where the resource
     * bundle is loaded.
     * @param location of the resource bundle.
     * @return void
     */
    public void setResourceBundleLocation( String location )
    {
        synchronized( this )
        {
            VxHelpUISettings.setResourceBundleLocation( location );
            return;
        }
    }

    /**
     * This method gets the location from where the help resource bundle is loaded.
     * @return String for the location of the resource bundle.
     */
    public String getResourceBundleLocation()
    {
        synchronized( this )
        {
            return ( VxHelpUISettings.getResourceBundleLocation() );
        }
    }

    /**
     * This method sets the name of the resource bundle that is loaded.This resource bundle can be used to localize the HelpViewer.
     * @param name of the Resource bundle that is loaded. This name should match to the resource bundle name present in the location specified via setResourceBundleLocation.
     * @return void
     */
    public void setResourceBundleName( String name )
    {
        synchronized( this )
        {
            VxHelpUISettings.setResourceBundleName( name );
            return;
        }
    }

    /**
     * This method gets the name of the resource bundle from the location specified via setResourceBundleLocation.
     * @return String for the name of the resource bundle.
     */
    public String getResourceBundleName()
    {
        synchronized( this )
        {
            return ( VxHelpUISettings.getResourceBundleName() );
        }
    }

  //---------------------------------------------------------------
    /**
     * Hides the Navigator pane.
     * @return None.
     */
    private void hideNavigatorTabs()
    {
        //hide the naviagator
        m_menuOptHideShow.setText( VxHelpUISettings.RESOURCE.getString( "menu_option_show" ) );
        m_menuOptHideShow.setMnemonic( VxHelpUISettings.RESOURCE.getString( "menu_option_show_mnemonic" ).charAt( 0 ) );

        m_toolbarShowHideTabs.setToolTipText( VxHelpUISettings.RESOURCE.getString( "toolbar_showtabs" ) );
        m_toolbarShowHideTabs.setIcon( new ImageIcon( getClass().getResource( VxHelpUISettings.RESOURCE.getString( "image_dir" ) + "/" + "TB16_show.gif" ) ) );
        // The divider width is saved only while the navigator is really open, wider than 10
        // pixels. A collapsed divider must not overwrite the width that showNavigatorTabs will
        // restore.
        if ( m_splitpane.getDividerLocation() > 10 )
            m_sizeLeft = m_splitpane.getDividerLocation();
        // The navigator component is taken out of the split pane rather than the divider being
        // moved, so the HTML page gets the whole width.
        m_splitpane.remove( m_navigator );

        // Navigator commands are disabled while the tabs are hidden, since they act on the removed
        // component.
        m_menuViewContents.setEnabled(false);
        m_menuViewIndex.setEnabled(false);
        m_menuViewSearch.setEnabled(false);
        m_menuViewSync.setEnabled(false);
        m_toolbarSynchronize.setEnabled(false);
    }


  //---------------------------------------------------------------
    /**
     * Shows the Navigator pane.
     * @return None.
     */
    private void showNavigatorTabs()
    {
        //show the naviagator
        m_menuOptHideShow.setText( VxHelpUISettings.RESOURCE.getString( "menu_option_hide" ) );
        m_menuOptHideShow.setMnemonic( VxHelpUISettings.RESOURCE.getString( "menu_option_hide_mnemonic" ).charAt( 0 ) );

        m_toolbarShowHideTabs.setToolTipText( VxHelpUISettings.RESOURCE.getString( "toolbar_hidetabs" ) );
        m_toolbarShowHideTabs.setIcon( new ImageIcon( getClass().getResource( VxHelpUISettings.RESOURCE.getString( "image_dir" ) + "/" + "TB16_hide.gif" ) ) );

        // The navigator is put back and the saved width restored. Below 10 pixels the 40% default
        // is used, as in showViewer.
        m_splitpane.setLeftComponent( m_navigator );
        m_splitpane.setDividerSize( 10 );
        if ( m_sizeLeft < 10 )
        {
            m_splitpane.setDividerLocation( m_viewerDim.width * 40 / 100 );
            m_sizeLeft = m_viewerDim.width * 40 / 100 ;
        }
        else
            m_splitpane.setDividerLocation( m_sizeLeft );

        m_menuViewContents.setEnabled(true);
        m_menuViewIndex.setEnabled(true);
        m_menuViewSearch.setEnabled(true);
        m_menuViewSync.setEnabled(true);
        m_toolbarSynchronize.setEnabled(true);
    }


  //---------------------------------------------------------------
    /**
     * The action listener for the menu items and toolbar buttons.
     */

    public void actionPerformed( ActionEvent e )
    {
        Object source = e.getSource();
        URL url = null;

        if ( source == m_menuHelpAbout )
        {
            // Dialogs are owned by whichever viewer window is active in the current mode, so they
            // stay in front of it.
            if ( ! m_modallyActivated )
                new AboutDialog( m_frame );
            else
                new AboutDialog( m_dialog );
        }
        else if ( source == m_menuHelpHelp )
        {
            displayHelpOnHelp();
        }
        else if ( source == m_menuFileExit )
        {
            // Exit is only offered in the standalone menu, so this ends the whole JVM.
            m_visible =false;
            System.exit(0);
        }
        else if ( source == m_menuFileClose )
        {
            m_visible =false;
            // The window is disposed but its reference and the help set are kept. The next show
            // call reuses the same window.
            if ( ! m_modallyActivated )
                m_frame.dispose();
            else
                m_dialog.dispose();
        }
        else if ( source == m_toolbarBack || source == m_menuViewBack )
        {
            if ( m_htmlWindow.canMoveBack() )
                m_htmlWindow.back();
        }
        else if ( source == m_toolbarForward || source == m_menuViewForward )
        {
            if ( m_htmlWindow.canMoveForward() )
                m_htmlWindow.forward();
        }
        else if ( source == m_toolbarPrint || source == m_menuFilePrint )
        {
            m_htmlWindow.printPage();
        }
        else if ( source == m_menuOptHideShow || source == m_toolbarShowHideTabs )
        {
            // The toggle state is taken from the menu text. hideNavigatorTabs and
            // showNavigatorTabs switch that text between the "hide" and "show" strings, so the
            // text always reflects the current state.
            if ( m_menuOptHideShow.getText().compareTo( VxHelpUISettings.RESOURCE.getString( "menu_option_hide" ) ) == 0 )
            {
                hideNavigatorTabs();
            }
            else
            {
                showNavigatorTabs();
            }
        }
        else if ( source == m_menuViewContents )
        {
            if ( m_navigator != null )
                m_navigator.setCurrentView( NavigatorView.CONTENT );
        }
        else if ( source == m_menuViewIndex )
        {
            if ( m_navigator != null )
                m_navigator.setCurrentView( NavigatorView.INDEX );
        }
        else if ( source == m_menuViewSearch )
        {
            if ( m_navigator != null )
                m_navigator.setCurrentView( NavigatorView.SEARCH );
        }
        else if ( source == m_menuEditFind )
        {
            if ( m_modallyActivated )
                new FindTextDialog( m_dialog, m_htmlWindow );
            else
                new FindTextDialog( m_frame, m_htmlWindow );
        }
        else if ( source == m_menuEditFindNext )
        {
            // A return value of -1 means no further match in that direction. The status line says
            // so; any other value resets it to ready.
            if ( m_htmlWindow.findNext() == -1 )
            {
                if ( m_config != null )
                    m_config.setStatus( VxHelpUISettings.RESOURCE.getString( "e_nomore_search_occurances" ) );
            }
            else
            {
                if ( m_config != null )
                    m_config.setStatus( VxHelpUISettings.RESOURCE.getString( "status_ready" ) );
            }
        }
        else if ( source == m_menuEditFindPrev )
        {
            if ( m_htmlWindow.findPrevious() == -1 )
            {
                if ( m_config != null )
                    m_config.setStatus( VxHelpUISettings.RESOURCE.getString( "e_nomore_search_occurances" ) );
            }
            else
            {
                if ( m_config != null )
                    m_config.setStatus( VxHelpUISettings.RESOURCE.getString( "status_ready" ) );
            }
        }
        else if ( source == m_toolbarSynchronize || source == m_menuViewSync )
        {
            ContentView view = m_navigator.getContentTab();

            if ( view != null )
            {
                url = m_htmlWindow.getURL();

                if ( url == null )
                    return;

                // Synchronizing selects the contents entry for the page on screen. The first ID
                // the contents tree accepts wins.
                Vector ids = m_config.getIdForURL( url );

                if ( ids != null )
                {
                    Enumeration enumeration = ids.elements();

                    while ( enumeration.hasMoreElements() )
                    {
                        // There is a valid ID that maps to the URL
                        if ( view.displayHelpTopic( (String)enumeration.nextElement() ) == true )
                        {
                            // Change the current view
                            m_navigator.setCurrentView( NavigatorView.CONTENT );
                            return;
                        }
                    }

                    // Could not find the id in the current page so the navigator
                    // may not have been expanded. Look for the hidden mappings also
                    ids = m_config.getIdForURL( url, true );
                    enumeration = ids.elements();

                    while ( enumeration.hasMoreElements() )
                    {
                        // There is a valid ID that maps to the URL
                        if ( view.displayHelpTopic( (String)enumeration.nextElement() ) == true )
                        {
                            // Change the current view
                            m_navigator.setCurrentView( NavigatorView.CONTENT );
                            return;
                        }
                    }
                }

                // No valid ID that maps to the URL found
                // Display an error message
                VxTrace.log( VxHelpUISettings.RESOURCE.getString( "e_synchronization_fail" ), false );
            }
        }
    }

  //---------------------------------------------------------------
    /**
     * Called by the GC when the object is destroyed.
     * @param void
     * @return void
     */
    protected void finalize( )
    {
        // closeHelpViewer runs here as well, so the UI references are dropped if the instance is
        // ever collected.
        System.out.println( "VxHelpViewer::finalize" );
        closeHelpViewer();
    }


  //---------------------------------------------------------------
    /**
     * Main routine for the Viewer. This allows the viewer to be executed
     * as a separate executable.
     * Arguments:
     *  -helpset <help set file>
     *  -id <help id>
     *  -language <language code>
     *  -country <country code>
     *  -debug, -moreinfo, -version, -logfile <file>, -help
     */
    public static void main( String args[] )
    {
        // This must be set before any UI is built. It makes the File menu offer Exit instead of
        // Close and makes closing the frame end the program.
        m_inProc = false;
        String helpSet = null;
        String helpID = null;
        String language = null;
        String country = null;

        // Parse the string. If a help set is specified then that
        // is loaded and the default topic is displayed. If id is
        // specified then corresponding topic is displayed.
        if ( args.length > 0 )
        {
            for ( int i=0; i < args.length; i++ )
            {
                // Options with a value take the next argument with args[++i]. A value missing at
                // the end of the list throws ArrayIndexOutOfBoundsException.
                if ( args[i].compareTo( "-helpset" ) == 0 )
                    helpSet = args[++i];
                else if ( args[i].compareTo( "-version" ) == 0 )
                {
                         System.out.println (Version.getString());
                         System.exit( 0 );
                }
                else if ( args[i].compareTo( "-id" ) == 0 )
                    helpID = args[++i];
                else if ( args[i].compareTo( "-debug" ) == 0 )
                    VxTrace.DEBUG = true;
                else if ( args[i].compareTo( "-moreinfo" ) == 0 )
                    VxTrace.MOREINFO = true;
                else if ( args[i].compareTo( "-language" ) == 0 )
                    language = args[++i];
                else if ( args[i].compareTo( "-country" ) == 0 )
                    country = args[++i];
                else if ( args[i].compareTo( "-logfile" ) == 0 )
                {
                    i++;
                    try
                    {
                        // If the log file cannot be opened, logging falls back to
                        // setErrorLogFile(null) instead of stopping the launch.
                        FileOutputStream fos = new FileOutputStream( args[i] );
                        VxTrace.setErrorLogFile( new PrintStream( fos, true ) );
                    }
                    catch ( Exception excp )
                    {
                        VxTrace.setErrorLogFile( null );
                    }
                }
                else if ( args[i].compareTo( "-help" ) == 0 )
                {
                    System.out.println ( "Usage: run.cmd [-helpset <helpset file>] [-id <help id>] [-help]" );
                    System.out.println ( "               [-language <language code> -country <contry code>]" );
                    System.out.println ( "               [-moreinfo] [-version] [-logfile < file>]" );
                    System.out.println ( "\n" );
                    System.out.println ( "Options are as follows:" );
                    System.out.println ( "     -helpset     : help set to be launched" );
                    System.out.println ( "     -id          : help id to be displayed" );
                    System.out.println ( "                    Note : if helpset is not specified id will be ignored" );
                    System.out.println ( "     -language    : language code foor the default locale" );
                    System.out.println ( "     -country     : contry code for the default locale" );
                    System.out.println ( "     -moreinfo    : more debug information will be provided" );
                    System.out.println ( "     -logfile\t  : set the log file to which errors will be loged" );
                    System.out.println ( "     -version\t  : print the version of the viewer and exit" );
                    System.out.println ( "     -help        : print this help message" );

                    System.exit( 0 );
                }
            }
        }

        // The default locale changes only when both language and country are given. Either one
        // alone is ignored.
        if ( language != null && country != null )
        {
            Locale loc = new Locale( language, country );
            Locale.setDefault( loc );
        }

        m_viewer = (VxHelpViewer)VxHelpViewer.getInstance();

        if ( helpSet != null )
        {
            // Backslashes in Windows paths are turned into forward slashes so the help set path
            // can be used as a URL. A help set that fails to load ends the program.
            if ( m_viewer.initializeHelp( helpSet.replace( '\\', '/' ) ) == false )
                System.exit( 0 );

            // found help set. If id is specified then find the match and
            // display the topic
            if ( helpID != null )
                m_viewer.displayHelpTopic( helpID );
            else // if here then id is not specified. so show the help contents
                m_viewer.displayHelpTopic();
        }
        else //if help set is not specified then ignore ids
        {
            // With no help set on the command line, the user picks one. Any -id value is ignored
            // in this case.
            if ( m_viewer.initializeHelp() == false )
                System.exit( 0 );

            // since help set is not specified so display the default topic
            m_viewer.displayHelpTopic();
        }

        // The window is moved to the top-left corner only after it has been shown.
        m_viewer.setLocation( 0, 0 );
    }

}
