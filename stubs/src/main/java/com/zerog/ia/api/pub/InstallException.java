/*
 * Stand-in for the InstallAnywhere API (the host that loads the custom code):
 * the failure of a custom code action, which the installer reports.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
	public InstallException(String message)
	{
		super(message);
	}
}
