/*
 * Shows an installer panel where the user picks a country, then one of that country's ISPs, and,
 * for the last ISP entry of a country, a device operating mode. The static IP mode also asks for a
 * gateway address, VPI, VCI and encapsulation. setupUI builds either AWT or Swing widgets
 * according to $INSTALLER_UI$, and the change handlers and okToContinue test that variable again
 * to pick the set that was built. Selections flow from onChangeCountry to onChangeISP to
 * onChangeDeviceMode, which refill the ISP list and enable or disable fields from the parallel
 * tables ISPs, ISPModes and Softs. okToContinue validates the static IP fields and writes the
 * chosen configuration into installer variables.
 */
package com.zerog.ia.customcode;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Custom code panel that lets the user choose a country, an ISP and a device
 * operating mode, with static IP settings when needed.
 *
 * @see CustomCodePanel
 */
public class SagemISPPanel extends CustomCodePanel implements ActionListener, ItemListener,FocusListener {

    /**
     * AWT widgets, created only when $INSTALLER_UI$ is AWT and null otherwise; the event handlers
     * tell them apart from the Swing widgets by comparing the event source against each field.
     */
    private Label label1, label2,labelDeviceMode,labelIPAddr,labelVPI,labelVCI,labelEncap;
    private Choice comboCountry, comboISP,comboDeviceMode;
    private TextField IPAddr,VPI,VCI;
    private Choice comboEncap;
    /**
     * Raised by onChangeCountry while it empties and refills the ISP list, so that selection
     * events fired during the rebuild make onChangeISP return before it reads indexes from a list
     * that is only partly filled.
     */
    private boolean changeISPBlocked=false;
    /**
     * A country's position in this array is its row index in ISPs, ISPModes and Softs, and the
     * locale mapping in setupUI hard-codes these positions (9 for France, 20 for Spain). Inserting
     * or reordering a country means updating all of them together.
     */
    String[] Countries={"Algerie",   "Austria",        "Belgium",   "Columbia",        "Croatia", "Cyprus",   "Czeck Rep", 
			"Denmark",   "Finland",        "France", "Germany",         "Greece", "Hungary",    "Ireland", 
			"Italy",     "Monaco",      "Netherlands",           "Norway",           "Portugal", "Slovenia", 
			"Spain",     "Sweden",      "Switzerland", "Tunisie",    "United Kingdom"};
    /**
     * One row of ISP names per country, in the same order as Countries. The last entry of each row
     * is the one for which onChangeISP lets the user pick the device operating mode; for every
     * other entry the mode is fixed by ISPModes.
     */
    String[][] ISPs = {{"Djeweb",    "EPAD",           "Handynet",  "Other"}, 
		       {"Telekom Austria",    "Other"},
		       {"Belgacom",       "Tiscali",      "Other"}, 
		       {"Edatel",    "Other"}, 
		       {"Croatia Telecom",  "Other"}, 
		       {"CYTA",            "Other"}, 
		       {"Czeck Telecom",        "Tiscali", "Other"}, 
		       {"Telecom Denmark",          "Other"},
		       {"Elisa", "Sonera",               "Other"}, 
		       {"9Online",        "Cegetel",         "Club-Internet",           "Free", "Tiscali",        "Wanadoo",    "Autre"}, 
		       {"M-Net",          "Tiscali",         "T-Online",                "Other"},
		       {"OTE",         "Vivodi",          "Other"}, 
		       {"Matav",       "Other"}, 
		       {"Eircom",         "Netsource",       "Other"}, 
		       {"Alice",          "Tiscali",         "Other"}, 
		       {"Monaco Telecom",          "Autre"},
		       {"Eager Telecom",    "KPN",            "Tiscali",      "Versatel",       "Other"},
		       {"Telenor Alcatel DSLAM",    "Telenor Nokia DSLAM",       "Other"}, 
		       {"Portugal Telecom",                  "Other"}, 
		       {"Slovenia Telecom",                  "Other"}, 
		       {"Euskatel",      "Telefonica PPP",     "Telefonica Static IP",     "Wanadoo PPPoE",  "Wanadoo Static IP",  "Ya.com PPPoE","Ya.com Static IP",  "Other"}, 
 		       {"Telia",  "Other"},
		       {"Bluewin",      "Tiscali", "Other"},
		       {"Tunisie Telecom",            "Other"}, 
		       {"AOL",           "BT Yahoo",        "Freeserve",       "Nildram",         "Pipex",          "Tiscali",       "Virgin",           "Other"}};
    /**
     * Texts shown in the device mode list. The selected index also indexes DEVICE_OPERATING_MODES,
     * and the last index is treated as the static IP mode by onChangeDeviceMode and okToContinue.
     */
    String[] DeviceModes = {"RFC1483 Bridge","RFC1483 router DHCP","RFC1483 router IP static"};
    /**
     * Values stored in $DEVICE_OPERATING_MODE$, parallel to DeviceModes: index 1, shown as
     * "RFC1483 router DHCP", stores "routed_dhcp".
     */
    String[] DEVICE_OPERATING_MODES = {"bridge","routed_dhcp","ip_static"};
    /**
     * Indexes into DeviceModes, used as the entries of ISPModes. router_static_ip must stay equal
     * to DeviceModes.length-1, because okToContinue validates using the one and stores the static
     * settings using the other.
     */
    int bridge=0,router_dhcp=1,router_static_ip=2;
    /**
     * Default device mode for each ISP, with exactly the same row and column shape as ISPs;
     * onChangeISP selects ISPModes[i][j] in the mode list. For example, Spain (row 20) with its
     * third ISP (column 2) gives router_static_ip, which also enables the static IP fields.
     */
    int[][] ISPModes={{bridge,bridge,bridge,bridge},
		      {bridge,bridge},
		      {bridge,bridge,bridge},
		      {bridge,bridge},
		      {bridge,bridge},  		      
		      {bridge,bridge},
		      {bridge,bridge,bridge},
		      {bridge,bridge},
		      {bridge,bridge,bridge},
		      {bridge,bridge,bridge,bridge,bridge,bridge,bridge},
		      {bridge,bridge,bridge,bridge},
		      {bridge,bridge,bridge},
		      {bridge,bridge},
		      {bridge,bridge,bridge},
		      {bridge,bridge,bridge},
		      {bridge,bridge},
		      {bridge,bridge,bridge,bridge,bridge},
		      {bridge,bridge,bridge},
		      {bridge,bridge},
		      {bridge,bridge},
		      {bridge,bridge,router_static_ip,bridge,router_static_ip,bridge,router_static_ip,bridge},
 		      {bridge,bridge},
		      {bridge,bridge,bridge},
		      {bridge,bridge},
		      {bridge,bridge,bridge,bridge,bridge,bridge,
		       bridge,bridge}};
    /**
     * Value stored in $IMG$ for each country and ISP, again with the same shape as ISPs.
     * okToContinue reads Softs[i][j] with the selected indexes, so a row shorter than its ISPs row
     * would throw ArrayIndexOutOfBoundsException.
     */
    String[][] Softs = {{"","","",""},
			{"",""},
			{"","",""},
			{"4.0.2A","4.0.2A"},
			{"",""},  		      
			{"",""},
			{"","",""},
			{"",""},
			{"","",""},
			{"4.0.2A","4.0.2A","4.0.2A","4.0.2A","4.0.2A","4.0.2A","4.0.2A"},
			{"","","",""},
			{"","",""},
			{"",""},
			{"","",""},
			{"4.0.2B","4.0.2B","4.0.2B"},
			{"4.0.2A","4.0.2A"},
			{"","","4.0.2D","",""},
			{"","",""},
			{"",""},
			{"",""},
			{"4.0.2C","4.0.2C","4.0.2C","4.0.2C","4.0.2C","4.0.2C","4.0.2C","4.0.2C"},
			{"4.0.2E","4.0.2E"},
			{"4.0.2F","4.0.2F","4.0.2F"},
			{"",""},
			{"","","","","","","",""}};
    /**
     * Encapsulation choices; the selected one is stored in $ENCAPS$ only in static IP mode.
     */
    String[] Encaps = {"LLC","VCMux"};

