package EthApi;

/*****************************************************************************
 * A flash image that cannot be flashed; errorCode says why (1 read error,
 * 2 invalid entry, 3 transmission, 4 test mode, 5 permanent block,
 * 6 dynamic block, 7 not a LAN image, 8 incompatible processor, 9 annex read,
 * 10 annex mismatch, 11 CRC read, 12 CRC check, 13 self-check)
 *****************************************************************************/
public class flashException extends Exception
{
	public int errorCode;

	public flashException(int errorCode)
	{
		super("flash error " + errorCode);
		this.errorCode = errorCode;
	}
}
