package ethernet;

import EthApi.Utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrmADIEthernetClosure extends WindowAdapter
{
	private final frmADIEthernet frm;
	
	FrmADIEthernetClosure(frmADIEthernet frame)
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
