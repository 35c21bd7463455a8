/*
 * Shows a modal wait dialog, with an optional progress bar, while an operation's operate() runs on
 * its own background thread, then hides the dialog and reports the result. The constructor picks
 * the dialog's owner from the component it is given and falls back to a static default when that
 * component is a panel. It then lays out the dialog and starts the worker at once. When operate
 * returns, the worker hides the dialog and, on the event thread, shows the operation's success or
 * failure text if there is any, then calls postOperate.
 */
package ethernet;

import EthApi.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class messageDialog
{

  JDialog splash;
  /**
   * Owner used when the constructor is given a JPanel; it must be set through setDefault before
   * such a dialog is built.
   */
  private static Component defaultFrm;

  public static void setDefault(Component component) {
    defaultFrm=component;
  }

  private boolean enableProgressBar=true;

  /**
   * Created only when the progress bar is enabled and stays null otherwise, so callers must check
   * it before updating.
   */
  public JProgressBar progressBar=null;

  /**
   * For splash to be created before showMessage uses it, frm must be a Frame, a Dialog or a
   * JPanel, and for a JPanel defaultFrm must be a Frame or a Dialog.
   */
  public messageDialog(Component frm, String TitleText, String waitMessage, operation Operation,boolean enableProgressBar)
  {
    if (frm instanceof Frame) {
      splash=new JDialog((Frame) frm,TitleText,true);
    } else if (frm instanceof Dialog) {
      // On Java 11, a Dialog whose parent is a Frame is replaced as owner by that Frame.
      if (Utils.isJvm11() && (frm.getParent() instanceof Frame)) {
          splash=new JDialog((Frame) frm.getParent(),TitleText,true);
      } else {
          splash=new JDialog((Dialog) frm,TitleText,true);
      }
    } else if (frm instanceof JPanel) { //a panel has no window owner, so fall back to the default one

      if (defaultFrm instanceof Dialog) {
        if (Utils.isJvm11() && (defaultFrm.getParent() instanceof Frame)) {
          splash=new JDialog((Frame) defaultFrm.getParent(),TitleText,true);
        } else {
          splash=new JDialog((Dialog) defaultFrm,TitleText,true);
        }
      } else if (defaultFrm instanceof Frame) {
          splash=new JDialog((Frame) defaultFrm,TitleText,true);
      }

    }
    // This must be set before showMessage, because addComponents reads it to decide whether to add
    // the progress bar.
    this.enableProgressBar=enableProgressBar;
    showMessage(TitleText,waitMessage,Operation);
  }

  private void addComponents(String waitmessage)
  {
    // Grid row counter: the label takes row 0 and the progress bar, when present, takes row 1.
    int num=0;
    Container contentPane=splash.getContentPane();
    contentPane.setLayout(new GridBagLayout());

// setup frame components

    JLabel lbl1=new JLabel(waitmessage);

    contentPane.add(lbl1,Utils.setConstraints(0,num++,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,40,4,40),0,0));
    if (enableProgressBar)
    {
      progressBar=new JProgressBar();
      progressBar.setPreferredSize(new Dimension(300, 20));
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setValue(0);
      // On Mac the bar is not made indeterminate, so it stays a static bar at 0 within the range 0
      // to 100.
      if (!Utils.isMac())
      {
        progressBar.setIndeterminate(true);
      }
      progressBar.setBounds(0,0,300,20);
      contentPane.add(progressBar,Utils.setConstraints(0,num++,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,40,8,40),0,0));
    }

    // The dialog is packed before centering so that its final size is used to position it.
    splash.pack();
    splash.setResizable(false);
    Utils.CenterWindow(false,splash.getParent(),splash);
    // The user cannot close the dialog; only hideSplash closes it.
    splash.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
  }

  private void showMessage(String TitleText, String waitMessage, operation Operation)
  {
    addComponents(waitMessage);
    // Captured before the dialog is disposed, so the result messages are shown over the owner
    // window.
    final Container parent=splash.getParent();
    splash.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Thread thread=new Thread(){

      @Override
      public void run()
      {
        Runnable showSplash=new Runnable(){
          @Override
          public void run()
          {
            splash.setVisible(true);
          }

        };
        Runnable hideSplash=new Runnable(){
          @Override
          public void run()
          {
            splash.setVisible(false);
            splash.dispose();
          }

        };
        try
        {
          // Making a modal dialog visible blocks, so the call is queued on the event thread while
          // this worker goes on into operate.
          SwingUtilities.invokeLater(showSplash);
          boolean done=false;
          try
          {
            // A RuntimeException leaves done false, so the failure is reported with the fail
            // string.
            done=Operation.operate();
          }
          catch (RuntimeException e) {
            // an operation that throws has failed
          }
          final boolean ret=done;
          // Queued after showSplash, so the event thread runs hide after show even if operate
          // finished very quickly.
          SwingUtilities.invokeLater(hideSplash);
          // invokeAndWait keeps the worker thread waiting until the result message and postOperate
          // have run on the event thread.
          SwingUtilities.invokeAndWait(new Runnable(){
            @Override
            public void run()
            {
              if (ret)
              {
                String msg=Operation.getSuccessString();
                // A null string skips the message box.
                if (msg!=null)
                {
                  Utils.MessageBox(parent,msg,TitleText,JOptionPane.INFORMATION_MESSAGE);
                }
              }
              else
              {
                String msg=Operation.getFailString();
                if (msg!=null)
                {
                  Utils.MessageBox(parent,msg,TitleText,JOptionPane.ERROR_MESSAGE);
                }
              }
              Operation.postOperate();
            }

          });
        }
        catch (Exception e) {
        }
      }

    };
    thread.start();
  }
}
