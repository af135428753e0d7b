/*
 * Rebuilds TextDrawerModel objects from a Parcel for the model's CREATOR, reading main, vice and
 * value strings in the order writeToParcel writes them; newArray only allocates a typed array.
 */
package com.selnoren.taxi.passenger.view.alipay;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnoren.taxi.passenger.view.alipay.PaymentDoneView.PaymentDrawer.TextDrawerModel;

class TextDrawerModelCreator implements Parcelable.Creator<TextDrawerModel> {

	@Override
	public TextDrawerModel createFromParcel(Parcel source) {
		TextDrawerModel tdModel = new TextDrawerModel();
		tdModel.mainText = source.readString();
		tdModel.viceText = source.readString();
		tdModel.valueText = source.readString();
		return tdModel;
	}

	@Override
	public TextDrawerModel[] newArray(int size) {
		return new TextDrawerModel[size];
	}

}
