/*
 * Holds the status block that getModemStatus answers and reads its fields in place. makeATMParams
 * takes a block only when it is long enough and its line-state byte is OPERATIONAL; otherwise the
 * previous block stays. Every multi-byte field is a big-endian 32-bit value read through getInt,
 * and the thirteen counters sit back to back from COUNTERS. The day and days words given to the
 * constructor label the day count in getLinkUpTimeStr.
 */
package EthApi;

/*****************************************************************************
 * The ATM statistics of the status block the modem answers to getModemStatus
 *****************************************************************************/
public class ATMStat
{
	// status block: line state, pipe lock, link-up time and 32-bit ATM counters
	public static final int LINE_STATE = 1;
	public static final int BRIDGE_STATE = 2;
	public static final int BRIDGE_AUTO_STATE = 3;
	public static final int BRIDGE_AUTO_TIMER = 4;
	public static final int LINK_UP_TIME = 8;
	public static final int COUNTERS = 12;
	public static final int COUNTER_COUNT = 13;
	/**
	 * 12 + 4 * 13 = 64 bytes, so a block that passes the length check has every counter inside it.
	 */
	public static final int LENGTH = COUNTERS + 4 * COUNTER_COUNT;
	static final byte OPERATIONAL = 8;

	private String day;
	private String days;
	/**
	 * A zeroed block until a block is accepted, so the getters answer zeros before then.
	 */
	private byte[] data = new byte[LENGTH];

	public ATMStat(String day, String days)
	{
		this.day = day;
		this.days = days;
	}

	/** false unless data is the status block of an operational ATM link */
	public boolean makeATMParams(byte[] data)
	{
		if (data.length < LENGTH || data[LINE_STATE] != OPERATIONAL)
			return false;
		// Keeps the caller's array itself, so later writes to that array show in the getters.
		this.data = data;
		return true;
	}

	private int getInt(int offset)
	{
		// Big-endian: bytes 00 00 01 2C give 300. A top byte of 0x80 or more gives a negative int,
		// which getLinkUpTime widens back to unsigned.
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
		     | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	private int getCounter(int index)
	{
		// Counter n starts at byte 12 + 4n, so counter 12 ends at byte 63, the last byte of
		// LENGTH.
		return getInt(COUNTERS + 4 * index);
	}

	public byte getBridgeState()
	{
		return data[BRIDGE_STATE];
	}

	public byte getBridgeAutoState()
	{
		return data[BRIDGE_AUTO_STATE];
	}

	/** auto pipe lock time in seconds */
	public int getBridgeAutoTimer()
	{
		return getInt(BRIDGE_AUTO_TIMER);
	}

	/** seconds since the line came up */
	public long getLinkUpTime()
	{
		return Utils.unsignedInt(getInt(LINK_UP_TIME));
	}

	public String getLinkUpTimeStr()
	{
		long t = getLinkUpTime();
		long d = t / 86400;
		// The day prefix is left out when d is 0. With t = 90061, d is 1, so the prefix is "1 " +
		// day + " ".
		String s = (d == 0) ? "" : d + " " + ((d == 1) ? day : days) + " ";
		// Hours wrap at 24 because whole days already went into the prefix, so 90061 seconds end
		// in "01:01:01".
		return s + String.format("%02d:%02d:%02d", (t / 3600) % 24, (t / 60) % 60, t % 60);
	}

	public int getRXCellCount()      { return getCounter(0); }
	public int getTXCellCount()      { return getCounter(1); }
	public int getRXOAMCount()       { return getCounter(2); }
	public int getTXOAMCount()       { return getCounter(3); }
	public int getInvalidVPIVCI()    { return getCounter(4); }
	public int getF4LBSegemetRX()    { return getCounter(5); }
	public int getF4LBSegemetTX()    { return getCounter(6); }
	public int getF4LBEnd2EndRX()    { return getCounter(7); }
	public int getF4LBEnd2EndTX()    { return getCounter(8); }
	public int getF5LBSegemetRX()    { return getCounter(9); }
	public int getF5LBSegemetTX()    { return getCounter(10); }
	public int getF5LBEnd2EndRX()    { return getCounter(11); }
	public int getF5LBEnd2EndTX()    { return getCounter(12); }
}
