// Stand-in for the search SDK's BusRouteResult: the straight-line route between the query's points
// by bus, at 15 km/h.
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
    BusRouteResult(RouteSearch.BusRouteQuery query) {
        super(query.getFromAndTo(), 4.17);
    }
}
