/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.telvirel.data;

import java.io.Serializable;

public class ADBean implements Serializable{
}
