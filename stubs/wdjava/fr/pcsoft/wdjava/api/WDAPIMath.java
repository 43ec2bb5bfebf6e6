// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier8;

/** Math functions. */
public class WDAPIMath
{
	public static WDObjet partieEntiere(WDObjet nombre)
	{
		return new WDEntier8((long) Math.floor(nombre.getDouble()));
	}
}
