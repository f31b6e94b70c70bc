package com.lormelio.mx.engine;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A data container class that can contain
 * information about an Event invitation.
 */
public class Meeting implements Serializable
{
	/**
	 * For serializable
	 */
	private static final long serialVersionUID = -1517705579180413185L;
	/**
	 * Start is the next whole hour from construction time, and end is one hour later; e.g. created
	 * at 14:37 gives 15:00 to 16:00.
	 */
	private final GregorianCalendar m_start = new GregorianCalendar();
	private final GregorianCalendar m_end;

	public Meeting()
	{
		m_start.add(Calendar.HOUR_OF_DAY, 1);
		m_start.set(Calendar.MINUTE, 0);
		m_start.set(Calendar.SECOND, 0);
		m_start.set(Calendar.MILLISECOND, 0);

		// End is cloned from start so the two never share a Calendar object.
		m_end = (GregorianCalendar) m_start.clone();
		m_end.add(Calendar.HOUR_OF_DAY, 1);
	}

	/**
	 * Get the Calendar for the Event's end date and time.
	 *
	 * @return a Calendar
	 *  
	 */
	public Calendar getEnd()
	{
		// Returns a copy so callers cannot move the end past the start checks in the setters.
		return (Calendar) m_end.clone();
	}

	/**
	 *  
	 * @return The date/time as a string in the format YYYY-MM-DDTHH:mmZ (ISO 8601 format)
	 */
	public String getIso8601End()
	{
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		// Output is always in UTC, so the trailing 'Z' literal matches the zone actually used.
		format.setTimeZone(TimeZone.getTimeZone("Zulu"));
		return format.format(getEnd().getTime());
	}

	/**
	 *  
	 * @return The date/time as a string in the format YYYY-MM-DDTHH:mmZ (ISO 8601 format)
	 */
	public String getIso8601Start()
	{
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		format.setTimeZone(TimeZone.getTimeZone("Zulu"));
		return format.format(getStart().getTime());
	}

	/**
	 * Get the Calendar for the Event's start date and time.
	 *
	 * @return a Calendar
	 *  
	 */
	public Calendar getStart()
	{
		return (Calendar) m_start.clone();
	}

	/**
	 * Set the event date according to the specified
	 * year (same as passed in to
	 * {@link Calendar#set(int, int, int)}, month
	 * (same as passed in to {@link Calendar#set(int, int, int)}
	 * and day (same as passed in to {@link Calendar#set(int, int, int)}that the event will take place.
	 *
	 * @param year  the year.
	 * @param month the month of the calendar event.
	 * @param day   the day of the calendar event.
	 */
	public void setEndDate(final int year, final int month, final int day)
	{
		// Keeps the old end so an end earlier than the start can be rolled back; invalid input is
		// silently ignored.
		final long origMillis = m_end.getTimeInMillis();
		m_end.set(Calendar.YEAR, year);
		m_end.set(Calendar.MONTH, month);
		m_end.set(Calendar.DATE, day);

		if (m_end.compareTo(m_start) < 0)
		{
			m_end.setTimeInMillis(origMillis);
		}
	}

	/**
	 * Set the event time according to the specified
	 * hour (same as passed in to
	 * {@link Calendar#set(int, int)}, and
	 * minute (same as passed in to
	 * {@link Calendar#set(int, int)} that the event will take place.
	 *
	 * @param hour   the hour of the calendar event
	 * @param minute the minute of the calendar event
	 */
	public void setEndTime(final int hour, final int minute)
	{
		// Same rollback rule as setEndDate: the end is never allowed before the start.
		final long origMillis = m_end.getTimeInMillis();
		m_end.set(Calendar.HOUR_OF_DAY, hour);
		m_end.set(Calendar.MINUTE, minute);

		if (m_end.compareTo(m_start) < 0)
		{
			m_end.setTimeInMillis(origMillis);
		}
	}

	/**
	 * Set the event date according to the specified
	 * year (same as passed in to
	 * {@link Calendar#set(int, int, int)},
	 * month (same as passed in to {@link Calendar#set(int, int, int)}
	 * and day (same as passed in to {@link Calendar#set(int, int, int)} that the event will take place.
	 *
	 * @param year  the year.
	 * @param month the month of the calendar event.
	 * @param day   the day of the calendar event.
	 */
	public void setStartDate(final int year, final int month, final int day)
	{
		// Duration is kept as an int of milliseconds, so spans longer than about 24.8 days would
		// not fit.
		final int durationMillis = (int) (m_end.getTimeInMillis() - m_start.getTimeInMillis());
		m_start.set(Calendar.YEAR, year);
		m_start.set(Calendar.MONTH, month);
		m_start.set(Calendar.DATE, day);
		// Moving the start shifts the end by the same duration, so the meeting length stays fixed.
		m_end.setTimeInMillis(m_start.getTimeInMillis());
		m_end.add(Calendar.MILLISECOND, durationMillis);
	}

	/**
	 * Set the event time according to the specified
	 * hour (same as passed in to
	 * {@link Calendar#set(int, int)}) and
	 * minute (same as passed in to
	 * {@link Calendar#set(int, int)}) that the event will take place.
	 *
	 * @param hour   the hour of the calendar event
	 * @param minute the minute of the calendar event
	 */
	public void setStartTime(final int hour, final int minute)
	{
		final int durationMillis = (int) (m_end.getTimeInMillis() - m_start.getTimeInMillis());
		m_start.set(Calendar.HOUR_OF_DAY, hour);
		m_start.set(Calendar.MINUTE, minute);
		m_end.setTimeInMillis(m_start.getTimeInMillis());
		m_end.add(Calendar.MILLISECOND, durationMillis);
	}
}
