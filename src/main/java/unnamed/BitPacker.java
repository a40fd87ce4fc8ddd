package unnamed;

public final class BitPacker {
    // A hand is int[8]: h[0] = card count, the cards in h[1..count] (two hole cards, then the board).
    public static final int[] create() {
        return new int[8];
    }

    public static final void add(int[] h, int c) {
        h[0] = h[0] + 1;
        h[h[0]] = c;
    }

    public static final void pack(int[] h, int c) {
        add(h, c);
    }

    // The 8 ints saved with the statistics; saved[0] == -1 means no best hand yet.
    public static final int[] unpack(int[] saved) {
        int[] h = create();
        System.arraycopy(saved, 0, h, 0, h.length);
        return h;
    }
}
