// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A scalar, an array (a List of WDObjet, 1-based) or an object (a Map of members); a member or an
 * element that is read before it exists is created.
 */
public class WDVariant extends WDObjet
{
	@SuppressWarnings("unchecked")
	@Override
	public WDObjet get(String membre)
	{
		if (!(valeur instanceof Map))
			valeur = new LinkedHashMap<String, WDObjet>();
		return ((Map<String, WDObjet>) valeur).computeIfAbsent(membre, m -> new WDVariant());
	}

	@Override
	public WDObjet get(int indice)
	{
		List<WDObjet> elements = getElements();
		while (elements.size() < indice)
			elements.add(new WDVariant());
		return elements.get(indice - 1);
	}

	@SuppressWarnings("unchecked")
	public List<WDObjet> getElements()
	{
		if (!(valeur instanceof List))
			valeur = new ArrayList<WDObjet>();
		return (List<WDObjet>) valeur;
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		if (prop == EWDPropriete.PROP_OCCURRENCE)
			return new WDEntier4(valeur instanceof List ? ((List<?>) valeur).size() : valeur == null ? 0 : 1);
		return super.getProp(prop);
	}
}
