// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDReel;

/** String functions. */
public class WDAPIChaine
{
	public static WDObjet val(WDObjet chaine)
	{
		return new WDReel(WDObjet.nombre(chaine.getString()));
	}

	/** Replaces %1, %2… by the parameters, the last ones first so that %1 does not take %10. */
	public static WDObjet chaineConstruit(WDObjet format, Object... parametres)
	{
		String s = format.getString();
		for (int i = parametres.length; i > 0; i--)
			s = s.replace("%" + i, WDObjet.texte(WDObjet.valeurDe(parametres[i - 1])));
		return new WDChaineU(s);
	}
}
