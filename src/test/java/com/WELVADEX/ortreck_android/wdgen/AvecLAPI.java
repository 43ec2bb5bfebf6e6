package com.WELVADEX.ortreck_android.wdgen;

import static org.robolectric.Shadows.shadowOf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test classes that run against the web API's stand-in, which the app reaches through wdjava.http.serveur. */
public abstract class AvecLAPI
{
	static final api.ServeurAPI API = new api.ServeurAPI();
	static String adresse;

	@BeforeClass
	public static void demarrerAPI() throws Exception
	{
		adresse = API.demarrer();
		System.setProperty("wdjava.http.serveur", adresse);
	}

	@AfterClass
	public static void arreterAPI()
	{
		API.arreter();
	}

	/** The message of the latest dialog shown. */
	static String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static WDObjet connecter()
	{
		return GWDCPCOL_API.fWD_connexion(new WDChaineU("julie@ortrek.test"), new WDChaineU("course42"));
	}

	/** A run of Julie's on the API stand-in, in the given state; gives its id. */
	static int course(int etat) throws Exception
	{
		int id = (Integer) API.repondre("creaCourse", new JSONObject().put("nom", "Essai").put("type", 1).put("id_coureur", 1));
		API.courses.get(id).put("etat", etat);
		return id;
	}
}
