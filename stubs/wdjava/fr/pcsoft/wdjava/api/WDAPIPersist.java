// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/** Persistent parameters, kept in SharedPreferences. */
public class WDAPIPersist
{
	private static SharedPreferences getParametres()
	{
		return WDAppManager.getContext().getSharedPreferences("wdjava.parametres", Context.MODE_PRIVATE);
	}

	public static WDObjet chargeParametre(String nom, String defaut)
	{
		return new WDChaineU(getParametres().getString(nom, defaut));
	}

	public static void sauveParametre(String nom, String valeur)
	{
		getParametres().edit().putString(nom, valeur).apply();
	}

	/** A buffer is kept as Base64 text, any other value as its text. */
	public static void sauveParametre(String nom, WDObjet valeur)
	{
		sauveParametre(nom, valeur instanceof WDBuffer ? Base64.encodeToString(((WDBuffer) valeur).getOctets(), Base64.NO_WRAP) : valeur.getString());
	}

	public static void supprimeParametre(String nom)
	{
		getParametres().edit().remove(nom).apply();
	}
}
