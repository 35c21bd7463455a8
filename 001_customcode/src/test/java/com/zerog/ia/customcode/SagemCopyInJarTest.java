/*
 * Tests the install step that merges a factory image jar into the installed Ethernet.jar. Each
 * test builds a temporary application folder whose Ethernet.jar holds a single entry. It also
 * builds a source folder with Flash/Default_E2_4.0.2A.jar, then runs install with IMG,
 * INSTALL_SRC_DIR and USER_INSTALL_DIR set. The tests expect the image entry to be added with IMG
 * 4.0.2A, nothing to change with an empty IMG, and an InstallException that leaves Ethernet.jar
 * whole when both jars hold the same entry; in every case no temp.jar may remain.
 */
package com.zerog.ia.customcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.Test;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

public class SagemCopyInJarTest
{
	/**
	 * Writes a jar with one entry whose content is the entry name's bytes; close() finishes the
	 * jar, so the file is readable by JarFile afterwards.
	 */
	private static void jar(File file, String entry) throws Exception
	{
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
		out.putNextEntry(new JarEntry(entry));
		out.write(entry.getBytes());
		out.close();
	}

	private static File app(String entry) throws Exception
	{
		File app = Files.createTempDirectory("app").toFile();
		jar(new File(app, "Ethernet.jar"), entry);
		return app;
	}

	/**
	 * The source folder always holds the same E2 4.0.2A jar; only the IMG value changes between
	 * tests, so it alone decides whether a merge happens.
	 */
	private static File install(File app, String img) throws Exception
	{
		File src = Files.createTempDirectory("src").toFile();
		new File(src, "Flash").mkdir();
		jar(new File(src, "Flash/Default_E2_4.0.2A.jar"), "ethernet/Default_E2_AnxA_4.0.2A.img");
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("IMG", img);
		vars.put("INSTALL_SRC_DIR", src.getPath());
		vars.put("USER_INSTALL_DIR", app.getPath());
		new SagemCopyInJar().install(new InstallerProxy(vars));
		return app;
	}

	/**
	 * The application jar starts with a class entry, so a merged jar must hold both that entry and
	 * the image.
	 */
	private static File installTo(String img) throws Exception
	{
		return install(app("ethernet/frmADIEthernet.class"), img);
	}

	@Test
	public void factoryImageJarIsMergedIntoEthernetJar() throws Exception
	{
		File app = installTo("4.0.2A");
		JarFile jar = new JarFile(new File(app, "Ethernet.jar"));
		assertNotNull(jar.getEntry("ethernet/frmADIEthernet.class"));
		assertNotNull(jar.getEntry("ethernet/Default_E2_AnxA_4.0.2A.img"));
		jar.close();
		// temp.jar must be gone after a successful merge, not only after a failed one.
		assertFalse(new File(app, "temp.jar").exists());
	}

	@Test
	public void nothingIsMergedWithoutAnImage() throws Exception
	{
		JarFile jar = new JarFile(new File(installTo(""), "Ethernet.jar"));
		// A size of 1 means the jar still holds only its original class entry.
		assertEquals(1, jar.size());
		jar.close();
	}

	@Test
	public void aFailedMergeIsReportedAndLeavesEthernetJar() throws Exception
	{
		File app = app("ethernet/Default_E2_AnxA_4.0.2A.img");		// both jars hold the image
		try
		{
			install(app, "4.0.2A");
			fail("no InstallException");
		}
		catch (InstallException e)
		{
		}
		// After the failure the original Ethernet.jar must still hold its entry, and the temporary
		// jar must be cleaned up.
		JarFile jar = new JarFile(new File(app, "Ethernet.jar"));
		assertNotNull(jar.getEntry("ethernet/Default_E2_AnxA_4.0.2A.img"));
		jar.close();
		assertFalse(new File(app, "temp.jar").exists());
	}
}
