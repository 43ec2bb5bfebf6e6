// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/** What a procedure returns when it returns nothing. */
public class WDVoid extends WDObjet
{
	public WDVoid(String nomProcedure)
	{
	}
}
