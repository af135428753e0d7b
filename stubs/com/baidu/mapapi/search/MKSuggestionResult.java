// Stand-in for the older search SDK's MKSuggestionResult: the suggested keywords for an input.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
    private final ArrayList<MKSuggestionInfo> suggestions;

    public MKSuggestionResult(ArrayList<MKSuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public int getSuggestionNum() {
        return suggestions == null ? 0 : suggestions.size();
    }

    public MKSuggestionInfo getSuggestion(int index) {
        return suggestions.get(index);
    }
}
