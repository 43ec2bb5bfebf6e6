/*
 * Runs the app's callback procedures by name, as the phone would, and checks what they leave
 * behind. It then reads the labels in the main window's zone, the collections' global variables,
 * the tracking notification, toasts and dialogs, the local positioncourse data file and the runs
 * in API.courses. Every test starts from lancer, which builds the launcher activity and opens the
 * main window so that libelle can read its labels. Network changes go through changerDeReseau,
 * which finishes running the receivers before any assert reads the result.
 */
package com.WELVADEX.ortreck_android.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import fr.pcsoft.wdjava.api.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.CallbackReference;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The phone calls the app back by procedure name: positions, GPS states and connection changes. */
@RunWith(RobolectricTestRunner.class)
public class RappelsTest extends AvecLAPI
{
	Application application;

	@Before
	public void lancer()
	{
		// Taken again before each test, so shadows of system services always belong to the current
		// application.
		application = RuntimeEnvironment.getApplication();
		// setup() drives the launcher through create, start and resume, so the project is loaded
		// before the main window opens.
		Robolectric.buildActivity(GWDPOrtrek.WDLanceur.class).setup();
		WDAPIFenetre.ouvreFille(GWDPOrtrek.ms_Project.mWD_FEN_Principale);
	}

	static WDObjet appeler(String procedure, WDObjet parametre)
	{
		// Runs the named procedure with this one parameter and gives back its result, the way a
		// GPS or network callback reaches the app.
		return WDCallback.create(new CallbackReference(procedure), -1, true).execute(parametre);
	}

	static WDGeoPosition position(double latitude, double longitude)
	{
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Fixed altitude, so that the altitude check in the first test can expect exactly 210.
		location.setAltitude(210);
		return new WDGeoPosition(location);
	}

	/** Two positions by name as the phone gives them; gives the distance between them. */
	static float deuxPositions()
	{
		appeler("COL_Localisation._RécupèrePosition", position(45.75, 4.85));
		appeler("COL_Localisation._RécupèrePosition", position(45.76, 4.86));
		float[] distance = new float[1];
		// The expected distance comes from the same Android formula, computed apart from the app:
		// 0.01 degree north and 0.01 east near latitude 45.75 is about 1356 metres.
		Location.distanceBetween(45.75, 4.85, 45.76, 4.86, distance);
		return distance[0];
	}

	static String libelle(int n)
	{
		GWDFFEN_Principale.GWDZM_SansNom1 zone = GWDPOrtrek.ms_Project.mWD_FEN_Principale.mWD_ZM_SansNom1;
		// Any n other than 1 or 2 reads the fourth label.
		return (n == 1 ? zone.mWD_LIB_Libelle1 : n == 2 ? zone.mWD_LIB_Libelle2 : zone.mWD_LIB_Libelle4).getString();
	}

