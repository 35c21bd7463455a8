/*
 * Shows and edits a table of VPI/VCI pairs (up to 64 are sent) and reads and writes them on a
 * device through an ETHCommand. LoadValues creates the command, scans for the device and resets
 * the tab. When the modem status is 1, it enters test mode, reads the list, parses it into table
 * rows and leaves test mode. Apply runs setParameters inside a progress dialog. That method packs
 * the table into a fixed 193-byte block, splices it into the uploaded parameter block, downloads
 * it, restarts the module and reloads. The command field is shared state: setParameters uses
 * whichever command the last LoadValues created.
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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class tabVPIVCI extends JPanel implements Refreshable
{

	private String[] columnNames = {"Row", "VPI", "VCI"};
	private JPanel pnlTable = new JPanel();
	/**
	 * The 64 here matches the fixed number of entries that copyDisplayValues writes.
	 */
	private ListTable table = new ListTable(new ListTableModel(columnNames, 64, 1));
	private JPanel pnlButtons = new JPanel();
	private JButton btnUp = new JButton();
	private JButton btnDown = new JButton();
	private JButton btnRemove = new JButton();
	private JButton btnApply = new JButton();
	private JScrollPane scpane = new JScrollPane(table);
    private JTextField txtVPI = new JTextField(3);
    private JTextField txtVCI = new JTextField(3);
    private JPanel pnlValues = new JPanel();
    private JLabel lblVPI = new JLabel();
    private JLabel lblVCI = new JLabel();
    private JButton btnAdd = new JButton();
    /**
     * The range 0..255 fits the single unsigned byte that each VPI takes on the wire.
     */
    private TextSpinner spnVPI = new TextSpinner(txtVPI, 0, 255, 0, true);
    /**
     * The range 0..65535 fits the two-byte unsigned short that each VCI takes on the wire.
     */
    private TextSpinner spnVCI = new TextSpinner(txtVCI, 0, 65535, 0, true);
	private ETHCommand command;
	private final String msgTitle = Resources.getString("tabVPIVCITitle");

    /**
     * Any exception from building the UI is only printed, so the panel can be left partly built.
     */
    public tabVPIVCI()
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

	/**
	 * Each sub-panel is filled before addAllPanels places it in the outer grid.
	 */
	private void jbInit() throws Exception
	{
		setTexts();
		addListeners();
		addButtonPanel();
		addValuePanel();
		addTablePanel();
		addAllPanels();
	}

	private void setTexts()
	{
		lblVPI.setText(Resources.getString("VPIVCI.lblVPI"));
		lblVCI.setText(Resources.getString("VPIVCI.lblVCI"));
		btnUp.setText(Resources.getString("VPIVCI.btnUp"));
		btnDown.setText(Resources.getString("VPIVCI.btnDown"));
		btnRemove.setText(Resources.getString("VPIVCI.btnRemove"));
		btnApply.setText(Resources.getString("VPIVCI.btnApply"));
		btnAdd.setText(Resources.getString("VPIVCI.btnAdd"));
	}

    private void addAllPanels()
	{
		this.setLayout(new GridBagLayout());
        this.add(pnlValues, Utils.setConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 32, 0, 31), -51, -9));
		this.add(pnlTable, Utils.setConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(21, 19, 5, 0), 291, 12));
        this.add(pnlButtons, Utils.setConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(18, 16, 23, 30), 0, 13));
	}

	private void addTablePanel()
	{
		// With no layout manager, the scroll pane keeps the fixed bounds set below.
		pnlTable.setLayout(null);
		scpane.setBounds(new Rectangle(12, 4, 233, 256));
		pnlTable.add(scpane, null);
	}
    
    private void addValuePanel()
    {
        pnlValues.setLayout(new GridBagLayout());
        pnlValues.setBorder(BorderFactory.createEtchedBorder());
        pnlValues.add(lblVPI, Utils.setConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 30, 0, 0), 0, 0));
        pnlValues.add(spnVPI, Utils.setConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 0, 0), 40, 0));
        pnlValues.add(lblVCI, Utils.setConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 30, 9, 0), 0, 0));
        pnlValues.add(spnVCI, Utils.setConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 9, 0), 40, 0));
        pnlValues.add(btnAdd, Utils.setConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 130, 30, 25), 30, 0));
    }

    private void addButtonPanel()
	{
		pnlButtons.setLayout(new GridBagLayout());
		pnlButtons.setBorder(BorderFactory.createEtchedBorder());

        pnlButtons.add(btnUp, Utils.setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 21, 0, 21), 32, 0));
        pnlButtons.add(btnDown, Utils.setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(23, 21, 0, 21), 16, 0));
        pnlButtons.add(btnApply, Utils.setConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(51 - 12, 22, 14, 20), 20, 0));
        pnlButtons.add(btnRemove, Utils.setConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(42, 21, 0, 21), 2, 0));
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
		btnRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				table.RemoveSelectedRow();
			}
		});
		btnApply.addActionListener(new ActionListener()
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

	/**
	 * Validation runs first, so an invalid entry leaves the table unchanged; the Row cell is left
	 * empty and the trimmed field texts are appended.
	 */
	private void performAdd()
	{
        if (!checkValidity())
            return;
        String str[] = new String[3];

        str[0] = "";
        str[1] = txtVPI.getText().trim();
        str[2] = txtVCI.getText().trim();

        table.NewRow(str);
    }

    /**
     * The data starts with a count byte, followed by that many 3-byte entries: one VPI byte and a
     * big-endian VCI short. Both are shown unsigned, so bytes FF 80 00 give VPI 255 and VCI 32768.
     * If the data runs short, the IOException is printed and rows already added stay in the table.
     */
    private void VPIVCIListParse(ETHCommand command)
	{
		byte[] data = command.getData();
		DataInputStream wBufferIn;

		wBufferIn = new DataInputStream(new ByteArrayInputStream(data));

		try
		{
			int count = wBufferIn.readByte(); 
			for (int i = 0; i < count; i++)
			{
				byte VPI = wBufferIn.readByte();
				short VCI = wBufferIn.readShort();

				String str[] = new String[3];

				str[0] = "1";
                str[1] = String.valueOf(Utils.unsignedByte(VPI));
                str[2] = String.valueOf(Utils.unsignedShort(VCI));
				table.NewRow(str);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void DynNonDataPump(ETHCommand command)
	{
		byte[] data;
		data = command.getData();
		boolean ATMConnection = false;
		ATMStat atmStat;
		// Byte 1 equal to 8 marks ATM mode; only then is the bridge state checked, and a state of
		// 1 makes the test-mode calls use the ATM connection.
		if (data[1] == 8) // in ATM mode
		{
			atmStat = new ATMStat(Resources.getString("Day"), Resources.getString("Days"));
			atmStat.makeATMParams(data);
			ATMConnection = (atmStat.getBridgeState() == 1);
		}
		// go into test mode
		if (command.TestMode(true, ATMConnection) == 0)
			return;
		// send Read VPIVCI command from test mode
		if (command.TestReadVPIVCIList() == 0)
		{
			// Test mode is left even when the read fails, so the device is not kept in it.
			command.TestMode(false, ATMConnection);
			return;
		}
		// analyze results
		VPIVCIListParse(command);
		// exit test mode
		if (command.TestMode(false, ATMConnection) == 0)
			return;
	}

	/**
	 * The block is one count byte plus 64 entries of 3 bytes, 193 bytes in all. Rows past the
	 * count are written as zeros. For example, rows (10,100) and (0,35) give 02 0A 00 64 00 00 00
	 * 23, then 62 zero entries. Any cell that fails to parse makes the whole result null.
	 */
	private byte[] copyDisplayValues(byte[] data)
	{
		DataOutputStream wBufferOut;
		ListTableModel model = (ListTableModel) table.getModel();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		wBufferOut = new DataOutputStream(baos);

		try
		{
			int vpi, vci;
			byte vp, i;
			// getLastRow is used as the number of filled rows, both here and in the i < vp test.
			vp = (byte) model.getLastRow();
			wBufferOut.writeByte(vp);
			for (i = 0; i < 64; i++)
			{
				if (i < vp)
				{
					try
					{
                        vpi = Integer.parseInt(model.getValueAt(i, 1).toString());
                        vci = Integer.parseInt(model.getValueAt(i, 2).toString());
					}
					catch (Exception e)
					{
						return null;
					}
					// writeByte and writeShort keep only the low 8 and 16 bits, which the spinner
					// ranges keep in bounds for added rows.
					wBufferOut.writeByte(vpi);
					wBufferOut.writeShort(vci);

				}
				else
				{
					wBufferOut.writeByte(0);
					wBufferOut.writeShort(0);
				}
			}
			wBufferOut.flush();
		}
		catch (Exception e)
		{
			return null;
		}

		return baos.toByteArray();
	}

	/**
	 * Each step stops the chain on failure and returns false, which the Apply dialog reports with
	 * its fail string.
	 */
	private boolean setParameters()
	{
		// send Set parameters command
		if (command.setParameterUpLoad() == 0)
			return false;
		byte[] data = command.getData();
		byte[] par = copyDisplayValues(data);

		if (par == null)
		{
			return false;
		}
		for (int i = 0; i < par.length; i++)
		{
			// The table block goes in at offset 64, covering bytes 64 to 256; the rest of the
			// uploaded block is sent back unchanged.
			data[64 + i] = par[i];
		}

		if (command.setParameterDownLoad(data) == 0)
			return false;
		// Restart module
		if (!command.restartOperation())
			return false;
		// Reloading rereads the list from the restarted device and replaces the command field.
		LoadValues();
		return true;
	}

	private void performApply()
	{
		// Only operate does any work; setData and postOperate are empty, and the two strings feed
		// the dialog's result message.
		operation op= new operation()
		{
			public void setData(Object data){};
			public boolean operate()
			{
				return setParameters();
			}
			public void postOperate(){};
			public String getSuccessString()
			{
				return Resources.getString("Config.UpgradeDone");
			}
			public String getFailString()
			{
				return Resources.getString("Config.UpgradeFailed");
			}
		};
		// The dialog runs the operation with the in-progress message.
		new messageDialog(this,msgTitle, Resources.getString("OperationInProgress"), op, !Utils.isMac());
	}

	/**
	 * VPI is checked first, so only the first invalid field is reported; that field is cleared and
	 * given focus.
	 */
	private boolean checkValidity()
	{

        if (!spnVPI.isTextValid())
        {
            Utils.MessageBox(this, Resources.getString("Config.VPIError"), msgTitle, JOptionPane.ERROR_MESSAGE);
            txtVPI.setText("");
            txtVPI.requestFocus();
            return false;
        }
        if (!spnVCI.isTextValid())
        {
            Utils.MessageBox(this, Resources.getString("Config.VCIError"), msgTitle, JOptionPane.ERROR_MESSAGE);
            txtVCI.setText("");
            txtVCI.requestFocus();
            return false;
        }
		return true;
	}

	/**
	 * 
	 * Enables or disables everything on tab
	 *  
	 */
	private void setEnabledEverything(boolean enable)
	{
		btnUp.setEnabled(enable);
		btnDown.setEnabled(enable);
		btnRemove.setEnabled(enable);
		btnApply.setEnabled(enable);
        btnAdd.setEnabled(enable);
        lblVPI.setEnabled(enable);
        lblVCI.setEnabled(enable);
        // Disabling also empties the table, so the disabled tab shows no rows.
        if (!enable)
			table.RemoveAllRows();
		table.setEnabled(enable);
		scpane.setEnabled(enable);
        spnVCI.setSpinnerEnabled(enable);
        spnVPI.setSpinnerEnabled(enable);
    }

	/**
	 * Both spinner fields are reset to 0 and the tab is re-enabled before the table is emptied.
	 */
	public void Clear()
	{
        txtVPI.setText("0");
        txtVCI.setText("0");
        setEnabledEverything(true);
        table.RemoveAllRows();
	}

	/**
	 * A Scan result other than 1 disables the whole tab. After a successful scan the tab is
	 * cleared, and the list is read only when the modem status is 1; otherwise the table stays
	 * empty but editable.
	 */
	public void LoadValues()
	{
        command = CommandFactory.CreateCommand();
		// The new command is stored before the scan, so it replaces the old one even when the scan
		// fails.
		if (command.Scan() != 1)
		{
			setEnabledEverything(false);
			return;
		}
		Clear();
        if (command.getModemStatus() == 1)
        {
            DynNonDataPump(command);
        }

	}

}
