// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A multiline zone: its controls one under the other. */
public class WDZoneMultiligne extends WDChamp
{
	private final List<WDChamp> champs = new ArrayList<>();

	public WDZoneMultiligne(String nom)
	{
		super(nom);
	}

	public <T extends WDChamp> T ajouter(T champ)
	{
		champs.add(champ);
		return champ;
	}

	@Override
	protected View creer(Context contexte)
	{
		LinearLayout zone = new LinearLayout(contexte);
		zone.setOrientation(LinearLayout.VERTICAL);
		for (WDChamp champ : champs)
			zone.addView(champ.creerVue(contexte));
		return zone;
	}

	@Override
	protected void afficher()
	{
	}
}
