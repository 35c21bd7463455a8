/*
 * Stand-in for the Sagem F@st Ethernet ADSL modem, a device: a small UDP
 * program answering the commands of EthApi.ETHCommand from the state it holds
 * (line state, pipe lock, parameter block, CMV table, firmware version ...).
 * Usage: java modem.FastModem [port [firmware version]]
 */
package modem;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

public class FastModem extends Thread
{
	// line states
	static final byte IDMA_BOOT = 6;
	static final byte INITIALISING = 7;
	static final byte OPERATIONAL = 8;
	static final byte TEST = 10;
	static final int BOOT_MS = 1000;
	static final int UP_MS = 3000;
	static final int TEST_SIGNAL_MODE = 5;

	private DatagramSocket socket;
	private byte hcpVersion = 3;
	private String version;
	private String pendingVersion;
	private long restartAt = System.currentTimeMillis() - UP_MS;
	private boolean testMode;
	private boolean flashing;
	private byte bridgeState = 1;
	private int autoSeconds;
	private long autoStart;
	private byte[] params = defaultParams();
	private byte[] pendingParams;
	private Map<String, Integer> cmvs = new HashMap<String, Integer>();
	private TreeMap<Integer, byte[]> chunks = new TreeMap<Integer, byte[]>();

	public FastModem(int port, String version) throws SocketException
	{
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		this.version = version;
		setDaemon(true);
		String[] names = {"RATE", "PLAM", "STAT", "CNTR", "FLAG", "DIAG", "TSIG"};
		int[][] values = {
			{0x00FA0019, 0x01400020},                  // rates /32: down in bits 16-31, up in 0-7
			{0x38, 0x30, 0x36, 0x3C, 12000},           // SNR and attenuation (x2), output power
			{0x10, 3, 2, 2, 0x0202},                   // line type, framing, latency up/down, trellis
			{12, 3, 0, 0, 5},                          // RS, CRC inter/fast, dropped fast/inter
			{0},                                       // error flags
			{0, 32, 64},                               // cell delineation, delays up/down (x4)
			{0}};                                      // test signal
		for (int i = 0; i < names.length; i++)
			for (int j = 0; j < values[i].length; j++)
				cmvs.put(names[i] + j, values[i][j]);
	}

	public int getPort()
	{
		return socket.getLocalPort();
	}

	public void close()
	{
		socket.close();
	}

	/** bridged, VPI 8 / VCI 35 / LLC, two PVCs in the VPI/VCI list */
	private static byte[] defaultParams()
	{
		byte[] p = new byte[768];
		p[0] = 8;
		p[2] = 35;
		p[5] = 1;
		p[21] = 1;
		p[64] = 2;
		p[65] = 8;
		p[67] = 35;
		p[68] = 8;
		p[70] = 32;
		return p;
	}

	private long upSeconds()
	{
		return Math.max(0, System.currentTimeMillis() - restartAt - UP_MS) / 1000;
	}

	private byte lineState()
	{
		long t = System.currentTimeMillis() - restartAt;
		if (t < BOOT_MS)
			return IDMA_BOOT;
		if (t < UP_MS)
			return INITIALISING;
		return (params[5] == TEST_SIGNAL_MODE) ? TEST : OPERATIONAL;
	}

	private byte autoState()
	{
		return (byte)((bridgeState == 2 && System.currentTimeMillis() - autoStart < autoSeconds * 1000L) ? 1 : 0);
	}

	private static void putText(ByteBuffer b, int offset, String text)
	{
		byte[] t = text.getBytes();
		b.position(offset);
		b.put(t, 0, Math.min(t.length, 16));
	}

	private byte[] status()
	{
		long up = upSeconds();
		ByteBuffer b = ByteBuffer.allocate(64);
		b.put(1, lineState()).put(2, bridgeState).put(3, autoState());
		b.putInt(4, autoSeconds).putInt(8, (int)up);
		b.putInt(12, (int)(up * 3000)).putInt(16, (int)(up * 600));
		b.putInt(20, (int)(up / 60)).putInt(24, (int)(up / 60));
		return b.array();
	}

	private byte[] dynamic()
	{
		ByteBuffer b = ByteBuffer.allocate(128);
		b.put(0, (byte)(lineState() == TEST ? 0x10 : 0)).put(1, (byte)2).put(2, hcpVersion);
		putText(b, 4, version);
		putText(b, 20, "DSP 3.26");
		putText(b, 36, "HCP FW " + version);
		putText(b, 52, "FPGA 1.2");
		b.position(64);
		b.put(params, 0, 42);
		return b.array();
	}

