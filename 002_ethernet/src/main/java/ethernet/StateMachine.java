package ethernet;

import EthApi.ATMStat;
import EthApi.DynamicParameters;
import EthApi.ETHCommand;
import EthApi.Utils;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/*****************************************************************************
 * State machine runs a separate thread to obtain any status from the modem
 *****************************************************************************/
public class StateMachine extends Thread
{
	/**
	 * Single shared instance; once it exists, the frm passed to later getInstance calls is
	 * ignored.
	 */
	private static StateMachine sm;
  private boolean StopIt;
  private int State;
 
  private int OutstandingRequest;
  private ETHCommand command;
  public final static int INTERVAL = 3000;
  public static final int TRIAL_LIMIT = 2;
  private frmADIEthernet frm ;
  private static boolean bdiag = false;
  private static boolean bModemSearched = false;
  // the states
  final static int ETH_DC = 0;
  final static int ETH_CONNECTED = 1;
  final static int ETH_IDMABOOT = 2;
  final static int ETH_TEST = 3;
  final static int ETH_INIT = 4;
  final static int ETH_OPER = 5;
  final static int ETH_GETDSLRATE = 6;
  
  private byte BridgeLock;
  private int pipeAutoState ;
  private long LastLinkUpTime;
  private long OldLinkUpTime;
  private boolean goDSLRate;
  private boolean firstTest;
  private String mainTitle;
  private SuspendRequester suspender = new SuspendRequester();

  /**
   * Only the first call builds the machine, which also runs the startup scans in the constructor.
   */
  public static StateMachine getInstance(frmADIEthernet frm){
		if(sm == null){
			sm = new StateMachine(frm);
		}
		return sm;
	}
  private StateMachine(frmADIEthernet frm){
  	
  	int nTimes =0;
   	boolean bScanSucc = false;//scan returns codes
   	
   	command = CommandFactory.CreateCommand();
   	
   	//At the very beginning, launch Scan() for two times
   	do {
   		nTimes++;
   		
   		if(1 == command.Scan()){
   			bScanSucc = true;
   		}
   	} while( !bScanSucc && (nTimes < 2) );//Scan for two times
  	
  	State = (bScanSucc ? ETH_CONNECTED : ETH_DC);
  	
  	OutstandingRequest=0;
    OldLinkUpTime = 0;
    LastLinkUpTime =0;
    StopIt=false; 
    goDSLRate = true;
    firstTest = true;
    pipeAutoState = 1;
    
    mainTitle = Resources.getString("ProductType");
    
    this.frm = frm;
    bModemSearched = false;
  }

  /***********************************************************************
   * States are indexed in a table for easy addition of new states
   * @param state int
   * @param outstanding int
   ***********************************************************************/
  public void stateLoop(int state, int outstanding)
  {
    //updating GUI first
    if (outstanding == 0)
      updateGUI(state);
    
    switch(state)
    {
      case ETH_DC:
        ChangeDC();
        break;
      case ETH_CONNECTED:
        ChangeETHCON();
        break;
      case ETH_TEST:
        ChangeTest();
        break;
      case ETH_INIT:
        ChangeIDLEorINIT();
        break;
      case ETH_OPER:
        ChangeOPER();
        break;
      case ETH_IDMABOOT:
        ChangeIDLEorINIT();
        break;
      case ETH_GETDSLRATE:
        ChangeGETDSLRATE();
        break;
    }
		
		// The configuration job runs only in states past plain connection, that is, every state
		// except DC and CONNECTED.
		if(state != ETH_DC && state != ETH_CONNECTED){
			frm.changeconfig.DoJob();
		}
  }

