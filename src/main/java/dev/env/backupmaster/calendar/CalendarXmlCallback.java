package dev.env.backupmaster.calendar;

/** Receives the rows CalendarXmlHandler reads from a calendar backup, in file order. */
public interface CalendarXmlCallback {
    void onCalendar(Calendar calendar);

    void onEvent(Events event);

    void onAttendee(Attendees attendee);

    void onCalendarAlert(CalendarAlerts alert);

    void onReminder(Reminders reminder);
}
