/*
 * Holds a message code and a Body of display settings as public fields; Body is a non-static inner
 * class, so each instance needs an enclosing GuideBean.
 */
package com.telvirel.data;

public class GuideBean {
    public Body body;
    public int msgCode;

    public class Body {
        public String bottomUrl;
        public int id;
        public int time;
        public String location;
        public int radius;
        public String fontColor;
        public int fontSize;
        public String title;
        public int absolute;
        public String imgUrl;
        public String arrowUrl;
        public String url;
        public String btColor;
        public String btWidth;
        public String btHeight;
    }

}
