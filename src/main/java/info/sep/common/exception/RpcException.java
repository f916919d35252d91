/*
 * Checked exception for RPC failures that carries only a message.
 */
package info.sep.common.exception;

public class RpcException extends Exception {
    public RpcException(String message) {
        super(message);
    }
}
