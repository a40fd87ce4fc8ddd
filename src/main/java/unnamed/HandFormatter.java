package unnamed;

public final class HandFormatter {
    public static String[] rankNames;
    public static String[] rankPlurals;
    public static String[] templates;

    // Rebuilds the localized names after a string table is loaded.
    public static final void init() {
        rankNames = new String[13];
        rankPlurals = new String[13];
        for (int i = 0; i < 13; ++i) {
            // Rank i reads entry 112 + i and its plural reads entry 144 + i, so the table entries
            // must follow rank order.
            rankNames[i] = StringTable.getString(112 + i);
            rankPlurals[i] = StringTable.getString(144 + i);
        }

        templates = new String[10];
        for (int i = 0; i < 10; ++i) {
            templates[i] = StringTable.getString(157 + i);
        }
    }

    // The best five of the h[0] cards in h[1..]: category << 20 | five ranks of 4 bits, highest first.
    // Category 0 high card, 1 pair, 2 two pair, 3 trips, 4 straight, 5 flush, 6 full house, 7 quads, 8 straight flush.
    public static final int evaluate(int[] h) {
        // m1..m4 hold the ranks seen at least 1, 2, 3 and 4 times. Each repeat of a rank sets its
        // bit one level higher.
        int m1 = 0;
        int m2 = 0;
        int m3 = 0;
        int m4 = 0;
        long suited = 0L;
        for (int i = 1; i <= h[0]; ++i) {
            int rank = CardNames.rankOf(h[i]);
            int bit = 1 << rank;
            // One bit per suit and rank, 52 bits in all, so the long holds any hand.
            suited |= 1L << (CardNames.suitOf(h[i]) * 13 + rank);
            if ((m3 & bit) != 0) {
                m4 |= bit;
            } else if ((m2 & bit) != 0) {
                m3 |= bit;
            } else if ((m1 & bit) != 0) {
                m2 |= bit;
            } else {
                m1 |= bit;
            }
        }

        int flush = -1;
        for (int suit = 0; suit < 4; ++suit) {
            // Cuts out this suit's 13 ranks. With more than one five-card suit (ten or more
            // cards), the last one wins.
            int mask = (int) (suited >>> (suit * 13)) & 0x1FFF;
            if (bitCount(mask) >= 5) {
                flush = mask;
            }
        }

        int high;
        // A straight flush is only looked for within the flush suit's ranks.
        if (flush != -1 && (high = straightHigh(flush)) != -1) {
            return 8 << 20 | high << 16;
        }
        if (m4 != 0) {
            int quads = highest(m4);
            // Example: quad kings with an ace gives 7 << 20 | 11 << 16 | 12 << 12.
            return 7 << 20 | quads << 16 | kickers(m1 & ~(1 << quads), 1) << 12;
        }
        if (m3 != 0) {
            int trips = highest(m3);
            // m3 is a subset of m2, so a second set of trips also fills the pair of a full house.
            int pair = highest(m2 & ~(1 << trips));
            if (pair != -1) {
                return 6 << 20 | trips << 16 | pair << 12;
            }
        }
        if (flush != -1) {
            // Only the five highest ranks of the suit count, even when it has six or seven cards.
            return 5 << 20 | kickers(flush, 5);
        }
        // Uses m1, the distinct ranks, so paired cards cannot break a straight.
        if ((high = straightHigh(m1)) != -1) {
            return 4 << 20 | high << 16;
        }
        if (m3 != 0) {
            int trips = highest(m3);
            return 3 << 20 | trips << 16 | kickers(m1 & ~(1 << trips), 2) << 8;
        }
        if (m2 != 0) {
            int pair = highest(m2);
            int second = highest(m2 & ~(1 << pair));
            if (second != -1) {
                return 2 << 20 | pair << 16 | second << 12 | kickers(m1 & ~(1 << pair) & ~(1 << second), 1) << 8;
            }
            // Example: kings with A, Q, 9 gives 1 << 20 | 11 << 16 | 0xCA7 << 4 = 0x1BCA70.
            return 1 << 20 | pair << 16 | kickers(m1 & ~(1 << pair), 3) << 4;
        }
        // Category 0 with the top rank at bits 16..19, which is where describe reads it.
        return kickers(m1, 5);
    }

