package ethernet;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JLabel;

import EthApi.DynamicParameters;
import EthApi.ETHCommand;
import modem.FastModem;

/** Test helper: BridgeMon started against the modem stand-in, and what the modem then holds */
class StartUp
{
	static frmADIEthernet start() throws Exception
	{
		Gui.answerDialogs();
		frmADIEthernet frm = new frmADIEthernet();
		JLabel status = (JLabel)Gui.field(frm, "lblStatusStr");
		Gui.waitFor("operational", () -> Resources.getString("ModemOperational").equals(status.getText()), 20);
		return frm;
	}

	static String modemVersion()
	{
		ETHCommand command = new ETHCommand();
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

	static String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(name)), Charset.defaultCharset());
	}
}
