/*
 * Installer custom action that, at install time, picks a language for its dialog texts, fills a
 * set of string fields in that language and copies them into installer variables. It also derives
 * the install source directory. install reads the firmware version before calling exactly one
 * language setter, because every setter splices that version into the upgrade question. The
 * setters and install share the instance fields, so the setter has to run before the setVariable
 * calls that publish them. At uninstall time it runs two closing programs on Windows or deletes an
 * app bundle on a Mac, chosen by the os.name prefix tests in IsWindows and IsMAC.
 */
package com.zerog.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

/**
 * Extends the installer's custom-code base class. install and uninstall are the entry points the
 * installer calls, and the two status methods supply the progress text shown while each one runs.
 */
public class SagemCustomCode extends CustomCodeAction
{

	/**
	 * Bare executable names passed to Runtime.exec during a Windows uninstall, so the operating
	 * system must be able to find them from the uninstaller's working directory or search path.
	 */
	private static final String CLOSEBRIDGEMON_EXE_NAME   = "CloseBridgeMon.exe";
	private static final String CLOSEPPPOE_EXE_NAME   	  = "ClosePPPoE.exe";
	/**
	 * Returned as the uninstall progress text whatever the platform.
	 */
	private static final String UNINSTALL_MESSAGE         = "Closing BridgeMon...";

