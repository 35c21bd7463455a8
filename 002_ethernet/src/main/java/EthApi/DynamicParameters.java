/*
 * Reads the fields of the dynamic block in place once makeDynamicParams has accepted an array of
 * at least LENGTH bytes. A shorter array is refused and the previous block stays, which is all
 * zeros at first. Version fields are zero-terminated text of at most VERSION_LENGTH bytes.
 * Configuration fields are read unsigned at CONFIG plus their parameter-block offset. Coded
 * settings become text through the string tables, and item() answers "Reserved" for a code past a
 * table's end.
 */
package EthApi;

/*****************************************************************************
 * The dynamic block the modem answers in test mode: flags, software mode,
 * versions, then the configuration in effect (the first bytes of the
 * parameter block, at CONFIG)
 *****************************************************************************/
public class DynamicParameters
{
	public static final int SW_MODE = 1;
	public static final int HCP_REVISION = 2;
	public static final int VENDOR_VERSION = 4;
	public static final int DSP_REVISION = 20;
	public static final int FW_REVISION = 36;
	public static final int FPGA_VERSION = 52;
	public static final int VERSION_LENGTH = 16;
	public static final int CONFIG = 64;
	/**
	 * 64 bytes of header plus 64 of configuration. The highest byte read is CONFIG + ETHERNET_MODE
	 * = 105, inside the block.
	 */
	public static final int LENGTH = 128;

	// offsets in the parameter block (and in the configuration at CONFIG)
	public static final int VPI = 0;
	public static final int VCI = 1;
	public static final int ENCAPSULATION = 3;
	public static final int FCS = 4;
	public static final int DSL_MODE = 5;
	public static final int AUTO_CONFIG = 19;
	public static final int F5_CHECK = 20;
	public static final int LINK_DROP_TYPE = 21;
	public static final int GATEWAY_IP = 26;
	public static final int DEVICE_OPERATING_MODE = 40;
	public static final int ETHERNET_MODE = 41;

	public static String[] EncapTypeArr = {"LLC", "VC Mux"};
	public static String[] FCSArr = {"FCS not used", "FCS used"};
	public static String[] EthernetOperatingModeArr = {"Auto", "10 Mbps half duplex", "10 Mbps full duplex",
	                                                   "100 Mbps half duplex", "100 Mbps full duplex"};
	/**
	 * Indexed by the raw DSL_MODE byte: 3 gives "G.dmt", and 0 and codes past the end read as
	 * reserved.
	 */
	public static String[] DSLModeArr = {"Reserved", "Multimode", "T1.413", "G.dmt", "G.lite", "Test signal"};
	public static String[] AutoConfigArr = {"Auto-configuration used", "Auto-configuration not used"};
	/**
	 * Codes 1 and 3 are the only meaningful link drop types; 0, 2 and codes above 3 all give
	 * "Reserved".
	 */
	public static String[] LinkDropTypeArr = {"Reserved", "Use PF4", "Reserved", "Do not use PF4"};

	private byte[] data = new byte[LENGTH];

	public DynamicParameters()
	{
	}

	public DynamicParameters(byte[] data)
	{
		// The result of makeDynamicParams is dropped here, so a short array leaves the zeroed
		// block in place.
		makeDynamicParams(data);
	}

	public boolean makeDynamicParams(byte[] data)
	{
		if (data.length < LENGTH)
			return false;
		this.data = data;
		return true;
	}

	private String getStr(int offset, int length)
	{
		// Scans for the first zero byte, stopping after length bytes at most. Bytes 'A', 'B', 0
		// give "AB", and a field with no zero gives all 16 bytes.
		int end = offset;
		while (end < offset + length && data[end] != 0)
			end++;
		// Decoded with the platform's default charset.
		return new String(data, offset, end - offset);
	}

	private int config(int offset)
	{
		// Masked to 0..255, so a byte 0xC8 reads as 200 rather than -56, and item() only ever sees
		// a non-negative index.
		return data[CONFIG + offset] & 0xFF;
	}

	private static String item(String[] arr, int index)
	{
		// Only the upper bound needs checking because config() never yields a negative value. An
		// ENCAPSULATION byte of 5 gives "Reserved".
		return (index < arr.length) ? arr[index] : "Reserved";
	}

	public int getSWMode()                 { return data[SW_MODE] & 0xFF; }
	public String getHCPRevision()         { return String.valueOf(data[HCP_REVISION]); }
	public String getVendorVersion()       { return getStr(VENDOR_VERSION, VERSION_LENGTH); }
	public String getDSPRevision()         { return getStr(DSP_REVISION, VERSION_LENGTH); }
	public String getFWRevision()          { return getStr(FW_REVISION, VERSION_LENGTH); }
	public String getFPGAVer()             { return getStr(FPGA_VERSION, VERSION_LENGTH); }

	public int getVPI()                    { return config(VPI); }
	/**
	 * Two bytes, high first: 0x01 0x2C give 300.
	 */
	public int getVCI()                    { return (config(VCI) << 8) | config(VCI + 1); }
	public String getEncapType()           { return item(EncapTypeArr, config(ENCAPSULATION)); }
	public String getFCS()                 { return item(FCSArr, config(FCS)); }
	public int getDSLModeValue()           { return config(DSL_MODE); }
	public byte getAutoConfigValue()       { return (byte)config(AUTO_CONFIG); }
	public boolean getCheckWF5()           { return config(F5_CHECK) != 0; }
	public String getLinkDropType()        { return item(LinkDropTypeArr, config(LINK_DROP_TYPE)); }
	public int getDeviceOperatingModeValue() { return config(DEVICE_OPERATING_MODE); }
	/** before HCP 3 the device mode byte is the RTCC activation */
	public boolean getRTCCActivate()       { return config(DEVICE_OPERATING_MODE) == 1; }
	public String getEthernetOperatingMode() { return item(EthernetOperatingModeArr, config(ETHERNET_MODE)); }

	public String getGatewayIP()
	{
		// Four unsigned bytes in dotted form: C0 A8 01 01 give 192.168.1.1.
		return config(GATEWAY_IP) + "." + config(GATEWAY_IP + 1) + "."
		     + config(GATEWAY_IP + 2) + "." + config(GATEWAY_IP + 3);
	}
}
