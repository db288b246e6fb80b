// Stand-in for the material library's shadow view delegate (ShadowViewDelegate), not served under
// this name: the button side that an elevation impl asks about compat padding and hands the
// padding to.
package shadow;

public interface ShadowDelegate {
    /** Whether the button keeps compat padding room for its shadow. */
    boolean isPaddingEnabled();

    void setShadowPadding(int left, int top, int right, int bottom);
}
