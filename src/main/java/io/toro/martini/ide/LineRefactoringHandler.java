/*
 * Marks refactoring handlers that find and replace within a single Line.
 */
package io.toro.martini.ide;

public interface LineRefactoringHandler<N> extends RefactoringHandler<N, Line, Line> {
    
}