  /**************************************************************************
   * update the GUI when state machine changes state
   **************************************************************************/
  private void updateGUI(final int bState){
  	// OPER and GETDSLRATE update the form from getOperInfo and ChangeGETDSLRATE instead, so no
  	// panel change is queued for them.
  	if(bState == ETH_OPER || bState == ETH_GETDSLRATE)	return;
  	// The form is updated on the Swing event thread; this polling thread only queues the work.
  	SwingUtilities.invokeLater(new Runnable (){
  		public void run(){
  			switch(bState){
		      case ETH_DC:
		        StateMachine.this.frm.updatePanels(Resources.getString("ModemDisconnected"), "DC.gif", "DC_16.gif",
		          mainTitle + Resources.getString("ToolTipDisconnected"),false, false);
		        break;
		      case ETH_CONNECTED:
		      	// Set on the event thread when the CONNECTED panel is shown, not when the scan
		      	// succeeds.
		      	bModemSearched = true;
		        StateMachine.this.frm.updatePanels(Resources.getString("ModemConnected"), "DISCONNECTED.gif", "DISCONNECTED_16.gif",
		          mainTitle + Resources.getString("ToolTipConnected"),true, false);
		        break;
		      case ETH_IDMABOOT:
		        StateMachine.this.frm.updatePanels(Resources.getString("ModemIDMABOOT"), "INITIALIZING.gif", "INITIALIZING_16.gif",
		          mainTitle + Resources.getString("ToolTipIDMABOOT"),true, false);
		        break;
		      case ETH_TEST:
		        StateMachine.this.frm.updatePanels(Resources.getString("ModemTest"), "IDLE.gif", "IDLE_16.gif",
		          mainTitle + Resources.getString("ToolTipTest"),true, false);
		        break;
		      case ETH_INIT:
		        StateMachine.this.frm.updatePanels(Resources.getString("ModemAutoConfig"), "OPERATIONAL.gif", "OPERATIONAL_16.gif",
		          mainTitle + Resources.getString("ToolTipAutoconfig"),true, true);
		        break;
		      default: ;	
		    }
  		}
  	});
  }
  /*************************************************************************
   * Do while LineState replies ETH_DC
   *************************************************************************/
  private void ChangeDC() {
  	// The old command is cleared before a fresh one is built for the new scan.
  	if (null != command)
  		command.clear();
  	command = CommandFactory.CreateCommand();
  	if (command.Scan() == 1)
  	{
  		State = ETH_CONNECTED;
      OldLinkUpTime = 0;
      OutstandingRequest = 0;
  	}
  	else
    {
      DoFailure();
    }
  }
  /*************************************************************************
   * Do while LineState replies ETH_CONNECTED
   *************************************************************************/
  private void ChangeETHCON(){
  	if(command.getModemStatus() == 1)
    {
      OutstandingRequest=0;
      OldLinkUpTime = 0;
      goDSLRate = true;
      NextState();
    }
    else
    {
      // In CONNECTED a failed status read triggers a rescan at once, since the count reaches 1 on
      // the first failure. A rescan returning 0 drops to DC. Otherwise State stays CONNECTED, and
      // the count is cleared either way.
      OutstandingRequest++;
      if (OutstandingRequest == 1)
      {
        if (command.Scan() == 0)
          State = ETH_DC;
        OutstandingRequest = 0;
        goDSLRate = true;
      }
    }  	
  }
  /*************************************************************************
   * Do while LineState replies ETH_TEST
   *************************************************************************/
  private void ChangeTest(){
    // Read TestParams
    int bretcode = command.TestReadDynamic();
    if(bretcode == 0) 
    {
      DoFailure();
      return;
    }
    byte[] data = command.getData();
    
    OutstandingRequest =0;
    OldLinkUpTime = 0;
    
    DynamicParameters params = new DynamicParameters(data);
    int swMode = params.getSWMode();
    // Modes 0, 1 and 255 only warn, and only once until newUpgrade rearms firstTest.
    if (swMode == 0 ||
      swMode == 1 ||
      swMode == 255 )
    {
      if (firstTest)
      {
        Utils.MessageBox(frm, Resources.getString("PrevFailed"),
                          Resources.getString("Warning"), JOptionPane.WARNING_MESSAGE);
        firstTest = false;
      }      
    }
    else
    {
	    // Any of the low four bits set, or all five low bits clear, restarts the modem. Only bit
	    // 0x10 set with the low four clear leaves it alone: 0x10 or 0x30 keep it running, while
	    // 0x00, 0x20 or 0x03 restart it.
	    if ( ((data[0] & 0x01) == 0x01) || ((data[0] & 0x02) == 0x02) ||
	      ((data[0] & 0x04) == 0x04) || ((data[0] & 0x08) == 0x08))
	    {
	    	restart();
	    }
	    else if ( ((data[0] & 0x01) == 0x00) &&
                  ((data[0] & 0x02) == 0x00) &&
                  ((data[0] & 0x04) == 0x00) &&
                  ((data[0] & 0x08) == 0x00) &&
                  ((data[0] & 0x10) == 0x00) )
      {
    	restart();
      }
    }
  }
  /*************************************************************************
   * Do while LineState replies ETH_INIT or ETH_IDMABOOT
   *************************************************************************/
  private void ChangeIDLEorINIT(){
  	if(command.getModemStatus() == 1)
    {
      OutstandingRequest = 0;
      OldLinkUpTime = 0;
      NextState();
    }
    else
    {
      DoFailure();
    }    	
  }
  
