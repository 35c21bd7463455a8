/*
 * Starts BridgeMon through StartUp.startSetup with a SetupCfg asking for bridge mode and checks
 * that only CurrentConfig changes. Its one line names the mode, the modem's link-up time is still
 * six seconds or more so the modem was not restarted, and no message box was answered.
 */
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
		StartUp.stopSetup(modem);
	}

	@Test
	public void sameModeOnlyWritesCurrentConfig() throws Exception
	{
		modem = StartUp.startSetup("bridge");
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
