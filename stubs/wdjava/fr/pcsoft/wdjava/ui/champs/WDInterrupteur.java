// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

/** A switch with its caption: its value is 1 when it is on, 0 when it is off. */
public class WDInterrupteur extends WDChamp
{
	private final String libelle;

	public WDInterrupteur(String nom, String libelle)
	{
		super(nom);
		this.libelle = libelle;
		setValeur(0);
	}

	@Override
	protected Object convertir(Object v)
	{
		return (int) nombre(v);
	}

	@Override
	public Object getValeur()
	{
		return vue == null ? valeur : ((Switch) vue).isChecked() ? 1 : 0;
	}

	@Override
	protected View creer(Context contexte)
	{
		Switch interrupteur = new Switch(contexte);
		interrupteur.setText(libelle);
		return interrupteur;
	}

	@Override
	protected void afficher()
	{
		((Switch) vue).setChecked((Integer) valeur == 1);
	}
}
