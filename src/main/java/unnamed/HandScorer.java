/*
 * Rates a two-card holding against the board as one integer, keeping no state between calls. It
 * counts board ranks and suits, then adds fixed weights for overcards, board matches, four cards
 * of one suit and near-complete rank runs that use hole cards. The sum is divided by a value that
 * shrinks as the card count grows.
 */
package unnamed;

public final class HandScorer {
    // Rates the hole cards id1 and id2 against the board cards; cards[0] holds the board count.
    public static final int scoreHand(int id1, int id2, int[] cards) {
        int[] hand = BitPacker.create();
        int score = 0;
        int maxRank = 0;
        int pairRank = -1;
        int boardCount = cards[0];
        int[] suitCounts = new int[4];
        int[] rankCounts = new int[13];
        BitPacker.add(hand, id1);
        BitPacker.add(hand, id2);

        for (int i = 0; i < cards[0]; ++i) {
            BitPacker.add(hand, cards[i + 1]);
        }

        // Reading starts at hand[3], so the counts, maxRank and pairRank cover only the board.
        // hand[0] is read as the card count and hand[1] and hand[2] as the hole cards. Ranks must
        // be in 0..12 and suits in 0..3.
        for (int i = 2; i < hand[0]; ++i) {
            int rank;
            if ((rank = CardNames.rankOf(hand[i + 1])) > maxRank) {
                maxRank = rank;
            }

            ++rankCounts[rank];
            if (rankCounts[rank] > 1) {
                pairRank = rank;
            }

            ++suitCounts[CardNames.suitOf(hand[i + 1])];
        }

        // Each unpaired hole card earns the first matching weight: 2763 above the board's top
        // rank, 2916 when it is unmatched but the other hole card matches the board, 1842 when it
        // is lower and unmatched, 1944 for one board match above pairRank, or 2916 per board card
        // beyond two for trips.
        if (CardNames.rankOf(hand[1]) != CardNames.rankOf(hand[2])) {
            for (int hole = 0; hole < 2; ++hole) {
                int other = hole == 0 ? 1 : 0;
                int holeRank;
                if ((holeRank = CardNames.rankOf(hand[hole + 1])) > maxRank) {
                    score += 2763;
                } else if (maxRank > CardNames.rankOf(hand[other + 1]) && maxRank > holeRank && rankCounts[CardNames.rankOf(hand[other + 1])] > 0 && rankCounts[holeRank] == 0) {
                    score += 2916;
                } else if (holeRank < maxRank && rankCounts[holeRank] == 0) {
                    score += 1842;
                } else if (rankCounts[holeRank] == 1 && pairRank < holeRank) {
                    score += 972 * (3 - rankCounts[holeRank]);
                } else if (rankCounts[holeRank] == 2 && pairRank == holeRank) {
                    score += 2916 * (boardCount - 2);
                }
            }
        } else if (rankCounts[CardNames.rankOf(hand[1])] != 0) {
            // A pocket pair that the board matches scores only when pairRank is 0, earning 2763
            // per board card beyond one.
            if (pairRank == 0) {
                score += 2763 * (boardCount - 1);
            }
        } else {
            // An unmatched pocket pair scores 2026. This becomes 2026 + 768 per board card when
            // the pair is above the board's top rank and pairRank is 0.
            score += 2026;
            if (maxRank < CardNames.rankOf(hand[1]) && pairRank == 0) {
                score = 2026 + 768 * boardCount;
            }
        }

        int[] holeSuitCounts = new int[]{0, 0, 0, 0};
        int[] holeSuitRanks = new int[4];

        for (int hole = 0; hole < 2; ++hole) {
            ++holeSuitCounts[CardNames.suitOf(hand[hole + 1])];
            holeSuitRanks[CardNames.suitOf(hand[hole + 1])] = CardNames.rankOf(hand[hole + 1]);
        }

        for (int suit = 0; suit < 4; ++suit) {
            if (suitCounts[suit] + holeSuitCounts[suit] == 4) {
                if (holeSuitCounts[suit] == 1) {
                    // The weight uses integer division: rank 12 gives 9 × (512 + 472) = 8856.
                    score += (512 + 512 * holeSuitRanks[suit] / 13) * 9;
                } else if (holeSuitCounts[suit] == 2) {
                    score += 9216;
                }
            }
        }

        // segment counts the current run of ranks held on board or in hand. straight adds to it
        // one missing rank plus the run before that. Runs of five or more that include hole cards
        // score 2864 with one hole card and 4096 with more.
        int segmentLength = 0;
        int segmentHoles = 0;
        int straightLength = 0;
        int straightHoles = 0;
        int firstHoleRank = CardNames.rankOf(hand[1]);
        int secondHoleRank = CardNames.rankOf(hand[2]);
        // Rank 12 is seeded below rank 0. On the board it starts the segment, as a hole card it
        // starts the segment with one hole, and when absent it counts as the gap already taken.
        if (rankCounts[12] != 0) {
            ++segmentLength;
        } else if (firstHoleRank != 12 && secondHoleRank != 12) {
            straightLength = 1;
        } else {
            ++segmentLength;
            ++segmentHoles;
        }

        for (int rank = 0; rank < 13; ++rank) {
            if (rankCounts[rank] != 0) {
                ++segmentLength;
                ++straightLength;
            } else if (firstHoleRank != rank && secondHoleRank != rank) {
                if (straightLength >= 5 && straightHoles != 0) {
                    if (straightHoles == 1) {
                        score += 2864;
                    } else {
                        score += 4096;
                    }
                }

                if (rank == 12) {
                    straightLength = segmentLength;
                    straightHoles = segmentHoles;
                } else {
                    straightLength = segmentLength + 1;
                    straightHoles = segmentHoles;
                }

                segmentLength = 0;
                segmentHoles = 0;
            } else {
                ++segmentLength;
                ++straightLength;
                ++segmentHoles;
                ++straightHoles;
            }
        }

        if (straightLength >= 5 && straightHoles != 0) {
            if (straightHoles == 1) {
                score += 2864;
            } else {
                score += 4096;
            }
        }

        // Five cards, for example, give score / 45.
        return score / (50 - hand[0]);
    }
}
