/*
 * Reads the permanent block in place after makePermanentParams has accepted an array of at least
 * LENGTH bytes. A shorter array leaves the previous block, which is zero-filled at first. Text
 * fields are zero-terminated strings of at most TEXT_LENGTH bytes. Binary fields are written out
 * in hex through Utils.toHexString, and single flag bytes become fixed words.
 */
package EthApi;

/*****************************************************************************
 * The permanent block the modem answers in test mode: the product data
 * written at manufacture
 *****************************************************************************/
public class PermanentParameters
{
	public static final int PROCESSOR = 0;
	public static final int ANNEX = 1;
	public static final int DYING_GASP = 2;
	public static final int SPLITTER_TYPE = 3;
	public static final int CTL_TX_RX_LED = 4;
	public static final int MAC_ADDRESS = 8;
	public static final int IP_MULTICAST = 14;
	public static final int ADI_PID = 18;
	public static final int DSL_CHIP_VID = 20;
	// 16-character text fields
	public static final int TYPE = 24;
	public static final int PRODUCT_ID = 40;
	public static final int PRODUCT_REVISION = 56;
	public static final int SERIAL_NO = 72;
	public static final int HW_REVISION = 88;
	public static final int SPLIT_ID = 104;
	public static final int PROVIDER_CODE = 120;
	public static final int MANUFACTURED = 136;
	public static final int TEXT_LENGTH = 16;
	/**
	 * 152 = MANUFACTURED (136) + 16, the end of the last text field, so every offset read lies
	 * inside an accepted block.
	 */
	public static final int LENGTH = 152;

	private byte[] data = new byte[LENGTH];

	public boolean makePermanentParams(byte[] data)
	{
		if (data.length < LENGTH)
			return false;
		// Keeps the caller's array, not a copy, so the getters read whatever that array holds
		// later.
		this.data = data;
		return true;
	}

	private String getStr(int offset)
	{
		int end = offset;
		// Stops at the first zero byte or after 16 bytes. A field filled to the end has no
		// terminator and yields all 16 characters.
		while (end < offset + TEXT_LENGTH && data[end] != 0)
			end++;
		// Decoded with the platform's default charset.
		return new String(data, offset, end - offset);
	}

	private String getHex(int offset, int length, String separator)
	{
		String s = "";
		for (int i = 0; i < length; i++)
			s += ((i == 0) ? "" : separator) + Utils.toHexString(data[offset + i] & 0xFF);
		return s;
	}

	/** 1 = E1, 2 = E2 */
	public int getProcessorType()          { return data[PROCESSOR]; }
	/** 1 = A, 2 = B, 3 = C, 4 = AC */
	public int getAnnexType()              { return data[ANNEX]; }

	public String getType()                { return getStr(TYPE); }
	public String getProductIdentity()     { return getStr(PRODUCT_ID); }
	public String getProductRevision()     { return getStr(PRODUCT_REVISION); }
	public String getSerialNo()            { return getStr(SERIAL_NO); }
	public String getHWRevision()          { return getStr(HW_REVISION); }
	public String getSplitID_UATNum()      { return getStr(SPLIT_ID); }
	public String getDSLProviderCode()     { return getStr(PROVIDER_CODE); }
	public String getManufactured()        { return getStr(MANUFACTURED); }
	public String getMacAddress()          { return getHex(MAC_ADDRESS, 6, ":"); }
	public String getADIPID()              { return getHex(ADI_PID, 2, ""); }
	public String getDSLChipVID()          { return getHex(DSL_CHIP_VID, 2, ""); }
	public String getCtlTxRxLED()          { return (data[CTL_TX_RX_LED] != 0) ? "Yes" : "No"; }
	public String getDyingGasp()           { return (data[DYING_GASP] != 0) ? "Supported" : "Not supported"; }
	/**
	 * Only a zero byte counts as internal; any other value reads as external.
	 */
	public String getSplitterType()        { return (data[SPLITTER_TYPE] == 0) ? "Internal" : "External"; }

	public String getIPMulticastAddress()
	{
		// Each byte is masked so values above 127 print as 128..255 instead of negatives.
		return (data[IP_MULTICAST] & 0xFF) + "." + (data[IP_MULTICAST + 1] & 0xFF) + "."
		     + (data[IP_MULTICAST + 2] & 0xFF) + "." + (data[IP_MULTICAST + 3] & 0xFF);
	}
}
