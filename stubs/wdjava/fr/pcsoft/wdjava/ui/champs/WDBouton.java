// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import fr.pcsoft.wdjava.core.WDCallback;

/** A button: its value is its caption; a tap runs clicSurBoutonGauche. */
public class WDBouton extends WDChamp
{
	public WDBouton(String nom, String libelle)
	{
		super(nom);
		setValeur(libelle);
	}

	public void clicSurBoutonGauche()
	{
	}

	@Override
	protected View creer(Context contexte)
	{
		Button bouton = new Button(contexte);
		bouton.setOnClickListener(v -> WDCallback.appeler(() -> {
			clicSurBoutonGauche();
			return null;
		}));
		return bouton;
	}

	@Override
	protected void afficher()
	{
		((Button) vue).setText(getString());
	}
}
