// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import android.util.Log;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/** Traces to the Android log. */
public class WDAPITrace
{
	public static void trace(Object... valeurs)
	{
		StringBuilder s = new StringBuilder();
		for (Object v : valeurs)
			s.append(WDObjet.texte(WDObjet.valeurDe(v)));
		Log.d("wdjava", s.toString());
	}

	public static void traceConstruit(String format, Object... parametres)
	{
		trace(WDAPIChaine.chaineConstruit(new WDChaineU(format), parametres));
	}
}
