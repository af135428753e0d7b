/*
 * Declares one getter that hands fragments a NewVersionUtil instance.
 */
package com.selnoren.taxi.passenger.fragment.transactionlistener;

import com.selnoren.taxi.passenger.utils.NewVersionUtil;

public interface CheckVersionTranctionListener
{

    NewVersionUtil getNewVersionUtil();

}
