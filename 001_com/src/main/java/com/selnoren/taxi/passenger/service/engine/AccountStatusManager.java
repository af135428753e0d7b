/*
 * Base type for account status handling, holding a shared CoreService reference.
 */
package com.selnoren.taxi.passenger.service.engine;

import com.selnoren.taxi.passenger.service.CoreService;

public class AccountStatusManager {
    protected CoreService coreService;
}
