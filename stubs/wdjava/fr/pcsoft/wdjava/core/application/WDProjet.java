// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.ui.WDFenetre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The project: its windows by name, languages, analysis, procedure collections and listeners. */
public abstract class WDProjet
{
	/** Told when the project closes. */
	public interface EcouteurProjet
	{
		void onFermetureProjet();
	}

	private static WDProjet instance;

	private final Map<String, WDFenetre> fenetres = new LinkedHashMap<>();
	private final List<String> fenetresInternes = new ArrayList<>();
	private final Map<String, Integer> fichiersAssocies = new HashMap<>();
	private final List<EcouteurProjet> ecouteurs = new ArrayList<>();
	private int[] langues;
	private String nomAnalyse;
	private String[] collections = new String[0];
	private boolean ferme;

	protected WDProjet()
	{
		instance = this;
	}

	public static WDProjet getInstance()
	{
		return instance;
	}

	public void ajouterEcouteurProjet(EcouteurProjet ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	protected void ajouterFenetre(String nom, WDFenetre fenetre)
	{
		fenetres.put(nom, fenetre);
	}

	protected void ajouterFenetreInterne(String nom)
	{
		fenetresInternes.add(nom);
	}

	public Iterable<WDFenetre> getFenetres()
	{
		return fenetres.values();
	}

	protected void ajouterFichierAssocie(String nomFichier, int idRessource, String options)
	{
		fichiersAssocies.put(nomFichier, idRessource);
	}

	public void setLangueProjet(int[] langues, int[] alphabets, int langueDefaut, boolean uniteAffichage)
	{
		this.langues = langues;
	}

	public int[] getLangues()
	{
		return langues;
	}

	public void setNomAnalyseProjet(String nom, String motDePasse)
	{
		nomAnalyse = nom;
	}

	public String getNomAnalyse()
	{
		return nomAnalyse;
	}

	public void setModeGestionFichier(boolean mode)
	{
	}

	public void setCreationAutomatiqueFichierDonnees(boolean creation)
	{
	}

	public void setPaletteCouleurGabarit(int[] couleurs)
	{
	}

	public void setNomCollectionProcedure(String[] collections)
	{
		this.collections = collections;
	}

	public String[] getNomCollectionProcedure()
	{
		return collections;
	}

	public void initialiserProjet(String nom, String description, String[] args)
	{
		declarerRessources();
		initCollections();
		initProjet();
	}

	/** Opens the first window registered. */
	public void lancerProjet()
	{
		fenetres.values().iterator().next().ouvrir(WDAppManager.getContext());
	}

	public void fermerProjet()
	{
		ferme = true;
		for (EcouteurProjet ecouteur : ecouteurs)
			ecouteur.onFermetureProjet();
	}

	public boolean isFerme()
	{
		return ferme;
	}

	public WDObjet afficherDialogue(int nIdQuestion, String... tsParam)
	{
		WDErreurManager.signalError("Question " + nIdQuestion + " inconnue");
		return null;
	}

	public WDObjet afficherSaisie(int nIdQuestion, WDObjet saisie, String... tsParam)
	{
		return afficherDialogue(nIdQuestion, tsParam);
	}

	protected abstract void declarerRessources();

	public abstract void initCollections();

	public abstract void initProjet();

	public abstract String getPackageRacine();

	public abstract int getIdIconeApplication();
}
