/*
 * Stand-in for the game's native side (MyPlatform's native methods, normally in libceapon.so),
 * as a Robolectric shadow listed in robolectric.properties. It holds the values that the game
 * gives, which a run or a test sets, and records every call that the Java side makes into the
 * game, in order, as "name(arg, arg)", each also logged under the tag "Game".
 */
package host;

import android.util.Log;

import com.welnoria.fire.MyPlatform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(MyPlatform.class)
public class GameNative {

    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    public static String pid = "20001";
    public static String playerName = "龙骑士";
    public static int aid = 3;
    public static int lvl = 45;
    public static int vipLvl = 2;
    public static int gender = 1;
    public static int job = 2;
    public static int balance = 880;
    public static int serverId = 7;
    public static String serverName = "七区";
    public static String guildInfo = "火焰";
    public static long combatNum = 12345;
    public static String creatTime = "1700000000";
    public static String friendRoleIdList = "20002,20003";
    public static String payId = "app100";
    public static String umOrderId = "um1";
    public static String url = "http://download.example/fire.apk";
    public static String patchFileName = "";

    private static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(line.append(')').toString());
        Log.i("Game", line.toString());
    }

    @Implementation protected static void pfSetChannelId(int id) { call("pfSetChannelId", id); }
    @Implementation protected static void pfSetPlatformId(int id) { call("pfSetPlatformId", id); }
    @Implementation protected static void pfSetExtWritePath(String path) { call("pfSetExtWritePath", path); }
    @Implementation protected static void pfSetPackageName(String name) { call("pfSetPackageName", name); }
    @Implementation protected static void pfSetPhoneInfo(String info) { call("pfSetPhoneInfo", info); }
    @Implementation protected static void pfSetDeviceId(String id) { call("pfSetDeviceId", id); }

    @Implementation protected static void pfLoginRequest(String uid, String time, String token, int aid) {
        call("pfLoginRequest", uid, time, token, aid);
    }
    @Implementation protected static void pfLogout() { call("pfLogout"); }
    @Implementation protected static void pfExit() { call("pfExit"); }
    @Implementation protected static void pfPayResponse(String info) { call("pfPayResponse", info); }
    @Implementation protected static void pfsetsound(boolean sound) { call("pfsetsound", sound); }
    @Implementation protected static void pfPostSound(String name, String path) { call("pfPostSound", name, path); }
    @Implementation protected static void pfNoticeVoicePlayOver(String name) { call("pfNoticeVoicePlayOver", name); }
    @Implementation protected static void pfSendPicPath(String path) { call("pfSendPicPath", path); }
    @Implementation protected static void pfVideoFinish() { call("pfVideoFinish"); }
    @Implementation protected static void pfHandleMessageUnZipFinish(int code) { call("pfHandleMessageUnZipFinish", code); }
    @Implementation protected static void pfHandleMessageUnZipProgress(int progress) { call("pfHandleMessageUnZipProgress", progress); }
    @Implementation protected static void pfHandleMessageUnzipMapPathName(String name) { call("pfHandleMessageUnzipMapPathName", name); }

    @Implementation protected static String pfGetPid() { return pid; }
    @Implementation protected static String pfGetPlayerName() { return playerName; }
    @Implementation protected static int pfGetAid() { return aid; }
    @Implementation protected static int pfGetLvl() { return lvl; }
    @Implementation protected static int pfGetVipLvl() { return vipLvl; }
    @Implementation protected static int pfGetGender() { return gender; }
    @Implementation protected static int pfGetJob() { return job; }
    @Implementation protected static int pfGetBalance() { return balance; }
    @Implementation protected static int pfGetServerID() { return serverId; }
    @Implementation protected static String pfGetServerName() { return serverName; }
    @Implementation protected static String pfGetGuildInfo() { return guildInfo; }
    @Implementation protected static long pfGetCombatNum() { return combatNum; }
    @Implementation protected static String pfGetCreatTime() { return creatTime; }
    @Implementation protected static String pfGetFriendRoleIdList() { return friendRoleIdList; }
    @Implementation protected static String pfGetPayId() { return payId; }
    @Implementation protected static String pfGetUMOrderID() { return umOrderId; }
    @Implementation protected static String pfGetUrl() { return url; }
    @Implementation protected static String pfGetPatchFileName() { return patchFileName; }
}
