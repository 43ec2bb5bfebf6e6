// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/** A reference to an object; assigning another object or reference makes it point there. */
public class WDInstance extends WDObjet
{
	private WDObjet cible;

	public WDInstance(WDObjet cible)
	{
		this.cible = cible;
	}

	public WDObjet getCible()
	{
		return cible;
	}

	@Override
	public void setValeur(Object v)
	{
		cible = v instanceof WDInstance ? ((WDInstance) v).cible : (WDObjet) v;
	}

	@Override
	public Object getValeur()
	{
		return cible.getValeur();
	}

	@Override
	public WDObjet get(String membre)
	{
		return cible.get(membre);
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		return cible.getProp(prop);
	}

	@Override
	public void setProp(EWDPropriete prop, Object v)
	{
		cible.setProp(prop, v);
	}
}
