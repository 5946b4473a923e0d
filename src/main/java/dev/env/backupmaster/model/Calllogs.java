/*
 * Gson fills these nested classes by field name: the calllogs field holds an object whose calllog
 * list has one entry per call.
 */
package dev.env.backupmaster.model;

import java.util.List;

/**
 * The Gson form of a list of CallLog entries: {"calllogs":{"calllog":[...]}}.
 */
public class Calllogs {

    public calllogs calllogs;

    public static class calllogs {

        public List<calllog> calllog;

        /**
         * This class is static, so Gson can create it without an outer instance. Its fields have
         * no setters, so only reflection fills them, and the getters are the only way to read
         * them.
         */
        public static class calllog {

            private String name;
            private String number;
            private String calltype;
            private String mcalldaytime;
            private String mcallType;
            private String mcallduration;

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }

            public String getCalltype() {
                return calltype;
            }

            public String getMcalldaytime() {
                return mcalldaytime;
            }

            public String getMcallType() {
                return mcallType;
            }

            public String getMcallduration() {
                return mcallduration;
            }
        }
    }
}
