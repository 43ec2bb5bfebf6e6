/*
 * Passes every location Android delivers to its LocationUpdateTask through setResult. The listener
 * keeps no state apart from the task, so later locations are passed to setResult too.
 */
package fr.pcsoft.wdjava.geo.location;

import android.location.Location;
import android.location.LocationListener;

/**
 * Écouteur d'une position unique : la première position reçue est transmise à la tâche, ce qui met fin à son attente.
 */
class SingleLocationListener implements LocationListener
{
	final LocationUpdateTask task;

	SingleLocationListener(final LocationUpdateTask task_p)
	{
		task = task_p;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		task.setResult(location);
	}
}
