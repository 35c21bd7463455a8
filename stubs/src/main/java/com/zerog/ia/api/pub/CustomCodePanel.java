/*
 * Stand-in for the InstallAnywhere API (the host that loads the custom code):
 * an AWT panel the installer lays out in its frame.
 */
package com.zerog.ia.api.pub;

import java.awt.Panel;

public abstract class CustomCodePanel extends Panel
{
	public abstract boolean setupUI(CustomCodePanelProxy proxy);

	public abstract void panelIsDisplayed();

	public abstract boolean okToContinue();

	public abstract String getTitle();
}
