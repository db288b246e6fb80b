/*
 * Holds fixed integer resource IDs for dimension values, looked up by constant name.
 */
package app.resources;

public final class DimenResourceIds {
  public static final int MARGIN_SMALL = 2131165357;
  public static final int MARGIN_MEDIUM = 2131165358;
  public static final int MARGIN_LARGE = 2131165359;
  public static final int ICON_SIZE = 2131165783;
}
