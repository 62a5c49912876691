// Stand-in for the StringSearch library (com.eaio.stringsearch), which no registry here serves.
package com.eaio.stringsearch;

/**
 * Case-insensitive search.
 */
public class BNDMCI extends StringSearch {

    public BNDMCI() {
        super(true);
    }
}
