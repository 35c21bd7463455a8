package ethernet;

import EthApi.ATMStat;
import EthApi.DynamicParameters;
import EthApi.ETHCommand;
import EthApi.PermanentParameters;
import EthApi.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Single shared watcher. Each watchLoop call makes one pass. It finds the modem and reads its
 * parameters. On the first pass it only checks firmware. On later passes it compares the operating
 * mode named in the setup file with the modem's mode, and if they differ it rewrites the
 * parameters and restarts the modem.
 */
public class ChangeConfig
{

    public boolean StopIt = false;
    private ETHCommand command;
    private static ChangeConfig cc;
    private static boolean oneRun = false;
    private String CurrentConfigFileName = "CurrentConfig";
    private String SetupCfgFileName = "SetupCfg";
    /**
     * Stays false until the first pass that reads the dynamic parameters. That pass checks
     * firmware and returns, so any mode change waits for the next call.
     */
    private boolean AskForFlashModem = false;
    public static NotFoundDialog jdiagdialog;
    static final int ANNEX_NONE = 0;
    static final int ANNEX_A = 1;
    static final int ANNEX_B = 2;
    static final int ANNEX_C = 3;
    static final int ANNEX_AC = 4;
    public static final int INTERVAL = 3000;
    public static final int TRIAL_LIMIT = 2;
    /**
     * Count of consecutive scans that missed the modem. The not-found dialog is considered only
     * once it reaches 10.
     */
    static int idiag;
    ATMStat atmInfo;
    private boolean atmValid;
    private frmADIEthernet frm;
    private boolean firstTest;
    

    /**
     * Lazy and unsynchronized. The frame given on the first call is kept; later arguments are
     * ignored.
     */
    public static ChangeConfig getInstance(frmADIEthernet m)
    {
	if (cc == null)
	    cc = new ChangeConfig(m);
	return cc;
    }

    private ChangeConfig(frmADIEthernet m)
    {
	idiag = 0;
	atmInfo= 
	    new ATMStat(Resources.getString("Day"),Resources.getString("Days"));
	command = CommandFactory.CreateCommand();
	frm = m;
	idiag = 0;
	jdiagdialog = new NotFoundDialog(frm);
    }

