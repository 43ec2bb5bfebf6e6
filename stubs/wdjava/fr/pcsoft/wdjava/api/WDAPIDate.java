// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDVariant;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date functions. */
public class WDAPIDate
{
	public static WDObjet dateHeureSys()
	{
		WDObjet d = new WDVariant();
		d.setValeur(new Date());
		return d;
	}

	/** Formats with the masks AAAA, MM, JJ, HH, mm and SS. */
	public static WDObjet dateVersChaine(WDObjet date, String masque)
	{
		String format = masque.replace("AAAA", "yyyy").replace("JJ", "dd").replace("SS", "ss");
		return new WDChaineU(new SimpleDateFormat(format).format((Date) date.getValeur()));
	}
}
