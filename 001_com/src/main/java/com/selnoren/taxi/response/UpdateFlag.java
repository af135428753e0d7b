/*
 * Plain holder that pairs a boolean updated flag with an int update date; unlike the response
 * beans, it extends nothing and has no logic.
 */
package com.selnoren.taxi.response;

public class UpdateFlag {
	
	private boolean hasUpdated;
	
	private int updateDate;

	public int getUpdateDate() {
		return updateDate;
	}

	public boolean isHasUpdated() {
		return hasUpdated;
	}

	public void setHasUpdated(boolean hasUpdated) {
		this.hasUpdated = hasUpdated;
	}

	public void setUpdateDate(int updateDate) {
		this.updateDate = updateDate;
	}
}
