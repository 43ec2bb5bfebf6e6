// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDInstance;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A notification: PROP_TITRE, PROP_MESSAGE, PROP_CHRONOMETRE, PROP_SUPPRIMABLE, PROP_ACTIVEAPPLICATION
 * and PROP_ACTIONSUPPLEMENTAIRE, an array of actions with PROP_LIBELLEACTION, PROP_ICONE and PROP_ACTIONCLIC.
 */
public class WDNotification extends WDObjet
{
	private static final AtomicInteger compteur = new AtomicInteger();
	private final int id = compteur.incrementAndGet();

	public int getId()
	{
		return id;
	}

	public static WDNotification de(WDObjet o)
	{
		return (WDNotification) (o instanceof WDInstance ? ((WDInstance) o).getCible() : o);
	}
}
