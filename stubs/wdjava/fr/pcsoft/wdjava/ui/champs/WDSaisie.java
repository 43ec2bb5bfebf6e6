// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** An entry field: its value is the text typed in it. */
public class WDSaisie extends WDChamp
{
	public WDSaisie(String nom)
	{
		super(nom);
		setValeur("");
	}

	@Override
	protected Object convertir(Object v)
	{
		return texte(v);
	}

	@Override
	public Object getValeur()
	{
		return vue == null ? valeur : ((EditText) vue).getText().toString();
	}

	@Override
	protected View creer(Context contexte)
	{
		return new EditText(contexte);
	}

	@Override
	protected void afficher()
	{
		((EditText) vue).setText((String) valeur);
	}
}
