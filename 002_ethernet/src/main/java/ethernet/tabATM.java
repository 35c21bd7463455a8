/*
 * Panel that shows ATM link statistics in two columns, with localized names on the left and their
 * values on the right, row for row. LoadValues gets a command from CommandFactory, scans the
 * device, parses the returned data into an ATMStat and reads the dropped-cell counts. While no
 * encapsulation has been detected yet, it also enters a test mode to read the detected VPI, VCI
 * and encapsulation type. setValueLabels then writes every value and shows the localized Unknown
 * text for anything not backed by valid data. Construction only builds the layout and the names;
 * values appear after the first LoadValues call.
 */
package ethernet;

import EthApi.ATMStat;
import EthApi.ETHCommand;
import EthApi.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class tabATM extends JPanel implements Refreshable {
  /**
   * Name column; each name label's gridy (0 to 18) must match the gridy of its value label in
   * pnlValue, or the rows will misalign.
   */
  private JPanel pnlConstant = new JPanel();
  private JPanel pnlValue = new JPanel();
  private JLabel lblLinkUpTime = new JLabel();
  private JLabel lblRXCells = new JLabel();
  private JLabel lblTXCells = new JLabel();
  private JLabel lblRXOAMCells = new JLabel();
  private JLabel lblTXOAMCells = new JLabel();
  private JLabel lblInvalidVPIVCI = new JLabel();
  private JLabel lblF4LBSegemetRX = new JLabel();
  private JLabel lblF4LBSegemetTX = new JLabel();
  private JLabel lblF4LBEnd2EndRX = new JLabel();
  private JLabel lblF4LBEnd2EndTX = new JLabel();
  private JLabel lblF5LBSegemetRX = new JLabel();
  private JLabel lblF5LBSegemetTX = new JLabel();
  private JLabel lblF5LBEnd2EndRX = new JLabel();
  private JLabel lblF5LBEnd2EndTX = new JLabel();
  private JLabel lblDetectedVPI = new JLabel();
  private JLabel lblDetectedVCI = new JLabel();
  private JLabel lblDetectedEncap = new JLabel();
  private JLabel lblRXDropped_Fast = new JLabel();
  private JLabel lblRXDropped_Inter = new JLabel();

  private JLabel lblLinkUpTimeVal = new JLabel();
  private JLabel lblRXCellsVal = new JLabel();
  private JLabel lblTXCellsVal = new JLabel();
  private JLabel lblRXOAMCellsVal = new JLabel();
  private JLabel lblTXOAMCellsVal = new JLabel();
  private JLabel lblInvalidVPIVCIVal = new JLabel();
  private JLabel lblF4LBSegemetRXVal = new JLabel();
  private JLabel lblF4LBSegemetTXVal = new JLabel();
  private JLabel lblF4LBEnd2EndRXVal = new JLabel();
  private JLabel lblF4LBEnd2EndTXVal = new JLabel();
  private JLabel lblF5LBSegemetRXVal = new JLabel();
  private JLabel lblF5LBSegemetTXVal = new JLabel();
  private JLabel lblF5LBEnd2EndRXVal = new JLabel();
  private JLabel lblF5LBEnd2EndTXVal = new JLabel();
  private JLabel lblDetectedVPIVal = new JLabel();
  private JLabel lblDetectedVCIVal = new JLabel();
  private JLabel lblDetectedEncapVal = new JLabel();
  private JLabel lblRXDropped_FastVal = new JLabel();
  private JLabel lblRXDropped_InterVal = new JLabel();

  /**
   * Dropped-cell counts as text; they are cleared to null at the start of every LoadValues and set
   * only for ATM data.
   */
  private String RXDropped_FastStr;
  private String RXDropped_InterStr;
  /**
   * Formats the link-up time using the singular and plural day words from resources.
   */
  ATMStat atmInfo = new ATMStat(Resources.getString("Day"), Resources.getString(
      "Days"));
  /**
   * True only when the last scan returned type-8 data that ATMStat parsed successfully; every
   * value shown through GetStr depends on it.
   */
  private boolean atmValid;
  private byte detectedVPI;
  private short detectedVCI;
  /**
   * Detected values are kept across refreshes. While this is -1 (0xff as a signed byte), each
   * refresh of ATM data tries detection again. Once a read stores any other value, detection is no
   * longer attempted.
   */
  private byte detectedEncapType = (byte) 0xff; // -1 until detection has succeeded once

  public tabATM() {
    // A failure is printed and the panel is still created, possibly only partly laid out.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    addPanel();
    setConstantLabels();
  }

  void addPanel() {
    setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white,
                               new Color(148, 145, 140)));
    AddConstantPanel();
    AddValuePanel();
    // GridLayout(1, 2) gives the name column and the value column equal width.
    setLayout(new GridLayout(1, 2));
    add(pnlConstant);
    add(pnlValue);
  }

  void AddConstantPanel() {
    GridBagConstraints constraints = new GridBagConstraints();
    pnlConstant.setLayout(new GridBagLayout());

    // Add here entries into this panel
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.WEST;
    // One constraints object is reused for every row, so this anchor and these insets apply to all
    // the rows below.
    constraints.insets = new Insets(2, 2, 2, 2);
    pnlConstant.add(lblLinkUpTime, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    pnlConstant.add(lblRXCells, constraints);

    constraints.gridx = 0;
    constraints.gridy = 2;
    pnlConstant.add(lblTXCells, constraints);

    constraints.gridx = 0;
    constraints.gridy = 3;
    pnlConstant.add(lblRXOAMCells, constraints);

    constraints.gridx = 0;
    constraints.gridy = 4;
    pnlConstant.add(lblTXOAMCells, constraints);

    constraints.gridx = 0;
    constraints.gridy = 5;
    pnlConstant.add(lblInvalidVPIVCI, constraints);

    constraints.gridx = 0;
    constraints.gridy = 6;
    pnlConstant.add(lblF4LBSegemetRX, constraints);

    constraints.gridx = 0;
    constraints.gridy = 7;
    pnlConstant.add(lblF4LBSegemetTX, constraints);

    constraints.gridx = 0;
    constraints.gridy = 8;
    pnlConstant.add(lblF4LBEnd2EndRX, constraints);

    constraints.gridx = 0;
    constraints.gridy = 9;
    pnlConstant.add(lblF4LBEnd2EndTX, constraints);

    constraints.gridx = 0;
    constraints.gridy = 10;
    pnlConstant.add(lblF5LBSegemetRX, constraints);

    constraints.gridx = 0;
    constraints.gridy = 11;
    pnlConstant.add(lblF5LBSegemetTX, constraints);

    constraints.gridx = 0;
    constraints.gridy = 12;
    pnlConstant.add(lblF5LBEnd2EndRX, constraints);

    constraints.gridx = 0;
    constraints.gridy = 13;
    pnlConstant.add(lblF5LBEnd2EndTX, constraints);

    constraints.gridx = 0;
    constraints.gridy = 14;
    pnlConstant.add(lblDetectedVPI, constraints);

    constraints.gridx = 0;
    constraints.gridy = 15;
    pnlConstant.add(lblDetectedVCI, constraints);

    constraints.gridx = 0;
    constraints.gridy = 16;
    pnlConstant.add(lblDetectedEncap, constraints);

    constraints.gridx = 0;
    constraints.gridy = 17;
    pnlConstant.add(lblRXDropped_Fast, constraints);

    constraints.gridx = 0;
    constraints.gridy = 18;
    pnlConstant.add(lblRXDropped_Inter, constraints);
  }

  void AddValuePanel() {
    GridBagConstraints constraints = new GridBagConstraints();
    pnlValue.setLayout(new GridBagLayout());

    // Add the Values here

    constraints.anchor = GridBagConstraints.EAST;

    constraints.gridx = 0;
    constraints.gridy = 0;
    // The 70-pixel left inset separates the values from the names; it carries over to every later
    // row because the object is reused.
    constraints.insets = new Insets(2, 70, 2, 2);
    pnlValue.add(lblLinkUpTimeVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    pnlValue.add(lblRXCellsVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 2;
    pnlValue.add(lblTXCellsVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 3;
    pnlValue.add(lblRXOAMCellsVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 4;
    pnlValue.add(lblTXOAMCellsVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 5;
    pnlValue.add(lblInvalidVPIVCIVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 6;
    pnlValue.add(lblF4LBSegemetRXVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 7;
    pnlValue.add(lblF4LBSegemetTXVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 8;
    pnlValue.add(lblF4LBEnd2EndRXVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 9;
    pnlValue.add(lblF4LBEnd2EndTXVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 10;
    pnlValue.add(lblF5LBSegemetRXVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 11;
    pnlValue.add(lblF5LBSegemetTXVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 12;
    pnlValue.add(lblF5LBEnd2EndRXVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 13;
    pnlValue.add(lblF5LBEnd2EndTXVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 14;
    pnlValue.add(lblDetectedVPIVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 15;
    pnlValue.add(lblDetectedVCIVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 16;
    pnlValue.add(lblDetectedEncapVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 17;
    pnlValue.add(lblRXDropped_FastVal, constraints);

    constraints.gridx = 0;
    constraints.gridy = 18;
    pnlValue.add(lblRXDropped_InterVal, constraints);
  }

  /**
   * Numbers are turned into text first, so a valid count of 0 shows as "0" and only invalid data
   * shows Unknown.
   */
  private String GetStr(long val) {
    return GetStr(Long.toString(val));
  }

  /**
   * Returns Def only when atmValid is true and Def is not null; for example, "123" with atmValid
   * false gives the localized Unknown text.
   */
  private String GetStr(String Def) {
    if (atmValid) {
      if (Def != null) {
        return Def;
      }
    }
    return Resources.getString("Unknown");
  }

  private void setConstantLabels() {
    lblLinkUpTime.setText(Resources.getString("lblLinkUpTime"));
    lblRXCells.setText(Resources.getString("lblRXCells"));
    lblTXCells.setText(Resources.getString("lblTXCells"));
    lblRXOAMCells.setText(Resources.getString("lblRXOAMCells"));
    lblTXOAMCells.setText(Resources.getString("lblTXOAMCells"));
    lblInvalidVPIVCI.setText(Resources.getString("lblInvalidVPIVCI"));
    lblF4LBSegemetRX.setText(Resources.getString("lblF4LBSegemetRX"));
    lblF4LBSegemetTX.setText(Resources.getString("lblF4LBSegemetTX"));
    lblF4LBEnd2EndRX.setText(Resources.getString("lblF4LBEnd2EndRX"));
    lblF4LBEnd2EndTX.setText(Resources.getString("lblF4LBEnd2EndTX"));
    lblF5LBSegemetRX.setText(Resources.getString("lblF5LBSegemetRX"));
    lblF5LBSegemetTX.setText(Resources.getString("lblF5LBSegemetTX"));
    lblF5LBEnd2EndRX.setText(Resources.getString("lblF5LBEnd2EndRX"));
    lblF5LBEnd2EndTX.setText(Resources.getString("lblF5LBEnd2EndTX"));
    lblDetectedVPI.setText(Resources.getString("lblDetectedVPI"));
    lblDetectedVCI.setText(Resources.getString("lblDetectedVCI"));
    lblDetectedEncap.setText(Resources.getString("lblDetectedEncap"));
    lblRXDropped_Fast.setText(Resources.getString("lblRXDropped_Fast"));
    lblRXDropped_Inter.setText(Resources.getString("lblRXDropped_Inter"));
  }

  private void setValueLabels() {
    lblLinkUpTimeVal.setText(GetStr(atmInfo.getLinkUpTimeStr()));
    lblRXCellsVal.setText(GetStr(atmInfo.getRXCellCount()));
    lblTXCellsVal.setText(GetStr(atmInfo.getTXCellCount()));
    lblRXOAMCellsVal.setText(GetStr(atmInfo.getRXOAMCount()));
    lblTXOAMCellsVal.setText(GetStr(atmInfo.getTXOAMCount()));
    lblInvalidVPIVCIVal.setText(GetStr(atmInfo.getInvalidVPIVCI()));
    lblF4LBSegemetRXVal.setText(GetStr(atmInfo.getF4LBSegemetRX()));
    lblF4LBSegemetTXVal.setText(GetStr(atmInfo.getF4LBSegemetTX()));
    lblF4LBEnd2EndRXVal.setText(GetStr(atmInfo.getF4LBEnd2EndRX()));
    lblF4LBEnd2EndTXVal.setText(GetStr(atmInfo.getF4LBEnd2EndTX()));
    lblF5LBSegemetRXVal.setText(GetStr(atmInfo.getF5LBSegemetRX()));
    lblF5LBSegemetTXVal.setText(GetStr(atmInfo.getF5LBSegemetTX()));
    lblF5LBEnd2EndRXVal.setText(GetStr(atmInfo.getF5LBEnd2EndRX()));
    lblF5LBEnd2EndTXVal.setText(GetStr(atmInfo.getF5LBEnd2EndTX()));
    lblDetectedVPIVal.setText(GetStr(Utils.unsignedByte(detectedVPI)));
    lblDetectedVCIVal.setText(GetStr(Utils.unsignedShort(detectedVCI)));
    // The encapsulation text does not depend on atmValid; it comes only from the last detected
    // type.
    lblDetectedEncapVal.setText(getDetectedEncapTypeStr());
    lblRXDropped_FastVal.setText(GetStr(RXDropped_FastStr));
    lblRXDropped_InterVal.setText(GetStr(RXDropped_InterStr));
  }

  private String getDetectedEncapTypeStr() {
    // Only 0 and 1 have names; any other value, including the initial -1, gives the literal
    // "Unknown" rather than the resource text.
    switch (detectedEncapType) {
      case 0:
        return "LLC";
      case 1:
        return "VC";
    }
    return "Unknown";
  }

  /**
   * Resets the per-refresh results so that a failed scan shows Unknown instead of stale values;
   * the detected VPI, VCI and encapsulation are kept.
   */
  private void nullStrings() {
    RXDropped_FastStr = RXDropped_InterStr = null;
    atmValid = false;
  }

  public void LoadValues() {
    // A new command is created on each refresh.
    ETHCommand command = CommandFactory.CreateCommand();
    nullStrings();
    // Each status call must return 1; any other result skips straight to setValueLabels, and every
    // gated value then shows Unknown.
    if (command.Scan() == 1) {
      if (command.getModemStatus() == 1) {
        byte[] data = command.getData();
        // Needs data to have at least two bytes. Because of short-circuit evaluation,
        // makeATMParams is called only when data[1] is 8.
        atmValid = ( (data[1] == 8)
                    && atmInfo.makeATMParams(data));
        if (data[1] == 8) { //...and yes the above is also ATM
          // The counts are read whenever the type is 8, even if makeATMParams failed; they still
          // show as Unknown because atmValid is false.
          RXDropped_FastStr = String.valueOf(command.getRXDroppedCells(false));
          RXDropped_InterStr = String.valueOf(command.getRXDroppedCells(true));
          // The same bridge flag is passed to both TestMode calls, so leaving test mode matches
          // how it was entered.
          boolean bridge = atmInfo.getBridgeState() == 1;
          if ( (detectedEncapType == -1)
              &&
              (command.TestMode(true, bridge) == 1)) {
            if (command.TestReadDetectedVPIVCIEncapType() == 1) {
              byte[] data1 = command.getData();
              detectedVPI = data1[0];
              // VCI is built big-endian, with the high byte from data1[1] and the low byte read
              // unsigned from data1[2]. For example, 0x01 and 0xF4 give (1 << 8) + 244 = 500.
              // Without the unsigned conversion, a low byte of 0xF4 would be taken as -12.
              detectedVCI = (short) ( (data1[1] << 8) +
                                     Utils.unsignedByte(data1[2]));
              detectedEncapType = data1[3];
            }
            // Test mode is left whether or not the read succeeded; if the read failed,
            // detectedEncapType stays -1 and the next refresh tries again.
            command.TestMode(false, bridge);
          }
        }
      }
    }
    // Runs on every path, so the labels always reflect the outcome of this call, including a
    // failed scan.
    setValueLabels();
  }

}
