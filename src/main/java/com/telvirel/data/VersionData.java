/*
 * BackResult with a message code and a Body giving a version string, two paths, text and an
 * integer level.
 */
package com.telvirel.data;

import com.galveza.http.parser.BackResult;

public class VersionData extends BackResult {
    public int msgCode;
    public Body body;

    public class Body {
        public String version;
        public String appleUrl;
        public String path;
        public String about;
        public int level;
    }
}
