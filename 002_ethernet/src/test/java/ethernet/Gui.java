package ethernet;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import modem.FastModem;

/** Test helper: the modem stand-in, components by text, and message boxes answered from the test */
class Gui
{
	/** the messages of the boxes answered so far */
	static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/** the messages whose boxes are answered with their last option (Cancel / No) */
	static final java.util.Set<String> cancel = Collections.synchronizedSet(new java.util.HashSet<String>());
	/**
	 * There is one answering thread per JVM, started by the first answerDialogs call.
	 */
	private static Thread closer;
	/**
	 * Only used on the event thread, inside invokeAndWait.
	 */
	private static final java.util.Set<JOptionPane> seen = new java.util.HashSet<JOptionPane>();

	static
	{
		CommandFactory.setResource();
	}

	/** the modem stand-in, refusing the command whose code is set in refused */
	static class Modem extends FastModem
	{
		volatile int refused;

		Modem(String version) throws Exception
		{
			super(0, version);
		}

		protected byte[] answer(byte code, ByteBuffer args)
		{
			// refused is volatile so that a value set by a test is seen by the thread answering
			// commands.
			return (code == refused) ? null : super.answer(code, args);
		}
	}

	static Modem startModem(String version) throws Exception
	{
		Modem modem = new Modem(version);
		modem.start();
		// Every ETHCommand made from now on reads this property, so starting another modem
		// redirects all later commands.
		System.setProperty("ethapi.modem", "localhost:" + modem.getPort());
		return modem;
	}

	/** answers every message box shown from now on with its first option (OK / Yes) */
	static synchronized void answerDialogs()
	{
		// Later calls return here and leave the one thread running.
		if (closer != null)
			return;
		closer = new Thread(() -> {
			while (true)
			{
				try
				{
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing())
								for (JOptionPane p : find((Container)w, JOptionPane.class))
									// answered on the second sight only: a modal box shown off the event
									// thread must be waiting before it is hidden
									if (p.getValue() == JOptionPane.UNINITIALIZED_VALUE && !seen.add(p))
									{
										messages.add(String.valueOf(p.getMessage()));
										// A box with no options gets OK_OPTION. Otherwise it gets
										// the first option, or the last when its message is in
										// cancel.
										p.setValue(p.getOptions() == null ? JOptionPane.OK_OPTION
										           : p.getOptions()[cancel.contains(p.getMessage()) ? p.getOptions().length - 1 : 0]);
									}
					});
					// With a 200 ms poll and the second-sight rule, a box stays open about 200 to
					// 400 ms before it is answered.
					Thread.sleep(200);
				}
				catch (Exception e)
				{
				}
			}
		});
		// A daemon thread does not keep the JVM alive after the tests.
		closer.setDaemon(true);
		closer.start();
	}

	static boolean shown(String key)
	{
		synchronized (messages)
		{
			return messages.contains(Resources.getString(key));
		}
	}

	static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}

	static String text(Component c)
	{
		return (c instanceof AbstractButton) ? ((AbstractButton)c).getText()
		     : (c instanceof JLabel) ? ((JLabel)c).getText() : null;
	}

	/** the button or label showing the text of key */
	static <T extends Component> T find(Container c, Class<T> type, String key)
	{
		// The first match wins. If there is none, the AssertionError names the key.
		for (T t : find(c, type))
			if (Resources.getString(key).equals(text(t)))
				return t;
		throw new AssertionError("no " + key);
	}

	/** the text of every label of c, joined */
	static String labels(Container c)
	{
		String s = "";
		for (JLabel l : find(c, JLabel.class))
			s += l.getText() + "|";
		return s;
	}

	static void click(final AbstractButton b)
	{
		// invokeLater returns before the click runs, so a modal box opened by the click cannot
		// block the test thread.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Returns the first showing window of the type, or null when none is showing.
	 */
	static JDialog showing(Class<?> type)
	{
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return (JDialog)w;
		return null;
	}

	static void waitFor(String what, BooleanSupplier condition, int seconds) throws InterruptedException
	{
		// seconds × 10 checks 100 ms apart: 20 gives 200 checks, about 20 s plus the time the
		// condition takes.
		for (int i = 0; i < seconds * 10; i++)
		{
			if (condition.getAsBoolean())
				return;
			Thread.sleep(100);
		}
		// Before failing, the stack of every thread goes to stderr, showing where the wait got
		// stuck.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			System.err.println(t.getKey() + "\n\t" + java.util.Arrays.toString(t.getValue()).replace(", ", "\n\t"));
		fail("timed out waiting for " + what + "; messages: " + messages);
	}

	static void delete(String name)
	{
		// The result is ignored, so a missing file is not an error.
		new File(name).delete();
	}
}