    /**
     * Set after the first setupUI so that a later call clears the old widgets before adding new
     * ones to the same container.
     */
    private boolean isSetup = false;
    GUIAccess gui;
    Frame frame;
    
    /**
     * Kept from setupUI for resource lookup and variable substitution, so the handlers and
     * okToContinue depend on setupUI having run first.
     */
    CustomCodePanelProxy        ccpp;
    /**
     * Swing widgets, created only when $INSTALLER_UI$ is SWING and null otherwise.
     */
    private JLabel    		      jtext_1, jtext_2, jtext_3;
    private JLabel            jlabel1,jlabel2,jlabelDeviceMode,jlabelIPAddr,jlabelVPI,jlabelVCI,jlabelEncap;
    private JComboBox         jcomboCountry, jcomboISP,jcomboDeviceMode;
    private JTextField        jIPAddr,jVPI,jVCI;
    private JComboBox         jcomboEncap;
    /**
     * Texts read from the installer resources in setupUI; most fall back to an English default
     * when the lookup gives an empty string.
     */
    private String selectCountryLbl, selectISPLbl,selectDeviceModeLbl,ipAddrLbl,VPILbl,VCILbl,EncapLbl;
    private String            text1, text2, text3;
    private String            min;
    private String            dialogTitle,badIPAddr,badVpi,badVci;
    private String            title;
    private String            minText;
 

