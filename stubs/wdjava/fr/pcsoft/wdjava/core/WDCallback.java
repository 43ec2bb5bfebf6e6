// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurFatale;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.function.Supplier;

/**
 * A procedure called back by name: class GWDCP + collection in the project's wdgen package, method
 * fWD_ + the name without accents and with its first letter in lower case; a name without a
 * collection is looked up in every collection of the project.
 */
public class WDCallback
{
	private final Method methode;

	private WDCallback(Method methode)
	{
		this.methode = methode;
	}

	public static WDCallback create(CallbackReference reference, int nbParametres, boolean asynchrone)
	{
		String nom = reference.getNom();
		int point = nom.indexOf('.');
		String procedure = sansAccent(nom.substring(point + 1));
		procedure = "fWD_" + Character.toLowerCase(procedure.charAt(0)) + procedure.substring(1);
		WDProjet projet = WDProjet.getInstance();
		String[] collections = point < 0 ? projet.getNomCollectionProcedure() : new String[]{"GWDCP" + nom.substring(0, point)};
		for (String collection : collections)
		{
			try
			{
				Class<?> classe = Class.forName(projet.getPackageRacine() + ".wdgen." + collection, true, projet.getClass().getClassLoader());
				for (Method m : classe.getDeclaredMethods())
					if (m.getName().equals(procedure))
					{
						m.setAccessible(true);
						return new WDCallback(m);
					}
			}
			catch (ClassNotFoundException e)
			{
				// Looked up in the next collection.
			}
		}
		WDErreurManager.signalError("Procédure " + nom + " inconnue");
		return null;
	}

	public int getParameterCount()
	{
		return methode.getParameterCount();
	}

	public WDObjet execute(WDObjet... parametres)
	{
		return appeler(() -> {
			try
			{
				return methode.invoke(null, (Object[]) parametres);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		});
	}

	/** Runs code called by an event: the end of the program ends it quietly, a fatal error shows its message. */
	public static WDObjet appeler(Supplier<Object> code)
	{
		try
		{
			Object resultat = code.get();
			return resultat instanceof WDObjet ? (WDObjet) resultat : new WDVoid("");
		}
		catch (WDAPIVM.FinProgramme fin)
		{
			return new WDVoid("");
		}
		catch (WDErreurFatale erreur)
		{
			WDAPIDialogue.erreur(erreur.getMessage());
			return new WDVoid("");
		}
	}

	public static WDObjet wrapInt(int n)
	{
		return new WDEntier4(n);
	}

	public static WDObjet wrapBoolean(boolean b)
	{
		return new WDBooleen(b);
	}

	public static String sansAccent(String s)
	{
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
