// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashes; algorithm 2 is SHA-256. */
public class WDAPIHash
{
	public static WDObjet hashChaine(int algorithme, WDObjet chaine)
	{
		// Only SHA-256 here; WLanguage's HashChaîne accepts many algorithms.
		if (algorithme != 2)
			throw new UnsupportedOperationException("Hash " + algorithme);
		try
		{
			return new WDBuffer(MessageDigest.getInstance("SHA-256").digest(chaine.getString().getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
