/*
 * Stand-in for the InstallAnywhere API (the host that loads the custom code):
 * gives a panel the installer's frame.
 */
package com.zerog.ia.api.pub;

import java.awt.Frame;

public class GUIAccess
{
	private Frame frame;

	public GUIAccess(Frame frame)
	{
		this.frame = frame;
	}

	public Frame getFrame()
	{
		return frame;
	}
}
