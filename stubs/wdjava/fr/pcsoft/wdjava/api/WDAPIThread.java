// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.HashMap;
import java.util.Map;

/** Threads: a procedure run on a thread of its own; a persistent thread shows its notification while it runs. */
public class WDAPIThread
{
	private static final Map<String, Thread> threads = new HashMap<>();
	private static final Map<String, WDObjet> notifications = new HashMap<>();

	public static void threadExecute(String nom, int mode, WDObjet procedure)
	{
		WDCallback callback = WDCallback.create(new CallbackReference(procedure.getString()), -1, true);
		Thread thread = new Thread(() -> {
			try
			{
				callback.execute();
			}
			finally
			{
				WDObjet notification;
				synchronized (WDAPIThread.class)
				{
					threads.remove(nom);
					notification = notifications.remove(nom);
				}
				if (notification != null)
					WDAPINotification.notifSupprime(notification);
			}
		}, nom);
		synchronized (WDAPIThread.class)
		{
			threads.put(nom, thread);
		}
		thread.start();
	}

	public static synchronized void threadPersistant(String nom, WDObjet notification)
	{
		if (threads.containsKey(nom))
		{
			notifications.put(nom, notification);
			WDAPINotification.notifAjoute(notification);
		}
	}
}
