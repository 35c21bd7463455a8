/*
 * Drives the administration dialog of the main window against a simulated modem started with
 * firmware 4.0.2A. The tests run in name order and share static state: a_ opens the dialog and
 * keeps it and its ten tabs, b_ to l_ work on tabs by index, and z_ closes it. Before each tab is
 * used, the modem must report line state 8 and the tab's Loading label must be gone. Results are
 * checked on screen through the tabs' labels and on the modem through fresh ETHCommand requests,
 * such as the status reply and the parameter block.
 */
package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.nio.ByteBuffer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import EthApi.ATMStat;
import EthApi.ETHCommand;

/**
 * Name order matters: later tests use admin and tabs set by a_, and z_ must run last because it
 * closes the dialog.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminDialogTest
{
	private static Gui.Modem modem;
	private static frmADIEthernet frm;
	private static JDialog admin;
	private static JTabbedPane tabs;

	@BeforeClass
	public static void start() throws Exception
	{
		// Kept so stop can close it and l_ can make it refuse a command.
		modem = Gui.startModem("4.0.2A");
		Gui.answerDialogs();
		frm = new frmADIEthernet();
		// The main window must reach the operational status text before any test opens the dialog.
		Gui.waitFor("operational", () -> Resources.getString("ModemOperational").equals(
		                           ((javax.swing.JLabel)field(frm, "lblStatusStr")).getText()), 20);
	}

	@AfterClass
	public static void stop()
	{
		modem.close();
	}

	private static Object field(Object o, String name)
	{
		try
		{
			return Gui.field(o, name);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends one STATUS request; getData then holds the reply, whose byte 1 is the line state.
	 */
	private static ETHCommand modemCommand()
	{
		ETHCommand command = new ETHCommand();
		command.getModemStatus();
		return command;
	}

	private static void waitOperational() throws Exception
	{
		// State 8 is what ModemStateName calls Operational.
		Gui.waitFor("operational modem", () -> modemCommand().getData()[1] == 8, 15);
	}

	/**
	 * The PARAMETER_UPLOAD reply is the modem's parameter block; tests index it by byte offset.
	 */
	private static byte[] parameters()
	{
		ETHCommand command = new ETHCommand();
		command.setParameterUpLoad();
		return command.getData();
	}

	/** selects tab i (which loads its values) and returns its labels once they are shown */
	private static Container select(int i) throws Exception
	{
		// Waits for state 8 first, so a tab never loads its values while the modem is away from
		// operational.
		waitOperational();
		Gui.onEdt(() -> tabs.setSelectedIndex(i));
		Container tab = (Container)tabs.getComponentAt(i);
		Gui.waitFor("tab " + i, () -> !Gui.labels(tab).contains(Resources.getString("Loading")), 10);
		Thread.sleep(300);
		return tab;
	}

	private static void assertShows(Container tab, String... values)
	{
		String labels = Gui.labels(tab);
		for (String value : values)
			assertTrue(value + " in " + labels, labels.contains("|" + value + "|"));
	}

	private static void type(Container tab, String field, String text) throws Exception
	{
		Gui.onEdt(() -> ((JTextField)field(tab, field)).setText(text));
	}

	@Test
	public void a_technicianPageLocksThePipeThenOpensOnAbout() throws Exception
	{
		Gui.onEdt(() -> frm.AdminPage());
		Gui.waitFor("admin dialog", () -> Gui.showing(AdminDialog.class) != null, 20);
		assertTrue(Gui.shown("RecommendLock"));
		// Right after the technician page the bridge state is expected to be 0, the locked mode of
		// PipeLock.
		assertEquals(0, new ATMStat("", "") {{ makeATMParams(modemCommand().getData()); }}.getBridgeState());
		admin = Gui.showing(AdminDialog.class);
		tabs = Gui.find(admin.getContentPane(), JTabbedPane.class).get(0);
		// Ten tabs, used by index 0 to 9 in the following tests.
		assertEquals(10, tabs.getTabCount());
		assertShows(select(0), " 4.0.2A", " HW 2.1", " 908E2A", " SN0412345678", " FPGA 1.2", " UAT-908", " 0010",
		            " 224.0.0.1", " 4144", " Internal", " Supported", " SAGEM", " 2004-06-15", " 3");
	}

	@Test
	public void b_statusTab() throws Exception
	{
		assertShows(select(1), "Operational", "8000", "800", "Delineation Achieved", "16.0", "8.0", "N/A");
	}

	@Test
	public void c_atmTab() throws Exception
	{
		Container tab = select(2);
		assertShows(tab, "8", "35", "LLC", "5");
		assertTrue(Gui.labels(tab).matches(".*\\|\\d\\d:\\d\\d:\\d\\d\\|.*"));
	}

	@Test
	public void d_pipeLockTab() throws Exception
	{
		Container tab = select(3);
		assertTrue(((JRadioButton)field(tab, "rdbOn")).isSelected());
		assertShows(tab, "N/A");
		// Auto mode with 2 typed is expected to reach the modem as an auto timer of 120, that is 2
		// × 60 seconds.
		Gui.click((JRadioButton)field(tab, "rdbAuto"));
		type(tab, "txtAuto", "2");
		Gui.click(Gui.find(tab, JButton.class, "btnApplyLock"));
		Gui.waitFor("auto state", () -> Gui.labels(tab).contains("|inactive|"), 15);
		ATMStat stat = new ATMStat("", "");
		stat.makeATMParams(modemCommand().getData());
		assertEquals(2, stat.getBridgeState());
		assertEquals(120, stat.getBridgeAutoTimer());
	}

	@Test
	public void e_configurationTabAppliesToTheModem() throws Exception
	{
		Container tab = select(4);
		assertEquals("8", ((JTextField)field(tab, "txtVPI")).getText());
		assertEquals("35", ((JTextField)field(tab, "txtVCI")).getText());
		JComboBox<?> mode = (JComboBox<?>)field(tab, "cmbDeviceOperatingMode");
		JComboBox<?> auto = (JComboBox<?>)field(tab, "cmbAutoConfig");
		assertEquals(0, mode.getSelectedIndex());
		JButton apply = Gui.find(tab, JButton.class, "Config.btnApply");

		// 256 and 65536 are each one past the VPI and VCI limits, so each apply must show its
		// error.
		type(tab, "txtVPI", "256");
		Gui.click(apply);
		Gui.waitFor("VPI error", () -> Gui.shown("Config.VPIError"), 10);
		type(tab, "txtVPI", "0");
		type(tab, "txtVCI", "65536");
		Gui.click(apply);
		Gui.waitFor("VCI error", () -> Gui.shown("Config.VCIError"), 10);
		type(tab, "txtVCI", "38");

		// Mode index 2 forces auto-configuration to index 1, and auto-configuration 0 forces mode
		// 0, so mode is set to 2 again before applying.
		Gui.onEdt(() -> mode.setSelectedIndex(2));
		assertEquals(1, auto.getSelectedIndex());
		Gui.onEdt(() -> auto.setSelectedIndex(0));
		assertEquals(0, mode.getSelectedIndex());
		Gui.onEdt(() -> mode.setSelectedIndex(2));
		type(tab, "txtGatewayIP", "0.0.0.0");
		Gui.click(apply);
		Gui.waitFor("IP error", () -> Gui.shown("Config.IPAddressError"), 10);
		type(tab, "txtGatewayIP", "192.0.2.1");
		Gui.click(apply);
		Gui.waitFor("configuration stored", () -> Gui.shown("Config.UpgradeDone"), 20);

		// Offset 0 holds the VPI typed as 0, the short at offset 1 the VCI 38, offset 40 the mode
		// 2, and offset 26 the first gateway octet.
		byte[] p = parameters();
		assertEquals(0, p[0]);
		assertEquals(38, ByteBuffer.wrap(p).getShort(1));
		assertEquals(2, p[40]);
		assertEquals(1, p[19]);
		assertEquals(1, p[21]);
		// Masked with 0xFF because Java bytes are signed: 192 is stored as -64.
		assertEquals(192, p[26] & 0xFF);
		assertEquals(1, p[29]);
	}

	@Test
	public void f_configurationTabTestSignal() throws Exception
	{
		Container tab = select(4);
		JComboBox<?> dslMode = (JComboBox<?>)field(tab, "cmbDSLMode");
		// DSL mode index 4 is test-signal mode; the modem must reach line state 10, which
		// ModemStateName calls Test, and parameter byte 5 must become 5.
		Gui.onEdt(() -> dslMode.setSelectedIndex(4));
		Gui.waitFor("test signal warning", () -> Gui.shown("Config.TestSignalModeWarning"), 10);
		Gui.waitFor("test line", () -> modemCommand().getData()[1] == 10, 20);
		assertEquals(5, parameters()[5]);
		assertTrue(((JTextField)field(tab, "txtBIN")).isEnabled());
		type(tab, "txtBIN", "12");
		type(tab, "txtValue", "34");
		Gui.click(Gui.find(tab, JButton.class, "Config.btnApply"));
		Gui.waitFor("test signal valid", () -> Gui.shown("Config.TestSignalValid"), 10);
		// Value in bits 16 and up, BIN in bits 8 to 15, 1 in bit 0: 34 × 65536 + 12 × 256 + 1 =
		// 2231297.
		assertEquals(34 << 16 | 12 << 8 | 1, new ETHCommand().getTestSignalData());

		// Going back to mode index 0 and applying must return parameter byte 5 to 1.
		Gui.onEdt(() -> dslMode.setSelectedIndex(0));
		Gui.click(Gui.find(tab, JButton.class, "Config.btnApply"));
		Gui.waitFor("normal line", () -> parameters()[5] == 1, 20);
	}

	@Test
	public void g_physicalTab() throws Exception
	{
		assertShows(select(5), "1024", "10240", "24", "28", "30", "27", "12", "Interleaved", "G.DMT",
		            "Framing mode 3, reduced overhead", "in Use");
	}

	@Test
	public void h_dslErrorsTab() throws Exception
	{
		assertShows(select(6), "12", "3", "0", "None");
	}

	@Test
	public void i_cmvTabReadsAndWrites() throws Exception
	{
		Container tab = select(7);
		JTextPane result = ((tabCMV)tab).txtResult;
		JButton read = Gui.find(tab, JButton.class, "CMV.btnRead");
		JButton write = Gui.find(tab, JButton.class, "CMV.btnWrite");
		// A CMV name needs four characters: "dia" is refused, "diag" accepted and shown
		// uppercased; offset 65536 does not fit the 16-bit offset.
		type(tab, "txtCMV", "dia");
		Gui.click(read);
		Gui.waitFor("name error", () -> Gui.shown("CMV.NotValid"), 10);
		type(tab, "txtCMV", "diag");
		type(tab, "txtOffset", "65536");
		Gui.click(read);
		Gui.waitFor("offset error", () -> Gui.shown("CMV.InvalidOffset"), 10);
		type(tab, "txtOffset", "2");
		Gui.click(read);
		Gui.waitFor("read", () -> result.getText().contains("CR DIAG 02\n" + Resources.getString("CMV.resultHex") + "00000040"), 10);
		// Values are hex: "XYZ" is refused, "abc" is written as 0ABC, and DIAG offset 2 reads back
		// 0xABC = 2748.
		type(tab, "txtValue", "XYZ");
		Gui.click(write);
		Gui.waitFor("value error", () -> Gui.shown("CMV.InvalidValue"), 10);
		type(tab, "txtValue", "abc");
		Gui.click(write);
		Gui.waitFor("write", () -> result.getText().contains("CW DIAG 02 0ABC"), 10);
		assertEquals(0xABC, new ETHCommand().getDSLDelayDown());
		// A well-formed name that the modem refuses shows the WrongCMV text instead of a value.
		type(tab, "txtCMV", "ABCD");
		Gui.click(read);
		Gui.waitFor("refused", () -> result.getText().contains(Resources.getString("CMV.WrongCMV")), 10);
	}

	@Test
	public void j_vpiVciListIsStored() throws Exception
	{
		Container tab = select(8);
		ListTable table = Gui.find(tab, ListTable.class).get(0);
		// The list starts with two rows; after adding 1/100 and applying, parameter byte 64 must
		// count 3, with the new VPI at offset 71 and its VCI as a short at 72.
		assertEquals(2, ((ListTableModel)table.getModel()).getLastRow());
		assertEquals("32", table.getValueAt(1, 2));
		type(tab, "txtVPI", "1");
		type(tab, "txtVCI", "100");
		Gui.click(Gui.find(tab, JButton.class, "VPIVCI.btnAdd"));
		Gui.click(Gui.find(tab, JButton.class, "VPIVCI.btnApply"));
		Gui.waitFor("list stored", () -> parameters()[64] == 3, 20);
		byte[] p = parameters();
		assertEquals(1, p[71]);
		assertEquals(100, ByteBuffer.wrap(p).getShort(72));
	}

	@Test
	public void k_cmvListIsStoredAndApplied() throws Exception
	{
		Container tab = select(9);
		ListTable table = Gui.find(tab, ListTable.class).get(0);
		type(tab, "txtCMV", "diag");
		type(tab, "txtOffset", "1");
		type(tab, "txtValue", "0000abcd");
		Gui.click(Gui.find(tab, JButton.class, "CMVList.btnAdd"));
		Gui.click(Gui.find(tab, JButton.class, "CMVList.btnApply"));
		Gui.waitFor("CMV list stored", () -> Gui.shown("CMVList.UpgradeDone"), 20);
		// The list is applied to the modem, so the test waits for state 8 before reading DIAG
		// offset 1 back as 0xABCD.
		waitOperational();
		assertEquals(0xABCD, new ETHCommand().getDSLDelayUp());
		Gui.waitFor("reloaded", () -> "CW DIAG 1 0000ABCD".equals(table.getValueAt(0, 1)), 10);

		Gui.onEdt(() -> table.setRowSelectionInterval(0, 0));
		Gui.click(Gui.find(tab, JButton.class, "CMVList.btnRemove"));
		Gui.waitFor("removed", () -> ((ListTableModel)table.getModel()).getLastRow() == 0, 10);
		// Removing a row must show the removal warning.
		assertTrue(Gui.shown("RemovingCMVListWarning"));
	}

	@Test
	public void l_aboutTabLeavesTestModeWhenAReadFails() throws Exception
	{
		waitOperational();
		modem.refused = 5;		// the permanent block
		try
		{
			((tabAbout)tabs.getComponentAt(0)).LoadValues();
		}
		finally
		{
			// Reset in finally, so later tests get answers even if LoadValues throws.
			modem.refused = 0;
		}
		// TestReadDynamic answering 0 shows the modem is no longer in test mode after the failed
		// permanent-block read.
		assertEquals(0, new ETHCommand().TestReadDynamic());
	}

	@Test
	public void z_closingHandsTheStateBack() throws Exception
	{
		waitOperational();
		Gui.click(Gui.find(admin.getContentPane(), JButton.class, "Admin.Cancel"));
		Gui.waitFor("main window", () -> frm.isShowing() && Gui.showing(AdminDialog.class) == null, 10);
		// Closing must hand the main window back in state ETH_OPER with AdminOpen cleared.
		assertEquals(StateMachine.ETH_OPER, frm.sm.getMachineState());
		assertFalse(frm.AdminOpen);
	}
}
