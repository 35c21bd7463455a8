/*
 * Stand-in for the InstallAnywhere API (the host that loads the custom code):
 * the installer variables of InstallerProxy, and the GUIAccess service.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

public class CustomCodePanelProxy extends InstallerProxy
{
	private GUIAccess gui;

	public CustomCodePanelProxy(Map<String, String> variables, GUIAccess gui)
	{
		super(variables);
		this.gui = gui;
	}

	public Object getService(Class<?> service)
	{
		return service == GUIAccess.class ? gui : null;
	}
}
