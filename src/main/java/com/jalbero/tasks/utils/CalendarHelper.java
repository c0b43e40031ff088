/*
 * Writes a repeating daily reminder into the device calendar through the calendar content
 * provider.
 */
package com.jalbero.tasks.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.format.DateUtils;

import java.util.TimeZone;

public class CalendarHelper {
    // replaces the events with this title by one a day at midnight + startOfDay, with a reminder
    public static boolean renewalCalendarEvent(Context context, int days, String title, String description, long startOfDay, long duration) {
        ContentResolver resolver = context.getContentResolver();
        // The first calendar row's id is used. A null cursor, or any provider or permission
        // failure, lands in the catch and gives false.
        try (Cursor calendars = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, null, null, null)) {
            if (!calendars.moveToFirst()) {
                return false;
            }
            // Events with this title are deleted in every calendar first, so repeated calls leave
            // a single series.
            resolver.delete(Events.CONTENT_URI, Events.TITLE + "=?", new String[]{title});
            TimeZone zone = TimeZone.getDefault();
            long now = System.currentTimeMillis();
            ContentValues event = new ContentValues();
            event.put(Events.CALENDAR_ID, calendars.getLong(0));
            event.put(Events.TITLE, title);
            event.put(Events.DESCRIPTION, description);
            // (now + offset) % day is the time since local midnight, so subtracting it gives local
            // midnight; for example, startOfDay 36000000 starts the series at 10:00 local, even
            // when that time has already passed today.
            event.put(Events.DTSTART, now - (now + zone.getOffset(now)) % DateUtils.DAY_IN_MILLIS + startOfDay);
            // Milliseconds become whole seconds in the duration, so 1800000 gives P1800S.
            event.put(Events.DURATION, "P" + duration / DateUtils.SECOND_IN_MILLIS + "S");
            // Repeats daily for exactly days occurrences; for example, 30 gives a month of
            // reminders.
            event.put(Events.RRULE, "FREQ=DAILY;COUNT=" + days);
            event.put(Events.EVENT_TIMEZONE, zone.getID());
            ContentValues reminder = new ContentValues();
            // The inserted event's Uri ends with its id. A null insert makes parseId throw, which
            // returns false.
            reminder.put(Reminders.EVENT_ID, ContentUris.parseId(resolver.insert(Events.CONTENT_URI, event)));
            // A reminder of 0 minutes alerts at the event's start.
            reminder.put(Reminders.MINUTES, 0);
            reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            return resolver.insert(Reminders.CONTENT_URI, reminder) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
