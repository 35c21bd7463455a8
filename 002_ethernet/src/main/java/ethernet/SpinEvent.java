/*
 * Event object handed to SpinListener callbacks, carrying an action command and the component a
 * Spinner wraps, in addition to the inherited source. Spinner passes its scroll bar as the source
 * and a command that stays null until setActionCommand is called.
 */
package ethernet;

import java.util.EventObject;

import javax.swing.JComponent;

/**
 * Simple event class to notify listeners of actions fired by the spinner
 */
public class SpinEvent extends EventObject 
{
	private String command;
	private JComponent component;

    //-------------------------------------------------------------------------------
	public SpinEvent(Object source, String command, JComponent component) 
    {
		super(source);
		this.command = command;
		this.component = component;
	}

    //-------------------------------------------------------------------------------
	public String getActionCommand() 
    {
		return command;
	}

    //-------------------------------------------------------------------------------
	public JComponent getComponent() 
    {
		return component;
	}
}
