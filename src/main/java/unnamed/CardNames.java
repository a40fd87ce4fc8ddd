package unnamed;

/**
 * A card is suit * 13 + rank with rank 0..12, so valid cards are 0..51; card 51 prints as "Ac".
 */
public final class CardNames {
    // A card is suit * 13 + rank; rank 0 = deuce .. 12 = ace; suits hearts, spades, diamonds, clubs.
    public static final int rankOf(int c) {
        return c % 13;
    }

    // Suit 0..3 of a card.
    public static final int suitOf(int c) {
        return c / 13 % 4;
    }

    public static final String nameOf(int c) {
        // Anything outside 0..51, such as -1, prints as two dashes instead of failing in charAt.
        if (c < 0 || c > 51) {
            return "--";
        }
        return new StringBuffer().append("23456789TJQKA".charAt(rankOf(c))).append("hsdc".charAt(suitOf(c))).toString();
    }
}
