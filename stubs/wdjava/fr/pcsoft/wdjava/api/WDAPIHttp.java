// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.net.http.WDHTTPReponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends HTTP requests for real. The system property wdjava.http.serveur, when set (for example
 * http://127.0.0.1:8123), replaces the scheme, host and port of every request URL.
 */
public class WDAPIHttp
{
	public static WDObjet HTTPEnvoie(WDObjet requete)
	{
		WDHTTPReponse reponse = new WDHTTPReponse();
		try
		{
			URI uri = new URI(requete.getProp(EWDPropriete.PROP_URL).getString());
			String serveur = System.getProperty("wdjava.http.serveur", "");
			String url = serveur.isEmpty() ? uri.toString() : serveur + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			HttpURLConnection connexion = (HttpURLConnection) new URL(url).openConnection();
			connexion.setRequestMethod(requete.getProp(EWDPropriete.PROP_METHODE).getInt() == 2 ? "POST" : "GET");
			connexion.setRequestProperty("Content-Type", requete.getProp(EWDPropriete.PROP_CONTENTTYPE).getString());
			if (connexion.getRequestMethod().equals("POST"))
			{
				connexion.setDoOutput(true);
				try (OutputStream corps = connexion.getOutputStream())
				{
					corps.write(requete.getProp(EWDPropriete.PROP_CONTENU).getString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream entree = connexion.getResponseCode() >= 400 ? connexion.getErrorStream() : connexion.getInputStream())
			{
				ByteArrayOutputStream contenu = new ByteArrayOutputStream();
				if (entree != null)
					entree.transferTo(contenu);
				// Only the body is copied into the response in this stub, and the status code and
				// headers are left unset, whereas WinDev's httpResponse also carries them.
				reponse.setProp(EWDPropriete.PROP_CONTENU, contenu.toString(StandardCharsets.UTF_8));
			}
			WDAPIVM.succes();
		}
		catch (IOException | URISyntaxException | IllegalArgumentException e)
		{
			WDAPIVM.erreurNonFatale("Échec de la requête HTTP : " + e);
		}
		return new WDInstance(reponse);
	}
}
