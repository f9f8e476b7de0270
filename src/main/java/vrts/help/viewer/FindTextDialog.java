/*
 * Non-modal find dialog for the page in a VxHTMLWindow. Each constructor stores the page window
 * and calls display, which builds the controls, packs, centres over the owner and shows itself, so
 * callers only construct it. Find Next and Find Previous both pass the field text and the case
 * option to the page window before searching, so edits made between clicks take effect. The offset
 * each search returns drives the status line, and OK or Escape disposes the dialog.
 */
package vrts.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Non-modal dialog that finds text in the page on screen. Like the About dialog it builds and
 * shows itself from the constructor.
 */
public class FindTextDialog extends JDialog
    implements ActionListener
{
    VxHTMLWindow m_htmlWindow;
    JTextField m_findText;
    JCheckBox m_matchCase;
    JButton m_findNext;
    JButton m_findPrev;
    JButton m_close;
    JLabel m_status;

    public FindTextDialog(JFrame frame, VxHTMLWindow window)
    {
        super(frame, VxHelpUISettings.RESOURCE.getString("sv_find"), false);
        m_htmlWindow = window;
        display(frame);
    }

    public FindTextDialog(JDialog jd, VxHTMLWindow window)
    {
        super(jd, VxHelpUISettings.RESOURCE.getString("sv_find"), false);
        m_htmlWindow = window;
        display(jd);
    }

    private void display(Window owner)
    {
        ResourceBundle b = VxHelpUISettings.RESOURCE;

        m_findText = new JTextField(20);
        JLabel findLabel = new JLabel(b.getString("sv_find") + ": ");
        findLabel.setForeground(Color.black);
        findLabel.setDisplayedMnemonic(b.getString("sv_find_mnemonic").charAt(0));
        findLabel.setLabelFor(m_findText);

        m_matchCase = new JCheckBox(b.getString("sv_case_sensitive"));
        m_matchCase.setMnemonic(b.getString("sv_case_sensitive_mnemonic").charAt(0));

        m_findNext = new JButton(b.getString("menu_edit_findnext"));
        m_findNext.setMnemonic(b.getString("menu_edit_findnext_mnemonic").charAt(0));
        m_findPrev = new JButton(b.getString("menu_edit_findprev"));
        m_findPrev.setMnemonic(b.getString("menu_edit_findprev_mnemonic").charAt(0));
        m_close = new JButton(b.getString("button_ok"));
        m_close.setMnemonic(b.getString("button_ok_mnemonic").charAt(0));

        m_status = new JLabel(" ");
        m_status.setForeground(Color.black);

        // Key events reach the component that has the focus, so each one closes on Escape.
        EscapeListener escape = new EscapeListener();
        m_findText.addKeyListener(escape);
        m_matchCase.addKeyListener(escape);
        m_findNext.addKeyListener(escape);
        m_findPrev.addKeyListener(escape);
        m_close.addKeyListener(escape);

        m_findNext.addActionListener(this);
        m_findPrev.addActionListener(this);
        m_close.addActionListener(this);

        JPanel findPanel = new JPanel(new BorderLayout());
        findPanel.add(findLabel, BorderLayout.WEST);
        findPanel.add(m_findText, BorderLayout.CENTER);
        findPanel.add(m_matchCase, BorderLayout.SOUTH);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(m_findNext);
        buttonPanel.add(m_findPrev);
        buttonPanel.add(m_close);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(m_status, BorderLayout.NORTH);
        southPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(findPanel, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        // Enter in the field or on the check box runs Find Next, the forward search.
        getRootPane().setDefaultButton(m_findNext);
        pack();
        setLocationRelativeTo(owner);
        show();
        // Focus is requested after show, once the dialog is on screen, so typing starts in the
        // field.
        m_findText.requestFocus();
    }

    public void actionPerformed(ActionEvent ae)
    {
        if(ae.getSource() == m_close)
        {
            dispose();
            return;
        }

        // This is set on every click, so a changed field or case box applies; it also repaints the
        // yellow highlight of every match in the page.
        m_htmlWindow.setSearchText(m_findText.getText(), m_matchCase.isSelected());
        int offset;
        // Find Next searches from the end of the pane's selection and Find Previous from just
        // before its start; each selects what it finds, so repeated clicks step through the
        // matches.
        if(ae.getSource() == m_findNext)
            offset = m_htmlWindow.findNext();
        else
            offset = m_htmlWindow.findPrevious();

        // -1 means no match in that direction; the search does not wrap to the other end of the
        // page.
        if(offset == -1)
            m_status.setText(VxHelpUISettings.RESOURCE.getString("e_nomore_search_occurances"));
        else
            m_status.setText(" ");
    }
}
