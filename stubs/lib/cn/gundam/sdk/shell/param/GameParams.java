// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): the game's run mode; debug picks the shell's debug key.
package cn.gundam.sdk.shell.param;

public class GameParams {
    public static final GameParams INSTANCE = new GameParams();
    private boolean debug;

    public boolean debug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
