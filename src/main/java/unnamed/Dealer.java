/*
 * Keeps a 52-card deck whose first next entries count as dealt; shuffle reorders the whole deck
 * randomly, while removeCard and dealCard each move that boundary forward by one card.
 */
package unnamed;

public final class Dealer {
    private int[] cards = new int[52];
    private int next;

    public Dealer() {
        reset();
    }

    public final void reset() {
        for (int i = 0; i < 52; ++i) {
            cards[i] = i;
        }
        next = 0;
    }

    public final void shuffle() {
        reset();
        // Fisher–Yates: each slot i swaps with a random slot 0..i.
        for (int i = 51; i > 0; --i) {
            int j = Generator.nextInt(i + 1);
            int tmp = cards[i];
            cards[i] = cards[j];
            cards[j] = tmp;
        }
    }

    // Takes card c out of the undealt cards (the debug screens hand it out directly).
    public final void removeCard(int c) {
        if (c < 0 || c > 51) {
            return;
        }
        // Only undealt cards are searched; swapping c into slot next marks it dealt, and a card
        // already dealt is left alone.
        for (int i = next; i < 52; ++i) {
            if (cards[i] == c) {
                cards[i] = cards[next];
                cards[next] = c;
                ++next;
                return;
            }
        }
    }

    public final int dealCard() {
        return cards[next++];
    }
}