    public void watchLoop()
    {
	//===============================================
	//
	//  First, try to find the modem.
	//
	//===============================================
	//
	if (command.Scan() != 1) {
	    ShowMessageModemNotFound();
	    return;
	}

	//=========================================================================
	//
	//  It is possible that the modem was dis-connected, and the
	//  dialog NotFoundDialog is shown while the modem is found again.
	//  In that case, we will automaticaly hide the dialog.
	//
	//  We also need to reset the "idiag" counter to 0.
	//
	//=========================================================================
	//
	if (jdiagdialog.isVisible()) {
	    // The modem is back, so the next outage again needs 10 misses before the dialog can
	    // reappear.
	    idiag = 0;
            jdiagdialog.checkNoMoreState();
	    jdiagdialog.setVisible(false);
        }
	//=========================================================================
	//
	//  Have we been signalled to stop watching? If so, return immediately.
	//  Otherwise initialize the bridged flag.
	//
	//=========================================================================
	//
	if (StopIt)
	    return;
	if (command.getModemStatus() != 1)
	    return;
	byte [] data = command.getData();
	// ATM parameters and the bridged flag are taken only when data[1] is 8. Otherwise bridged
	// stays false.
	atmValid = data[1] == 8;
	if (atmValid){
	    atmValid = atmInfo.makeATMParams(data);
	}
	boolean bridged = false;
	if (data[1] == 8){
	    bridged = atmInfo.getBridgeState() == 1;
	}
	//===============================================
	//
	//  Enter test mode, if this fails return immediately.
	//  If the dynamic parameters cannot be read, leave test mode
	//  and return.
	//
	//===============================================
	//
	if (command.TestMode(true, bridged) == 0)
	    return;
	// Leave test mode before returning so the modem is not left in it.
	if (command.TestReadDynamic() == 0) {
            command.TestMode(false,bridged);
	    return;
        }
	data = command.getData();

	DynamicParameters dynamicParams = new DynamicParameters();
	
	if (dynamicParams.makeDynamicParams(data)) {
            command.TestMode(false,bridged);

            String sDeviceOperatingMode = getString("SetupDeviceOperatingMode");
            
            // Flag changed operating mode
            boolean fChange = false;
            // Required operating mode
            int newOperatingMode = 0;

            // PVC parameters, only used for routed static
            byte newVpi = 0;
            short newVci = 0;
            byte newEncapsulation = 0;
            byte[] newGatewayAddress = {0, 0, 0, 0};

            //====================================================================
            // Init modem upgrade, if needed
            //====================================================================
            // If this is the first pass, we need to check if we will upgrade
            // the image
            if (AskForFlashModem == false) {
                PermanentParameters permanentParams = new PermanentParameters();

                // Permanent parameters are parsed from the buffer current after the dynamic read.
                data = command.getData();
                permanentParams.makePermanentParams(data);
                ControlVersionsForFlashModem(dynamicParams.getVendorVersion(), permanentParams.getAnnexType());
                AskForFlashModem = true;
                return;
            }

            //====================================================================
            // Check if the operating mode is the same - if so - we need to exit!
            //====================================================================
            if (sDeviceOperatingMode.compareTo(Resources.getString("DeviceOperatingModeBridged")) == 0) {
                if (dynamicParams.getDeviceOperatingModeValue() == 0) {
                    StopIt = true;
                    CreateCurrentConfigFile(sDeviceOperatingMode);
                    CheckIfMustExit();
                }
                else {
                    fChange = true;
                    newOperatingMode = 0;
                }
            }
            else if (sDeviceOperatingMode.compareTo(Resources.getString("DeviceOperatingModeRoutedDHCP")) == 0) {
                if (dynamicParams.getDeviceOperatingModeValue() == 1) {
                    StopIt = true;
                    CreateCurrentConfigFile(sDeviceOperatingMode);
                    CheckIfMustExit();
                }
                else {
                    fChange = true;
                    newOperatingMode = 1;
                }
            }
            else if (sDeviceOperatingMode.compareTo(Resources.getString("DeviceOperatingModeRoutedStatic")) == 0) {
                if (dynamicParams.getDeviceOperatingModeValue() == 2) {
                    StopIt = true;
                    CreateCurrentConfigFile(sDeviceOperatingMode);
                    CheckIfMustExit();
                }
                else {
                    fChange = true;
                    newOperatingMode = 2;

                    // PVC parameters, read them for routed static
                    newVci = (short)Integer.parseInt(Resources.getString("SetupVci"));
                    newVpi = (byte)Integer.parseInt(Resources.getString("SetupVpi"));
                    String sEnc = Resources.getString("SetupEncap");
                    // Only the first character counts: 'l' or 'L' gives 0, anything else 1. An
                    // empty value throws ArrayIndexOutOfBoundsException.
                    byte bEnc = sEnc.getBytes()[0];
                    if ( (bEnc != 'l') && (bEnc != 'L') )
                        newEncapsulation = 1;
                    else
                        newEncapsulation = 0;
                        
                    InetAddress ad;
                    try {
                        // If the gateway cannot be resolved, the whole pass ends without writing
                        // anything.
                        ad = InetAddress.getByName(Resources.getString("SetupGatewayAddress"));
                    }
                    catch (Exception e) {
                        return;
                    }
                    newGatewayAddress = ad.getAddress();
                }
            }

            //====================================================================
            // Write the new parameters to the modem
            // Do it only if there is a change
            //====================================================================
            if ( fChange ) {
                // The current parameters are uploaded and edited in place, then downloaded, so
                // fields not set here keep the modem's values.
                if ( command.setParameterUpLoad() == 1) {
                    // Modify usable parameters
                    data = command.getData();
                    data[DynamicParameters.DEVICE_OPERATING_MODE] = (byte)newOperatingMode;

                    if (newOperatingMode == 2) {
                        data[DynamicParameters.AUTO_CONFIG] = 1;
                        data[DynamicParameters.VPI] = newVpi;
                        // VCI is stored big-endian. For example, 0x0123 becomes 0x01 then 0x23.
                        data[DynamicParameters.VCI] = (byte)(newVci >> 8);
                        data[DynamicParameters.VCI + 1] = (byte)(newVci & 0xff);
                        data[DynamicParameters.ENCAPSULATION] = newEncapsulation;
                        data[DynamicParameters.GATEWAY_IP] = newGatewayAddress[0];
                        data[DynamicParameters.GATEWAY_IP + 1] = newGatewayAddress[1];
                        data[DynamicParameters.GATEWAY_IP + 2] = newGatewayAddress[2];
                        data[DynamicParameters.GATEWAY_IP + 3] = newGatewayAddress[3];
                    }
                    else {
                        data[DynamicParameters.AUTO_CONFIG] = 0;
                    }

                    // Block the state machine unless the admin dialog is open
                    if (frm.AdminOpen == false)
                        frm.blockState();

                    // DownLoad parameters
                    if ( command.setParameterDownLoad(data) == 1 ) {
                    
                        // Restart the modem
                        if ( command.restartOperation() ) {
                            // Reset the not-found counter
                            idiag = 0;

                            // Stop event processing, and save to file
                            StopIt = true;
                            CreateCurrentConfigFile(sDeviceOperatingMode);

                            // Show the warning message
                            String sReBootWarning = getString("SetupRebootWarning");
                            // A value containing asterisks means no warning text was configured,
                            // so no box is shown.
                            if (sReBootWarning.indexOf("*****") == -1) {
                                if (frm.AdminOpen)
                                    Utils.MessageBox(frm.admindlg, sReBootWarning, Resources.getString("MainTitle"), JOptionPane.INFORMATION_MESSAGE);
                                else
                                    Utils.MessageBox(frm, sReBootWarning, Resources.getString("MainTitle"), JOptionPane.INFORMATION_MESSAGE);
                            }

                            // Close the window, if needed.
                            CheckIfMustExit();
                        }
                    }

                    // If modem state machine is there - need to reset it
                    if (frm.AdminOpen == false) {
                        frm.sm.reset();
                        frm.unblockState(0);
                    }
                }
            }
	}
    }

