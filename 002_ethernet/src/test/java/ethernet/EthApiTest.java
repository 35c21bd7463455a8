/*
 * Tests the EthApi layer directly against one 4.0.2A FastModem started for the whole class. It
 * covers the results when no modem answers, when a status block parses into ATMStat, how link-up
 * time becomes text, and how the latency path is computed. Each ETHCommand finds the modem through
 * the ethapi.modem property that Gui.startModem sets.
 */
package ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import EthApi.ATMStat;
import EthApi.DynamicParameters;
import EthApi.ETHCommand;
import EthApi.PermanentParameters;
import modem.FastModem;

public class EthApiTest
{
	private static FastModem modem;

	@BeforeClass
	public static void start() throws Exception
	{
		modem = Gui.startModem("4.0.2A");
	}

	@AfterClass
	public static void stop()
	{
		modem.close();
	}

	@Test
	public void noModemAnswersMeansFailure() throws Exception
	{
		String address = System.getProperty("ethapi.modem");
		// The port is taken by a FastModem that is closed at once, so nothing answers there. The
		// property is restored in finally so that the other tests reach the shared modem again.
		FastModem gone = new FastModem(0, "4.0.2A");
		int port = gone.getPort();
		gone.close();
		System.setProperty("ethapi.modem", "localhost:" + port);
		try
		{
			ETHCommand command = new ETHCommand();
			assertEquals(0, command.Scan());
			assertEquals(0, command.getModemStatus());
			assertFalse(command.restartOperation());
			assertEquals(255L << 32, command.getDSLRates());
			assertEquals(255L << 32, command.getSNR(true));
		}
		finally
		{
			System.setProperty("ethapi.modem", address);
		}
	}

	@Test
	public void statusBlockIsAnATMStatusOnlyWhenOperational()
	{
		ETHCommand command = new ETHCommand();
		assertEquals(1, command.getModemStatus());
		byte[] data = command.getData();
		ATMStat stat = new ATMStat("Day", "Days");
		assertTrue(stat.makeATMParams(data));
		assertEquals(1, stat.getBridgeState());
		data[1] = 7;
		assertFalse(new ATMStat("Day", "Days").makeATMParams(data));
		assertFalse(new ATMStat("Day", "Days").makeATMParams(new byte[2]));
		assertFalse(new DynamicParameters().makeDynamicParams(new byte[10]));
		assertFalse(new PermanentParameters().makePermanentParams(new byte[0]));
	}

	private static String linkUp(int seconds)
	{
		ATMStat stat = new ATMStat("Day", "Days");
		// Builds a 64-byte status block with 8 at index 1 and the seconds at offset 8. ByteBuffer
		// writes them as a big-endian int by default.
		stat.makeATMParams(ByteBuffer.allocate(64).put(1, (byte)8).putInt(8, seconds).array());
		return stat.getLinkUpTimeStr();
	}

	@Test
	public void linkUpTimeText()
	{
		assertEquals("00:00:42", linkUp(42));
		// 90061 seconds is 86400 (one day) plus 3661, that is 01:01:01. The unit word comes from
		// the ATMStat constructor: Day for 1 and Days for 2.
		assertEquals("1 Day 01:01:01", linkUp(90061));
		assertEquals("2 Days 00:00:00", linkUp(172800));
	}

	@Test
	public void latencyPath()
	{
		assertEquals(3, ETHCommand.computeLatencyPath(3, (byte)1));
		assertEquals(2, ETHCommand.computeLatencyPath(3, (byte)3));
		assertEquals(-1, ETHCommand.computeLatencyPath(255L << 32, (byte)1));
	}
}
