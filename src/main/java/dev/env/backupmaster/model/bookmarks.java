package dev.env.backupmaster.model;

/**
 * A bookmarks backup: {"bookmarks":{"bookmark":[{"title":…,"url":…}]}}. bookmark is an inner
 * class, so callers create one through an outer instance: new bookmarks().new bookmark().
 */
public class bookmarks {

    public class bookmark {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
