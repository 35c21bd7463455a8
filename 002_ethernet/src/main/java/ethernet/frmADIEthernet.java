/*
 * Builds and runs the main status window of a modem monitor: a Swing frame that shows link status,
 * transmit and receive rate fields, a pipe-lock panel and action buttons, plus a tray icon with a
 * popup menu on Windows. The constructor builds the GUI, resets the fields, gets the ChangeConfig
 * and StateMachine singletons with this frame, and starts the state machine. The state machine
 * holds this frame and can call its public update methods, such as updatePanels,
 * updateOperational, updatePipeLock and enablePipeLock. Restart, flash upgrade, About and the
 * admin page wrap their work in blockState and unblockState, which suspend and restart the state
 * machine and save and restore the bridge state shown in the tray. A small properties file in the
 * working directory records whether the modem-not-found message should be shown.
 */
package ethernet;

import EthApi.ATMStat;
import EthApi.ETHCommand;
import EthApi.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import traylib.TrayIconException;
import traylib.TrayIconPopup;
import traylib.TrayIconPopupCheckItem;
import traylib.TrayIconPopupSeparator;
import traylib.TrayIconPopupSimpleItem;

public class frmADIEthernet extends JFrame implements mainPage
{
	private JPanel pnlContent = new JPanel();

	// --panels and components
	private JPanel pnlStatus = new JPanel();

	private JLabel lblStatus = new JLabel();

	private JLabel lblStatusStr = new JLabel();

	private JLabel lblIconStatus = new JLabel();

	private JPanel pnlStateIcon = new JPanel();

	private JPanel pnlDSLDataRate = new JPanel();

	private JLabel lblIconCompany = new JLabel();

	private JLabel lblDSLTransmit = new JLabel();

	private JTextField txtDSLTransmit = new JTextField( 5 );

	private JLabel lblDSLKbpsT = new JLabel();

	private JLabel lblDSLReceive = new JLabel();

	private JTextField txtDSLReceive = new JTextField( 5 );

	private JLabel lblDSLKbpsR = new JLabel();

	/**
	 * Built with this frame as owner; the tray On and Off items send their commands through it.
	 */
	private tabPipeLock pnlPipeLock = new tabPipeLock( false, this );

	private JPanel pnlButtons = new JPanel();

	private JButton btnRestart = new JButton();

	private JButton btnClose = new JButton();

	private JButton btnAbout = new JButton();

	private JButton btnUpgradeFlash = new JButton();

	/**
	 * Bridge state saved by blockState and restored into the tray check marks by unblockState;
	 * updatePipe also sets it and pushes it into the state machine.
	 */
	private byte pipeMode;

	/**
	 * blockState stores the same bridge state here as in pipeMode, and unblockState passes it to
	 * updatePipeLock as the automatic-mode state.
	 */
	private int pipeAutoState;

	// --providing for system tray
	private WinTray systray;

	private TrayIconPopupCheckItem itemOn;

	private TrayIconPopupCheckItem itemOff;

	private TrayIconPopupSimpleItem itemExit;

	private TrayIconPopupSimpleItem itemStatusTool;

	private TrayIconPopupSeparator sep;

	private TrayIconPopup mainPopup = new TrayIconPopup();

	/**
	 * True on Windows while the admin flow is running, so Maximize shows admindlg instead of the
	 * frame; AdminPage sets it and showAdmin clears it once the dialog's setVisible call returns.
	 */
	public boolean AdminOpen;

	public AdminDialog admindlg;

	public StateMachine sm;

	public ChangeConfig changeconfig;

	private String mainTitle;

	private Process mac9process = null;

	private boolean done = false;
	
	/**
	 * True means the next keep-alive updatePanels call sends an HTTP request; cleared once a
	 * status line containing "200" comes back, and set again by any call without keep-alive.
	 */
	private boolean fireConnection = true;

	/**
	 * Set by main before the frame is built; on Windows the window is shown at startup only when
	 * this is true, otherwise the app starts in the tray.
	 */
	private static boolean fromWindowsStartMenu = false;

	/**
	 * Runs once when the class is initialized, before main or any constructor.
	 */
	static
	{
		CommandFactory.setResource();
	}

