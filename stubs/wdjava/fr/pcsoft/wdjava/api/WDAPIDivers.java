// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.util.concurrent.atomic.AtomicInteger;

/** Miscellaneous functions. */
public class WDAPIDivers
{
	private static final AtomicInteger identifiant = new AtomicInteger();

	public static WDObjet donneIdentifiant()
	{
		return new WDEntier4(identifiant.incrementAndGet());
	}

	public static void raz(WDObjet variable)
	{
		variable.setValeur(null);
	}
}
