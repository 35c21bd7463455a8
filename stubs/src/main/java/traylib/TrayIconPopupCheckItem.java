/*
 * Stand-in for the Windows tray-icon library (traylib), whose real code is
 * Windows native code. Only the members BridgeMon calls.
 */
package traylib;

public class TrayIconPopupCheckItem extends TrayIconPopupSimpleItem
{
	private boolean check;

	public TrayIconPopupCheckItem(String text)
	{
		super(text);
	}

	public void setCheck(boolean check)
	{
		this.check = check;
	}

	public boolean getCheck()
	{
		return check;
	}
}
