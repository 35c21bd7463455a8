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

public class SagemCopyInJar extends com.zerog.ia.api.pub.CustomCodeAction
{
	private static final String TempJar = "temp.jar";  
	//the name of the first part of the jar being copied.  This should match up with the variable Image
    private static final String JarFileToCopy = "Default_E2_";
    private static final String ETHERNET_JAR_FILE = "Ethernet.jar";

    public SagemCopyInJar()
    {
    }

    public void install(InstallerProxy installerproxy) throws InstallException
    {
       
            String s1 = installerproxy.substitute("$IMG$");
            if(s1.length() == 0)
                return;
            String s2 = (new StringBuffer()).append(JarFileToCopy).append(s1).append(".jar").toString();
            String s3 = installerproxy.substitute("$/$");
            String s4 = installerproxy.substitute("$INSTALL_SRC_DIR$");
            String s5 = installerproxy.substitute("$USER_INSTALL_DIR$");
            
            File file = new File((new StringBuffer()).append(s4).append(s3).append("Flash").append(s3).append(s2).toString());
            
            System.out.println((new StringBuffer()).append("Source File = ").append(file).toString());
            
            
            File file1 = new File((new StringBuffer()).append(s5).append(s3).append(ETHERNET_JAR_FILE).toString());
            System.out.println((new StringBuffer()).append("Dest File =  ").append(file1).toString());
            
            
            JarFile jarfile = null;
            JarFile jarfile1 = null;
            JarOutputStream jaroutputstream = null;
            try
            {
                jarfile = new JarFile(file);
                
                jarfile1 = new JarFile(file1);
            
                jaroutputstream = new JarOutputStream(new FileOutputStream((new StringBuffer()).append(s5).append(s3).append(TempJar).toString()));
                byte abyte0[] = new byte[1024];
                
                                 
                Enumeration enumeration = jarfile1.entries();
                while(enumeration.hasMoreElements()) 
                {
                    JarEntry jarentry = (JarEntry)enumeration.nextElement();
                    InputStream inputstream = jarfile1.getInputStream(jarentry);
                    jaroutputstream.putNextEntry(jarentry);
                    int i;
                    while((i = inputstream.read(abyte0)) != -1) 
                        jaroutputstream.write(abyte0, 0, i);
                }    
                jarfile1.close();
                
                enumeration = jarfile.entries();
                while(enumeration.hasMoreElements()) 
                {
                    JarEntry jarentry = (JarEntry)enumeration.nextElement();
                    InputStream inputstream = jarfile.getInputStream(jarentry);
                    jaroutputstream.putNextEntry(jarentry);
                    int i;
                    while((i = inputstream.read(abyte0)) != -1) 
                        jaroutputstream.write(abyte0, 0, i);
                }    
                jarfile.close();
                
                jaroutputstream.close();
                
                File file2 = new File((new StringBuffer()).append(s5).append(s3).append(TempJar).toString());
                file1.delete();
                file2.renameTo(file1);
               
               
                
           }
           catch(IOException ioexception)
           {
               // close what is open, drop the partial temp jar and report the failure
               for (Closeable closeable : new Closeable[] {jaroutputstream, jarfile1, jarfile})
                   try { if (closeable != null) closeable.close(); } catch (IOException e) { }
               new File((new StringBuffer()).append(s5).append(s3).append(TempJar).toString()).delete();
               throw new InstallException((new StringBuffer()).append(file).append(": ").append(ioexception).toString());
           }
        
        
        
    }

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
