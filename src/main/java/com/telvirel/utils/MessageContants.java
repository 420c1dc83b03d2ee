/*
 * Integer codes grouped by purpose; each value from 0 to 5 appears under more than one name, so a
 * code's meaning depends on where it is used.
 */
package com.telvirel.utils;

public interface MessageContants {
    int NEWTYPE=1;
    int HOTTYPE=2;
    int NONETYPE=0;
    int UPDATE=1;
    int LOADMOREDATA=1;
    int APKLOAD=3;
    int REFUSHDATA=2;
    int FINISH=2;
    int START=0;
    int FORMMATJSON=4;
    int FRISTLOAD=5;
    int ERROE=4;
    int SUCCESS=3;
    int LOADFINISH=6;
    int SORTHOT=3;
    int SORTNEW=4;
    int SEARCH=5;
    int SEARCHLOADMORE=7;
    int SEARCHLOADMOREFINISH=8;
    int SEARCHLOADMOREERROR=9;
}
