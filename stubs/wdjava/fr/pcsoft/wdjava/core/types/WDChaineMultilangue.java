// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.application.WDProjet;

/** Picks a translation by the current language. */
public class WDChaineMultilangue
{
	public static String getString(String... traductions)
	{
		return traductions[indice()];
	}

	public static int getInt(int... traductions)
	{
		return traductions[indice()];
	}

	/** The position of the current language among the declared ones, the first one when it is not declared. */
	private static int indice()
	{
		int[] langues = WDProjet.getInstance().getLangues();
		for (int i = 0; langues != null && i < langues.length; i++)
			if (langues[i] == WDAPIVM.getNation())
				return i;
		return 0;
	}
}
