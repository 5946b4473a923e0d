package dev.env.backupmaster.utils;

public class Utilities {

    public static String checkNullString(String value) {
        return value == null ? "" : value;
    }
}
