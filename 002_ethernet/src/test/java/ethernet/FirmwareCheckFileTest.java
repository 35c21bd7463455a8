/*
 * With a 4.0.1A modem and the 4.0.2A image in the working folder, BridgeMon must first offer the
 * upgrade and then show the flash box. Both are answered with their first option, and the modem
 * must end up on 4.0.2A.
 */
package ethernet;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.Test;

import modem.FastModem;

public class FirmwareCheckFileTest
{
	private static FastModem modem;

	@AfterClass
	public static void stop()
	{
		StartUp.stopOlderModem(modem);
	}

	@Test
	public void lowerNumberFlashesTheImageOfTheWorkingFolder() throws Exception
	{
		modem = StartUp.startOlderModem();
		StartUp.start();
		Gui.waitFor("flash done", () -> Gui.shown("SWUpgradeDone"), 60);
		assertEquals("4.0.2A", StartUp.modemVersion());
		assertEquals(Resources.getString("UpgradeModemMsg"), Gui.messages.get(0));
		assertEquals(Resources.getString("FlashDuringMsg"), Gui.messages.get(1));
	}
}
