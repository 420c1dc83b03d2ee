package com.telvirel.data;

import java.util.List;

/**
 * Colour-ring answer; the first body entry's content is the page address.
 */
public class ColoRingData {
    private List<Body> body;

    public List<Body> getBody() {
        return body;
    }

    public void setBody(List<Body> body) {
        this.body = body;
    }

    public static class Body {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
