// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/** A real. */
public class WDReel extends WDObjet
{
	public WDReel()
	{
		this(0);
	}

	public WDReel(double d)
	{
		setValeur(d);
	}

	@Override
	protected Object convertir(Object v)
	{
		return nombre(v);
	}
}
