/*
 * Holds a drawable resource id, a label text and an install URL. The constructor sets them once,
 * and three getters read them back under the same names.
 */
package dev.env.backupmaster.model;

public class MyListModel {
    Integer drawableid;
    String text;
    String intallurl;

    public MyListModel(Integer drawableid, String text, String intallurl) {
        this.drawableid = drawableid;
        this.text = text;
        this.intallurl = intallurl;
    }

    public Integer getdrawableid()
    {
        return drawableid;
    }

    public String gettext()
    {
        return text;
    }

    public String getintallurl()
    {
        return intallurl;
    }


}