	private byte[] permanent()
	{
		ByteBuffer b = ByteBuffer.allocate(152);
		b.put(0, (byte)2).put(1, (byte)1).put(2, (byte)1).put(4, (byte)1);
		b.position(8);
		b.put(new byte[] {0x00, 0x1B, 0x5B, 0x12, 0x34, 0x56, (byte)224, 0, 0, 1, 0x00, 0x10, 0x41, 0x44});
		putText(b, 24, "F@st 908");
		putText(b, 40, "908E2A");
		putText(b, 56, "B");
		putText(b, 72, "SN0412345678");
		putText(b, 88, "HW 2.1");
		putText(b, 104, "UAT-908");
		putText(b, 120, "SAGEM");
		putText(b, 136, "2004-06-15");
		return b.array();
	}

	private static byte[] range(byte[] b, int from, int to)
	{
		byte[] r = new byte[to - from];
		System.arraycopy(b, from, r, 0, r.length);
		return r;
	}

	/** applies what was downloaded and brings the line up again */
	private void restart()
	{
		if (pendingParams != null)
		{
			params = pendingParams;
			for (int f = 512; f < 768 && params[f] == 0x5C; f += 16)
			{
				String name = "" + (char)params[f + 7] + (char)params[f + 6] + (char)params[f + 9] + (char)params[f + 8];
				int offset = (params[f + 10] & 0xFF) | (params[f + 11] & 0xFF) << 8;
				int value = (params[f + 13] & 0xFF) << 24 | (params[f + 12] & 0xFF) << 16
				          | (params[f + 15] & 0xFF) << 8 | (params[f + 14] & 0xFF);
				if (cmvs.containsKey(name + 0))
					cmvs.put(name + offset, value);
			}
		}
		if (pendingVersion != null)
			version = pendingVersion;
		pendingParams = null;
		pendingVersion = null;
		testMode = false;
		flashing = false;
		restartAt = System.currentTimeMillis();
	}

	/** the reply data, or null to refuse */
	protected synchronized byte[] answer(byte code, ByteBuffer args)
	{
		switch (code)
		{
		case 1:
			return new byte[] {hcpVersion};
		case 2:
			return status();
		case 3:
			testMode = args.get() == 1;
			return new byte[0];
		case 4:
			return testMode ? dynamic() : null;
		case 5:
			return testMode ? permanent() : null;
		case 6:
			return testMode ? range(params, 64, 257) : null;
		case 7:
			return testMode ? range(params, 512, 768) : null;
		case 8:
			return testMode ? range(params, 0, 4) : null;
		case 9:
			return (pendingParams != null ? pendingParams : params).clone();
		case 10:
			if (args.remaining() != 768)
				return null;
			pendingParams = range(args.array(), 1, 769);
			return new byte[0];
		case 11:
			restart();
			return new byte[0];
		case 12:
			if (lineState() != OPERATIONAL)
				return null;
			bridgeState = args.get();
			autoSeconds = args.getInt();
			autoStart = System.currentTimeMillis();
			return new byte[0];
		case 13:
		case 14:
			byte[] name = new byte[4];
			args.get(name);
			String key = new String(name);
			if (!cmvs.containsKey(key + 0))
				return null;
			key += args.getShort() & 0xFFFF;
			if (code == 14)
				cmvs.put(key, args.getInt());
			return ByteBuffer.allocate(4).putInt(cmvs.getOrDefault(key, 0)).array();
		case 15:
			if (!testMode)
				return null;
			restart();
			return new byte[0];
		case 16:
			if (!testMode)
				return null;
			chunks.clear();
			flashing = true;
			return new byte[0];
		case 17:
			if (!flashing)
				return null;
			int seq = args.getShort() & 0xFFFF;
			args.get();
			byte[] chunk = new byte[args.remaining()];
			args.get(chunk);
			chunks.put(seq, chunk);
			return new byte[0];
		case 18:
			if (!flashing)
				return null;
			CRC32 crc = new CRC32();
			for (byte[] c : chunks.values())
				crc.update(c);
			flashing = false;
			if (args.getInt() != (int)crc.getValue())
				return null;
			byte[] v = new byte[args.remaining()];
			args.get(v);
			pendingVersion = new String(v);
			pendingParams = defaultParams();
			return new byte[0];
		}
		return null;
	}

	public void run()
	{
		byte[] buffer = new byte[4096];
		while (!socket.isClosed())
		{
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try
			{
				socket.receive(packet);
				if (packet.getLength() < 1)
					continue;
				ByteBuffer args = ByteBuffer.wrap(buffer, 0, packet.getLength());
				byte code = args.get();
				byte[] data = answer(code, args);
				byte[] reply = new byte[2 + (data == null ? 0 : data.length)];
				reply[0] = code;
				reply[1] = (byte)(data == null ? 0 : 1);
				if (data != null)
					System.arraycopy(data, 0, reply, 2, data.length);
				socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
			}
			catch (IOException e)
			{
			}
		}
	}

	public static void main(String[] args) throws Exception
	{
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 3456;
		FastModem modem = new FastModem(port, (args.length > 1) ? args[1] : "4.0.2A");
		System.out.println("Sagem F@st modem stand-in listening on UDP port " + modem.getPort());
		modem.run();
	}
}
