/*
 * Serializable pair of a path and a selection flag.
 */
package com.telvirel.data;

import java.io.Serializable;

public class LocalBean implements Serializable {
    public String path;
    public boolean isSlect;
}
