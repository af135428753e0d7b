// Stand-in for the search SDK's DriveRouteResult: the straight-line route between the query's points
// driving, at 30 km/h.
package com.amap.api.services.route;

public class DriveRouteResult extends RouteResult {
    DriveRouteResult(RouteSearch.DriveRouteQuery query) {
        super(query.getFromAndTo(), 8.33);
    }
}
