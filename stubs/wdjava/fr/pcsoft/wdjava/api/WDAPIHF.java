// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.WDFichierHF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The data files of the project's analysis, kept in memory. The analysis is the file
 * <name>.wdd among the main code's resources: one data file a line, its name then its items in order.
 */
public class WDAPIHF
{
	private static final Map<String, WDFichierHF> fichiers = new HashMap<>();
	private static int etat;

	/** Creates the named data file of the analysis, or every one of them for "*". */
	public static void hCreationSiInexistant(WDObjet nom)
	{
		String analyse = WDProjet.getInstance().getNomAnalyse() + ".wdd";
		try (BufferedReader lignes = new BufferedReader(new InputStreamReader(WDAPIHF.class.getClassLoader().getResourceAsStream(analyse), StandardCharsets.UTF_8)))
		{
			for (String ligne; (ligne = lignes.readLine()) != null;)
			{
				String[] mots = ligne.trim().split("\\s+");
				if (!ligne.startsWith("#") && mots.length > 1 && (nom.getString().equals("*") || WDFichierHF.cle(nom.getString()).equals(WDFichierHF.cle(mots[0]))))
					fichiers.putIfAbsent(WDFichierHF.cle(mots[0]), new WDFichierHF(Arrays.asList(mots).subList(1, mots.length)));
			}
		}
		catch (IOException e)
		{
			WDErreurManager.signalError("Analyse " + analyse + " illisible : " + e);
		}
	}

	public static WDFichierHF getFichierSansCasseNiAccent(String nom)
	{
		WDFichierHF fichier = fichiers.get(WDFichierHF.cle(nom));
		if (fichier == null)
			WDErreurManager.signalError("Fichier de données " + nom + " inexistant");
		return fichier;
	}

	public static void hAjoute(WDFichierHF fichier)
	{
		fichier.ajouter();
	}

	public static void hLit(WDFichierHF fichier, long numero)
	{
		etat = fichier.lire(numero);
	}

	public static WDObjet HEtat()
	{
		return new WDEntier4(etat);
	}

	public static void hModifie(WDFichierHF fichier)
	{
		fichier.modifier(0);
	}

	public static void hModifie(WDFichierHF fichier, long numero)
	{
		fichier.modifier(numero);
	}

	public static void hSupprime(WDFichierHF fichier)
	{
		fichier.supprimer(0);
	}

	public static void hSupprime(WDFichierHF fichier, long numero)
	{
		fichier.supprimer(numero);
	}

	public static long hNbEnr(WDFichierHF fichier, int options)
	{
		// The options are ignored here, unlike WLanguage's HNbEnr, which counts only the records
		// in the states its options name.
		return fichier.nbNumeros();
	}

	public static void hRaz(WDFichierHF fichier)
	{
		fichier.raz();
	}

	public static WDObjet HRecupereRubrique(WDFichierHF fichier, int indice)
	{
		return new WDChaineU(fichier.getRubrique(indice).getString());
	}

	public static void hSupprimeTout(WDFichierHF fichier)
	{
		fichier.supprimerTout();
	}
}
