// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): thrown when a call is given no Activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
