/*
 * Shows DSL error counters and defect states as two columns: resource-text captions on the left
 * and live values on the right. LoadValues drives each refresh. It clears the cached strings, puts
 * the loading text in every value label and asks CommandFactory for a command. Only if the scan
 * and modem status both return 1 and the response phase byte is 8 does it read the RS count, both
 * CRC counts and the flag word into the string fields. The value labels are then filled on the
 * Swing event thread from those fields, and any field still null shows the Unknown resource text.
 */
package ethernet;

import EthApi.ETHCommand;
import EthApi.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class tabDSLErrors extends JPanel implements Refreshable {

    private JPanel pnlConstant = new JPanel();
    private JPanel pnlValue = new JPanel();

    private JLabel lblRSInter = new JLabel();
    private JLabel lblCRCInter = new JLabel();
    private JLabel lblCRCFast = new JLabel();
    private JLabel lblSevErrFrame = new JLabel();
    private JLabel lblLossOfSignal = new JLabel();

    private JLabel lblRSInterVal = new JLabel();
    private JLabel lblCRCInterVal = new JLabel();
    private JLabel lblCRCFastVal = new JLabel();
    private JLabel lblSevErrFrameVal = new JLabel();
    private JLabel lblLossOfSignalVal = new JLabel();

    /**
     * Last read values as display text. Null means the value was not read in the current refresh,
     * and setValueLabels then shows Unknown for it.
     */
    private String RSInterStr;
    private String CRCInterStr;
    private String CRCFastStr;
    private String SevErrFrameStr;
    private String LossOfSignalStr;
    
    /** Default constructor */
    public tabDSLErrors() {

        // Any exception from building the layout is only printed, so the panel is still created
        // even if its layout is partial.
        try {

            jbInit();
        }
        
        catch(Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Inititalization routines
     * 
     * @throws java.lang.Exception
     */
    void jbInit() throws Exception {

        // addPanel builds the layout first, then setConstantLabels fills the captions from
        // Resources. The value labels stay empty until LoadValues runs.
        addPanel();
        setConstantLabels();
    }
    /**
     * adding both panels to the 'tab'
     */
    void addPanel() {

        setBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.white,new Color(148,145,140)));
        AddConstantPanel();
        AddValuePanel();
        // GridLayout(1,2) gives the two panels equal halves, with the caption panel on the left
        // because it is added first.
        setLayout(new GridLayout(1,2));
        add(pnlConstant);
        add(pnlValue);
    }
    /**
     * Layout constant panel
     */
    void AddConstantPanel() {

        GridBagConstraints gridConstant = new GridBagConstraints();
        pnlConstant.setLayout(new GridBagLayout());
        //
        //  adding constant labels to panel
        //
        // left corner
        gridConstant.gridx = 0;
        gridConstant.gridy = 0;
        gridConstant.gridheight = 1;
        // The same constraints object is reused for each row and only gridy changes, so these
        // insets and the WEST anchor carry over to every caption.
        gridConstant.insets = new Insets(10,2,10,2);
        gridConstant.anchor = GridBagConstraints.WEST;
        pnlConstant.add( lblRSInter,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 1;
        pnlConstant.add( lblCRCInter,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 2;
        pnlConstant.add(lblCRCFast,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 3;
        pnlConstant.add(lblSevErrFrame,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 4;
        pnlConstant.add(lblLossOfSignal,gridConstant);
    }
    /**
     * Layout value panel
     */
    void AddValuePanel() {

        GridBagConstraints gridValue = new GridBagConstraints();
        pnlValue.setLayout(new GridBagLayout());
        //
        //  adding value labels to panel
        //
        // left corner
        gridValue.gridx = 0;
        gridValue.gridy = 0;
        gridValue.gridheight = 1;
        // As in the caption panel, the insets and the EAST anchor set here carry over to every
        // value label added below.
        gridValue.insets = new Insets(10,2,10,2);
        gridValue.anchor = GridBagConstraints.EAST;
        pnlValue.add(lblRSInterVal,gridValue);
        // 2nd row
        gridValue.gridx = 0;
        gridValue.gridy = 2;
        pnlValue.add( lblCRCInterVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 3;
        pnlValue.add( lblCRCFastVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 4;
        pnlValue.add( lblSevErrFrameVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 5;
        pnlValue.add( lblLossOfSignalVal,gridValue);
    }

    /**
     *  Initalizing constant panel labels
     */
        private void setConstantLabels()
        {

        lblRSInter.setText( Resources.getString( "lblRSInter" ));
        lblCRCInter.setText( Resources.getString( "lblCRCInter" ));
        lblCRCFast.setText( Resources.getString( "lblCRCFast" ));
        lblSevErrFrame.setText( Resources.getString( "lblSevErrFrame" ));
        lblLossOfSignal.setText( Resources.getString( "lblLossOfSignal" ));
        }

    /**
     *  Initializing value panel labels
     */
    private void setValueLabels()
    {
        // Runs on the event thread as the last step of LoadValues. GetStr turns any field still
        // null into the Unknown text.
        lblRSInterVal.setText(GetStr( RSInterStr ));
        lblCRCFastVal.setText(GetStr( CRCFastStr ));
        lblCRCInterVal.setText(GetStr( CRCInterStr ));
        lblSevErrFrameVal.setText(GetStr( SevErrFrameStr ));
        lblLossOfSignalVal.setText(GetStr( LossOfSignalStr ));
    }

    /**
     *  Setting labels to show "Loading..."
     */
    private void setLoadingValueLabels() {

        String loadStr = Resources.getString( "Loading" );

        // Every JLabel child of the value panel is reset, so a label added to pnlValue later is
        // covered without changes here.
        int numComponents = pnlValue.getComponentCount();

        for ( int index = 0; index < numComponents; index++ )
        {
            Component childComponent = pnlValue.getComponent( index );

            if ( childComponent instanceof JLabel )
                ((JLabel) childComponent).setText( loadStr );
        }
    }
    /**
     *  if the string is null return "Unknown"
     * 
     * @param s
     * @return
     */
    private String GetStr(String s) {

        // Null marks a value that was not read, so it is shown as the Unknown resource text rather
        // than as an empty label.
        if ( s == null )
            return Resources.getString( "Unknown" );

        return s;
    }
    /**
     * Compute values only when the response phase byte is 8
     * @param command ETHCommand
     */
    private void ComputeValues( ETHCommand command ) {
        // Index 1 of the response data holds the phase byte. For any other phase nothing is read,
        // and every value shows Unknown.
        if ( command.getData()[1] == 8 )
            ComputeCMV( command );
    }
    /**
     *  Get the phase specific data
     * @param command ETHCommand
     */
    private void ComputeCMV(ETHCommand command ) {
        // The counters become plain decimal text and are shown by the final setValueLabels. The
        // flag word is decoded separately and also pushes its two labels immediately.
        RSInterStr = Long.toString( command.getRS());
        CRCInterStr = Long.toString( command.getCRC(true));
        CRCFastStr = Long.toString( command.getCRC(false));
        setFlagStrs(command.getFlags() );
    }
    /**
     *  map a 2-bit flag value to its display string
     * @param flag
     * @return String
     */
    private String getFlagStr( byte flag ) {

        String labelString;

        // From setFlagStrs only 0 to 3 can arrive, because the input is a 2-bit field. Values 2
        // and 3 both read as Failure, and the null from default is shown as Unknown by GetStr.
        switch ( flag ) {

                case 0:
                    labelString = "None";
                    break;

                case 1:
                    labelString = "Defect";
                    break;

                case 3:
                case 2:

                    labelString = "Failure";
                    break;

                default:
                    labelString = null;
                    break;
        }
            return labelString;
        }

    /**
     * set the data for sever error frame and loss of signal
     * 
     * @param value
     */
        private void setFlagStrs( long value ) {

        // On a failed read both flag strings stay null, so the final setValueLabels shows Unknown
        // for them.
        if ( value == ETHCommand.READ_FAILED )
                return;

        // Only the low byte carries the two fields. Bits 7-6 give the severely errored frame state
        // and bits 5-4 the loss of signal state. For example, 0xB0 gives (0x80 >> 6) = 2, Failure,
        // and (0x30 >> 4) = 3, also Failure; 0x50 gives 1 and 1, Defect for both.
        byte flag = (byte)( value & 0xFF );

        byte sevErrFrame = (byte)( ( flag & 0xC0 ) >> 6 );
            byte lossOfSignal = (byte)( ( flag & 0x30 ) >> 4 );

            // get String for each
        SevErrFrameStr = getFlagStr( sevErrFrame );
        LossOfSignalStr = getFlagStr( lossOfSignal );

        updateLabelValue( lblSevErrFrameVal,SevErrFrameStr);
        updateLabelValue( lblLossOfSignalVal,LossOfSignalStr);
    }

    /**
     *  updating labels in safe way
     * 
     * @param label
     * @param text
     */
    private void updateLabelValue(final JLabel label,final String text ) {

        // The text is set on the event thread, and Utils.delay(100) is then called on that thread.
        // Tasks posted with invokeLater run in posting order, so this update runs before the
        // setValueLabels task that LoadValues queues later.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                label.setText( text );
                Utils.delay( 100 );
            }
        });
    }

    /**
     *   Nulling table strings
     */
    public void NullStrings() {

        RSInterStr = null;
        CRCFastStr = null;
        CRCInterStr = null;
        SevErrFrameStr = null;
        LossOfSignalStr = null;
    }

    /**
     *  Loading values to the strings and updating labels
     */
    public void LoadValues( )  
    {

        // Clearing the strings first keeps values from an earlier refresh from being shown if this
        // read fails or the phase byte is not 8.
        NullStrings();
        setLoadingValueLabels();
        
        ETHCommand cmd = CommandFactory.CreateCommand();
            
        // Both checks must return 1. Otherwise nothing is read, and every value label ends up
        // showing Unknown.
        if ( cmd.Scan() == 1 && cmd.getModemStatus() == 1 ) 
        {
            ComputeValues( cmd );
        }            
        
        // setValueLabels is queued last, so it replaces the loading text with the final strings
        // after any per-label updates posted during the read.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                setValueLabels();
            }
        });
    }
}
