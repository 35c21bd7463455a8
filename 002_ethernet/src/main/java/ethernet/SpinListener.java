/*
 * Callbacks that Spinner invokes when its scroll bar's up or down button moves it.
 */
package ethernet;

import java.util.EventListener;

public interface SpinListener extends EventListener 
{
	public void spinnerSpunUp(SpinEvent spinEvent);
	public void spinnerSpunDown(SpinEvent spinEvent);
}
