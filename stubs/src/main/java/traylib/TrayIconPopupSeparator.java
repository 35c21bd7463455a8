/*
 * Stand-in for the Windows tray-icon library (traylib), whose real code is
 * Windows native code. Only the members BridgeMon calls.
 */
package traylib;

public class TrayIconPopupSeparator
{
}
