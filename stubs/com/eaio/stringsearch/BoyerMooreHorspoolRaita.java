// Stand-in for the StringSearch library (com.eaio.stringsearch), which no registry here serves.
package com.eaio.stringsearch;

/**
 * Case-sensitive search.
 */
public class BoyerMooreHorspoolRaita extends StringSearch {

    public BoyerMooreHorspoolRaita() {
        super(false);
    }
}
