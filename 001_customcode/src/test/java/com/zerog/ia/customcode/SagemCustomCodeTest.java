/*
 * Tests the installer custom code's install and uninstall. The install helper turns "NAME=value"
 * strings into the variable map given to InstallerProxy, then returns the same map so tests can
 * read the variables the code set. The tests check the localized messages chosen by locale, silent
 * mode taking LANGUAGE and EXTRACTOR_DIR, the LAUNCH_BRIDGEMON flag, INSTALL_SRC_DIR derived from
 * the launch folder, and the uninstall on Mac OS X removing a .app folder from USER_INSTALL_DIR.
 */
package com.zerog.ia.customcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SagemCustomCodeTest
{
	/**
	 * Splits each argument at its first '=', so a value may itself contain '='; an argument
	 * without '=' gives indexOf -1 and substring(0, -1) throws.
	 */
	private static Map<String, String> install(String... variables)
	{
		Map<String, String> vars = new HashMap<String, String>();
		for (String v : variables)
			vars.put(v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
		new SagemCustomCode().install(new InstallerProxy(vars));
		return vars;
	}

	@Test
	public void installSetsTheMessagesOfTheInstallerLanguage()
	{
		// Built with File.separator so the expected parent folder matches on any OS: launch dir
		// /cdrom/Disk1 gives INSTALL_SRC_DIR /cdrom.
		String dir = File.separator + "cdrom" + File.separator + "Disk1";
		Map<String, String> vars = install("INSTALLER_UI=SWING", "INSTALLER_LOCALE=fr_ca", "INSTALLER_LAUNCH_DIR=" + dir,
		                                   "INSTALLED_FIRMWARE=4.0.2A");
		assertTrue(vars.get("SETUP_REBOOT_WARNING").startsWith("Votre modem"));
		assertTrue(vars.get("UPGRADE_MODEM_MSG").contains("la version 4.0.2A ?"));
		assertEquals("YES", vars.get("LAUNCH_BRIDGEMON"));
		assertEquals(File.separator + "cdrom", vars.get("INSTALL_SRC_DIR"));
		// Each of these messages must be set and non-empty for the chosen locale.
		for (String name : new String[] {"FLASH_DURING_MSG", "MODEM_NOT_FOUND", "CHECK1", "CHECK7", "SHOW_NO_MORE",
		                                 "CHECK_POINTS_MSG", "UNINSTALL"})
			assertFalse(name, vars.get(name).isEmpty());

		assertTrue(install("INSTALLER_LOCALE=de").get("SETUP_REBOOT_WARNING").startsWith("Ihr Modem"));
		// A locale with no messages of its own, ja here, is expected to get the English text.
		assertTrue(install("INSTALLER_LOCALE=ja").get("SETUP_REBOOT_WARNING").startsWith("Your SAGEM"));
		// Without INSTALLER_LAUNCH_DIR no source folder can be derived, so INSTALL_SRC_DIR stays
		// unset.
		assertEquals(null, install("INSTALLER_LOCALE=en").get("INSTALL_SRC_DIR"));
	}

	@Test
	public void silentInstallTakesLanguageAndExtractorDir()
	{
		// In silent mode LANGUAGE=nl wins over INSTALLER_LOCALE=en, EXTRACTOR_DIR becomes
		// INSTALL_SRC_DIR instead of the launch folder's parent, and LAUNCH_BRIDGEMON is NO.
		Map<String, String> vars = install("INSTALLER_UI=SILENT", "INSTALLER_LOCALE=en", "LANGUAGE=nl",
		                                   "EXTRACTOR_DIR=/tmp/extract", "INSTALLER_LAUNCH_DIR=/cdrom/Disk1");
		assertTrue(vars.get("SETUP_REBOOT_WARNING").startsWith("Uw SAGEM"));
		assertEquals("NO", vars.get("LAUNCH_BRIDGEMON"));
		assertEquals("/tmp/extract", vars.get("INSTALL_SRC_DIR"));
		// Silent mode without LANGUAGE is expected to give the same text as fr_ca, not the en
		// locale's.
		assertTrue(install("INSTALLER_UI=SILENT", "INSTALLER_LOCALE=en").get("SETUP_REBOOT_WARNING").startsWith("Votre modem"));
	}

	@Test
	public void uninstallOnAMacRemovesBridgeMonApp() throws Exception
	{
		// os.name is JVM-wide state; it is saved here and restored in finally so later tests see
		// the real value.
		String os = System.getProperty("os.name");
		File dir = Files.createTempDirectory("app").toFile();
		File app = new File(dir, "BridgeMon.app");
		app.mkdir();
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("USER_INSTALL_DIR", dir.getPath());
		// Makes the uninstall take its Mac OS X branch.
		System.setProperty("os.name", "Mac OS X");
		try
		{
			SagemCustomCode code = new SagemCustomCode();
			code.uninstall(new UninstallerProxy(vars));
			assertFalse(app.exists());
			assertEquals("Closing BridgeMon...", code.getUninstallStatusMessage());
			// install never ran on this instance, so its status message is still empty.
			assertEquals("", code.getInstallStatusMessage());
		}
		finally
		{
			System.setProperty("os.name", os);
		}
	}
}
