/*
 * BackResult with a message code, a BaseBackResult list and one separate special item.
 */
package com.telvirel.data;

import com.galveza.http.parser.BackResult;

import java.util.List;

public class HotResult extends BackResult {
    public int msgCode;
    public List<BaseBackResult> body;
    public BaseBackResult special;
}
