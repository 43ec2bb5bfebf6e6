// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDVariant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Variants to and from JSON, through org.json. */
public class WDAPIVariant
{
	public static WDObjet variantVersJSON(WDObjet variant)
	{
		return new WDChaineU(String.valueOf(versJSON(variant.getValeur())));
	}

	public static WDObjet jsonVersVariant(WDObjet json)
	{
		try
		{
			WDObjet variant = new WDVariant();
			variant.setValeur(depuisJSON(new JSONTokener(json.getString()).nextValue()));
			return variant;
		}
		catch (JSONException e)
		{
			WDAPIVM.erreurNonFatale(e.getMessage());
			return new WDVariant();
		}
	}

	/** Converts to type 8, an integer: an array or an object gives 0. */
	public static WDObjet variantConvertit(WDObjet variant, int type)
	{
		return WDParametre.convertir(variant, type);
	}

	private static Object versJSON(Object v)
	{
		if (v instanceof Map)
		{
			JSONObject objet = new JSONObject();
			for (Map.Entry<?, ?> membre : ((Map<?, ?>) v).entrySet())
				try
				{
					objet.put((String) membre.getKey(), versJSON(WDObjet.valeurDe(membre.getValue())));
				}
				catch (JSONException e)
				{
					throw new IllegalArgumentException(e);
				}
			return objet;
		}
		if (v instanceof List)
		{
			JSONArray tableau = new JSONArray();
			for (Object element : (List<?>) v)
				tableau.put(versJSON(WDObjet.valeurDe(element)));
			return tableau;
		}
		return v == null ? JSONObject.NULL : v instanceof byte[] ? WDObjet.texte(v) : v;
	}

	private static Object depuisJSON(Object json) throws JSONException
	{
		if (json instanceof JSONObject)
		{
			Map<String, WDObjet> membres = new LinkedHashMap<>();
			for (Iterator<String> noms = ((JSONObject) json).keys(); noms.hasNext();)
			{
				String nom = noms.next();
				membres.put(nom, variant(depuisJSON(((JSONObject) json).get(nom))));
			}
			return membres;
		}
		if (json instanceof JSONArray)
		{
			List<WDObjet> elements = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) json).length(); i++)
				elements.add(variant(depuisJSON(((JSONArray) json).get(i))));
			return elements;
		}
		return json == JSONObject.NULL ? null : json;
	}

	private static WDObjet variant(Object valeur)
	{
		WDObjet v = new WDVariant();
		v.setValeur(valeur);
		return v;
	}
}
