package com.ixvovex.android.model;

import java.text.Collator;
import java.util.Locale;

/**
 * A city of the city lists; cities sort by name as Turkish orders its letters.
 */
public class Sehir implements Comparable<Sehir> {

	private static final Collator TURKISH = Collator.getInstance(new Locale("tr", "TR"));

	private String name;
	private int cityID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	@Override
	public int compareTo(Sehir another) {
		return TURKISH.compare(name, another.name);
	}
}
