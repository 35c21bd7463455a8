/*
 * Sends a firmware image to the device over the base flash object's command channel and drives the
 * progress bar of the owning flash dialog. FlashUpgrade resolves the image, copying a URL to a
 * temporary file, sets flashSuccess to 1, and sets it to 2 when sendFlashCommands succeeds.
 * sendFlashCommands verifies the image, loads dynamic parameters, puts newer devices into test
 * mode and waits for them to answer, starts the download and skips the header lines. It then
 * alternates readBlockHeader and SendDataBlock until a zero-length header ends the image, finishes
 * the download, updates parameters and restarts the device. Any failing step returns false.
 */
package ethernet;

import EthApi.Utils;
import EthApi.flashException;
import EthApi.flashImage;

import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

public class flashImageEx extends flashImage
{

    public flashImageEx(flashDialog flash, boolean annexTypeCheck)
    {
        super();
        parent          = flash; 
        super.annexTypeCheck = annexTypeCheck;
    }

    /**
     * Sends nBlkLen characters as whole BLOCK_SIZE chunks, each tried up to seven times and
     * flagged 1, or 2 for the last chunk, and returns false as soon as a chunk fails. A shorter
     * trailing part is read but not sent. For example, a length of 2.5 chunks sends two chunks,
     * the second flagged 2, and reads the remaining half chunk.
     */
    private boolean SendDataBlock(BufferedReader reader, int nBlkLen)
                                  throws IOException
    {
        int nBufLen;
        int     nBlockCnt  = nBlkLen / BLOCK_SIZE;
        int     nBlkRemain = nBlkLen % BLOCK_SIZE;

        for (int i = 0; i < nBlockCnt; i++)
        {
            byte[] buffer = makeBuffer(reader,  BLOCK_SIZE);
            
            if (i != (nBlockCnt - 1))
            {
            	// loop to prevent the time out of the resend
            	boolean fSend = false;
            	int tries = 0;               
            	do
            	{
            		fSend = super.command.flashDownloadData(buffer, nextSeqNo(i), (byte) 1) == 1;                	
            		tries++;
            	}
            	while (fSend == false && tries <= 6);
            	// if the block still could not be sent after the retries, the upgrade is abandoned
            	if(fSend == false)            		
            		return false;
            }
            else
            {
            	// last block: loop to prevent the time out of the resend
            	boolean fSend = false;
            	int tries = 0;
               
            	do
            	{
            		fSend = super.command.flashDownloadData(buffer, nextSeqNo(i), (byte) 2) == 1;   
            		tries ++;
            	} while (fSend == false && tries <= 6);
            	if(fSend == false)
            		return false;
            }
            
            if(parent != null && parent.messageDlg != null && parent.messageDlg.progressBar != null)
            {
            	// refresh display of % done, relative to half the image file length
            	imageProgressLen +=  BLOCK_SIZE;
            	// Progress is measured against half the file length: for a 20000-byte file with
            	// 5000 characters sent, 5000*100/10000 gives 50%, and the value is capped at 100.
            	int value = imageProgressLen*100/(imageFileLen/2);
            	if(value > 100)
            		value = 100;
            	parent.messageDlg.progressBar.setValue(value);
            	parent.messageDlg.progressBar.setString(value+"%");
            	Rectangle bounds = parent.messageDlg.progressBar.getBounds();
            	// paintImmediately repaints the bar at once instead of waiting for a queued
            	// repaint.
            	parent.messageDlg.progressBar.paintImmediately(bounds);
            }
        }
        
        if (nBlkRemain > 0)
        {
            nBufLen = nBlkRemain;
            makeBuffer(reader, nBufLen);
        }

        return true;
    }
    
