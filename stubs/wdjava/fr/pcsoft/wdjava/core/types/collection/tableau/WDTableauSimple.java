// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.types.WDVariant;

/** A one-dimension array of values. */
public class WDTableauSimple extends WDVariant
{
	public WDTableauSimple(int nbDimensions, int[] tailles, int options, int typeElement)
	{
		getElements();
	}
}
