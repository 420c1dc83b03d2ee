/*
 * Returns one of four fixed hex colour strings, chosen uniformly with a fresh Random on each call.
 */
package com.telvirel.utils;

import java.util.Random;

public class ColorUtils {
    static String[] colors={"#F0F7FF","#FAFFED","#FFF7F0","#C7E7D5"};
    public static String getRandom(){
        Random random=new Random();
        int a=random.nextInt(colors.length);
        return colors[a];
    }
}
