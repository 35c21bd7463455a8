/*
 * Read-only Swing panel that shows the modem state and DSL line figures in two side-by-side
 * columns: fixed captions on the left, values on the right at matching grid rows. LoadValues
 * drives each refresh. It clears the cached strings, shows a loading text, and queries the modem
 * through a fresh ETHCommand. When the modem state byte is 8 it derives display strings from the
 * command's readings, and it ends by copying every string into the value labels. Any string still
 * null at that point is shown as the localized Unknown text.
 */
package ethernet;

import EthApi.ETHCommand;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class tabStatus extends JPanel implements Refreshable {
 
    private JPanel                pnlConstant        = new JPanel();
    private JPanel                pnlValue           = new JPanel();

    private JLabel                lblModemState      = new JLabel();
    private JLabel                lblDownStream      = new JLabel();
    private JLabel                lblUpStream        = new JLabel();
    private JLabel		  lblDSLCellDelin_Inter= new JLabel();
    private JLabel		  lblDSLCellDelin_Fast = new JLabel();
    private JLabel		  lblDSLDelayDown_Inter= new JLabel();
    private JLabel		  lblDSLDelayDown_Fast = new JLabel();
    private JLabel		  lblDSLDelayUp_Inter  = new JLabel();
    private JLabel		  lblDSLDelayUp_Fast   = new JLabel();

    private JLabel                lblModemStateVal = new JLabel();
    private JLabel                lblDownStreamVal = new JLabel();
    private JLabel                lblUpStreamVal   = new JLabel();
    private JLabel		  lblDSLCellDelin_InterVal= new JLabel();
    private JLabel		  lblDSLCellDelin_FastVal = new JLabel();
    private JLabel		  lblDSLDelayDown_InterVal= new JLabel();
    private JLabel		  lblDSLDelayDown_FastVal = new JLabel();
    private JLabel		  lblDSLDelayUp_InterVal  = new JLabel();
    private JLabel		  lblDSLDelayUp_FastVal   = new JLabel();
		
    /**
     * Display strings cached between ComputeValues and setValueLabels; NullStrings resets them
     * each refresh, and null is displayed as Unknown.
     */
    private String	           InternetConnectionStr;
    private String                 ModemStatusStr;
    private String                 DownStreamStr;
    private String                 UpStreamStr;
    private String		   CellDelin_FastStr;
    private String		   CellDelin_InterStr;
    private String		   DelayDown_InterStr;
    private String		   DelayUp_InterStr;
    private String		   DelayDown_FastStr;
    private String		   DelayUp_FastStr;

    public tabStatus() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception {
	addPanel();
	setConstantLabels();
    }

    void addPanel() {
	setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148,145,140)));
	
	AddConstantPanel();
	AddValuePanel();

	// Each of the two columns gets half the width. Captions line up with values only while both
	// panels use the same gridy order.
	setLayout(new GridLayout(1,2));
	
	add(pnlConstant);
	add(pnlValue);
    }

    void AddConstantPanel() {
	GridBagConstraints gbc = new GridBagConstraints();
	pnlConstant.setLayout(new GridBagLayout());
	
	gbc.gridx = 0;
	gbc.gridy = 0;
        gbc.gridheight = 1;
        // The top and bottom insets match those in AddValuePanel, so rows stay level across the
        // two columns.
        gbc.insets = new Insets(7, 2, 7, 2);
	gbc.anchor = GridBagConstraints.WEST;
	pnlConstant.add(lblModemState, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 1;
	pnlConstant.add(lblDownStream, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 2;
	pnlConstant.add(lblUpStream, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 3;
	pnlConstant.add(lblDSLCellDelin_Inter, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 4;
	pnlConstant.add(lblDSLCellDelin_Fast, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 5;
	pnlConstant.add(lblDSLDelayDown_Inter, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 6;
	pnlConstant.add(lblDSLDelayUp_Inter, gbc);

	gbc.gridx = 0;
	gbc.gridy = 7;
	pnlConstant.add(lblDSLDelayDown_Fast, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 8;
	pnlConstant.add(lblDSLDelayUp_Fast, gbc);
    }

    void AddValuePanel() {
	GridBagConstraints gbc = new GridBagConstraints();
	
	pnlValue.setLayout(new GridBagLayout());
	
	gbc.gridx = 0;
	gbc.gridy = 0;
        gbc.gridheight = 1;
        // The 45-pixel left inset separates the right-aligned values from the captions.
        gbc.insets = new Insets(7, 45, 7, 2);
	gbc.anchor = GridBagConstraints.EAST;
	pnlValue.add(lblModemStateVal, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 1;
	pnlValue.add(lblDownStreamVal, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 2;
	pnlValue.add(lblUpStreamVal, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 3;
	pnlValue.add(lblDSLCellDelin_InterVal, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 4;
	pnlValue.add(lblDSLCellDelin_FastVal, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 5;
	pnlValue.add(lblDSLDelayDown_InterVal, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 6;
	pnlValue.add(lblDSLDelayUp_InterVal, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 7;
	pnlValue.add(lblDSLDelayDown_FastVal, gbc);
	
	gbc.gridx = 0;
	gbc.gridy = 8;
	pnlValue.add(lblDSLDelayUp_FastVal, gbc);
    }

    /* Set the strings based on the locale. */

    private void setConstantLabels(){
	lblModemState.setText(Resources.getString("lblModemState"));
	lblDownStream.setText(Resources.getString("lblDownStream"));
	lblUpStream.setText(Resources.getString("lblUpStream"));
	lblDSLCellDelin_Inter.setText(Resources.getString("lblDSLCellDelin_Inter"));
	lblDSLCellDelin_Fast.setText(Resources.getString("lblDSLCellDelin_Fast"));
	lblDSLDelayDown_Inter.setText(Resources.getString("lblDSLDelayDown_Inter"));
	lblDSLDelayUp_Inter.setText(Resources.getString("lblDSLDelayUp_Inter"));
	lblDSLDelayDown_Fast.setText(Resources.getString("lblDSLDelayDown_Fast"));
	lblDSLDelayUp_Fast.setText(Resources.getString("lblDSLDelayUp_Fast"));
    }

    private void setValueLabels(){
	// GetStr swaps in the Unknown text for any string that was not computed this refresh.
	lblModemStateVal.setText(GetStr(ModemStatusStr));
	lblDownStreamVal.setText(GetStr(DownStreamStr));
	lblUpStreamVal.setText(GetStr(UpStreamStr));
	lblDSLCellDelin_InterVal.setText(GetStr(CellDelin_InterStr));
	lblDSLCellDelin_FastVal.setText(GetStr(CellDelin_FastStr));
	lblDSLDelayDown_InterVal.setText(GetStr(DelayDown_InterStr));
	lblDSLDelayUp_InterVal.setText(GetStr(DelayUp_InterStr));
	lblDSLDelayDown_FastVal.setText(GetStr(DelayDown_FastStr));
	lblDSLDelayUp_FastVal.setText(GetStr(DelayUp_FastStr));
    }

    /* Return UNKNOWN if a string buffer is null. */

    private String GetStr(String ptr){
	if(ptr == null){
	    return Resources.getString("Unknown");
	}
	else{
	    return ptr;
	}
    }
	
    /*
     * Check whether the custom domain answers with HTTP 200.
     */ 

    private boolean isConnected(){
	boolean connected = false;
	try {
	    String urlName = "http://" + Resources.getString("CustomDomainName");
	    URL url = new URL(urlName);
	    // Header field 0 is the HTTP status line, such as "HTTP/1.1 200 OK"; "200" appearing
	    // anywhere in it counts as connected. Any malformed URL or I/O failure leaves the result
	    // false.
	    String  head = url.openConnection().getHeaderField( 0 );
	    if( ( head != null ) && (head.indexOf("200") != -1 )){
		connected=true;
	    }
	}
	catch(MalformedURLException m){
	}
	catch(IOException i){
	}
	return connected;
    }
	
    private void ComputeValues(ETHCommand conf){
	// The state name is always looked up, but the line figures are computed only when the state
	// byte is 8; otherwise they stay null.
	byte ModemStatus = conf.getData()[1];

	ModemStatusStr = (ETHCommand.ModemStateName(ModemStatus));
	if(ModemStatus == 8){
	    ComputeDSLRates(conf);
	    ComputeDSLCellDelin(conf);
	    DelayDown_InterStr = ComputeDSLDelay_Inter(conf.getDSLDelayDown());
	    DelayUp_InterStr   = ComputeDSLDelay_Inter(conf.getDSLDelayUp());
	    byte frameMode	   = conf.getFramingMode();
	    DelayUp_FastStr    = ComputeDSLDelay_Fast(conf.getLatencyPath(true), frameMode);
	    DelayDown_FastStr  = ComputeDSLDelay_Fast(conf.getLatencyPath(false), frameMode);
	}
    }

    private void ComputeDSLRates(ETHCommand conf){
	long DxDRates = conf.getDSLRates();
	// On a read failure both rate strings stay null and therefore display as Unknown.
	if(DxDRates != ETHCommand.READ_FAILED) {
	    // Downstream is bits 16 to 31 times 32, and upstream is the low 8 bits times 32. For
	    // example, 0x00200010 gives 0x20 × 32 = 1024 down and 0x10 × 32 = 512 up.
	    int downrate = (int)( (DxDRates & 0xffff0000) >> 16)*32;
	    int uprate = (int)(DxDRates & 0xff)*(32);
				
	    UpStreamStr = String.valueOf(uprate);
	    DownStreamStr = String.valueOf(downrate);
	}
    }

    private void ComputeDSLCellDelin(ETHCommand conf){
	long CellDel = conf.getDSLCellDelin();
	String dev = "Delineation Achieved";
	String dnd = "Delineation Lost";
	if(CellDel != ETHCommand.READ_FAILED) {
	    // Bit 0x2000 covers the fast path and 0x1000 the interleaved path. A clear bit reads as
	    // achieved and a set bit as lost.
	    long Fast = CellDel & 0x2000;
	    long Inter = CellDel & 0x1000;
	    CellDelin_FastStr = (Fast == 0) ? dev : dnd ;
	    CellDelin_InterStr = (Inter == 0) ? dev : dnd ;
	}
    }

    private String ComputeDSLDelay_Inter(long DelayInter){
	if(DelayInter == ETHCommand.READ_FAILED){
	    // A failed delay read shows "Error" rather than Unknown.
	    return "Error";
	}
	else {
	    // Low byte divided by 4, for example 0x1A = 26 gives 6.5.
	    double Delay = (DelayInter & 0xff)/4.0;
	    return Double.toString(Delay);
	}
    }

    private String ComputeDSLDelay_Fast(long data, byte frameMode){
	if(data == ETHCommand.READ_FAILED){
	    return "Error";
	}
	else{
	    // Latency path codes 1 and 3 show a fixed "2"; every other code shows N/A.
	    byte latencyPath = ETHCommand.computeLatencyPath(data, frameMode);
	    switch(latencyPath){
	    case 3:
	    case 1:
		return "2";
	    default:
		return "N/A";
	    }
	}
    }

    /*
     * Nullify string buffer before every call 
     * to refresh 
     */

    public void NullStrings() {
	InternetConnectionStr	=	null;
	ModemStatusStr		=	null;
	DownStreamStr		=	null;
	UpStreamStr		=	null;
	CellDelin_InterStr	=	null;
	CellDelin_FastStr	=	null;
	DelayDown_InterStr 	=	null;
	DelayUp_InterStr	=	null;
	DelayDown_FastStr	=	null;
	DelayUp_FastStr 	=	null;
    }

    /*
     * Show the loading text in every value label
     * until the values are computed.
     */

    private void setLoadingValueLabels(){
	String loading = Resources.getString("Loading");
	// Looping over whatever the value panel holds gives every JLabel added there the loading text
	// without listing them.
	int count = pnlValue.getComponentCount();
	for(int i = 0; i < count; i++){
	    Component comp = pnlValue.getComponent(i);
	    if(comp instanceof JLabel){
		((JLabel)comp).setText(loading);
	    }
	}
    }
	
	
    public void LoadValues(){
	NullStrings();
	setLoadingValueLabels();
	ETHCommand conf = CommandFactory.CreateCommand();
	// Values are computed only when both Scan and the modem status return exactly 1.
	if(conf.Scan() == 1 && conf.getModemStatus() == 1){
	    ComputeValues(conf);
	}
	else{
	    // When the modem is unavailable only the status line gets text, and every other value
	    // falls back to Unknown.
	    ModemStatusStr = Resources.getString("ModemNotConnected");
	    InternetConnectionStr = Resources.getString("InternetNotConnected");
	}
	// Runs on both paths, so each label is overwritten after the loading text.
	setValueLabels();
    }
}
