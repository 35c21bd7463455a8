/*
 * Stand-in for the Windows tray-icon library (traylib), whose real code is
 * Windows native code. Only the members BridgeMon calls.
 */
package traylib;

import java.util.ArrayList;
import java.util.List;

public class TrayIconPopup
{
	private List<Object> items = new ArrayList<Object>();

	public void addMenuItem(Object item)
	{
		items.add(item);
	}
}