	/**
	 * Per-instance texts written by whichever language setter install chose, then copied
	 * one-to-one into installer variables; none of them is set until install runs.
	 */
	private String sSetupRebootWarning;
	private String sUpgradeModemMsg;
	private String sFlashDuringMsg;
	/**
	 * Filled from $INSTALLED_FIRMWARE$ before the language setter runs, and concatenated into
	 * sUpgradeModemMsg by every setter.
	 */
	private String sInstalledFirmware;
	private String sModemNotFound;
	private String sDiag1;
	private String sDiag2;
	private String sDiag3;
	private String sDiag4;
	private String sDiag5;
	/**
	 * sDiag6 holds the indented continuation of item 5, so sDiag7 is the one that carries the item
	 * numbered 6.
	 */
	private String sDiag6;
	private String sDiag7;
	private String sCocheCase;
	private String sCheckPoints;
	private String sUninstallLbl;

	
	/**
	 * Order matters here: the UI mode and locale are resolved first, then the firmware version,
	 * then one setter fills the texts, then the texts are published, and only then is the source
	 * directory worked out. Moving the firmware read after the setter would put "null" into the
	 * upgrade question.
	 */
	public void install(InstallerProxy ip)
	{
		// A case-insensitive compare that returns 0 means equal, so "silent" and "SILENT" both
		// count as silent mode.
		boolean bSilent = (ip.substitute("$INSTALLER_UI$").compareToIgnoreCase("SILENT") == 0);
		String sLocale = ip.substitute("$INSTALLER_LOCALE$");
		if (bSilent)
		{
			// En mode silencieux la langue vient de $LANGUAGE$, "fr" par defaut
			sLocale = ip.substitute("$LANGUAGE$");
			// The default applies only in silent mode. An empty interactive locale instead falls
			// through to the English branch below.
			if (sLocale.length() == 0)
				{
				sLocale = "fr";
				}
			
			// Silent mode sets the launch-flag variable to NO and any other mode sets it to YES,
			// so the variable always has a value after install.
			ip.setVariable("$LAUNCH_BRIDGEMON$", "NO");
		}		
		else
		{
			ip.setVariable("$LAUNCH_BRIDGEMON$", "YES");
		}
		// Cherche la version du firmware du modem
		sInstalledFirmware = ip.substitute("$INSTALLED_FIRMWARE$");
		// Language selection, English by default
		if ((sLocale.compareToIgnoreCase("fr") == 0) || (sLocale.compareToIgnoreCase("fr_ca") == 0))
		{
			// Only exact codes match, with case ignored. For example "FR" or "fr_CA" reach French,
			// but "fr_FR" equals none of the listed codes and ends up in English. The same
			// exact-match rule holds for every branch below.
			SetFrenchText();
		}
		else if(sLocale.compareToIgnoreCase("nl") == 0)
			{
			SetDutchText();
			}
		else if(sLocale.compareToIgnoreCase("pt") == 0)
			{
			SetPortugueseText();
			}
		else if(sLocale.compareToIgnoreCase("it") == 0)
			{
			SetItalianText();
			}
		else if((sLocale.compareToIgnoreCase("es") == 0) || (sLocale.compareToIgnoreCase("ca") == 0))
			{
			// Catalan ("ca") shares the Spanish texts.
			SetSpanishText();
			}
		else if(sLocale.compareToIgnoreCase("de") == 0)
			{
			SetGermanText();
			}
		else if(sLocale.compareToIgnoreCase("sv") == 0)
			{
			SetSwedishText();
			}
		else
			{
			// Fallback for every locale not listed above, including an empty one in interactive
			// mode.
			SetEnglishText();
			}
	
	
		// These values come from the setter just called. Each setter assigns every field published
		// here, so no variable is left unset, whichever branch ran.
		ip.setVariable("$SETUP_REBOOT_WARNING$", sSetupRebootWarning);
		ip.setVariable("$UPGRADE_MODEM_MSG$", sUpgradeModemMsg);
		ip.setVariable("$FLASH_DURING_MSG$", sFlashDuringMsg);
		ip.setVariable("$MODEM_NOT_FOUND$", sModemNotFound);
		// Diagnostic texts
		ip.setVariable("$CHECK1$", sDiag1);
		ip.setVariable("$CHECK2$", sDiag2);
		ip.setVariable("$CHECK3$", sDiag3);
		ip.setVariable("$CHECK4$", sDiag4);
		ip.setVariable("$CHECK5$", sDiag5);
		// $CHECK6$ gets the continuation line of item 5, and $CHECK7$ gets the item numbered 6.
		ip.setVariable("$CHECK6$", sDiag6);
		ip.setVariable("$CHECK7$", sDiag7);
		// The "do not show again" checkbox label and the check-points heading go out alongside the
		// diagnostic lines they belong with.
		ip.setVariable("$SHOW_NO_MORE$", sCocheCase);
		ip.setVariable("$CHECK_POINTS_MSG$", sCheckPoints);
		ip.setVariable("$UNINSTALL$", sUninstallLbl);
		// Calcule $INSTALL_SRC_DIR$
		String sDeviceExtractorDir = ip.substitute("$EXTRACTOR_DIR$");
		// A non-empty $EXTRACTOR_DIR$ is used as the source directory directly. Otherwise the
		// parent of the launch directory is used.
		if ( sDeviceExtractorDir.length() == 0)
		{  // Si $EXTRACTOR_DIR$ est vide, on prend le repertoire parent de $INSTALLER_LAUNCH_DIR$
			String sInstaller_Launch_Dir = ip.substitute("$INSTALLER_LAUNCH_DIR$");
			// If the launch directory is empty as well, $INSTALL_SRC_DIR$ is not set by this
			// method at all.
			if (sInstaller_Launch_Dir.length() != 0)
			{
				// Cuts the path at the last separator that the installer's $/$ variable resolves
				// to. For example, a launch directory of D:\Setup\Disk with separator \ gives
				// D:\Setup. The launch path has to contain that separator for the cut to work.
				String sActualeDevice = sInstaller_Launch_Dir.substring(0, sInstaller_Launch_Dir.lastIndexOf(ip.substitute("$/$")));
				ip.setVariable("$INSTALL_SRC_DIR$", sActualeDevice);
			}
		}
		else
			ip.setVariable("$INSTALL_SRC_DIR$", sDeviceExtractorDir);
	}

