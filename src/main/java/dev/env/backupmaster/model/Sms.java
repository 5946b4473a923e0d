package dev.env.backupmaster.model;

/**
 * One conversation of the SMS provider in the selection list: its address, a message body and
 * whether the user checked it.
 */
public class Sms {

    private String address;
    private String msg;
    private boolean is_checked;

    public Sms(String address, String msg) {
        this.address = address;
        this.msg = msg;
    }

    public String getAddress() {
        return address;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }
}
