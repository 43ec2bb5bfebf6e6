// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.ui.WDFenetre;

import java.util.HashMap;
import java.util.Map;

/** A call context: the internal windows loaded in it. */
public class WDContexte
{
	private final Map<String, WDFenetre> fenetresInternes = new HashMap<>();

	public WDFenetre getFenetreInterne(String nom)
	{
		return fenetresInternes.get(nom);
	}
}
