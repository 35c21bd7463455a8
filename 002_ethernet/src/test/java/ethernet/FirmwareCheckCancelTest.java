/*
 * Starts BridgeMon against a 4.0.1A modem with the 4.0.2A image in the working folder and answers
 * the flash box with its last option. The modem must keep 4.0.1A, and the state machine must still
 * see the modem close and show ModemDisconnected.
 */
package ethernet;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.Test;

import modem.FastModem;

public class FirmwareCheckCancelTest
{
	private static FastModem modem;

	@AfterClass
	public static void stop()
	{
		StartUp.stopOlderModem(modem);
	}

	@Test
	public void cancelledFlashLetsTheStateMachineGoOn() throws Exception
	{
		modem = StartUp.startOlderModem();
		Gui.cancel.add(Resources.getString("FlashDuringMsg"));
		frmADIEthernet frm = StartUp.start();
		JLabel status = (JLabel)Gui.field(frm, "lblStatusStr");
		Gui.waitFor("flash cancelled", () -> Gui.shown("FlashDuringMsg"), 30);
		assertEquals("4.0.1A", StartUp.modemVersion());
		modem.close();
		Gui.waitFor("the state followed", () -> Resources.getString("ModemDisconnected").equals(status.getText()), 40);
	}
}