    // Short phrase such as "a pair of kings" or "a full house, kings full of fours".
    public static final String describe(int[] h) {
        int value = evaluate(h);
        int category = value >> 20;
        int first = value >> 16 & 15;
        int second = value >> 12 & 15;
        switch (category) {
        case 0:
        case 4:
        case 5:
            // Straights and flushes name their highest rank, high card names the top card, all in
            // the singular.
            return StringTable.replaceFirst(templates[category], "%U", rankNames[first]);
        case 2:
        case 6:
            return StringTable.replaceFirst(StringTable.replaceFirst(templates[category], "%U", rankPlurals[first]), "%U", rankPlurals[second]);
        case 8:
            // An ace-high straight flush has its own template, number 9.
            if (first == 12) {
                return templates[9];
            }
            return StringTable.replaceFirst(templates[8], "%U", rankNames[first]);
        default:
            // Pairs, trips and quads use the plural of their rank.
            return StringTable.replaceFirst(templates[category], "%U", rankPlurals[first]);
        }
    }

    // The statistics screen's best hand: the description, then the five cards that make it.
    public static final String format(int[] h) {
        // h[0] is the card count. Every count-bit subset mask is tried, which is 128 for 7 cards,
        // and with fewer than 5 cards the whole hand is used.
        int count = h[0];
        int size = Math.min(count, 5);
        int value = evaluate(h);
        int[] best = BitPacker.create();
        for (int m = 0; m < 1 << count; ++m) {
            if (bitCount(m) != size) {
                continue;
            }
            best[0] = 0;
            for (int i = 0; i < count; ++i) {
                if ((m & 1 << i) != 0) {
                    BitPacker.add(best, h[i + 1]);
                }
            }
            // Stops at the first subset that scores the same as the whole hand.
            if (evaluate(best) == value) {
                break;
            }
        }

        // Insertion sort of best[1..size], highest rank first. Ties keep their order.
        for (int i = 2; i <= size; ++i) {
            for (int j = i; j > 1 && CardNames.rankOf(best[j]) > CardNames.rankOf(best[j - 1]); --j) {
                int tmp = best[j];
                best[j] = best[j - 1];
                best[j - 1] = tmp;
            }
        }

        StringBuffer text = new StringBuffer().append(describe(h)).append("\n");
        for (int i = 1; i <= size; ++i) {
            text.append(CardNames.nameOf(best[i])).append(i < size ? " " : "");
        }
        return text.toString();
    }

    // Preflop strength of the hole cards as a percentile of all starting hands (AA = 100).
    // Hands are scored with Bill Chen's formula in half points; the percentile counts the
    // combinations scoring lower among those that score differently.
    public static final int handStrength(int c1, int c2) {
        int r1 = CardNames.rankOf(c1);
        int r2 = CardNames.rankOf(c2);
        int score = chenScore(Math.max(r1, r2), Math.min(r1, r2), CardNames.suitOf(c1) == CardNames.suitOf(c2));
        int lower = 0;
        int equal = 0;
        for (int a = 0; a < 13; ++a) {
            for (int b = 0; b < 13; ++b) {
                // a == b is a pair, a > b is suited with a high, a < b is offsuit with b high.
                int s = a == b ? chenScore(a, b, false) : (a > b ? chenScore(a, b, true) : chenScore(b, a, false));
                // 13 * 6 + 78 * 4 + 78 * 12 = 1326, every two-card combination.
                int combos = a == b ? 6 : (a > b ? 4 : 12);
                if (s < score) {
                    lower += combos;
                } else if (s == score) {
                    equal += combos;
                }
            }
        }
        // Hands scoring the same as this one are left out. For AA (score 40), lower = 1320 and
        // equal = 6, so 1320 * 100 / 1320 = 100.
        return lower * 100 / (1326 - equal);
    }

