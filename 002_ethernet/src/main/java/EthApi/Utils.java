/*
 * Static helpers. They cover operating-system and JVM checks by the prefix of system properties,
 * window centring, Swing message and option dialogs, and a sleep that returns early on interrupt.
 * They also build GridBagConstraints in one call, widen signed byte, short and int values to their
 * unsigned range, and format values as upper-case hex.
 */
package EthApi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/*****************************************************************************
 * Platform checks, window and message helpers and unsigned conversions
 *****************************************************************************/
public class Utils
{
	public static boolean isWindows()
	{
		return System.getProperty("os.name").startsWith("Windows");
	}

	public static boolean isMac()
	{
		return System.getProperty("os.name").startsWith("Mac");
	}

	public static boolean isJvm11()
	{
		return System.getProperty("java.version").startsWith("1.1");
	}

	public static void CenterWindow(Window w)
	{
		CenterWindow(true, null, w);
	}

	public static void CenterWindow(Container parent, Window w)
	{
		// Centres on the parent when it is showing, else on the whole screen.
		CenterWindow(false, parent, w);
	}

	/**
	 * Centers w on the screen, or on its parent when onScreen is false and
	 * the parent is showing
	 */
	public static void CenterWindow(boolean onScreen, Container parent, Window w)
	{
		Dimension size = w.getSize();
		Point origin = new Point(0, 0);
		Dimension area = Toolkit.getDefaultToolkit().getScreenSize();
		// A parent that is not showing has no screen location to read, so the screen area is kept
		// in that case.
		if (!onScreen && parent != null && parent.isShowing())
		{
			origin = parent.getLocationOnScreen();
			area = parent.getSize();
		}
		// Math.max keeps the top-left corner at or after the area origin. A 900-wide window on an
		// 800-wide screen would start at x = -50 and starts at 0 instead.
		w.setLocation(Math.max(0, origin.x + (area.width - size.width) / 2),
		              Math.max(0, origin.y + (area.height - size.height) / 2));
	}

	/** type is a JOptionPane message type: 0 error, 1 information, 2 warning */
	public static void MessageBox(Component parent, String text, String title, int type)
	{
		JOptionPane.showMessageDialog(parent, text, title, type);
	}

	/**
	 * Asks with the buttons of optionType, initialOption's button chosen first;
	 * returns the JOptionPane option chosen (0 = Yes / OK), CLOSED_OPTION when closed
	 */
	public static int WarningBox(Component parent, String text, String title, int optionType, int initialOption)
	{
		// Button labels come from the look and feel's localized strings, so the custom buttons
		// read like JOptionPane's own.
		String yes = UIManager.getString("OptionPane.yesButtonText");
		String no = UIManager.getString("OptionPane.noButtonText");
		String ok = UIManager.getString("OptionPane.okButtonText");
		String cancel = UIManager.getString("OptionPane.cancelButtonText");
		String[] options;
		int[] values;
		// options and values run in parallel. The dialog returns the index of the button pressed,
		// and values turns that index back into a JOptionPane constant.
		switch (optionType)
		{
		case JOptionPane.YES_NO_OPTION:
			options = new String[] {yes, no};
			values = new int[] {JOptionPane.YES_OPTION, JOptionPane.NO_OPTION};
			break;
		case JOptionPane.YES_NO_CANCEL_OPTION:
			options = new String[] {yes, no, cancel};
			values = new int[] {JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, JOptionPane.CANCEL_OPTION};
			break;
		case JOptionPane.OK_CANCEL_OPTION:
			options = new String[] {ok, cancel};
			values = new int[] {JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION};
			break;
		// Any other option type, DEFAULT_OPTION included, gets a single OK button.
		default:
			options = new String[] {ok};
			values = new int[] {JOptionPane.OK_OPTION};
		}
		String initial = null;
		// An initialOption that matches no value leaves initial null.
		for (int i = 0; i < values.length; i++)
			if (values[i] == initialOption)
				initial = options[i];
		int chosen = JOptionPane.showOptionDialog(parent, text, title, optionType, JOptionPane.WARNING_MESSAGE,
		                                          null, options, initial);
		// showOptionDialog answers -1 when the dialog is closed without a button. Otherwise the
		// index is mapped: with YES_NO_CANCEL_OPTION the third button gives CANCEL_OPTION.
		return (chosen < 0) ? JOptionPane.CLOSED_OPTION : values[chosen];
	}

	public static void delay(int ms)
	{
		try
		{
			// An interrupt ends the wait early and is not passed on to the caller.
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}

	public static GridBagConstraints setConstraints(int gridx, int gridy, int gridwidth, int gridheight,
	                                                double weightx, double weighty, int anchor, int fill,
	                                                Insets insets, int ipadx, int ipady)
	{
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
		                              anchor, fill, insets, ipadx, ipady);
	}

	public static int unsignedByte(byte b)
	{
		// -1 as a byte gives 255.
		return b & 0xFF;
	}

	public static int unsignedShort(short s)
	{
		// -1 as a short gives 65535.
		return s & 0xFFFF;
	}

	public static long unsignedInt(int i)
	{
		// The long mask keeps all 32 bits positive: -1 gives 4294967295.
		return i & 0xFFFFFFFFL;
	}

	/** upper case hex in whole bytes (an even count of digits) */
	public static String toHexString(long value)
	{
		String s = Long.toHexString(value).toUpperCase();
		// Odd digit counts get a leading zero: 0xABC gives "0ABC", and 0 gives "00".
		return (s.length() % 2 == 0) ? s : "0" + s;
	}

	/** upper case hex, padded with zeros to digits */
	public static String toHexString(long value, int digits)
	{
		String s = Long.toHexString(value).toUpperCase();
		// Only pads, never cuts. toHexString(0x1F, 4) gives "001F", and a value with more than
		// digits hex digits comes back whole.
		while (s.length() < digits)
			s = "0" + s;
		return s;
	}
}
