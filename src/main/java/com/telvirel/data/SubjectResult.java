/*
 * BackResult whose BodyData pairs a BaseBackResult list with one special item, plus a message
 * code.
 */
package com.telvirel.data;

import com.galveza.http.parser.BackResult;

import java.util.List;

public class SubjectResult extends BackResult {

    public int msgCode;

    public BodyData body;

    public class BodyData {
        public List<BaseBackResult> list;
        public BaseBackResult special;
    }
}
