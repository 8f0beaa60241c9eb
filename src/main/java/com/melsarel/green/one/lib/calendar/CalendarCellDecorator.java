package com.melsarel.green.one.lib.calendar;

import java.util.Date;

/**
 * Interface used to apply date-specific styling such as background colors,
 * typefaces, or text colors to calendar cells.
 */
public interface CalendarCellDecorator {

    /**
     * Decorate a calendar cell for the given date.
     */
    void decorate(CalendarCellView cellView, Date date);
}
