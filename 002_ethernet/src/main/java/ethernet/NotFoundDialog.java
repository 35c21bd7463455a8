/*
 * Modal dialog showing a fixed set of localized message lines, an icon, a "show no more" checkbox
 * and an OK button, with every text looked up in Resources by key. Init must run setTexts before
 * addMsgPanel, because setTexts creates the icon label that the layout adds. setDialogAttributes
 * runs last, so pack sizes the window to the finished layout before it is centered on the parent.
 * The checkbox writes its state to the owning frmADIEthernet, and checkNoMoreState copies that
 * state back into the checkbox.
 */
package ethernet;

import EthApi.Utils;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NotFoundDialog extends JDialog 
{
    private static final String strImageSubDir = "";
    /**
     * This is evaluated once, when the class is initialized, so the Resources bundle must already
     * be loaded by then, or the title stays the asterisk placeholder.
     */
    private static final String NotFoundTitle = Resources.getString("MainTitle");

    private JPanel pnlMsg = new JPanel();
    private JLabel lblMsg = new JLabel();
    private JLabel lblMsgCheckPoints = new JLabel(); 
    private JLabel lblMsg1 = new JLabel(); 
    private JLabel lblMsg2 = new JLabel(); 
    private JLabel lblMsg3 = new JLabel(); 
    private JLabel lblMsg4 = new JLabel(); 
    private JLabel lblMsg5 = new JLabel(); 
    private JLabel lblMsg6 = new JLabel(); 
    private JLabel lblMsg7 = new JLabel(); 
    private JLabel lblIcon; //иконка с «начком» или «!»
    private JCheckBox chkNoMore = new JCheckBox("",false);
    private JButton btnOK = new JButton();
    /**
     * Only the frmADIEthernet constructor sets this; the checkbox listener and checkNoMoreState
     * read it.
     */
    private frmADIEthernet frm;

    //-------------------------------------------------------------------------------
    public NotFoundDialog(Dialog frame) 
    {
        super(frame,true);
        Init();
    }
    public NotFoundDialog(frmADIEthernet frame) 
    {
        super(frame,true);
        frm = frame;
        Init();
    }
    private void Init() 
    {
        setTexts();
        addListeners();
        addMsgPanel();
        setDialogAttributes();
    }

    //-------------------------------------------------------------------------------
    private void setTexts() 
    {
        lblMsg.setText(Resources.getString("DiagModemNotFound"));
        lblMsgCheckPoints.setText(Resources.getString("DiagCheckPoints"));
        
        lblMsg1.setText(Resources.getString("DiagNotFound1"));
        lblMsg2.setText(Resources.getString("DiagNotFound2"));
        lblMsg3.setText(Resources.getString("DiagNotFound3"));
        lblMsg4.setText(Resources.getString("DiagNotFound4"));
        lblMsg5.setText(Resources.getString("DiagNotFound5"));
        lblMsg6.setText(Resources.getString("DiagNotFound6"));
        lblMsg7.setText(Resources.getString("DiagNotFound7"));

        btnOK.setText(Resources.getString("GenreralOK"));
        
        chkNoMore.setText(Resources.getString("ShowNoMore"));

        // Toolkit.getImage resolves a bare file name against the working directory and loads the
        // image lazily, so a missing file gives an empty icon rather than an exception.
        final ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage("inform.gif"));
        lblIcon = new JLabel(icon);
    }

    //-------------------------------------------------------------------------------
    private void setDialogAttributes() 
    {
        pack();
        Utils.CenterWindow(this.getParent(),this);
        setResizable(false);
        this.setTitle(NotFoundTitle);
        setModal(true);
    }

    //-------------------------------------------------------------------------------
    private void addListeners() 
    {
        chkNoMore.addActionListener(new ActionListener() 
        {
        public void actionPerformed(ActionEvent event)
        {
            frm.setShowNoMore(chkNoMore.isSelected());
        }});
        btnOK.addActionListener(new ActionListener() 
        {
        public void actionPerformed(ActionEvent event)
        {
            dispose();
        }});
    }

    //-------------------------------------------------------------------------------
    private void addMsgPanel() 
    {
        // Components go straight onto the content pane. One constraints object is reused for every
        // cell; this works because GridBagLayout stores a copy on each setConstraints call, but
        // any field that is not reset carries over to later components.
        pnlMsg = (JPanel)getContentPane();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints cs = new GridBagConstraints();
        pnlMsg.setLayout(gridbag);
        cs.insets = new Insets(4, 20, 4, 20);
        cs.gridx = 0;
        cs.gridy = 3;
        // The icon sits in column 0 and spans rows 3 and 4, beside the first message lines.
        cs.gridheight = 2;
        gridbag.setConstraints(lblIcon, cs);
        pnlMsg.add(lblIcon);
        cs.insets = new Insets(10, 5, 10, 5);

        // Message labels fill column 1 from row 1 to row 9, all anchored to the west.
        cs.gridx = 1;
        cs.gridy = 1;
        cs.gridwidth = 1;
        cs.gridheight = 1;
        cs.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(lblMsg, cs);
        pnlMsg.add(lblMsg);
        
        cs.insets = new Insets(4, 5, 5, 10);
        cs.gridx = 1;
        cs.gridy = 2;
        gridbag.setConstraints(lblMsgCheckPoints, cs);
        pnlMsg.add(lblMsgCheckPoints);

        cs.gridx = 1;
        cs.gridy = 3;
        gridbag.setConstraints(lblMsg1, cs);
        pnlMsg.add(lblMsg1);

        cs.gridx = 1;
        cs.gridy = 4;
        gridbag.setConstraints(lblMsg2, cs);
        pnlMsg.add(lblMsg2);

        cs.gridx = 1;
        cs.gridy = 5;
        gridbag.setConstraints(lblMsg3, cs);
        pnlMsg.add(lblMsg3);

        cs.gridx = 1;
        cs.gridy = 6;
        gridbag.setConstraints(lblMsg4, cs);
        pnlMsg.add(lblMsg4);

        cs.gridx = 1;
        cs.gridy = 7;
        gridbag.setConstraints(lblMsg5, cs);
        pnlMsg.add(lblMsg5);
        
        cs.gridx = 1;
        cs.gridy = 8;
        gridbag.setConstraints(lblMsg6, cs);
        pnlMsg.add(lblMsg6);
        
        cs.gridx = 1;
        cs.gridy = 9;
        gridbag.setConstraints(lblMsg7, cs);
        pnlMsg.add(lblMsg7);

        cs.insets = new Insets(10, 5, 10, 5);
        cs.gridx = 0;
        // Rows 10 to 15 hold nothing, and GridBagLayout gives empty rows no height, so row 16 sits
        // right under the last message.
        cs.gridy = 16;
        cs.gridwidth = 2;
        gridbag.setConstraints(chkNoMore, cs);
        pnlMsg.add(chkNoMore);       
        
        cs.gridx = 1;
        cs.gridy = 16;
        cs.gridwidth = 1;
        cs.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(btnOK, cs);
        pnlMsg.add(btnOK);
    }

    public void checkNoMoreState() 
    {
        // Calling setSelected from code fires no ActionEvent, so this sync does not call back into
        // frm.setShowNoMore.
        boolean noMoreState = chkNoMore.isSelected();
        boolean visibleState = frm.getShowNoMore();        
        if (visibleState != noMoreState) 
        {
            chkNoMore.setSelected(visibleState);
        }
    }
}
