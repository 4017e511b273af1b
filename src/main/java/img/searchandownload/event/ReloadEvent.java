package img.searchandownload.event;

/**
 * Posted by the footer's reload button; the shown list loads its next page again.
 */
public class ReloadEvent {
}
