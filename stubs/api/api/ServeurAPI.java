// Stand-in for the app's web API (POST .../api/service.php/<endpoint>, JSON in, {"data": ...} out), for the
// tests only: the real API cannot be reached from here. State is kept in memory; the runners come from
// coureurs.csv beside this file.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A run has id, nom, type, id_coureur, etat (1 waiting, 2 running, 3 paused, 4 finished), date_debut, positions and followers. */
public class ServeurAPI
{
	public final Map<Integer, JSONObject> coureurs = new LinkedHashMap<>();
	public final Map<Integer, JSONObject> courses = new LinkedHashMap<>();
	private int prochaineCourse = 1;
	private HttpServer serveur;

	/** Starts on a free loopback port and gives the address to put in wdjava.http.serveur. */
	public String demarrer() throws IOException, JSONException
	{
		List<String> lignes = Files.readAllLines(Paths.get("stubs/api/api/coureurs.csv"), StandardCharsets.UTF_8);
		String[] noms = lignes.get(0).split(";");
		for (String ligne : lignes.subList(1, lignes.size()))
		{
			String[] valeurs = ligne.split(";");
			JSONObject coureur = new JSONObject();
			for (int i = 0; i < noms.length; i++)
				coureur.put(noms[i], i == 0 || i == 5 ? (Object) Integer.valueOf(valeurs[i]) : valeurs[i]);
			coureurs.put(coureur.getInt("id"), coureur);
		}
		serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serveur.createContext("/api/service.php/", this::traiter);
		serveur.start();
		return "http://127.0.0.1:" + serveur.getAddress().getPort();
	}

	public void arreter()
	{
		serveur.stop(0);
	}

	private void traiter(HttpExchange echange) throws IOException
	{
		String chemin = echange.getRequestURI().getPath();
		byte[] reponse;
		int code = 200;
		try
		{
			JSONObject demande = new JSONObject(new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reponse = new JSONObject().put("data", repondre(chemin.substring(chemin.lastIndexOf('/') + 1), demande)).toString().getBytes(StandardCharsets.UTF_8);
		}
		catch (JSONException | IllegalArgumentException e)
		{
			code = 400;
			reponse = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		echange.sendResponseHeaders(code, reponse.length);
		try (OutputStream sortie = echange.getResponseBody())
		{
			sortie.write(reponse);
		}
	}

	public synchronized Object repondre(String point, JSONObject d) throws JSONException
	{
		int idCoureur = d.optInt("id_coureur");
		JSONObject course = courses.get(d.optInt("id_course"));
		boolean aLui = course != null && course.getInt("id_coureur") == idCoureur;
		switch (point)
		{
			case "Connexion":
				for (JSONObject c : coureurs.values())
					if (c.getString("email").equals(d.optString("email")) && c.getString("password").equals(d.optString("password")))
						return new JSONObject().put("id", c.get("id")).put("nom", c.get("nom")).put("prenom", c.get("prenom")).put("role", c.get("role"));
				return -3;
			case "etatCourse":
				JSONArray liste = new JSONArray();
				for (JSONObject c : courses.values())
					if (c.getInt("id_coureur") == idCoureur && c.getInt("etat") == d.optInt("id_etat"))
						liste.put(c);
				return liste;
			case "activeCourse":
				JSONObject active = enEtat(idCoureur, 2, 3);
				return active == null ? JSONObject.NULL : active;
			case "creaCourse":
				if (!coureurs.containsKey(idCoureur))
					return -1;
				JSONObject nouvelle = new JSONObject().put("id", prochaineCourse++).put("nom", d.opt("nom")).put("type", d.opt("type"))
						.put("id_coureur", idCoureur).put("etat", 1).put("date_debut", JSONObject.NULL)
						.put("positions", new JSONArray()).put("followers", new JSONArray());
				courses.put(nouvelle.getInt("id"), nouvelle);
				return nouvelle.get("id");
			case "demarrerCourse":
				if (!aLui || course.getInt("etat") != 1)
					return false;
				course.put("etat", 2).put("date_debut", d.opt("date_debut"));
				return true;
			case "pauseCourse":
				return passer(enEtat(idCoureur, 2), 3);
			case "suiteCourse":
				return passer(enEtat(idCoureur, 3), 2);
			case "finCourse":
				return aLui && passer(course, 4) ? course.get("id") : -1;
			case "insertPosition":
				if (!aLui)
					return false;
				JSONObject position = new JSONObject();
				for (String nom : new String[]{"distance", "altitude", "longitude", "latitude", "date"})
					position.put(nom, d.opt(nom));
				course.getJSONArray("positions").put(position);
				return true;
			case "ajoutFollow":
				if (!aLui)
					return false;
				JSONArray suiveurs = d.getJSONArray("followers");
				for (int i = 0; i < suiveurs.length(); i++)
					course.getJSONArray("followers").put(suiveurs.get(i));
				return true;
			case "deleteCourse":
				return aLui && courses.remove(course.getInt("id")) != null;
			default:
				throw new IllegalArgumentException("Point d'accès inconnu : " + point);
		}
	}

	private JSONObject enEtat(int idCoureur, int... etats) throws JSONException
	{
		for (JSONObject c : courses.values())
			for (int etat : etats)
				if (c.getInt("id_coureur") == idCoureur && c.getInt("etat") == etat)
					return c;
		return null;
	}

	private static boolean passer(JSONObject course, int etat) throws JSONException
	{
		if (course == null)
			return false;
		course.put("etat", etat);
		return true;
	}
}
