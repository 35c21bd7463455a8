/*
 * Handles main-frame window events: closing calls the frame's CloseOperation(false) except on
 * Windows, and minimizing hides the frame only on Windows.
 */
package ethernet;

import EthApi.Utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter
{
	private final frmADIEthernet frm;
	
	MainWindowListener(frmADIEthernet frame)
	{
		frm = frame;
	}
	
	public void windowClosing (WindowEvent e) {

	    if(!Utils.isWindows())
	    	frm.CloseOperation(false);
	}

	public void windowIconified(WindowEvent e)
	{
		if(Utils.isWindows())
	    	frm.setVisible(false);
	}
}
