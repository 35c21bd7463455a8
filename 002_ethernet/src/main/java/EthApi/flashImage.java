package EthApi;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.CRC32;

/*****************************************************************************
 * A firmware image and its download to the modem. The image is text (Cp1252):
 * numHeaderLines header lines (kind LAN, processor E1/E2, annex A/B/C/AC,
 * version, CRC32 of the body in hex), then blocks: a line with the block
 * length, then that many characters; length 0 ends the image. Only the whole
 * BLOCK_SIZE chunks of a block are sent, and the CRC is taken over them.
 *****************************************************************************/
public class flashImage
{
	/**
	 * Indexes into the header lines read by verifyImage.
	 */
	public static final int KIND_LINE = 0;
	public static final int PROCESSOR_LINE = 1;
	public static final int ANNEX_LINE = 2;
	public static final int VERSION_LINE = 3;
	public static final int CRC_LINE = 4;
	/**
	 * The tail of a block shorter than BLOCK_SIZE is read but neither sent nor checked. A
	 * 2500-character block gives 2 chunks and 2048 checked characters, and 452 are dropped.
	 */
	public static final int BLOCK_SIZE = 1024;
	/**
	 * Index 0 is empty so that annex 0 from the modem, or an unknown header value (indexOf gives
	 * -1), fails the annex < 1 checks.
	 */
	private static final String[] annexNames = {"", "A", "B", "C", "AC"};

	protected ETHCommand command = new ETHCommand();
	protected boolean annexTypeCheck;
	protected int numHeaderLines = 5;
	protected int flashSuccess = 0;

	private PermanentParameters permanent;
	private byte[] savedParameters;
	private String version;
	private int crc;
	private int seqBase;
	private int seqCount;
	private File tempFile;

