// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.os.Bundle;

/** The launcher activity: it initialises the project, runs it, and closes it when it finishes. */
public abstract class WDAbstractLanceur extends Activity
{
	public abstract void init();

	public abstract void run();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WDAppManager.setContext(this);
		init();
		run();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		WDProjet projet = WDProjet.getInstance();
		if (isFinishing() && !projet.isFerme())
			projet.fermerProjet();
	}
}
