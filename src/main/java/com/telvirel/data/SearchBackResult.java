/*
 * BackResult with a message code and an ArrayList of BaseBackResult items.
 */
package com.telvirel.data;

import com.galveza.http.parser.BackResult;

import java.util.ArrayList;

public class SearchBackResult extends BackResult {
    public int msgCode;
    public ArrayList<BaseBackResult> body;
}
