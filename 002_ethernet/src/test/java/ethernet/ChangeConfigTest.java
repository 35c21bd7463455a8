/*
 * Starts BridgeMon with a SetupCfg asking for ip_static mode and checks the whole change. The
 * reboot warning text from SetupCfg is answered, CurrentConfig names the mode, and the uploaded
 * parameter block holds the expected bytes. Read back in test mode, the modem reports operating
 * mode value 2.
 */
package ethernet;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.Test;

import EthApi.DynamicParameters;
import EthApi.ETHCommand;
import modem.FastModem;

public class ChangeConfigTest
{
	private static FastModem modem;

	@AfterClass
	public static void stop()
	{
		StartUp.stopSetup(modem);
	}

	@Test
	public void setupModeIsWrittenAndTheModemRestarted() throws Exception
	{
		modem = StartUp.startSetup("ip_static");
		Gui.waitFor("reboot warning", () -> Gui.messages.contains("Please re-boot your computer."), 30);
		assertEquals("DeviceOperatingMode = ip_static", StartUp.read("CurrentConfig"));
		ETHCommand command = new ETHCommand();
		command.setParameterUpLoad();
		byte[] p = command.getData();
		assertEquals(2, p[40]);
		assertEquals(1, p[19]);
		assertEquals(8, p[0]);
		assertEquals(35, p[2]);
		assertEquals(0, p[3]);
		// Java bytes are signed, so this byte is masked with 0xFF before it is compared with 138,
		// which is above 127.
		assertEquals(138, p[29] & 0xFF);
		command.TestMode(true, false);
		command.TestReadDynamic();
		assertEquals(2, new DynamicParameters(command.getData()).getDeviceOperatingModeValue());	// restarted
	}
}
