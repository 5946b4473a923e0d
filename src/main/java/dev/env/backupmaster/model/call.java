package dev.env.backupmaster.model;

/**
 * One call of a call-log backup, as Gson reads it from the JSON of a call element. The field
 * names are the CallLog.Calls columns CallLogExporter writes; other columns are ignored. count is
 * not in the backup: the viewer sets it.
 */
public class call {

    private String formatted_number;
    private String number;
    private String name;
    private String type;
    private String date;
    private String duration;
    private String count;

    public String getFormatted_number() {
        return formatted_number;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
