/*
 * Builds a modem administration dialog with ten tabs and Restart, Refresh and Cancel buttons.
 * Selecting a tab, or each tick of a three-second Swing timer, calls reloadCurrentValues. That
 * method first re-reads the modem state through a fresh ETHCommand, then asks the selected tab, if
 * it is Refreshable, to load its values. Tabs 3, 4, 7, 8 and 9 pause the auto-refresh and disable
 * its button, and the other tabs resume it. Closing by the window or by Cancel stops the timer and
 * re-reads the state before the dialog goes away.
 */
package ethernet;

import EthApi.ETHCommand;
import EthApi.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AdminDialog extends JDialog {
    private JPanel pnlContent = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnRestart = new JButton();
    private JButton btnCancel = new JButton();
    private JButton btnRefresh = new JButton();
    private JTabbedPane tbAdmin = new JTabbedPane();
    private tabStatus tabstatus = new tabStatus();
    private tabATM tabatm = new tabATM();
    private tabPipeLock tabpipe = new tabPipeLock(true, null);
    private tabConfiguration tabconfig = new tabConfiguration();
    private tabPhysical tabphysical = new tabPhysical();
    private tabDSLErrors tabdslerrors = new tabDSLErrors();
    private tabCMV tabcmv = new tabCMV();
    private tabVPIVCI tabvpivci = new tabVPIVCI();
    private tabCMVList tabcmvlist = new tabCMVList();
    private tabAbout tababout = new tabAbout(true);
	/**
	 * Created at the end of jbInit but not started there; only the Refresh button starts it, and
	 * reloadCurrentValues may pause and resume it.
	 */
	private Timer refreshTimer = null;	
    /**
     * True while the timer is stopped because of a switch to one of the tabs that pause it, so
     * leaving that tab restarts it; a timer the user stopped stays stopped.
     */
    private boolean timerSuspended = false;
    /**
     * Byte 1 of the modem reply, or 0 when no modem answered OK; set only through
     * UpdateStateMachine.
     */
    private int State;
    ////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////
    public AdminDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        Init();
    }
    public AdminDialog(Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
        Init();
    }
    ////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////
    private void Init() {
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // Centering runs after pack, so the final size is used, and it runs even when jbInit
        // threw.
        Utils.CenterWindow(getParent(), this);
        setResizable(false);
    }
    ////////////////////////////////////////////////////////////
    // Member initialization
    ////////////////////////////////////////////////////////////
    private void jbInit() throws Exception {
        pnlContent = (JPanel)this.getContentPane();

        // Registered before the tabs are added, so adding the first tab, which selects it, already
        // calls reloadCurrentValues while refreshTimer is still null.
        tbAdmin.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent e) {
               if (e.getSource() == tbAdmin) {
                   reloadCurrentValues();
               }
           }
        });
        this.addWindowListener( new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // Passing true stops the timer so no tick reloads values after the window closes.
                UpdateStateMachine(true);
            }
        });
        // The addTab order fixes the indices that reloadCurrentValues switches on: tababout 0,
        // tabstatus 1, tabatm 2, tabpipe 3, tabconfig 4, tabphysical 5, tabdslerrors 6, tabcmv 7,
        // tabvpivci 8, tabcmvlist 9.
        tbAdmin.addTab(Resources.getString("tababout"), tababout);
        tbAdmin.addTab(Resources.getString("tabstatus"), tabstatus);
        tbAdmin.addTab(Resources.getString("tabatm"), tabatm);
        tbAdmin.addTab(Resources.getString("tabpipe"), tabpipe);
        tbAdmin.addTab(Resources.getString("tabconfig"), tabconfig);
        tbAdmin.addTab(Resources.getString("tabphysical"), tabphysical);
        tbAdmin.addTab(Resources.getString("tabdslerrors"), tabdslerrors);
        tbAdmin.addTab(Resources.getString("tabcmv"), tabcmv);
        tbAdmin.addTab(Resources.getString("tabvpivci"), tabvpivci);
        tbAdmin.addTab(Resources.getString("tabcmvlist"), tabcmvlist);

        pnlContent.setLayout(new BorderLayout());
        pnlContent.add(tbAdmin, BorderLayout.CENTER);
        addButtonPanel();
        pnlContent.add(pnlButtons, BorderLayout.SOUTH);

        // The period is 3000 ms, and javax.swing.Timer fires on the event dispatch thread, so tabs
        // are reloaded there.
        refreshTimer = new Timer(3000, 
                                 new ActionListener(){
                                   public void actionPerformed(ActionEvent ev) {
                                       reloadCurrentValues();
                                   }
                                 });
    }

    private void setTexts() {
        btnRestart.setText(Resources.getString("Admin.Restart"));
        btnCancel.setText(Resources.getString("Admin.Cancel"));
        // Starts with the start label because the timer is not running yet.
        btnRefresh.setText(Resources.getString("Admin.StartRefresh"));
    }

    private void addButtonPanel() {
        // Add button action listeners
        setTexts();
        btnRestart.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               performRestart();
           }
        });
        btnCancel.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               performClose();
           }
        });
        btnRefresh.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
              // Toggles the timer and swaps the label, so the label always names the next action.
              if (refreshTimer.isRunning()) {
                    refreshTimer.stop();
                    btnRefresh.setText(Resources.getString("Admin.StartRefresh"));
              } else {
                    refreshTimer.start();
                    btnRefresh.setText(Resources.getString("Admin.StopRefresh"));
              }
           }
        });

        pnlButtons.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 5, 5);
        pnlButtons.add(btnRestart, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        pnlButtons.add(btnRefresh, gbc);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        pnlButtons.add(btnCancel, gbc);
    }
    /**
     * Queries the modem once; with stopTimer true it also halts auto-refresh, as on close. The
     * state is byte 1 of the reply only when Scan returns 1 and the status is 1; any other result
     * stores 0.
     */
    final void UpdateStateMachine(boolean stopTimer){
	if (stopTimer)
	    refreshTimer.stop();
	// A new command object is made on each call, and nothing is kept between queries.
	ETHCommand comptr = CommandFactory.CreateCommand();
	// Take the modem state only when a modem was found and answered OK
	if ((comptr.Scan() == 1) && (comptr.getModemStatus() == 1))
	    setState(comptr.getData()[1]);
	else
	    setState(0);
    }
    private void setState(int val){
	State = val;
    }
    int getState(){
	return State;
    }
    ////////////////////////////////////////////////////////////
    // Member functions 
    ////////////////////////////////////////////////////////////
    private void performRestart() {
	// Declared final so the anonymous operation below can call restartOperation on it.
	final ETHCommand comptr = CommandFactory.CreateCommand();
	operation op = new operation() {
	    public void setData(Object data) { }
	    public boolean operate() { 
		return comptr.restartOperation();
	    }
	    public void postOperate() { }
	    public String getSuccessString() { 
		return Resources.getString("Admin.RestartDone");
	    }
	    public String getFailString() { 
		return Resources.getString("Admin.RestartFailed");
	    }
	};
	// Hands op to messageDialog with the parent window, title and wait text; the last argument is
	// true on every platform except Mac.
	new messageDialog(getParent(), Resources.getString("Admin.Restart"), 
				       Resources.getString("RestartWait"), op,
				       !Utils.isMac());
    }
    private void reloadCurrentValues() {
        Component comp = tbAdmin.getSelectedComponent();
        if (comp instanceof Refreshable) {
            // Indices 3, 4, 7, 8 and 9 are tabpipe, tabconfig, tabcmv, tabvpivci and tabcmvlist in
            // addTab order.
            switch (tbAdmin.getSelectedIndex()) {
                case (3):
                case (4):
                case (7):
                case (8):
                case (9):
                    // Only a running timer is suspended, and only once, so moving between two such
                    // tabs leaves timerSuspended true without touching the timer.
                    if (!timerSuspended && refreshTimer.isRunning()) {
                        refreshTimer.stop();
                        timerSuspended = true;
                    }
                    btnRefresh.setEnabled(false);
                    // State is refreshed before LoadValues here too, though this branch does not
                    // read it.
                    UpdateStateMachine(false);
                    ((Refreshable)comp).LoadValues();
                    break;
                default:
                    // Resumes only a timer this method paused, never one the user stopped.
                    if (timerSuspended) {
                        refreshTimer.start();
                        timerSuspended = false;
                    }
                    btnRefresh.setEnabled(true);
                    UpdateStateMachine(false);
                    // Loads unless the timer is running and State is 6. With the timer off, it
                    // always loads; with the timer on and State 6, this tick is skipped. The null
                    // test covers calls made before jbInit creates the timer.
                    if ((refreshTimer == null) ||!refreshTimer.isRunning() || 
                        ((refreshTimer != null) &&
			 refreshTimer.isRunning() && (State != 6)))
                        ((Refreshable)comp).LoadValues();
            }
        }
    }
    private void performClose() {
        // The timer is stopped before dispose so no tick reaches a disposed dialog.
        UpdateStateMachine(true);
        dispose();
    }
}
