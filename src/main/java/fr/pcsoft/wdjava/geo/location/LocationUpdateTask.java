package fr.pcsoft.wdjava.geo.location;

import android.location.LocationManager;

import fr.pcsoft.wdjava.core.utils.WaitTask;

/**
 * Tâche demandant une position unique au gestionnaire de position.
 */
class LocationUpdateTask extends WaitTask
{
	final GeoLocationManager	owner;
	final LocationManager		manager;
	
	LocationUpdateTask(final GeoLocationManager geolocMngr_p,final LocationManager manager_p)
	{
		super();
		owner = geolocMngr_p;
		manager = manager_p;
	}
	
	@Override
	protected void onExecute()
	{
		owner.singleUpdateListener = new SingleLocationListener(this);
		manager.requestLocationUpdates(owner.getProviderName(),
				0, // durée minimale entre 2 appels d'update
				0.0f, // distance minimale entre 2 appels d'update
				owner.singleUpdateListener);
	}
}
