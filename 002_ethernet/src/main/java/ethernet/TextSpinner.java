/*
 * Keeps an integer in a text field within a minimum and maximum, driven by spin events from the
 * Spinner base class. On each up or down event the field's current text is re-read and parsed; a
 * valid value is moved by one step, wrapping from one limit to the other, and anything else resets
 * the field to the minimum. The result is written back to the field and remembered as the last
 * shown text. When the field loses focus, text that is not a whole number in range is cleared.
 */
package ethernet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/*****************************************************************************
 * TextSpinner buffers the control of updown
 *****************************************************************************/
public class TextSpinner extends Spinner implements SpinListener
{
  private String strValue;
  private String [] strValueArray = new String[2];
  private int nChange;
  private int nCurVal;
  private int maxValue;
  private int minValue;
  private int step=1;
  private String strEditValueOld;
  JTextField txtNumber;

  public TextSpinner(JTextField txtField, int nMin, int nMax,
                      int nVal, boolean editable)
  {
    super(txtField);
    // Passes itself as the listener, so spin events from the base class arrive in spinnerSpunUp
    // and spinnerSpunDown.
    addSpinListener(this);
    this.maxValue = nMax;
    this.minValue = nMin;
    this.txtNumber = txtField;
    // For a non-editable spinner the field is blanked even though strValue is set, so the first
    // spin parses empty text and shows the minimum.
    strValue = Integer.toString(nVal);
    
    // The step is still 1 here, so the spinner always starts with a step of one.
    setStep(step);
    if (editable) 
    	SetTextFieldValue();
    else
    	this.txtNumber.setText("");
    
    this.txtNumber.addFocusListener(new FocusAdapter() {
    	public void focusLost(FocusEvent e) {
    		if (!isTextValid()) {
    			TextSpinner.this.txtNumber.setText("");
    		}
    	}
    });
  }
  
  public boolean isTextValid() {
  	boolean invalid = false;
  	// Starts below the range so that text which fails to parse is also outside the range.
  	int value = minValue - 1;
  	
		try {
			value = Integer.parseInt(txtNumber.getText().trim());
		}
		catch (NumberFormatException e1) {
			invalid = true;
		}
		
		if (invalid || (value < minValue) || (value > maxValue))
			invalid = true;
		
		// Has a side effect: valid text becomes the current value, while invalid text leaves the
		// old value in place.
		if(!invalid)
			nCurVal = value;
			
  	return !invalid;
  }

  public void spinnerSpunUp(SpinEvent se)
  {
    updown(true);
  }

  public void spinnerSpunDown(SpinEvent se)
  {
    updown(false);
  }
  private void updown(boolean bUp)
  {
    int ndir = (bUp ? 1 : -1);
    nChange = ndir*step;

    GetTextFieldValue();
    // Only the current text, slot 1, is used to find the next value; slot 0 holds the previously
    // shown text.
    strValue = strValueArray[1].trim();
    spinIt();
  }

  /*****************************************************************
   * set incrementing step 
   * @param newStep int
   *****************************************************************/
  public void setStep(int newStep)
  {
    // A step of zero, or one wider than the range, falls back to 1, and a negative step is made
    // positive. With min 0 and max 10, setStep(-3) gives 3 and setStep(20) gives 1.
    if((newStep == 0)||(newStep > Math.abs(maxValue-minValue)))
      step = 1;
    else
      step = Math.abs(newStep);
  }
/***********************************************************************
 * Calculate the next value
 * @return boolean
 ***********************************************************************/
  private boolean spinIt()
  {
    boolean bSpinValid = true;
    try
    {
      nCurVal = Integer.parseInt(strValue);
    }
    catch (Exception e )
    {
      bSpinValid = false;	//not successful
    }
    if (bSpinValid)
      bSpinValid = isValueValid();
    if (bSpinValid)
      spinnerValid();
    else
    {
      // Text such as "abc", or a number outside the range, is not stepped; the field shows the
      // minimum instead.
      nCurVal = minValue;	//restore to minimum valid
      strValueArray[0] = Integer.toString(nCurVal);
      strValue = strValueArray[0];
    }
    SetTextFieldValue();
    return bSpinValid;
  }

/******************************************************************************
 * Apply the step change to the value of SpinControl 
 ******************************************************************************/
  private void spinnerValid()
  {
    nCurVal +=nChange;
    // Wraps to the opposite limit instead of taking the remainder. With min 1, max 5 and step 3,
    // the value 4 spun up becomes 7 and then 1.
    spinnerRollover();
    strValue = Integer.toString(nCurVal);
  }

/***********************************************
 * @return boolean
 ***********************************************/
  private boolean isValueValid()
  {
    boolean bSpinValid = (nCurVal <= maxValue )&&(nCurVal >= minValue);
    return bSpinValid;
  }

/************************************************
 * Wrap the value around at the limits
 ************************************************/
  private void spinnerRollover()
  {
  	if (nCurVal < minValue) {
  		nCurVal = maxValue;
  	}	else if (nCurVal > maxValue) {
			nCurVal = minValue;
  	}
  }
/*************************************************
 * Store the previous and the current text of the field
 *************************************************/
  private void GetTextFieldValue()
  {
    strValueArray[0] = strEditValueOld;
    strValueArray[1] = txtNumber.getText();
  }
   
  
/**********************************************
 * Sets the text of this JTextField.
 * Public method
 **********************************************/
  public void SetTextFieldValue()
  {
    txtNumber.setText(strValue);
    strEditValueOld = strValue;
  }
  public int getCurrentValue() {
		return nCurVal;
	}
	public void setCurrentValue(int val) {
		// Updates only nCurVal and the field; strValue is left as it was, but the next spin
		// re-reads the field anyway.
		nCurVal = val;
		txtNumber.setText(String.valueOf(nCurVal));
	}	
}//class
