/*
 * Sets up SimpleParser for the user dictionary. Records get the tag "word", and the six listed
 * UserDictionary.Words constants are read from Words.CONTENT_URI. It uses the four-argument
 * constructor, with no extra arrays. NAMEID and NAME give the label resource and key.
 */
package dev.env.backupmaster.parser;

import android.content.Context;
import android.provider.UserDictionary;

import dev.env.backupmaster.R;

/**
 * User dictionary parser. Supports UserDictionary.Words database.
 */
public class UserDictionaryParser extends SimpleParser {

    public final static int NAMEID = R.string.userdictionary;
    public final static String NAME = "dictionary";

    public UserDictionaryParser(Context context, ImportTask importTask) {
        super(context, "word", new String[]{UserDictionary.Words.APP_ID,
                UserDictionary.Words.CONTENT_ITEM_TYPE,
                UserDictionary.Words.CONTENT_TYPE,
                UserDictionary.Words.FREQUENCY,
                UserDictionary.Words.LOCALE,
                UserDictionary.Words.WORD},
                UserDictionary.Words.CONTENT_URI, importTask);

    }

}
