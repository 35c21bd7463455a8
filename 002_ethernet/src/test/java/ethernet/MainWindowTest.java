/*
 * Drives BridgeMon's main window against one 4.0.1A FastModem opened for the whole class. The
 * tests run in name order because each leaves the modem and window as the next one needs, ending
 * with the modem closed and then the window closed. Gui.answerDialogs answers the message boxes
 * with their first option, and statuses collects every status label text. modemStatus reads the
 * ATM status straight through EthApi to compare with what the window did.
 */
package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import EthApi.ATMStat;
import EthApi.ETHCommand;
import modem.FastModem;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowTest
{
	private static FastModem modem;
	private static frmADIEthernet frm;
	private static JLabel lblStatus;
	private static final List<String> statuses = new ArrayList<String>();
	/**
	 * Set by the security manager in the last test when System.exit is called. It is volatile
	 * because the thread calling exit writes it while the test thread polls it.
	 */
	private static volatile Integer exitStatus;

	@BeforeClass
	public static void start() throws Exception
	{
		modem = Gui.startModem("4.0.1A");
		Gui.answerDialogs();
		frm = new frmADIEthernet();
		lblStatus = (JLabel)Gui.field(frm, "lblStatusStr");
		lblStatus.addPropertyChangeListener("text", e -> statuses.add((String)e.getNewValue()));
	}

	@AfterClass
	public static void stop()
	{
		modem.close();
	}

	private static ATMStat modemStatus()
	{
		ETHCommand command = new ETHCommand();
		ATMStat stat = new ATMStat("Day", "Days");
		if (command.getModemStatus() == 1)
			stat.makeATMParams(command.getData());
		return stat;
	}

	private static boolean operational()
	{
		return Resources.getString("ModemOperational").equals(lblStatus.getText());
	}

	@Test
	public void a_statusAndRatesFollowTheModem() throws Exception
	{
		JTextField tx = (JTextField)Gui.field(frm, "txtDSLTransmit");
		JTextField rx = (JTextField)Gui.field(frm, "txtDSLReceive");
		// The test waits on the receive field because the rate fields are filled only once the
		// window has reached the modem. 8000 and 800 are the rates shown for this FastModem.
		Gui.waitFor("rates", () -> "8000".equals(rx.getText()), 20);
		assertTrue(operational());
		assertEquals("800", tx.getText());
		tabPipeLock pipe = (tabPipeLock)Gui.field(frm, "pnlPipeLock");
		assertTrue(((JRadioButton)Gui.field(pipe, "rdbOff")).isSelected());
	}

	@Test
	public void b_pipeLockAppliesToTheModem() throws Exception
	{
		tabPipeLock pipe = (tabPipeLock)Gui.field(frm, "pnlPipeLock");
		JButton apply = Gui.find(pipe, JButton.class, "btnApplyLock");
		Gui.click((JRadioButton)Gui.field(pipe, "rdbOn"));
		Gui.click(apply);
		// Read straight from the modem, lock on gives bridge state 0 here and auto lock gives 2
		// below.
		Gui.waitFor("pipe locked", () -> modemStatus().getBridgeState() == 0, 15);
		Gui.waitFor("lock message", () -> Gui.shown("PipeLockDone"), 10);

		Gui.click((JRadioButton)Gui.field(pipe, "rdbAuto"));
		JTextField txtAuto = (JTextField)Gui.field(pipe, "txtAuto");
		Gui.onEdt(() -> txtAuto.setText("1000"));
		Gui.click(apply);
		// An auto value of 1000 is refused with AutoValueError, and the modem keeps the earlier
		// lock state 0.
		Gui.waitFor("AutoValueError", () -> Gui.shown("AutoValueError"), 10);
		assertEquals(0, modemStatus().getBridgeState());

		Gui.onEdt(() -> txtAuto.setText("5"));
		Gui.click(apply);
		Gui.waitFor("auto lock", () -> modemStatus().getBridgeState() == 2, 15);
		// The auto value 5 is stored on the modem as the timer 300, which is 5 × 60.
		assertEquals(300, modemStatus().getBridgeAutoTimer());
	}

	@Test
	public void c_restartGoesBackToOperational() throws Exception
	{
		Gui.waitFor("operational", MainWindowTest::operational, 20);
		long upBefore = modemStatus().getLinkUpTime();
		// Cleared so that only the texts shown after the restart click count when looking for
		// ModemConnected.
		statuses.clear();
		Gui.click(Gui.find(frm.getContentPane(), JButton.class, "Main.btnRestart"));
		Gui.waitFor("connected", () -> statuses.contains(Resources.getString("ModemConnected")), 20);
		Gui.waitFor("operational", MainWindowTest::operational, 20);
		// A link-up time lower than before the click shows that the link went down and came back.
		assertTrue(modemStatus().getLinkUpTime() < upBefore);
	}

	@Test
	public void d_aboutShowsTheModemVersions() throws Exception
	{
		Gui.click(Gui.find(frm.getContentPane(), JButton.class, "Main.btnAbout"));
		Gui.waitFor("about box", () -> Gui.showing(ETHAboutBox.class) != null, 10);
		JDialog about = Gui.showing(ETHAboutBox.class);
		// The labels are read before the box is disposed. Each value must equal a whole label
		// text, so it is matched between the bars that Gui.labels puts after every text.
		String labels = Gui.labels(about.getContentPane());
		Gui.onEdt(() -> about.dispose());
		for (String value : new String[] {" 2.4.7", " 4.0.1A", " F@st 908", " B", " DSP 3.26", " HCP FW 4.0.1A",
		                                  " Auto", " 00:1B:5B:12:34:56", " RFC 1483 bridge"})
			assertTrue(value + " in " + labels, labels.contains("|" + value + "|"));
	}

	@Test
	public void e_upgradeFlashRestoresTheFactoryImage() throws Exception
	{
		Gui.waitFor("operational", MainWindowTest::operational, 20);
		Gui.click(Gui.find(frm.getContentPane(), JButton.class, "Main.btnUpgradeFlash"));
		Gui.waitFor("flash dialog", () -> Gui.showing(flashDialog.class) != null, 10);
		JDialog flash = Gui.showing(flashDialog.class);
		assertTrue(Gui.shown("FlashUpgradeMsg"));

		File bad = File.createTempFile("bad", ".img");
		// A WAN image is refused with FeNotLanImage and leaves 4.0.1A on the modem. The restore
		// button then flashes 4.0.2A and the dialog closes.
		Files.write(bad.toPath(), "WAN\nE2\nA\n4.0.9A\n0\n0\n".getBytes());
		Gui.onEdt(() -> ((JTextField)Gui.find(flash.getContentPane(), JTextField.class).get(0)).setText(bad.getPath()));
		Gui.click(Gui.find(flash.getContentPane(), JButton.class, "btnUpgrade"));
		Gui.waitFor("not a LAN image", () -> Gui.shown("FeNotLanImage"), 15);
		assertEquals("4.0.1A", StartUp.modemVersion());

		Gui.click(Gui.find(flash.getContentPane(), JButton.class, "btnRestore"));
		Gui.waitFor("flash done", () -> Gui.shown("SWUpgradeDone"), 40);
		assertEquals("4.0.2A", StartUp.modemVersion());
		Gui.waitFor("flash dialog closed", () -> Gui.showing(flashDialog.class) == null, 10);
		Gui.waitFor("operational", MainWindowTest::operational, 30);
	}

	@Test
	public void f_vanishedModemIsDisconnected() throws Exception
	{
		// Closing the FastModem must bring the status to ModemDisconnected and disable the restart
		// button.
		modem.close();
		Gui.waitFor("disconnected", () -> Resources.getString("ModemDisconnected").equals(lblStatus.getText()), 40);
		assertFalse(((JButton)Gui.find(frm.getContentPane(), JButton.class, "Main.btnRestart")).isEnabled());
	}

	@Test
	public void z_closeExitsAndDeletesCurrentConfig() throws Exception
	{
		new File("CurrentConfig").createNewFile();
		// The security manager permits everything but exit, which it records and then refuses by
		// throwing, so the JVM running the tests keeps going. finally removes it again.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit");
			}
		});
		try
		{
			Gui.click(Gui.find(frm.getContentPane(), JButton.class, "Main.btnClose"));
			Gui.waitFor("exit", () -> exitStatus != null, 10);
		}
		finally
		{
			System.setSecurityManager(null);
		}
		assertEquals(0, (int)exitStatus);
		// The close button must also delete the CurrentConfig file created at the start of this
		// test.
		assertFalse(new File("CurrentConfig").exists());
	}
}
