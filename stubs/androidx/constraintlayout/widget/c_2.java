// Stand-in for androidx.constraintlayout.widget.c_2, the shrunk name SeslwIndicator uses for
// ConstraintLayout's ConstraintSet; the real ConstraintSet (constraintlayout 1.1.3) does the work.
package androidx.constraintlayout.widget;

public class c_2 extends ConstraintSet {
}
