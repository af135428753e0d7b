/*
 * Entry point to system services; getInstance always returns the push implementation from
 * PushSystemService, which supplies the heartbeat service.
 */
package com.selnoren.taxi.passenger.service.engine;

import com.selnoren.taxi.passenger.service.PushSystemService;
import com.selnoren.taxi.passenger.service.imps.HeartbeatService;

public abstract class SystemService {
    public static SystemService getInstance() {
        return PushSystemService.getPushInstance();
    }
    public abstract HeartbeatService getHeartbeatService();
}
