/*
 * Serializable message code plus an Update body of texts, fonts, colours, image references, a
 * version string and a URL, all strings except the int id. Update is a non-static inner class, so
 * serializing it also writes the enclosing UpdateBean, which works because UpdateBean is
 * Serializable too.
 */
package com.telvirel.data;

import java.io.Serializable;

public class UpdateBean implements Serializable {
   public  int msgCode ;
   public Update body ;

    public class Update implements Serializable {

        public int id;
        public String infoContent;
        public String appVersion;
        public String updateContent;
        public String infoFont;
        public String url;
        public String infoColor;
        public String updateFont;
        public String updateColor;
        public String titleFont;
        public String titleContent;
        public String titleColor;
        public String bottomFont;
        public String bottomContent;
        public String bttomColor;
        public String topImg;
        public String btImg;

    }
}