    public void DoJob() {
	watchLoop();
    }

    
    /**
     * Writes "DeviceOperatingMode = <mode>" to CurrentConfig in the working directory. Open or
     * write failures are ignored, and StopIt is set here only when the write succeeds.
     */
    private void CreateCurrentConfigFile(String sDeviceOperatingMode) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(CurrentConfigFileName);
            byte s[] = "DeviceOperatingMode = ".getBytes();
            try {
                out.write(s);
                out.write(sDeviceOperatingMode.getBytes());
                out.close();
                StopIt = true;
            } catch (IOException excD) {
                try {
                    out.close();
                } catch (IOException excE) {
                }
            }
        } catch (FileNotFoundException excC) {
        }
    }
    
    public void IfCurrentConfigFileExistsDeleteIt() {
        File fCurrentConfig = new File(CurrentConfigFileName);
        if (fCurrentConfig.exists())
            fCurrentConfig.delete();
    }    

    //================================================================
    // CheckIfMustExit
    //================================================================
    private void CheckIfMustExit() {
        // Do it only for windows
        if (Utils.isWindows() == false)
            return;

        String sCloseAfterReset = getString("SetupCloseAfterConfig");
        
        // No handling - mode not filled, or file not exists - we should return back
        if (sCloseAfterReset.indexOf("****") != -1)
            return;

        // Check if it should exit
        if (sCloseAfterReset.compareToIgnoreCase("yes") == 0) {
            // Remove the target info
            String sFileInfoName = getString("WindowsStartFolder");
            if (sFileInfoName.indexOf("****") == -1) {
                File fFileStartMenu = new File(sFileInfoName);
                if (fFileStartMenu.exists() == true) {
                    // Delete it
                    fFileStartMenu.delete();
                }
            }

            // Close the window unless it was launched from the Windows start menu
            if (frm.IsLaunchedFromWindowsStartMenu() == false)
                frm.CloseOperation(false);
        }
    }

    /**
     * With no setup file, falls back to Resources. With the file present, a missing key, a read
     * error or a line without '=' gives the asterisk placeholder instead. The first line
     * containing the key anywhere matches. The value is everything after its first '=', untrimmed,
     * so "Key = x" yields " x".
     */
    private String getString(String str) {
        String sVal = "**************";
        
        // First check if the file setup exists
        File fSetupFile = new File(SetupCfgFileName);
        if (fSetupFile.exists() == false)
            return Resources.getString(str);

        // Open the file
        BufferedReader rdrIn;
        String StrReaded;
        try {
            rdrIn = new BufferedReader(new FileReader(SetupCfgFileName));
        } catch (IOException e) {
            return sVal;
        }
        
        // Read all the file until we found the correct line
        for (;;) {
            // Read the line
            try {
                StrReaded = rdrIn.readLine();
            }
            catch (IOException e) {
                break;
            }

            // End of file, key not present
            if (StrReaded == null)
                break;
            
            // If not found, go on with the next line
            if (StrReaded.indexOf(str) == -1)
                continue;

            // Copy the info
            if (StrReaded.indexOf("=") != -1)
                sVal = StrReaded.substring(StrReaded.indexOf("=")+1);
            break;
        }

        // Close the file
        try {
            rdrIn.close();
        }
        catch (IOException e) {
        }
        return sVal;
    }
    
    /**
     * Names starting "De" (the Default_ image) get a Yes/No/Cancel box with a shortened message;
     * other names get OK/Cancel. Returns true whenever the user confirmed, whatever the flash
     * result. The saved block state is restored on every path.
     */
    private boolean UpgradeFlashModem(String szFileName) {
        boolean retval = false;
        
        int savemode = frm.blockState();

        // Check for a default image name
        boolean fAssert = true;
        if (szFileName.getBytes()[0]=='D' && szFileName.getBytes()[1]=='e')
            fAssert = false;

        String str = Resources.getString("UpgradeModemMsg");
        if (fAssert == false) {
            // Keeps the text up to and including the first '.'. For example, "A. B." becomes "A."
            // followed by FlashDuringMsg. With no '.', only FlashDuringMsg remains.
            String strFirst = str.substring(0, str.indexOf('.')+1);
            str = strFirst + Resources.getString("FlashDuringMsg");
        }
        int result;
        if (fAssert)
            result = Utils.WarningBox(frm, str,
                                      Resources.getString("SWUpgrade"),
                                      JOptionPane.OK_CANCEL_OPTION,
                                      JOptionPane.OK_OPTION);
        else
            result = Utils.WarningBox(frm, str,
                                      Resources.getString("SWUpgrade"), 
                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                      -1);
        // Flash only if the user confirmed
        if (result == JOptionPane.OK_OPTION ||
            result == JOptionPane.YES_OPTION) {
            retval = true;
            flashDialog flash = new flashDialog(frm, false, szFileName);
            switch(flash.getSuccess()){
            case 1:
                if(frm.getSm() != null){
                    frm.getSm().newUpgrade();
                }
                break;
            case 2:
                frm.getSm().reset();
                break;
            }
        }
        frm.unblockState(savemode);
        return retval;
    }

    /**
     * The first 10 misses are only counted. After that, every miss shows the dialog on the event
     * thread if the modem had been searched and the user has not chosen to hide it. The counter
     * resets only when the dialog is shown.
     */
    private void ShowMessageModemNotFound() {
        Runnable doDialog = new Runnable() {
	    public void run(){
		frm.getSm().SetModemSearched(false);			    
		if (!jdiagdialog.isVisible()) {
		    jdiagdialog.checkNoMoreState();
		    jdiagdialog.setVisible(true);  
		}
	    }
        };
	
        // If too much false signals - ignore fast indication
	if (idiag >= 10) {
	    if (frm.getSm().GetModemSearched() && !frm.getShowNoMore()) {
		idiag = 0;
		SwingUtilities.invokeLater(doDialog);
	    }   
        }
	else
	    ++idiag;
    }
    //////////////////////////////////////////////////////////////////
    // 
    // Handling of firmware upgrade
    // 
    //////////////////////////////////////////////////////////////////
    
    private void ControlVersionsForFlashModem(String sGUIVersionName, 
                                              int nAnnexType) {
        // get the packaged version for update
        String sInstalledVersion = Resources.getString("InstalledFirmware");
        String sPackagedVersion = Resources.getString("ImgCode");
        
        // If the image code is not set, forget about it....
        if (sPackagedVersion.getBytes()[0] == '*')
            return;
        
        String szLetter_GUI = sPackagedVersion.substring(sPackagedVersion.length()-1);
        String sNumber_GUI = sPackagedVersion.substring(0, sPackagedVersion.length()-1);
        String sLetter_INI = sGUIVersionName.substring(sGUIVersionName.length()-1);
        String sNumber_INI = sGUIVersionName.substring(0, sGUIVersionName.length()-1);
        
        // If modem letter is lower than "A" - replace it to A
        if (sLetter_INI.compareTo("A") < 0)
            sLetter_INI = "A";

        // Get the annex type
        String szTempPrefix = "";
        // Unknown annex types fall back to the annex A prefix.
        switch (nAnnexType) {
        case ANNEX_A:
            szTempPrefix = "E2_AnxA_";
            break;
        case ANNEX_B:
            szTempPrefix = "E2_AnxB_";
            break;
        case ANNEX_C:
            szTempPrefix = "E2_AnxC_";
            break;
        case ANNEX_AC:
            szTempPrefix = "E2_AnxAC_";
            break;
        default:
            szTempPrefix = "E2_AnxA_";
        }
        
        // Different letter: flash the default image
        if (sLetter_INI.compareToIgnoreCase(szLetter_GUI) != 0) {
            UpgradeFlashModem("Default_" + szTempPrefix + sPackagedVersion + ".img");
        } else {
            if (sNumber_INI.compareToIgnoreCase(sNumber_GUI) < 0) {
                // Need to upgrade the version
                String sNewImageFile = szTempPrefix + sPackagedVersion + ".img";
                String szPath = "";
                File oFile = new File(".");
                try {
                    szPath = oFile.getCanonicalPath();
                } catch (Exception e) {
                }
                // Check if file exists
                File f = new File(szPath + 
                                  System.getProperty("file.separator") + sNewImageFile);
                if (f.exists())
                    UpgradeFlashModem(sNewImageFile);
            }
        }
    }

}
