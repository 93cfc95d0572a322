/*
 * Process-wide mutable settings held in public static fields; any code can read or overwrite them,
 * and nothing here resets them.
 */
package com.norralin.acrelapplication.entity;

import com.ezvizuikit.open.EZUIPlayer;

import java.util.ArrayList;
import java.util.List;

public class Consts {
    public static String fSubname;
    public static String recordName;
    public static String fSubid;
    /**
     * One list instance is shared by every caller.
     */
    public static List<EZUIPlayer> ezuiPlayers = new ArrayList<>();
    public static Boolean isChanged = false;
    public static String language = "zh";
    public static String WECHAT_APPID = "YOUR_WECHAT_APPID";
    public static int isDebug = 0;
    public static int showNum = 0;
}