	void changerDeReseau(NetworkInfo reseau)
	{
		// A null network means no active connection, which the app treats as offline.
		shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(reseau);
		application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Draining the main looper runs the connectivity receiver now, so the asserts that follow
		// see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static NetworkInfo reseau(int type)
	{
		// A connected, available network of the given type, with subtype 0.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void desPositionsEnLigneVontALAPIAvecCellesEnAttente() throws Exception
	{
		GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.setValeur(1);
		int id = course(2);
		// The user and the current run are set first, so that the two positions are tied to that
		// run.
		GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(id);
		GWDCPCOL_BDD.fWD_enregistrementLocal();
		float distance = deuxPositions();
		assertEquals(distance, GWDCPCOL_Localisation.vWD_gnDistanceCumulee.getDouble(), 0.01);
		// Label 2 shows the last position received and label 4 shows its count, so two callbacks
		// give record number 2.
		assertEquals("Latitude : 45.76 Longitude : 4.86", libelle(2));
		assertEquals("Enregistrement n°2", libelle(4));
		assertEquals("GPS disponible", libelle(1));
		assertEquals(210, GWDCPCOL_Localisation.vWD_gnAltitude.getInt());
		Notification suivi = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Suivi actif : position n°2", suivi.extras.getString(Notification.EXTRA_TEXT));
		JSONArray positions = API.courses.get(id).getJSONArray("positions");
		// After two callbacks the run holds three positions, and the last one carries the distance
		// cumulated over both moves.
		assertEquals(3, positions.length());
		assertEquals(distance, positions.getJSONObject(2).getDouble("distance"), 0.01);
	}

	@Test
	public void desPositionsHorsLigneSontGardees()
	{
		changerDeReseau(null);
		float distance = deuxPositions();
		// Offline, both positions stay in the local file instead of going to the API.
		assertEquals(2, WDAPIHF.hNbEnr(WDAPIHF.getFichierSansCasseNiAccent("positioncourse"), 8));
		assertEquals(distance, WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("distance").getDouble(), 0.01);
		assertEquals("Sauvegarde de la position", ShadowToast.getTextOfLatestToast());
		// A position flagged as not valid must add nothing, so the cumulated distance stays as it
		// was after the two valid ones.
		WDGeoPosition invalide = position(0, 0);
		invalide.setProp(EWDPropriete.PROP_POSITIONVALIDE, false);
		appeler("COL_Localisation._RécupèrePosition", invalide);
		assertEquals(distance, GWDCPCOL_Localisation.vWD_gnDistanceCumulee.getDouble(), 0.01);
	}

	@Test
	public void chaqueEtatDuGPSDonneSonLibelle()
	{
		String[] libelles = {"GPS Activé", "GPS Désactivé", "GPS hors-service", "GPS Indisponible", "GPS disponible"};
		for (int etat = 1; etat <= 5; etat++)
		{
			WDAPIVM.succes();
			// States 1 to 5 map to libelles[etat - 1]; for example, state 3 must show "GPS
			// hors-service".
			appeler("COL_Localisation._ChangementEtatGPS", new WDEntier4(etat));
			assertEquals(libelles[etat - 1], libelle(1));
			// Only states 1 and 5 are expected to leave an error detected.
			assertEquals(etat == 1 || etat == 5, WDObjet.ErreurDetectee.getBoolean());
		}
		// With the label emptied, state 5 is expected to leave it empty rather than write "GPS
		// disponible" again.
		GWDPOrtrek.ms_Project.mWD_FEN_Principale.mWD_ZM_SansNom1.mWD_LIB_Libelle1.setValeur("");
		appeler("COL_Localisation._ChangementEtatGPS", new WDEntier4(5));
		assertEquals("", libelle(1));
	}

	@Test
	public void chaqueEtatDeConnexionEstTraiteUneFois()
	{
		changerDeReseau(null);
		assertFalse(GWDCPCOL_Utilisateur.vWD_gbconnecte.getBoolean());
		assertEquals("Vous avez été déconnecté \r\n", ShadowToast.getTextOfLatestToast());

		// Logs in, creates a run and stops position capture, so that reconnecting afterwards can
		// start the run.
		GWDCPCOL_API.fWD_connexion(new WDChaineU("julie@ortrek.test"), new WDChaineU("course42"));
		GWDCPCOL_API.fWD_creaCourse(new WDChaineU("Trail"), new WDEntier4(1));
		GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(false);
		int courses = API.courses.size();
		changerDeReseau(reseau(ConnectivityManager.TYPE_MOBILE));
		assertTrue(GWDCPCOL_Utilisateur.vWD_gbconnecte.getBoolean());
		assertEquals("Course démarrée", ShadowToast.getTextOfLatestToast());
		assertEquals(courses + 1, API.courses.size());

		// The same mobile network a second time must show no new toast and create no new run.
		int toasts = ShadowToast.shownToastCount();
		changerDeReseau(reseau(ConnectivityManager.TYPE_MOBILE));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(courses + 1, API.courses.size());

		changerDeReseau(reseau(ConnectivityManager.TYPE_WIFI));
		assertTrue(message().startsWith("Vous êtes connecté à un réseau wifi"));
		// The dialog record is cleared, so a second wifi notice would be the only dialog found.
		ShadowAlertDialog.reset();
		changerDeReseau(reseau(ConnectivityManager.TYPE_WIFI));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
