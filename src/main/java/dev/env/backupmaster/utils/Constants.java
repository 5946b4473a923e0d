package dev.env.backupmaster.utils;

public class Constants {

    public static final String INCOMING = "INCOMING";
    public static final String OUTGOING = "OUTGOING";
    public static final String MISSED = "MISSED";
    public static final String SECONDS = "sec";
}
