/*
 * Shows device identification and version details as a column of captions beside a column of
 * values. The constructor builds both columns and sets the caption text. LoadValues clears the
 * cached value strings and scans for a modem with a fresh command object from CommandFactory. If
 * the modem reports status 1, it reads the dynamic and then the permanent parameter structures
 * into those strings, and finally copies every cached string into its value label. The adminPage
 * flag picks either a full 23-row view or a 9-row subset, and every layout and fill method
 * branches on it the same way.
 */
package ethernet;

import EthApi.ATMStat;
import EthApi.DynamicParameters;
import EthApi.ETHCommand;
import EthApi.PermanentParameters;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class tabAbout extends JPanel implements Refreshable{
    /**
     * Set once in the constructor; it decides which rows are laid out, captioned and filled, so
     * all four branching methods must list the same rows.
     */
    private boolean adminPage;
    private JPanel pnlConstant = new JPanel();
    private JPanel pnlValue = new JPanel();

    /**
     * Shared by addComp for both columns. AddConstantPanel sets the anchor to WEST and
     * AddValuePanel later overwrites it with EAST. This works because GridBagLayout copies the
     * constraints when each component is added.
     */
    GridBagConstraints cons = new GridBagConstraints();

    //Constant display labels
    private JLabel lblGuiVersion      = new JLabel();
    private JLabel lblSWVersion       = new JLabel();
    private JLabel lblHWVersion       = new JLabel();
    private JLabel lblProductType     = new JLabel();
    private JLabel lblProductID       = new JLabel();
    private JLabel lblProductRevision = new JLabel();
    private JLabel lblSerialNo        = new JLabel();
    private JLabel lblDSLFWVersion    = new JLabel();
    private JLabel lblBridgeFWVersion = new JLabel();
    private JLabel lblFPGAVersion = new JLabel();
    private JLabel lblSplitterVersion = new JLabel();
    private JLabel lblCtlTxRxLED = new JLabel();
    private JLabel lblADIPID = new JLabel();
    private JLabel lblEthernetOperatingMode = new JLabel();
    private JLabel lblDeviceOperatingMode = new JLabel();
    private JLabel lblMacAddress = new JLabel();
    private JLabel lblIPMulticast = new JLabel();
    private JLabel lblDSLChip = new JLabel();
    private JLabel lblSplitterType = new JLabel();
    private JLabel lblDyingGasp = new JLabel();
    private JLabel lblDSLProviderCode = new JLabel();
    private JLabel lblManufactured = new JLabel();
    private JLabel lblHCPVersion = new JLabel();

    //Values of above
    private JLabel lblGuiVersionVal      = new JLabel();
    private JLabel lblSWVersionVal       = new JLabel();
    private JLabel lblHWVersionVal       = new JLabel();
    private JLabel lblProductTypeVal     = new JLabel();
    private JLabel lblProductIDVal       = new JLabel();
    private JLabel lblProductRevisionVal = new JLabel();
    private JLabel lblSerialNoVal        = new JLabel();
    private JLabel lblDSLFWVersionVal    = new JLabel();
    private JLabel lblBridgeFWVersionVal = new JLabel();
    private JLabel lblFPGAVersionVal = new JLabel();
    private JLabel lblSplitterVersionVal = new JLabel();
    private JLabel lblCtlTxRxLEDVal = new JLabel();
    private JLabel lblADIPIDVal = new JLabel();
    private JLabel lblEthernetOperatingModeVal = new JLabel();
    private JLabel lblDeviceOperatingModeVal = new JLabel();
    private JLabel lblMacAddressVal      = new JLabel();
    private JLabel lblIPMulticastVal     = new JLabel();
    private JLabel lblDSLChipVIDVal      = new JLabel();
    private JLabel lblSplitterTypeVal    = new JLabel();
    private JLabel lblDyingGaspVal       = new JLabel();
    private JLabel lblDSLProviderCodeVal = new JLabel();
    private JLabel lblManufacturedVal    = new JLabel();
    private JLabel lblHCPVersionVal    = new JLabel();

    /**
     * Taken from CommandFactory once per panel. NullStrings never clears it, so it is the one
     * value still shown after a failed scan.
     */
    private String GuiVersionStr = CommandFactory.getGuiVersion();
    private String SWVersionStr;
    private String HWVersionStr;
    private String ProductTypeStr;
    private String ProductIDStr;
    private String ProductRevisionStr;
    private String SerialNoStr;
    private String DSLFWVersionStr;
    private String BridgeFWVersionStr;
    private String FPGAVersionStr;
    private String SplitterVersionStr;
    private String CtlTxRxLEDStr;
    private String ADIPIDStr;
    private String EthernetOperatingModeStr;
    private String DeviceOperatingModeStr;
    private String MacAddressStr;
    private String IPMulticastStr;
    private String DSLChipVIDStr;
    private String SplitterTypeStr;
    private String DyingGaspStr;
    private String DSLProviderCodeStr;
    private String ManufacturedStr;
    private String HCPVersionStr;

    /**
     * Any exception from jbInit is printed and swallowed, so the panel may be left partly built
     * rather than failing construction.
     */
    public tabAbout(boolean adminPage) {
	this.adminPage = adminPage;
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception {
	addPanel();
	setConstantLabels();

	// A non-admin page queries the device while being constructed; an admin page leaves its value
	// labels empty until LoadValues is called from outside.
	if(adminPage == false) LoadValues();
    }

    void addPanel() {
	this.setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148, 145, 140)));

	// Both columns are filled before being added to this panel.
	AddConstantPanel();
	AddValuePanel();

	if(adminPage) {
	    // A 1x2 GridLayout splits the tab into two equal-width columns that fill the available
	    // space.
	    this.setLayout(new GridLayout(1, 2));
	    this.add(pnlConstant);
	    this.add(pnlValue);
	} else {
	    this.setLayout(new GridBagLayout());
	    // This local constraints object shadows the cons field, so the two columns sit side by
	    // side at their natural size with default centring.
	    GridBagConstraints cons = new GridBagConstraints();

	    cons.gridx = 0;
	    cons.gridy = 0;
	    this.add(pnlConstant, cons);

	    cons.gridx = 1;
	    cons.gridy = 0;
	    this.add(pnlValue, cons);
	}
    }

    void AddConstantPanel() {
	pnlConstant.setLayout(new GridBagLayout());
	// Captions are left aligned inside their column.
	cons.anchor = GridBagConstraints.WEST;
	cons.insets = new Insets(1, 5, 1, 5);

	// Admin rows run 0 to 22, with IP multicast at row 15 ahead of MAC address at row 16.
	// AddValuePanel uses the same order, so each value sits on the row of its caption.
	if(adminPage) {
	    addComp(pnlConstant, lblGuiVersion,      0, 0);
	    addComp(pnlConstant, lblSWVersion,       0, 1);
	    addComp(pnlConstant, lblHWVersion,       0, 2);
	    addComp(pnlConstant, lblProductType,     0, 3);
	    addComp(pnlConstant, lblProductID,       0, 4);
	    addComp(pnlConstant, lblProductRevision, 0, 5);
	    addComp(pnlConstant, lblSerialNo,        0, 6);
	    addComp(pnlConstant, lblDSLFWVersion,    0, 7);
	    addComp(pnlConstant, lblBridgeFWVersion, 0, 8);
	    addComp(pnlConstant, lblFPGAVersion, 0, 9);
	    addComp(pnlConstant, lblSplitterVersion, 0, 10);
	    addComp(pnlConstant, lblCtlTxRxLED, 0, 11);
	    addComp(pnlConstant, lblADIPID, 0, 12);
	    addComp(pnlConstant, lblEthernetOperatingMode, 0, 13);
	    addComp(pnlConstant, lblDeviceOperatingMode, 0, 14);
	    addComp(pnlConstant, lblIPMulticast, 0, 15);
	    addComp(pnlConstant, lblMacAddress, 0, 16);
	    addComp(pnlConstant, lblDSLChip, 0, 17);
	    addComp(pnlConstant, lblSplitterType, 0, 18);
	    addComp(pnlConstant, lblDyingGasp, 0, 19);
	    addComp(pnlConstant, lblDSLProviderCode, 0, 20);
	    addComp(pnlConstant, lblManufactured, 0, 21);
	    addComp(pnlConstant, lblHCPVersion, 0, 22);
	} else {
	    // The non-admin subset uses rows 0 to 8, renumbered so that there are no gaps.
	    addComp(pnlConstant, lblGuiVersion,      0, 0);
	    addComp(pnlConstant, lblSWVersion,       0, 1);
	    addComp(pnlConstant, lblProductType,     0, 2);
	    addComp(pnlConstant, lblProductRevision, 0, 3);
	    addComp(pnlConstant, lblDSLFWVersion,    0, 4);
	    addComp(pnlConstant, lblBridgeFWVersion, 0, 5);
	    addComp(pnlConstant, lblEthernetOperatingMode, 0, 6);
	    addComp(pnlConstant, lblMacAddress, 0, 7);
	    addComp(pnlConstant, lblDeviceOperatingMode, 0, 8);
	}
    }

    void AddValuePanel() {
	pnlValue.setLayout(new GridBagLayout());
	// Values are right aligned. This overwrites the WEST anchor on the shared cons, so it must run
	// only after every caption has been added.
	cons.anchor = GridBagConstraints.EAST;
	cons.insets = new Insets(1, 5, 1, 5);

	if(adminPage) {
	    addComp(pnlValue, lblGuiVersionVal, 0, 0);
	    addComp(pnlValue, lblSWVersionVal, 0, 1);
	    addComp(pnlValue, lblHWVersionVal, 0, 2);
	    addComp(pnlValue, lblProductTypeVal, 0, 3);
	    addComp(pnlValue, lblProductIDVal, 0, 4);
	    addComp(pnlValue, lblProductRevisionVal, 0, 5);
	    addComp(pnlValue, lblSerialNoVal, 0, 6);
	    addComp(pnlValue, lblDSLFWVersionVal, 0, 7);
	    addComp(pnlValue, lblBridgeFWVersionVal, 0, 8);
	    addComp(pnlValue, lblFPGAVersionVal, 0, 9);
	    addComp(pnlValue, lblSplitterVersionVal, 0, 10);
	    addComp(pnlValue, lblCtlTxRxLEDVal, 0, 11);
	    addComp(pnlValue, lblADIPIDVal, 0, 12);
	    addComp(pnlValue, lblEthernetOperatingModeVal, 0, 13);
	    addComp(pnlValue, lblDeviceOperatingModeVal, 0, 14);
	    addComp(pnlValue, lblIPMulticastVal, 0, 15);
	    addComp(pnlValue, lblMacAddressVal, 0, 16);
	    addComp(pnlValue, lblDSLChipVIDVal, 0, 17);
	    addComp(pnlValue, lblSplitterTypeVal, 0, 18);
	    addComp(pnlValue, lblDyingGaspVal, 0, 19);
	    addComp(pnlValue, lblDSLProviderCodeVal, 0, 20);
	    addComp(pnlValue, lblManufacturedVal, 0, 21);
	    addComp(pnlValue, lblHCPVersionVal, 0, 22);
	} else {
	    addComp(pnlValue, lblGuiVersionVal, 0, 0);
	    addComp(pnlValue, lblSWVersionVal, 0, 1);
	    addComp(pnlValue, lblProductTypeVal, 0, 2);
	    addComp(pnlValue, lblProductRevisionVal, 0, 3);
	    addComp(pnlValue, lblDSLFWVersionVal, 0, 4);
	    addComp(pnlValue, lblBridgeFWVersionVal, 0, 5);
	    addComp(pnlValue, lblEthernetOperatingModeVal, 0, 6);
	    addComp(pnlValue, lblMacAddressVal, 0, 7);
	    addComp(pnlValue, lblDeviceOperatingModeVal, 0, 8);
	}
    }

    /**
     * Places one component in column x, row y of panel, using whatever anchor and insets cons
     * currently holds.
     */
    private void addComp(JPanel panel, Component component, int x, int y) {
	cons.gridx = x;
	cons.gridy = y;
	panel.add(component, cons);
    }

    /* Non DataPump params (Device mode, Bridge version) */
    private void ParamNonDataPump(ETHCommand obj) {
	// The command object's current data buffer, read before any Test call is made.
	byte[] data = obj.getData();

	boolean tellServerOn = false;
	// When byte 1 of the buffer equals 0x8, the buffer is parsed as ATM parameters. A bridge state
	// of 1 sets tellServerOn, which is passed to every TestMode call below; in all other cases
	// tellServerOn stays false.
	if (data[1] == 0x8) {

	    ATMStat newATM = new ATMStat(Resources.getString("Day"), Resources.getString("Days"));
	    newATM.makeATMParams(data);
	    if (newATM.getBridgeState() == 1)
		tellServerOn = true;
	}

	// A 0 result stops the whole read without a switch-off call, so every device string stays null
	// and shows as Unknown.
	if(obj.TestMode(true, tellServerOn) == 0) return;		// Switch ON atm bridge server

	// From here on, each early exit calls TestMode(false, ...) before returning, so the mode
	// switched on above is always switched off again.
	if(obj.TestReadDynamic() == 0) {				// See if the device supports a dynamic structure
	    obj.TestMode(false, tellServerOn);
	    return;
	}
	// dynamicParse reads obj.getData(), so it must run straight after TestReadDynamic, before
	// another command replaces the buffer.
	dynamicParse(obj);						// if it does then parse it

	// If this read returns 0, the dynamic values already stored are still shown, while every
	// permanent value stays null and shows as Unknown.
	if(obj.TestReadPermanent() == 0) {				// See if the device supports a permanent structure
	    obj.TestMode(false, tellServerOn);
	    return;
	}
	permanentParse(obj);
	obj.TestMode(false, tellServerOn);		// Switch off the bridge server
    }

    /**
     * Fills the dynamic fields only when makeDynamicParams returns true; otherwise they keep the
     * null that NullStrings gave them.
     */
    private void dynamicParse(ETHCommand obj){
	byte[] data = obj.getData();

	DynamicParameters dyn = new DynamicParameters();

	if (dyn.makeDynamicParams(data)) {
	    FPGAVersionStr = dyn.getFPGAVer();
	    DSLFWVersionStr = dyn.getDSPRevision();
	    BridgeFWVersionStr = dyn.getFWRevision();
    	    SWVersionStr = dyn.getVendorVersion();
	    HCPVersionStr = dyn.getHCPRevision();
	    EthernetOperatingModeStr = dyn.getEthernetOperatingMode();
	    // The numeric mode is used directly as an index into the device-mode name table in
	    // tabConfiguration, so it must lie within that array's bounds.
	    DeviceOperatingModeStr = tabConfiguration.sagemDeviceModes[dyn.getDeviceOperatingModeValue()];
	}
    }

    /**
     * Fills the permanent fields from the buffer left by TestReadPermanent. The getters are read
     * whatever makePermanentParams returns, because its result is not checked.
     */
    private void permanentParse(ETHCommand obj) {
	byte[] data = obj.getData();

	PermanentParameters perm = new PermanentParameters();
	perm.makePermanentParams(data);

        HWVersionStr = perm.getHWRevision();
        ProductTypeStr = perm.getType();
	ProductIDStr = perm.getProductIdentity();
	ProductRevisionStr = perm.getProductRevision();
	SerialNoStr = perm.getSerialNo();

	// The splitter version row shows the split ID / UAT number field.
	SplitterVersionStr = perm.getSplitID_UATNum();
	CtlTxRxLEDStr = perm.getCtlTxRxLED();
	ADIPIDStr = perm.getADIPID();
	MacAddressStr = perm.getMacAddress();
	IPMulticastStr = perm.getIPMulticastAddress();
	DSLChipVIDStr = perm.getDSLChipVID();
	SplitterTypeStr = perm.getSplitterType();
	DyingGaspStr = perm.getDyingGasp();
	DSLProviderCodeStr = perm.getDSLProviderCode();
	ManufacturedStr = perm.getManufactured();
    }

    /**
     * Turns a cached value into label text. Null becomes the localized Unknown string; anything
     * else gets one leading space as a gap from the caption, so "1.2" shows as " 1.2".
     */
    private String GetStr(String str) {
	if(str == null) return Resources.getString("Unknown");
	else return (" " + str);
    }

    /**
     * Writes only the labels that exist in the chosen layout. In the non-admin view, values such
     * as the serial number are parsed but never displayed.
     */
    void setValueLabels() {
	if(adminPage) {
	    lblGuiVersionVal.setText     (GetStr(GuiVersionStr));
	    lblSWVersionVal.setText      (GetStr(SWVersionStr));
	    lblHWVersionVal.setText      (GetStr(HWVersionStr));
	    lblProductTypeVal.setText    (GetStr(ProductTypeStr));
	    lblProductIDVal.setText      (GetStr(ProductIDStr));
	    lblProductRevisionVal.setText(GetStr(ProductRevisionStr));
	    lblSerialNoVal.setText       (GetStr(SerialNoStr));
	    lblDSLFWVersionVal.setText   (GetStr(DSLFWVersionStr));
	    lblBridgeFWVersionVal.setText(GetStr(BridgeFWVersionStr));
	    lblFPGAVersionVal.setText    (GetStr(FPGAVersionStr));
	    lblSplitterVersionVal.setText(GetStr(SplitterVersionStr));
	    lblCtlTxRxLEDVal.setText(GetStr(CtlTxRxLEDStr));
	    lblADIPIDVal.setText            (GetStr(ADIPIDStr));
	    lblEthernetOperatingModeVal.setText(GetStr(EthernetOperatingModeStr));
	    lblDeviceOperatingModeVal.setText(GetStr(DeviceOperatingModeStr));
	    lblIPMulticastVal.setText       (GetStr(IPMulticastStr));
	    lblMacAddressVal.setText        (GetStr(MacAddressStr));
	    lblDSLChipVIDVal.setText        (GetStr(DSLChipVIDStr));
	    lblSplitterTypeVal.setText      (GetStr(SplitterTypeStr));
	    lblDyingGaspVal.setText         (GetStr(DyingGaspStr));
	    lblDSLProviderCodeVal.setText   (GetStr(DSLProviderCodeStr));
	    lblManufacturedVal.setText      (GetStr(ManufacturedStr));
	    lblHCPVersionVal.setText (GetStr(HCPVersionStr));
	} else {
	    lblGuiVersionVal.setText     (GetStr(GuiVersionStr));
	    lblSWVersionVal.setText      (GetStr(SWVersionStr));
	    lblProductTypeVal.setText    (GetStr(ProductTypeStr));
	    lblProductRevisionVal.setText(GetStr(ProductRevisionStr));
	    lblDSLFWVersionVal.setText   (GetStr(DSLFWVersionStr));
	    lblBridgeFWVersionVal.setText(GetStr(BridgeFWVersionStr));
	    lblMacAddressVal.setText		(GetStr(MacAddressStr));
	    lblEthernetOperatingModeVal.setText	(GetStr(EthernetOperatingModeStr));
	    lblDeviceOperatingModeVal.setText	(GetStr(DeviceOperatingModeStr));
	}
    }

    /**
     * Each caption's text is looked up in Resources under a key equal to the label field's name.
     */
    void setConstantLabels() {
	if(adminPage) {
	    lblGuiVersion.     setText(Resources.getString("lblGuiVersion"));
	    lblSWVersion.      setText(Resources.getString("lblSWVersion"));
	    lblHWVersion.      setText(Resources.getString("lblHWVersion"));
	    lblProductType.    setText(Resources.getString("lblProductType"));
	    lblProductID.      setText(Resources.getString("lblProductID"));
	    lblProductRevision.setText(Resources.getString("lblProductRevision"));
	    lblSerialNo.       setText(Resources.getString("lblSerialNo"));
	    lblDSLFWVersion.   setText(Resources.getString("lblDSLFWVersion"));
	    lblBridgeFWVersion.setText(Resources.getString("lblBridgeFWVersion"));
	    lblFPGAVersion.    setText(Resources.getString("lblFPGAVersion"));
	    lblSplitterVersion.setText(Resources.getString("lblSplitterVersion"));
	    lblCtlTxRxLED.setText(Resources.getString("lblCtlTxRxLED"));
	    lblADIPID.setText(Resources.getString("lblADIPID"));
	    lblEthernetOperatingMode.setText(Resources.getString("lblEthernetOperatingMode"));
	    lblDeviceOperatingMode.setText(Resources.getString("lblDeviceOperatingMode"));
	    lblIPMulticast.setText(Resources.getString("lblIPMulticast"));
	    lblMacAddress.setText(Resources.getString("lblMacAddress"));
	    lblDSLChip.setText(Resources.getString("lblDSLChip"));
	    lblSplitterType.setText(Resources.getString("lblSplitterType"));
	    lblDyingGasp.setText(Resources.getString("lblDyingGasp"));
	    lblDSLProviderCode.setText(Resources.getString("lblDSLProviderCode"));
	    lblManufactured.setText(Resources.getString("lblManufactured"));
	    lblHCPVersion.setText(Resources.getString("lblHCPVersion"));
	} else {
	    lblGuiVersion.     setText(Resources.getString("lblGuiVersion"));
	    lblSWVersion.      setText(Resources.getString("lblSWVersion"));
	    lblProductType.    setText(Resources.getString("lblProductType"));
	    lblProductRevision.setText(Resources.getString("lblProductRevision"));
	    lblDSLFWVersion.   setText(Resources.getString("lblDSLFWVersion"));
	    lblBridgeFWVersion.setText(Resources.getString("lblBridgeFWVersion"));
	    lblMacAddress.setText               (Resources.getString("lblMacAddress"));
	    lblEthernetOperatingMode.setText    (Resources.getString("lblEthernetOperatingMode"));
	    lblDeviceOperatingMode.setText	(Resources.getString("lblDeviceOperatingMode"));
	}
    }

    /**
     * Clears every device-derived value before a refresh, so a scan or read that fails partway
     * shows Unknown instead of stale data from an earlier refresh.
     */
    private void NullStrings() {
	SWVersionStr      = null;
	HWVersionStr      = null;
	ProductTypeStr    = null;
	ProductIDStr      = null;
	ProductRevisionStr= null;
	SerialNoStr       = null;
	DSLFWVersionStr   = null;
	BridgeFWVersionStr= null;
	FPGAVersionStr= null;
	SplitterVersionStr= null;
	CtlTxRxLEDStr= null;
	ADIPIDStr= null;
	EthernetOperatingModeStr= null;
	DeviceOperatingModeStr= null;
	MacAddressStr= null;
	IPMulticastStr= null;
	DSLChipVIDStr= null;
	SplitterTypeStr= null;
	DyingGaspStr= null;
	DSLProviderCodeStr= null;
	ManufacturedStr= null;
	HCPVersionStr = null;
    }

    /**
     * Public refresh entry point; it is also run by the constructor for non-admin pages. It always
     * ends in setValueLabels, so the labels are updated on every path.
     */
    public void LoadValues() {
	NullStrings();

	// A new command object is created on each refresh; none is kept between calls.
	ETHCommand obj = CommandFactory.CreateCommand();

	// Any Scan result other than 1 skips all device reads. The labels are then refreshed so every
	// device row shows Unknown while the GUI version is still shown.
	if(obj.Scan() != 1) {							// Check for the Modem
	    setValueLabels();
	    return;
	}

	// A modem status other than 1 skips parameter reading but still refreshes the labels, with the
	// same all-Unknown result.
	if((obj.getModemStatus()) == 1)
	    ParamNonDataPump(obj);

	setValueLabels();
    }

}
