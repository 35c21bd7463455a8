package EthApi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/*****************************************************************************
 * The modem's command client over UDP. One request datagram (command code
 * and arguments), one reply (the same code, a status byte: 1 done, 0 refused,
 * then the data that getData() returns afterwards).
 * The modem's address is the system property ethapi.modem (host:port).
 *****************************************************************************/
public class ETHCommand
{
	// command codes
	public static final byte SCAN = 1;
	public static final byte STATUS = 2;
	public static final byte TEST_MODE = 3;
	public static final byte TEST_READ_DYNAMIC = 4;
	public static final byte TEST_READ_PERMANENT = 5;
	public static final byte TEST_READ_VPIVCI_LIST = 6;
	public static final byte TEST_READ_CMV_LIST = 7;
	public static final byte TEST_READ_DETECTED = 8;
	public static final byte PARAMETER_UPLOAD = 9;
	public static final byte PARAMETER_DOWNLOAD = 10;
	public static final byte RESTART = 11;
	public static final byte PIPE_LOCK = 12;
	public static final byte CMV_READ = 13;
	public static final byte CMV_WRITE = 14;
	public static final byte FLASH_OP = 15;
	public static final byte FLASH_INIT = 16;
	public static final byte FLASH_DATA = 17;
	public static final byte FLASH_DONE = 18;

	/** what a failed long read returns */
	public static final long READ_FAILED = 255L << 32;

	// the CMVs behind the DSL readings: name and offset
	public static final String RATE = "RATE";
	public static final short RATE_ACTUAL = 0;
	public static final String PLAM = "PLAM";
	public static final short PLAM_SNR_NE = 0;
	public static final short PLAM_SNR_FE = 1;
	public static final short PLAM_ATTEN_NE = 2;
	public static final short PLAM_ATTEN_FE = 3;
	public static final short PLAM_OUT_POWER = 4;
	public static final String STAT = "STAT";
	public static final short STAT_LINE_TYPE = 0;
	public static final short STAT_FRAMING = 1;
	public static final short STAT_LATENCY_UP = 2;
	public static final short STAT_LATENCY_DOWN = 3;
	public static final short STAT_TRELLIS = 4;
	public static final String CNTR = "CNTR";
	public static final short CNTR_RS = 0;
	public static final short CNTR_CRC_INTER = 1;
	public static final short CNTR_CRC_FAST = 2;
	public static final short CNTR_DROPPED_FAST = 3;
	public static final short CNTR_DROPPED_INTER = 4;
	public static final String FLAG = "FLAG";
	public static final short FLAG_ERRORS = 0;
	public static final String DIAG = "DIAG";
	public static final short DIAG_CELL_DELIN = 0;
	public static final short DIAG_DELAY_UP = 1;
	public static final short DIAG_DELAY_DOWN = 2;
	public static final String TSIG = "TSIG";
	public static final short TSIG_VALUE = 0;

	private static final int TIMEOUT = 300;
	private static final int TRIES = 2;

	private DatagramSocket socket;
	private byte[] data = new byte[0];

	/** the modem's address, from the system property ethapi.modem */
	private static InetSocketAddress getAddress()
	{
		String s = System.getProperty("ethapi.modem", "localhost:3456");
		int i = s.lastIndexOf(':');
		return new InetSocketAddress(s.substring(0, i), Integer.parseInt(s.substring(i + 1)));
	}

	/**
	 * Sends one request and waits for its reply; 1 when the modem did it,
	 * 0 when it refused or did not answer
	 */
	private synchronized int send(byte code, byte[] args)
	{
		byte[] request = new byte[args.length + 1];
		request[0] = code;
		System.arraycopy(args, 0, request, 1, args.length);
		data = new byte[0];
		try
		{
			if (socket == null)
			{
				socket = new DatagramSocket();
				socket.setSoTimeout(TIMEOUT);
			}
			DatagramPacket reply = new DatagramPacket(new byte[2048], 2048);
			for (int i = 0; i < TRIES; i++)
			{
				socket.send(new DatagramPacket(request, request.length, getAddress()));
				try
				{
					do
						socket.receive(reply);
					while (reply.getLength() < 2 || reply.getData()[0] != code);
				}
				catch (SocketTimeoutException e)
				{
					continue;
				}
				byte[] r = reply.getData();
				data = new byte[reply.getLength() - 2];
				System.arraycopy(r, 2, data, 0, data.length);
				return (r[1] == 1) ? 1 : 0;
			}
		}
		catch (IOException e)
		{
		}
		return 0;
	}

	private int send(byte code)
	{
		return send(code, new byte[0]);
	}

	/** the data of the last reply */
	public byte[] getData()
	{
		return data;
	}

	public void clear()
	{
		if (socket != null)
			socket.close();
		socket = null;
		data = new byte[0];
	}

	/** 1 when a modem answers */
	public int Scan()
	{
		return send(SCAN);
	}

	/** the modem's HCP version, 0 when it does not answer */
	public byte getVersion()
	{
		return (send(SCAN) == 1 && data.length > 0) ? data[0] : 0;
	}

	/** the status block: data[1] is the line state, then the ATM statistics */
	public int getModemStatus()
	{
		return send(STATUS);
	}

	public int TestMode(boolean on, boolean bridged)
	{
		return send(TEST_MODE, new byte[] {(byte)(on ? 1 : 0), (byte)(bridged ? 1 : 0)});
	}

