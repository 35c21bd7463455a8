/*
 * Edits a list of CMV write entries shown in a table and stores it in the device's parameter
 * block. Each table row is text of the form CW name offset value. performAdd creates rows from
 * validated input fields, while LoadValues fills the table from the device by entering test mode
 * and having CMVListParse decode the returned 16-byte records. Apply runs setParameters inside a
 * progress dialog: it uploads the current parameters, overwrites 256 bytes at offset 512 with
 * records encoded by copyDisplayValues, downloads the buffer, restarts the device and reloads the
 * list. The record layout written by copyDisplayValues and read by CMVListParse must stay in step.
 */
package ethernet;

import EthApi.ATMStat;
import EthApi.ETHCommand;
import EthApi.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class tabCMVList extends JPanel implements Refreshable
{

  private JPanel pnlButton = new JPanel();
  private JButton btnUp = new JButton();
  private JButton btnDown = new JButton();
  private JButton btnRemove = new JButton();
  private JButton btnApply = new JButton();

  private JPanel pnlValue = new JPanel();

  private JButton btnAdd = new JButton();

  private JPanel pnlTable = new JPanel();

  private String[] columnNames = {Resources.getString("CMVList.Row"), Resources.getString("CMVList.CMV")};
  private ListTable table = new ListTable(new ListTableModel(columnNames, 16, 1));
  private JScrollPane scpTable = new JScrollPane(table);

  /**
   * Needed because inside the anonymous listeners this refers to the listener, while the warning
   * box needs the panel as its parent.
   */
  private JPanel tabCMVPanel = this;
  private final String msgTitle = Resources.getString("CMVListTitle");

  private JLabel lblValue = new JLabel();
  private JTextField txtOffset = new JTextField(10);
  private JLabel lblCMV = new JLabel();
  private JTextField txtCMV = new JTextField(10);
  private JLabel lblOffset = new JLabel();
  private JTextField txtValue = new JTextField(10);

  /**
   * Created once per panel and reused for every scan, list read and parameter transfer.
   */
  private ETHCommand command = CommandFactory.CreateCommand();

  public tabCMVList()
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
  void jbInit() throws Exception
  {
    setTexts();
    addListeners();
    addButtonPanel();
    addTablePanel();
    addValuePanel();
    addAllPanels();
  }


  private void setTexts()
  {
    lblCMV.setText(Resources.getString("CMV.lblCMV"));
    lblValue.setText(Resources.getString("CMV.lblValue"));
    lblOffset.setText(Resources.getString("CMV.lblOffset"));

    btnAdd.setText(Resources.getString("CMVList.btnAdd"));
    btnUp.setText(Resources.getString("CMVList.btnUp"));
    btnDown.setText(Resources.getString("CMVList.btnDown"));
    btnRemove.setText(Resources.getString("CMVList.btnRemove"));
    btnApply.setText(Resources.getString("CMVList.btnApply"));
  }

  private void addListeners()
  {
    btnUp.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          table.MoveRows(true);
        }
      });
    btnDown.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          table.MoveRows(false);
        }
      });
    btnRemove.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Without a selection nothing happens; with one, the row is removed only after the user
          // confirms with OK.
          if (table.getSelectedRow() == -1)
            return;

          if (Utils.WarningBox(tabCMVPanel, Resources.getString("RemovingCMVListWarning"), Resources.getString("RemovingCMVListTitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.CANCEL_OPTION) == JOptionPane.OK_OPTION)
            table.RemoveSelectedRow();
        }
      });
    btnApply.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          performApply();
        }
      });
    btnAdd.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          performAdd();
        }
      });
  }



  private void addButtonPanel()
  {
    pnlButton.setLayout(new GridBagLayout());
    pnlButton.setBorder(BorderFactory.createEtchedBorder());

    pnlButton.add(btnApply, Utils.setConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 22, 16, 7), 29, 0));
    pnlButton.add(btnRemove, Utils.setConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(18, 22, 0, 7), 11, 0));
    pnlButton.add(btnDown, Utils.setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 22, 0, 7), 25, 0));
    pnlButton.add(btnUp, Utils.setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 22, 0, 7), 41, 0));
  }

  private void addTablePanel()
  {
    // Absolute layout: the scroll pane sits at fixed bounds, so resizing the panel does not resize
    // the table.
    pnlTable.setLayout(null);
    scpTable.setBounds(new Rectangle(10, 18, 287, 222));

    pnlTable.add(scpTable, null);
  }

  private void addValuePanel()
  {
    pnlValue.setLayout(new GridBagLayout());
    pnlValue.setBorder(BorderFactory.createEtchedBorder());

    pnlValue.add(lblCMV, Utils.setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 22, 0, 7), 0, 0));
    pnlValue.add(txtCMV, Utils.setConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(17, 30, 0, 0), -8, 0));
    pnlValue.add(lblOffset, Utils.setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 22, 0, 0), 0, 0));
    pnlValue.add(txtOffset, Utils.setConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(17, 30, 0, 0), -8, 0));
    pnlValue.add(lblValue, Utils.setConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 22, 17, 0), 0, 0));
    pnlValue.add(txtValue, Utils.setConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 30, 17, 0), -8, 0));
    pnlValue.add(btnAdd, Utils.setConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 122, 0, 27), 20, 0));
  }

  private void addAllPanels()
  {
    this.setLayout(new GridBagLayout());
    this.add(pnlTable, Utils.setConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 15, 15, 0), 328, 16));
    this.add(pnlValue, Utils.setConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 27, 0, 20), 0, -2));
    this.add(pnlButton, Utils.setConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(22, 15, 48, 20), 2, 0));
  }

  /**
   * Only validates the fields; the row stores the trimmed text as typed, joined with spaces and
   * upper-cased, e.g. abcd, 16, 1f gives CW ABCD 16 1F. The offset thus stays decimal and the
   * value hex, which are the forms rowStr parses when the list is applied. Rows added here get an
   * empty first column.
   */
  void performAdd()
  {
    if (!CheckValues())
      return;

    String[] rowData = new String[2];
    rowData[0] = "";
    rowData[1] = "CW " + txtCMV.getText().trim() + " " + txtOffset.getText().trim() + " " + txtValue.getText().trim();
    rowData[1] = rowData[1].toUpperCase();

    table.NewRow(rowData);
  }


  /**
   * Walks the command data in 16-byte records and stops at the first record whose first byte is
   * not 92 (0x5C, the marker copyDisplayValues writes) or after 256 bytes, i.e. after at most 16
   * records.
   */
  private void CMVListParse(ETHCommand command)
  {
    int  f = 0;
    byte[] buff = command.getData();

    while(f < 256 && buff[f] == 92)
    {
      // Name bytes are stored pair-swapped; reading 7, 6, 9, 8 restores the order, so stored bytes
      // B A D C give CW ABCD.
      String CMV = "CW " + (char)buff[f+7] + (char)buff[f+6] + (char)buff[f+9] + (char)buff[f+8];
      // The offset is little-endian: byte 10 = 0x2C and byte 11 = 0x01 give 1*256 + 44 = 300,
      // shown in decimal.
      CMV += " " + String.valueOf((Utils.unsignedByte(buff[f+11]) * 256) + Utils.unsignedByte(buff[f+10]));
      // Value bytes are read in the order 13, 12, 15, 14, which is most significant first under
      // the layout copyDisplayValues writes; each byte is formatted by Utils.toHexString.
      CMV += " " + Utils.toHexString(Utils.unsignedByte(buff[f+13])) + Utils.toHexString(Utils.unsignedByte(buff[f+12]));
      CMV += Utils.toHexString(Utils.unsignedByte(buff[f+15])) + Utils.toHexString(Utils.unsignedByte(buff[f+14]));

      String[] row_data = new String[2];
      // Rows read from the device carry 1 in the first column, while rows added by hand carry an
      // empty string.
      row_data[0] = "1";
      row_data[1] = CMV.toUpperCase();
      table.NewRow(row_data);
      f += 16;
    }
  }


  /**
   * Reads the CMV list from the device. The bridge flag passed to TestMode comes from ATMStat only
   * when data byte 1 is 8, and is false otherwise. Every path after a successful TestMode(true)
   * calls TestMode(false) before returning, including when TestReadCMVList returns 0; keep that
   * pairing when adding steps.
   */
  private void DynNonDataPump(ETHCommand command)
  {
    // This is the data the command holds from the calls made before this method, not from test
    // mode.
    byte[]  buff = command.getData();
    ATMStat stat;
    boolean Bridge = false;

    if (buff[1] == 8)
    {
      stat = new ATMStat(Resources.getString("Day"), Resources.getString("Days"));
      stat.makeATMParams(buff);
      Bridge = (stat.getBridgeState() == 1);
    }

    if (command.TestMode(true, Bridge) == 0)
      return;

    if (command.TestReadCMVList() == 0)
    {
      command.TestMode(false, Bridge);
      return;
    }

    // Parsed right after TestReadCMVList and before the closing TestMode call.
    CMVListParse(command);

    command.TestMode(false, Bridge);
  }

  /**
   * Splits one table row back into fields for copyDisplayValues. For CW ABCD 300 12345678 it drops
   * the three-character prefix, takes ABCD, then splits 300 12345678 at its last space: 300 is
   * parsed as decimal and 12345678 as hex. If either number fails to parse, offset and value both
   * become 0.
   */
  private class rowStr
  {
    String CMV;
    short  offset;
    long    value;

    public rowStr(String row)
    {
      String s1, s2, s3;
      int i;

      // Returns early, leaving every field unset, only when the row is both shorter than 17
      // characters and does not start with CW.
      if ((row.length() < 17) && !row.substring(0, 2).equalsIgnoreCase("CW"))
        return;

      row = row.substring(3);

      CMV = row.substring(0, 4);

      s1 = row.substring(5);
      i = s1.lastIndexOf(' ');

      s2 = s1.substring(0, i);
      s3 = s1.substring(i + 1);
      try
      {
        // Offsets above 32767 wrap to negative shorts; copyDisplayValues masks the bits back out,
        // so 65535 still writes FF FF.
        offset = (short)Integer.parseInt(s2);
        value = Long.parseLong(s3, 16);
      }
      catch (Exception e)
      {
        offset = 0;
        value = 0;
      }
    }

    String getCMV()
    {
      return CMV.toUpperCase();
    }
    short getOffset()
    {
      return offset;
    }
    long getValue()
    {
      return value;
    }
  }

  /**
   * Checks a four-character name, a decimal offset from 0 to 65535 and a hex value up to FFFFFFFF,
   * but stores nothing; performAdd reads the fields again itself.
   */
  private boolean CheckValues()
  {
    boolean err;
    String s;
    int offsetValue;
    long hexValue;

    s = txtCMV.getText().trim().toUpperCase();

    if (s.length() != 4)
    {
      Utils.MessageBox(this, Resources.getString("CMVList.NotValid"), msgTitle, JOptionPane.ERROR_MESSAGE);
      txtCMV.setText("");
      txtCMV.requestFocus();
      return false;
    }


    err = false;
    try
    {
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
      Utils.MessageBox(this, Resources.getString("CMV.InvalidOffset"), msgTitle, JOptionPane.ERROR_MESSAGE);
      txtOffset.setText("");
      txtOffset.requestFocus();
      return false;
    }

    err = false;
    try
    {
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
      Utils.MessageBox(this, Resources.getString("CMV.InvalidValue"), msgTitle, JOptionPane.ERROR_MESSAGE);
      txtValue.setText("");
      txtValue.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Encodes each table row as a 16-byte record in a 256-byte block, so 16 records fill it; bytes
   * after the last record stay 0. The row count is getLastRow cast to a byte.
   */
  private byte[] copyDisplayValues()
  {
    byte[]  newBuffer = new byte[256];
    byte    rows;
    ListTableModel model = ((ListTableModel)table.getModel());

    rows = (byte)model.getLastRow();
    for(int i = 0; i < rows * 16; i +=16)
    {
      rowStr str = new rowStr(model.getValueAt(i/16, 1).toString());

      //Fixed record header bytes
      newBuffer[i + 0] = (byte)0x5C;
      newBuffer[i + 1] = (byte)0x53;
      newBuffer[i + 2] = (byte)0x10;
      newBuffer[i + 3] = (byte)0x11;
      newBuffer[i + 4] = (byte)0xDC;
      newBuffer[i + 5] = (byte)0xDC;

      //CMV String
      String s = str.getCMV();
      // Name characters are swapped in pairs, so ABCD is written as B A D C; CMVListParse reverses
      // this.
      newBuffer[i + 6] = (byte)s.charAt(1);
      newBuffer[i + 7] = (byte)s.charAt(0);
      newBuffer[i + 8] = (byte)s.charAt(3);
      newBuffer[i + 9] = (byte)s.charAt(2);

      //Offset parameter
      short o = str.getOffset();
      // The offset is written little-endian: 300 (0x012C) gives byte 10 = 0x2C and byte 11 = 0x01.
      newBuffer[i + 10] = (byte)(o & 0xFF);
      newBuffer[i + 11] = (byte)((o & 0xFF00) >> 8);

      //Value
      long l = str.getValue();
      // The value is stored as two 16-bit halves, high half first, each with its low byte first:
      // 0x12345678 gives bytes 12 to 15 = 34 12 78 56.
      newBuffer[i + 12] = (byte)((l & 0x00FF0000L) >> 16);
      newBuffer[i + 13] = (byte)((l & 0xFF000000L) >> 24);
      newBuffer[i + 14] = (byte)(l & 0x000000FFL);
      newBuffer[i + 15] = (byte)((l & 0x0000FF00L) >> 8);
    }

    //Set the rest of the buffer to 0
    for (int i = rows * 16; i < 256; i++)
      newBuffer[i] = 0;

    return newBuffer;
  }


  /**
   * Wraps setParameters in an operation and hands it to messageDialog together with success and
   * failure texts; setData and postOperate do nothing here.
   */
  private void performApply()
  {
    operation op = new operation( )
    {
      public void setData(Object data) { }

      public boolean operate()
      {
        return setParameters();
      }

      public void postOperate() { }

      public String getSuccessString()
      {
        return Resources.getString("CMVList.UpgradeDone");
      }

      public String getFailString()
      {
        return Resources.getString("CMVList.UpgradeFailed");
      }
    };
    new messageDialog(this, msgTitle, Resources.getString("OperationInProgress"), op, !Utils.isMac());
  }

  /**
   * The current parameters are uploaded first so that every byte outside the 256 bytes at offset
   * 512 is downloaded back unchanged. Any step that reports failure stops the sequence and returns
   * false; on success the list is read again from the device through LoadValues.
   */
  private boolean setParameters()
  {
    byte[]  buff;
    byte[]  dVal;

    if (command.setParameterUpLoad() == 0)
      return false;

    buff = command.getData();

    dVal = copyDisplayValues();

    // Writes buff[512] through buff[767], so the uploaded buffer must be at least 768 bytes long.
    for (int i = 0; i < dVal.length; i++)
      buff[512 + i] = dVal[i];

    if (command.setParameterDownLoad(buff) == 0)
      return false;

    if (!command.restartOperation())
      return false;

    LoadValues();
    return true;
  }

  /**
   * Disabling also empties the table, so a panel with no device shows no earlier list.
   */
  private void setEnabledEverything(boolean enabled)
  {
    btnUp.setEnabled(enabled);
    btnDown.setEnabled(enabled);
    btnRemove.setEnabled(enabled);
    btnApply.setEnabled(enabled);
    btnAdd.setEnabled(enabled);

    lblCMV.setEnabled(enabled);
    lblOffset.setEnabled(enabled);
    lblValue.setEnabled(enabled);

    txtCMV.setEnabled(enabled);
    txtOffset.setEnabled(enabled);
    txtValue.setEnabled(enabled);

    if (!enabled)
    table.RemoveAllRows();
    scpTable.setEnabled(enabled);
    table.setEnabled(enabled);
  }

  /**
   * Also enables every control; LoadValues depends on this after a successful scan.
   */
  public void Clear()
  {
    txtCMV.setText("");
    txtOffset.setText("");
    txtValue.setText("");

    setEnabledEverything(true);
    table.RemoveAllRows();
  }

  /**
   * Scan must return exactly 1, otherwise the panel is disabled and emptied. After a good scan the
   * panel is cleared and enabled, and the list is read from the device only when getModemStatus
   * returns 1; otherwise it stays empty.
   */
  public void LoadValues()
  {
    if (command.Scan() != 1)
    {
      setEnabledEverything(false);
      return;
    }

    Clear();

    if (command.getModemStatus() == 1)
      DynNonDataPump(command);
  }
}
