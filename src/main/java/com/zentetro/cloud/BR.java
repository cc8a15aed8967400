/*
 * Holds two fixed integer identifiers, _all as zero and presenter as one.
 */
package com.zentetro.cloud;

public class BR {
    public static final int _all = 0;
    public static final int presenter = 1;
}
