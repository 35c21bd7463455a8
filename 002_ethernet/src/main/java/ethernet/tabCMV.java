/*
 * Provides a panel for reading or writing one CMV entry on the device: the user types a
 * four-character name, a decimal offset and, for writes, a hexadecimal value. Both buttons go
 * through performCMV, which first has CheckValues validate the fields into the CMVSTR, offset and
 * value fields. It then logs a CR or CW line built by sentCMV to the result pane before calling
 * the command object. The command is static and assigned only in LoadValues, so LoadValues must
 * run before either button is used; it also decides whether the controls are enabled.
 */
package ethernet;

import EthApi.ETHCommand;
import EthApi.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class tabCMV extends JPanel implements Refreshable
{
  JPanel pnlButtons = new JPanel();
  JPanel pnlResult = new JPanel();
  JScrollPane paneResult = new JScrollPane();
  JButton btnRead = new JButton();
  JButton btnWrite = new JButton();
  JTextPane txtResult = new JTextPane();
  JPanel pnlData = new JPanel();
  JLabel lblValue = new JLabel();
  JTextField txtOffset = new JTextField(10);
  JLabel lblCMV = new JLabel();
  JTextField txtCMV = new JTextField(10);
  JLabel lblOffset = new JLabel();
  JTextField txtValue = new JTextField(10);

  /**
   * Filled by CheckValues and then read by sentCMV and performCMV, so these hold the last
   * validated input rather than the live text of the fields.
   */
  private String CMVSTR;
  private short offset;
  private int value;

  private final String errTitle = Resources.getString("CMVTitle");
  /**
   * Shared by every instance of this panel and replaced with a newly created command each time
   * LoadValues runs.
   */
  private static ETHCommand command;

  /**
   * Initialization errors are only printed, so a failure leaves a partly built panel instead of
   * throwing from the constructor.
   */
  public tabCMV()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception
  {

    setTexts();
    addDataPanel();
    addButtonPanel();
    addResultPanel();

    this.setLayout(new GridBagLayout());

    // Data fields sit top left and buttons top right, and the result pane spans both columns
    // beneath them.
    this.add(pnlData, Utils.setConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16, 22, 0, 0), 0, -3));
    this.add(pnlButtons, Utils.setConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(34, 90, 18, 15), 0, 0));
    this.add(pnlResult, Utils.setConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 8, 18, 7), 0, -2));
  }


  private void setTexts()
  {
    lblValue.setText(Resources.getString("CMV.lblValue"));
    lblCMV.setText(Resources.getString("CMV.lblCMV"));
    lblOffset.setText(Resources.getString("CMV.lblOffset"));
    btnRead.setText(Resources.getString("CMV.btnRead"));
    btnWrite.setText(Resources.getString("CMV.btnWrite"));
  }

  private void addDataPanel()
  {
    pnlData.setLayout(new GridBagLayout());

    pnlData.add(txtOffset, Utils.setConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(27, 37, 0, 10), -5, 0));
    pnlData.add(lblCMV, Utils.setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 7), 0, 0));
    pnlData.add(txtCMV, Utils.setConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 38, 0, 10), -3, 0));
    pnlData.add(lblOffset, Utils.setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(29, 15, 0, 0), 0, 0));
    pnlData.add(lblValue, Utils.setConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(26, 15, 8, 0), 0, 0));
    pnlData.add(txtValue, Utils.setConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(24, 38, 8, 10), -7, 0));
  }


  private void addButtonPanel()
  {
    pnlButtons.setLayout(new GridBagLayout());
    // Both buttons share performCMV; the flag selects read (false) or write (true).
    btnRead.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          performCMV(false);
        }
      });
    btnWrite.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ev)
        {
          performCMV(true);
        }
      });

    pnlButtons.add(btnWrite, Utils.setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 8, 14, 23), 30, 0));
    pnlButtons.add(btnRead, Utils.setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 8, 0, 23), 30, 0));
  }

  private void addResultPanel()
  {
    pnlResult.setLayout(new GridBagLayout());
    // Disabled and given the panel background so the log reads as output only; text is still
    // appended to it by performCMV.
    txtResult.setBackground(this.getBackground());
    txtResult.setEnabled(false);
    txtResult.setBorder(BorderFactory.createLoweredBevelBorder());
    paneResult.getViewport().add(txtResult, null);

    pnlResult.add(paneResult, Utils.setConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 14, 0, 10), 298, 161));
  }

  private boolean CheckValues(boolean writeOp)
  {
    boolean err;
    int    offsetValue;
    long   hexValue;
    // Stored upper-cased so the echoed line and the device call receive the same spelling whatever
    // case was typed.
    CMVSTR = txtCMV.getText().trim().toUpperCase();

    // Only the length is checked, so any four characters pass, e.g. ab12 becomes AB12.
    if (CMVSTR.length() != 4)
    {
      Utils.MessageBox(this, Resources.getString("CMV.NotValid"), errTitle, JOptionPane.ERROR_MESSAGE);
      txtCMV.setText("");
      txtCMV.requestFocus();
      return false;
    }

    err = false;
    try
    {
      // The offset is decimal; a parse failure sets -1 so that the range check below reports it
      // the same way as out-of-range input.
      offsetValue = Integer.parseInt(txtOffset.getText().trim());
    }
    catch (Exception e)
    {
      offsetValue = -1;
      err = true;
    }
    err |= !(offsetValue >= 0 && offsetValue <= 65535);
    if (err)
    {
      Utils.MessageBox(this, Resources.getString("CMV.InvalidOffset"), errTitle, JOptionPane.ERROR_MESSAGE);
      txtOffset.setText("");
      txtOffset.requestFocus();
      return false;
    }
    // Values above 32767 wrap to negative shorts, e.g. 40000 is stored as -25536, with all 16 bits
    // kept.
    offset = (short )offsetValue;

    // A read needs no value, so the value field is neither parsed nor changed.
    if (!writeOp)
      return true;

    //Write operation only
    err = false;
    try
    {
      // The value is hexadecimal and must fit in 32 bits, 0 through FFFFFFFF.
      hexValue = Long.parseLong(txtValue.getText().trim(), 16);
    }
    catch (Exception e)
    {
      hexValue = -1;
      err = true;
    }
    err |= !(hexValue >= 0 && hexValue <= 4294967295L);
    if (err)
    {
      Utils.MessageBox(this, Resources.getString("CMV.InvalidValue"), errTitle, JOptionPane.ERROR_MESSAGE);
      txtValue.setText("");
      txtValue.requestFocus();
      return false;
    }
    // The cast keeps the low 32 bits, so FFFFFFFF is stored as the int -1.
    value = (int )hexValue;

    return true;
  }


  private String sentCMV(boolean writeOp)
  {
    // This local string hides the static ETHCommand field for the rest of the method.
    String command;
    if (writeOp)
    {
      // Builds only the text logged to the result pane; the device call in performCMV uses the
      // fields directly.
      command = "CW " + CMVSTR.toUpperCase() + " " + Utils.toHexString(Utils.unsignedShort(offset)) + " " + Utils.toHexString(Utils.unsignedInt(value));
    }
    else
    {
      command = "CR " + CMVSTR.toUpperCase() + " " + Utils.toHexString(Utils.unsignedShort(offset));
    }

    return command;
  }

  private void performCMV(boolean writeOp)
  {
    int     ret;
    long    res;

    if (!CheckValues(writeOp))
      return;

    // Cleared on reads so the field does not show a value that was not part of the request.
    if (!writeOp)
      txtValue.setText("");

    // The request line is logged before the device call, so it appears even when the call fails.
    txtResult.setText(txtResult.getText() + "\n" + sentCMV(writeOp));

    if (writeOp)
    {
      ret = command.CMVWriteOperation(CMVSTR, offset, value);
    }
    else
    {
      ret = command.CMVReadOperation(CMVSTR, offset);
    }

    // Any return other than 1 counts as failure and is logged without a result value.
    if (ret != 1)
    {
      txtResult.setText(txtResult.getText() + "\n" + Resources.getString("CMV.WrongCMV") + "\n----------------");
      return;
    }

    // The result is decoded from the command's data buffer after the call and shown as eight hex
    // digits.
    res = command.CMVData(command.getData());

    txtResult.setText(txtResult.getText() + "\n" + Resources.getString("CMV.resultHex") + Utils.toHexString(res, 8) + "\n----------------");
  }



  /**
   * Empties the inputs and the result log; LoadValues calls it first on every load.
   */
  private void Clear()
  {
    txtCMV.setText("");
    txtOffset.setText("");
    txtValue.setText("");
    txtResult.setText("");
  }

  private void setComponentEnabled(boolean bool)
  {
    txtCMV.setEnabled(bool);
    txtOffset.setEnabled(bool);
    txtValue.setEnabled(bool);
    txtResult.setEnabled(bool);
    btnRead.setEnabled(bool);
    btnWrite.setEnabled(bool);

    lblCMV.setEnabled(bool);
    lblOffset.setEnabled(bool);
    lblValue.setEnabled(bool);
  }

  /**
   * Creates a fresh command on each call. The controls are enabled only when Scan and
   * getModemStatus both return non-zero and byte 1 of the command data equals 8; in every other
   * case they are all disabled.
   */
  public void LoadValues()
  {

    Clear();
    command = CommandFactory.CreateCommand();

    if ((command.Scan() != 0) && (command.getModemStatus() != 0))
    {
      // Byte 1 is read from the command's data buffer after the getModemStatus call.
      if (command.getData()[1] == 8)
        setComponentEnabled(true);
      else
        setComponentEnabled(false);
    }
    else
      setComponentEnabled(false);
  }

}
