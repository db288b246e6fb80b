package watchface;

/** Holds one watch face at a time (Watchface.attachOwner); told null when it lets go. */
public interface WatchfaceOwner {
    void setWatchface(Watchface watchface);
}