    private boolean sendFlashCommands(String strFileName)
    throws flashException, FileNotFoundException,
         UnsupportedEncodingException, IOException
	{
		if(!verifyImage(strFileName))
			return false;
		    	
		if(!loadDynamicParameters(super.command))
			return false;
	
		// Cp1252 is a single-byte encoding, so each byte of the image becomes exactly one
		// character for readLine and makeBuffer.
		InputStreamReader   imgStrmReader =    new InputStreamReader(new
				BufferedInputStream(new
						              FileInputStream(strFileName)), "Cp1252");
		BufferedReader      reader        = new BufferedReader(imgStrmReader);
		
		try
		{
	
		if (super.command.getVersion() >= 2)
		{
			// send test mode before download.
			if (super.command.TestMode(true, false) == 0)
				return false;
        
			if (super.command.TestFlashOp() == 0)
				return false;
        
			// wait 5 seconds, then until the device answers a scan and test mode
			Utils.delay(5000);
			// Polls the scan, then the test mode, once a second with no upper limit.
			while(super.command.Scan() != 1)
				Utils.delay(1000);
			
			while(super.command.TestMode(true, false) == 0)  
				Utils.delay(1000);
		}
	
		if(!InitDownLoad(super.command))	
			return false;
            
        int nBlkLen = 0;
        // The header lines are read and dropped so that the reader starts at the first block
        // header.
        for (int i = 0; i < super.numHeaderLines; i++)
        {
            reader.readLine();  //skip image header
        }
        
        if(parent != null && parent.messageDlg != null && parent.messageDlg.progressBar != null)
        {           
        	// Outside macOS the bar switches from indeterminate to a percentage display, and
        	// imageFileLen is measured here for SendDataBlock's calculation.
        	if(!Utils.isMac())
        		parent.messageDlg.progressBar.setIndeterminate(false);
        	parent.messageDlg.progressBar.setStringPainted(true);
        	imageProgressLen = 0;
        	imageFileLen = (int)(new File(strFileName).length());
        }

        do
        {

            nBlkLen = readBlockHeader(reader);

            if (nBlkLen == 0)
            {
            	if(parent != null && parent.messageDlg != null && parent.messageDlg.progressBar != null)
                {
            		parent.messageDlg.progressBar.setValue(100);
                	parent.messageDlg.progressBar.setString("100%");
                	Rectangle bounds = parent.messageDlg.progressBar.getBounds();
                	parent.messageDlg.progressBar.paintImmediately(bounds);
                }
                if (!DownLoadDone(super.command))
                    return false;
                
                // Closed before the parameter update and restart; the finally block closes the
                // reader again on every exit.
                imgStrmReader.close();
                reader.close(); // free resource
            	
                if (!updateDynamicParams(super.command))
                    return false;
                
                // restart operation
                if (!super.command.restartOperation())
                    return false;
                
                return true;
            }
            else if (SendDataBlock(reader, nBlkLen) == false)
              return false;
        } while (true);
		}
		finally
		{
			reader.close();	// the image file is freed on every way out
		}
	}
    
    public boolean FlashUpgrade(String strAddress)
    throws flashException, FileNotFoundException,
           UnsupportedEncodingException, IOException
    {
    	// A string naming an existing regular file is flashed directly; anything else is parsed as
    	// a URL and copied to a temp file, and a string that is neither raises
    	// MalformedURLException.
    	File fileImage = new File(strAddress);        
        super.flashSuccess = 1;

        // copy the image from a URL to a temp file if it is not a local file
        if ( !fileImage.isFile() ) 
        { 
        	URL imgLocation = new URL( strAddress );
        	strAddress = copyURLfileToTempFile( imgLocation );
        }  
       
    	if(!sendFlashCommands(strAddress))
    		return false;
    	
        super.flashSuccess = 2;
        return true;
    }

    public boolean FlashUpgrade(URL strUrl)
    throws flashException, FileNotFoundException,
           UnsupportedEncodingException, IOException
    {       
        super.flashSuccess = 1;

        // A URL is always copied to a temp file before flashing; flashDialog calls deleteTempFile
        // after every operation.
        String strAddress = copyURLfileToTempFile( strUrl );       
        
    	if(!sendFlashCommands(strAddress))
    		return false;
    	
        super.flashSuccess = 2;
        return true;
    }


    public  String getEagleID()
    throws flashException
    {
    	String epid = "";
    	
    	// Maps processor type 1 to "_E1", 2 to "_E2" and any other type to an empty suffix, which
    	// loadDefaultOperation puts into the default image name.
    	switch(getProcessorType())
    	{
    	case 1:
    		epid = "_E1";
    		break;
    	
    	case 2:
    		epid = "_E2";
    		break;
    	}    	
    	return epid;
    }
    
    /**
     * Dialog whose progress bar is updated; every progress update is skipped when it or its
     * messageDlg is null.
     */
    private flashDialog  parent;
    /**
     * Characters sent so far and the image file length in bytes, used together for the percentage.
     */
    private int imageProgressLen;
    private int imageFileLen;
}
