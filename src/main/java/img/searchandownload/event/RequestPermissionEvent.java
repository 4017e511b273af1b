package img.searchandownload.event;

/**
 * Asks the detail screen for permissions that a button of the shown page needs.
 */
public class RequestPermissionEvent {

    public enum Num {
        SHARE, WALLPAPER
    }

    public final String[] permissions;
    public final int messageResId;
    public final Num num;

    public RequestPermissionEvent(String[] permissions, int messageResId, Num num) {
        this.permissions = permissions;
        this.messageResId = messageResId;
        this.num = num;
    }

    public RequestPermissionEvent(String permission, int messageResId, Num num) {
        this(new String[]{permission}, messageResId, num);
    }
}
