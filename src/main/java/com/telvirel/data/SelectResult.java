/*
 * BackResult with a message code and a Body of three BaseBackResult lists; Body is inner, not
 * static, so it needs an enclosing instance.
 */
package com.telvirel.data;

import com.galveza.http.parser.BackResult;

import java.util.ArrayList;
import java.util.List;

public class SelectResult extends BackResult {

    public int msgCode;

    public Body body;

    public class Body {

        public List<BaseBackResult> showcase;

        public ArrayList<BaseBackResult> youBiGe;

        public List<BaseBackResult> xiaoBians;
    }
}