	public frmADIEthernet()
	{
		try
		{
			// A failure to load the native library is printed and swallowed, so the window is
			// still built.
			if ( Utils.isJvm11() ) try
			{
				System.loadLibrary( "ADITCPIP" );
			} catch ( Throwable thr )
			{
				thr.printStackTrace();
			}
			// jbInit must run before trayinit, because trayinit builds the tray tooltip from
			// mainTitle, which jbInit sets.
			jbInit();
			if ( Utils.isWindows() )
			{
				trayinit();
			}

		} catch ( Exception e )
		{
			e.printStackTrace();
		}

		// Empties the rate fields and disables the tray menu items before the state machine
		// reports anything.
		Clear();
		// .makes this window appear on the display
		if ( !Utils.isWindows() || fromWindowsStartMenu )
		{
			this.setVisible( true );
		}

		messageDialog.setDefault( this );

		// The singletons are created only after every panel and the tray exist, and the state
		// machine is started last, because both receive this frame.
		changeconfig = ChangeConfig.getInstance( this );
		sm = StateMachine.getInstance( this );

		sm.start();

	}

	private void jbInit() throws Exception
	{
		// Replaces the field's initial JPanel with the frame's own content pane, so the panels
		// below are added straight to the window.
		pnlContent = (JPanel) this.getContentPane();
		AdminOpen = false;

		// -- build up the GUI
		pnlContent.setLayout( new GridBagLayout() );

		// The sub-panels are filled before addPanelstoContent places them, and addListeners runs
		// last so the recursive key-listener walk reaches every component.
		addStateIcon();

		addStatusPanel();

		addDSLRatePanel();

		addPipeLockPanel();

		addButtonPanel();

		addPanelstoContent();

		addListeners();

		setResizable( false );
		btnClose.requestFocus();

		mainTitle = Resources.getString( "ProductType" );
		this.setTitle( Resources.getString( "MainTitle" ) + "  " + Resources.getString( "SagemGuiVersion" ) );
		this.requestFocus();
		// Packing first gives the window its final size, which CenterWindow then uses.
		this.pack();

		Utils.CenterWindow( this );
		this.requestFocus();
		this.setIconImage( LoadImage( "SAGEMMAINLOGO.gif" ) );
	}

	private void addListeners()
	{

		// On Windows closing the window only hides it and the tray icon stays; elsewhere closing
		// ends the process.
		if ( Utils.isWindows() )
		{
			this.setDefaultCloseOperation( this.HIDE_ON_CLOSE );
		} else
		{
			this.setDefaultCloseOperation( this.EXIT_ON_CLOSE );
		}

		this.addWindowListener( new MainWindowListener( this ) );

		addTechnicianKey();

	}

	/**
	 * The technician key listener goes on the frame and, except on Mac, on every component below
	 * the content pane, so the key is caught wherever focus sits.
	 */
	private void addTechnicianKey()
	{
		TechnicianKeyListener k = new TechnicianKeyListener( this );
		addKeyListener( k );
		if ( !Utils.isMac() ) AddKeyListenerToComponents( this.getContentPane(), k );

	}

	/**
	 * Recurses only into JPanel instances; children of any other container type do not get the
	 * listener.
	 */
	private void AddKeyListenerToComponents( Component c, KeyAdapter k )
	{
		c.addKeyListener( k );

		if ( c instanceof JPanel )
		{
			JPanel cont = (JPanel) c;

			for ( int i = 0, n = cont.getComponentCount(); i < n; i++ )
				AddKeyListenerToComponents( cont.getComponent( i ), k );
		}
	}

