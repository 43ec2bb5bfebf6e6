// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.WDFenetre;

/** Windows: ouvreFille opens one and keeps the others open, utilise opens one and closes the others. */
public class WDAPIFenetre
{
	public static void ouvreFille(WDFenetre fenetre, WDObjet... parametres)
	{
		// Parameters are ignored; WLanguage's OuvreFille hands them to the window.
		fenetre.ouvrir(WDAppManager.getContext());
	}

	public static void utilise(WDFenetre fenetre)
	{
		for (WDFenetre autre : WDProjet.getInstance().getFenetres())
			if (autre != fenetre)
				autre.fermer();
		fenetre.ouvrir(WDAppManager.getContext());
	}
}
