package dev.env.backupmaster.calendar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a calendar backup. Each Calendar, Events, Attendees, CalendarAlerts and
 * Reminders element becomes the model of that name, its attributes mapped to the fields of the
 * same name as restore maps them, and is handed to the callback.
 */
public class CalendarXmlHandler extends DefaultHandler {
    private final CalendarXmlCallback callback;
    private final Gson gson = new Gson();

    public CalendarXmlHandler(CalendarXmlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName.length() > 0 ? localName : qName;
        JsonObject row = new JsonObject();
        for (int i = 0; i < attributes.getLength(); i++) {
            String attribute = attributes.getLocalName(i).length() > 0 ? attributes.getLocalName(i) : attributes.getQName(i);
            row.addProperty(attribute, attributes.getValue(i));
        }
        if (name.equals("Calendar")) {
            callback.onCalendar(gson.fromJson(row, Calendar.class));
        } else if (name.equals("Events")) {
            callback.onEvent(gson.fromJson(row, Events.class));
        } else if (name.equals("Attendees")) {
            callback.onAttendee(gson.fromJson(row, Attendees.class));
        } else if (name.equals("CalendarAlerts")) {
            callback.onCalendarAlert(gson.fromJson(row, CalendarAlerts.class));
        } else if (name.equals("Reminders")) {
            callback.onReminder(gson.fromJson(row, Reminders.class));
        }
    }
}
