// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.database;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDVariant;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A data file kept in memory: its buffer (one value per item, the first item being the identifier)
 * and its records, numbered from 1; a deleted record keeps its number.
 */
public class WDFichierHF
{
	private final Map<String, WDObjet> rubriques = new LinkedHashMap<>();
	private final List<Object[]> enregistrements = new ArrayList<>();
	private final BitSet supprimes = new BitSet();
	private int courant;

	public WDFichierHF(List<String> nomsRubriques)
	{
		for (String nom : nomsRubriques)
			rubriques.put(cle(nom), new WDVariant());
	}

	public static String cle(String nom)
	{
		return WDCallback.sansAccent(nom).toLowerCase();
	}

	public WDObjet getRubriqueSansCasseNiAccent(String nom)
	{
		WDObjet rubrique = rubriques.get(cle(nom));
		if (rubrique == null)
			WDErreurManager.signalError("Rubrique " + nom + " inconnue");
		return rubrique;
	}

	/** The i-th item of the buffer, from 1. */
	public WDObjet getRubrique(int i)
	{
		return new ArrayList<>(rubriques.values()).get(i - 1);
	}

	public void ajouter()
	{
		getRubrique(1).setValeur(enregistrements.size() + 1);
		enregistrements.add(null);
		courant = enregistrements.size();
		modifier(courant);
	}

	/** Reads record n into the buffer; gives 1 for an active record, 3 for a deleted one. */
	public int lire(long n)
	{
		courant = (int) n;
		int i = 0;
		for (WDObjet rubrique : rubriques.values())
			rubrique.setValeur(enregistrements.get(courant - 1)[i++]);
		return supprimes.get(courant - 1) ? 3 : 1;
	}

	/** Writes the buffer to record n, 0 being the current one. */
	public void modifier(long n)
	{
		Object[] valeurs = new Object[rubriques.size()];
		int i = 0;
		for (WDObjet rubrique : rubriques.values())
			valeurs[i++] = rubrique.getValeur();
		enregistrements.set((n == 0 ? courant : (int) n) - 1, valeurs);
	}

	public void supprimer(long n)
	{
		supprimes.set((n == 0 ? courant : (int) n) - 1);
	}

	/** Every number given, deleted records included. */
	public long nbNumeros()
	{
		return enregistrements.size();
	}

	public void raz()
	{
		for (WDObjet rubrique : rubriques.values())
			rubrique.setValeur(null);
	}

	public void supprimerTout()
	{
		enregistrements.clear();
		supprimes.clear();
		courant = 0;
	}
}
