package be.ixvofen.core;

/**
 * The envelope of the policy server's answers: what was asked for is under "data".
 */
public class Result<T> {

    private T data;

    public T getData() {
        return data;
    }
}
