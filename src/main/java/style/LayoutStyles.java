package style;

/** The styles of the hands on the offload display: which hand it is and how fast it turns. */
public final class LayoutStyles {
    public enum Style {
        /** The hour hand: one turn in 12 hours. */
        PRIMARY(12 * 60),
        /** The minute hand: one turn an hour. */
        SECONDARY(60);

        public final int minutesPerTurn;

        Style(int minutesPerTurn) {
            this.minutesPerTurn = minutesPerTurn;
        }
    }

    public static Style primary() {
        return Style.PRIMARY;
    }

    public static Style secondary() {
        return Style.SECONDARY;
    }
}
