package com.alnerex.egov.calendar.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 日程交换资源
 *
 */
public interface CalendarExchangeManager {

    /**
     * 导入日程
     * @param inStream
     * @param calendarId
     * @return
     * @throws IOException
     */
    public int importIcsCalendarEvents(InputStream inStream, Long calendarId) throws IOException;

    /**
     * 导出日程
     * @param outStream
     * @param calendarId
     * @return
     * @throws IOException
     */
    public int exportIcsCalendarEvents(OutputStream outStream, Long calendarId) throws IOException;
}
