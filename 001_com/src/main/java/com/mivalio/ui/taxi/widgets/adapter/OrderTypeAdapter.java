/*
 * Supplies the order-type slider with a caller-provided list of SlideType entries and maps a slide
 * index to its order type.
 */
package com.mivalio.ui.taxi.widgets.adapter;

import com.mivalio.ui.common.widgets.ordertype.OrderTypeSlideAdapter;
import com.mivalio.ui.common.widgets.ordertype.SlideType;

import java.util.List;

public class OrderTypeAdapter extends OrderTypeSlideAdapter {
    private List<SlideType> slideTypes;

    public void setSlideTypes(List<SlideType> slideTypes) {
        this.slideTypes = slideTypes;
    }

    public List<SlideType> getSlideTypes() {
        return this.slideTypes;
    }

    /**
     * Falls back to order type 1 when the list is null or empty, or when the index is -1 or past
     * the end; for example, index 3 on a three-item list returns 1.
     */
    public int getOrderTypeAt(int index) {
        if (this.slideTypes == null || this.slideTypes.isEmpty() || index == -1 || index >= this.slideTypes.size()) {
            return 1;
        }
        return this.slideTypes.get(index).getOrderType();
    }

    @Override // com.mivalio.ui.common.widgets.ordertype.OrderTypeSlideAdapter
    public int getCount() {
        // A null list and a list with exactly one entry both report zero items; two or more
        // entries report their full size.
        if (this.slideTypes == null || this.slideTypes.size() == 1) {
            return 0;
        }
        return this.slideTypes.size();
    }

    @Override // com.mivalio.ui.common.widgets.ordertype.OrderTypeSlideAdapter
    public SlideType getSlideType(int position) {
        // Reads the list directly, so the position must lie within a non-null list.
        return this.slideTypes.get(position);
    }
}
