// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core;

/** A procedure named as the code names it: "Collection.Procedure" or "Procedure". */
public class CallbackReference
{
	private final String nom;

	public CallbackReference(String nom)
	{
		this.nom = nom;
	}

	public String getNom()
	{
		return nom;
	}
}