	/**
	 * The popup is built first because WinTray takes it in its constructor; the tray starts with
	 * the disconnected icon, and clicking it calls Maximize.
	 */
	private void trayinit() throws TrayIconException, InterruptedException
	{

		makemainPopup();
		systray = new WinTray( this, LoadImage( "DISCONNECTED_16.gif" ),
				mainPopup );

		systray.setToolTip( mainTitle + Resources.getString( "ToolTipConnected" ) );

		systray.addListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				Maximize();
			}
		} );

	}

	/**
	 * On sends pipe-lock value 0 and Off sends 1, matching updatePipeLock, where 0 is locked and 1
	 * unlocked.
	 */
	private void InitMenuItems()
	{
		itemOn = new TrayIconPopupCheckItem( Resources.getString( "Menu.PipeLockOn" ) );
		itemOn.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				pnlPipeLock.pipeLockOperation( (byte) 0 );
			}
		} );

		itemOff = new TrayIconPopupCheckItem( Resources.getString( "Menu.PipeLockOff" ) );
		itemOff.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				pnlPipeLock.pipeLockOperation( (byte) 1 );
			}
		} );

		sep = new TrayIconPopupSeparator();

		itemStatusTool = new TrayIconPopupSimpleItem(
				Resources.getString( "ProductName" ) );
		itemStatusTool.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				Maximize();
			}
		} );

		itemExit = new TrayIconPopupSimpleItem( Resources.getString( "Menu.Exit" ) );
		itemExit.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				CloseOperation( true );
			}
		} );

	}

/**
 * The same separator object is added twice, once above and once below the status-tool item.
 */
