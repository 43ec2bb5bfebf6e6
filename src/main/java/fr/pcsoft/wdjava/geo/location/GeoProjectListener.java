/*
 * Resets the shared GeoLocationManager when the project closes. It does so only if an instance
 * already exists, so closing never creates one. A GeoException thrown by getInstance or reset is
 * swallowed.
 */
package fr.pcsoft.wdjava.geo.location;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.geo.GeoException;

/**
 * Écouteur des événements du projet : libère les services de géolocalisation à la fermeture du projet.
 */
class GeoProjectListener implements WDProjet.EcouteurProjet
{
	@Override
	public void onFermetureProjet()
	{
		if (GeoLocationManager.isInstanceCreated())
		{
			try
			{
				GeoLocationManager.getInstance().reset();
			}
			catch (GeoException e)
			{
				// Gestionnaire de position indisponible : rien à libérer.
			}
		}
	}
}
