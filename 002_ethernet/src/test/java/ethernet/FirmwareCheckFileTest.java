package ethernet;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.AfterClass;
import org.junit.Test;

import modem.FastModem;

public class FirmwareCheckFileTest
{
	private static FastModem modem;

	@AfterClass
	public static void stop()
	{
		modem.close();
		Gui.delete("E2_AnxA_4.0.2A.img");
	}

	@Test
	public void lowerNumberFlashesTheImageOfTheWorkingFolder() throws Exception
	{
		InputStream image = getClass().getResourceAsStream("Default_E2_AnxA_4.0.2A.img");
		Files.copy(image, Paths.get("E2_AnxA_4.0.2A.img"), StandardCopyOption.REPLACE_EXISTING);
		modem = Gui.startModem("4.0.1A");
		StartUp.start();
		Gui.waitFor("flash done", () -> Gui.shown("SWUpgradeDone"), 60);
		assertEquals("4.0.2A", StartUp.modemVersion());
		assertEquals(Resources.getString("UpgradeModemMsg"), Gui.messages.get(0));
		assertEquals(Resources.getString("FlashDuringMsg"), Gui.messages.get(1));
	}
}
