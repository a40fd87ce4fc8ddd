/*
 * Static lookup tables for stakes and the blind schedule: three-entry arrays for each tier, and
 * per-level tables that GameRound.tick reads at index handCount / 10, setting limits of
 * smallBlinds[level] and twice that.
 */
package unnamed;

public final class GameTables {
  public static String[] blindLabels;
  public static final int[] noLimitEntryFees = new int[]{1500, 5000, 10000};
  public static final int[] entryFees = new int[]{1500, 3000, 5000};
  public static final int[] tierHighLimits = new int[]{2000, 10000, 60000};
  public static final int[] tierLowLimits = new int[]{400, 2000, 12000};
  public static final int[] antes = new int[]{0, 0, 0, 25, 50, 50, 50, 75, 100, 100, 200, 200, 300, 400, 500, 500, 500, 1000, 1000, 1000, 2000, 2000, 3000, 4000, 5000, 5000, 5000, 10000, 10000, 10000, 20000, 20000, 30000};
  public static final int[] smallBlinds = new int[]{25, 50, 100, 100, 150, 200, 250, 300, 400, 500, 600, 800, 1000, 1200, 1500, 2000, 2500, 3000, 4000, 5000, 6000, 8000, 10000, 12000, 15000, 20000, 25000, 30000, 40000, 50000, 60000, 80000, 100000};

  /**
   * Tier labels come from StringTable, so blindLabels stays null until this runs.
   */
  public static final void loadLabels() {
    blindLabels = new String[]{StringTable.getString(141), StringTable.getString(142), StringTable.getString(143)};
  }
}