	/**
	 * The Windows and Mac branches are independent checks rather than an if/else, but both can't
	 * be true for one os.name value, so at most one branch runs.
	 */
	public void uninstall(UninstallerProxy uninstaller)
	{ 
    	// Each exec call is followed by waitFor, so the second closing program starts only after
    	// the first has exited. A failure to start either one is caught, and the uninstall carries
    	// on.
    	if(IsWindows())
    	{
    		try
    		{
    			// Close the running BridgeMon and PPPoE programs
    			Runtime.getRuntime().exec(CLOSEBRIDGEMON_EXE_NAME).waitFor();
    		}
    		catch (IOException e)
    		{
    			// ignored
    		} catch (InterruptedException e) {}
    		try
    		{
    			// Runs even if the first program failed to start, because each call has its own
    			// try block.
    			Runtime.getRuntime().exec(CLOSEPPPOE_EXE_NAME).waitFor();
    		}
    		catch (IOException e)
    		{
    			// ignored
    		} catch (InterruptedException e) {}

        }
    	
    	// The bundle path is built from the uninstaller's lax.root.install.dir value plus the
    	// platform file separator.
    	if(IsMAC())
    	{
    		// BridgeMon.app is removed with File.delete(), which only removes it when it is empty
    		String lax = uninstaller.getValue("lax.root.install.dir");
    		String sep = System.getProperty("file.separator");
    		String path = lax + sep;
    		String mon = path + "BridgeMon.app";
    		File monApp = new File (mon);
    		// The result of delete is not checked, so a bundle that is left in place does not stop
    		// the uninstall.
    		if(monApp.exists())monApp.delete();
    		
    	}
    	
	}

	/**
	 * Supplies no progress text for the install phase.
	 */
	public String getInstallStatusMessage()
	{ return "";
	}

	/**
	 * Shown by the uninstaller while uninstall runs.
	 */
	public String getUninstallStatusMessage()
	{ return UNINSTALL_MESSAGE;
	}
	
	/**
	 * Checks the first seven characters of os.name case-insensitively. For example "Windows 10"
	 * gives "Windows", which is true, while a name shorter than seven characters returns false
	 * before substring could throw.
	 */
	public boolean IsWindows()
	{
		String osName = System.getProperty("os.name");
        if(osName.length() < 7)
        {
			return false;
		}
        
        String sTemp = osName.substring(0, 7);
        
        return( sTemp.equalsIgnoreCase("windows"));
	}

	/**
	 * Same prefix test with three characters. "Mac OS X" gives "Mac", which is true, and the
	 * length guard keeps substring from throwing on a shorter name.
	 */
	public boolean IsMAC()
	{
		String osName = System.getProperty("os.name");
        if(osName.length() < 3)
        {
			return false;
		}
        
        String sTemp = osName.substring(0, 3);
        
        return( sTemp.equalsIgnoreCase("mac"));
	}	

	/**
	 * Builds each message by concatenation. The upgrade question is the fixed prefix, then
	 * sInstalledFirmware, then " ?". For example, firmware "2.1" ends the question with "version
	 * 2.1 ?". The literals stay exactly as written and are published unchanged.
	 */
	private void SetFrenchText()
	{
		sSetupRebootWarning = "Votre modem SAGEM F@st 908 a \\u00E9t\\u00E9";
		sSetupRebootWarning	= sSetupRebootWarning	+ " configur\\u00E9 avec succ\\u00E8s.\\nVous devez red\\u00E9marrer votre syst\\u00E8me pour que ces modifications soient prises en compte.";
		sUpgradeModemMsg = "Le logiciel de votre modem n'est pas \\u00E0 jour. Voulez-vous le mettre \\u00E0 jour avec la version ";
		sUpgradeModemMsg  = sUpgradeModemMsg  + sInstalledFirmware ;
		sUpgradeModemMsg  = sUpgradeModemMsg  + " ?";
		sFlashDuringMsg = "La mise \\u00E0 jour de la m\\u00E9moire du modem peut durer plusieurs minutes.\\nNe perturbez pas le modem";
		sFlashDuringMsg = sFlashDuringMsg	+ " pendant cette op\\u00E9ration (ne pas le débrancher ni l'\\u00E9teindre).";
		sModemNotFound = "Le modem SAGEM F@st 908 n'a pas \\u00E9t\\u00E9 trouv\\u00E9 pour l'instant, veuillez patienter quelques instants.";
		sCheckPoints = "Si cette fen\\u00EAtre ne se ferme pas automatiquement, veuillez v\\u00E9rifier les points suivants :";
		sDiag1 = "1. le modem est correctement aliment\\u00E9 (bloc secteur, voyant PWR allum\\u00E9...)";
		sDiag2 = "2. le modem est correctement reli\\u00E9 \\u00E0 votre ordinateur avec le c\\u00E2ble fourni";
		sDiag3 = "3. votre carte r\\u00E9seau \\u00E9thernet est bien install\\u00E9e et fonctionne correctement";
		sDiag4 = "4. le voyant \\u00E0 gauche du connecteur \\u00E9thernet (ETH) du modem est allum\\u00E9";
		sDiag5 = "5. si vous utilisez un pare-feu (firewall) , v\\u00E9rifiez que l'acc\\u00E8s au port UDP 3456 est autoris\\u00E9";
		sDiag6 = "    (entr\\u00E9e/sortie)";
		sDiag7 = "6. votre syst\\u00E8me a peut-\\u00EAtre besoin d'\\u00EAtre red\\u00E9marr\\u00E9 pour communiquer avec le modem";
		sCocheCase = "ne plus afficher ce message";
		sUninstallLbl = "Désinstaller - ETH";
	}

