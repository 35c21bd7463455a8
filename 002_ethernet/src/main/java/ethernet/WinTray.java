/*
 * Wraps a Windows tray icon for the status tool's main frame. On other systems TrayOn is false,
 * the icon is never created and every method returns at once. When the class loads, a message is
 * sent to any running instance, and this process exits if that instance replies. The message
 * callback closes or maximizes the frame.
 */
package ethernet;

import EthApi.Utils;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionListener;

import traylib.TrayIconCallback;
import traylib.TrayIconException;
import traylib.TrayIconPopup;
import traylib.WindowsTrayIcon;

public class WinTray 
{
	/**
	 * Static and cast to frmADIEthernet in setFrame, so the callback always works on the most
	 * recently set frame.
	 */
	private static frmADIEthernet frame;
	private WindowsTrayIcon Icon;
	private boolean TrayOn = Utils.isWindows();
	
	final static String APPNAME="StatusTool";

	private final static int WIDTH = 16;
	private final static int HEIGHT = 16;
	
	static {
		// Any result other than -1 ends this process before a second tray icon is created.
		if (Utils.isWindows() &&
				WindowsTrayIcon.sendWindowsMessage(APPNAME, 1234) != -1) {
			System.exit(0);
		}
	}
	public WinTray(Component f, Image image,TrayIconPopup popup) throws TrayIconException,InterruptedException {
		
		if(TrayOn){
			// setup Tray
			setFrame(f);
			WindowsTrayIcon.initTrayIcon(APPNAME);
			Icon = new WindowsTrayIcon(image,WIDTH,HEIGHT);
			WindowsTrayIcon.setWindowsMessageCallback(new WindowsMessageCallback());
			Icon.setVisible(true);
			Icon.setPopup(popup);
		}
	}
	
  public void setFrame(Component f){
  	frame = (frmADIEthernet)f;
  }
	public void SetPopup(TrayIconPopup popup) {
		if(!TrayOn)	return;
		Icon.setPopup(popup);
	}	
	public void ChangeTray(Image image, String tooltip) {
		if(!TrayOn)	return;
		try{
			Icon.setImage(image,WIDTH, HEIGHT);
			Icon.setToolTipText(tooltip);
		}
		catch(TrayIconException e){}
		catch(InterruptedException e){}
	}
  public void setToolTip(String tooltip) {
    if(!TrayOn)	return;
    Icon.setToolTipText(tooltip);
	}
	public void deleteTray() {
		if(!TrayOn)	return;
		Icon.setVisible(false);
		Icon.freeIcon();
		WindowsTrayIcon.cleanUp();
	}
	
	public void addListener(ActionListener l) {
		if(!TrayOn)	return;
		Icon.addActionListener(l);
	}
	
	private class WindowsMessageCallback implements TrayIconCallback{
		public int callback(int wParam) {
			// A message of 1235 closes the frame and any other value maximizes it. The fixed 4321
			// is the reply sent back to the sender.
			if(wParam == 1235)
				frame.CloseOperation(true);
			else
				frame.Maximize();
			return 4321;
		}
	}
}//end of class
