package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.Context;

import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientEstimateCarFeeResponse;
import com.lordedor.dfcar.web.bean.common.Product;

class WaitForOrdeAcceptedFragment$25 extends TaxiHandler
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$25(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment, Context paramContext)
  {
    super(paramContext);
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void handleResponse(int paramInt1, int paramInt2, String paramString, Object paramObject)
  {
    // Only a success code with the expected response type, while attached, updates the fee.
    if ((paramInt2 == 0) && ((paramObject instanceof ClientEstimateCarFeeResponse)) && (fragment.isAdded()))
    {
      // Only the first product is used.
      Product localProduct = (Product)((ClientEstimateCarFeeResponse)paramObject).getResult().getProducts().get(0);
      Integer localInteger = localProduct.getSurpportCupon();
      VoucherListResponse.Voucher localVoucher = null;
      // A voucher is looked up only when the support flag is exactly 0. A null flag skips the
      // lookup.
      if (localInteger != null && localInteger.intValue() == 0)
      {
        localVoucher = SpecialCarVoucherManager.getInstance().findUsableVoucher(localProduct.getPrice().doubleValue());
      }
      fragment.predictedFee = localProduct.getPrice();
      // With no usable voucher, voucherAmount keeps its previous value.
      if (localVoucher != null)
        fragment.voucherAmount = localVoucher.getValue();
    }
  }
}