private void makemainPopup()
{
	
	InitMenuItems();

	mainPopup.addMenuItem( itemOn );
	mainPopup.addMenuItem( itemOff );
	mainPopup.addMenuItem( sep );
	mainPopup.addMenuItem( itemStatusTool );
	mainPopup.addMenuItem( sep );
	mainPopup.addMenuItem( itemExit );

	
	
}
	/**
	 * The tray items exist only on Windows, so on other systems the method returns before touching
	 * them.
	 */
	private void enableMenuItems( boolean enable )
	{
		if ( !Utils.isWindows() ) return;
		
		itemOn.setEnabled( enable );
		itemOff.setEnabled( enable );
		
	}

	/**
	 * During the admin flow the tray and menu bring back the admin dialog instead of the main
	 * frame.
	 */
	public void Maximize()
	{
		if ( !AdminOpen )
		{

			setState( Frame.NORMAL );
			setVisible( true );
			if ( ChangeConfig.jdiagdialog.isVisible() )
			{
				ChangeConfig.jdiagdialog.setVisible( true );
			}

			setState( Frame.NORMAL );
		} else
		{
			admindlg.setVisible( true );
		}
	}

	private void addStatusPanel()
	{
		lblStatus.setText( "  " + Resources.getString( "DSLStatus" ) );
		lblStatusStr.setText( Resources.getString( "ModemConnected" ) );

		GridBagConstraints gbcstatus = new GridBagConstraints();

		gbcstatus.gridx = 0;
		gbcstatus.gridy = 0;
		gbcstatus.anchor = GridBagConstraints.WEST;

		pnlStatus.add( lblStatus, gbcstatus );

		gbcstatus.gridx = 1;
		gbcstatus.gridy = 0;

		pnlStatus.add( lblStatusStr, gbcstatus );

	}

	private void addStateIcon()
	{
		lblIconStatus.setIcon( new ImageIcon( LoadImage( "DISCONNECTED.gif" ) ) );
		pnlStateIcon.add( lblIconStatus );
	}

	/**
	 * Lays out a three-column, two-row grid: caption, read-only field and unit label for transmit
	 * on row 0 and receive on row 1.
	 */
	private void addDSLRatePanel()
	{
		TitledBorder border = new TitledBorder( BorderFactory.createEtchedBorder(
				Color.white, new Color( 148, 145, 140 ) ), ( " " + Resources
				.getString( "DataRate" ) + " " ) );

		GridBagConstraints gbcstatus = new GridBagConstraints();

		pnlDSLDataRate.setBorder( border );
		pnlDSLDataRate.setLayout( new GridBagLayout() );

		lblDSLTransmit.setText( Resources.getString( "lblDSLTransmit" ) );
		lblDSLReceive.setText( Resources.getString( "lblDSLReceive" ) );

		lblDSLKbpsT.setText( Resources.getString( "lblKbps" ) );
		lblDSLKbpsR.setText( Resources.getString( "lblKbps" ) );

		txtDSLTransmit.setDisabledTextColor( Color.lightGray );

		txtDSLTransmit.setEditable( false );
		txtDSLReceive.setEditable( false );

		gbcstatus.gridx = 0;
		gbcstatus.gridy = 0;
		gbcstatus.gridheight = 1;
		gbcstatus.gridwidth = 1;
		gbcstatus.insets = new Insets( 3, 3, 3, 3 );

		pnlDSLDataRate.add( lblDSLTransmit, gbcstatus );
		gbcstatus.gridx = 1;
		gbcstatus.gridy = 0;

		pnlDSLDataRate.add( txtDSLTransmit, gbcstatus );
		gbcstatus.gridx = 2;
		gbcstatus.gridy = 0;

		pnlDSLDataRate.add( lblDSLKbpsT, gbcstatus );

		gbcstatus.gridx = 0;
		gbcstatus.gridy = 1;

		pnlDSLDataRate.add( lblDSLReceive, gbcstatus );

		gbcstatus.gridx = 1;
		gbcstatus.gridy = 1;

		pnlDSLDataRate.add( txtDSLReceive, gbcstatus );

		gbcstatus.gridx = 2;
		gbcstatus.gridy = 1;

		pnlDSLDataRate.add( lblDSLKbpsR, gbcstatus );
	}

	private void addPipeLockPanel()
	{
		pnlPipeLock.addPanel();
		TitledBorder border = new TitledBorder( BorderFactory.createEtchedBorder(
				Color.white, new Color( 148, 145, 140 ) ), ( " " + Resources
				.getString( "PipeLock" ) ) + " " );
		pnlPipeLock.setBorder( border );

	}

	/**
	 * Row 0 holds Restart, Upgrade Flash spanning columns 2 and 3, and About in column 4; row 1
	 * holds Close and the logo spanning columns 3 and 4.
	 */
	private void addButtonPanel()
	{
		btnRestart.setText( Resources.getString( "Main.btnRestart" ) );
		btnClose.setText( Resources.getString( "Main.btnClose" ) );
		btnUpgradeFlash.setText( Resources.getString( "Main.btnUpgradeFlash" ) );
		btnAbout.setText( Resources.getString( "Main.btnAbout" ) );

		btnRestart.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				performRestart();
			}
		} );

		btnClose.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				performClose();

			}

		} );

		btnUpgradeFlash.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				performUpgradeFlash();
			}
		} );

		btnAbout.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				showAbout();
			}
		} );

		lblIconCompany.setIcon( new ImageIcon( "SAGEM.gif" ) );
		pnlButtons.setLayout( new GridBagLayout() );

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridheight = 1;
		gbc.gridwidth = 1;

		gbc.insets = new Insets( 2, 2, 2, 2 );

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		pnlButtons.add( btnRestart, gbc );

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets( 2, 26, 2, 1 );
		gbc.anchor = GridBagConstraints.CENTER;

		pnlButtons.add( btnUpgradeFlash, gbc );

		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets( 2, 26, 2, 2 );
		gbc.anchor = GridBagConstraints.EAST;

		pnlButtons.add( btnAbout, gbc );

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets( 2, 2, 2, 2 );

		pnlButtons.add( btnClose, gbc );

		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets( 2, 2, 2, 2 );
		pnlButtons.add( lblIconCompany, gbc );

	}

	/**
	 * The status panel spans three columns of row 0 while the state icon sits in column 1 of the
	 * same row, anchored east with a 15-pixel right inset; rows 1 to 3 hold the rate, pipe-lock
	 * and button panels.
	 */
	private void addPanelstoContent()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;

		gbc.anchor = GridBagConstraints.WEST;

		pnlContent.add( pnlStatus, gbc );

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets( 0, 0, 0, 15 );
		gbc.anchor = GridBagConstraints.EAST;

		pnlContent.add( pnlStateIcon, gbc );

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets( 0, 0, 0, 0 );

		pnlContent.add( pnlDSLDataRate, gbc );

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;

		pnlContent.add( pnlPipeLock, gbc );

		gbc.gridx = 0;
		gbc.gridy = 3;

		// The button panel reuses the previous constraints, so it also fills horizontally across
		// two columns.
		pnlContent.add( pnlButtons, gbc );
	}

	/**
	 * Keeps the pipe-lock panel and the tray On and Off items enabled or disabled together.
	 */
	public void enablePipeLock( boolean enabled )
	{
		pnlPipeLock.enablePipeLock( enabled );
		enableMenuItems(enabled);
	}

	/**
	 * Both icons are loaded by file name through LoadImage, and the tray icon and tooltip change
	 * only on Windows.
	 */
	public void UpdateIcons( String strIcon, String strTrayIcon,
			String strToolTip )
	{
		lblIconStatus.setIcon( new ImageIcon( LoadImage( strIcon ) ) );

		if ( Utils.isWindows() )

			systray.ChangeTray( LoadImage( strTrayIcon ), strToolTip );

	}

	private void killMac9Process()
	{
		if ( mac9process != null )
		{
			try
			{
				mac9process.destroy();
			} 
			catch ( Exception e )
			{
			}
		}
	}

	/**
	 * blockState runs first to suspend the state machine during shutdown; with doClear the current
	 * config file is deleted before the tray is removed and the process exits.
	 */
	public void CloseOperation( boolean doClear )
	{
		blockState();
		
		if ( doClear ) changeconfig.IfCurrentConfigFileExistsDeleteIt();

		if ( Utils.isWindows() )
			systray.deleteTray();
		else if ( Utils.isJvm11() ) killMac9Process();

		System.exit( 0 );
	}

	/**
	 * On Windows Close only hides the window; elsewhere it exits and deletes the current config
	 * file.
	 */
	private void performClose()
	{
		if ( Utils.isWindows() ) hide();
		else CloseOperation( true );
	}

	/**
	 * The machine state saved by blockState is handed back to unblockState once the About box call
	 * returns.
	 */
	private void showAbout()
	{
		int tempState = blockState();
		new ETHAboutBox( this );
		unblockState( tempState );
	}

	/**
	 * result stays 1 unless a lock is started, and a lock starts only when Scan and the modem
	 * status both return 1, data[1] is 8, the bridge state is not 0 and the user answers Yes.
	 * Example: bridge state 0 (already locked) skips the question and opens the admin dialog
	 * directly. On the lock path, pipeLockOperation's postOperate opens the dialog instead.
	 */
	private void LockThePipe()
	{
		int result = 1;

		final ETHCommand lock = CommandFactory.CreateCommand();
		// modem status 1 = operational
		if ( ( lock.Scan() == 1 )
				&& ( lock.getModemStatus() == 1 ) )
		{
			byte[] data = lock.getData();
			if ( data[ 1 ] == 8 )
			{
				ATMStat stat = new ATMStat(
						Resources.getString( "Day" ),
						Resources.getString( "Days" ) );

				stat.makeATMParams( data );
				// Do you really want to lock the pipe? (only asked when the pipe is not locked)
				if ( stat.getBridgeState() != 0
						&& Utils.WarningBox( this,
								Resources.getString( "RecommendLock" ),
								Resources.getString( "ProductName" ),
								JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.YES_OPTION ) == JOptionPane.YES_OPTION )
				{
					result = 0;
					pipeLockOperation( lock );
				}
			}
		}

		if ( result != 0 ) showAdmin();
	}

	/**
	 * operate tries PipeLock up to twice, stops at the first result of 1 and waits 3000 ms after
	 * that success, and returns false if both tries fail; postOperate then opens the admin dialog,
	 * and messageDialog shows the success or fail string.
	 */
	public void pipeLockOperation( final ETHCommand lock )
	{

		operation lockop = new operation()
		{
			public boolean operate()
			{
				boolean done = false;
				for ( int i = 0; ( i < 2 ) && ( !done ); i++ )
				{
					if ( lock.PipeLock( (byte) 0, 0 ) == 1 )
					{
						done = true;
						Utils.delay( 3000 );
					}
				}

				return done;
			}

			public void postOperate()
			{
				showAdmin();
			}

			public String getSuccessString()
			{
				return Resources.getString( "Admin.PipeLockDone" );
			}

			public String getFailString()
			{
				return Resources.getString( "Admin.PipeLockFailed" );
			}

			public void setData( Object data )
			{
			}
		};

		new messageDialog( this, Resources.getString( "Admin.PipeLock" ),
				Resources.getString( "OperationInProgress" ), lockop,
				!Utils.isMac() );

	}

	/**
	 * The state machine is suspended, the tray switches to the technician icon and the status item
	 * is disabled under the systray lock, and the frame is hidden before LockThePipe leads into
	 * showAdmin.
	 */
	final void AdminPage()
	{

		blockState();
		if ( Utils.isWindows() )
		{
			synchronized ( systray )
			{
				systray.ChangeTray( LoadImage( "TECH_16.gif" ), mainTitle
						+ Resources.getString( "ToolTipTechnician" ) );
				itemStatusTool.setEnabled( false );
				AdminOpen = true;
			}
		}
		this.setVisible( false );

		LockThePipe();
	}

	/**
	 * showAdmin makes the admin dialog the default parent for message dialogs while it is shown.
	 * After its setVisible call returns, it restores the frame and default, moves the state
	 * machine to the state the dialog reports, runs one stateLoop from that state, and restarts
	 * the machine with it.
	 */
	private void showAdmin()
	{
		admindlg = new AdminDialog( this, Resources
				.getString( "Administration" ), true );

		messageDialog.setDefault( admindlg );
		admindlg.setVisible( true );
		if ( Utils.isWindows() )
		{
			AdminOpen = false;
			itemStatusTool.setEnabled( true );
		}

		this.setVisible( true );

		btnClose.requestFocus();

		messageDialog.setDefault( this );

		int newState = admindlg.getState();
		sm.FindState( (byte) newState );

		int tempState = sm.getMachineState();
		sm.stateLoop( tempState, 0 );
		unblockState( tempState );

	}

	/**
	 * Returns -1 when there is no state machine, so the matching unblockState call does nothing;
	 * otherwise it suspends the machine, saves its bridge state and returns the current machine
	 * state.
	 */
	public int blockState()
	{
		if ( sm == null ) return -1;

		sm.SuspendState();
		
		pipeMode = sm.getBridgeState();
		pipeAutoState = sm.getBridgeState();

		if ( Utils.isWindows() ) 
			enableMenuItems(false);
		
		return sm.getMachineState();
	}

	/**
	 * updatePipeLock is called with updateTrayIcons false, so only the tray check marks are
	 * restored. The menu items are enabled again only for the ETH_OPER and ETH_GETDSLRATE states;
	 * a saved bridge state of 2 leaves both marks cleared.
	 */
	public void unblockState( int state )
	{
		if ( sm == null || state < 0 ) return;

		sm.RestartState();
		
		if ( Utils.isWindows() )
		{
			updatePipeLock( pipeMode, false, pipeAutoState );
		
			if ( state == StateMachine.ETH_OPER
					|| state == StateMachine.ETH_GETDSLRATE )
			{
				enableMenuItems(true);
			}
		}
		
	}

	/**
	 * Without a state machine an error box is shown and nothing else runs.
	 */
	private void performRestart()
	{
		if ( sm == null )
		{
			Utils.MessageBox( this, Resources.getString( "RestartFailed" ),
					Resources.getString( "GeneralRestart" ), JOptionPane.ERROR_MESSAGE );
			return;
		}
		blockState();
		
		final ETHCommand command = CommandFactory.CreateCommand();
		
		operation restartop = new operation()
		{
			// Passes 0 rather than the state saved by blockState; 0 is non-negative, so the state
			// machine is always restarted after the reset.
			public void postOperate()
			{
				sm.reset(); 
				unblockState( 0 );
			}

			public boolean operate()
			{
				return command.restartOperation();
			}

			public String getSuccessString()
			{
				return null;
			}

			public String getFailString()
			{
				return Resources.getString( "RestartFailed" );
			}

			public void setData( Object data )
			{
			}

		};

		new messageDialog(
				this, Resources.getString( "GeneralRestart" ),
				Resources.getString( "RestartWait" ), restartop, !Utils.isMac() );				
			

	}

	/**
	 * Disables the tray items but leaves the button states alone; callers such as updatePanels set
	 * those separately.
	 */
	private void Clear()
	{
		txtDSLReceive.setText( "" );
		txtDSLTransmit.setText( "" );
		
		pnlPipeLock.Clear();

		enableMenuItems(false);
	}

	/**
	 * Each call sets the status text and icons, clears the rate fields and pipe-lock panel, and
	 * then sets the buttons. With keepAlive and fireConnection both true it requests the custom
	 * domain and reads header field 0, the HTTP status line. Example: "HTTP/1.1 200 OK" contains
	 * "200" and turns probing off; "HTTP/1.1 404 Not Found", a missing header or a thrown
	 * IOException leaves it on for the next call.
	 */
	public void updatePanels( String strStatus, String strIcon,
			String strTrayIcon, String strToolTip, boolean bEnable, boolean keepAlive )
	{
		lblStatusStr.setText( strStatus );
		UpdateIcons( strIcon, strTrayIcon, strToolTip );

		Clear();

		setButtonsEnabled( bEnable );

		if ( keepAlive )
		{
			if ( fireConnection )
			{
				URL url;
				try
				{
					url = new URL( "http://" + Resources.getString( "CustomDomainName" ) );

					URLConnection connection = url.openConnection();

					String headerString = connection.getHeaderField( 0 );

					fireConnection = (headerString == null) || (headerString.indexOf( "200" ) == -1 );

					( (HttpURLConnection) connection ).disconnect();
				}
				catch ( MalformedURLException e )
				{

				}
				catch ( IOException e )
				{

				}
			}
		}
		else fireConnection = true;
	}

	/**
	 * For 0 and 1 exactly one tray item is checked. For 2 both are unchecked, and the icon is
	 * AUTODONE when autoState is 0 and AUTOWAIT otherwise. Any other value returns before the
	 * check marks are touched.
	 */
	public void updatePipeLock( byte pl, boolean updateTrayIcons,
			int autoState )
	{
		boolean on = false, off = false;
		final String tip = mainTitle;
		
		// 0 = pipe locked, 1 = pipe unlocked, 2 = automatic
		switch ( pl )
		{
			case 0:
				if ( updateTrayIcons )
					UpdateIcons( "LOCK.gif", "LOCK_16.gif", tip
							+ Resources.getString( "ToolTipPipeLockOn" ) );
				on = true;
                off = false;
				break;
			case 1:
				if ( updateTrayIcons )
					UpdateIcons( "OPERATIONAL.gif", "OPERATIONAL_16.gif",
							tip + Resources.getString( "ToolTipPipeLockOff" ) );
				off = true;
                on = false;
				break;
			case 2:
				if ( updateTrayIcons )
				{
					if ( autoState == 0 )
						UpdateIcons( "AUTODONE.gif", "AUTODONE_16.gif", tip
								+ Resources.getString( "ToolTipPipeLockAuto" ) );
					else
						UpdateIcons( "AUTOWAIT.gif", "AUTOWAIT_16.gif", tip
								+ Resources.getString( "ToolTipPipeLockAuto" ) );
				}
				break;
				default:
					return;
		}
		
		if ( Utils.isWindows() )
		{
			itemOn.setCheck( on );
			itemOff.setCheck( off );
		}

	}
	
