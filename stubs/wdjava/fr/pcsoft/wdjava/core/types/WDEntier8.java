// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/** An 8-byte integer. */
public class WDEntier8 extends WDObjet
{
	public WDEntier8(long n)
	{
		setValeur(n);
	}

	@Override
	protected Object convertir(Object v)
	{
		return (long) nombre(v);
	}
}
