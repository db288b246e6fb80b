package render;

/** Draws a face to the display for the service's engine. */
public abstract class Renderer {
    /** Starts drawing frames, one after another, while the face is seen. */
    public abstract void start();

    /** Stops the frames that start began. */
    public abstract void stop();

    /** Draws one frame soon, started or not. */
    public abstract void requestFrame();

    /** Stops and lets go of the face; the renderer is not used again. */
    public abstract void release();
}
