// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.geo;

import android.location.Location;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/** A position: PROP_LATITUDE, PROP_LONGITUDE, PROP_ALTITUDE, PROP_POSITIONVALIDE, PROP_ALTITUDEVALIDE. */
public class WDGeoPosition extends WDObjet
{
	private boolean precise;

	public WDGeoPosition()
	{
	}

	public WDGeoPosition(Location location)
	{
		setProp(EWDPropriete.PROP_LATITUDE, location.getLatitude());
		setProp(EWDPropriete.PROP_LONGITUDE, location.getLongitude());
		setProp(EWDPropriete.PROP_ALTITUDE, location.getAltitude());
		setProp(EWDPropriete.PROP_POSITIONVALIDE, true);
		setProp(EWDPropriete.PROP_ALTITUDEVALIDE, location.hasAltitude());
	}

	public void setPrecise(boolean precise)
	{
		this.precise = precise;
	}
}
