/*
 * Base class that starts one local HTTP server for each test class before any of its tests run,
 * and points the app at that server through the wdjava.http.serveur property. The server is
 * stopped after the class finishes. Its helpers read the latest dialog message, decrypt a stored
 * password, log in the test runner, and place runs directly into the server's map.
 */
package com.WELVADEX.ortreck_android.wdgen;

import static org.robolectric.Shadows.shadowOf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test classes that run against the web API's stand-in, which the app reaches through wdjava.http.serveur. */
public abstract class AvecLAPI
{
	/**
	 * Static, so every test in a class shares one server and its courses map. Tests that need an
	 * empty map clear courses themselves.
	 */
	static final api.ServeurAPI API = new api.ServeurAPI();
	static String adresse;

	@BeforeClass
	public static void demarrerAPI() throws Exception
	{
		adresse = API.demarrer();
		System.setProperty("wdjava.http.serveur", adresse);
	}

	@AfterClass
	public static void arreterAPI()
	{
		API.arreter();
	}

	/** The message of the latest dialog shown. */
	static String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Deciphers what CrypteMDP gives: AES-256/CBC, the key the SHA-256 of its passphrase, the IV ahead. */
	static String dechiffrer(byte[] crypte) throws Exception
	{
		byte[] cle = MessageDigest.getInstance("SHA-256").digest("CRYPT_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cle, "AES"), new IvParameterSpec(Arrays.copyOf(crypte, 16)));
		// Bytes 0 to 15 are taken as the IV and everything after them is decrypted. For example, a
		// 48-byte input gives 32 bytes of ciphertext.
		return new String(aes.doFinal(crypte, 16, crypte.length - 16), StandardCharsets.UTF_8);
	}

	static WDObjet connecter()
	{
		return GWDCPCOL_API.fWD_connexion(new WDChaineU("julie@ortrek.test"), new WDChaineU("course42"));
	}

	/** A run of Julie's on the API stand-in, in the given state; gives its id. */
	static int course(int etat) throws Exception
	{
		// The server answers creaCourse as if the app had sent it for runner 1, and returns the
		// new id. The state is then overwritten, so a test can start from any etat.
		int id = (Integer) API.repondre("creaCourse", new JSONObject().put("nom", "Essai").put("type", 1).put("id_coureur", 1));
		API.courses.get(id).put("etat", etat);
		return id;
	}
}
