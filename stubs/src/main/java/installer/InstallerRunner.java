/*
 * Plays InstallAnywhere's part for the custom code of 001_customcode, as the
 * host loads it: the installer's variables come from the arguments
 * (NAME=VALUE), SagemCustomCode runs, the SagemISPPanel is shown in a frame
 * with a Next button (skipped when INSTALLER_UI=SILENT), then SagemCopyInJar
 * runs; with the argument "uninstall", SagemCustomCode.uninstall runs instead.
 * An action's InstallException is printed and the install goes on.
 * The variables and status messages are printed at the end.
 */
package installer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class InstallerRunner
{
	private static Object load(String name) throws Exception
	{
		return Class.forName("com.zerog.ia.customcode." + name).getDeclaredConstructor().newInstance();
	}

	private static void showPanel(Map<String, String> variables) throws Exception
	{
		final CustomCodePanel panel = (CustomCodePanel)load("SagemISPPanel");
		Frame frame = new Frame();
		frame.setFont(new Font("Dialog", Font.PLAIN, 12));
		panel.setupUI(new CustomCodePanelProxy(variables, new GUIAccess(frame)));
		frame.setTitle(panel.getTitle());
		final CountDownLatch next = new CountDownLatch(1);
		Button btnNext = new Button("Next");
		btnNext.addActionListener(e -> {
			if (panel.okToContinue())
				next.countDown();
		});
		Panel buttons = new Panel();
		buttons.add(btnNext);
		frame.add(panel, BorderLayout.CENTER);
		frame.add(buttons, BorderLayout.SOUTH);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		panel.panelIsDisplayed();
		next.await();
		frame.dispose();
	}

	public static void main(String[] args) throws Exception
	{
		Map<String, String> variables = new TreeMap<String, String>();
		boolean uninstall = false;
		for (String arg : args)
		{
			if (arg.equals("uninstall"))
				uninstall = true;
			else if (arg.indexOf('=') > 0)
				variables.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		}
		CustomCodeAction action = (CustomCodeAction)load("SagemCustomCode");
		String status;
		if (uninstall)
		{
			action.uninstall(new UninstallerProxy(variables));
			status = action.getUninstallStatusMessage();
		}
		else
		{
			action.install(new InstallerProxy(variables));
			status = action.getInstallStatusMessage();
			if (!variables.getOrDefault("INSTALLER_UI", "").equalsIgnoreCase("SILENT"))
				showPanel(variables);
			CustomCodeAction copy = (CustomCodeAction)load("SagemCopyInJar");
			try
			{
				copy.install(new InstallerProxy(variables));
			}
			catch (InstallException e)
			{
				System.out.println("SagemCopyInJar failed: " + e.getMessage());
			}
			status += copy.getInstallStatusMessage();
		}
		for (Map.Entry<String, String> v : variables.entrySet())
			System.out.println("$" + v.getKey() + "$ = " + v.getValue());
		System.out.println("Status: " + status);
		System.exit(0);
	}
}
