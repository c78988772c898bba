// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): screen orientation of the game.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
