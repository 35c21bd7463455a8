/*
 * A 4.0.2C modem, which differs from 4.0.2A only in the letter, must be flashed to 4.0.2A with the
 * image BridgeMon bundles, since no image is copied into the working folder. Every status text is
 * recorded so the test can see ModemConnected again after the flash. The first message must be the
 * out-of-date offer ending with the flash notice.
 */
package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.Test;

import modem.FastModem;

public class FirmwareCheckTest
{
	private static FastModem modem;

	@AfterClass
	public static void stop()
	{
		modem.close();
	}

	@Test
	public void otherLetterFlashesTheBundledImage() throws Exception
	{
		modem = Gui.startModem("4.0.2C");
		frmADIEthernet frm = StartUp.start();
		JLabel status = (JLabel)Gui.field(frm, "lblStatusStr");
		List<String> statuses = new ArrayList<String>();
		status.addPropertyChangeListener("text", e -> statuses.add((String)e.getNewValue()));
		Gui.waitFor("flash done", () -> Gui.shown("SWUpgradeDone"), 60);
		Gui.waitFor("state machine restarted", () -> statuses.contains(Resources.getString("ModemConnected")), 20);
		assertEquals("4.0.2A", StartUp.modemVersion());
		String offer = Gui.messages.get(0);
		assertTrue(offer, offer.startsWith("Your modem software is out of date.") && offer.endsWith(Resources.getString("FlashDuringMsg")));
	}
}
