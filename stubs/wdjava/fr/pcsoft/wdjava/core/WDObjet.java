// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDVariant;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Common type of every value: it holds a Java value that each kind converts on assignment, and
 * the properties that the code sets and reads by EWDPropriete.
 */
public abstract class WDObjet
{
	/** True after a function failed for an outside reason; see WDAPIVM.erreurInfo. */
	public static final WDObjet ErreurDetectee = new WDBooleen(false);

	protected Object valeur;
	private EnumMap<EWDPropriete, WDObjet> proprietes;

	/** Converts an assigned Java value to this kind's value. */
	protected Object convertir(Object v)
	{
		return v;
	}

	public Object getValeur()
	{
		return valeur;
	}

	public void setValeur(Object v)
	{
		valeur = convertir(valeurDe(v));
	}

	public WDObjet get(String membre)
	{
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no member " + membre);
	}

	public WDObjet get(int indice)
	{
		throw new UnsupportedOperationException(getClass().getSimpleName() + " is no array");
	}

	public WDObjet getProp(EWDPropriete prop)
	{
		if (proprietes == null)
			proprietes = new EnumMap<>(EWDPropriete.class);
		return proprietes.computeIfAbsent(prop, p -> new WDVariant());
	}

	public void setProp(EWDPropriete prop, Object v)
	{
		getProp(prop).setValeur(v);
	}

	public boolean isNull()
	{
		return getValeur() == null;
	}

	public String getString()
	{
		return texte(getValeur());
	}

	public int getInt()
	{
		return (int) getLong();
	}

	public long getLong()
	{
		return (long) getDouble();
	}

	public double getDouble()
	{
		return nombre(getValeur());
	}

	public boolean getBoolean()
	{
		return booleen(getValeur());
	}

	public boolean opEgal(Object o)
	{
		Object a = getValeur(), b = valeurDe(o);
		if (a instanceof Map || a instanceof List || b instanceof Map || b instanceof List)
			return a == b;
		if (a instanceof Boolean || b instanceof Boolean)
			return booleen(a) == booleen(b);
		if (numerique(a) && numerique(b))
			return nombre(a) == nombre(b);
		return texte(a).equals(texte(b));
	}

	public boolean opDiff(Object o)
	{
		return !opEgal(o);
	}

	public boolean opInf(Object o)
	{
		return comparer(o) < 0;
	}

	public boolean opInfEgal(Object o)
	{
		return comparer(o) <= 0;
	}

	public boolean opSup(Object o)
	{
		return comparer(o) > 0;
	}

	/** Strings are joined, anything else is added as numbers. */
	public WDObjet opPlus(Object o)
	{
		Object a = getValeur(), b = valeurDe(o);
		if (this instanceof WDChaineU || a instanceof String || b instanceof String)
			return new WDChaineU(texte(a) + texte(b));
		if (a instanceof Double || b instanceof Double)
			return new WDReel(nombre(a) + nombre(b));
		return new WDEntier8((long) nombre(a) + (long) nombre(b));
	}

	public void opInc()
	{
		setValeur(getLong() + 1);
	}

	private int comparer(Object o)
	{
		Object a = getValeur(), b = valeurDe(o);
		if (a instanceof String && b instanceof String && !(numerique(a) && numerique(b)))
			return ((String) a).compareTo((String) b);
		return Double.compare(nombre(a), nombre(b));
	}

	public static Object valeurDe(Object o)
	{
		return o instanceof WDObjet ? ((WDObjet) o).getValeur() : o;
	}

	public static boolean numerique(Object v)
	{
		if (v instanceof Number)
			return true;
		if (!(v instanceof String))
			return false;
		try
		{
			Double.parseDouble(((String) v).trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public static double nombre(Object v)
	{
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		if (v instanceof Boolean)
			return (Boolean) v ? 1 : 0;
		return numerique(v) ? Double.parseDouble(((String) v).trim()) : 0;
	}

	public static boolean booleen(Object v)
	{
		if (v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof String)
			return ((String) v).equalsIgnoreCase("true") || nombre(v) != 0;
		return v instanceof Map || v instanceof List || nombre(v) != 0;
	}

	public static String texte(Object v)
	{
		if (v == null)
			return "";
		if (v instanceof Boolean)
			return (Boolean) v ? "1" : "0";
		if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite())
			return Long.toString(((Double) v).longValue());
		if (v instanceof byte[])
			return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
		return v.toString();
	}
}
