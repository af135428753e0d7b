/*
 * Wraps a SavedStartPlace with an int weight, which is stored as given and defaults to 0; nothing
 * here ranks entries by it.
 */
package com.mivalio.bridge.domain;

public class SavedIntelligentPlace {
	private SavedStartPlace savedStartPlace;
	private int weight;

	public SavedStartPlace getSavedStartPlace() {
		return savedStartPlace;
	}

	public void setSavedStartPlace(SavedStartPlace savedStartPlace) {
		this.savedStartPlace = savedStartPlace;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
