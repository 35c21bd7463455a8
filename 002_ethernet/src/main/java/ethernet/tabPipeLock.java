/*
 * Swing panel that lets the user choose one of three pipe lock modes for the modem: on (0), off
 * (1), or auto (2) with a lock interval in minutes. The radio listeners store the choice in
 * itemRadio and enable the minutes spinner only for auto. The apply button validates the interval,
 * then runs operatePipeLock inside a messageDialog operation. That method re-reads the modem,
 * skips requests that change nothing, and sends the command with one retry. Afterwards the panel
 * either mirrors the request itself (non-admin, reported to mainPage) or reloads from the modem
 * (admin); LoadValues falls back to Clear when no active modem is found.
 */
package ethernet;

import EthApi.ATMStat;
import EthApi.ETHCommand;
import EthApi.Utils;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class tabPipeLock extends JPanel implements Refreshable {
    private JRadioButton        rdbAuto     	 = new JRadioButton();
    private JRadioButton        rdbOff           = new JRadioButton();
    private JRadioButton        rdbOn            = new JRadioButton();
    private ButtonGroup         grpPipeLock      = new ButtonGroup();
    private JButton       	btnApplyLock     = new JButton();

    private JTextField          txtAuto          = new JTextField(3);

    private JLabel              lblMins          = new JLabel();

    private JLabel              lblAutoState     = new JLabel();
    private JLabel              lblAutoStateVal  = new JLabel();

    /**
     * Spinner over txtAuto, bounded to 1 through 999 minutes; it is read as minutes and converted
     * to seconds only when the command is sent.
     */
    private TextSpinner         spnAuto          = new TextSpinner( txtAuto, 1, 999, 1, false);

    private final String        errTitle     	 = Resources.getString("PipeLockOperation");
    /**
     * Mode code sent when Apply is pressed; written by the radio listeners, SetRadio and Clear.
     */
    private byte		itemRadio; 
    /**
     * Holds minutes from the spinner until operatePipeLock multiplies it in place, after which it
     * holds seconds.
     */
    private int			pipeTime;
    private boolean		AdminPage;
    private mainPage		mPage;

    /**
     * Result codes returned by operatePipeLock and switched on by the dialog operation.
     */
    static final int		LOCK_FAILED	 = 0;
    static final int		LOCK_DONE	 = 1;
    static final int		LOCK_NOTCHANGED	 = 2;

    public tabPipeLock(boolean isAdmin, mainPage page) {
	AdminPage	= isAdmin;
	mPage = page;
	itemRadio	= 0;
	pipeTime	= 0;	
	setTexts();

	// A non-admin panel only gets its texts here; jbInit, and with it every listener and the
	// layout, is skipped.
	if (AdminPage == false)
	    return;
	try {
	    jbInit();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    void jbInit() throws Exception {
	addPanel();
    }

    /* Set strings based on the locale being used. */

    void setTexts(){
	btnApplyLock.setText(Resources.getString("btnApplyLock"));
	rdbOff.setText(Resources.getString("rdbOff"));
	rdbOn.setText(Resources.getString("rdbOn"));
	rdbAuto.setText(Resources.getString("rdbAuto"));
	lblMins.setText(Resources.getString("lblMins"));
	
	lblAutoState.setText(Resources.getString("lblAutoState"));
    }

    /* Add the Pipe Lock panel. */ 

    void addPanel() {
	setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148, 145, 140)));
		
	// Starts disabled because Off is the radio selected initially below.
	spnAuto.setSpinnerEnabled(false);

	btnApplyLock.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
		// itemRadio is read at click time, so the apply button sends whichever radio was picked
		// last.
		pipeLockOperation(itemRadio);
            }
        });

	rdbOff.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		spnAuto.setSpinnerEnabled(false);
		itemRadio = 1;
	    }
	});

	rdbOn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		spnAuto.setSpinnerEnabled(false);
		itemRadio = 0;
	    }
	});
		
	rdbAuto.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		spnAuto.setSpinnerEnabled(true);
		itemRadio = 2;
            }
        });
		
        // The ButtonGroup makes the three radios mutually exclusive.
        grpPipeLock.add(rdbOff);
        grpPipeLock.add(rdbOn);
        grpPipeLock.add(rdbAuto);

	setLayout(new GridBagLayout());
	GridBagConstraints gbc3 = new GridBagConstraints();
	gbc3.gridx = 0;
	gbc3.gridy = 0;
	gbc3.gridwidth = 1;
        gbc3.anchor = GridBagConstraints.WEST;
	gbc3.insets = new Insets(1, 5, 1, 5);
	add(rdbOff,gbc3);

	gbc3.gridx = 0;
	gbc3.gridy = 1;
	add(rdbOn,gbc3);

	gbc3.gridx = 0;
	gbc3.gridy = 2;
	add(rdbAuto,gbc3);
	rdbOff.setSelected(true);

	gbc3.gridx = 2;
	gbc3.gridy = 1;
	gbc3.gridwidth = 1;
	// The wide left inset pushes the apply button well to the right of the radio column.
	gbc3.insets = new Insets(1, 114, 1, 5);
	gbc3.anchor=GridBagConstraints.EAST;
	add(btnApplyLock,gbc3);
	
	gbc3.gridx = 1;
	gbc3.gridy = 2;
        gbc3.anchor = GridBagConstraints.EAST;
	gbc3.insets = new Insets(1, 1, 1, 1);
	add(spnAuto,gbc3);

	gbc3.gridx = 2;
	gbc3.gridy = 2;
        gbc3.anchor = GridBagConstraints.WEST;
	add(lblMins,gbc3);

	// The auto-state row (caption plus value) sits on row 4 and appears only on the admin panel.
	if(AdminPage){
	    gbc3.gridx = 0;
	    gbc3.gridy = 4;
	    gbc3.anchor = GridBagConstraints.WEST;
	    gbc3.insets = new Insets(1, 5, 1, 5);

	    gbc3.gridwidth = 1;
	    add(lblAutoState,gbc3);
	    gbc3.gridx = 1;
	    gbc3.gridy = 4;
	    gbc3.anchor = GridBagConstraints.WEST;
	    add(lblAutoStateVal,gbc3);
	}
    }

    /*
     * Enable or disable all the nodes of Pipe Lock Panel.
     */

    public void enablePipeLock(boolean state) {
	/*
	 * The spinner is enabled only if the state is true
	 * and the itemRadio corresponds to AUTO.
	 */

	spnAuto.setSpinnerEnabled( (state == true) && (itemRadio == 2) );
	btnApplyLock.setEnabled(state);
	rdbAuto.setEnabled(state);
	rdbOn.setEnabled(state);
	rdbOff.setEnabled(state);
	lblMins.setEnabled(state);

	if (AdminPage) {
	    lblAutoState.setEnabled(state);
	    lblAutoStateVal.setEnabled(state);
	}
    }

    /* Is the specified interval valid? */

    boolean isTimeValid(byte item) {
	// Starts true so that On and Off pass without the spinner text being checked.
	boolean ret = true;

	if (item == 2) {
	    if (!spnAuto.isTextValid() ) {
		Utils.MessageBox( this, Resources.getString("AutoValueError"), errTitle, JOptionPane.ERROR_MESSAGE );
		// Clearing and focusing the field puts the user back in it to retype the interval.
		txtAuto.setText("");
		txtAuto.requestFocus();
		ret = false;
	    }
	}
	return ret;
    }

    /* Validates the input and applies the selected pipe lock mode. */ 

    void pipeLockOperation(byte item) {
	// An invalid auto interval stops here, before any modem contact or dialog.
	if (!isTimeValid(item))
	    return;
	int st = -1;
	Container parent;

	// The spinner value is read for every mode, and operatePipeLock sends it along with the mode.
	pipeTime = spnAuto.getCurrentValue();

	// On the non-admin path blockState returns a token that postOperate hands back to
	// unblockState, and the dialog is parented to the enclosing container; on the admin path st
	// stays -1.
	if(!AdminPage){
	    st = mPage.blockState();
	    parent = this.getParent();
	}
	else {
	    parent = this;
	}

	// Final copy so the anonymous operation can capture the token.
	final int st1 = st;
            operation op = new operation(){
	    int flag;
	    String successStr;

                public void setData(java.lang.Object d) { }

                public boolean operate() {
		// Only LOCK_DONE and LOCK_NOTCHANGED set a success text and return true; every other code
		// returns false.
		flag = operatePipeLock(item, st1);

		switch(flag) {
		case LOCK_DONE:
		    successStr = Resources.getString("PipeLockDone");	
		    break;
		case LOCK_NOTCHANGED:
		    successStr = Resources.getString("PipeLockNotChanged");	
		    break;
		default:
		    return false;
		}
		return true;
	    }
		
                public void postOperate() {
		switch(flag) {
		case LOCK_DONE:			    
		    // pipeTime already holds seconds by now, and SetRadio divides by 60. For example, 15
		    // minutes becomes 900 and is shown again as 15.
		    if(!AdminPage){
			SetRadio(item, pipeTime);
			mPage.updatePipe(item);
		    }
		    else { 
			LoadValues();
		    }
		    break;
		case LOCK_NOTCHANGED:
		    break;
		case LOCK_FAILED:
		    break;
		}
		// The unblock happens for every outcome, failure included, because postOperate has no
		// early return.
		if(!AdminPage){
		    mPage.unblockState(st1);
		}
	    }
		
			
		public String getSuccessString() {
		    return successStr;
		}

		public String getFailString() {
		    return Resources.getString("PipeLockFailed");
		}
	    };
	
		// The last argument is true everywhere except on Mac, as reported by Utils.isMac.
		new messageDialog( parent, Resources.getString("PipeLock"), Resources.getString("OperationInProgress"), op, !Utils.isMac());
    }

    /*
     * Operates the pipe lock. It sends appropriate 
     * commands to the modem.
     */

    int operatePipeLock(byte item, int st){
	int count = 0, ret = LOCK_FAILED;
	ETHCommand conf = CommandFactory.CreateCommand();
	// If no modem is found or its status is zero, the call fails without sending a command.
	if ((conf.Scan() == 0) || (conf.getModemStatus() == 0)) {
	    return LOCK_FAILED;
	}
	/*
	 * Get the status from the modem and proceed only if it is active.
	 */
	if(conf.getData()[1] == 8) {
	    ATMStat stats = new ATMStat(Resources.getString("Day"), Resources.getString("Days") );
	    stats.makeATMParams(conf.getData() );
	    byte state = stats.getBridgeState();
	    // Converted to minutes so that it compares directly with pipeTime.
	    int timer = stats.getBridgeAutoTimer() / 60;       /* getBridgeAutoTimer returns in seconds. */

	    /*
	     * If the present state and the user selected state are the same, 
	     * do nothing unless the AUTO locking interval is different.
	     */

	    if (item == state) {
		// Same mode means unchanged unless it is auto with a new interval. For example, a modem
		// timer of 600 s gives 10; asking for auto at 10 returns LOCK_NOTCHANGED, while auto at 20
		// proceeds.
		if ((item != 2) || (pipeTime == timer))
		return LOCK_NOTCHANGED;
	    }

	    // Minutes become seconds here, for example 20 to 1200, and the field keeps the seconds
	    // value for postOperate.
	    pipeTime *= 60;
	    // At most two attempts, stopping at the first reply of 1; success is followed by a
	    // 3-second wait before returning.
	    while( ( count < 2 ) && (ret == LOCK_FAILED) ) {
		if( conf.PipeLock( item, pipeTime ) ==1 ){
		    Utils.delay(3000);
		    ret = LOCK_DONE;
		}
		count++;
	    }
	}
	return ret; 
    }

    /*  Sets the values of the various radio buttons and the text field */

    public void SetRadio(  byte item, int pls ) {
	// Codes outside 0 to 2 are ignored and leave the panel untouched.
	if( item < 0 || item > 2 ){
	    return;
	}
	itemRadio = item;
	// Integer division: 90 seconds shows as 1 minute.
	int pl = pls/60;    /* Time is given in seconds. Show in minutes. */
	switch ( item ) {
	case 2:
	    rdbAuto.setSelected(true);
	    spnAuto.setSpinnerEnabled(true);
	    txtAuto.setText(Integer.toString(pl));
	    break;
	case 0:
	    rdbOn.setSelected(true);
	    spnAuto.setSpinnerEnabled(false);
	    txtAuto.setText("");
	    break;
	case 1:
	    rdbOff.setSelected(true);
	    spnAuto.setSpinnerEnabled(false);
	    txtAuto.setText("");
	    break;
	}
	return;
    }

    /* Reset the state of the pipe lock. */

    void Clear() {
        // The value 1 matches rdbOff, selected just below.
        itemRadio = 1;
        txtAuto.setText("");
        rdbOff.setSelected(true);

	if (AdminPage) 
	    lblAutoStateVal.setText("N/A");
	// A cleared panel also has every control disabled.
	enablePipeLock( false );
    }

    /*
     * Set information about the Pipe Lock panel.
     * Invoked if the modem is active.
     */

    private void setPanel(byte[] data){

	enablePipeLock( true );
	ATMStat stats = new ATMStat(Resources.getString("Day"), Resources.getString("Days") );
	stats.makeATMParams(data);
	
	byte state = stats.getBridgeState();
	// Raw seconds are kept here; SetRadio does the conversion to minutes.
	int timer = stats.getBridgeAutoTimer();
	byte aState = stats.getBridgeAutoState();

	SetRadio(state, timer);
	
	if( state == 2 ) {
	    // An auto-state byte of 0x01 is shown as inactive and any other value as active.
	    if( aState == (byte)0x01) {
		lblAutoStateVal.setText( "inactive" );
	    } else {
		lblAutoStateVal.setText( "active" );
	    }
	} else {
	    lblAutoStateVal.setText( "N/A" );
	}
    }
	
    /* Get the pipe lock information from the modem and set up the panel. */

    public void LoadValues() {
	ETHCommand conf = CommandFactory.CreateCommand();

	// A failed scan or a zero status resets the panel.
	if ((conf.Scan() == 0) || (conf.getModemStatus() == 0)) {
	    Clear();
	}
	else{
	    byte[] data = conf.getData();
	    if(data[1] == 8){
		setPanel(data);
	    }
	    else { 
		Clear();
	    }
	}
    }
}
