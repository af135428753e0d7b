package com.base.components.widget.wheel;

/**
 * Adapter interface for wheel view.
 * <p>This interface provides the data shown in a {@code WheelView}.</p>
 */
public interface WheelAdapter {

    /**
     * Gets count of items
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * Gets maximum item length.
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}
