/*
 * Merges an image-specific jar from the install source's Flash folder into Ethernet.jar in the
 * install directory. install writes every entry of Ethernet.jar, then every entry of the source
 * jar, into a temporary jar. It then deletes Ethernet.jar and renames the temporary jar to take
 * its place. On an IOException, open jars are closed, the temporary jar is removed and the failure
 * is rethrown as an InstallException. Uninstall does nothing.
 */
package com.zerog.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

public class SagemCopyInJar extends CustomCodeAction
{
	/**
	 * The merged output is built under this name in the install directory and then renamed over
	 * Ethernet.jar.
	 */
	private static final String TempJar = "temp.jar";  
	//the name of the first part of the jar being copied.  This should match up with the variable Image
    private static final String JarFileToCopy = "Default_E2_";
    private static final String ETHERNET_JAR_FILE = "Ethernet.jar";

    public SagemCopyInJar()
    {
    }

    public void install(InstallerProxy installerproxy) throws InstallException
    {
       
            // An empty $IMG$ skips the whole action; for image "X1" the jar name becomes
            // "Default_E2_X1.jar".
            String image = installerproxy.substitute("$IMG$");
            if(image.length() == 0)
                return;
            String jarName = JarFileToCopy + image + ".jar";
            String separator = installerproxy.substitute("$/$");
            String sourceDir = installerproxy.substitute("$INSTALL_SRC_DIR$");
            String installDir = installerproxy.substitute("$USER_INSTALL_DIR$");
            
            // For example, <source dir>/Flash/Default_E2_X1.jar.
            File sourceFile = new File(sourceDir + separator + "Flash" + separator + jarName);
            
            System.out.println("Source File = " + sourceFile);
            
            
            File ethernetFile = new File(installDir + separator + ETHERNET_JAR_FILE);
            System.out.println("Dest File =  " + ethernetFile);
            
            
            JarFile sourceJar = null;
            JarFile ethernetJar = null;
            JarOutputStream jaroutputstream = null;
            try
            {
                sourceJar = new JarFile(sourceFile);
                
                ethernetJar = new JarFile(ethernetFile);
            
                // Writing to a separate file keeps Ethernet.jar readable while its own entries are
                // being copied out.
                jaroutputstream = new JarOutputStream(new FileOutputStream(installDir + separator + TempJar));
                byte buffer[] = new byte[1024];
                
                                 
                // Ethernet.jar entries go first; any entry name repeated in the source jar makes
                // putNextEntry throw a ZipException, which is an IOException and is handled below.
                Enumeration<JarEntry> enumeration = ethernetJar.entries();
                while(enumeration.hasMoreElements()) 
                {
                    JarEntry jarentry = enumeration.nextElement();
                    InputStream inputstream = ethernetJar.getInputStream(jarentry);
                    // Reusing the read entry carries its name, time and method into the output.
                    jaroutputstream.putNextEntry(jarentry);
                    int i;
                    while((i = inputstream.read(buffer)) != -1) 
                        jaroutputstream.write(buffer, 0, i);
                }    
                // Closed here so Ethernet.jar is no longer held open when it is deleted below.
                ethernetJar.close();
                
                enumeration = sourceJar.entries();
                while(enumeration.hasMoreElements()) 
                {
                    JarEntry jarentry = enumeration.nextElement();
                    InputStream inputstream = sourceJar.getInputStream(jarentry);
                    jaroutputstream.putNextEntry(jarentry);
                    int i;
                    while((i = inputstream.read(buffer)) != -1) 
                        jaroutputstream.write(buffer, 0, i);
                }    
                sourceJar.close();
                
                // Closing writes the jar's central directory, so this must happen before the file
                // is renamed into place.
                jaroutputstream.close();
                
                File tempFile = new File(installDir + separator + TempJar);
                // The old file is deleted first because renameTo can fail on some platforms when
                // the target exists.
                ethernetFile.delete();
                tempFile.renameTo(ethernetFile);
               
               
                
           }
           catch(IOException ioexception)
           {
               // close what is open, drop the partial temp jar and report the failure
               for (Closeable closeable : new Closeable[] {jaroutputstream, ethernetJar, sourceJar})
                   try { if (closeable != null) closeable.close(); } catch (IOException e) { }
               // Removes the partly written temporary jar so no incomplete output is left behind.
               new File(installDir + separator + TempJar).delete();
               throw new InstallException(sourceFile + ": " + ioexception);
           }
        
        
        
    }

    /**
     * The merged Ethernet.jar is not restored on uninstall.
     */
    public void uninstall(UninstallerProxy uninstallerproxy)
    {
    }

    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }
}
