// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDVariant;

/** Array functions. */
public class WDAPICollection
{
	public static void ajoute(WDObjet tableau, WDObjet valeur)
	{
		WDVariant element = new WDVariant();
		element.setValeur(valeur);
		((WDVariant) tableau).getElements().add(element);
	}
}
