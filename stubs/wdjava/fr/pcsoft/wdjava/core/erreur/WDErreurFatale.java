// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.erreur;

/** A fatal error: it ends the procedure that raised it. */
public class WDErreurFatale extends RuntimeException
{
	public WDErreurFatale(String message)
	{
		super(message);
	}
}