    // Current strength 0..1024 against one random opponent: every opponent pair from the unseen
    // cards, (ahead + tied / 2) * 1024 / total. cards is the board ([0] = count, from Table.getBoardCards());
    // boardCards is the same board (Table.boardCards); mask has bit 1L << c for each board card only,
    // so the own hole cards are added here.
    public static final int handStrengthWith(int c1, int c2, int[] boardCards, int[] cards, long mask) {
        int[] mine = BitPacker.create();
        int[] other = BitPacker.create();
        BitPacker.add(mine, c1);
        BitPacker.add(mine, c2);
        // Placeholders at other[1] and other[2] for the opponent's hole cards, which the loop
        // overwrites.
        BitPacker.add(other, -1);
        BitPacker.add(other, -1);
        for (int i = 0; i < cards[0]; ++i) {
            BitPacker.add(mine, cards[i + 1]);
            BitPacker.add(other, cards[i + 1]);
        }

        // The board and both of this player's hole cards are never dealt to the opponent.
        long used = mask | 1L << c1 | 1L << c2;
        int own = evaluate(mine);
        int ahead = 0;
        int tied = 0;
        int total = 0;
        for (int a = 0; a < 52; ++a) {
            if ((used & 1L << a) != 0) {
                continue;
            }
            other[1] = a;
            // b > a counts each unordered pair once. After the flop, 47 unseen cards give 1081
            // pairs.
            for (int b = a + 1; b < 52; ++b) {
                if ((used & 1L << b) != 0) {
                    continue;
                }
                other[2] = b;
                int value = evaluate(other);
                if (own > value) {
                    ++ahead;
                } else if (own == value) {
                    ++tied;
                }
                ++total;
            }
        }
        // Equals (ahead + tied / 2) * 1024 / total without losing the half. 600 ahead and 30 tied
        // of 1000 gives 1230 * 512 / 1000 = 629.
        return (ahead * 2 + tied) * 512 / total;
    }

    // Chen's formula doubled: high card, pairs, suited, gap and connector bonus.
    private static final int chenScore(int high, int low, boolean suited) {
        // Ace 20, king 16, queen 14, jack 12; lower ranks give rank + 2, so a deuce is 2.
        int score = high == 12 ? 20 : (high == 11 ? 16 : (high == 10 ? 14 : (high == 9 ? 12 : high + 2)));
        if (high == low) {
            // A pair doubles the card score but never goes below 10. Both 22 (2 * 2 = 4) and 55 (5
            // * 2) give 10.
            return Math.max(score * 2, 10);
        }
        if (suited) {
            score += 4;
        }
        int gap = high - low - 1;
        // Gaps of 1, 2, 3 and 4 or more cost 2, 4, 8 and 10.
        score -= gap == 0 ? 0 : (gap == 1 ? 2 : (gap == 2 ? 4 : (gap == 3 ? 8 : 10)));
        // The connector bonus applies only when the higher card is below a queen (rank 10).
        if (gap <= 1 && high < 10) {
            score += 2;
        }
        return score;
    }

    private static final int straightHigh(int mask) {
        for (int high = 12; high >= 4; --high) {
            // Five set bits ending at rank high.
            if ((mask >> (high - 4) & 31) == 31) {
                return high;
            }
        }
        // The wheel: the ace (bit 12) with ranks 0..3 counts as a straight topped by rank 3.
        return (mask & 0x100F) == 0x100F ? 3 : -1;
    }

    private static final int highest(int mask) {
        for (int rank = 12; rank >= 0; --rank) {
            if ((mask & 1 << rank) != 0) {
                return rank;
            }
        }
        return -1;
    }

    // The n highest ranks of mask, 4 bits each, highest first; missing ones count as 0.
    private static final int kickers(int mask, int n) {
        int value = 0;
        for (int rank = 12; rank >= 0 && n > 0; --rank) {
            if ((mask & 1 << rank) != 0) {
                value = value << 4 | rank;
                --n;
            }
        }
        // Missing ranks are padded as zeros at the low end. One rank with n = 3 gives rank << 8.
        return value << 4 * n;
    }

    private static final int bitCount(int mask) {
        int count = 0;
        // Each pass clears the lowest set bit.
        for (; mask != 0; mask &= mask - 1) {
            ++count;
        }
        return count;
    }
}
