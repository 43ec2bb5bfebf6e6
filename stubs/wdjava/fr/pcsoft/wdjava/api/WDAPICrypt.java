// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Encryption; algorithm 2 is AES-256 in CBC mode with PKCS5 padding, the 16-byte IV ahead of the result. */
public class WDAPICrypt
{
	public static WDObjet crypteStandard(WDObjet message, WDObjet cle, int algorithme)
	{
		// Only this algorithm exists here; WLanguage's CrypteStandard offers several others.
		if (algorithme != 2)
			throw new UnsupportedOperationException("Cryptage " + algorithme);
		try
		{
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			WDBuffer octetsCle = new WDBuffer(), octetsMessage = new WDBuffer();
			octetsCle.setValeur(cle);
			octetsMessage.setValeur(message);
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(octetsCle.getOctets(), "AES"), new IvParameterSpec(iv));
			byte[] crypte = aes.doFinal(octetsMessage.getOctets());
			byte[] resultat = new byte[16 + crypte.length];
			System.arraycopy(iv, 0, resultat, 0, 16);
			System.arraycopy(crypte, 0, resultat, 16, crypte.length);
			return new WDBuffer(resultat);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
