/*
 * Shows the physical-layer state of a DSL line as two columns of resource captions and values,
 * with unit labels (dB, dBm, Kbps) beside some of the values. LoadValues clears the cached
 * strings, sets the value labels to the loading text and creates a command through CommandFactory.
 * When the scan and modem status both return 1 and the phase byte is 8, it decodes rates, line
 * type, SNR, attenuation, output power, framing, latency paths and trellis coding. Each decoder
 * stores its text in a string field, and most also post their label update to the Swing event
 * thread at once. A final posted setValueLabels writes every field, showing Unknown for any still
 * null. The framing mode is decoded before the latency paths and kept in FramingMode, which the
 * latency decoding reads.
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

public class tabPhysical extends JPanel implements Refreshable {

    /**
     * Framing mode from the latest read. setFrameOHStr sets it and setLatencyPathStr reads it. It
     * keeps its old value when a refresh decodes nothing.
     */
    private byte FramingMode;

    private JPanel pnlConstant = new JPanel();
    private JPanel pnlValue = new JPanel();

    private JLabel lblDSLAttainRateUp = new JLabel();
    private JLabel lblDSLAttainRateDown = new JLabel();
    private JLabel lblDSLSNR_FE = new JLabel();
    private JLabel lblDSLSNR_NE = new JLabel();
    private JLabel lblDSLAttenuation_FE = new JLabel();
    private JLabel lblDSLAttenuation_NE = new JLabel();
    private JLabel lblDSLOutPower = new JLabel();
    private JLabel lblLatencyPath_US = new JLabel();
    private JLabel lblLatencyPath_DS = new JLabel();
    private JLabel lblLineType = new JLabel();
    private JLabel lblFrameOH = new JLabel();
    private JLabel lblTrellisCoding = new JLabel();
    /**
     * Unit labels sit in the value panel's second column, and setLoadingValueLabels leaves their
     * text alone.
     */
    private JLabel lblSNR_FEdB = new JLabel();
    private JLabel lblSNR_NEdB = new JLabel();
    private JLabel lblAttenuationFEdB = new JLabel();
    private JLabel lblAttenuationNEdB = new JLabel();
    private JLabel lblOutPowerdBm = new JLabel();
    private JLabel lblDownRateKbps = new JLabel();
    private JLabel lblUpRateKbps = new JLabel();

    private JLabel lblDSLAttainRateUpVal = new JLabel();
    private JLabel lblDSLAttainRateDownVal = new JLabel();
    private JLabel lblDSLSNR_FEVal = new JLabel();
    private JLabel lblDSLSNR_NEVal = new JLabel();
    private JLabel lblDSLAttenuation_FEVal = new JLabel();
    private JLabel lblDSLAttenuation_NEVal = new JLabel();
    private JLabel lblDSLOutPowerVal = new JLabel();
    private JLabel lblLatencyPath_USVal = new JLabel();
    private JLabel lblLatencyPath_DSVal = new JLabel();
    private JLabel lblLineTypeVal = new JLabel();
    private JLabel lblFrameOHVal = new JLabel();
    private JLabel lblTrellisCodingVal = new JLabel();

    /**
     * Display text from the last read. Null means the value was not read in the current refresh
     * and is shown as Unknown.
     */
    private String DSLAttainRateUpStr;
    private String DSLAttainRateDownStr;
    private String DSLSNR_NEStr;
    private String DSLSNR_FEStr;
    private String DSLAttenuation_NEStr;
    private String DSLAttenuation_FEStr;
    private String DSLOutPowerStr;
    private String LatencyPath_USStr;
    private String LatencyPath_DSStr;
    private String LineTypeStr;
    private String FrameOHStr;
    private String TrellisCodingStr;

    /** Default constructor */
    public tabPhysical() {

        // Any exception from building the layout is only printed, so the panel is still created
        // even if its layout is partial.
        try {

            jbInit();

        } catch(Exception e ) {

            e.printStackTrace();
        }
    }

    /**
     * Inititalization routines
     * @throws Exception
     */
    void jbInit() throws Exception {

        // addPanel places every label first, then setConstantLabels gives the captions and unit
        // labels their text. The value labels stay empty until LoadValues runs.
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
        // GridLayout(1,2) splits the panel into two equal halves, with captions on the left
        // because pnlConstant is added first.
        setLayout(new GridLayout(1,2));
        add(pnlConstant);
        add(pnlValue);
    }

    /**
     *  Layout constant labels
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
        gridConstant.anchor = GridBagConstraints.WEST;
        // The constraints object is reused for all twelve rows and only gridy changes, so this
        // WEST anchor and these insets apply to every caption.
        gridConstant.insets = new Insets(6,2,6,2);
        pnlConstant.add(lblDSLAttainRateUp,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 1;
        pnlConstant.add(lblDSLAttainRateDown,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 2;
        pnlConstant.add(lblDSLSNR_FE,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 3;
        pnlConstant.add(lblDSLSNR_NE,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 4;
        pnlConstant.add(lblDSLAttenuation_FE,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 5;
        pnlConstant.add(lblDSLAttenuation_NE,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 6;
        pnlConstant.add(lblDSLOutPower,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 7;
        pnlConstant.add(lblLatencyPath_US,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 8;
        pnlConstant.add(lblLatencyPath_DS,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 9;
        pnlConstant.add(lblLineType,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 10;
        pnlConstant.add(lblFrameOH,gridConstant);

        gridConstant.gridx = 0;
        gridConstant.gridy = 11;
        pnlConstant.add(lblTrellisCoding,gridConstant);
    }

    /**
     *  Layout panel with values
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
        // Value labels take column 0 with an EAST anchor, so each value sits against the unit
        // label to its right.
        gridValue.anchor = GridBagConstraints.EAST;
        gridValue.insets = new Insets(6,2,6,2);
        pnlValue.add(lblDSLAttainRateUpVal,gridValue);
        // 2nd row
        gridValue.gridx = 0;
        gridValue.gridy = 1;
        pnlValue.add( lblDSLAttainRateDownVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 2;
        pnlValue.add( lblDSLSNR_FEVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 3;
        pnlValue.add( lblDSLSNR_NEVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 4;
        pnlValue.add( lblDSLAttenuation_FEVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 5;
        pnlValue.add( lblDSLAttenuation_NEVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 6;
        pnlValue.add(lblDSLOutPowerVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 7;
        pnlValue.add(lblLatencyPath_USVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 8;
        pnlValue.add(lblLatencyPath_DSVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 9;
        pnlValue.add(lblLineTypeVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 10;
        pnlValue.add(lblFrameOHVal,gridValue);

        gridValue.gridx = 0;
        gridValue.gridy = 11;
        pnlValue.add(lblTrellisCodingVal,gridValue);

        // right corner rate        
        gridValue.anchor = GridBagConstraints.WEST;
        gridValue.gridx = 1;
        gridValue.gridy = 0;
        pnlValue.add(lblUpRateKbps,gridValue);

        gridValue.gridx = 1;
        gridValue.gridy = 1;
        pnlValue.add(lblDownRateKbps,gridValue);

        // right corner dB and dBm
        gridValue.gridx = 1;
        gridValue.gridy = 2;
        pnlValue.add(lblSNR_FEdB,gridValue);

        gridValue.gridx = 1;
        gridValue.gridy = 3;
        pnlValue.add(lblSNR_NEdB,gridValue);

        gridValue.gridx = 1;
        gridValue.gridy = 4;
        pnlValue.add(lblAttenuationFEdB,gridValue);

        gridValue.gridx = 1;
        gridValue.gridy = 5;
        pnlValue.add(lblAttenuationNEdB,gridValue);

        gridValue.gridx = 1;
        gridValue.gridy = 6;
        pnlValue.add(lblOutPowerdBm,gridValue);

    }

    /**
     *  Initalizing constant panel labels
     */
        private void setConstantLabels()
        {

        lblDSLAttainRateUp.setText( Resources.getString( "lblDSLAttainRateUp" ));
        lblDSLAttainRateDown.setText( Resources.getString( "lblDSLAttainRateDown" ));
        lblDSLSNR_FE.setText( Resources.getString( "lblDSLSNR_FE" ));
        lblDSLSNR_NE.setText( Resources.getString( "lblDSLSNR_NE" ));
        lblDSLAttenuation_FE.setText( Resources.getString( "lblDSLAttenuation_FE" ));
        lblDSLAttenuation_NE.setText( Resources.getString( "lblDSLAttenuation_NE" ));
        lblDSLOutPower.setText( Resources.getString( "lblDSLOutPower" ));
        lblLatencyPath_US.setText( Resources.getString( "lblLatencyPath_US" ));
        lblLatencyPath_DS.setText( Resources.getString( "lblLatencyPath_DS" ));
        lblLineType.setText( Resources.getString( "lblLineType" ));
        lblFrameOH.setText( Resources.getString( "lblFrameOH" ));
        lblTrellisCoding.setText( Resources.getString( "lblTrellisCoding" ));
        // dB and Kbps
        lblSNR_FEdB.setText( Resources.getString( "lbldB" ));
        lblSNR_NEdB.setText( Resources.getString( "lbldB" ));
        lblAttenuationFEdB.setText( Resources.getString( "lbldB" ));
        lblAttenuationNEdB.setText( Resources.getString( "lbldB" ));
        lblOutPowerdBm.setText( Resources.getString( "lbldBm" ));
        lblDownRateKbps.setText( Resources.getString( "lblKbps" ));
        lblUpRateKbps.setText( Resources.getString( "lblKbps" ));
    }

    /**
     *  Initalizing value panel labels
     */
    private void setValueLabels()
    {
        // Runs on the event thread as the last step of LoadValues. GetStr turns any field still
        // null into Unknown.
        lblDSLAttainRateUpVal.setText(GetStr( DSLAttainRateUpStr ));
        lblDSLAttainRateDownVal.setText(GetStr( DSLAttainRateDownStr ));
        lblDSLSNR_FEVal.setText(GetStr( DSLSNR_FEStr ));
        lblDSLSNR_NEVal.setText(GetStr( DSLSNR_NEStr ));
        lblDSLAttenuation_FEVal.setText(GetStr( DSLAttenuation_FEStr ));
        lblDSLAttenuation_NEVal.setText(GetStr( DSLAttenuation_NEStr ));
        lblDSLOutPowerVal.setText(GetStr( DSLOutPowerStr ));
        lblLatencyPath_USVal.setText(GetStr( LatencyPath_USStr ));
        lblLatencyPath_DSVal.setText(GetStr( LatencyPath_DSStr ));
        lblLineTypeVal.setText(GetStr( LineTypeStr ));
        lblFrameOHVal.setText(GetStr( FrameOHStr ));
        lblTrellisCodingVal.setText(GetStr( TrellisCodingStr ));
        // adding dB dBm and Kbps      
        lblSNR_FEdB.setText( Resources.getString( "lbldB" ));
        lblSNR_NEdB.setText( Resources.getString( "lbldB" ));
        lblAttenuationFEdB.setText( Resources.getString( "lbldB" ));
        lblAttenuationNEdB.setText( Resources.getString( "lbldB" ));
        lblOutPowerdBm.setText( Resources.getString( "lbldBm" ));
        lblDownRateKbps.setText( Resources.getString( "lblKbps" ));
        lblUpRateKbps.setText( Resources.getString( "lblKbps" ));
    }

    /**
     *  Setting value labels (but not the unit labels) to "Loading"
     */
    private void setLoadingValueLabels() {

        // The three unit texts are looked up once, before the loop, so each label's current text
        // can be compared against them.
        String loadStr = Resources.getString( "Loading" );
        String dB = Resources.getString( "lbldB" );
        String dBm = Resources.getString( "lbldBm" );
        String Kbps = Resources.getString( "lblKbps" );

        int numComponents = pnlValue.getComponentCount();

        for ( int index = 0; index < numComponents; index++ ) {

            Component childComponent = pnlValue.getComponent( index );

            if ( childComponent instanceof JLabel ) {

                String nameStr = ((JLabel) childComponent).getText();

                // A label is reset only if its text contains none of the three unit strings. This
                // leaves the unit labels as they are and resets every value label.
                if ( (nameStr.indexOf( dB ) == -1) && (nameStr.indexOf( dBm ) == -1) && (nameStr.indexOf( Kbps ) == -1) )
                    ((JLabel) childComponent).setText( loadStr );
            }
        }
    }

    /**
     *  if the string is null return "Unknown"
     * @param s
     * @return
     */
    private String GetStr(String s) {

        // Null marks a value that was not read, so it is shown as the Unknown resource text.
        if( s == null)
            return Resources.getString( "Unknown" );

        return s;
    }

    /**
    * Compute values only when the response phase byte is 8
    * @param command
    */
    private void ComputeValues( ETHCommand command ) 
    {
        // Index 1 of the response data holds the phase byte. For any other phase nothing is
        // decoded, and every value shows Unknown.
        if( command.getData()[1] == 8)
            ComputeCMV( command );
    }

    /**
     * Issue CMV read operation to get data to compute tabPhysical table parameters
     * @param command
     */
    private void ComputeCMV(ETHCommand command ) {

        Runnable uiDispatcher = new Runnable() {
            public void run() {
            setLoadingValueLabels();
            }
        }; 

        // Each decoder handles one field. Its text reaches the string field either inside the
        // decoder or through the value it returns, and most decoders also post their own label
        // update.
        setDSLAttainRate( command);
        setLineTypeStr( command.getLineType() );
        DSLSNR_FEStr = setDSLStr( command.getSNR( true ),lblDSLSNR_FEVal);
        DSLSNR_NEStr = setDSLStr( command.getSNR( false ), lblDSLSNR_NEVal );
        DSLAttenuation_FEStr = setDSLAttenuationStr( command.getAttenuation( true ), lblDSLAttenuation_FEVal );
        DSLAttenuation_NEStr = setDSLAttenuationStr( command.getAttenuation( false ), lblDSLAttenuation_NEVal );
        setDSLOutPowerStr( command.getDSLOutPower() );
        setFrameOHStr ( command.getFramingMode()  );  
        // These calls read the FramingMode stored by setFrameOHStr on the line above, so they must
        // stay after it.
        LatencyPath_USStr = setLatencyPathStr( command.getLatencyPath( true ), FramingMode );
        LatencyPath_DSStr =setLatencyPathStr( command.getLatencyPath( false ),FramingMode );
        setTrellisEncodingStr( command.getTrellisEncoding() );
    }

    /**
     * Read the RATE CMV and set Attainable Rate Strings
     * @param command
     */
    private  void setDSLAttainRate( ETHCommand command) {
        int down = 0;
        int up = 0;
        long value = 0;

        // RATE is read as its own CMV operation with index 1, and the result is then decoded from
        // the command's data buffer.
        command.CMVReadOperation("RATE",(short)1);
        value = command.CMVData(command.getData() );
        // The downstream rate comes from the bits from 16 up and the upstream rate from the low
        // byte, each multiplied by 32 and shown beside a Kbps unit. For example, 0x00200010 gives
        // down = 0x20 * 32 = 1024 and up = 0x10 * 32 = 512.
        down = ((int) (( value  & (0xFFFF0000)) >> 16 ))*32; 
        up = (((int) ((value) & 0xFF))*32);         
        DSLAttainRateUpStr = String.valueOf( up );
        DSLAttainRateDownStr = String.valueOf( down );    
        updateLabelValue( lblDSLAttainRateUpVal,DSLAttainRateUpStr );
        updateLabelValue( lblDSLAttainRateDownVal,DSLAttainRateDownStr );
    }

    /**
     *  Compute latency path
     * 
     * @param byteLatency
     * @param mode
     * @return
     */
    private String setLatencyPathStr( long byteLatency, byte  mode ) {

        // computeLatencyPath combines the latency value with the framing mode. Results 0 to 3 map
        // to names, and anything else shows Error.
        switch ( ETHCommand.computeLatencyPath( byteLatency, mode ) )  {

            case 0: return "None";
            case 1: return "Fast";
            case 2: return "Interleaved";
            case 3: return "Both";

            default: return "Error";
            }
    }

    /**
     *  Compute Line Type String
     * 
     * @param data
     */
    private void setLineTypeStr( long data) {

        // Bit 4 separates T1.413 from the rest, and bit 14 separates G.DMT from Reserved. Shifting
        // 0x4000 right by 8 leaves 0x40, which still fits a byte, so the zero test works. For
        // example, 0x4000 gives T1.413, 0x0010 gives G.DMT and 0x4010 gives Reserved.
        int newdata = (int)(data & 0x4FFF);
        byte tsp413 = (byte)( newdata & 0x10);
        byte gdmtlite = (byte)( ( newdata & 0x4000) >> 8);
        String lineType;
            
        if ( tsp413  == 0) {

            lineType = "T1.413";
            } else if ( gdmtlite == 0) {

                lineType = "G.DMT";
            } else {

                lineType = "Reserved";
            }

            LineTypeStr = lineType;
        updateLabelValue( lblLineTypeVal,LineTypeStr );
    }

    /**
     *  Compute value for power (divide by 1000 and floor result)
     * 
     * @param data
     */
    private void setDSLOutPowerStr( long data ) {

        // Keeps the low 16 bits and divides by 1000 with integer division, so 15000 becomes 15 and
        // 999 becomes 0.
        data = (int)( data & 0xFFFF)/1000;
        DSLOutPowerStr = String.valueOf( data );

        updateLabelValue( lblDSLOutPowerVal,DSLOutPowerStr );
    }

    /**
     * Compute DSL SNR string and update the label
     * 
     * @param data
     * @param label
     * @return
     */
    private String setDSLStr( long data, JLabel label ) {

        // getByte returns Error on a failed read, and that text is pushed to the label as well.
        String DSLStr = getByte(data);
        updateLabelValue( label,DSLStr );

        return DSLStr;
    }

    /**
     * Compute attenuation in dB (low 16 bits halved) and update the label
     * 
     * @param field
     * @param lbl
     * @return
     */
    private String setDSLAttenuationStr ( long field, JLabel lbl)  {

        // On a failed read the label is not updated here. The returned Error is stored by the
        // caller and reaches the label when setValueLabels runs.
        if ( field == ETHCommand.READ_FAILED )
            return "Error";

        // The low 16 bits are halved with integer division, so 0x0065 (101) becomes 50.
        field = ( (int)field & 0xFFFF )/2;
        String  DSLAtten = String.valueOf( field );
        updateLabelValue( lbl,DSLAtten );

        return DSLAtten;
    }

    /**
     * Compute framing mode string
     * 
     * @param mode
     */
    private void setFrameOHStr (byte  mode) {

        String frmingStr;

        // Modes 0 to 3 have fixed texts. Any other value shows Unknown but is still stored in
        // FramingMode.
        switch (mode) {

            case 0:
                frmingStr = "Framing mode 0, serial mode";
                break;

            case 1:
                frmingStr = "Framing mode 1, full overhead";
                break;

            case 2:
                frmingStr = "Framing mode 2, reduced overhead";
                break;

            case 3:
                frmingStr = "Framing mode 3, reduced overhead";
                break;

            default:
                frmingStr = "Unknown";
                break;
            }

            // Stored even for unknown modes, because the latency path calls read it next.
            FramingMode = mode;
            FrameOHStr = frmingStr;
        updateLabelValue( lblFrameOHVal,FrameOHStr );
    }

      /**
      * Set trellisEncoding String for display.
       */
    private void setTrellisEncodingStr(long data)  {

      // On a failed read TrellisCodingStr stays null, so the final setValueLabels shows Unknown.
      if ( data == ETHCommand.READ_FAILED ) {

            return;
      }

                 // Only bits 1 and 9 survive the mask, so up (low byte) and down (high byte) are
                 // each 0 or 2. A zero up byte is checked first. For example, 0x0202 gives in Use,
                 // 0x0002 gives Not in Use, and 0x0200 or 0 gives Not Available.
                 int tempValue = ((int) (data & 0x0202)) & 0xFFFF;
                 byte up = (byte) (tempValue & 0xFF);
                 byte down= (byte) ((tempValue & 0xFF00)>> 8);
                 String trellisStr;

              if ( up == 0) {

                  trellisStr = "Not Available";
                  } else {

                      if ( down == 0)  {

                         trellisStr = "Not in Use";

                    } else { // up = 1 down =1

                         trellisStr = "in Use";
                    }
                  }

                  TrellisCodingStr = trellisStr;
          updateLabelValue(lblTrellisCodingVal,TrellisCodingStr);
    }

    /**
     * Get the low byte divided by 2, or "Error" for an invalid value
     */
    private String getByte(long value) {

        if ( value == ETHCommand.READ_FAILED )
            return "Error";

        // Halves the low byte with integer division and ignores higher bits, so 0x5A (90) gives
        // 45.
        return String.valueOf( ( (int)value & 0xFF )/2);
    }   

    /**
     *  updating labels in safe way
     * 
     * @param label
     * @param text
     */
    private void updateLabelValue( final JLabel label,final String text ) {

        // Sets the text on the event thread and then calls Utils.delay(50) there. invokeLater
        // tasks run in posting order, so these updates run before the final setValueLabels posted
        // by LoadValues.
        Runnable uiDispatcher = new Runnable()
        {
            public void run()
            {
                label.setText( text );
                Utils.delay( 50 );
            }
        }; 

        SwingUtilities.invokeLater( uiDispatcher );
    }

    /**
    * Nulls table strings
    */
    public void NullStrings() {

            DSLAttainRateUpStr = null;
            DSLAttainRateDownStr= null;
            DSLSNR_FEStr= null;
            DSLSNR_NEStr= null;
            DSLAttenuation_FEStr= null;
            DSLAttenuation_NEStr= null;
            DSLOutPowerStr= null;
            LatencyPath_USStr= null;
            LatencyPath_DSStr= null;
            LineTypeStr= null;
            FrameOHStr= null;
            TrellisCodingStr= null;
    }

    /**
     *  Loading values to the strings and updating labels
     */
    public synchronized void LoadValues( ) {

        // LoadValues is synchronized, so two calls on this panel run one after the other. Clearing
        // the strings first keeps an earlier refresh's values from showing if this read yields
        // nothing.
        NullStrings();
        setLoadingValueLabels();

        ETHCommand cmd = CommandFactory.CreateCommand();

        // Both checks must return 1. Otherwise nothing is decoded, and every value label ends up
        // showing Unknown.
        if ( cmd.Scan() == 1 && cmd.getModemStatus() == 1 ) 
        {
            ComputeValues( cmd );
        }

        Runnable uiDispatcher = new Runnable() {
            public void run() 
            {
             setValueLabels();
            }
        };

        // Posted last, so it runs after every label update queued during decoding and writes the
        // final text for all fields.
        SwingUtilities.invokeLater( uiDispatcher );
    }
}
