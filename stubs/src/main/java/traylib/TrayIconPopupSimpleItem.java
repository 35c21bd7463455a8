/*
 * Stand-in for the Windows tray-icon library (traylib), whose real code is
 * Windows native code. Only the members BridgeMon calls: the item keeps its
 * text, enabled state and listeners; choosing it fires the listeners.
 */
package traylib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class TrayIconPopupSimpleItem
{
	private String text;
	private boolean enabled = true;
	private List<ActionListener> listeners = new ArrayList<ActionListener>();

	public TrayIconPopupSimpleItem(String text)
	{
		this.text = text;
	}

	public void addActionListener(ActionListener listener)
	{
		listeners.add(listener);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void choose()
	{
		if (!enabled)
			return;
		for (ActionListener l : listeners)
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text));
	}
}
