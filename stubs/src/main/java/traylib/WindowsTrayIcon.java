/*
 * Stand-in for the Windows tray-icon library (traylib), whose real code is
 * Windows native code. Only the members BridgeMon calls: the icon keeps its
 * image, tooltip, popup, visibility and listeners; no other instance of the
 * application is ever running (sendWindowsMessage answers -1).
 */
package traylib;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class WindowsTrayIcon
{
	private static TrayIconCallback messageCallback;
	private Image image;
	private String toolTip;
	private TrayIconPopup popup;
	private boolean visible;
	private List<ActionListener> listeners = new ArrayList<ActionListener>();

	public static int sendWindowsMessage(String appName, int message)
	{
		return -1;
	}

	public static void initTrayIcon(String appName)
	{
	}

	public static void setWindowsMessageCallback(TrayIconCallback callback)
	{
		messageCallback = callback;
	}

	public static void cleanUp()
	{
		messageCallback = null;
	}

	public WindowsTrayIcon(Image image, int width, int height) throws TrayIconException, InterruptedException
	{
		setImage(image, width, height);
	}

	public void setImage(Image image, int width, int height) throws TrayIconException, InterruptedException
	{
		if (image == null)
			throw new TrayIconException("no image");
		this.image = image;
	}

	public void setToolTipText(String tip)
	{
		toolTip = tip;
	}

	public String getToolTipText()
	{
		return toolTip;
	}

	public void setPopup(TrayIconPopup popup)
	{
		this.popup = popup;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void addActionListener(ActionListener listener)
	{
		listeners.add(listener);
	}

	public void freeIcon()
	{
		image = null;
		popup = null;
	}
}
