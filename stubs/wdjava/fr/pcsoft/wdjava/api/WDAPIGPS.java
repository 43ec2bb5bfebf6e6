// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackReference;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.geo.location.GeoLocationManager;

import java.util.concurrent.Callable;

/**
 * GPS functions, each handed on to GeoLocationManager. A failure there, the manager itself failing
 * to load included, is a non-fatal error, as on a phone whose GPS cannot be reached.
 */
public class WDAPIGPS
{
	public static void gpsInitParametre(int mode, int criteres)
	{
		essayer(() -> {
			GeoLocationManager.getInstance().setProviderCriteria(mode, criteres);
			return null;
		});
	}

	/** 1 when the provider is enabled, 2 when it is not, 0 when the GPS cannot be reached. */
	public static WDObjet gpsEtat()
	{
		Integer etat = essayer(() -> GeoLocationManager.getInstance().getProviderStatus());
		return new WDEntier4(etat == null ? 0 : etat);
	}

	public static void gpsEtat(WDObjet procedure)
	{
		essayer(() -> {
			GeoLocationManager.getInstance().startStatusUpdates(new CallbackReference(procedure.getString()));
			return null;
		});
	}

	/** Follows the positions, at most one each duration in hundredths of a second, from a metre moved on. */
	public static void gpsSuitDeplacement(WDObjet procedure, WDObjet duree)
	{
		essayer(() -> {
			GeoLocationManager.getInstance().startLocationUpdates(new CallbackReference(procedure.getString()), duree.getInt(), 1.0);
			return null;
		});
	}

	public static void gpsSuitDeplacement()
	{
		essayer(() -> {
			GeoLocationManager.getInstance().stopLocationUpdates();
			return null;
		});
	}

	public static void gpsTermine()
	{
		essayer(() -> {
			GeoLocationManager.getInstance().reset();
			return null;
		});
	}

	private static <T> T essayer(Callable<T> appel)
	{
		try
		{
			T resultat = appel.call();
			WDAPIVM.succes();
			return resultat;
		}
		catch (Exception | LinkageError e)
		{
			WDAPIVM.erreurNonFatale("GPS inaccessible : " + e);
			return null;
		}
	}
}
