/*
 * Holds the fixed integer resource ID of the watch face layout.
 */
package app.resources;

public final class LayoutResourceIds {
  public static final int WATCHFACE_LAYOUT = 2130969483;
}
