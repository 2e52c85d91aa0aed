/*
 * Stand-in for JPush's Android client (not served): a local notification to show at a given time.
 */
package cn.jpush.android.data;

public class JPushLocalNotification {

    private String title;
    private long notificationId;
    private long broadcastTime;
    private String content;

    /** One look for all here. */
    public void setBuilderId(long builderId) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /** Wall-clock time in milliseconds at which it shows. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Extras go to a push receiver, which the stand-in has not. */
    public void setExtras(String extras) {
    }

    public String getTitle() {
        return title;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public String getContent() {
        return content;
    }
}
