/*
 * Logs in, launches a run and answers the stop question with 2. It then checks that the run
 * reached state 4 on the server, that the success message shows, that the activity is finishing
 * and that ms_Project was released.
 */
package com.WELVADEX.ortreck_android.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.api.WDAPIDialogue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stopping a run online ends the program, so it has a test class of its own. */
@RunWith(RobolectricTestRunner.class)
public class ArretEnLigneTest extends AvecLAPI
{
	@Test
	public void arreterEnLigneFermeLaCourseEtLApplication()
	{
		EcransTest.seConnecter("course42");
		EcransTest.vue("BTN_LancerCourse").performClick();
		// The id is read before stopping, because stopping resets the current run id to 0
		// (HorsLigneTest).
		int id = GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.getInt();
		WDAPIDialogue.repondre(2);
		EcransTest.vue("BTN_Annuler").performClick();
		assertEquals(4, API.courses.get(id).optInt("etat"));
		assertEquals("Course terminée avec succès", message());
		assertTrue(EcransTest.activite.isFinishing());
		assertNull(GWDPOrtrek.ms_Project);
	}
}
