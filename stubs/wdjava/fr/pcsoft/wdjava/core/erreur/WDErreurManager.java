// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.erreur;

/** Raises fatal errors: an exception that ends the running procedure. */
public class WDErreurManager
{
	public static void signalError(String message)
	{
		throw new WDErreurFatale(message);
	}
}
