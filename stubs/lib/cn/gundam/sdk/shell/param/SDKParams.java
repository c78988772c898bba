// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): the key/value parameters of a game-SDK call.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
