/*
 * BackResult whose DataBody holds two BaseBackResult lists, cats and list, beside a message code.
 */
package com.telvirel.data;

import com.galveza.http.parser.BackResult;

import java.util.ArrayList;

public class SortBackResult extends BackResult {

    public int msgCode;

    public DataBody body;

    public class DataBody {
        public ArrayList<BaseBackResult> cats;
        public ArrayList<BaseBackResult> list;
    }
}
