// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A task started by onExecute that the caller waits for until setResult ends it or the delay runs out. */
public abstract class WaitTask
{
	private final CountDownLatch fin = new CountDownLatch(1);
	private volatile Object resultat;

	protected abstract void onExecute();

	public void executeAndWait(int nbResultats, String parametre, int delaiMillisecondes) throws Exception
	{
		onExecute();
		fin.await(delaiMillisecondes, TimeUnit.MILLISECONDS);
	}

	/** Keeps the first result and ends the wait. */
	public synchronized void setResult(Object r)
	{
		if (fin.getCount() > 0)
		{
			resultat = r;
			fin.countDown();
		}
	}

	public Object getResult()
	{
		return resultat;
	}
}