		/**
		 * Texts used for any locale that none of the other branches in install matched.
		 */
		private void SetEnglishText()
		{
			sSetupRebootWarning = "Your SAGEM F@ST 908 modem has been successfully configured.\\nPlease re-boot your computer for these changes to become effective.";
			sUpgradeModemMsg = "Your modem software is out of date.  Do you want to update to version ";
			// With firmware "2.1" this yields "Your modem software is out of date.  Do you want to
			// update to version 2.1 ?".
			sUpgradeModemMsg 	= sUpgradeModemMsg	+ sInstalledFirmware;
			sUpgradeModemMsg	= sUpgradeModemMsg + " ?";

			// Three literals joined into one string, so the line break inside the text comes from
			// the literal itself.
			sFlashDuringMsg   = "It may take several minutes to update your modem memory." +
			  "\\nDo not disturb the modem or the computer" +
			  " during this operation (do not disconnect or switch off).";
			
			sModemNotFound = "The SAGEM F@ST 908 modem has not yet been found, please wait.";
			sCheckPoints = "If this window does not close automatically, please check the following points:";
			sDiag1 = "1. the modem is powered up (mains connection, PWR light on, etc.)";
			sDiag2 = "2. the modem is connected to your computer using the lead provided";
			sDiag3 = "3. your Ethernet network card is installed and is operational";
			sDiag4 = "4. the light to the left of the Ethernet connector (ETH) is on";
			sDiag5 = "5. if you are using a firewall, check that access to the UDP 3456 port is authorised";
			sDiag6 = "    (input/output)";
			sDiag7 = "6. your system may need to be re-booted in order to communicate with the modem";
			sCocheCase = "Do not show this message again";
			sUninstallLbl = "Uninstall - ETH";
		}

		/**
		 * German text. Here the version sits inside the sentence, followed by the closing verb
		 * rather than a bare question mark.
		 */
		private void SetGermanText()
		{
			sSetupRebootWarning = "Ihr Modem SAGEM F@st 908 wurde erfolgreich konfiguriert.\\n Sie m\\u00FCssen den Computer neu starten, damit diese \\u00C4nderungen \\u00FCbernommen werden.";
			sUpgradeModemMsg = "Die Software Ihres Modems ist nicht auf dem neusten Stand. Wollen Sie sie auf die Version ";
			sUpgradeModemMsg = sUpgradeModemMsg + sInstalledFirmware;
			// With firmware "2.1" this yields "...auf die Version 2.1 aktualisieren?".
			sUpgradeModemMsg = sUpgradeModemMsg + " aktualisieren?";
			sFlashDuringMsg	= "Die Aktualisierung des Modemspeichers kann mehrere Minuten dauern.\\nSt\\u00F6ren Sie w\\u00E4hrend dieser Operation weder das Modem noch den Computer (weder trennen noch ausschalten).";
			sModemNotFound = "Das Modem SAGEM F@st 908 wurde noch nicht gefunden, bitte warten Sie.";
			sCheckPoints = "Wenn sich dieses Fenster nicht automatisch schlie\\u00DFt, \\u00FCberpr\\u00FCfen Sie bitte folgende Punkte:";
			sDiag1 = "1. Das Modem wird mit Strom versorgt (Netzteil, Kontrolllampe PWR leuchtet...).";
			sDiag2 = "2. Das Modem ist mit dem mitgelieferten Kabel korrekt an den Computer angeschlossen.";
			sDiag3 = "3. Ihre Ethernet-Netzkarte ist richtig installiert und funktioniert einwandfrei.";
			sDiag4 = "4. Die Kontrolllampe links neben dem Ethernet-Steckverbinder (ETH) des Modems leuchtet.";
			sDiag5 = "5. Wenn Sie einen Firewall benutzen, stellen Sie sicher, dass der Zugriff auf den Port UDP 3456 autorisiert ist";
			sDiag6 = "     (Eingang/Ausgang).";
			sDiag7 = "6. Ihr System muss m\\u00F6glicherweise neu gestartet werden, um mit dem Modem zu kommunizieren.";
			sCocheCase = "Diese Meldung nicht mehr anzeigen.";
			sUninstallLbl = "Uninstall - ETH";
		}

