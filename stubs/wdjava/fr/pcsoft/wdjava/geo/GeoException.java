// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.geo;

/** A geolocation failure. */
public class GeoException extends Exception
{
	public GeoException(String message)
	{
		super(message);
	}

	public GeoException(int code, String message)
	{
		super(code + " : " + message);
	}
}
