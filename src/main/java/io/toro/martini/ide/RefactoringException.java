package io.toro.martini.ide;

/**
 * Thrown when a refactoring operation can't be performed
 *
 */
public class RefactoringException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RefactoringException(final String message) {
        super(message);
    }
}
