/*
 * Hides the fragment's progress dialog when the add-price request finishes. A result is passed to
 * handleAddPriceResponse, while an error code is dropped without a message.
 */
package com.mivalio.ui.special.fragments;

import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.response.AddPriceResponse;

class AddPriceListener implements KDHttpManager.KDHttpListener<AddPriceResponse> {

    SpecialCarWaitForOrdeAcceptedFragment fragment;

    @Override
    public void onResult(AddPriceResponse t) {
        fragment.dismissProgressDialog();
        fragment.handleAddPriceResponse(t);
    }

    @Override
    public void onError(int code) {
        fragment.dismissProgressDialog();
    }

}
