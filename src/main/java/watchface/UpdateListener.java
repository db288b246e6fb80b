package watchface;

/** Told when the face's widgets changed and it needs a new frame. */
public interface UpdateListener {
    void onNeedUpdate();
}
