/*
 * Shows a modal dialog with the version text in a wrapping, read-only text area and an OK button,
 * centred on the owning frame or dialog. Each constructor builds and shows the dialog at once
 * through display(). Because the dialog is modal, the constructor does not return until the dialog
 * is closed.
 */
package vrts.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutDialog extends JDialog
    implements ActionListener
{
    JButton m_ok;
    Window m_parent;
    /**
     * A JTextArea set up to look like a multi-line label. It is disabled so it cannot be edited,
     * its disabled text is black so it is not greyed out, it has no background or border, and it
     * wraps at word boundaries with a preferred width of 40 columns.
     */
    private static class JWrappingLabel extends JTextArea
    {
        public JWrappingLabel()
        {
            super();
            setWrappingLabelSettings();
        }

        public JWrappingLabel(String s)
        {
            super(s);
            setWrappingLabelSettings();
        }

        private void setWrappingLabelSettings()
        {
            setBackground(null);
            setDisabledTextColor(Color.black);
            setLineWrap(true);
            setWrapStyleWord(true);
            setBorder(null);
            setColumns(40);
            setEnabled(false);
        }
    }


    public AboutDialog(JFrame frame)
    {
        super(frame,"About VxHelp Viewer",true);
        m_parent = frame;
        addKeyListener(new EscapeListener());
        display();
    }

    public AboutDialog(JDialog jd)
    {
        super(jd,"About VxHelp Viewer",true);
        m_parent = jd;
        addKeyListener(new EscapeListener());
        display();

    }

    private void display()
    {
        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(20));

        JWrappingLabel jtawLabel = new JWrappingLabel(
                "                                          "
                + Version.getString());

        Dimension d = jtawLabel.getPreferredSize();
        jtawLabel.setBounds(0,0,d.width, d.height);
        jtawLabel.setForeground(Color.black);
        box.add(jtawLabel);
        getContentPane().add(box,BorderLayout.CENTER);


        JPanel buttonPanel = new JPanel();
        m_ok = new JButton(VxHelpUISettings.RESOURCE.getString("button_ok"));
        m_ok.setMnemonic(VxHelpUISettings.RESOURCE.getString("button_ok_mnemonic").charAt(0));
        m_ok.addActionListener(this);
        // Key events go to the button, which has the focus, so it closes the dialog on Escape too.
        m_ok.addKeyListener(new EscapeListener());
        buttonPanel.add(m_ok);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        m_ok.requestFocus();

        // Centres the dialog over m_parent using the size that pack() has just given it. For
        // example, a parent at x=100 that is 800 wide and a dialog 300 wide give x = 100 + (800 -
        // 300)/2 = 350. A dialog larger than its parent ends up left of or above the parent's
        // corner.
        int px = m_parent.getX();
        int py = m_parent.getY();
        int pWidth  = m_parent.getWidth();
        int pHeight = m_parent.getHeight();
        int tWidth  = this.getWidth();
        int tHeight = this.getHeight();

        this.setLocation(px + (pWidth - tWidth)/2,py + (pHeight - tHeight)/2);
        this.show();

    }

    public void actionPerformed(ActionEvent ae)
    {
        // Only the OK button is registered with this listener. Disposing the modal dialog ends the
        // blocking show() in display(), and so lets the constructor return.
        if(ae.getSource() == m_ok)
            dispose();
    }

    protected void finalize()
    {
        m_ok = null;
        m_parent = null;
    }
}
