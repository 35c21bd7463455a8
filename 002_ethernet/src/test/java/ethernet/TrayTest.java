package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.Test;

import EthApi.ATMStat;
import EthApi.ETHCommand;
import modem.FastModem;
import traylib.TrayIconPopupCheckItem;
import traylib.WindowsTrayIcon;

public class TrayTest
{
	private static FastModem modem;

	@AfterClass
	public static void stop()
	{
		modem.close();
	}

	@Test
	public void trayFollowsAndSetsThePipeLockOnWindows() throws Exception
	{
		modem = Gui.startModem("4.0.2A");
		Gui.onEdt(() -> new JFrame().dispose());
		WinTray off = new WinTray(null, null, null);		// elsewhere the tray is off and ignores its calls
		off.setToolTip("BridgeMon");
		off.addListener(null);
		// Set before the window is built, so the Windows tray path is the one the window takes.
		System.setProperty("os.name", "Windows 10");
		Gui.answerDialogs();
		frmADIEthernet frm = new frmADIEthernet();
		WindowsTrayIcon icon = (WindowsTrayIcon)Gui.field(Gui.field(frm, "systray"), "Icon");
		String title = Resources.getString("ProductType");
		// Polled for up to 20 rather than read once, since the tooltip reaches the product title
		// plus the lock-off text only after the window has talked to the modem.
		Gui.waitFor("pipe lock off", () -> (title + Resources.getString("ToolTipPipeLockOff")).equals(icon.getToolTipText()), 20);
		assertFalse(frm.isShowing());
		TrayIconPopupCheckItem itemOn = (TrayIconPopupCheckItem)Gui.field(frm, "itemOn");
		TrayIconPopupCheckItem itemOff = (TrayIconPopupCheckItem)Gui.field(frm, "itemOff");
		assertTrue(itemOff.getCheck());

		// Run on the event thread, as a real menu click would be, because the listeners it fires
		// update Swing state.
		Gui.onEdt(() -> itemOn.choose());
		Gui.waitFor("pipe lock on", () -> (title + Resources.getString("ToolTipPipeLockOn")).equals(icon.getToolTipText()), 20);
		assertTrue(itemOn.getCheck());
		// The status is read straight from the modem, so the test proves the lock reached the
		// device and not only the tooltip.
		ETHCommand command = new ETHCommand();
		command.getModemStatus();
		ATMStat stat = new ATMStat("", "");
		stat.makeATMParams(command.getData());
		assertEquals(0, stat.getBridgeState());
	}
}
