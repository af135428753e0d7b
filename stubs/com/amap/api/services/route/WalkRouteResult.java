// Stand-in for the search SDK's WalkRouteResult: the straight-line route between the query's points
// on foot, at 4.5 km/h.
package com.amap.api.services.route;

public class WalkRouteResult extends RouteResult {
    WalkRouteResult(RouteSearch.WalkRouteQuery query) {
        super(query.getFromAndTo(), 1.25);
    }
}
