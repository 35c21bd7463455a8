/*
 * Flashes firmware onto a device inside a modal dialog, using either an image file the user picks
 * or a factory default image. Init fills in the texts and the location field, wires the buttons,
 * and builds the panels only when the dialog is to be shown. It then either shows the dialog or,
 * when hidden, schedules loadDefault on the event queue and spins until waitDownload turns true.
 * Each upgrade, restore or retry wraps upgradeOperation or loadDefaultOperation in an operation
 * handed to messageDialog, and these turn every outcome into a flashErrorMessage. postOperate
 * passes that result to finalMessage, which reports it, may start retryUpgrade after a lost
 * connection, and releases the hidden wait; retryDefault remembers which of the two operations a
 * retry repeats.
 */
package ethernet;

import EthApi.Utils;
import EthApi.flashException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class flashDialog extends JDialog{
    private static final String strImageSubDir = "";

	/**
	 * Title shared by the dialog and every message box it raises.
	 */
	private final static String upgradeTitle = Resources.getString("SWUpgrade");

   	private final int        CRCLINENO    = 4;

    /**
     * Name of the first .img file found in the working directory, or empty when there is none; it
     * only serves to pre-fill the location field.
     */
    private String        strImageFileName;
    private File          fileCurrentDirectory;
    /**
     * Canonical path of the working directory, used as the file chooser's start folder.
     */
    private String        strCurrentDir;
    /**
     * Trimmed location text captured at the start of each operation.
     */
    private String        strAddressFinal;

    /**
     * The working directory, listed when looking for a default image and resolved for the
     * chooser's start folder.
     */
    private File          fileCurrentDir = new File(".");

    private JLabel                  lblMsg         = new JLabel();
    private JLabel                  lblLocation    = new JLabel();
    private JButton                 btnBrowse      = new JButton();
    private JButton                 btnUpgrade     = new JButton();
    private JButton                 btnRestore        = new JButton();
    private JButton                 btnCancel      = new JButton();

    private JLabel                  lblFactoryMessage      = new JLabel();

    private JPanel                  pnlUpgrade     = new JPanel();
    private JPanel                  pnlLog         = new JPanel();
    private JPanel 	            pnlFromFile     = new JPanel();
    private JPanel                  pnlFactorySetting      = new JPanel();
    private JPanel                  pnlContent     = new JPanel();
    /**
     * Location field holding the image path or URL; upgradeOperation flashes whatever text it
     * holds at that moment.
     */
    private JTextField              log          = new JTextField(25);

    private frmADIEthernet frm;

    /**
     * False means a headless restore: no panels are built, the dialog is never shown, and the
     * default image is flashed while the constructor waits.
     */
    private boolean visible;
    /**
     * Image used by a restore. Empty selects the bundled default matching the device, a name
     * starting with "De" is read as a class resource, and anything else is read as a path or URL.
     */
    private String FileName = "";
    /**
     * Polled by the wait loop in setDialogAttributes and set by the completion paths on the event
     * thread; volatile so the spinning loop sees that write.
     */
    private volatile boolean waitDownload = false;
    /**
     * Result codes carried in flashErrorMessage: no error, an image or header fault reported by
     * flashException, or any other failure, including a lost connection.
     */
    private final static int FE_NO_EXCEPTION     = 0;
    private final static int FE_HEADER_EXCEPTION = 1;
    private final static int FE_OTHER_EXCEPTION  = 2;
    public static final String IMAGE  = "img";
    /**
     * Copy of the flash object's success state after the last operation; flashImageEx sets it to 1
     * when a flash starts and to 2 when it completes.
     */
    private int       flashSuccess        = FE_NO_EXCEPTION;
    /**
     * Chooses what retryUpgrade repeats: true for the default-image restore, false for the file
     * upgrade. It starts true so that a headless restore retries the restore.
     */
    private boolean retryDefault = true;
	/**
	 * Progress dialog of the running operation; flashImageEx draws its progress bar through this
	 * field.
	 */
	public messageDialog messageDlg;

    /**
     * Leaves frm null, visible false and FileName empty. Construction therefore flashes the
     * bundled default image without showing the dialog and skips the configuration cleanup.
     */
    public flashDialog(Dialog parent)
    {
        super(parent, true);
        Init();
    }
    public flashDialog(frmADIEthernet parent, boolean showPanel, String file)
    {
        super(parent, true);

        this.frm = parent;
        this.visible = showPanel;
        this.FileName = file;
        Init();
    }

    /**
     * Order matters. setFileVars must run before the panels are built so the field is already
     * filled, and setDialogAttributes comes last because it packs the finished layout and then
     * blocks, either in the modal show or in the headless wait.
     */
    private void Init()
    {
        setTexts();

        setFileVars();

        addListeners();

        if(visible)
        {
            addFromFilePanel();

            addFactorySettingPanel();

            addContentPanel();
        }

        setDialogAttributes();
    }

    private void setTexts()
    {
        lblLocation.setText(Resources.getString("lblLocation"));
        btnBrowse.setText(Resources.getString("btnBrowse"));
        btnUpgrade.setText(Resources.getString("btnUpgrade"));
        btnRestore.setText(Resources.getString("btnRestore"));
        btnCancel.setText(Resources.getString("btnCancel"));
        lblMsg.setText(Resources.getString("lblFlashMsg"));
        lblFactoryMessage.setText(Resources.getString("lblFactoryMsg"));
    }

    private void setDialogAttributes()
    {
        // Packing before centering gives CenterWindow the final size.
        pack();
        Utils.CenterWindow(this.getParent(), this);

        setResizable(false);

        this.setTitle(upgradeTitle);
        this.setModal(true);

        // Headless path: the constructor does not return until the restore has reported its
        // outcome.
        if(!visible)        
        {	
        	// Cleared before scheduling so the loop waits for this run and not an earlier one.
        	waitDownload = false;        	
        	// invokeLater runs loadDefault on the event dispatch thread, where its message boxes
        	// and progress dialog are created.
        	SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						loadDefault();
					}
				});   
        
        	// block until the download has finished
        	while(waitDownload == false) { }       
        }
        else
        	setVisible(true);
    }

    /**
     * Pre-fills the location field with the first .img file of the working directory. With none,
     * getFirstFile returns an empty name and the field shows the directory itself, since the
     * canonical form drops the trailing slash.
     */
    private void setFileVars()
    {
        try
        {
            strCurrentDir = fileCurrentDir.getCanonicalPath();
        }
        catch(Exception excp)
        {
           // ignore
        }

        strCurrentDir +=  strImageSubDir;

        strImageFileName = getFirstFile(IMAGE);
        setFileName(new File(strCurrentDir + "/" + strImageFileName));
    }

    private void addListeners()
    {
        btnBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                browseFiles();
            }
        });

        btnUpgrade.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cleared first so that a retry after a lost connection repeats the file upgrade
                // rather than a restore.
                retryDefault = false;
                performUpgrade();
            }
        });

        btnRestore.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Set so that a retry after a lost connection repeats the restore.
                retryDefault = true;
                loadDefault();
            }
        });

        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Disposing ends the modal show started in setDialogAttributes.
                dispose();
            }
        });
    }

    /**
     * The log panel is built first because it is placed inside pnlFromFile, above the Upgrade
     * button.
     */
    private void addFromFilePanel()
    {
        addLogPanel();

        pnlFromFile.setLayout(new BorderLayout());
        pnlFromFile.add(pnlLog, BorderLayout.WEST);   
        pnlUpgrade.add(btnUpgrade);
        pnlFromFile.add(pnlUpgrade, BorderLayout.SOUTH);

        pnlFromFile.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                             " "+ Resources.getString("FromFileMsg")));
    }

    private void addContentPanel()
    {
    	// The content pane itself replaces the initial panel, so the three rows are added directly
    	// to the dialog.
    	pnlContent = (JPanel) this.getContentPane();
        pnlContent.setLayout(new GridBagLayout());
        GridBagConstraints constr   = new GridBagConstraints();

        //log panel

        constr.gridx      = 0;
        constr.gridy      = 0;
        constr.anchor    = GridBagConstraints.WEST;
        constr.insets    = new Insets(5, 10, 5, 10);

        pnlContent.add(pnlFromFile, constr);

        constr.gridx      = 0;
        constr.gridy      = 1;

        pnlContent.add(pnlFactorySetting, constr);

        // Close button panel
        
        constr.gridx      = 0;
        constr.gridy      = 2;
        // The wide left inset pushes Cancel toward the right side of the column.
        constr.insets    = new Insets(5, 215, 5, 10);       

        pnlContent.add(btnCancel, constr);
    }


    /**
     * Lays out a message row spanning three columns above a row holding the label, the location
     * field and the Browse button.
     */
    private void addLogPanel()
    {
        // log panel
        log.setMargin(new Insets(5, 5, 5, 5));
        // Editable so a path or URL can be typed; FlashUpgrade treats any text that is not an
        // existing file as a URL.
        log.setEditable(true);

        pnlLog.setLayout(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();

        // label

        constr.gridx      = 0;
        constr.gridy      = 0;
        constr.gridwidth  = 3;
        constr.anchor     = GridBagConstraints.WEST;
        constr.insets     = new Insets(10, 10, 10, 10);

        pnlLog.add(lblMsg, constr);

        constr.gridx      = 0;
        constr.gridy      = 1;
        constr.gridwidth  = 1;
        constr.insets     = new Insets(5, 10, 5, 10);

        // Location

        pnlLog.add(lblLocation, constr);

        constr.gridx      = 1;
        constr.gridy      = 1;

        // Text field

        pnlLog.add(log, constr);

        constr.gridx      = 2;
        constr.gridy      = 1;

        // browse button

        pnlLog.add(btnBrowse, constr);
    }


    /**
     * Places the factory message on the left and the Restore button on the right of a single row.
     */
    private void addFactorySettingPanel()
    {               
        pnlFactorySetting.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                           Resources.getString("FactorySettings")));

        pnlFactorySetting.setLayout(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();       

        constr.gridx      = 0;
        constr.gridy      = 0;
        constr.anchor     = GridBagConstraints.WEST;
        constr.insets     = new Insets(10, 5, 10, 15);        
       
        pnlFactorySetting.add(lblFactoryMessage, constr);

        constr.gridx      = 1;
        constr.gridy      = 0;
        constr.anchor     = GridBagConstraints.EAST;
        constr.insets     = new Insets(10, 20, 10, 5);

        pnlFactorySetting.add(btnRestore, constr);
    }


    /**
     * Returns true to go ahead. A hidden restore of a name starting with "De" proceeds without
     * asking. Every other case shows a warning, using the upgrade text when the dialog is shown
     * and the during-flash text when hidden, and only a Cancel answer returns false.
     */
    private boolean initialMessage()
    {   	
    	// names beginning with "De" are bundled images and need no confirmation when hidden
    	if (this.FileName.length() != 0 && this.FileName.getBytes()[0] == 'D' && this.FileName.getBytes()[1] == 'e' && visible == false)   
    		return true;
    	else   
        {
    	    String text = visible?Resources.getString("InitailMessage"):Resources.getString("FlashDuringMsg");
    	    int answer =  Utils.WarningBox(this, text, 
    	                                   upgradeTitle,                           
    	                                   JOptionPane.OK_CANCEL_OPTION,
    	                                   JOptionPane.CANCEL_OPTION);

    	    if (answer == JOptionPane.CANCEL_OPTION)       
    	      return false;  // no action is taken
    	    else
    	      return true;
    	}
    }
    
    /**
     * Reports an operation's outcome and, in the headless case, releases the wait loop on every
     * path that ends the run. Success disposes the dialog, while a header error leaves it
     * undisposed for another try. An other-failure with an empty message counts as a lost
     * connection: OK starts retryUpgrade and leaves waitDownload false, so the headless caller
     * keeps waiting for the retry's own finalMessage, whereas Cancel releases it.
     */
    public void finalMessage(flashErrorMessage er)
    {  
    	int answer;
    	switch(er.getfe())
    	{
    	case flashDialog.FE_NO_EXCEPTION:
    		 Utils.MessageBox(this,Resources.getString("SWUpgradeDone"), 
    	                upgradeTitle, 
                        JOptionPane.INFORMATION_MESSAGE) ;
             dispose();           
             if(visible != true)
            	waitDownload = true;
            	
    		break;
    	case flashDialog.FE_HEADER_EXCEPTION:
    		Utils.MessageBox(this, er.geterrMsg(), upgradeTitle, JOptionPane.ERROR_MESSAGE) ;          
    	    if(visible != true)
           		waitDownload = true;

    		break;
    	case flashDialog.FE_OTHER_EXCEPTION:
    		// An empty message comes from FlashUpgrade returning false or from an exception that
    		// had no message.
    		if(er.geterrMsg().length() == 0)   		
    		{
    			answer =    Utils.WarningBox(this, Resources.getString("ConnectionLostMsg"), 
                           				   upgradeTitle,                           
                           				   JOptionPane.OK_CANCEL_OPTION,
                           				   JOptionPane.OK_OPTION);
    			if (answer == JOptionPane.OK_OPTION)       
    			    retryUpgrade();  
             	else       
             	{	
                   	if(visible != true)          		
                   		waitDownload = true;      
             	}
    		}
    		else 
    		{
    			 Utils.MessageBox(this, er.geterrMsg(), upgradeTitle, JOptionPane.ERROR_MESSAGE) ;          
    		     if(visible != true)
    		    	 waitDownload = true;
    		} 
    		break;
    	default:
    		break;
    	}  
    }

    
    /**
     * Opens a chooser at the working directory with a .img filter; only an approved selection
     * replaces the location text.
     */
    public void browseFiles()
    {
        JFileChooser chooser = new JFileChooser(strCurrentDir);
        fileCurrentDirectory = chooser.getCurrentDirectory();

        chooser.setDialogTitle(Resources.getString("OpenTitle"));
        chooser.addChoosableFileFilter(new FlashImageFilter(this));

        int returnVal = chooser.showOpenDialog(this);

        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            setFileName(chooser.getSelectedFile());
        }
    }

    /**
     * If the canonical path cannot be resolved, the field keeps its previous text.
     */
    private void setFileName(File f)
    {
        try
        {
            log.setText(f.getCanonicalPath());
        }
        catch(Exception excp)
        {
           // ignore
        }
    }
    

    /**
     * Asks first; on refusal it disposes the dialog and releases a headless wait. Otherwise it
     * builds an operation that runs loadDefaultOperation and hands it to a messageDialog.
     */
    public void loadDefault()
    {
    	if(!initialMessage()) 
    	{			
	    	dispose();
	    	if(visible != true)
	    		waitDownload = true;
			return;
    	}		
    		
    	operation op = new operation()
	    {
    		flashErrorMessage er;
	    	public boolean operate()
			{
	    		// operate always reports true; the real outcome travels in er to postOperate.
	    		er = loadDefaultOperation();
		        return true;
			}
	    	
	    	public void postOperate()
	    	{
	    		finalMessage(er);
	    		// After a successful restore, and only when the dialog was opened from the main
	    		// frame, the current configuration file is deleted and StopIt is cleared.
	    		if(er.getfe() == flashDialog.FE_NO_EXCEPTION && frm != null)	
	    		{
	    			frm.changeconfig.IfCurrentConfigFileExistsDeleteIt();		
	    			frm.changeconfig.StopIt = false;
	    		}
	    	}

			public String getSuccessString() {return null;}

			public String getFailString() {  return null;}
	    };
	    messageDlg = new messageDialog(this, upgradeTitle, Resources.getString("OperationInProgress"), op, true); 	 
    }
    
  
    /**
     * Repeats the last kind of operation, as chosen by retryDefault, without asking again; the
     * configuration cleanup after success applies only to a restore.
     */
    public void retryUpgrade()
    {	
    	operation op = new operation()
	    {
    		flashErrorMessage er;
	    	public boolean operate()
			{
	    		if(retryDefault)
	    			er = loadDefaultOperation();
	    		else
	    			er = upgradeOperation();            
		        return true;
			}
	    	public void postOperate()
	    	{
	    		finalMessage(er);
	    		if(retryDefault && er.getfe() == flashDialog.FE_NO_EXCEPTION && frm != null)
	    		{
	    			frm.changeconfig.IfCurrentConfigFileExistsDeleteIt();
	    			frm.changeconfig.StopIt = false;
	    		}
	    	}

			public String getSuccessString() {return null;}

			public String getFailString() {  return null;}
	    };
	    messageDlg = new messageDialog(this, upgradeTitle, Resources.getString("OperationInProgress"), op, true); 	    
    }    
	

    /**
     * Flashes the image named in the location field and folds every outcome into a
     * flashErrorMessage. A false return from FlashUpgrade gives an other-failure with an empty
     * message. A flashException gives a header error whose text is picked by errorCode 1 to 13,
     * with a generic text for any other code. An IOException gives a fixed I/O text, and any other
     * exception gives its own message.
     */
    public flashErrorMessage upgradeOperation()
    {
        strAddressFinal = log.getText().trim();
        int fe = FE_NO_EXCEPTION;
        String errMsg = "";

        // The second argument turns on the annex-type check in the base flash object.
        flashImageEx fi  = new flashImageEx(this, true);
        try
        {       	
        	if(!fi.FlashUpgrade(strAddressFinal))
        		fe = FE_OTHER_EXCEPTION;
        }
        catch (flashException fex)
        {
        	fe = FE_HEADER_EXCEPTION;
            switch (fex.errorCode)
            {
            case 1:
                errMsg = Resources.getString("FeImageReadError");
                break;
            case 2:
                errMsg = Resources.getString("FeImageEntryInvalid");
                break;
            case 3:
                errMsg = Resources.getString("FeTransmissionError");
                break;
            case 4:
                errMsg = Resources.getString("FeTestModeError");
                break;
            case 5:
                errMsg = Resources.getString("FePermanentBlockReadError");
                break;
            case 6:
                errMsg = Resources.getString("FeDynamicBlockReadError");
                break;

            case 7:
                errMsg = Resources.getString("FeNotLanImage");
                break;
            case 8:
                 errMsg = Resources.getString("FeIncompatibleImage");
                break;
            case 9:
                errMsg = Resources.getString("FeAnnexTypeReadError");
                break;
            case 10:
                errMsg = Resources.getString("FeAnnexTypeMismatch");
                break;
            case 11:
                errMsg = Resources.getString("FeCrcReadError");
                break;
            case 12:
                errMsg = Resources.getString("FeCrcCheckError");
                break;
            case 13:
                errMsg = Resources.getString("FeImageSelfCheckError");
                break;
            default:
                errMsg = Resources.getString("HeaderException");
                break;
            }
        }
        catch (IOException ioe)
        {
        	fe = FE_OTHER_EXCEPTION;
            errMsg = Resources.getString("FeIoException");
        }
        catch (Exception io)
        {
        	fe = FE_OTHER_EXCEPTION;
            errMsg = io.getMessage();

            // A null message becomes empty, which finalMessage treats as a lost connection and
            // answers by offering a retry.
            if(errMsg == null)
             errMsg = "";
        }
        finally
        {
            // Runs on every exit, so the success state is recorded and deleteTempFile is called
            // even after an exception.
            flashSuccess = fi.getSuccess();
            fi.deleteTempFile();      
        }
        return new flashErrorMessage(fe,errMsg);
    }
    
    /**
     * Picks the restore source and maps errors exactly as upgradeOperation does. With
     * UseFactoryImage set to "0" it uses the CustomImage path; otherwise it uses FileName, which
     * is read as a class resource when it starts with "De" and as a path or URL when it does not.
     */
    public flashErrorMessage loadDefaultOperation()
    {
        strAddressFinal = log.getText().trim();
        int fe = FE_NO_EXCEPTION;
        String errMsg = "";

        flashImageEx fi  = new flashImageEx(this, true);
        try
        {
        	// Any value other than "0" selects the factory images.
        	String useFactoryImage = Resources.getString("UseFactoryImage");
        	if(!useFactoryImage.equals("0"))	
        	{        		
        		// When FileName is empty, the final else builds a resource name from the processor
        		// suffix, the annex type text and the image code: for processor type 1 it reads
        		// Default_E1, then the annex text, an underscore, the code and .img.
        		if(FileName.length() != 0)
        		{
        			// names beginning with "De" are bundled resources
        			if(FileName.getBytes()[0] == 'D' && FileName.getBytes()[1] == 'e')
        			{
        				if(!fi.FlashUpgrade(this.getClass().getResource(FileName)))
        					fe = FE_OTHER_EXCEPTION;
        			}
        			else if(!fi.FlashUpgrade(FileName))
        				fe = FE_OTHER_EXCEPTION;
        		}
        		else if(!fi.FlashUpgrade(this.getClass().getResource("Default"+fi.getEagleID()+fi.getAnnexTypeStr()+"_"+Resources.getString("ImgCode")+".img")))
        			fe = FE_OTHER_EXCEPTION;
        	}
        	else if(!fi.FlashUpgrade( Resources.getString("CustomImage") ))
        		fe = FE_OTHER_EXCEPTION;
        }
        catch (flashException fex)
        {
        	fe = FE_HEADER_EXCEPTION;
            switch (fex.errorCode)
            {
            case 1:
                errMsg = Resources.getString("FeImageReadError");
                break;
            case 2:
                errMsg = Resources.getString("FeImageEntryInvalid");
                break;
            case 3:
                errMsg = Resources.getString("FeTransmissionError");
                break;
            case 4:
                errMsg = Resources.getString("FeTestModeError");
                break;
            case 5:
                errMsg = Resources.getString("FePermanentBlockReadError");
                break;
            case 6:
                errMsg = Resources.getString("FeDynamicBlockReadError");
                break;

            case 7:
                errMsg = Resources.getString("FeNotLanImage");
                break;
            case 8:
                 errMsg = Resources.getString("FeIncompatibleImage");
                break;
            case 9:
                errMsg = Resources.getString("FeAnnexTypeReadError");
                break;
            case 10:
                errMsg = Resources.getString("FeAnnexTypeMismatch");
                break;
            case 11:
                errMsg = Resources.getString("FeCrcReadError");
                break;
            case 12:
                errMsg = Resources.getString("FeCrcCheckError");
                break;
            case 13:
                errMsg = Resources.getString("FeImageSelfCheckError");
                break;
            default:
                errMsg = Resources.getString("HeaderException");
                break;
            }
        }
        catch (IOException ioe)
        {
        	fe = FE_OTHER_EXCEPTION;
            errMsg = Resources.getString("FeIoException");
        }
        catch (Exception io)
        {
        	fe = FE_OTHER_EXCEPTION;
            errMsg = io.getMessage();

            if(errMsg == null)
             errMsg = "";
        }
        finally
        {
            flashSuccess = fi.getSuccess();
            fi.deleteTempFile();      
        }
        return new flashErrorMessage(fe,errMsg);
    }

     
    
    /**
     * Pairs one of the FE_ codes with the text finalMessage shows for it.
     */
    public class flashErrorMessage
    {
    	private int fe;
    	private String errMsg;
    	public int getfe()
    	{return fe;}
    	public String geterrMsg()
    	{return errMsg;}
    	public flashErrorMessage(int fe, String errMsg)
    	{
    		this.fe = fe;
    		this.errMsg = errMsg;
    	}
    }

   
    /**
     * Confirms, then runs upgradeOperation in a messageDialog. Unlike loadDefault, a refusal only
     * disposes the dialog and leaves waitDownload untouched.
     */
    public void performUpgrade()
    {   	
    	if(!initialMessage())   	
    	{
	    	dispose();
			return;
    	}		
    		
    	operation op = new operation()
	    {
    		flashErrorMessage er;
	    	public boolean operate()
			{
	    		er =  upgradeOperation();            
		        return true;
			}
	    	public void setData(Dialog pr) { }
	    	
	    	public void postOperate()
	    	{
	    		finalMessage(er);
	    	}

			public String getSuccessString() {return null;}

			public String getFailString() {  return null;}
	    };
	    messageDlg = new messageDialog(this, upgradeTitle, Resources.getString("OperationInProgress"), op, true); 	   
    }
   
   
    /**
     * Returns the first name in the directory listing whose lowercased extension matches, or an
     * empty string; the order is whatever File.list returns.
     */
    private String getFirstFile(String strExt)
    {
        String sNewFile = "";

        // Get a list of the files in this directory
        String[] files = fileCurrentDir.list();

        for (int i = 0; i < files.length; i++)
        {
            String extension = getExtension(files[i]);
            if (extension != null && extension.equals(strExt))
            {
                // Found a file with the desired extension
                sNewFile = files[i];
                break;
            }
        }
        return sNewFile;
    }
  

    /**
     * Takes the text after the last dot, lowercased, and returns null when there is no dot or the
     * dot is the first or last character: "fw.IMG" gives "img", while ".img" and "fw." give null.
     */
    public String getExtension(String f)
    {
        String ext = null;

        int i = f.lastIndexOf(".");

        if (i > 0 &&  i < f.length() - 1)
        {
            ext = f.substring(i + 1).toLowerCase();
        }

        return ext;
    }

    /**
     * Lets the chooser show directories, so the user can navigate, along with files whose
     * extension is img in any letter case.
     */
    static class FlashImageFilter extends FileFilter
    {
        private final flashDialog dialog;

        FlashImageFilter(flashDialog dlg)
        {
            dialog = dlg;
        }

        public String getDescription()
        {
            return "Flash Images (*.img)";
        }

        public boolean accept(File f)
        {
            if (f.isDirectory())
            {
                return true;
            }

            String strExt = dialog.getExtension(f.getName());
            boolean fRes;

            if (strExt != null && strExt.equals(IMAGE))
            {
                fRes = true;
            }
            else
            {
                fRes = false;
            }

            return fRes;
        }
    }

    /**
     * Reports the success state recorded by the last operation, which is 0 before any operation
     * has run.
     */
    public int getSuccess()
    {
        return flashSuccess;
    }
}
