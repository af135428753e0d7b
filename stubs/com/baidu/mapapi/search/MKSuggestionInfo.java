// Stand-in for the older search SDK's MKSuggestionInfo: one suggested keyword with its city and district.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
    public String key;
    public String city;
    public String district;
}
