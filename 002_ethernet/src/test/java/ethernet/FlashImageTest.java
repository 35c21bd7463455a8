/*
 * Tests flashImageEx checking and flashing against a fresh 4.0.2A FastModem for each test. image
 * writes a temporary file with these lines: kind, processor, annex, version 4.0.3A and the CRC in
 * hex. Then come blocks, each a length line followed by its data, ended by a 0 line. errorCode
 * returns the flashException code of verifyImage and fails the test if the image is accepted.
 */
package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import EthApi.flashException;
import modem.FastModem;

public class FlashImageTest
{
	private FastModem modem;
	/**
	 * This is 16 characters repeated 64 times, which gives 1024, so a single block of length 1024
	 * holds it exactly.
	 */
	private static final String BODY = "0123456789abcdef".repeat(64);

	@Before
	public void start() throws Exception
	{
		modem = Gui.startModem("4.0.2A");
	}

	@After
	public void stop()
	{
		modem.close();
	}

	private static String crc(String body)
	{
		CRC32 crc = new CRC32();
		crc.update(body.getBytes(Charset.forName("Cp1252")));
		return Long.toHexString(crc.getValue());
	}

	private static String image(String kind, String processor, String annex, String crc, String blocks) throws Exception
	{
		File f = File.createTempFile("test", ".img");
		f.deleteOnExit();
		Files.write(f.toPath(), (kind + "\n" + processor + "\n" + annex + "\n4.0.3A\n" + crc + "\n" + blocks)
		                        .getBytes(Charset.forName("Cp1252")));
		return f.getPath();
	}

	private static int errorCode(String fileName)
	{
		try
		{
			new flashImageEx(null, true).verifyImage(fileName);
		}
		catch (flashException e)
		{
			return e.errorCode;
		}
		fail("accepted " + fileName);
		return 0;
	}

	@Test
	public void eachBadImageRaisesItsError() throws Exception
	{
		String blocks = "1024\n" + BODY + "\n0\n";
		String crc = crc(BODY);
		assertTrue(new flashImageEx(null, true).verifyImage(image("LAN", "E2", "A", crc, blocks)));
		assertEquals(1, errorCode("no such image.img"));
		assertEquals(2, errorCode(image("LAN", "", "A", crc, blocks)));
		assertEquals(7, errorCode(image("WAN", "E2", "A", crc, blocks)));
		assertEquals(8, errorCode(image("LAN", "E1", "A", crc, blocks)));
		assertEquals(9, errorCode(image("LAN", "E2", "X", crc, blocks)));
		assertEquals(10, errorCode(image("LAN", "E2", "B", crc, blocks)));
		assertEquals(11, errorCode(image("LAN", "E2", "A", "not hex", blocks)));
		assertEquals(12, errorCode(image("LAN", "E2", "A", crc(BODY + "x"), blocks)));
		// A length line that differs from the data's length, 2048 against 1024, or is not a number
		// gives code 13.
		assertEquals(13, errorCode(image("LAN", "E2", "A", crc, "2048\n" + BODY + "\n0\n")));
		assertEquals(13, errorCode(image("LAN", "E2", "A", crc, "ten\n" + BODY + "\n0\n")));
		// With false as the second argument annex B is accepted, where with true it gave code 10
		// above.
		assertTrue(new flashImageEx(null, false).verifyImage(image("LAN", "E2", "B", crc, blocks)));
	}

	@Test
	public void onlyTheWholeChunksOfABlockAreSentAndChecked() throws Exception
	{
		// The 2048 block and the first 2048 characters of the 2500 block make BODY four times
		// over, which is what the CRC covers. The 452 trailing characters must be neither sent nor
		// counted for the flash to succeed.
		String blocks = "2048\n" + BODY.repeat(2) + "\n2500\n" + BODY.repeat(2) + "x".repeat(452) + "\n0\n";
		assertTrue(new flashImageEx(null, true).FlashUpgrade(image("LAN", "E2", "A", crc(BODY.repeat(4)), blocks)));
		assertEquals("4.0.3A", StartUp.modemVersion());
	}

	@Test
	public void imageNeedsTheModemInTestMode() throws Exception
	{
		String image = image("LAN", "E2", "A", crc(BODY), "1024\n" + BODY + "\n0\n");
		// Once the modem is closed, verifying cannot get the modem into test mode and fails with
		// code 4.
		modem.close();
		assertEquals(4, errorCode(image));
	}
}
