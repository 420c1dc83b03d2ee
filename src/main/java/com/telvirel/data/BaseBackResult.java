/*
 * Serializable record of public fields, used as the item type inside the list-style result
 * classes.
 */
package com.telvirel.data;

import java.io.Serializable;

public class BaseBackResult implements Serializable {
    public String title;
    public String url;
    public String code;
    public String about;
    public long count;
    public long id;
    public String downloadUrl;
    public String color;
}
