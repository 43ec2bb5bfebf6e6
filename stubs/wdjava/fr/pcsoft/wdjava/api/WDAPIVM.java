// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/** The virtual machine: language, test mode, non-fatal errors, waits and the end of the program. */
public class WDAPIVM
{
	/** Thrown by finProgramme to end the procedure that called it. */
	public static class FinProgramme extends RuntimeException
	{
	}

	private static int nation;
	private static String messageErreur = "";

	public static void nation(int langue)
	{
		nation = langue;
	}

	public static int getNation()
	{
		return nation;
	}

	public static WDObjet enModeTest()
	{
		// Always false in this stub, unlike WLanguage EnModeTest, which is true while the project
		// runs in test mode.
		return new WDBooleen(false);
	}

	/** Records a non-fatal error: ErreurDetectee becomes true and erreurInfo gives its message. */
	public static void erreurNonFatale(String message)
	{
		messageErreur = message;
		WDObjet.ErreurDetectee.setValeur(true);
	}

	/** A function that could fail succeeded: ErreurDetectee goes back to false. */
	public static void succes()
	{
		WDObjet.ErreurDetectee.setValeur(false);
	}

	public static WDObjet erreurInfo(int information)
	{
		// The information code is ignored here; WLanguage ErreurInfo returns the detail it names.
		return new WDChaineU(messageErreur);
	}

	public static void variableRAZ(WDObjet variable)
	{
		variable.setValeur(null);
	}

	/** Waits n hundredths of a second (the sign is ignored). */
	public static void multitache(WDObjet centiemes)
	{
		try
		{
			Thread.sleep(Math.abs(centiemes.getLong()) * 10);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** Shows the message, closes the project and the activity, and ends the calling procedure. */
	public static void finProgramme(WDObjet[] message)
	{
		if (message.length > 0)
			WDAPIDialogue.info(message[0].getString());
		if (!WDProjet.getInstance().isFerme())
			WDProjet.getInstance().fermerProjet();
		WDAppManager.getContext().finish();
		throw new FinProgramme();
	}
}
