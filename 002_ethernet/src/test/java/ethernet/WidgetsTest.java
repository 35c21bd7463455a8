/*
 * Exercises three widgets on their own: TextSpinner's range check and wrap-around, ListTable's row
 * limit, numbering, moving and removal, and messageDialog's handling of an operation that throws.
 * Each test builds its widgets fresh, with no shared state between tests.
 */
package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

public class WidgetsTest
{
	@Test
	public void spinnerKeepsItsLimitsAndRollsOver()
	{
		JTextField txt = new JTextField();
		// Range 1 to 999 with step 1, so 0, 1000 and non-numeric text all fail isTextValid.
		TextSpinner spn = new TextSpinner(txt, 1, 999, 1, false);
		txt.setText("0");
		assertFalse(spn.isTextValid());
		txt.setText("1000");
		assertFalse(spn.isTextValid());
		txt.setText("x");
		assertFalse(spn.isTextValid());
		txt.setText("999");
		assertTrue(spn.isTextValid());
		// Spinning up from the top value 999 wraps to the bottom value 1, and spinning down from 1
		// wraps back to 999.
		spn.spinnerSpunUp(null);
		assertEquals("1", txt.getText());
		spn.spinnerSpunDown(null);
		assertEquals("999", txt.getText());
		// Text that is not a number gives no start value, so spinning up restarts at the minimum
		// 1, which getCurrentValue then reports.
		txt.setText("abc");
		spn.spinnerSpunUp(null);
		assertEquals("1", txt.getText());
		assertEquals(1, spn.getCurrentValue());
	}

	@Test
	public void listTableAddsRemovesAndMovesRows()
	{
		ListTableModel model = new ListTableModel(new String[] {"Row", "VPI", "VCI"}, 3, 1);
		ListTable table = new ListTable(model);
		table.RemoveAllRows();
		table.NewRow(new String[] {"", "8", "35"});
		table.NewRow(new String[] {"", "0", "32"});
		table.NewRow(new String[] {"", "1", "33"});
		// A fourth row is dropped, so getLastRow stays at 3.
		table.NewRow(new String[] {"", "2", "34"});		// the table is full
		assertEquals(3, model.getLastRow());
		// Column 0 holds a 1-based row number filled in by the table, so the third row reads "3".
		assertEquals("3", model.getValueAt(2, 0));
		table.setRowSelectionInterval(2, 2);
		// Moving up swaps the selected row 2 (VPI 1) with row 1 (VPI 0), and the selection follows
		// it to row 1.
		table.MoveRows(true);
		assertEquals("1", model.getValueAt(1, 1));
		assertEquals("0", model.getValueAt(2, 1));
		assertEquals(1, table.getSelectedRow());
		// Moving down puts VPI 1 back in row 2, leaving VPI 0 in row 1.
		table.MoveRows(false);
		assertEquals("0", model.getValueAt(1, 1));
		table.setRowSelectionInterval(0, 0);
		// Removing row 0 (VPI 8) shifts the later rows up, renumbers them from "1", and blanks the
		// freed last row.
		table.RemoveSelectedRow();
		assertEquals(2, model.getLastRow());
		assertEquals("0", model.getValueAt(0, 1));
		assertEquals("1", model.getValueAt(0, 0));
		assertEquals("", model.getValueAt(2, 1));
	}

	@Test
	public void anOperationThatThrowsEndsAsAFailure() throws Exception
	{
		// Set before the dialog starts, so the failure text it shows is collected in Gui.messages
		// for the final check.
		Gui.answerDialogs();
		AtomicBoolean done = new AtomicBoolean();
		// operate throws instead of returning false; the test expects the same outcome as a
		// failure: postOperate runs, the splash is hidden and the fail string is shown.
		messageDialog dlg = new messageDialog(new JFrame(), "Restart", "Restarting...", new operation() {
			public boolean operate() { throw new IllegalStateException("no modem"); }
			public void postOperate() { done.set(true); }
			public String getSuccessString() { return null; }
			public String getFailString() { return "The modem could not be restarted."; }
		}, false);
		// The operation finishes on another thread, so the test waits up to 10 for postOperate
		// before asserting.
		Gui.waitFor("postOperate", done::get, 10);
		assertFalse(dlg.splash.isVisible());
		assertTrue(Gui.messages.contains("The modem could not be restarted."));
	}
}