		/**
		 * Dutch text, which like most other non-English setters reuses the English uninstall
		 * label.
		 */
		private void SetDutchText()
		{
			sSetupRebootWarning	= "Uw SAGEM F@st 908 werd met succes geconfigureerd.\\nU dient het systeem opnieuw te straten om deze wijzigingen te doen gelden." ;
			sUpgradeModemMsg = "De software van uw modem is niet bijgewerkt. Wenst u bij te werken met de versie ";
			sUpgradeModemMsg = sUpgradeModemMsg + sInstalledFirmware;
			sUpgradeModemMsg = sUpgradeModemMsg	+ " ?"	;
			sFlashDuringMsg = "De bijwerking van het geheugen van de modem kan enkele minuten in beslag nemen.\\nGelieve de modem en de computer niet te storen tijdens deze bijwerking (niet ontkoppelen of uitzetten).";
			sModemNotFound = "De SAGEM F@st 908 werd niet gevonden, een ogenblikje geduld..."  ;
			sCheckPoints = "Als dit venster niet automatisch sluit, controleer dan eerst de volgende punten:";
			sDiag1 = "1. de modem is correct gevoed (sectorblok, PWR controlelampje brandt...)";
			sDiag2 = "2. de modem is correct aangesloten op uw computer met het bijgeleverd snoer.";
			sDiag3 = "3. uw Ethernet netwerkkaart is goed geïnstalleerd en werkt correct.";
			sDiag4 = "4. het controlelampje links van de ethernet connector (ETH) van de modem brandt.";
			sDiag5 = "5. als u een Firewall gebruikt, controleer dan of de UDP 3456 poort toegestaan is";
			sDiag6 = "    (ingang/uitgang).";
			sDiag7 = "6. het kan zijn dat uw systeem opnieuw gestart moet worden om met de modem te kunnen communiceren.";
			sCocheCase = "Dit bericht niet meer tonen.";
			sUninstallLbl = "Uninstall - ETH";
		}
		
