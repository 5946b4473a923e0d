package dev.env.backupmaster.model;

import java.util.ArrayList;

/**
 * An SMS backup as Gson reads it from the JSON of &lt;messages&gt;&lt;message .../&gt;&lt;/messages&gt;
 * (with /messages/message forced into a list). The fields of a message are the SMS columns the
 * messages exporter writes as attributes; content is the message body, the element's text. Other
 * columns are ignored.
 */
public class Messages {

    public messages messages;

    public class messages {

        public ArrayList<message> message;

        public class message {

            private String address;
            private String content;
            private String type;
            private String date;
            private String date_sent;

            public String getAddress() {
                return address;
            }

            public String getContent() {
                return content;
            }

            public String getType() {
                return type;
            }

            public String getDate() {
                return date;
            }

            public String getDate_sent() {
                return date_sent;
            }
        }
    }
}
