package net.evdavex.models;

import java.util.List;

/**
 * The terms reply: {"message": "...", "data": [{"title": "...", "body": "..."}]}.
 */
public class TermsPrivacy {
    private String message;
    private List<Datum> data;

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One section of the terms.
     */
    public static class Datum {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
