/*
 * Runs every test with no active network. The @Before builds the launcher and logs the test runner
 * in, so the work falls back to the local files coureur, course, positioncourse and suiveur. Tests
 * read those files by record number through the HF calls, with records numbered from 1 in the
 * order they were added. Some tests then set gbconnecte and check what a reconnection sends to the
 * test server.
 */
package com.WELVADEX.ortreck_android.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.WDFichierHF;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs that keep the runner, the run and the positions in the local data files without a connection. */
@RunWith(RobolectricTestRunner.class)
public class HorsLigneTest extends AvecLAPI
{
	@Before
	public void lancerSansConnexion()
	{
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(GWDPOrtrek.WDLanceur.class).setup();
		// Called after setup, so the project and its data files already exist.
		GWDCPCOL_API.fWD_connexion(new WDChaineU("julie@ortrek.test"), new WDChaineU("course42"));
	}

	static WDFichierHF fichier(String nom)
	{
		return WDAPIHF.getFichierSansCasseNiAccent(nom);
	}

	static String rubrique(String nomFichier, String nom)
	{
		return fichier(nomFichier).getRubriqueSansCasseNiAccent(nom).getString();
	}

	@Test
	public void laConnexionHorsLigneGardeLeCoureur()
	{
		assertFalse(GWDCPCOL_Utilisateur.vWD_gbconnecte.getBoolean());
		// One runner record is stored, with the typed password in motdepasse. The user id stays -1
		// and gbreconnexion marks that a reconnection is due.
		assertEquals(1, WDAPIHF.hNbEnr(fichier("coureur"), 8));
		assertEquals("course42", rubrique("coureur", "motdepasse"));
		assertEquals(-1, GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.getInt());
		assertTrue(GWDCPCOL_Utilisateur.vWD_gbreconnexion.getBoolean());
		assertEquals("Bienvenue julie@ortrek.test Vous est maintenant connecté en mode local", message());
		assertTrue(GWDPOrtrek.ms_Project.mWD_FEN_Principale.isOuverte());
	}

