package util;

/** An action the face runs each time its widgets report their resources ready. */
public interface PendingAction {
    void run();
}
