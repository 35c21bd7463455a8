package ethernet;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Create a spinner that accepts a component and adds a scroller to it.
 * Events may be fired upon pressing of the scrollers up and down buttons.
 */
public class Spinner extends JPanel 
{
    private String ac = null;
    private JComponent component;
    private JScrollBar scroller;

    //-------------------------------------------------------------------------------
    public Spinner(JComponent comp) 
    {
        this.component = comp;

        // Value 1, extent 0, range 0 to 2: each arrow click moves the value one unit to 0 or 2.
        // The listener reads that as up or down and puts it back to 1.
        scroller = new JScrollBar(Adjustable.VERTICAL, 1, 0, 0, 2);
        // The bar height matches the component so the two line up.
        scroller.setPreferredSize(
                         new Dimension(scroller.getPreferredSize().width, 
                         comp.getPreferredSize().height)
                                 );

        // Place the scroller next to the supplied component
        add(comp);
        // gb.setConstraints stores constraints in the layout itself, so adding components before
        // setLayout still works.
        add(scroller);

        // Using grid bag layout.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.ipadx = 0;
        gbc.ipady = 0;                    
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridy = 0;
        gbc.gridx = 0;
        // The component takes all extra width, while the bar keeps its preferred width.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0D;
        gb.setConstraints(comp, gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0D;
        gb.setConstraints(scroller, gbc);
        setLayout(gb);
    }

    //-------------------------------------------------------------------------------
    // Allow listeners to monitor the spinner
    public void addSpinListener(final SpinListener listener) 
    {        
        // Each call adds another adjustment listener, and none is ever removed.
        scroller.addAdjustmentListener(new AdjustmentListener() 
        {
            public void adjustmentValueChanged(AdjustmentEvent e) 
            {
                // The scroller rests at 1; 0 means the up button, 2 the down button
                switch (e.getValue()) 
                {
                case 0:
                    // ac stays null until setActionCommand is called.
                    listener.spinnerSpunUp(new SpinEvent(scroller, ac, component));
                    break;
                case 2:
                    listener.spinnerSpunDown(new SpinEvent(scroller, ac, component));
                    break;
                default:
                    break;
                }
                // Resetting to 1 lets the next click reach 0 or 2 again. The reset fires its own
                // event with value 1, which the default case ignores.
                e.getAdjustable().setValue(1);
            }
        });
    }

    //-------------------------------------------------------------------------------
    // Allow the user to specify a tool tip text
    public void setToolTipText(String s) 
    {
        component.setToolTipText(s);
        scroller.setToolTipText(s);
    }

    //-------------------------------------------------------------------------------
    // Allow the user to specify an action command
    public void setActionCommand(String s) 
    {
        ac = s;
    }

    //-------------------------------------------------------------------------------
    // Return the component within the spinner
    public JComponent getComponent() 
    {
        return component;
    }

    //-------------------------------------------------------------------------------
    // Enable-disable spinner the component within the spinner
    public void setSpinnerEnabled(boolean OnOff) 
    {
        scroller.setEnabled(OnOff);
        component.setEnabled(OnOff);
    }
}
