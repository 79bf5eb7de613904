/*
 * Holds one chord name, set at construction and returned unchanged by getName.
 */
package data;

import java.io.Serializable;

/**
 * A chord by its name, as written on a pad ("C", "a", "-" for the muted stroke).
 */
public class Chord implements Serializable {

	private static final long serialVersionUID = 1L;
	String name;

	public Chord(String name) {

		this.name = name;
	}

	public String getName()
	{
		return name;
	}

}
