// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.ui;

import android.app.Activity;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.WDZoneMultiligne;

/** A window: its controls, shown one under the other in the activity when it opens. */
public abstract class WDFenetre
{
	private final String nom;
	private final WDZoneMultiligne champs;
	private boolean ouverte;

	protected WDFenetre(String nom)
	{
		this.nom = nom;
		champs = new WDZoneMultiligne(nom);
	}

	protected <T extends WDChamp> T ajouter(T champ)
	{
		return champs.ajouter(champ);
	}

	/** A window that is not open is a fatal error. */
	public void verifierOuverte()
	{
		if (!ouverte)
			WDErreurManager.signalError("La fenêtre " + nom + " n'est pas ouverte");
	}

	public boolean isOuverte()
	{
		return ouverte;
	}

	public void ouvrir(Activity activite)
	{
		ouverte = true;
		activite.setContentView(champs.creerVue(activite));
	}

	public void fermer()
	{
		ouverte = false;
	}
}
