/*
 * Stand-in for the InstallAnywhere API (the host that loads the custom code).
 * The uninstaller answers lax.root.install.dir from USER_INSTALL_DIR.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

public class UninstallerProxy extends InstallerProxy
{
	public UninstallerProxy(Map<String, String> variables)
	{
		super(variables);
	}

	public String getValue(String name)
	{
		if (name.equals("lax.root.install.dir"))
			return super.getValue("USER_INSTALL_DIR");
		return super.getValue(name);
	}
}
