/*
 * Tests the ISP choice panel in both its Swing and AWT forms. A daemon thread, started once for
 * the class, watches for the panel's error dialogs, records each dialog's label text in errors and
 * hides it, so validation failures can be compared by message. Helpers build a panel from the
 * shared vars map and a Frame through setupUI, reach private widgets by reflection and drive
 * combos on the event thread. The tests check the default country per locale, the ISP list per
 * country, which fields each ISP and mode enable, the static IP checks, and the variables
 * okToContinue writes.
 */
package com.zerog.ia.customcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

public class SagemISPPanelTest
{
	/**
	 * Filled by the closer thread and read by the tests; each check clears it first, so index 0
	 * holds that check's message.
	 */
	private static final List<String> errors = new ArrayList<String>();
	/**
	 * Every dialog looked at so far; a dialog is first only recorded here and is closed from its
	 * next look on.
	 */
	private static final Set<Window> seen = new HashSet<Window>();
	/**
	 * A new map per test, since JUnit makes a new instance for each test method, so variables from
	 * one test never reach another.
	 */
	private Map<String, String> vars = new HashMap<String, String>();

	/** closes the error dialogs the panel shows, keeping their text */
	@BeforeClass
	public static void closeErrorDialogs()
	{
		Thread closer = new Thread(() -> {
			while (true)
			{
				for (Window w : Window.getWindows())
					if (w instanceof ZGStandardDialog && w.isShowing() && !seen.add(w))	// waiting since the last look
					{
						// The message is taken from the dialog's first component, which must be a
						// Label or the cast throws in the closer thread.
						errors.add(((Label)((ZGStandardDialog)w).getComponent(0)).getText());
						w.setVisible(false);
					}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
		});
		// Daemon, so the endless loop does not keep the JVM alive after the tests end.
		closer.setDaemon(true);
		closer.start();
	}

	private SagemISPPanel panel(String ui, String locale) throws Exception
	{
		// INSTALLER_UI picks the widget set; INSTALLER_LOCALE picks the default country: fr gives
		// France, en United Kingdom, es Spain.
		vars.put("INSTALLER_UI", ui);
		vars.put("INSTALLER_LOCALE", locale);
		SagemISPPanel panel = new SagemISPPanel();
		Frame frame = new Frame();
		frame.setFont(new Font("Dialog", Font.PLAIN, 12));
		// setupUI runs on the event thread and invokeAndWait waits for it; a failed assertTrue
		// there comes back wrapped in an InvocationTargetException and fails the test.
		SwingUtilities.invokeAndWait(() -> assertTrue(panel.setupUI(new CustomCodePanelProxy(vars, new GUIAccess(frame)))));
		return panel;
	}

	private static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField sees only fields declared in the panel class itself, not inherited
		// ones; setAccessible opens private ones.
		Field f = SagemISPPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void select(SagemISPPanel panel, String combo, int index) throws Exception
	{
		JComboBox<?> c = (JComboBox<?>)field(panel, combo);
		// Selecting on the event thread lets the combo's listeners run as in real use, and
		// invokeAndWait returns only after they have.
		SwingUtilities.invokeAndWait(() -> c.setSelectedIndex(index));
	}

	private static void type(SagemISPPanel panel, String name, String text) throws Exception
	{
		((JTextField)field(panel, name)).setText(text);
	}

	private static boolean enabled(SagemISPPanel panel, String name) throws Exception
	{
		return ((Component)field(panel, name)).isEnabled();
	}

	@Test
	public void ispChoiceSetsTheInstallerVariables() throws Exception
	{
		SagemISPPanel panel = panel("SWING", "fr");
		assertEquals("France", ((JComboBox<?>)field(panel, "jcomboCountry")).getSelectedItem());
		assertEquals("Internet Service Provider Choice", panel.getTitle());
		// Index 5 of the France list; choosing it disables the mode combo, and okToContinue then
		// writes bridge mode and IMG 4.0.2A.
		select(panel, "jcomboISP", 5);
		assertEquals("Wanadoo", ((JComboBox<?>)field(panel, "jcomboISP")).getSelectedItem());
		assertFalse(enabled(panel, "jcomboDeviceMode"));
		assertTrue(panel.okToContinue());
		assertEquals("bridge", vars.get("DEVICE_OPERATING_MODE"));
		assertEquals("4.0.2A", vars.get("IMG"));
	}

	@Test
	public void ispFollowsTheCountryAndTheLastOneEnablesTheMode() throws Exception
	{
		SagemISPPanel panel = panel("SWING", "en");
		assertEquals("United Kingdom", ((JComboBox<?>)field(panel, "jcomboCountry")).getSelectedItem());
		// Country index 1 refills the ISP list with two entries; the last one enables the mode
		// combo, and mode index 2 then enables the IP, VPI, VCI and encapsulation fields.
		select(panel, "jcomboCountry", 1);
		JComboBox<?> isp = (JComboBox<?>)field(panel, "jcomboISP");
		assertEquals(2, isp.getItemCount());
		assertEquals("Telekom Austria", isp.getItemAt(0));
		select(panel, "jcomboISP", 1);
		assertTrue(enabled(panel, "jcomboDeviceMode"));
		assertFalse(enabled(panel, "jIPAddr"));
		select(panel, "jcomboDeviceMode", 2);
		assertTrue(enabled(panel, "jIPAddr") && enabled(panel, "jVPI") && enabled(panel, "jVCI") && enabled(panel, "jcomboEncap"));
	}

	@Test
	public void staticIPIsCheckedBeforeGoingOn() throws Exception
	{
		SagemISPPanel panel = panel("SWING", "es");
		select(panel, "jcomboISP", 2);
		assertEquals("Telefonica Static IP", ((JComboBox<?>)field(panel, "jcomboISP")).getSelectedItem());
		// Choosing this ISP sets mode index 2 by itself.
		assertEquals(2, ((JComboBox<?>)field(panel, "jcomboDeviceMode")).getSelectedIndex());
		String[][] bad = {{"", "8", "35"}, {"0.0.0.0", "8", "35"}, {"192.0.2.1", "256", "35"}, {"192.0.2.1", "x", "35"},
		                  {"192.0.2.1", "8", "65536"}};
		String[] messages = {"Please enter a valid IP address different from 0.0.0.0 and not empty!",
		                     "Please enter a valid IP address different from 0.0.0.0 and not empty!",
		                     "Please enter a VPI parameter between 0 and 255!",
		                     "Please enter a VPI parameter between 0 and 255!",
		                     "Please enter a VCI parameter between 0 and 65535!"};
		for (int i = 0; i < bad.length; i++)
		{
			type(panel, "jIPAddr", bad[i][0]);
			type(panel, "jVPI", bad[i][1]);
			type(panel, "jVCI", bad[i][2]);
			// The test expects the dialog's message to be recorded by the time okToContinue
			// returns false.
			errors.clear();
			assertFalse(panel.okToContinue());
			assertEquals(messages[i], errors.get(0));
			// A refused check must write no variables.
			assertFalse(vars.containsKey("DEVICE_OPERATING_MODE"));
		}
		type(panel, "jIPAddr", "192.0.2.1");
		type(panel, "jVPI", "8");
		type(panel, "jVCI", "36");
		// Encapsulation index 1 is expected to become ENCAPS VCMux; static mode writes IMG 4.0.2C
		// and the typed IP as GWAY.
		select(panel, "jcomboEncap", 1);
		assertTrue(panel.okToContinue());
		assertEquals("ip_static", vars.get("DEVICE_OPERATING_MODE"));
		assertEquals("4.0.2C", vars.get("IMG"));
		assertEquals("192.0.2.1", vars.get("GWAY"));
		assertEquals("8", vars.get("VPI"));
		assertEquals("36", vars.get("VCI"));
		assertEquals("VCMux", vars.get("ENCAPS"));
	}

	private static void choose(SagemISPPanel panel, String name, int index) throws Exception
	{
		// Choice.select fires no ItemEvent by itself, so the helper sends one to the panel's
		// itemStateChanged to run the same handling as a user's choice.
		Choice choice = (Choice)field(panel, name);
		choice.select(index);
		panel.itemStateChanged(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getSelectedItem(), ItemEvent.SELECTED));
	}

	@Test
	public void awtPanelWorksTheSameWay() throws Exception
	{
		SagemISPPanel panel = panel("AWT", "es");
		assertEquals("Spain", ((Choice)field(panel, "comboCountry")).getSelectedItem());
		choose(panel, "comboISP", 2);
		assertTrue(enabled(panel, "IPAddr") && enabled(panel, "VPI") && enabled(panel, "VCI"));
		// Country index 9 refills the ISP list with seven entries and disables the IP field again.
		choose(panel, "comboCountry", 9);
		assertEquals(7, ((Choice)field(panel, "comboISP")).getItemCount());
		assertFalse(enabled(panel, "IPAddr"));
		choose(panel, "comboISP", 5);
		assertTrue(panel.okToContinue());
		assertEquals("4.0.2A", vars.get("IMG"));
		assertEquals("bridge", vars.get("DEVICE_OPERATING_MODE"));
	}
}
