// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Messages and questions as Android AlertDialogs. The runtime cannot wait for a tap, so a question
 * returns the button that a test queued with repondre, else its default button.
 */
public class WDAPIDialogue
{
	private static final Deque<Integer> reponses = new ArrayDeque<>();

	/** Queues the user's tap on the next question: the button's number in display order, from 1. */
	public static synchronized void repondre(int bouton)
	{
		reponses.add(bouton);
	}

	public static void erreur(String message)
	{
		afficher(message, new String[]{"OK"}, new String[0]);
	}

	public static void info(String message, String... parametres)
	{
		afficher(message + (parametres.length == 0 ? "" : "\n" + String.join("\n", parametres)), new String[]{"OK"}, new String[0]);
	}

	public static WDObjet ouiNon(String message)
	{
		return question(message, new String[]{"Oui", "Non"}, new int[]{1, 0}, 0, new String[0]);
	}

	public static WDObjet dialogue(int nIdQuestion, String... parametres)
	{
		return WDProjet.getInstance().afficherDialogue(nIdQuestion, parametres);
	}

	public static WDObjet dialogue(String message, String[] boutons, int[] valeurs, int boutonDefaut, int boutonAnnulation,
			int icone, String image, int type, int idRessource, String[] parametres)
	{
		return question(message, boutons, valeurs, boutonDefaut, parametres);
	}

	/** The same question with an entry; the entered value stays as it was, as no one types here. */
	public static WDObjet saisie(String message, String[] boutons, int[] valeurs, int boutonDefaut, int boutonAnnulation,
			int icone, String image, int type, int idRessource, WDObjet saisie, String[] parametres)
	{
		return question(message, boutons, valeurs, boutonDefaut, parametres);
	}

	private static WDObjet question(String message, String[] boutons, int[] valeurs, int boutonDefaut, String[] parametres)
	{
		afficher(message, boutons, parametres);
		Integer bouton;
		synchronized (WDAPIDialogue.class)
		{
			bouton = reponses.poll();
		}
		return new WDEntier4(valeurs[bouton != null ? bouton - 1 : boutonDefaut]);
	}

	private static void afficher(String message, String[] boutons, String[] parametres)
	{
		Context contexte = WDAppManager.getContext();
		if (contexte == null)
			return;
		for (int i = 0; i < parametres.length; i++)
			message = message.replace("%" + (i + 1), parametres[i]);
		final String texte = message;
		surFilPrincipal(() -> {
			AlertDialog.Builder b = new AlertDialog.Builder(contexte).setMessage(texte);
			b.setPositiveButton(boutons[0].replace("&", ""), null);
			if (boutons.length > 1)
				b.setNegativeButton(boutons[1].replace("&", ""), null);
			if (boutons.length > 2)
				b.setNeutralButton(boutons[2].replace("&", ""), null);
			b.show();
		});
	}

	/** Runs on the main thread: at once there, posted from any other thread. */
	static void surFilPrincipal(Runnable r)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}
}
