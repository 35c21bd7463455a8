/*
 * Opens the frame's admin page on Alt+D. The modifier test is an exact match, so Alt combined with
 * any other modifier does nothing.
 */
package ethernet;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TechnicianKeyListener extends KeyAdapter 
{
	private final frmADIEthernet frm;
	
	TechnicianKeyListener(frmADIEthernet frame) 
	{
		frm = frame;
	}
	
	public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode() == KeyEvent.VK_D && e.getModifiers() == InputEvent.ALT_MASK )	
			this.frm.AdminPage();
    }
}