		/**
		 * Spanish text, chosen for both "es" and "ca".
		 */
		private void SetSpanishText()
		{
			sSetupRebootWarning = "Su m\\u00F3dem SAGEM F@st 908 ha sido configurado con \\u00E9xito.\\nDebe reiniciar su sistema para que estas modificaciones sean tomadas en cuenta.";
			sUpgradeModemMsg = "El programa de su m\\u00F3dem no est\\u00E1 actualizado. \\u00BFDesea actualizarlo con la versi\\u00F3n ";
			sUpgradeModemMsg = sUpgradeModemMsg + sInstalledFirmware;
			sUpgradeModemMsg = sUpgradeModemMsg	+ " ?"	;
			sFlashDuringMsg	= "La actualizaci\\u00F3n de la memoria del m\\u00F3dem puede durar varios minutos.\\nNo perturbe ni el m\\u00F3dem ni el ordenador durante esta operaci\\u00F3n (no desconectarlos ni apagarlos).";
			sModemNotFound = "El m\\u00F3dem SAGEM F@st 908 a\\u00FAn no ha sido hallado. S\\u00EDrvase esperar un momento.";
			sCheckPoints = "Si esta ventana no se cierra autom\\u00E1ticamente, s\\u00EDrvase verificar los siguientes puntos:";
			sDiag1 = "1. El m\\u00F3dem est\\u00E1 alimentado correctamente (bloque de alimentaci\\u00F3n de red, indicador luminoso PWR encendido, etc.).";
			sDiag2 = "2. El m\\u00F3dem est\\u00E1 conectado correctamente a su ordenador con el cable suministrado.";
			sDiag3 = "3. Su tarjeta de red Ethernet est\\u00E1 bien instalada y funciona correctamente.";
			sDiag4 = "4. El indicador luminoso a la izquierda del conector Ethernet (ETH) del m\\u00F3dem est\\u00E1 encendido.";
			sDiag5 = "5. Si utiliza una barrera de protecci\\u00F3n (firewall), verifique que el acceso al puerto UDP 3456 est\\u00E1 autorizado ";
			sDiag6 = "    (entrada/salida)";
			sDiag7 = "6. Puede ser que su sistema requiera ser reiniciado para poder comunicarse con el m\\u00F3dem.";
			sCocheCase = "No volver a mostrar este mensaje.";
			sUninstallLbl = "Uninstall - ETH";
		}

		/**
		 * Italian text, structured the same way as the French setter.
		 */
		private void SetItalianText()
		{
			sSetupRebootWarning = "Il vostro modem SAGEM F@st 908 \\u00E8 stato configurato con successo.\\nE' ora necessario riavviare il sistema affinch\\u00E8 le modifiche siano memorizzate.";
			sUpgradeModemMsg = "Il software del vostro modem non \\u00E8 aggiornato. Volete aggiornarlo con la versione ";
			sUpgradeModemMsg = sUpgradeModemMsg	+ sInstalledFirmware ;
			sUpgradeModemMsg = sUpgradeModemMsg	+ " ?"	;
			sFlashDuringMsg	= "L'aggiornamento della memoria del modem pu\\u00F2 richiedere alcuni minuti.\\nNon utilizzare n\\u00E9 il modem, n\\u00E9 il computer durante questa operazione (non scollegarli e non spegnerli)";
			sModemNotFound = "Il modem SAGEM F@st 908 al momento non \\u00E8 stato trovato, vogliate attendere qualche istante.";
			sCheckPoints = "Se questa finestra non si chiude automaticamente verificare i seguenti punti :";
			sDiag1 = "1. che il modem sia correttamente alimentato (blocco settore, spia PWR accesa …)";
			sDiag2 = "2. che il modem sia correttamente collegato al computer per mezzo del cavo fornito";
			sDiag3 = "3. che la vostra scheda rete Ethernet sia bene installata e funzioni correttamente ";
			sDiag4 = "4. la spia a sinistra del connettore Ethernet (ETH) del modem sia accesa";
			sDiag5 = "5. se si utilizza una barriera parafuoco (firewall), verificare che l'accesso alla porta UDP 3456 sia autorizzato";
			sDiag6 = "    (entrata/uscita)";
			sDiag7 = "6. potrebbe essere necessario riavviare il sistema per comunicare con il modem";
			sCocheCase = "Non visualizzare pi\\u00F9 questo messaggio";
			sUninstallLbl = "Uninstall - ETH";
		}

