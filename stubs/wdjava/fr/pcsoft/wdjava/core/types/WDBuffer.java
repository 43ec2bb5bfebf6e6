// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

import java.nio.charset.StandardCharsets;

/** A byte buffer; text assigned to it is kept as UTF-8. */
public class WDBuffer extends WDObjet
{
	public WDBuffer()
	{
		this(new byte[0]);
	}

	public WDBuffer(byte[] octets)
	{
		setValeur(octets);
	}

	@Override
	protected Object convertir(Object v)
	{
		return v instanceof byte[] ? v : texte(v).getBytes(StandardCharsets.UTF_8);
	}

	public byte[] getOctets()
	{
		return (byte[]) valeur;
	}
}
