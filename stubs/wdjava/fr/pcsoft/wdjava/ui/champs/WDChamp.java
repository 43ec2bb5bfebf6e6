// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/** A control: its value and PROP_VISIBLE, shown in its view; the view's tag is the control's name. */
public abstract class WDChamp extends WDObjet
{
	private final String nom;
	protected View vue;

	protected WDChamp(String nom)
	{
		this.nom = nom;
	}

	protected abstract View creer(Context contexte);

	/** Shows the value in the view. */
	protected abstract void afficher();

	public View creerVue(Context contexte)
	{
		valeur = getValeur();
		vue = creer(contexte);
		vue.setTag(nom);
		maj();
		return vue;
	}

	@Override
	public void setValeur(Object v)
	{
		super.setValeur(v);
		maj();
	}

	@Override
	public void setProp(EWDPropriete prop, Object v)
	{
		super.setProp(prop, v);
		maj();
	}

	private void maj()
	{
		if (vue == null)
			return;
		vue.setVisibility(Boolean.FALSE.equals(getProp(EWDPropriete.PROP_VISIBLE).getValeur()) ? View.GONE : View.VISIBLE);
		afficher();
	}
}
