/*
 * Gives callers one getter for the SlidingMenu and one for the PublishHomepageMenu.
 */
package com.selnoren.taxi.passenger.fragment.transactionlistener;

import com.selnoren.taxi.passenger.view.slidingmenu.PublishHomepageMenu;
import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

/**
 * 与菜单打交道的接口
 */
public interface MenuTransactionListener
{

    SlidingMenu getSlidingMenu();
    PublishHomepageMenu getPublishHomepageMenu();

}
