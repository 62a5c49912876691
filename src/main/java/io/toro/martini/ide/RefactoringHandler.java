package io.toro.martini.ide;

/**
 * A handler that deals with refactoring
 * 
 */
public interface RefactoringHandler<N, H, R> extends UsageHandler<N, H>, ReplaceHandler<N, H, R>{

}
