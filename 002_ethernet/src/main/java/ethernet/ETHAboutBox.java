/*
 * Shows a modal About dialog, with a tabAbout panel and an icon to its left on top and an OK
 * button below that disposes it. Both constructors run Init, which builds, packs, centers and
 * shows the window. So construction returns only after the user closes it.
 */
package ethernet;

import EthApi.Utils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ETHAboutBox extends JDialog {
    ////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////
    private JPanel pnlContent;
    private JPanel pnlNorth = new JPanel();
    /**
     * Passes false, where AdminDialog passes true to its own tabAbout.
     */
    private tabAbout pnlAbout = new tabAbout(false);
    private JPanel pnlOK = new JPanel();
    private JPanel pnlIcon = new JPanel();
    private ImageIcon icoAbout;
    private JButton btnOK = new JButton();
    private JLabel lblIcon = new JLabel();
    ////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////
    public ETHAboutBox(Frame frame) {
        super(frame, true);
        Init();
    }
    public ETHAboutBox(Dialog dialog) {
        super(dialog, true);
        Init();
    }
    private void Init() {
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // pack runs even when jbInit threw, so the dialog still opens with whatever parts were
        // built.
        pack();
        Utils.CenterWindow(getParent(), this);
        setModal(true);
        // setVisible on a modal dialog blocks until it is disposed, so Init and the constructor
        // return only after OK or a close.
        setVisible(true);
    }
    ////////////////////////////////////////////////////////////
    // Member initialization
    ////////////////////////////////////////////////////////////
    private void jbInit() throws Exception {
        setResizable(false);
        setTitle(Resources.getString("AboutTitle"));
        pnlContent = (JPanel)this.getContentPane();

        // Init buttons
        btnOK.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               dispose();
           }
        });
        btnOK.setText(Resources.getString("GenreralOK"));
        // Init Panels
        pnlOK.setLayout(new FlowLayout());
        pnlOK.add(btnOK, null);
        lblIcon.setIcon(icoAbout);
        pnlIcon.setLayout(new FlowLayout());
        pnlIcon.setBorder(new EmptyBorder(10, 10, 10, 10));
        pnlIcon.add(lblIcon, null);
        pnlAbout.setBorder(new EmptyBorder(10, 5, 10, 20));
        pnlNorth.setLayout(new BorderLayout());
        pnlNorth.add(pnlAbout, BorderLayout.CENTER);
        pnlNorth.add(pnlIcon, BorderLayout.WEST);
        // A JDialog content pane uses BorderLayout by default, so pnlOK, added without a
        // constraint, goes to CENTER below pnlNorth.
        pnlContent.add(pnlNorth, BorderLayout.NORTH);
        pnlContent.add(pnlOK);
    }
}