	public int TestReadDynamic()                { return send(TEST_READ_DYNAMIC); }
	public int TestReadPermanent()              { return send(TEST_READ_PERMANENT); }
	public int TestReadVPIVCIList()             { return send(TEST_READ_VPIVCI_LIST); }
	public int TestReadCMVList()                { return send(TEST_READ_CMV_LIST); }
	public int TestReadDetectedVPIVCIEncapType() { return send(TEST_READ_DETECTED); }

	/** reads the modem's parameter block */
	public int setParameterUpLoad()
	{
		return send(PARAMETER_UPLOAD);
	}

	/** writes the parameter block; the modem applies it at its next restart */
	public int setParameterDownLoad(byte[] parameters)
	{
		return send(PARAMETER_DOWNLOAD, parameters);
	}

	public boolean restartOperation()
	{
		return send(RESTART) == 1;
	}

	/** mode 0 locked, 1 unlocked, 2 auto after seconds */
	public int PipeLock(byte mode, int seconds)
	{
		return send(PIPE_LOCK, ByteBuffer.allocate(5).put(mode).putInt(seconds).array());
	}

	private static byte[] cmv(String name, short offset, int size)
	{
		return ByteBuffer.allocate(6 + size).put(name.getBytes(), 0, 4).putShort(offset).array();
	}

	public int CMVReadOperation(String name, short offset)
	{
		return send(CMV_READ, cmv(name, offset, 0));
	}

	public int CMVWriteOperation(String name, short offset, int value)
	{
		byte[] args = cmv(name, offset, 4);
		ByteBuffer.wrap(args).putInt(6, value);
		return send(CMV_WRITE, args);
	}

	/** the 32-bit value of a CMV read reply */
	public long CMVData(byte[] data)
	{
		if (data.length < 4)
			return READ_FAILED;
		return Utils.unsignedInt(ByteBuffer.wrap(data).getInt());
	}

	private long readCMV(String name, short offset)
	{
		if (CMVReadOperation(name, offset) != 1)
			return READ_FAILED;
		return CMVData(getData());
	}

	/** downstream/32 in bits 16-31, upstream/32 in bits 0-7 */
	public long getDSLRates()                   { return readCMV(RATE, RATE_ACTUAL); }
	public long getSNR(boolean farEnd)          { return readCMV(PLAM, farEnd ? PLAM_SNR_FE : PLAM_SNR_NE); }
	public long getAttenuation(boolean farEnd)  { return readCMV(PLAM, farEnd ? PLAM_ATTEN_FE : PLAM_ATTEN_NE); }
	public long getDSLOutPower()                { return readCMV(PLAM, PLAM_OUT_POWER); }
	public long getLineType()                   { return readCMV(STAT, STAT_LINE_TYPE); }
	public long getLatencyPath(boolean up)      { return readCMV(STAT, up ? STAT_LATENCY_UP : STAT_LATENCY_DOWN); }
	public long getTrellisEncoding()            { return readCMV(STAT, STAT_TRELLIS); }
	public long getRS()                         { return readCMV(CNTR, CNTR_RS); }
	public long getCRC(boolean inter)           { return readCMV(CNTR, inter ? CNTR_CRC_INTER : CNTR_CRC_FAST); }
	public long getRXDroppedCells(boolean inter) { return readCMV(CNTR, inter ? CNTR_DROPPED_INTER : CNTR_DROPPED_FAST); }
	public long getFlags()                      { return readCMV(FLAG, FLAG_ERRORS); }
	public long getDSLCellDelin()               { return readCMV(DIAG, DIAG_CELL_DELIN); }
	public long getDSLDelayUp()                 { return readCMV(DIAG, DIAG_DELAY_UP); }
	public long getDSLDelayDown()               { return readCMV(DIAG, DIAG_DELAY_DOWN); }
	public long getTestSignalData()             { return readCMV(TSIG, TSIG_VALUE); }

	public byte getFramingMode()
	{
		long mode = readCMV(STAT, STAT_FRAMING);
		return (mode == READ_FAILED) ? (byte)-1 : (byte)mode;
	}

	public int TestSignalWriteOperation(int value)
	{
		return CMVWriteOperation(TSIG, TSIG_VALUE, value);
	}

	/** switches the modem to its flash loader */
	public int TestFlashOp()
	{
		return send(FLASH_OP);
	}

	int flashInit()
	{
		return send(FLASH_INIT);
	}

	/** type 1: a block, 2: the last block of a section */
	public int flashDownloadData(byte[] buffer, int seqNo, byte type)
	{
		return send(FLASH_DATA, ByteBuffer.allocate(3 + buffer.length).putShort((short)seqNo).put(type).put(buffer).array());
	}

	int flashDone(int crc, String version)
	{
		return send(FLASH_DONE, ByteBuffer.allocate(4 + version.length()).putInt(crc).put(version.getBytes()).array());
	}

	public static String ModemStateName(byte state)
	{
		switch (state)
		{
		case 6:
			return "IDMA boot";
		case 7:
			return "Initialising";
		case 8:
			return "Operational";
		case 10:
			return "Test";
		default:
			return "Not operational";
		}
	}

	/**
	 * 0 none, 1 fast, 2 interleaved, 3 both (bits 0 and 1 of the latency
	 * CMV); framing modes 2 and 3 carry one path only, the interleaved one
	 */
	public static byte computeLatencyPath(long data, byte frameMode)
	{
		if (data == READ_FAILED)
			return -1;
		byte path = (byte)(data & 0x03);
		if (path == 3 && frameMode >= 2)
			path = 2;
		return path;
	}
}
