package dev.env.backupmaster.model;

/**
 * One call as BackupDataHandler reads it: display strings, then the raw date millis, type code
 * and duration.
 */
public class CallLog {

    private String name;
    private String number;
    private String calltype;
    private String callduration;
    private String calldaytime;
    private String mcalldaytime;
    private String mcallType;
    private String mcallduration;

    public CallLog(String name, String number, String calltype, String callduration, String calldaytime,
                   String mcalldaytime, String mcallType, String mcallduration) {
        this.name = name;
        this.number = number;
        this.calltype = calltype;
        this.callduration = callduration;
        this.calldaytime = calldaytime;
        this.mcalldaytime = mcalldaytime;
        this.mcallType = mcallType;
        this.mcallduration = mcallduration;
    }
}
