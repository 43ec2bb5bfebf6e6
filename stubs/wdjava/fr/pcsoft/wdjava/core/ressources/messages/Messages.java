// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.ressources.messages;

/** Builds a message from its key and its parameters. */
public class Messages
{
	public static String getMessage(String cle, String... parametres)
	{
		return parametres.length == 0 ? cle : cle + " " + String.join(" ", parametres);
	}
}