  /*************************************************************************
   * Do while LineState replies ETH_OPER
   *************************************************************************/
  private void ChangeOPER(){
  	if (command.getModemStatus() == 1)
    {
      NextState();
      // NextState may move away from OPER, so the link data is read only if the machine is still
      // in OPER.
      if(State == ETH_OPER){
		    byte[] data = command.getData();
		    getOperInfo(data);
      }
      OutstandingRequest = 0;
    }
    else
      DoFailure();
  }
  /**********************************************************************************
   * check returned operational data, update link information and the GUI
   **********************************************************************************/
  private void getOperInfo(final byte[] resp)
  {
  	//Construct expired days String;
  	ATMStat stat = new ATMStat(Resources.getString("Day"), Resources.getString("Days"));
  	stat.makeATMParams(resp);
  	LastLinkUpTime = stat.getLinkUpTime();
    
    BridgeLock = stat.getBridgeState();
    pipeAutoState = stat.getBridgeAutoState();
    // Captured before the check below clears goDSLRate, so the form learns whether this is the
    // first operational report since goDSLRate was last set.
    final boolean firstTime = goDSLRate;
    
    SwingUtilities.invokeLater(new Runnable () {
    	public void run() {
	      StateMachine.this.frm.updateOperational(
	        resp,
	        firstTime);
	    }
    });

    // A link-up time below the previous reading sends the machine back to CONNECTED. Otherwise
    // only the first report with goDSLRate set moves to GETDSLRATE to read the rates once.
    if(LastLinkUpTime >= OldLinkUpTime)
    {
      if (goDSLRate)
      {
        State = ETH_GETDSLRATE;
        goDSLRate = false;
      }
    }
    else
    	State = ETH_CONNECTED;
    OldLinkUpTime = LastLinkUpTime;
  }
  /***************************************************************************
   * Do while LineState replies ETH_GETDSLRATE
   ***************************************************************************/
  private void ChangeGETDSLRATE()
  {
    long DSLRates = command.getDSLRates();
    if(DSLRates != ETHCommand.READ_FAILED)
    {
      final int dsRate, usRate;
      // Downstream is taken from bit 16 upward and upstream from the low 8 bits only; bits 8-15
      // are ignored. Each count is multiplied by 32, so 0x00100004 gives downstream 16*32=512 and
      // upstream 4*32=128.
      int temp = (int)((DSLRates & ~0xffffL) >> 16);
      dsRate = temp*32; 
      temp = (int)(DSLRates & 0x0000000000ffL);
      usRate = temp*32;
      SwingUtilities.invokeLater(new Runnable (){
      	public void run () {
			    frm.setDSLRatesText (usRate, dsRate);
      	}
      });
			OutstandingRequest = 0;	
			State = ETH_OPER;
    }
    else
    {
      DoFailure();
    }
  }

  /*************************************************************************
   * Check what state it connected to 
   *************************************************************************/  
  private void NextState(){
  	// data[1] carries the line state code. Codes other than 6, 7, 8 and 10 leave State unchanged.
  	// Entering any state but OPER rearms the DSL rate read.
  	byte[] data = command.getData();
    switch (data[1])
    {
      case 6: // IDMA boot
        goDSLRate = true;
        State = ETH_IDMABOOT; 
        break;
      case 10: // test
        goDSLRate = true;
        State = ETH_TEST; 
        break;
      case 7: // initialize
        goDSLRate = true;
        State = ETH_INIT; 
        break;
      case 8: // operational
        State = ETH_OPER; 
        break;
    }
  }
  
  /**************************************************************************
   * Check what state it connected to 
   * @param cLinkState byte
   **************************************************************************/
  
  public void FindState(byte cLinkState){
  	// Unlike NextState, unknown codes fall to DC here, and the rate read and link-up baseline are
  	// always rearmed.
  	goDSLRate = true;
  	OldLinkUpTime = 0;
  	
  	switch(cLinkState){
  		case 6:
  			State = ETH_IDMABOOT;
  			break;
  		case 10:
  			State = ETH_TEST;
  			break;
  		case 7:
  			State = ETH_INIT;
  			break;
  		case 8:
  			State = ETH_OPER;
  			break;
  		default:
  			State = ETH_DC;
  			break;
  	}
  }
  /***************************************************************************
   * Check the status of LineState() and determine what to do next (take 2 times failure)
   ***************************************************************************/
  private void DoFailure()
  {
    // TRIAL_LIMIT (2) failures without a success in between drop to DC, because every handler
    // clears the count on success.
    OutstandingRequest++;
    if(OutstandingRequest >= TRIAL_LIMIT)
    {
      State = ETH_DC;
      OutstandingRequest = 0;
      goDSLRate = true;
    }
  }
  /*
   * The following methods are used to synchronize state after an event
   * such as select this State table or upload new FW
   */
  
