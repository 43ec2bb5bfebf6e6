// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;

/** Geo-tracking: keeps the procedure that receives the tracked positions. */
public class WDAPIGeoTracking
{
	private static String procedure;

	public static void geoSuiviProcedure(WDObjet nom)
	{
		procedure = nom.getString();
	}
}
