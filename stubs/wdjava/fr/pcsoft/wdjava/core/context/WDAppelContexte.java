// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.context;

/** Gives the current call context. */
public class WDAppelContexte
{
	private static final WDContexte contexte = new WDContexte();

	public static WDContexte getContexte()
	{
		return contexte;
	}
}