    /**
     * Builds the panel content for the AWT or Swing installer UI.
     * @param proxy The CustomCodePanelProxy object used to communicate between InstallAnywhere and the panel.
     * @return boolean This method returns a true if the setup process completed without errors.
     */
    public boolean setupUI(CustomCodePanelProxy proxy) {
	System.out.println("SagemISPPanel...");
        // On a repeated call the panel is rebuilt from scratch; without removeAll the new widgets
        // would be added beside the old ones.
        if (isSetup) {
            removeAll();
        }
	// The installer frame supplies the font and foreground colour that the labels copy, and it
	// owns the warning dialog.
	gui = (GUIAccess) proxy.getService(GUIAccess.class);
	frame = gui.getFrame();
	ccpp = proxy;
	String locale = ccpp.substitute("$INSTALLER_LOCALE$");
	// The preselected country comes from an exact, case-insensitive match on the whole locale
	// string, so a value such as "en_US" or an unlisted language keeps index 0, the first country.
	// Both "ca" and "es" map to Spain (20). The codes are distinct, so at most one assignment
	// applies.
	int countryIndex=0;
	//countries size is 25
	if(locale.compareToIgnoreCase("ca") ==0)
	    countryIndex = 20;
	if(locale.compareToIgnoreCase("cs") ==0)
	    countryIndex = 6;
	if(locale.compareToIgnoreCase("de") ==0)
	    countryIndex = 10;
	if(locale.compareToIgnoreCase("el") ==0)
	    countryIndex = 11;
	if(locale.compareToIgnoreCase("en") ==0)
	    countryIndex = 24; 
	 if(locale.compareToIgnoreCase("es") ==0)
	    countryIndex = 20;
	 if(locale.compareToIgnoreCase("fi") ==0)
	     countryIndex = 8;
	 if(locale.compareToIgnoreCase("fr") ==0)
	    countryIndex = 9;
	 if(locale.compareToIgnoreCase("hu") ==0)
	     countryIndex = 12;
	 if(locale.compareToIgnoreCase("it") ==0)
	     countryIndex = 14;
	if(locale.compareToIgnoreCase("nl") ==0)
	     countryIndex = 16;
	 if(locale.compareToIgnoreCase("no") ==0)
	     countryIndex = 17;
	 if(locale.compareToIgnoreCase("pt") ==0)
	     countryIndex = 18;
	 if(locale.compareToIgnoreCase("sl") ==0)
	     countryIndex = 19;
	 if(locale.compareToIgnoreCase("sv") ==0)
	     countryIndex = 21;

	// Each label and message is looked up in the installer resources; the printed values are
	// diagnostic output only.
	selectCountryLbl = ccpp.getValue("SagemISPPanel.SelectCountryLabel");
	System.out.println("CountryLabel = " + selectCountryLbl);
	selectISPLbl = ccpp.getValue("SagemISPPanel.SelectISPLabel");
	System.out.println("selectISPLbl = " + selectISPLbl);
	selectDeviceModeLbl = ccpp.getValue("SagemISPPanel.SelectDeviceModeLabel");
	System.out.println("selectDeviceModeLbl = " + selectDeviceModeLbl);
	ipAddrLbl = ccpp.getValue("SagemISPPanel.IPAddrLabel");
	System.out.println("ipAddrLbl = " + ipAddrLbl);
	VPILbl = ccpp.getValue("SagemISPPanel.VPILabel");
	System.out.println("VPILbl = " + VPILbl);
	VCILbl = ccpp.getValue("SagemISPPanel.VCILabel");
	System.out.println("VCILbl = " + VCILbl);
	EncapLbl = ccpp.getValue("SagemISPPanel.EncapLabel");
	System.out.println("EncapLbl = " + EncapLbl);
	dialogTitle = ccpp.getValue("SagemISPPanel.IncorrectParameter");
	System.out.println("dialogTitle = " + dialogTitle);
	badIPAddr = ccpp.getValue("SagemISPPanel.EnterGoodIPAddr");
	System.out.println("badIPAddr = " + badIPAddr);
	badVpi = ccpp.getValue("SagemISPPanel.EnterGoodVPI");
	System.out.println("badVpi = " + badVpi);
	badVci = ccpp.getValue("SagemISPPanel.EnterGoodVCI");
	System.out.println("badVci = " + badVci);
	title = ccpp.getValue("SagemISPPanel.SelectISPTitle");
	System.out.println("title = " + title);
        text1  = ccpp.getValue("SagemISPPanel.ISPSelectText1");
	System.out.println("text1 = " + text1);
	text2  = ccpp.getValue("SagemISPPanel.ISPSelectText2");
	System.out.println("text2 = " + text2);
	text3  = ccpp.getValue("SagemISPPanel.ISPSelectText3");
	System.out.println("text3 = " + text3);

	// Defaults apply only to an empty lookup result; text1, text2 and text3 have no default and
	// are shown as read.
	if (title.equals("")) {title = "Internet Service Provider Choice";}
	if (selectCountryLbl.equals("")){selectCountryLbl="Select a country: ";}
	if (selectDeviceModeLbl.equals(""))
		selectDeviceModeLbl="Select a device operating mode: ";
	if (selectISPLbl.equals(""))
		selectISPLbl="Select an ISP: ";
	if (ipAddrLbl.equals(""))
		ipAddrLbl="IP address for IP static: ";
	if (dialogTitle.equals(""))
		dialogTitle="Incorrect IP address";
	if (badIPAddr.equals(""))
		badIPAddr="Please enter a valid IP address different from 0.0.0.0 and not empty!";
	if (badVpi.equals(""))
	    badVpi = "Please enter a VPI parameter between 0 and 255!";
	if (badVci.equals(""))
	    badVci = "Please enter a VCI parameter between 0 and 65535!";
	if (VPILbl.equals(""))
	    VPILbl = "VPI:";
	if (VCILbl.equals(""))
	    VCILbl = "VCI:";
	if (EncapLbl.equals(""))
	    EncapLbl = "Encapsulation:";

	// A single constraints object c is reused for every widget. Because each assignment persists,
	// a widget inherits whatever fill, anchor and weightx the previous one left, so moving or
	// removing a block can change the widgets placed after it.
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	this.setLayout(gridbag);

	// Only the branch matching $INSTALLER_UI$ builds widgets; for any other value the panel stays
	// empty.
	if (proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")) {  
	    Label titleLabel = new Label(text1, Label.CENTER);
	    titleLabel.setFont(new Font(frame.getFont().getName(),Font.BOLD,frame.getFont().getSize()));
	    titleLabel.setForeground(frame.getForeground());
	    // The three heading lines span four columns in rows 0 to 2. Rows 3 to 5, 7, 9 and 11 hold
	    // no widgets, and GridBagLayout gives empty rows no height, so the row numbers only fix
	    // the order.
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.weightx = 0.5;
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridheight = 1;
	    c.gridwidth = 4;
	    c.insets = new Insets(10, 0, 5, 0);
	    c.anchor=GridBagConstraints.CENTER;
	    gridbag.setConstraints(titleLabel, c);
	    this.add(titleLabel);
	    titleLabel = new Label(text2, Label.CENTER);
	    titleLabel.setFont(new Font(frame.getFont().getName(),Font.BOLD,frame.getFont().getSize()));
	    titleLabel.setForeground(frame.getForeground());
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.weightx = 0.5;
	    c.gridx = 0;
	    c.gridy = 1;
	    c.gridheight = 1;
	    c.gridwidth = 4;
	    c.insets = new Insets(5, 0, 5, 0);
	    c.anchor=GridBagConstraints.CENTER;
	    gridbag.setConstraints(titleLabel, c);
	    this.add(titleLabel);
	    titleLabel = new Label(text3, Label.CENTER);
	    titleLabel.setFont(new Font(frame.getFont().getName(),Font.BOLD,frame.getFont().getSize()));
	    titleLabel.setForeground(frame.getForeground());
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.weightx = 0.5;
	    c.gridx = 0;
	    c.gridy = 2;
	    c.gridheight = 1;
	    c.gridwidth = 4;
	    c.insets = new Insets(5, 0, 20, 0);
	    c.anchor=GridBagConstraints.CENTER;

	    gridbag.setConstraints(titleLabel, c);

	    this.add(titleLabel);
	    // select country
	    label1 = new Label(selectCountryLbl);
	    // fill stays NONE for the rest of the AWT layout, so labels and fields keep their
	    // preferred sizes.
	    c.fill = GridBagConstraints.NONE;
	    c.gridx = 0;
	    c.gridy = 6;
	    c.gridheight = 1;
	    c.gridwidth = 2;
	    c.insets   = new Insets(10, 5, 0, 10);
	    c.anchor = GridBagConstraints.WEST;
	    gridbag.setConstraints(label1, c);
	    this.add(label1);

	    // Country liste
	    comboCountry = new java.awt.Choice();
	    comboCountry.setBackground(Color.white);
	    c.gridx = 2;
	    c.gridy = 6;
	    c.gridheight = 1;
	    // REMAINDER lets the list take the rest of the row to the right of its label.
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    c.insets  = new Insets(10, 10, 0, 5);
	    for (int j=0;j<Countries.length;j++){
		comboCountry.add(Countries[j]);
	    }
	    // A programmatic select on an AWT Choice raises no ItemEvent, and the listeners are
	    // attached only at the end, so this initial selection calls none of the handlers.
	    comboCountry.select(countryIndex);
	    gridbag.setConstraints(comboCountry, c);
	    this.add(comboCountry);

	    // select ISP
	    label2 = new Label(selectISPLbl);
	    c.gridx = 0;
	    c.gridy = 8;
	    c.gridheight = 1;
	    c.gridwidth = 2;
	    c.insets  = new Insets(10, 5, 0, 10);
	    gridbag.setConstraints(label2, c);
	    this.add(label2);

	    // ISP liste
	    comboISP = new java.awt.Choice();
	    comboISP.setBackground(Color.white);
	    c.gridx = 2;
	    c.gridy = 8;
	    c.gridheight = 1;
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    c.insets  = new Insets(10, 10, 0, 5);
	    // The ISP list starts with the preselected country's row, so the two lists agree before
	    // any event arrives.
	    for (int j=0;j<ISPs[countryIndex].length;j++){
		comboISP.add(ISPs[countryIndex][j]);
	    }
	    comboISP.select(0);
	    gridbag.setConstraints(comboISP, c);
	    this.add(comboISP);

	    // select device operating mode
	    labelDeviceMode = new Label(selectDeviceModeLbl);
	    // The mode label and list start disabled; onChangeISP enables them only when the last ISP
	    // of a country is selected.
	    labelDeviceMode.setEnabled(false);
	    c.gridx = 0;
	    c.gridy = 10;
	    c.gridheight = 1;
	    c.gridwidth = 2;
	    c.insets  = new Insets(10, 5, 0, 10);
	    gridbag.setConstraints(labelDeviceMode, c);
	    this.add(labelDeviceMode);
	    comboDeviceMode=new java.awt.Choice();
	    comboDeviceMode.setBackground(Color.white);
	    comboDeviceMode.setEnabled(false);	    
	    for (int j=0;j<DeviceModes.length;j++){
		comboDeviceMode.add(DeviceModes[j]);
	    }
	    comboDeviceMode.select(0);	    
	    c.gridx = 2;
	    c.gridy = 10;
	    c.gridheight = 1;
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    c.insets  = new Insets(10, 10, 0, 5);
	    gridbag.setConstraints(comboDeviceMode, c);
	    this.add(comboDeviceMode);
	    // select IPAdress 
	    labelIPAddr = new Label(ipAddrLbl);
	    labelIPAddr.setEnabled(false);
   	    // The IP, VPI, VCI and encapsulation widgets all start disabled and become usable only
   	    // when the static IP mode is selected.
   	    c.gridx = 0;c.gridy = 12;c.gridheight = 1;c.gridwidth = 2;c.insets  = new Insets(10, 5, 0, 10);
	    gridbag.setConstraints(labelIPAddr, c);
	    this.add(labelIPAddr);
	    IPAddr= new TextField("",15);
	    IPAddr.setBackground(Color.white);   
	    IPAddr.setEnabled(false);
	    c.gridx = 2;c.gridy = 12;c.gridheight = 1;c.gridwidth = GridBagConstraints.REMAINDER;c.insets  = new Insets(10, 10, 0, 5);
	    gridbag.setConstraints(IPAddr, c);
	    this.add(IPAddr);
	    // select VPI
	    labelVPI = new Label(VPILbl);
	    labelVPI.setEnabled(false);
   	    c.gridx = 0;c.gridy = 13;c.gridheight = 1;c.gridwidth = 1;c.insets  = new Insets(10, 10, 0, 10);
	    gridbag.setConstraints(labelVPI, c);
	    this.add(labelVPI);
	    // VPI and VCI start at 8 and 35, both inside the ranges okToContinue accepts.
	    VPI= new TextField("8",5);
	    VPI.setBackground(Color.white);
	    VPI.setEnabled(false);
	    // The EAST anchor set here carries over to the following widgets until the VCI label
	    // resets it to WEST.
	    c.gridx = 1;c.gridy = 13;c.gridheight = 1;c.gridwidth = 1;c.insets  = new Insets(10, 10, 0, 5);c.anchor=GridBagConstraints.EAST;
	    gridbag.setConstraints(VPI, c);
	    this.add(VPI);
	    // select VCI
	    labelVCI = new Label(VCILbl);
	    labelVCI.setEnabled(false);
   	    c.gridx = 0;c.gridy = 14;c.gridheight = 1;c.gridwidth = 1;c.insets  = new Insets(10, 10, 0, 10);c.anchor=GridBagConstraints.WEST;
	    gridbag.setConstraints(labelVCI, c);
	    this.add(labelVCI);
	    VCI= new TextField("35",3);
	    VCI.setBackground(Color.white);
	    VCI.setEnabled(false);
	    c.gridx = 1;c.gridy = 14;c.gridheight = 1;c.gridwidth = 1;c.insets  = new Insets(5, 5, 0, 5);c.anchor=GridBagConstraints.EAST;
	    gridbag.setConstraints(VCI, c);
	    this.add(VCI);
	    // select encapsulation
	    labelEncap = new Label(EncapLbl);
	    labelEncap.setEnabled(false);
   	    // The encapsulation label and list share row 13 with VPI, in columns 2 and 3.
   	    c.gridx = 2;c.gridy = 13;c.gridheight = 1;c.gridwidth = 1;c.insets  = new Insets(10, 10, 0, 5);c.anchor=GridBagConstraints.WEST;
	    gridbag.setConstraints(labelEncap, c);
	    this.add(labelEncap);
	    comboEncap = new java.awt.Choice();
	    comboEncap.setBackground(Color.white);
	    comboEncap.setEnabled(false);
	    c.gridx = 3;c.gridy = 13;c.gridheight = 1;c.gridwidth = GridBagConstraints.REMAINDER;c.anchor=GridBagConstraints.EAST;c.insets = new Insets(5, 10, 0, 5);
	    for (int j=0;j<Encaps.length;j++){
		comboEncap.add(Encaps[j]);
	    }
	    comboEncap.select(0);
	    gridbag.setConstraints(comboEncap, c);
	    this.add(comboEncap);

	    // Listeners are attached only after every widget exists, because the handlers read and
	    // change the ISP, mode and IP widgets.
	    comboCountry.addItemListener(this);
	    comboISP.addItemListener(this);
	    comboDeviceMode.addItemListener(this);
	    IPAddr.addFocusListener(this);
	    VPI.addFocusListener(this);
	    VCI.addFocusListener(this);
	} else if (proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
	    // The Swing branch builds the same grid with Swing widgets; the headings span six columns
	    // and fill BOTH, and the constraint values carry over in the same way as in the AWT
	    // branch.
	    jtext_1 = new JLabel(text1, SwingConstants.CENTER);
	    jtext_1.setFont(new Font(frame.getFont().getName(),Font.BOLD,frame.getFont().getSize()));
	    jtext_1.setForeground(frame.getForeground());
	    c.fill = GridBagConstraints.BOTH;
	    c.weightx = 0.0d;
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridheight = 1;
	    c.gridwidth = 6;
	    c.insets = new Insets(10, 0, 5, 0);
	    c.anchor = GridBagConstraints.CENTER;
	    gridbag.setConstraints(jtext_1, c);
	    this.add(jtext_1);
	    jtext_2 = new JLabel(text2, SwingConstants.CENTER);
	    jtext_2.setFont(new Font(frame.getFont().getName(),Font.BOLD,frame.getFont().getSize()));
	    jtext_2.setForeground(frame.getForeground());
	    c.fill = GridBagConstraints.BOTH;
	    c.weightx = 0.0d;
	    c.gridx = 0;
	    c.gridy = 1;
	    c.gridheight = 1;
	    c.gridwidth = 6;
	    c.insets = new Insets(5, 0, 5, 0);
	    c.anchor = GridBagConstraints.CENTER;
	    gridbag.setConstraints(jtext_2, c);
	    this.add(jtext_2);
	    jtext_3 = new JLabel(text3, SwingConstants.CENTER);
	    jtext_3.setFont(new Font(frame.getFont().getName(),Font.BOLD,frame.getFont().getSize()));
	    jtext_3.setForeground(frame.getForeground());
	    c.fill = GridBagConstraints.BOTH;
	    c.weightx = 0.0d;
	    c.gridx = 0;
	    c.gridy = 2;
	    c.gridheight = 1;
	    c.gridwidth = 6;
	    c.insets = new Insets(5, 0, 20, 0);
	    c.anchor = GridBagConstraints.CENTER;
	    gridbag.setConstraints(jtext_3, c);
	    this.add(jtext_3);
	    jlabel1 = new JLabel(selectCountryLbl);
	    jlabel1.setFont(frame.getFont());
	    jlabel1.setForeground(frame.getForeground());
	    c.fill = GridBagConstraints.BOTH;
	    c.weightx = 0.0d;
	    c.gridx = 0;
	    c.gridy = 6;
	    c.gridheight = 1;
	    c.gridwidth = 2;
	    c.insets   = new Insets(10, 5, 0, 10);
	    gridbag.setConstraints(jlabel1, c);
	    this.add(jlabel1);
	    // setSelectedIndex runs before addActionListener at the end of this branch, so the initial
	    // selections trigger no handler.
	    jcomboCountry = new JComboBox(Countries);
	    c.gridx = 2;c.gridy = 6;    c.gridheight = 1;    c.gridwidth = GridBagConstraints.REMAINDER;    c.insets  = new Insets(10, 10, 0, 5);
	    jcomboCountry.setSelectedIndex(countryIndex);
	    gridbag.setConstraints(jcomboCountry, c);
	    this.add(jcomboCountry);
	    //  select ISP
	    jlabel2 = new JLabel(selectISPLbl);
	    jlabel2.setFont(frame.getFont());
	    jlabel2.setForeground(frame.getForeground());
	    c.weightx = 0.0d;
	    c.gridx = 0;    c.gridy = 8;    c.gridheight = 1;    c.gridwidth = 2;    c.insets  = new Insets(10, 5, 0, 10);
	    gridbag.setConstraints(jlabel2, c);
	    this.add(jlabel2);
	    jcomboISP = new JComboBox(ISPs[countryIndex]);
	    c.gridx = 2;    c.gridy = 8;    c.gridheight = 1;    c.gridwidth = GridBagConstraints.REMAINDER;    c.insets  = new Insets(10, 10, 0, 5);
	    jcomboISP.setSelectedIndex(0);
	    gridbag.setConstraints(jcomboISP, c);
	    this.add(jcomboISP);
System.out.println("layout: "+gridbag.toString());
	    //  select device operating mode 
	    jlabelDeviceMode = new JLabel(selectDeviceModeLbl);
	    jlabelDeviceMode.setFont(frame.getFont());
	    jlabelDeviceMode.setForeground(frame.getForeground());
	    jlabelDeviceMode.setEnabled(false);
	    c.weightx = 0.0d;
	    c.gridx = 0;    c.gridy = 10;    c.gridheight = 1;    c.gridwidth = 2;    c.insets  = new Insets(10, 5, 0, 10);
	    gridbag.setConstraints(jlabelDeviceMode, c);
	    this.add(jlabelDeviceMode);
	    jcomboDeviceMode = new JComboBox(DeviceModes);	    
	    c.gridx = 2;    c.gridy = 10;    c.gridheight = 1;    c.gridwidth = GridBagConstraints.REMAINDER;    c.insets  = new Insets(10, 10, 0, 5);
	    jcomboDeviceMode.setSelectedIndex(0);
	    jcomboDeviceMode.setEnabled(false);
	    gridbag.setConstraints(jcomboDeviceMode, c);
	    this.add(jcomboDeviceMode);
	    //  select IPAddress 
	    jlabelIPAddr = new JLabel(ipAddrLbl);
	    jlabelIPAddr.setFont(frame.getFont());
	    jlabelIPAddr.setForeground(frame.getForeground());
	    jlabelIPAddr.setEnabled(false);
	    c.weightx = 0.0d;
   	    c.gridx = 0;c.gridy = 12;c.gridheight = 1;c.gridwidth = 2;c.insets  = new Insets(10, 5, 0, 10);
	    gridbag.setConstraints(jlabelIPAddr, c);
	    this.add(jlabelIPAddr);
	    jIPAddr= new JTextField("",15);
	    jIPAddr.setFont(frame.getFont());
	    jIPAddr.setForeground(frame.getForeground());
	    jIPAddr.setEnabled(false);
	    c.weightx = 0.0d;
	    c.gridx = 2;c.gridy = 12;c.gridheight = 1;c.gridwidth = GridBagConstraints.REMAINDER;c.insets  = new Insets(10, 10, 0, 5);
	    gridbag.setConstraints(jIPAddr, c);
	    this.add(jIPAddr);
	    //  select VPI
	    jlabelVPI = new JLabel(VPILbl);
	    jlabelVPI.setEnabled(false);
   	    // fill switches to NONE here, so the VPI, VCI and encapsulation widgets keep their
   	    // preferred sizes while those above stretch.
   	    c.fill = GridBagConstraints.NONE;
   	    c.gridx = 0;c.gridy = 13;c.gridheight = 1;c.gridwidth = 1;c.insets  = new Insets(10, 10, 0, 10);
	    gridbag.setConstraints(jlabelVPI, c);
	    this.add(jlabelVPI);
	    jVPI= new JTextField("8",3);
	    jVPI.setFont(frame.getFont());
	    jVPI.setForeground(frame.getForeground());
	    jVPI.setEnabled(false);
	    c.weightx = 0.0d;
	    c.gridx = 1;c.gridy = 13;c.gridheight = 1;c.gridwidth = 1;c.anchor=GridBagConstraints.EAST;c.insets  = new Insets(5, 5, 0, 5);
	    gridbag.setConstraints(jVPI, c);
	    this.add(jVPI);
	    //  select VCI
	    jlabelVCI = new JLabel(VCILbl);
	    jlabelVCI.setEnabled(false);
   	    c.gridx = 0;c.gridy = 14;c.gridheight = 1;c.gridwidth = 1;c.insets  = new Insets(10, 10, 0, 10);c.anchor=GridBagConstraints.WEST;
	    gridbag.setConstraints(jlabelVCI, c);
	    this.add(jlabelVCI);
	    jVCI= new JTextField("35",5);
	    jVCI.setFont(frame.getFont());
	    jVCI.setForeground(frame.getForeground());
	    jVCI.setEnabled(false);
	    c.weightx = 0.0d;
	    c.gridx = 1;c.gridy = 14;c.gridheight = 1;c.gridwidth = 1;c.anchor=GridBagConstraints.EAST;c.insets  = new Insets(5, 5, 0, 5);
	    gridbag.setConstraints(jVCI, c);
	    this.add(jVCI);
	    //  select Encapsulation 
	    jlabelEncap = new JLabel(EncapLbl);
	    jlabelEncap.setEnabled(false);
   	    c.gridx = 2;c.gridy = 13;c.gridheight = 1;c.gridwidth = 1;c.insets  = new Insets(10, 10, 0, 5);c.anchor=GridBagConstraints.WEST;
	    gridbag.setConstraints(jlabelEncap, c);
	    this.add(jlabelEncap);
	    jcomboEncap = new JComboBox(Encaps);
	    jcomboEncap.setBackground(Color.white);
	    jcomboEncap.setEnabled(false);
	    c.gridx = 3;c.gridy = 13;c.gridheight = 1;c.gridwidth = GridBagConstraints.REMAINDER;c.anchor=GridBagConstraints.EAST;c.insets = new Insets(5, 10, 0, 5);
	    jcomboEncap.setSelectedIndex(0);
	    gridbag.setConstraints(jcomboEncap, c);
	    this.add(jcomboEncap);

	    // Swing lists report changes as ActionEvents, whereas the AWT lists use ItemEvents in
	    // itemStateChanged.
	    jcomboCountry.addActionListener(this);
	    jcomboISP.addActionListener(this);
	    jcomboDeviceMode.addActionListener(this);
	    jIPAddr.addFocusListener(this);
	    jVPI.addFocusListener(this);
	    jVCI.addFocusListener(this);
	}
	isSetup = true;
	return true;
    }

