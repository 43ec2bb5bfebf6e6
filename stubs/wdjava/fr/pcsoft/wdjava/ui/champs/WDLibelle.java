// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A label. */
public class WDLibelle extends WDChamp
{
	public WDLibelle(String nom)
	{
		super(nom);
		setValeur("");
	}

	@Override
	protected View creer(Context contexte)
	{
		return new TextView(contexte);
	}

	@Override
	protected void afficher()
	{
		((TextView) vue).setText(getString());
	}
}
