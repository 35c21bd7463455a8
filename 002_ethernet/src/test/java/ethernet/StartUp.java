package ethernet;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JLabel;

import EthApi.DynamicParameters;
import EthApi.ETHCommand;
import modem.FastModem;

/** Test helper: BridgeMon started against the modem stand-in, and what the modem then holds */
class StartUp
{
	static frmADIEthernet start() throws Exception
	{
		// Answering starts first, or the boxes shown at start would stop the wait.
		Gui.answerDialogs();
		frmADIEthernet frm = new frmADIEthernet();
		JLabel status = (JLabel)Gui.field(frm, "lblStatusStr");
		Gui.waitFor("operational", () -> Resources.getString("ModemOperational").equals(status.getText()), 20);
		return frm;
	}

	static String modemVersion()
	{
		ETHCommand command = new ETHCommand();
		// The version is read in test mode, and test mode is switched off again afterwards.
		command.TestMode(true, false);
		command.TestReadDynamic();
		String version = new DynamicParameters(command.getData()).getVendorVersion();
		command.TestMode(false, false);
		return version;
	}

	/** the modem started, then BridgeMon with a SetupCfg that asks for the device mode */
	static FastModem startSetup(String mode) throws Exception
	{
		FastModem modem = Gui.startModem("4.0.2A");
		Files.write(Paths.get("SetupCfg"), ("SetupDeviceOperatingMode=" + mode
		            + "\nSetupRebootWarning=Please re-boot your computer.\n").getBytes());
		start();
		return modem;
	}

	static void stopSetup(FastModem modem)
	{
		modem.close();
		Gui.delete("SetupCfg");
		Gui.delete("CurrentConfig");
	}

	/** the modem with firmware 4.0.1A and the image E2_AnxA_4.0.2A.img in the working folder */
	static FastModem startOlderModem() throws Exception
	{
		// The image is looked up next to the StartUp class. If it is missing, the null stream
		// makes Files.copy throw.
		InputStream image = StartUp.class.getResourceAsStream("Default_E2_AnxA_4.0.2A.img");
		// REPLACE_EXISTING keeps a file left over from an earlier run from failing the copy.
		Files.copy(image, Paths.get("E2_AnxA_4.0.2A.img"), StandardCopyOption.REPLACE_EXISTING);
		return Gui.startModem("4.0.1A");
	}

	static void stopOlderModem(FastModem modem)
	{
		modem.close();
		Gui.delete("E2_AnxA_4.0.2A.img");
	}

	static String read(String name) throws Exception
	{
		// Read in the platform default charset.
		return new String(Files.readAllBytes(Paths.get(name)), Charset.defaultCharset());
	}
}
