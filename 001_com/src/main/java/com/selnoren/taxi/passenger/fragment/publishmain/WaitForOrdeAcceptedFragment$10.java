package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.utils.ViewUtils;

class WaitForOrdeAcceptedFragment$10
  implements Runnable
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$10(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void run()
  {
    int i = 0;
    if (fragment.isAdded())
    {
      if (fragment.priceOptionCount > 0)
      {
        // Bottom map padding is the panel height less 65dp, clamped at 0. For example, a 300px
        // panel at density 2 gives 300 - 130 = 170px.
        int j = fragment.bottomTransferPannel.getHeight() - ViewUtils.dip2px(fragment.getHostContext(), 65.0F) > 0 ? fragment.bottomTransferPannel.getHeight() - ViewUtils.dip2px(fragment.getHostContext(), 65.0F)
            : i;
        fragment.adjustMapBounds(fragment.topPannel.getHeight(), j, fragment.mapViewListener.getMapView());
      }
      else
      {
        // Without price options the shorter panel is used, with 55dp taken off instead of 65dp.
        int j = fragment.bottomTransferPannelNoAddPrice.getHeight() - ViewUtils.dip2px(fragment.getHostContext(), 55.0F) > 0 ? fragment.bottomTransferPannelNoAddPrice.getHeight() - ViewUtils.dip2px(fragment.getHostContext(), 55.0F)
            : i;
        fragment.adjustMapBounds(fragment.topPannel.getHeight(), j, fragment.mapViewListener.getMapView());
      }
    }
  }
}
