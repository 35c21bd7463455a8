/*
 * Stand-in for the InstallAnywhere API (the host that loads the custom code):
 * an action the installer runs at install and at uninstall.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
	public abstract void install(InstallerProxy ip) throws InstallException;

	public abstract void uninstall(UninstallerProxy up);

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