		/**
		 * Swedish text. Here the question mark follows the version with no space before it.
		 */
		private void SetSwedishText()
		{
			sSetupRebootWarning = "Ditt SAGEM F@st 908-modem har konfigurerats med framg\\u00E5ng.\\nDu m\\u00E5ste starta om systemet f\\u00F6r att aktivera \\u00E4ndringarna.";
			sUpgradeModemMsg = "Ditt modemprogram \\u00E4r inte uppdaterat. Vill du uppdatera det till version ";
			sUpgradeModemMsg = sUpgradeModemMsg + sInstalledFirmware;
			sUpgradeModemMsg	= sUpgradeModemMsg + "?";
			sFlashDuringMsg = "Det kan ta flera minuter att uppdatera modemminnet.\\nSt\\u00F6r inte modemet eller datorn under uppdateringen (koppla inte ur och st\\u00E4ng inte av dem).";
			sModemNotFound = "SAGEM F@st 908-modemet har \\u00E4nnu inte hittats. V\\u00E4nta ett \\u00F6gonblick.";
			sCheckPoints = "Kontrollera f\\u00F6ljande punkter om det h\\u00E4r f\\u00F6nstret inte st\\u00E4ngs automatiskt:";
			sDiag1 = "1. Modemet \\u00E4r r\\u00E4tt anslutet till n\\u00E4tet (n\\u00E4tadapter, PWR-lampan \\u00E4r t\\u00E4nd ...)";
			sDiag2 = "2. Modemet \\u00E4r r\\u00E4tt anslutet till din dator med hj\\u00E4lp av den kabel som ing\\u00E5r.";
			sDiag3 = "3. Ditt Ethernet-kort \\u00E4r r\\u00E4tt installerat och fungerar som det ska.";
			sDiag4 = "4. Lampan till v\\u00E4nster om modemets Ethernet-kontakt (ETH) \\u00E4r t\\u00E4nd.";
			sDiag5 = "5. Om du anv\\u00E4nder en brandv\\u00E4gg ska du kontrollera att tilltr\\u00E4de \\u00E4r till\\u00E5tet till porten UDP 3456";
			sDiag6 = "     (ing\\u00E5ng/utg\\u00E5ng).";
			sDiag7 = "6. Ditt system m\\u00E5ste kanske startas om f\\u00F6r att kunna kommunicera med modemet.";
			
			sCocheCase = "Visa inte detta meddelande fler g\\u00E5nger.";
			sUninstallLbl = "Uninstall - ETH";
		}

		/**
		 * Portuguese text. As in the Swedish setter, the question mark follows the version
		 * directly.
		 */
		private void SetPortugueseText()
		{
			sSetupRebootWarning = "O modem SAGEM F@st 908 foi configurado com \\u00EAxito.\\nDeve reiniciar o sistema para levar em conta estas modifica\\u00E7\\u00F5es.";
			sUpgradeModemMsg = "O software do seu modem n\\u00E3o est\\u00E1 actualizado. Deseja actualiz\\u00E1-lo com a vers\\u00E3o ";
			sUpgradeModemMsg = sUpgradeModemMsg + sInstalledFirmware;
			sUpgradeModemMsg	= sUpgradeModemMsg + "?";
			sFlashDuringMsg = "A actualiza\\u00E7\\u00E3o da mem\\u00F3ria do modem pode levar v\\u00E1rios minutos.\\nN\\u00E3o perturbe o modem nem o computador durante esta opera\\u00E7\\u00E3o (n\\u00E3o os desligar nem apagar).";
			sModemNotFound = "O modem SAGEM F@st 908 n\\u00E3o foi detectado at\\u00E9 ao momento, queira aguardar alguns instantes.";
			sCheckPoints = "Se esta janela n\\u00E3o fechar automaticamente, queira verificar os seguintes pontos:";
			sDiag1 = "1. o modem est\\u00E1 alimentado correctamente (bloco de rede el\\u00E9ctrica, luz PWR acesa...)";
			sDiag2 = "2. o modem est\\u00E1 ligado correctamente ao computador com o cabo fornecido";
			sDiag3 = "3. a placa de rede Ethernet est\\u00E1 bem instalada e funciona correctamente";
			sDiag4 = "4. a luz \\u00E0 esquerda do conector Ethernet (ETH) do modem est\\u00E1 acesa";
			sDiag5 = "5. se utilizar uma firewall, verifique se o acesso \\u00E0 porta UDP 3456 est\\u00E1 autorizado";
			sDiag6 = "    (entrada/sa\\u00EDda)";
			sDiag7 = "6. o sistema talvez precise de ser reiniciado para comunicar com o modem";
			
			// Set last, together with the uninstall label, so the checkbox label and the label are
			// the final two fields this setter fills before install publishes them.
			sCocheCase = "n\\u00E3o apresentar mais esta mensagem";
			sUninstallLbl = "Uninstall - ETH";
		}
}
