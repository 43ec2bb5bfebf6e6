/*
 * Checks start-up and a few small project-level jobs. At launch, FEN_Connexion opens with all four
 * local files empty and the network seen as up. The other tests cover question answers, encryption
 * that decrypts back through AvecLAPI.dechiffrer, tracking loops that end when gbRecupActive goes
 * false, the notification text, fWD_remiseAZero and getFI_Menu.
 */
package com.WELVADEX.ortreck_android.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.widget.Switch;


import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the launcher initialises the project and opens FEN_Connexion; the project's own small jobs. */
@RunWith(RobolectricTestRunner.class)
public class LancementTest extends AvecLAPI
{
	private GWDPOrtrek.WDLanceur activite;

	@Before
	public void lancer()
	{
		activite = Robolectric.buildActivity(GWDPOrtrek.WDLanceur.class).setup().get();
	}

	@Test
	public void leLancementOuvreFENConnexionSurUnProjetInitialise()
	{
		assertTrue(GWDPOrtrek.ms_Project.mWD_FEN_Connexion.isOuverte());
		// The remember-me control is rendered as an Android Switch.
		assertTrue(activite.getWindow().getDecorView().findViewWithTag("INT_SeSouvenirDeMoi") instanceof Switch);
		for (String fichier : new String[]{"coureur", "course", "positioncourse", "suiveur"})
			assertEquals(0, WDAPIHF.hNbEnr(WDAPIHF.getFichierSansCasseNiAccent(fichier), 8));
		assertTrue(GWDCPCOL_Utilisateur.vWD_gbconnecte.getBoolean());
		// The network is seen at launch, so gbconnecte is true and the reconnection toast shows.
		assertEquals("Vous êtes de nouveau connecté", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// With "fr" and "en" given, the French entry, the first argument, is returned.
		assertEquals("fr", WDChaineMultilangue.getString("fr", "en"));
	}

	@Test
	public void lesQuestionsDonnentLaValeurDuBoutonTouche()
	{
		// With no queued answer, questions 0, 1 and 2 return 2, 1 and 1.
		assertEquals(2, WDAPIDialogue.dialogue(0).getInt());
		assertEquals(1, WDAPIDialogue.dialogue(1).getInt());
		assertEquals(1, WDAPIDialogue.dialogue(2).getInt());
		// repondre is called before each question it answers. The returned value depends on the
		// question: 3 gives 1 for question 0 but 3 for question 1.
		WDAPIDialogue.repondre(3);
		assertEquals(1, WDAPIDialogue.dialogue(0).getInt());
		WDAPIDialogue.repondre(3);
		assertEquals(3, WDAPIDialogue.dialogue(1).getInt());
		WDAPIDialogue.repondre(2);
		// afficherSaisie(2, …) shows question 2, whose message is the pause-or-stop question.
		assertEquals(2, GWDPOrtrek.ms_Project.afficherSaisie(2, new WDChaineU("")).getInt());
		assertEquals("Voulez vous mettre en pause ou arrêter la course ?", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void crypteMDPDonneUnBufferQuiSeDechiffreEnLeMessage() throws Exception
	{
		assertEquals("motdepasse", dechiffrer(((WDBuffer) GWDCPCOL_API.fWD_crypteMDP(new WDChaineU("motdepasse"))).getOctets()));
	}

	@Test
	public void lesBouclesDeSuiviFinissentQuandLaRecuperationCesse() throws Exception
	{
		// fWD_localisationGO sets gbRecupActive itself. Waiting until it is true, in 10 ms steps,
		// ensures the clear below cannot be overwritten by the thread's own set.
		Thread localisation = new Thread(GWDCPCOL_Localisation::fWD_localisationGO);
		localisation.start();
		while (!GWDCPCOL_Localisation.vWD_gbRecupActive.getBoolean())
			Thread.sleep(10);
		Thread persistant = new Thread(GWDCPCOL_Localisation::fWD_threadPersistantAndroid);
		persistant.start();
		// Both loops watch the flag. Each join waits up to 10 s, and the test fails if either
		// thread is still alive.
		GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(false);
		localisation.join(10000);
		persistant.join(10000);
		assertFalse(localisation.isAlive() || persistant.isAlive());
	}

	@Test
	public void affichenotificationMontreLeNumeroDeLaPosition()
	{
		GWDCPCOL_Localisation.vWD_gnIdEnregistrement.setValeur(7);
		// The notification text embeds gnIdEnregistrement and is read under the android.text key,
		// the value of Notification.EXTRA_TEXT.
		GWDCPCOL_Localisation.fWD_affichenotification();
		NotificationManager gestionnaire = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		assertEquals("Suivi actif : position n°7", shadowOf(gestionnaire).getAllNotifications().get(0).extras.getString("android.text"));
	}

	@Test
	public void remiseAZeroVideLeSuivi()
	{
		GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(true);
		GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(12);
		GWDCPCOL_Localisation.vWD_gnDistanceCumulee.setValeur(350.5);
		GWDCPCOL_Localisation.vWD_gnLatitude.setValeur(45.2);
		GWDCPCOL_Localisation.vWD_gbEnpause.setValeur(true);
		// Reset clears both flags and sets the id to 0. Distance 350.5 and latitude 45.2 must both
		// return to 0, so their sum is exactly 0.0.
		GWDCPCOL_Localisation.fWD_remiseAZero();
		assertFalse(GWDCPCOL_Localisation.vWD_gbRecupActive.getBoolean() || GWDCPCOL_Localisation.vWD_gbEnpause.getBoolean());
		assertEquals(0, GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.getInt());
		assertEquals(0.0, GWDCPCOL_Localisation.vWD_gnDistanceCumulee.getDouble() + GWDCPCOL_Localisation.vWD_gnLatitude.getDouble(), 0);
	}

	@Test
	public void getFIMenuDonneLeMenuConstruitParLeProjet()
	{
		// The getter must return the very instance the project built, not a new window.
		assertSame(GWDPOrtrek.ms_Project.mWD_FI_Menu, GWDPOrtrek.ms_Project.getFI_Menu());
	}
}