/**
 * Passes autoState 1, so a state of 2 always shows the AUTOWAIT icons; the value is then saved in
 * pipeMode and pushed to the state machine.
 */
public void updatePipe( byte state )
	{
		updatePipeLock( state, true, 1 );
		pipeMode = state;
		sm.setBridgeState( pipeMode );
	}

	/**
	 * The saved state is restored on every path, including Cancel. A flash result of 1 starts the
	 * state machine's new-upgrade handling, 2 resets it, and any other value does nothing.
	 */
	private void performUpgradeFlash()
	{
		int tempState = blockState();

		int iRet = Utils.WarningBox( this, Resources
				.getString( "FlashUpgradeMsg" ), Resources
				.getString( "SWUpgrade" ), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.OK_OPTION );
		if ( iRet == JOptionPane.OK_OPTION )
		{
			// OK selected
			flashDialog fdlg = new flashDialog( this, true, "" );
			int success = fdlg.getSuccess();
			switch ( success )
			{
				case 1:
					if ( sm != null ) sm.newUpgrade();
					break;
				case 2:
					sm.reset();
					break;
				default:
					break;

			}
		}

		unblockState( tempState );

	}

	private Image LoadImage( String filename )
	{
		return Toolkit.getDefaultToolkit().getImage( filename );
	}

	/**
	 * Close stays enabled whatever m is, so the window can always be hidden or closed.
	 */
	public void setButtonsEnabled( boolean m )
	{
		btnAbout.setEnabled( m );
		btnRestart.setEnabled( m );
		btnUpgradeFlash.setEnabled( m );
		btnClose.setEnabled( true );
	}

	public void setDSLRatesText( int kbpsT, int kbpsR )
	{
		txtDSLTransmit.setText( String.valueOf( kbpsT ) );
		txtDSLReceive.setText( String.valueOf( kbpsR ) );
	}

	/**
	 * Decodes the status bytes through ATMStat, updates the pipe-lock icons and tray check marks
	 * from the bridge state, and enables pipe locking. Only on the startup call does it also set
	 * the radio buttons with the bridge state and auto timer and enable the buttons.
	 */
	public void updateOperational( byte[] data, boolean atStartUp )
	{

		ATMStat stat = new ATMStat( Resources.getString( "Day" ), Resources
				.getString( "Days" ) );

		stat.makeATMParams( data );

		int kbpsT = stat.getTXCellCount() * 53;
		int kbpsR = stat.getRXCellCount() * 53;

		final byte bridgeState = stat.getBridgeState();
		final int checkTime = stat.getBridgeAutoTimer();
		final byte bridgeAutoState = stat.getBridgeAutoState();

		lblStatusStr.setText( Resources.getString( "ModemOperational" ) );

		updatePipeLock( bridgeState, true, bridgeAutoState );

		enablePipeLock( true );

		if ( atStartUp )
		{
			pnlPipeLock.SetRadio( bridgeState, checkTime );
			enablePipeLock( true );
			setButtonsEnabled( true );
		}
	}

	/**
	 * The look and feel is set before any component exists, so the whole window uses it.
	 */
	public static void main( String[] args )
	{
		try
		{
			UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() );

		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		if ( args.length > 0 )
		{
			for ( int i = 0; i < args.length; i++ )
			{
				String param = args[ i ];

				// The match is case-insensitive and on a substring; for example "/start_menu"
				// becomes "/START_MENU" and sets the flag.
				param = param.toUpperCase();
				if ( param.indexOf( "START_MENU" ) != -1 )
				{
					fromWindowsStartMenu = true;
					break;
				}
			}
		}
		new frmADIEthernet();

	}

	public boolean IsLaunchedFromWindowsStartMenu()
	{
		return fromWindowsStartMenu;
	}

	/**
	 * @return Returns the sm.
	 */
	public StateMachine getSm()
	{
		return sm;
	}

	/**
	 * Sets the ShowModemNotFound property to "no" or "yes"
	 * 
	 * @param no
	 *            : if true, property will be set to "no" otherwise "yes"
	 */
	public void setShowNoMore( boolean no )
	{
		// The existing file is loaded first so that its other keys survive the rewrite; the output
		// stream opens only after loading because FileOutputStream truncates the file. Any
		// IOException is ignored.
		Properties prop = new Properties();
		InputStream is = null;
		OutputStream os = null;

		try
		{
			File f = new File( "BrgMonCfg.properties" );

			if ( f.exists() )
			{
				is = new FileInputStream( f );
				prop.load( is );
				is.close();
			}

			os = new FileOutputStream( f );
			prop.setProperty( "ShowModemNotFoundMsg", ( no ? "no" : "yes" ) );

			prop.store( os, "BridgeMon configuration parameters" );
			os.close();
		} catch ( IOException e )
		{
		}
	}

	/**
	 * Reads the ShowModemNotFound property, creating it with "yes" if the
	 * configuration file does not exist
	 * 
	 * @return true if ShowModemNotFound property is set to "no" otherwise false
	 */
	public boolean getShowNoMore()
	{
		// Returns true for any value other than "yes" in any case; for example "no" gives true,
		// "YES" gives false, and a missing key defaults to "yes" and gives false.
		Properties prop = new Properties();
		InputStream is = null;
		OutputStream os = null;

		try
		{
			File f = new File( "BrgMonCfg.properties" );

			if ( f.exists() )
			{
				is = new FileInputStream( f );
				prop.load( is );
				is.close();
			} else
			{
				os = new FileOutputStream( f );

				prop.setProperty( "ShowModemNotFoundMsg", "yes" );
				prop.store( os, "BridgeMon configuration parameters" );
				os.close();
			}
		} catch ( IOException e )
		{
		}
		String stmp = prop.getProperty( "ShowModemNotFoundMsg", "yes" );

		return stmp.compareToIgnoreCase( "yes" ) != 0;
	}

}
