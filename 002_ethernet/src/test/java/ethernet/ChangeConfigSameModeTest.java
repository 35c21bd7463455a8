package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Test;

import EthApi.ATMStat;
import EthApi.ETHCommand;
import modem.FastModem;

public class ChangeConfigSameModeTest
{
	private static FastModem modem;

	@AfterClass
	public static void stop()
	{
		modem.close();
		Gui.delete("SetupCfg");
		Gui.delete("CurrentConfig");
	}

	@Test
	public void sameModeOnlyWritesCurrentConfig() throws Exception
	{
		modem = Gui.startModem("4.0.2A");
		StartUp.write("SetupCfg", "SetupDeviceOperatingMode=bridge\nSetupRebootWarning=Please re-boot your computer.\n");
		StartUp.start();
		Gui.waitFor("CurrentConfig", () -> new java.io.File("CurrentConfig").exists(), 30);
		assertEquals("DeviceOperatingMode = bridge", StartUp.read("CurrentConfig"));
		ETHCommand command = new ETHCommand();
		command.getModemStatus();
		ATMStat stat = new ATMStat("", "");
		assertTrue(stat.makeATMParams(command.getData()));
		assertTrue(stat.getLinkUpTime() >= 6);				// never restarted
		assertTrue(Gui.messages.isEmpty());
	}
}
