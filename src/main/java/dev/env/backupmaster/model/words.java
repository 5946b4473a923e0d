package dev.env.backupmaster.model;

/**
 * A user dictionary backup: {"words":{"word":[{"appid":…,"frequency":…,"word":…}]}}. word is an
 * inner class, so callers create one through an outer instance: new words().new word(). No
 * caller sets the locale, so it stays null.
 */
public class words {

    public class word {

        private String appid;
        private String frequency;
        private String word;
        private String locale;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getLocale() {
            return locale;
        }
    }
}
