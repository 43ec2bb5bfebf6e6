/*
 * Drives the real screens under Robolectric. Each test builds the launcher activity, finds
 * controls by a tag equal to the control name, types and taps, then checks the server's runs, the
 * GWDCPCOL_Localisation globals, notifications and dialog messages. Across the tests, a run on the
 * server goes to state 1 when created, 2 while running, 3 when paused and 4 when finished. Answers
 * are queued with WDAPIDialogue.repondre before the tap that raises the question.
 */
package com.WELVADEX.ortreck_android.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIHF;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user taps through the screens: logs in, launches, pauses and stops a run. */
@RunWith(RobolectricTestRunner.class)
public class EcransTest extends AvecLAPI
{
	/**
	 * Static, so the helpers here and ArretEnLigneTest share the activity built by the most recent
	 * seConnecter.
	 */
	static GWDPOrtrek.WDLanceur activite;

	@After
	public void arreterLeSuivi()
	{
		// Clearing the flag lets the tracking loops started by a launch end (LancementTest shows
		// that they do), so they don't run on into the next test.
		GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(false);
	}

	static View vue(String nom)
	{
		// findViewWithTag returns null when no view in this activity's tree carries that tag.
		return activite.getWindow().getDecorView().findViewWithTag(nom);
	}

	/** Launches the app, types the runner's email and password and taps BTN_Connexion. */
	static void seConnecter(String motDePasse)
	{
		// Clears the server's runs so each login starts with none pending. Calling this twice in
		// one test clears the runs again and builds a new activity.
		API.courses.clear();
		activite = Robolectric.buildActivity(GWDPOrtrek.WDLanceur.class).setup().get();
		((EditText) vue("SAI_Email")).setText("julie@ortrek.test");
		((EditText) vue("SAI_MotDePasse")).setText(motDePasse);
		vue("BTN_Connexion").performClick();
	}

	static JSONObject courseEnCours()
	{
		return API.courses.get(GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.getInt());
	}

	@Test
	public void seConnecterEnTapant()
	{
		seConnecter("faux");
		// A wrong password only shows the error; FEN_Connexion stays open.
		assertEquals("Identifiants invalides", message());
		assertTrue(GWDPOrtrek.ms_Project.mWD_FEN_Connexion.isOuverte());
		seConnecter("course42");
		assertEquals(1, GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.getInt());
		assertFalse(GWDPOrtrek.ms_Project.mWD_FEN_Connexion.isOuverte());
		assertEquals(View.VISIBLE, vue("BTN_LancerCourse").getVisibility());
	}

	@Test
	public void seConnecterSansConnexion()
	{
		// With no active network the login switches to local mode, shows the local welcome and
		// still opens FEN_Principale.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		seConnecter("course42");
		assertEquals("Bienvenue julie@ortrek.test Vous est maintenant connecté en mode local", message());
		assertTrue(GWDPOrtrek.ms_Project.mWD_FEN_Principale.isOuverte());
	}

	@Test
	public void lancerUneCourseLaCreeLaDemarreEtLaSuit() throws Exception
	{
		seConnecter("course42");
		vue("BTN_LancerCourse").performClick();
		assertEquals(2, courseEnCours().getInt("etat"));
		assertEquals(View.GONE, vue("BTN_LancerCourse").getVisibility());
		assertEquals(View.VISIBLE, vue("BTN_Annuler").getVisibility());
		// Tracking runs on a worker thread, so the test checks that some live thread has a name
		// starting with "thread".
		assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("thread")));
		Notification suivi = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Ortrek suivi actif", suivi.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void uneCourseActiveFaitPoserLaQuestion0() throws Exception
	{
		seConnecter("course42");
		// When a paused run exists, the launch first asks question 0. Answer 1 cancels, so no run
		// becomes current and the paused run stays at 3.
		int enPause = course(3);
		WDAPIDialogue.repondre(1);
		vue("BTN_LancerCourse").performClick();
		assertEquals(0, GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.getInt());
		assertEquals(3, API.courses.get(enPause).getInt("etat"));

		// Answer 3 resumes the paused run: it becomes the current run and goes back to 2.
		WDAPIDialogue.repondre(3);
		vue("BTN_LancerCourse").performClick();
		assertEquals(enPause, GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.getInt());
		assertEquals(2, API.courses.get(enPause).getInt("etat"));

		// Clears the current run so the next tap asks again. Answer 2 finishes the paused run (4),
		// then creates and starts a new one with a higher id.
		GWDCPCOL_Localisation.fWD_remiseAZero();
		WDAPIDialogue.repondre(2);
		vue("BTN_LancerCourse").performClick();
		assertEquals(4, API.courses.get(enPause).getInt("etat"));
		assertEquals(2, courseEnCours().getInt("etat"));
		assertTrue(courseEnCours().getInt("id") > enPause);
	}

	@Test
	public void mettreEnPausePuisReprendreParLaNotification() throws Exception
	{
		seConnecter("course42");
		vue("BTN_LancerCourse").performClick();
		WDAPIDialogue.repondre(1);
		vue("BTN_Annuler").performClick();
		assertEquals(3, courseEnCours().getInt("etat"));
		assertEquals("Reprendre la course", GWDPOrtrek.ms_Project.mWD_FEN_Principale.mWD_BTN_LancerCourse.getString());
		Notification pause = null;
		for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications())
			if ("Suivi en pause".equals(n.extras.getString(Notification.EXTRA_TEXT)))
				pause = n;
		// The first action of the pause notification is a PendingIntent. Idling the main looper
		// runs the resume before the assertions check it.
		pause.actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, courseEnCours().getInt("etat"));
		assertTrue(GWDCPCOL_Localisation.vWD_gbRecupActive.getBoolean());
		assertEquals("Début de la course", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void arreterHorsLigneGardeLaCourseFinie()
	{
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		seConnecter("course42");
		vue("BTN_LancerCourse").performClick();
		WDAPIDialogue.repondre(2);
		vue("BTN_Annuler").performClick();
		// Offline, stopping writes to local course record 1 instead of calling the API. Its state
		// is expected to be 1, its fini item to be true, and the launch button to show again.
		WDAPIHF.hLit(WDAPIHF.getFichierSansCasseNiAccent("course"), 1);
		assertEquals(1, WDAPIHF.HEtat().getInt());
		assertTrue(WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("fini").getBoolean());
		assertEquals(View.VISIBLE, vue("BTN_LancerCourse").getVisibility());
	}
}