	/**
	 * Cp1252 is single-byte, so block lengths counted in characters equal byte counts.
	 */
	private static BufferedReader open(String fileName) throws IOException
	{
		return new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "Cp1252"));
	}

	/** reads the permanent block of the connected modem once */
	private PermanentParameters getPermanent() throws flashException
	{
		if (permanent == null)
		{
			if (command.Scan() != 1 || command.TestMode(true, false) != 1)
				throw new flashException(4);
			if (command.TestReadPermanent() != 1)
			{
				command.TestMode(false, false);
				throw new flashException(5);
			}
			PermanentParameters p = new PermanentParameters();
			boolean valid = p.makePermanentParams(command.getData());
			command.TestMode(false, false);
			if (!valid)
				throw new flashException(5);
			permanent = p;
		}
		return permanent;
	}

	/** 1 = E1, 2 = E2 */
	public int getProcessorType() throws flashException
	{
		return getPermanent().getProcessorType();
	}

	/** "_AnxA", "_AnxB", "_AnxC" or "_AnxAC" */
	public String getAnnexTypeStr() throws flashException
	{
		int annex = getPermanent().getAnnexType();
		// Range check before indexing annexNames.
		if (annex < 1 || annex >= annexNames.length)
			throw new flashException(9);
		return "_Anx" + annexNames[annex];
	}

	/** checks the image's header and body against the connected modem */
	public boolean verifyImage(String fileName) throws flashException
	{
		// The whole file is read and its CRC computed before the modem is consulted, so file
		// errors come first.
		String[] header = new String[numHeaderLines];
		CRC32 bodyCrc = new CRC32();
		try
		{
			BufferedReader reader = open(fileName);
			try
			{
				for (int i = 0; i < numHeaderLines; i++)
				{
					header[i] = reader.readLine();
					if (header[i] == null || header[i].trim().length() == 0)
						throw new flashException(2);
					header[i] = header[i].trim();
				}
				int length;
				while ((length = readBlockHeader(reader)) > 0)
					bodyCrc.update(makeBuffer(reader, length), 0, length / BLOCK_SIZE * BLOCK_SIZE);
			}
			finally
			{
				reader.close();
			}
		}
		catch (EOFException e)
		{
			throw new flashException(13);
		}
		catch (IOException e)
		{
			throw new flashException(1);
		}

		if (!header[KIND_LINE].equals("LAN"))
			throw new flashException(7);
		// The processor type becomes the header text, for example 2 gives "E2".
		if (!header[PROCESSOR_LINE].equals("E" + getProcessorType()))
			throw new flashException(8);
		int annex = java.util.Arrays.asList(annexNames).indexOf(header[ANNEX_LINE]);
		if (annex < 1)
			throw new flashException(9);
		// The modem's annex must match only when annexTypeCheck is set. Otherwise any known annex
		// passes.
		if (annexTypeCheck && annex != getPermanent().getAnnexType())
			throw new flashException(10);
		try
		{
			// Parsed as a long and then cast, so values above 7FFFFFFF fit: "FFFFFFFF" becomes -1,
			// which is the same cast applied to CRC32.getValue().
			crc = (int)Long.parseLong(header[CRC_LINE], 16);
		}
		catch (NumberFormatException e)
		{
			throw new flashException(11);
		}
		if (crc != (int)bodyCrc.getValue())
			throw new flashException(12);
		// version is set only once every check has passed.
		version = header[VERSION_LINE];
		return true;
	}

	/**
	 * The length of the next block, 0 at the end of the image;
	 * raises the self-check error when the line is not a length
	 */
	public int readBlockHeader(BufferedReader reader) throws IOException, flashException
	{
		String line;
		// Blank lines before a length are skipped. End of file before the 0 block is error 13.
		do
		{
			line = reader.readLine();
			if (line == null)
				throw new flashException(13);
		}
		while (line.trim().length() == 0);
		int length;
		try
		{
			length = Integer.parseInt(line.trim());
		}
		catch (NumberFormatException e)
		{
			throw new flashException(13);
		}
		if (length < 0)
			throw new flashException(13);
		// verifyImage also advances these counters, so InitDownLoad must reset them before
		// sending. Blocks of 3000 and 2048 characters get chunk numbers 0–1 and then 2–3.
		seqBase += seqCount;
		seqCount = length / BLOCK_SIZE;
		return length;
	}

	/** the next length characters of the image, as bytes */
	public byte[] makeBuffer(BufferedReader reader, int length) throws IOException
	{
		// read may return fewer characters than asked for, so it loops. An early end raises
		// EOFException, which verifyImage reports as 13.
		char[] chars = new char[length];
		int read = 0;
		while (read < length)
		{
			int n = reader.read(chars, read, length - read);
			if (n < 0)
				throw new EOFException();
			read += n;
		}
		return new String(chars).getBytes("Cp1252");
	}

	/** the sequence number of chunk i of the current block (the same on a resend) */
	public int nextSeqNo(int i)
	{
		// Wraps at 16 bits: seqBase 65535 with i 1 gives 0.
		return (seqBase + i) & 0xFFFF;
	}

	/** keeps the user's parameter block to write it back after the flash */
	public boolean loadDynamicParameters(ETHCommand cmd) throws flashException
	{
		if (cmd.setParameterUpLoad() != 1)
			throw new flashException(6);
		// Cloned so the saved block does not share the command's data array.
		savedParameters = cmd.getData().clone();
		return true;
	}

	public boolean updateDynamicParams(ETHCommand cmd)
	{
		// False when no parameters were loaded.
		return savedParameters != null && cmd.setParameterDownLoad(savedParameters) == 1;
	}

	public boolean InitDownLoad(ETHCommand cmd)
	{
		seqBase = 0;
		seqCount = 0;
		return cmd.flashInit() == 1;
	}

	/** ends the download; the modem accepts the image when its CRC matches */
	public boolean DownLoadDone(ETHCommand cmd) throws flashException
	{
		// crc and version come from the last verifyImage, which must run first.
		if (cmd.flashDone(crc, version) != 1)
			throw new flashException(3);
		return true;
	}

	/** copies a bundled image to a temporary file and returns its path */
	public String copyURLfileToTempFile(URL url) throws IOException
	{
		tempFile = File.createTempFile("image", ".img");
		// Both streams are closed even when the copy fails, and the partial file is still removed
		// by deleteTempFile.
		try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(tempFile))
		{
			in.transferTo(out);
		}
		return tempFile.getPath();
	}

	public void deleteTempFile()
	{
		if (tempFile != null)
			tempFile.delete();
		tempFile = null;
	}

	/** 0 not started, 1 started, 2 done */
	public int getSuccess()
	{
		return flashSuccess;
	}
}
