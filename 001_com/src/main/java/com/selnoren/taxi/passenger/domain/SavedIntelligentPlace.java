/*
 * Pairs a saved start place with an int weight. It defines no comparison or ordering, and the
 * place may be null until it is set.
 */
package com.selnoren.taxi.passenger.domain;

public class SavedIntelligentPlace {
	private SavedStartPlace savedStartPlace;
	private int weight;
	public SavedStartPlace getSavedStartPlace() {
		return savedStartPlace;
	}
	public int getWeight() {
		return weight;
	}
	public void setSavedStartPlace(SavedStartPlace savedStartPlace) {
		this.savedStartPlace = savedStartPlace;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
}
