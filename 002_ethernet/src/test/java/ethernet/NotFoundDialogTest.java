/*
 * Checks ChangeConfig's modem-not-found dialog. After frm.blockState(), the test closes the modem
 * and calls DoJob eleven times itself, and the dialog appears. Ticking ShowNoMore writes
 * ShowModemNotFoundMsg=no to BrgMonCfg.properties. Eleven more failed runs must then leave the
 * dialog hidden.
 */
package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;
import java.util.Properties;

import javax.swing.JCheckBox;

import org.junit.AfterClass;
import org.junit.Test;

import modem.FastModem;

public class NotFoundDialogTest
{
	private static FastModem modem;

	@AfterClass
	public static void stop()
	{
		Gui.delete("BrgMonCfg.properties");
	}

	@Test
	public void shownAfterRepeatedFailedScansUntilToldNoMore() throws Exception
	{
		modem = Gui.startModem("4.0.2A");
		frmADIEthernet frm = StartUp.start();
		frm.blockState();
		modem.close();
		for (int i = 0; i <= 10; i++)
			frm.changeconfig.DoJob();
		Gui.waitFor("not found dialog", () -> ChangeConfig.jdiagdialog.isShowing(), 10);
		JCheckBox noMore = Gui.find(ChangeConfig.jdiagdialog.getContentPane(), JCheckBox.class, "ShowNoMore");
		Gui.onEdt(() -> noMore.doClick());
		Properties cfg = new Properties();
		cfg.load(new StringReader(StartUp.read("BrgMonCfg.properties")));
		assertEquals("no", cfg.getProperty("ShowModemNotFoundMsg"));
		Gui.onEdt(() -> ChangeConfig.jdiagdialog.setVisible(false));

		for (int i = 0; i <= 10; i++)
			frm.changeconfig.DoJob();
		// The one-second pause lets a dialog that would show up late be caught by the check below.
		Thread.sleep(1000);
		assertFalse(ChangeConfig.jdiagdialog.isShowing());
	}
}
