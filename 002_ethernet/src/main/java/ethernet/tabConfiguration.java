/*
 * Shows a modem's ATM/DSL settings in a Swing form and writes them back through an ETHCommand. The
 * constructor scans the device once to learn its version, then builds the grid, wires the
 * listeners and sets the texts; version 3 or higher chooses which controls and combo items are
 * present and how several bytes are encoded. LoadValues enters the device's test mode, reads the
 * dynamic parameters into the controls, and records the DSL mode now in effect. Apply either
 * rewrites the uploaded parameter block from the controls (download, restart, reload) or, while
 * the test signal DSL mode is in effect, writes and reads back a packed test signal word.
 * currCmbDSLModeIx and prevNonTestSignalDSLMode are shared by loading, the DSL combo handler and
 * Apply, and decide which Apply path runs.
 */
package ethernet;

import EthApi.ATMStat;
import EthApi.DynamicParameters;
import EthApi.ETHCommand;
import EthApi.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Configuration tab; row 4 holds either the device operating mode combo or the RTCC checkbox,
 * picked once by hcpVersion when the panel is built.
 */
public class tabConfiguration extends JPanel implements Refreshable
{
   private JLabel lblVPI = new JLabel();
   private JLabel lblVCI = new JLabel();
   private JLabel lblEncapType = new JLabel();
   private JLabel lblFCS = new JLabel();
   private JLabel lblEthernetOperatingMode = new JLabel();
   private JLabel lblDSLMode = new JLabel();
   private JLabel lblAutoconfig = new JLabel();
   private JLabel lblRTCCActivate = new JLabel();
   private JLabel lblDeviceOperatingMode = new JLabel();
   private JLabel lblGatewayIP = new JLabel();
   private JLabel lblLinkDropType = new JLabel();
   private JLabel lblF5EthernetLink = new JLabel();

   /**
    * The VPI range 0..255 fits the single byte that copyValues writes for it; the VCI range
    * 0..65535 fits the two-byte short after it.
    */
   private JTextField txtVPI = new JTextField(3);
   private TextSpinner spnVPI = new TextSpinner(txtVPI, 0, 255, 0, true);
   private JTextField txtVCI = new JTextField(5);
   private TextSpinner spnVCI = new TextSpinner(txtVCI, 0, 65535, 0, true);
   private JComboBox cmbEncapType = new JComboBox(DynamicParameters.EncapTypeArr);
   private JComboBox cmbFCS = new JComboBox(DynamicParameters.FCSArr);
   private JComboBox cmbEthernetOperatingMode = new JComboBox(DynamicParameters.EthernetOperatingModeArr);
   private JComboBox cmbDSLMode = new JComboBox(DynamicParameters.DSLModeArr);
   private JComboBox cmbAutoConfig = new JComboBox(DynamicParameters.AutoConfigArr);
   private JCheckBox cbRTCCActivate = new JCheckBox();
   /**
    * The index order is part of the encoding: copyValues writes the selected index as the device
    * mode byte, dynamicParse indexes this array with the device's value, index 2 makes
    * isIPAddressValid demand a real gateway, and indexes 1 and 2 tie the auto-configuration combo
    * to indexes 0 and 1.
    */
   public static String[] sagemDeviceModes = {
      "RFC 1483 bridge",
      "RFC 1483 router DHCP",
      "RFC 1483 router static IP"
   };
   private JComboBox cmbDeviceOperatingMode = new JComboBox(sagemDeviceModes);
   private JComboBox cmbLinkDropType = new JComboBox(DynamicParameters.LinkDropTypeArr);
   private JCheckBox cbF5EthernetLink = new JCheckBox();

   private JTextField txtGatewayIP = new JTextField(15);

   private JButton btnApply = new JButton();

   private final String msgTitle = Resources.getString("ConfigTitle");
   /**
    * Shared command used by jbInit and LoadValues; setParameters and handleTestSignal each create
    * their own command instead.
    */
   ETHCommand command = CommandFactory.CreateCommand();
   /**
    * Stays 3 if the device is not found at construction. Because the layout and item lists are
    * built once, it must not change after jbInit.
    */
   private byte hcpVersion = 3;
   /**
    * Last DSL index that is not the test signal mode; selecting it again is how a cancelled switch
    * to test signal mode is undone.
    */
   private int prevNonTestSignalDSLMode = 3;

   /*
   * index of the DSL mode currently in effect; -1 until values are loaded.
   * a change of the combo box selection is compared against it, and
   * switching to the test signal mode warns the user first.
   */
   private int currCmbDSLModeIx = -1;