    /**
     * Handles Swing list changes. JComboBox also fires an action event for programmatic
     * setSelectedIndex and for changes to its item list, so the Swing paths of onChangeCountry and
     * onChangeISP reach the next handler through this method rather than by calling it directly.
     */
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if (source==jcomboCountry) {
	    onChangeCountry();
	}
        
	if (source==jcomboISP) {
	    onChangeISP();
	}

	if (source==jcomboDeviceMode) {
	    onChangeDeviceMode();
	}

    }

    /**
     * Removes the red marking that okToContinue puts on an invalid field and its label once the
     * user returns to that field. Both widget sets are tested, but only the built set can be the
     * source.
     */
    public void focusGained(FocusEvent e) {
	Object source = e.getSource();
        if (source==jIPAddr){
	    jIPAddr.setBackground(Color.white);
	    jlabelIPAddr.setForeground(frame.getForeground());
	} 
	if (source==IPAddr){
	    IPAddr.setBackground(Color.white);
	    labelIPAddr.setForeground(frame.getForeground());
	}
	if (source==VCI){
	    VCI.setBackground(Color.white);
	    labelVCI.setForeground(frame.getForeground());
	} 
	if (source==jVCI){
	    jVCI.setBackground(Color.white);
	    jlabelVCI.setForeground(frame.getForeground());
	} 
	if (source==VPI){
	    VPI.setBackground(Color.white);
	    labelVPI.setForeground(frame.getForeground());
	} 
	if (source==jVPI){
	    jVPI.setBackground(Color.white);
	    jlabelVPI.setForeground(frame.getForeground());
	}
    }
    
    /**
     * Nothing is needed when focus leaves a field; the method exists because the FocusListener
     * interface requires it.
     */
    public void focusLost(FocusEvent e){
    }


    /**
     * AWT counterpart of actionPerformed. Because a programmatic select on a Choice raises no
     * ItemEvent, the AWT paths of onChangeCountry and onChangeISP call the next handler
     * themselves.
     */
    public void itemStateChanged(ItemEvent e) {
	Object source = e.getSource();
	if (source==comboCountry) {
	    onChangeCountry();
	}
        
	if (source==comboISP) {
	    onChangeISP();
	}

	if (source==comboDeviceMode) {
	    onChangeDeviceMode();
	}

    }


    /**
     * Shows text in a modal dialog titled dialogTitle, with OK as its default button; okToContinue
     * calls it once for each validation failure.
     */
    public void getOkWindow(String text){ 

	ZGStandardDialog jDialog=new ZGStandardDialog(frame,text,"");
	jDialog.setTitle(dialogTitle); 
	jDialog.setDefaultButtonLabel("OK");  
	jDialog.setModal(true); 
	jDialog.show(); 
	// The dialog is disposed only when getLastButtonPressed reports button 1.
	switch (jDialog.getLastButtonPressed()) 
	    { 
	    case 1: // bouton 1 
		jDialog.dispose(); 
		break; 
	    default: 
		break; 
	    }
    }
    
    /**
     * Nothing needs refreshing when the panel is shown; the widgets keep the state set in setupUI.
     */
    public void panelIsDisplayed() {
    }

    /**
     * Validates the static IP settings when that mode is selected and stores
     * the chosen configuration in installer variables.
     * If a value is invalid, a warning message is displayed.
     * @return boolean This method returns true if there were no errors, false otherwise.
     */
	       
    public boolean okToContinue() {
	// These defaults remain when $INSTALLER_UI$ is neither AWT nor SWING: country, ISP and mode
	// all stay at 0, so the method stores the bridge mode with no validation.
	String IPAddressText="";
	String VPIText="";
	String VCIText="";
	String country="";
	String isp="";
	int i=0;
	int j=0;
	int index_device_operating_mode=0;
	int index_encap=0;
	Integer intVPI=new Integer(0);
	Integer intVCI=new Integer(0);

	if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")) {
	    // i and j are kept because the Softs lookup below uses the same indexes.
	    i=comboCountry.getSelectedIndex();
	    j=comboISP.getSelectedIndex();
	    country=Countries[i];
	    isp=ISPs[i][j];
	    IPAddressText=IPAddr.getText().trim();
	    index_device_operating_mode=comboDeviceMode.getSelectedIndex();
	    VPIText=VPI.getText().trim();
	    VCIText=VCI.getText().trim();
	    index_encap=comboEncap.getSelectedIndex();
	}else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
	    i=jcomboCountry.getSelectedIndex();
	    j=jcomboISP.getSelectedIndex();
	    country=Countries[i];
	    isp=ISPs[i][j];
	    IPAddressText=jIPAddr.getText().trim();
	    index_device_operating_mode=jcomboDeviceMode.getSelectedIndex();
	    VPIText=jVPI.getText().trim();
	    VCIText=jVCI.getText().trim();
	    index_encap=jcomboEncap.getSelectedIndex();
	}	
	// Validation runs only for the last mode, static IP. It stops at the first invalid field,
	// marks that field and its label red, shows the matching message and returns false so the
	// installer stays on this panel.
	if (index_device_operating_mode==DeviceModes.length-1) {// for IP_STATIC mode
	    if (!isIPAddressValid(IPAddressText)){
		if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")) {
		    IPAddr.setBackground(Color.red);
		    labelIPAddr.setForeground(Color.red);
		}else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
		    jIPAddr.setBackground(Color.red);
		    jlabelIPAddr.setForeground(Color.red);
		}
		getOkWindow(badIPAddr);
		return false;
	    }
	    // set to true when the text is not a number
	    boolean notInteger=false;
	    try{
		intVPI = new Integer(VPIText);
	    }
	    catch(NumberFormatException e){ 
		notInteger=true;
	    }
	    // A non-numeric entry becomes -1 so the range test rejects it. For example, "300" parses
	    // but is above 255, "abc" throws NumberFormatException and fails as -1, and an empty field
	    // fails the length test.
	    if (notInteger) intVPI = new Integer(-1);
	    if (VPIText.length()==0 || intVPI.compareTo(new Integer(0))<0 || intVPI.compareTo(new Integer(255))>0 || notInteger) {
		if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")) {
		    VPI.setBackground(Color.red);	    
		    labelVPI.setForeground(Color.red);
		}else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
		    jVPI.setBackground(Color.red);
		    jlabelVPI.setForeground(Color.red);
		}
		getOkWindow(badVpi);
		return false;
	    }
	    // The flag is reset so that a VPI parse failure cannot affect the VCI check; here the -1
	    // substitute is rejected by the lower bound, and "70000" fails the upper bound of 65535.
	    notInteger=false;
	    try{
		intVCI = new Integer(VCIText);
	    }
	    catch(NumberFormatException e){ 
		notInteger=true;
	    }	    
	    if (notInteger) intVCI = new Integer(-1);
	    if (VCIText.length()==0 || intVCI.compareTo(new Integer(0))<0 || intVCI.compareTo(new Integer(65535))>0 ) {
		if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")) {
		    VCI.setBackground(Color.red);
		    labelVCI.setForeground(Color.red);
		}else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
		    jVCI.setBackground(Color.red);
		    jlabelVCI.setForeground(Color.red);
		}
		getOkWindow(badVci);
		return false;
	    }
	}
	
	// These variables are written on every successful call, whatever the mode, with $IMG$ taken
	// from Softs at the selected country and ISP.
	ccpp.setVariable("$DEVICE_OPERATING_MODE$",DEVICE_OPERATING_MODES[index_device_operating_mode]);
	ccpp.setVariable("$IMG_WAS_EMPTY$",  "true");
	ccpp.setVariable("$IMG$", Softs[i][j]);
	// The static settings are stored only in router_static_ip mode; in the other modes $GWAY$,
	// $VPI$, $VCI$ and $ENCAPS$ keep whatever values they already had, and those are what the
	// diagnostic lines below print.
	if (index_device_operating_mode==router_static_ip) {
	    ccpp.setVariable("$GWAY$", IPAddressText);
	    ccpp.setVariable("$VPI$", VPIText);
	    ccpp.setVariable("$VCI$", VCIText);
	    ccpp.setVariable("$ENCAPS$", Encaps[index_encap]);
	}
	System.out.println("DeviceOperatingMode = "+ccpp.substitute("$DEVICE_OPERATING_MODE$"));
	System.out.println("Passerelle = "+ccpp.substitute("$GWAY$"));
	System.out.println("VCI = "+ccpp.substitute("$VCI$"));
	System.out.println("VPI = "+ccpp.substitute("$VPI$"));
	System.out.println("Encap = "+ccpp.substitute("$ENCAPS$"));


	return true;
    }

    /**
     * This method returns the title of this panel.
     * @return String The title of this panel.
     */    
    public String getTitle() {
	// title is set in setupUI, so it is null until setupUI has run.
	return title;
    }

    /**
     * Refills the ISP list with the new country's row and selects its first entry. In AWT the
     * select raises no event, so onChangeISP is called explicitly; in Swing the action event from
     * setSelectedIndex leads to onChangeISP through actionPerformed.
     */
    private void onChangeCountry() {
	System.out.println("onChangeCountry....");
	if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")) {
	    int i=comboCountry.getSelectedIndex();
	    // The flag stays raised only while the list is emptied and refilled, and it is lowered
	    // before the final selection so that the selection is handled normally.
	    changeISPBlocked=true;
	    comboISP.removeAll();
	    for (int j=0;j<ISPs[i].length;j++)
		comboISP.add(ISPs[i][j]); 
	    changeISPBlocked=false;
	    comboISP.select(0);
	    onChangeISP();
	}else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
	    int i=jcomboCountry.getSelectedIndex();
	    changeISPBlocked=true;
	    jcomboISP.removeAllItems();
	    for (int j=0;j<ISPs[i].length;j++)
		jcomboISP.addItem(ISPs[i][j]); 
	    changeISPBlocked=false;
	    jcomboISP.setSelectedIndex(0);
	}
    }
    /**
     * Lets the user choose the device mode only for the last ISP of the country, and otherwise
     * locks the list, then in either case selects the mode from ISPModes. For example, France (row
     * 9) has seven ISPs, so only j equal to 6 unlocks the list.
     */
    private void onChangeISP() {
	if (changeISPBlocked) return;
	int j,i;
	System.out.println("onChangeISP...");
	if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")) {
	    j=comboISP.getSelectedIndex();
	    i=comboCountry.getSelectedIndex();

	    if (j==ISPs[i].length-1) {
		labelDeviceMode.setEnabled(true);
		comboDeviceMode.setEnabled(true);
	    }
	    else {
		labelDeviceMode.setEnabled(false);
		comboDeviceMode.setEnabled(false);
	    } 
	    // AWT select raises no event, so onChangeDeviceMode is called directly; in the Swing
	    // branch, setSelectedIndex fires an action event that reaches onChangeDeviceMode through
	    // actionPerformed.
	    comboDeviceMode.select(ISPModes[i][j]);
	    onChangeDeviceMode();
	}else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
	    j=jcomboISP.getSelectedIndex();
	    i=jcomboCountry.getSelectedIndex();
	    if (j==ISPs[i].length-1) {
		jlabelDeviceMode.setEnabled(true);
		jcomboDeviceMode.setEnabled(true);
	    }
	    else {
		jlabelDeviceMode.setEnabled(false); 
		jcomboDeviceMode.setEnabled(false);
	    }
	    jcomboDeviceMode.setSelectedIndex(ISPModes[i][j]);
	    System.out.println("country :"+new Integer(i).toString());
	    System.out.println("ISP : "+new Integer(j).toString());
	    System.out.println("mode : "+new Integer(ISPModes[i][j]).toString());
	}
    }
    /**
     * Enables the IP, VPI, VCI and encapsulation widgets only when the last mode, static IP, is
     * selected, and disables them otherwise. Their contents are kept either way, but okToContinue
     * checks and stores them only in that mode.
     */
    private void onChangeDeviceMode() {
	int j,i,k;
	if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")) {
	    j=comboISP.getSelectedIndex();
	    i=comboCountry.getSelectedIndex();
	    k=comboDeviceMode.getSelectedIndex();
	    if (k==DeviceModes.length -1) {
		labelIPAddr.setEnabled(true);
		IPAddr.setEnabled(true); 
		labelVPI.setEnabled(true);
		VPI.setEnabled(true);
		labelVCI.setEnabled(true);
		VCI.setEnabled(true);
		labelEncap.setEnabled(true);
		comboEncap.setEnabled(true);
	    }
	    else {
		IPAddr.setEnabled(false);
		labelIPAddr.setEnabled(false); 
		labelVPI.setEnabled(false);
		VPI.setEnabled(false);
		labelVCI.setEnabled(false);
		VCI.setEnabled(false);
		labelEncap.setEnabled(false);
		comboEncap.setEnabled(false);
	    }
	}else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")) {
	    j=jcomboISP.getSelectedIndex();
	    i=jcomboCountry.getSelectedIndex();
	    k=jcomboDeviceMode.getSelectedIndex();
	    if (k==DeviceModes.length -1) {
		jIPAddr.setEnabled(true);
		jlabelIPAddr.setEnabled(true);
		jlabelVPI.setEnabled(true);
		jVPI.setEnabled(true);
		jlabelVCI.setEnabled(true);
		jVCI.setEnabled(true);
		jlabelEncap.setEnabled(true);
		jcomboEncap.setEnabled(true);
	    }
	    else {
		jIPAddr.setEnabled(false);
		jlabelIPAddr.setEnabled(false);
		jlabelVPI.setEnabled(false);
		jVPI.setEnabled(false);
		jlabelVCI.setEnabled(false);
		jVCI.setEnabled(false);
		jlabelEncap.setEnabled(false);
		jcomboEncap.setEnabled(false);
	    }
	}
    }

    
    
    private boolean isIPAddressValid(String text){
	InetAddress inetaddr;
	if (!text.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}"))	// a numeric address only, no name lookup
	    return false;
	try {
	    inetaddr = InetAddress.getByName(text);
	} catch (Exception e1) {
	    return false;
	}
	if (text.length()==0)
	    return false;
	
	byte[] address = inetaddr.getAddress();
	// An IPv4 address gives a 4-byte array, so any other length is rejected.
	if (address.length!= 4)
	    return false;
	
	if (address[0]==0 && address[1]==0 && address[2]==0 && address[3]==0)
	    return false;
	return true;
    }
    
}