  /** 
   * to set the state while running state machine
   * @param state int
   */
  public void setState(int state){
  	this.State = state;
  }
  /***************************************************************************
   * Accessors to cue connection process
   ***************************************************************************/
  public int getMachineState()
	{
		return State;
	}
  /**************************************************************************
   * Get the pipe status of 'Auto' pipe passed back from state machine
   * states
   *************************************************************************/
  public int getAutoState()
  {
    return pipeAutoState;
  }
  /**************************************************************************
   * Get the lock status of 'Auto' pipe passed back from state machine
   * states
   *************************************************************************/
  public byte getBridgeState()
  {
    return BridgeLock;
  }
	/**************************************************************************
   * Set the lock status of 'Auto' pipe
   *************************************************************************/
  public void setBridgeState(byte state)
  {
    BridgeLock = state;
  }
  
  /**
   * to restart the state machine in a proper way while loading new FW.
   */
  public void reset(){
  	// A failed scan goes through DoFailure, which reaches DC only if a failure was already
  	// counted. The count is cleared right after in both cases.
  	setState(ETH_CONNECTED);
  	if (null != command)
  		command.clear();
  	command = CommandFactory.CreateCommand();
  	if (command.Scan() == 1)
  		State = ETH_CONNECTED;
  	else
    {
      DoFailure(); //to take a two-times retry
    }
  	OutstandingRequest=0;
    OldLinkUpTime = 0;
    LastLinkUpTime =0;
    
    goDSLRate = true;
  }
  /**
   * used to indicate if a new FW bring up FW upgrade dialog.
   */
  public void newUpgrade(){
  	firstTest = true;
  }
  /**************************************************************************
   * Modem restart:
   * 1. send the restart command to modem
   * 2. set variables to start values (reset)
   **************************************************************************/
  public void restart()
  {
    // send restart command to modem
    if ( command.restartOperation() )    // success
    {
      // set variables to start values
      reset();
    }
  }
  /**
   * Nothing runs until the suspender lets the thread through. The modem is then rescanned before
   * polling starts.
   */
  public void run(){
    try{
    	suspender.waitForResume();
    }
    catch(InterruptedException e){}   
    
    reset();
    int trialfailed = 0;
    
    while(!StopIt){
      
			try {
        suspender.waitForResume();
				// Each pass handles the current state. Non-DC passes are spaced INTERVAL (3000 ms)
				// apart. DC passes are spaced INTERVAL/2 (1500 ms) apart, and every second DC pass
				// in a row rebuilds the command through reset(). An interrupt only cuts a sleep
				// short; the loop ends only when StopIt is set.
				stateLoop(State,OutstandingRequest);
				if(State == ETH_DC){
					trialfailed++;
					if(trialfailed >= TRIAL_LIMIT){
						trialfailed = 0;
						reset();
					}
					Thread.sleep(INTERVAL/2);
				}	else {
					trialfailed = 0;
					Thread.sleep(INTERVAL);
				}
			}	//try
			catch (InterruptedException e) {}
    }//while
  }//run()
  /*
   * Suspend and restart the task of state machine
   */
  public void SuspendState()
  {
    // Takes effect at the next waitForResume, so a pass already in progress finishes first.
    suspender.set(true);
  }
  public void RestartState()
  {
    suspender.set(false);
  }
  
  /**
   * Return the value indicating if modem is searched
   */
	public boolean GetModemSearched() {
		return bModemSearched;
	}
	/** 
	 * Set the value to indicate if modem is searched
	 * @param modemConnected
	 */
	public void SetModemSearched(boolean modemConnected) {
		bModemSearched = modemConnected;
	}
  
  /** Inner class */
  private class SuspendRequester {
    private boolean suspend;

    public SuspendRequester() {
      super();
    }

    /**
     * Both methods share the monitor, so a change to suspend wakes any thread blocked in
     * waitForResume.
     */
    synchronized public void set(boolean s) {
      suspend = s;
      notifyAll();
    }

    synchronized public void waitForResume() throws InterruptedException {
      // Rechecked after every wake, so the thread continues only while suspend is false.
      while (suspend)
        wait();
    }

  }//inner class definition
}//class