   private JLabel lblBIN = new JLabel();
   private JLabel lblValue = new JLabel();
   private JTextField txtBIN = new JTextField(15);
   private JTextField txtValue = new JTextField(15);
   private ButtonGroup grpTestSignal = new ButtonGroup();
   private JRadioButton rdbTone = new JRadioButton();
   private JRadioButton rdbWide = new JRadioButton();
   /**
    * 1 for tone, 2 for wideband; it becomes the low byte of the packed test signal word in
    * handleTestSignal.
    */
   private int currToneWideMode;


   public tabConfiguration()
   {
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * The version must be read before addPanel and setConstantLabels, since both branch on it.
    */
   void jbInit() throws Exception
   {
      if (command.Scan() == 1)
         hcpVersion = command.getVersion();
      addPanel();
      addListeners();
      setConstantLabels();
   }

   void addPanel()
   {

      setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148, 145, 140)));
      grpTestSignal.add(rdbTone);
      grpTestSignal.add(rdbWide);
      GridBagLayout gbl = new GridBagLayout();
      setLayout(gbl);
      GridBagConstraints gbc = new GridBagConstraints();

      // ============Top row===============================
      gbc.weightx = 1.0f;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 20, 0, 2);

      add(lblVPI, gbc);
      gbc.insets = new Insets(10, 2, 0, 2);
      add(spnVPI, gbc);
      gbc.insets = new Insets(10, 20, 0, 2);
      add(lblVCI, gbc);
      gbc.insets = new Insets(10, 2, 0, 20);
      add(spnVCI, gbc);

      // ==============Left Column=====================
      gbc.weightx = 0.0f;
      // Rows 1 to 12 put labels at gridx 0 and their controls at gridx 1; the constraints object
      // is reused, so every field set here stays in force for the later adds.
      gbc.weighty = 1.0f;
      gbc.gridwidth = 4;
      gbc.insets = new Insets(0, 20, 0, 2);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridx = 0;
      gbc.gridy = 1;
      add(lblEncapType, gbc);
      gbc.gridx = 0;
      gbc.gridy = 2;
      add(lblFCS, gbc);

      gbc.gridx = 0;
      gbc.gridy = 3;
      add(lblAutoconfig, gbc);
      gbc.gridx = 0;
      gbc.gridy = 4;
      // Row 4 branches the same way as setTestSignalCtrls and copyValues, so only the shown
      // control is read or toggled.
      if (hcpVersion >= 3 )
         add(lblDeviceOperatingMode, gbc);
      else
         add(lblRTCCActivate, gbc);
      gbc.gridx = 0;
      gbc.gridy = 5;
      add(lblGatewayIP, gbc);
      gbc.gridx = 0;
      gbc.gridy = 6;
      add(lblLinkDropType, gbc);
      gbc.gridx = 0;
      gbc.gridy = 7;
      add(lblF5EthernetLink, gbc);
      gbc.gridx = 0;
      gbc.gridy = 8;
      add(lblEthernetOperatingMode, gbc);
      gbc.gridx = 0;
      gbc.gridy = 9;
      add(lblDSLMode, gbc);
      gbc.gridx = 0;
      gbc.gridy = 10;
      // The tone and wideband buttons share row 10 and have no label of their own.
      add(rdbTone, gbc);
      gbc.gridx = 1;
      gbc.gridy = 10;
      add(rdbWide, gbc);
      gbc.gridx = 0;
      gbc.gridy = 11;
      add(lblBIN, gbc);
      gbc.gridx = 0;
      gbc.gridy = 12;
      add(lblValue, gbc);


      //=============right column======================
      gbc.anchor = GridBagConstraints.EAST;
      gbc.insets = new Insets(0, 2, 0, 20);
      gbc.gridx = 1;
      gbc.gridy = 1;
      add(cmbEncapType, gbc);
      gbc.gridx = 1;
      gbc.gridy = 2;
      add(cmbFCS, gbc);
      gbc.gridx = 1;
      gbc.gridy = 3;
      add(cmbAutoConfig, gbc);
      gbc.gridx = 1;
      gbc.gridy = 4;
      if (hcpVersion >= 3 )
         add(cmbDeviceOperatingMode, gbc);
      else
         add(cbRTCCActivate, gbc);
      gbc.gridx = 1;
      gbc.gridy = 5;
      add(txtGatewayIP, gbc);
      gbc.gridx = 1;
      gbc.gridy = 6;
      add(cmbLinkDropType, gbc);
      gbc.gridx = 1;
      gbc.gridy = 7;
      add(cbF5EthernetLink, gbc);
      gbc.gridx = 1;
      gbc.gridy = 8;
      add(cmbEthernetOperatingMode, gbc);
      gbc.gridx = 1;
      gbc.gridy = 9;
      add(cmbDSLMode, gbc);
      gbc.anchor = GridBagConstraints.EAST;
      gbc.gridx = 1;
      gbc.gridy = 11;
      add(txtBIN, gbc);
      gbc.gridx = 1;
      gbc.gridy = 12;
      add(txtValue, gbc);


      //================Bottom row===========================
      gbc.insets = new Insets(5, 5, 5, 10);
      gbc.gridx = 1;
      gbc.gridy = 13;
      add(btnApply, gbc);
   }

   public void addListeners()
   {
      btnApply.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent actionEvent)
         {
            performApply();
         }
      });
      cmbDSLMode.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent actionEvent)
         {
            handleCmbDSLModeChange();
         }
      });
      // Tone mode needs a bin number and a power value; wideband needs only the value, so its
      // listener greys out the BIN pair.
      rdbTone.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            lblBIN.setEnabled(true);
            lblValue.setEnabled(true);
            txtBIN.setEnabled(true);
            txtValue.setEnabled(true);
            currToneWideMode = 1;
         }
      });
      rdbWide.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            lblBIN.setEnabled(false);
            lblValue.setEnabled(true);
            txtBIN.setEnabled(false);
            txtValue.setEnabled(true);
            currToneWideMode = 2;
         }
      });
      // The device mode and auto-configuration handlers can each change the other combo, and that
      // fires the other listener. They settle after at most one more step, because each value they
      // set is one the other handler accepts.
      cmbDeviceOperatingMode.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            handleCmbDeviceOperatingModeChange();
         }
      });
      cmbAutoConfig.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            handleCmbAutoConfigChange();
         }
      });
   }
   //---------------------------------------------------------------------------------
   private boolean isIPAddressValid(String ipAddress)
   {
      InetAddress inetAddress = null;
      // An empty field passes this pattern test and is accepted in every mode except static IP
      // router.
      if (ipAddress.length() != 0 && !ipAddress.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}"))
         return false;     // a numeric address only, no name lookup
      try
      {
         inetAddress = InetAddress.getByName(ipAddress);
      }
      catch (Exception e)
      {
         return false;
      }
      // static IP router mode needs a real gateway address
      if (cmbDeviceOperatingMode.getSelectedIndex() == 2)
      {
         if (ipAddress.length() == 0)
         {
            return false;
         }
         byte[] bytes = inetAddress.getAddress();
         if (bytes[0] == 0 &&
          bytes[1] == 0 &&
          bytes[2] == 0 &&
          bytes[3] == 0)
         {
            return false;
         }

      }
      return true;
   }

   //---------------------------------------------------------------------------------
   private byte[] IPAddressToByte(String ipAddress)
   {
      // Gives the raw address bytes, four for an IPv4 literal, or null when parsing fails;
      // checkValidity has already screened the text before copyValues calls this.
      InetAddress inetAddress = null;
      try
      {
         inetAddress = InetAddress.getByName(ipAddress);
      }
      catch (Exception e)
      {
         return null;
      }
      return inetAddress.getAddress();
   }

   //---------------------------------------------------------------------------------
   private boolean checkValidity()
   {
      // Checks VPI, VCI and then gateway, stopping at the first bad field, which is cleared and
      // focused so the user can retype it.
      if (!spnVPI.isTextValid())
      {
         Utils.MessageBox(this, Resources.getString("Config.VPIError"), msgTitle, JOptionPane.ERROR_MESSAGE);
         txtVPI.setText("");
         txtVPI.requestFocus();
         return false;
      }
      if (!spnVCI.isTextValid())
      {
         Utils.MessageBox(this, Resources.getString("Config.VCIError"), msgTitle, JOptionPane.ERROR_MESSAGE);
         txtVCI.setText("");
         txtVCI.requestFocus();
         return false;
      }
      if (!isIPAddressValid(txtGatewayIP.getText().trim()))
      {
         Utils.MessageBox(this, Resources.getString("Config.IPAddressError"), msgTitle, JOptionPane.ERROR_MESSAGE);
         txtGatewayIP.setText("");
         txtGatewayIP.requestFocus();
         return false;
      }
      return true;
   }

   //---------------------------------------------------------------------------------
   private void handleCmbDSLModeChange()
   {
      // Events that fire before the first successful load, including the one from removeItemAt(0)
      // in setConstantLabels, are ignored here.
      if (currCmbDSLModeIx == -1)
         return;
      int selectedIx = cmbDSLMode.getSelectedIndex();
      // dynamicParse sets currCmbDSLModeIx before it selects the combo item, so that programmatic
      // selection returns at this check.
      if (selectedIx == currCmbDSLModeIx)
         return;

      // index 4 is the test signal mode
      if (selectedIx == 4)
      {
         if (Utils.WarningBox(this, Resources.getString("Config.TestSignalModeWarning"), msgTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.OK_OPTION) == JOptionPane.OK_OPTION)
         {
            // performApply runs while currCmbDSLModeIx still holds the earlier mode, so it takes
            // the parameter-write path and sends DSL byte 4+1=5 to the device; only afterwards do
            // Apply clicks go to handleTestSignal.
            performApply();
            setTestSignalCtrls(true);
            currCmbDSLModeIx = selectedIx;
         }
         else
         {
            // prevNonTestSignalDSLMode equals currCmbDSLModeIx here, so the event this selection
            // fires stops at the equality check.
            cmbDSLMode.setSelectedIndex(prevNonTestSignalDSLMode);
            currCmbDSLModeIx = prevNonTestSignalDSLMode;
            setTestSignalCtrls(false);
         }
      }
      else
      {
         // Any other mode leaves test signal controls off and becomes the value to fall back to on
         // a later cancel.
         setTestSignalCtrls(false);
         currCmbDSLModeIx = selectedIx;
         prevNonTestSignalDSLMode = selectedIx;
      }
   }

   //---------------------------------------------------------------------------------
   private void performApply()
   {
      if (!checkValidity())
         return;
      // While the test signal mode is in effect, Apply sends only the test signal word and skips
      // the parameter block.
      if (currCmbDSLModeIx == 4)
      {
         handleTestSignal();
         return;
      }
      // The parameter write runs inside a messageDialog showing the in-progress text and reports
      // the success or fail string from operate's result; the test signal path reports through its
      // own message boxes.
      operation op = new operation()
      {
         public void setData(Object o)
         {
         }

         public boolean operate()
         {
            return setParameters();
         }

         public void postOperate()
         {
         }

         public String getSuccessString()
         {
            return Resources.getString("Config.UpgradeDone");
         }

         public String getFailString()
         {
            return Resources.getString("Config.UpgradeFailed");
         }
      };
      new messageDialog(this, msgTitle, Resources.getString("OperationInProgress"), op, !Utils.isMac());
   }

   //---------------------------------------------------------------------------------
   private byte[] copyValues(byte[] data)
   {
      // Builds a 42-byte block in big-endian order: 0 VPI, 1-2 VCI, 3 encapsulation, 4 FCS, 5 DSL
      // mode, 6-18 kept, 19 auto-configuration, 20 F5 link, 21 link drop, 22-25 kept, 26-29
      // gateway, 30-39 kept, 40 device mode, 41 Ethernet mode. data needs at least 40 bytes; any
      // exception, including a short array or a null address, makes it return null.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try
      {
         dos.writeByte((byte)spnVPI.getCurrentValue());
         dos.writeShort((short)spnVCI.getCurrentValue());
         dos.writeByte((byte)cmbEncapType.getSelectedIndex());
         dos.writeByte((byte)cmbFCS.getSelectedIndex());
         // The +1 reverses the removal of the DSL combo's first item, so index 0 is stored as 1.
         dos.writeByte((byte)cmbDSLMode.getSelectedIndex() + 1);

         //keep the old values of bytes 6..18
         for (int i = 6; i <= 18; i++)
            dos.writeByte(data[i]);
         // Older devices store auto-configuration one higher than the combo index, for example
         // index 1 is written as 2; dynamicParse subtracts the same 1.
         if (hcpVersion >= 3 )
            dos.writeByte((byte)cmbAutoConfig.getSelectedIndex());
         else
            dos.writeByte((byte)cmbAutoConfig.getSelectedIndex() + 1);

         dos.writeByte((cbF5EthernetLink.isSelected()) ? 1 : 0);

         byte ld = (byte)cmbLinkDropType.getSelectedIndex();
         // On version 3 or higher, link drop index 0 is written as 1 and any other index as 3;
         // older devices store the index 0..3 itself.
         if (hcpVersion >= 3)
         {
            if (ld == 0)
               ld = 1;
            else
               ld = 3;
         }
         dos.writeByte(ld);

         //keep the old values of bytes 22..25
         for (int i = 22; i <= 25; i++)
            dos.writeByte(data[i]);
         dos.write(IPAddressToByte(txtGatewayIP.getText().trim()), 0, 4);

         //keep the old values of bytes 30..39
         for (int i = 30; i <= 39; i++)
            dos.writeByte(data[i]);

         byte deviceMode;
         // Version 3 or higher writes the sagemDeviceModes index (0..2); older devices write the
         // RTCC checkbox as 1 or 0.
         if (hcpVersion >= 3 )
            deviceMode = (byte)cmbDeviceOperatingMode.getSelectedIndex();
         else
            deviceMode = (cbRTCCActivate.isSelected()) ? (byte)1 : (byte)0;
         dos.writeByte(deviceMode);

         dos.writeByte((byte)cmbEthernetOperatingMode.getSelectedIndex());
         dos.flush();
      }
      catch (Exception e)
      {
         return null;
      }
      return baos.toByteArray();
   }

   //---------------------------------------------------------------------------------
   private boolean setParameters()
   {
      //Ethernet device is not recognized.
      ETHCommand command = CommandFactory.CreateCommand();
      // A failed scan greys out the whole panel before it reports failure.
      if (command.Scan() != 1)
      {
         setEnabledEverything(false);
         return false;
      }

      if (command.setParameterUpLoad() == 0)
         return false;

      //overwrite the uploaded parameters with the values from the controls
      byte[] buf = command.getData();
      byte[] tmp = copyValues(buf);
      if (tmp == null)
         return false;

      // Only the 42 bytes from copyValues are overwritten, so any longer tail of the uploaded
      // buffer goes back unchanged.
      for (int i = 0; i < tmp.length; i++)
         buf[i] = tmp[i];
      if (command.setParameterDownLoad(buf) == 0)
         return false;
      // After the restart the form is reloaded, so it shows what the device reports rather than
      // what was typed.
      if (!command.restartOperation())
         return false;

      LoadValues();
      return true;
   }

   //---------------------------------------------------------------------------------
   private void setConstantLabels()
   {
      lblVPI.setText(Resources.getString("Config.lblVPI"));
      lblVCI.setText(Resources.getString("Config.lblVCI"));
      lblEncapType.setText(Resources.getString("Config.lblEncapType"));
      lblFCS.setText(Resources.getString("Config.lblFCS"));
      lblEthernetOperatingMode.setText(Resources.getString("Config.lblEthernetOperatingMode"));
      lblDSLMode.setText(Resources.getString("Config.lblDSLMode"));
      lblAutoconfig.setText(Resources.getString("Config.lblAutoconfig"));
      // Items are removed from the highest index down, so each removal leaves the earlier indexes
      // where they were; version 3 or higher drops original link drop items 2 and 0.
      if (hcpVersion >= 3 )
      {
         lblDeviceOperatingMode.setText(Resources.getString("Config.lblDeviceOperatingMode"));
         cmbLinkDropType.removeItemAt(2);
         cmbLinkDropType.removeItemAt(0);
      }
      else
      {
         lblRTCCActivate.setText(Resources.getString("Config.lblRTCCActivate"));
         cbRTCCActivate.setText(Resources.getString("Config.cbRTCCActivate"));

         // Older devices get their own first four auto-configuration and link drop entries, and
         // the indexes of these entries are the values copyValues writes and dynamicParse selects.
         cmbAutoConfig.removeItemAt(1);
         cmbAutoConfig.removeItemAt(0);
         cmbAutoConfig.insertItemAt("TR 037 Auto-Configuration", 0);
         cmbAutoConfig.insertItemAt("Non-static trial and error auto-configuration", 1);
         cmbAutoConfig.insertItemAt("Static trial and error auto-configuration", 2);
         cmbAutoConfig.insertItemAt("Auto-configuration not used", 3);

         cmbLinkDropType.removeItemAt(3);
         cmbLinkDropType.removeItemAt(2);
         cmbLinkDropType.removeItemAt(1);
         cmbLinkDropType.removeItemAt(0);
         cmbLinkDropType.insertItemAt("Use PF4 and DIAG 9", 0);
         cmbLinkDropType.insertItemAt("Use PF4", 1);
         cmbLinkDropType.insertItemAt("Use DIAG 9", 2);
         cmbLinkDropType.insertItemAt("Do not use PF4 or DIAG 9", 3);
      }

      // Dropping the first DSL item is what makes combo index = stored value − 1.
      cmbDSLMode.removeItemAt(0);
      lblGatewayIP.setText(Resources.getString("Config.lblGatewayIP"));
      lblLinkDropType.setText(Resources.getString("Config.lblLinkDropType"));
      lblF5EthernetLink.setText(Resources.getString("Config.lblF5EthernetLink"));
      cbF5EthernetLink.setText(Resources.getString("Config.cbF5EthernetLink"));

      btnApply.setText(Resources.getString("Config.btnApply"));

      lblBIN.setText(Resources.getString("Config.lblBIN"));
      lblValue.setText(Resources.getString("Config.lblValue"));
      rdbTone.setText(Resources.getString("Config.rdbTone"));
      rdbWide.setText(Resources.getString("Config.rdbWide"));

      // The default tone selection matches currToneWideMode = 1, so BIN is enabled the first time
      // test signal controls are turned on.
      rdbTone.setSelected(true);
      currToneWideMode = 1;
   }

   //---------------------------------------------------------------------------------
   private void DynNonDataPump(ETHCommand command)
   {
      // The bridge state is passed to both TestMode calls and is taken from ATMStat only when the
      // second data byte equals 8; otherwise false is sent.
      boolean bridgeState = false;
      byte[] data = command.getData();
      if (data[1] == 8)
      {
         ATMStat dev = new ATMStat(
          Resources.getString("Day"), Resources.getString("Days"));
         dev.makeATMParams(data);
         bridgeState = (dev.getBridgeState() == 1);
      }
      // If test mode cannot be entered, nothing is read and the DSL index state is left as it was
      // (still -1 on a first load).
      if (command.TestMode(true, bridgeState) == 0)
         return;
      if (command.TestReadDynamic() == 0)
      {
         // Test mode is left again on both the read failure path and the success path.
         command.TestMode(false, bridgeState);
         return;
      }
      dynamicParse(command);
      command.TestMode(false, bridgeState);

      // The combo selection becomes the mode in effect, and the test signal split of enabled
      // controls is applied to match it.
      currCmbDSLModeIx = cmbDSLMode.getSelectedIndex();
      if (currCmbDSLModeIx != 4)
      {
         prevNonTestSignalDSLMode = currCmbDSLModeIx;
         setTestSignalCtrls(false); // disable test signal controls
      }
      else
      {
         setTestSignalCtrls(true); // enable test signal controls
      }
   }

   //---------------------------------------------------------------------------------
   private void dynamicParse(ETHCommand command)
   {
      DynamicParameters dp = null;
      byte autoConfigVal;
      byte[] data = command.getData();

      dp = new DynamicParameters();
      if (dp.makeDynamicParams(data))
      {
         spnVPI.setCurrentValue(dp.getVPI());
         spnVCI.setCurrentValue(dp.getVCI());
         cmbEncapType.setSelectedItem(dp.getEncapType());
         cmbFCS.setSelectedItem(dp.getFCS());
         cmbEthernetOperatingMode.setSelectedItem(dp.getEthernetOperatingMode());
         // Stored DSL value 0 would give −1, so it is clamped to index 0; value 3 selects index 2.
         currCmbDSLModeIx = dp.getDSLModeValue() - 1;
         if (currCmbDSLModeIx < 0)
            currCmbDSLModeIx = 0;
         cmbDSLMode.setSelectedIndex(currCmbDSLModeIx);

         autoConfigVal = dp.getAutoConfigValue();
         if (hcpVersion >= 3 )
         {
            cmbAutoConfig.setSelectedIndex(autoConfigVal);
            // The device's mode value is used directly as an index into sagemDeviceModes, so it is
            // expected to be 0..2.
            cmbDeviceOperatingMode.setSelectedItem(sagemDeviceModes[dp.getDeviceOperatingModeValue()]);

            String linkDropType = dp.getLinkDropType();
            // "Reserved" maps to the first remaining item; any other text is selected by matching
            // its item text.
            if (linkDropType.compareTo("Reserved") == 0)
            {
               cmbLinkDropType.setSelectedIndex(0);
            }
            else
            {
               cmbLinkDropType.setSelectedItem(linkDropType);
            }
         }
         else
         {
            // Older devices: a stored value below 1 is treated as 2, so 0 selects index 1, and
            // value v selects index v − 1.
            autoConfigVal = (autoConfigVal < 1) ? (byte)2 : autoConfigVal;
            cmbAutoConfig.setSelectedIndex(autoConfigVal - 1);
            cbRTCCActivate.setSelected(dp.getRTCCActivate());

            String linkDropType = dp.getLinkDropType();
            // Only "Reserved" and "Use PF4" get their own index; every other text selects index 3.
            if (linkDropType.compareTo("Reserved") == 0)
            {
               cmbLinkDropType.setSelectedIndex(0);
            }
            else if (linkDropType.compareTo("Use PF4") == 0)
            {
               cmbLinkDropType.setSelectedIndex(1);
            }
            else
            {
               cmbLinkDropType.setSelectedIndex(3);
            }
         }
         cbF5EthernetLink.setSelected(dp.getCheckWF5());
         txtGatewayIP.setText(dp.getGatewayIP());
      }

   }

   //---------------------------------------------------------------------------------
   private void setEnabledEverything(boolean state)
   {
      // Only direct children of the panel are covered, so the spinners' enable state is set
      // separately.
      Component[] comp = getComponents();
      for (int i = 0; i < comp.length; i++)
         comp[i].setEnabled(state);
      spnVCI.setSpinnerEnabled(state);
      spnVPI.setSpinnerEnabled(state);
   }

   //---------------------------------------------------------------------------------
   public void LoadValues()
   {

      // Each refresh rescans the device. Everything is re-enabled before the read, and only
      // DynNonDataPump applies the test signal split again.
      if (command.Scan() != 1)
      {
         setEnabledEverything(false);
         return;
      }
      setEnabledEverything(true);
      // Values are read only when getModemStatus returns 1; otherwise the controls keep their
      // earlier contents.
      if (command.getModemStatus() == 1)
         DynNonDataPump(command);
   }

   //---------------------------------------------------------------------------------
   private void setTestSignalCtrls(boolean bEnabled)
   {
      // Test signal controls and parameter controls are toggled as opposite groups. The DSL and
      // Ethernet mode combos and Apply are left alone, so the user can still leave test signal
      // mode.
      rdbTone.setEnabled(bEnabled);
      rdbWide.setEnabled(bEnabled);
      // In wideband mode the BIN pair stays off even when test signal controls are enabled.
      if (bEnabled == true && currToneWideMode == 2)
      {
         lblBIN.setEnabled(false);
         txtBIN.setEnabled(false);
      }
      else
      {
         lblBIN.setEnabled(bEnabled);
         txtBIN.setEnabled(bEnabled);
      }
      lblValue.setEnabled(bEnabled);
      txtValue.setEnabled(bEnabled);

      lblVPI.setEnabled(!bEnabled);
      lblVCI.setEnabled(!bEnabled);
      lblEncapType.setEnabled(!bEnabled);
      lblFCS.setEnabled(!bEnabled);
      lblAutoconfig.setEnabled(!bEnabled);
      if (hcpVersion >= 3 )
         lblDeviceOperatingMode.setEnabled(!bEnabled);
      else
         lblRTCCActivate.setEnabled(!bEnabled);
      lblGatewayIP.setEnabled(!bEnabled);
      lblLinkDropType.setEnabled(!bEnabled);
      lblF5EthernetLink.setEnabled(!bEnabled);

      txtVPI.setEnabled(!bEnabled);
      txtVCI.setEnabled(!bEnabled);
      cmbEncapType.setEnabled(!bEnabled);
      cmbFCS.setEnabled(!bEnabled);
      cmbAutoConfig.setEnabled(!bEnabled);
      if (hcpVersion >= 3 )
         cmbDeviceOperatingMode.setEnabled(!bEnabled);
      else
         cbRTCCActivate.setEnabled(!bEnabled);
      cmbLinkDropType.setEnabled(!bEnabled);
      cbF5EthernetLink.setEnabled(!bEnabled);
      txtGatewayIP.setEnabled(!bEnabled);

      spnVCI.setSpinnerEnabled(!bEnabled);
      spnVPI.setSpinnerEnabled(!bEnabled);

   }

   //---------------------------------------------------------------------------------
   // a field holding no number reads as -1, which the range checks refuse
   private static long numberOf(JTextField txt)
   {
      // Text such as "12a" or a number outside the int range also gives -1.
      try
      {
         return Integer.parseInt(txt.getText().trim());
      }
      catch (NumberFormatException e)
      {
         return -1;
      }
   }

   //---------------------------------------------------------------------------------
   private void handleTestSignal()
   {
      long binNum;

      long dwTone = 0;
      long dwWide = 0;
      long dwToneWide = currToneWideMode;

      long dwBIN = 0L;
      // Each field must lie in 0..255 so it fits its byte of the packed word; in wideband mode BIN
      // and tone stay 0.
      if (currToneWideMode == 1)
      {
         binNum = numberOf(txtBIN);
         if (binNum > 255 || binNum < 0)
         {
            Utils.MessageBox(
             this, Resources.getString("Config.binNumberError"), Resources.getString("Config.TestSignalCaption"), JOptionPane.ERROR_MESSAGE);
            return;
         }
         dwBIN = binNum;

         dwTone = numberOf(txtValue);
         if (dwTone > 255 || dwTone < 0)
         {
            Utils.MessageBox(
             this, Resources.getString("Config.tonePowerError"), Resources.getString("Config.TestSignalCaption"), JOptionPane.ERROR_MESSAGE);
            return;
         }
      }
      else
      {
         dwWide = numberOf(txtValue);
         if (dwWide > 255 || dwWide < 0)
         {
            Utils.MessageBox(
             this, Resources.getString("Config.widebandPowerError"), Resources.getString("Config.TestSignalCaption"), JOptionPane.ERROR_MESSAGE);
            return;
         }
      }

      ETHCommand command = CommandFactory.CreateCommand();

      //Ethernet device is not recognized.
      if (command.Scan() != 1)
      {
         Utils.MessageBox(
          this, Resources.getString("Config.scanError"), Resources.getString("Config.TestSignalCaption"), JOptionPane.ERROR_MESSAGE);
         return;
      }

      // Example: tone mode, BIN 10, value 200 gives 0<<24 | 200<<16 | 10<<8 | 1 = 0x00C80A01 =
      // 13109761.
      long dwCpvalue = dwWide << 24 | dwTone << 16 | dwBIN << 8 | dwToneWide;
      if (command.TestSignalWriteOperation((int)dwCpvalue) != 1)
      {
         Utils.MessageBox(
          this, Resources.getString("Config.TestSignalFailed"), Resources.getString("Config.TestSignalCaption"), JOptionPane.ERROR_MESSAGE);
         return;
      }

      //after the write operation read the data back and check it
      if (command.getTestSignalData() != dwCpvalue)
      {
         Utils.MessageBox(
          this, Resources.getString("Config.TestSignalInvalid"), Resources.getString("Config.TestSignalCaption"), JOptionPane.ERROR_MESSAGE);
         return;
      }
      else
      {
         Utils.MessageBox(
          this, Resources.getString("Config.TestSignalValid"), Resources.getString("Config.TestSignalCaption"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }
   }

   //---------------------------------------------------------------------------------
   private void handleCmbDeviceOperatingModeChange()
   {
      int selectedDeviceOperatingModeIx = cmbDeviceOperatingMode.getSelectedIndex();
      int selectedAutoConfigIx = cmbAutoConfig.getSelectedIndex();
      // Router DHCP (1) forces auto-configuration index 0 and static IP (2) forces index 1; bridge
      // (0) leaves it as it is.
      switch (selectedDeviceOperatingModeIx)
      {
         case 1:
            if (selectedAutoConfigIx != 0)
            {
               cmbAutoConfig.setSelectedIndex(0);
            }
            break;
         case 2:
            if (selectedAutoConfigIx != 1)
            {
               cmbAutoConfig.setSelectedIndex(1);
            }
            break;
         default:
            break;
      }
   }

   //---------------------------------------------------------------------------------
   private void handleCmbAutoConfigChange()
   {
      if (hcpVersion >= 3 )
      {
         int selectedDeviceOperatingModeIx = cmbDeviceOperatingMode.getSelectedIndex();
         int selectedAutoConfigIx = cmbAutoConfig.getSelectedIndex();
         // Auto-configuration 0 allows device modes 0 or 1 and 1 allows 0 or 2; any other pairing
         // falls back to bridge. Example: device 2 with auto-configuration 0 becomes device 0,
         // whose handler then makes no change.
         switch (selectedAutoConfigIx)
         {
            case 0:
               if (selectedDeviceOperatingModeIx != 0 &&
                selectedDeviceOperatingModeIx != 1)
               {
                  cmbDeviceOperatingMode.setSelectedIndex(0);
               }
               break;
            case 1:
               if (selectedDeviceOperatingModeIx != 0 &&
                selectedDeviceOperatingModeIx != 2)
               {
                  cmbDeviceOperatingMode.setSelectedIndex(0);
               }
               break;
            default:
               break;
         }
      }
   }
}
