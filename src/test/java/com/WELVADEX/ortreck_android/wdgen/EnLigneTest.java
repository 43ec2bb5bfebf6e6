/*
 * Calls the GWDCPCOL_API and GWDCPCOL_Localisation jobs directly, without tapping, against the
 * local test server. It checks the server's stored runs as well as the app's globals, persisted
 * parameters and dialogs. Before each test it rebuilds the launcher activity and clears the
 * server's runs.
 */
package com.WELVADEX.ortreck_android.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.util.Base64;
import android.view.View;

import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the web API, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnLigneTest extends AvecLAPI
{
	GWDPOrtrek.WDLanceur activite;

	@Before
	public void lancer()
	{
		// Set again before every test because lAPIHorsDAtteinteMontreLErreurEtGardeLesCourses
		// points the property at port 1. Without this reset, the tests that follow in the class
		// could not reach the server.
		System.setProperty("wdjava.http.serveur", adresse);
		API.courses.clear();
		activite = Robolectric.buildActivity(GWDPOrtrek.WDLanceur.class).setup().get();
	}

	@Test
	public void unCoureurSeConnecte() throws Exception
	{
		int enAttente = course(1);
		// With the switch at 1, the login persists LOGIN, ConnexionAuto and the encrypted
		// password.
		GWDPOrtrek.ms_Project.mWD_FEN_Connexion.mWD_INT_SeSouvenirDeMoi.setValeur(1);
		connecter();
		assertEquals(1, GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.getInt());
		assertEquals("Martin Julie", GWDCPCOL_Utilisateur.vWD_gsNom.getString() + " " + GWDCPCOL_Utilisateur.vWD_gsPrenom.getString());
		assertTrue(GWDCPCOL_BDD.vWD_gbUtilisateuridentifie.getBoolean());
		assertEquals("julie@ortrek.test 1", WDAPIPersist.chargeParametre("LOGIN", "").getString() + " " + WDAPIPersist.chargeParametre("ConnexionAuto", "").getString());
		// Pass holds the encrypted buffer in Base64. Decoding it and then decrypting it must give
		// back the typed password.
		assertEquals("course42", dechiffrer(Base64.decode(WDAPIPersist.chargeParametre("Pass", "").getString(), Base64.DEFAULT)));
		// The data list starts at index 1, so the one run created before login is its first entry.
		assertEquals(enAttente, GWDCPCOL_Utilisateur.vWD_gvCourseEnAttente.get("data").get(1).get("id").getInt());
		assertTrue(GWDPOrtrek.ms_Project.mWD_FEN_Principale.isOuverte());
		assertFalse(GWDPOrtrek.ms_Project.mWD_FEN_Connexion.isOuverte());
	}

	@Test
	public void sansSeSouvenirSeuleConnexionAutoEstSauvee()
	{
		// With the switch at 0 only ConnexionAuto is written, as "0". LOGIN reads back as the
		// empty default.
		GWDPOrtrek.ms_Project.mWD_FEN_Connexion.mWD_INT_SeSouvenirDeMoi.setValeur(0);
		connecter();
		assertEquals("0", WDAPIPersist.chargeParametre("ConnexionAuto", "").getString());
		assertEquals("", WDAPIPersist.chargeParametre("LOGIN", "").getString());
	}

	@Test
	public void laReconnexionRepondValideOuInvalide()
	{
		// In reconnection mode fWD_connexion returns a status string. A wrong password still shows
		// the invalid message and leaves FEN_Connexion open.
		GWDCPCOL_Utilisateur.vWD_gbreconnexion.setValeur(true);
		assertEquals("reconnexion valide", connecter().getString());
		assertEquals("reconnexion invalide", GWDCPCOL_API.fWD_connexion(new WDChaineU("julie@ortrek.test"), new WDChaineU("faux")).getString());
		assertEquals("Identifiants invalides", message());
		assertTrue(GWDPOrtrek.ms_Project.mWD_FEN_Connexion.isOuverte());
	}

	@Test
	public void unSuiveurEstRefuse()
	{
		// This account is a follower, not a runner, so the login returns false and the user is not
		// marked as identified.
		assertFalse(GWDCPCOL_API.fWD_connexion(new WDChaineU("louis@ortrek.test"), new WDChaineU("suivi42")).getBoolean());
		assertEquals("Vous devez être coureur pour vous connecter", message());
		assertFalse(GWDCPCOL_BDD.vWD_gbUtilisateuridentifie.getBoolean());
	}

	@Test
	public void lAPIHorsDAtteinteMontreLErreurEtGardeLesCourses()
	{
		GWDCPCOL_Utilisateur.vWD_gvCourseEnAttente.setValeur("avant");
		// Nothing is expected to listen on loopback port 1, so the request fails. ErreurDetectee
		// is set, an HTTP error dialog shows, and the pending-runs variable keeps its earlier
		// value.
		System.setProperty("wdjava.http.serveur", "http://127.0.0.1:1");
		GWDCPCOL_Utilisateur.fWD_recupCourse(new WDEntier4(1));
		assertTrue(WDObjet.ErreurDetectee.getBoolean());
		assertTrue(message().startsWith("Échec de la requête HTTP"));
		assertEquals("avant", GWDCPCOL_Utilisateur.vWD_gvCourseEnAttente.getString());
	}

	@Test
	public void laDeconnexionOublieLUtilisateur()
	{
		GWDPOrtrek.ms_Project.mWD_FEN_Connexion.mWD_INT_SeSouvenirDeMoi.setValeur(1);
		connecter();
		// Logout empties LOGIN and ConnexionAuto, sets the user id to 0 and reopens FEN_Connexion.
		GWDCPCOL_Utilisateur.fWD_deconnexion();
		assertEquals("", WDAPIPersist.chargeParametre("LOGIN", "").getString() + WDAPIPersist.chargeParametre("ConnexionAuto", "").getString());
		assertEquals(0, GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.getInt());
		assertTrue(GWDPOrtrek.ms_Project.mWD_FEN_Connexion.isOuverte());
	}

	@Test
	public void creaCourseCreeLaCourseQuandLUtilisateurDitOui()
	{
		connecter();
		// The run is stored on the server at state 1 and becomes the current run, then the
		// start-now question is shown. The test checks that the run is still at 1 afterwards.
		GWDCPCOL_API.fWD_creaCourse(new WDChaineU("Marathon"), new WDEntier4(1));
		int id = GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.getInt();
		assertEquals("Marathon", API.courses.get(id).optString("nom"));
		assertEquals(1, API.courses.get(id).optInt("etat"));
		assertEquals("Voulez-vous commencer la course maintenant ?", message());
	}

	@Test
	public void creaCourseRefuseeRouvreFENCreaCourse()
	{
		// With user 99 and an empty name the creation fails. Nothing is stored, FEN_CreaCourse
		// reopens and the error is shown.
		GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.setValeur(99);
		GWDCPCOL_API.fWD_creaCourse(new WDChaineU(""), new WDEntier4(1));
		assertTrue(API.courses.isEmpty());
		assertTrue(GWDPOrtrek.ms_Project.mWD_FEN_CreaCourse.isOuverte());
		assertEquals("Erreur lors de la création de la course veuillez réessayer", message());
	}

	@Test
	public void uneCourseDemarreSePauseEtReprend() throws Exception
	{
		connecter();
		int id = course(1);
		GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(id);
		// The first start stores date_debut and returns true. A second start of the same run
		// returns false.
		assertTrue(GWDCPCOL_API.fWD_demarrerCourse(new WDChaineU("2026-12-16 08:00:00")).getBoolean());
		assertEquals("2026-12-16 08:00:00", API.courses.get(id).getString("date_debut"));
		assertFalse(GWDCPCOL_API.fWD_demarrerCourse(new WDChaineU("2026-12-16 09:00:00")).getBoolean());

		// Pausing sets the server state to 3, sets gbEnpause and clears gbRecupActive. It also
		// changes the launch caption and posts a notification whose first action is Reprendre.
		GWDCPCOL_Localisation.fWD_pauseCourse();
		assertEquals(3, API.courses.get(id).getInt("etat"));
		assertTrue(GWDCPCOL_Localisation.vWD_gbEnpause.getBoolean());
		assertFalse(GWDCPCOL_Localisation.vWD_gbRecupActive.getBoolean());
		assertEquals("Reprendre la course", GWDPOrtrek.ms_Project.mWD_FEN_Principale.mWD_BTN_LancerCourse.getString());
		Notification pause = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Suivi en pause", pause.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Reprendre", pause.actions[0].title.toString());

		// Resuming sets the state back to 2, restarts tracking and shows the stop button again.
		GWDCPCOL_API.fWD_suiteCourse();
		assertEquals(2, API.courses.get(id).getInt("etat"));
		assertTrue(GWDCPCOL_Localisation.vWD_gbRecupActive.getBoolean());
		assertEquals(View.VISIBLE, activite.getWindow().getDecorView().findViewWithTag("BTN_Annuler").getVisibility());
	}

	@Test
	public void finCourseTermineLaCourse() throws Exception
	{
		connecter();
		int id = course(2);
		// Ending an existing run sets it to 4. Id + 1 was never created, so ending it shows the
		// error message.
		GWDCPCOL_API.fWD_finCourse(new WDEntier4(id));
		assertEquals(4, API.courses.get(id).getInt("etat"));
		assertEquals("La course a bien été interrompue", message());
		GWDCPCOL_API.fWD_finCourse(new WDEntier4(id + 1));
		assertEquals("Une erreur a été détectée pendant l’interruption de la course en cours.", message());
	}

	@Test
	public void courseActiveEtRechercheSelonEtatTrouventLesCoursesDuCoureur() throws Exception
	{
		connecter();
		// With no run, the check is false. A paused run makes it true and is copied into
		// vWD_gvCourseEnCours. rechercheSelonEtat matches only the state it is given: 3 here, not
		// 1.
		assertFalse(GWDCPCOL_API.fWD_courseActive().getBoolean());
		int id = course(3);
		assertTrue(GWDCPCOL_API.fWD_courseActive().getBoolean());
		assertEquals(id, GWDCPCOL_Utilisateur.vWD_gvCourseEnCours.get("data").get("id").getInt());
		assertFalse(GWDCPCOL_API.fWD_rechercheSelonEtat(new WDEntier4(1)).getBoolean());
		assertTrue(GWDCPCOL_API.fWD_rechercheSelonEtat(new WDEntier4(3)).getBoolean());
	}

	@Test
	public void suiveursPositionsEtSuppression() throws Exception
	{
		connecter();
		int id = course(2);
		WDObjet suiveurs = new WDTableauSimple(1, new int[]{0}, 0, 16);
		fr.pcsoft.wdjava.api.WDAPICollection.ajoute(suiveurs, new WDChaineU("louis@ortrek.test"));
		// The follower emails end up in the run's followers array on the server.
		assertTrue(GWDCPCOL_API.fWD_ajoutSuiveur(new WDEntier4(id), suiveurs).getBoolean());
		assertEquals("louis@ortrek.test", API.courses.get(id).getJSONArray("followers").get(0));

		GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(id);
		GWDCPCOL_Localisation.vWD_gnLatitude.setValeur(45.5);
		// Sends the position globals for the current run. The latitude arrives as the string
		// "45.5" and a confirmation toast shows.
		GWDCPCOL_API.fWD_enregistrerPosition();
		assertEquals("45.5", API.courses.get(id).getJSONArray("positions").getJSONObject(0).get("latitude"));
		assertEquals("Données envoyées", ShadowToast.getTextOfLatestToast());

		// Deleting removes the run. A second delete of the same id returns false.
		assertTrue(GWDCPCOL_API.fWD_supprimerCourse(new WDEntier4(1), new WDEntier4(id)).getBoolean());
		assertFalse(API.courses.containsKey(id));
		assertFalse(GWDCPCOL_API.fWD_supprimerCourse(new WDEntier4(1), new WDEntier4(id)).getBoolean());
	}
}
