// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import android.location.Location;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;

/** Geographic functions. */
public class WDAPIGeo
{
	/** The distance in metres between two positions. */
	public static WDObjet geoDistance(WDObjet depart, WDObjet arrivee)
	{
		float[] distance = new float[1];
		Location.distanceBetween(depart.getProp(EWDPropriete.PROP_LATITUDE).getDouble(), depart.getProp(EWDPropriete.PROP_LONGITUDE).getDouble(),
				arrivee.getProp(EWDPropriete.PROP_LATITUDE).getDouble(), arrivee.getProp(EWDPropriete.PROP_LONGITUDE).getDouble(), distance);
		return new WDReel(distance[0]);
	}
}