	@Test
	public void creaCourseHorsLigneEnregistreEtSuitLaCourse()
	{
		// An empty name with type 0 gives a run named with the current date-time, publiq 0 and
		// etat 2 straight away. Tracking then starts and posts its notification.
		GWDCPCOL_API.fWD_creaCourse(new WDChaineU(""), new WDEntier4(0));
		WDAPIHF.hLit(fichier("course"), 1);
		assertTrue(rubrique("course", "nom").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("0 2", rubrique("course", "publiq") + " " + rubrique("course", "etat"));
		assertTrue(GWDCPCOL_Localisation.vWD_gbRecupActive.getBoolean());
		Notification suivi = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Ortrek suivi actif", suivi.extras.getString(Notification.EXTRA_TITLE));
		// Stops the tracking loops so they don't outlive the test.
		GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(false);
	}

	@Test
	public void pauseRepriseEtArretHorsLigneMarquentLaCourse()
	{
		GWDCPCOL_API.fWD_creaCourse(new WDChaineU("Trail"), new WDEntier4(1));
		// Offline, pause and resume rewrite etat in course record 1: first 3, then 2.
		GWDCPCOL_Localisation.fWD_pauseCourse();
		WDAPIHF.hLit(fichier("course"), 1);
		assertEquals("3", rubrique("course", "etat"));
		GWDCPCOL_Localisation.fWD_lancerCourse();
		WDAPIHF.hLit(fichier("course"), 1);
		assertEquals("2", rubrique("course", "etat"));
		assertFalse(GWDCPCOL_Localisation.vWD_gbEnpause.getBoolean());
		assertTrue(ShadowToast.showedToast("Reprise de la course"));
		assertTrue(GWDCPCOL_Localisation.vWD_gbRecupActive.getBoolean());
		// An id of 8 is set so that stopping has a current run to clear. Stopping sets fini, warns
		// the user not to stop the app, and resets the id to 0.
		GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(8);
		GWDCPCOL_Localisation.fWD_stopCourse();
		WDAPIHF.hLit(fichier("course"), 1);
		assertEquals("1", rubrique("course", "fini"));
		assertTrue(message().startsWith("Veuillez ne pas arrêter l'application"));
		assertEquals(0, GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.getInt());
	}

	@Test
	public void lesPositionsSontGardeesPuisEnvoyees() throws Exception
	{
		GWDCPCOL_Localisation.vWD_gnLatitude.setValeur(45.5);
		GWDCPCOL_Localisation.vWD_gnDistanceCumulee.setValeur(12.5);
		// Two calls add two positioncourse records built from the current globals. rubrique then
		// reads the current record buffer.
		GWDCPCOL_BDD.fWD_enregistrementLocal();
		GWDCPCOL_BDD.fWD_enregistrementLocal();
		assertEquals("45.5 12.5", rubrique("positioncourse", "latitude") + " " + rubrique("positioncourse", "distance"));
		assertFalse(rubrique("positioncourse", "dateheure").isEmpty());

		GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.setValeur(1);
		GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(99);
		// The server has no run 99, so the send fails and record 2 is expected to keep state 1.
		// With a real run, both positions reach the server and both records go to state 3.
		GWDCPCOL_BDD.fWD_envoieBDD();
		WDAPIHF.hLit(fichier("positioncourse"), 2);
		assertEquals(1, WDAPIHF.HEtat().getInt());

		int id = course(2);
		GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(id);
		GWDCPCOL_BDD.fWD_envoieBDD();
		assertEquals(2, API.courses.get(id).getJSONArray("positions").length());
		for (int i = 1; i <= 2; i++)
		{
			WDAPIHF.hLit(fichier("positioncourse"), i);
			assertEquals(3, WDAPIHF.HEtat().getInt());
		}
	}

	@Test
	public void laReconnexionEnvoieLesCoursesEtLeursSuiveurs() throws Exception
	{
		int courante = course(2);
		GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(courante);
		// A run created offline and a follower record are sent together on reconnection. The
		// server gets a new run with that name, state 2, the local datedebut and the follower. The
		// new run becomes current, and the run that was current before gets no followers.
		GWDCPCOL_API.fWD_creaCourse(new WDChaineU("Trail"), new WDEntier4(0));
		fichier("suiveur").getRubriqueSansCasseNiAccent("email").setValeur("louis@ortrek.test");
		WDAPIHF.hAjoute(fichier("suiveur"));
		GWDCPCOL_Utilisateur.vWD_gbconnecte.setValeur(true);
		assertTrue(GWDCPCOL_BDD.fWD_reconnexion().getBoolean());
		assertEquals(1, GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.getInt());
		JSONObject envoyee = API.courses.get(GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.getInt());
		assertEquals("louis@ortrek.test", envoyee.getJSONArray("followers").get(0));
		assertEquals(0, API.courses.get(courante).getJSONArray("followers").length());
		assertEquals("Trail 2", envoyee.getString("nom") + " " + envoyee.getInt("etat"));
		assertEquals(rubrique("course", "datedebut"), envoyee.getString("date_debut"));
		GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(false);
	}

	@Test
	public void uneReconnexionRefuseeVideLeCoureurEtLesDrapeaux()
	{
		// A wrong stored password makes the reconnection fail. Item 2 of the runner record is
		// emptied, both flags go false and the wrong-credentials message shows.
		fichier("coureur").getRubriqueSansCasseNiAccent("motdepasse").setValeur("faux");
		GWDCPCOL_Utilisateur.vWD_gbconnecte.setValeur(true);
		GWDCPCOL_BDD.fWD_reconnexion();
		assertEquals("", WDAPIHF.HRecupereRubrique(fichier("coureur"), 2).getString());
		assertFalse(GWDCPCOL_Utilisateur.vWD_gbconnecte.getBoolean() || GWDCPCOL_BDD.vWD_gbUtilisateuridentifie.getBoolean());
		assertTrue(message().startsWith("Vos identifiants de connexion sont incorrects"));
	}
}
