/*
 * Checks what closing the project does. After the launcher activity is finished and destroyed,
 * ms_Project must be null, tracking must be off, and a listener added to WDProjet must have run.
 * The test then expects gbconnecte to stay true after a no-network broadcast sent once the project
 * is closed.
 */
package com.WELVADEX.ortreck_android.wdgen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import fr.pcsoft.wdjava.core.application.WDProjet;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** When the launcher activity finishes, the project closes: term, then the project's listeners. */
@RunWith(RobolectricTestRunner.class)
public class FinProjetTest
{
	@Test
	public void laFinDeLActiviteFermeLeProjet()
	{
		ActivityController<GWDPOrtrek.WDLanceur> lanceur = Robolectric.buildActivity(GWDPOrtrek.WDLanceur.class).setup();
		AtomicBoolean ecouteurAverti = new AtomicBoolean();
		// The lambda records whether ms_Project is already null when the listeners are told. This
		// shows that the project's teardown runs before the listeners.
		WDProjet.getInstance().ajouterEcouteurProjet(() -> ecouteurAverti.set(GWDPOrtrek.ms_Project == null));
		GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(true);
		// finish() is called first, so the activity is already finishing when pause, stop and
		// destroy follow.
		lanceur.get().finish();
		lanceur.pause().stop().destroy();
		assertNull(GWDPOrtrek.ms_Project);
		assertFalse(GWDCPCOL_Localisation.vWD_gbRecupActive.getBoolean());
		assertTrue(ecouteurAverti.get());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GWDCPCOL_Utilisateur.vWD_gbconnecte.getBoolean());
	}
}
