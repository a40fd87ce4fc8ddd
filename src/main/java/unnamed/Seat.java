/*
 * Tracks one poker seat's chips and last action, and decides what the seat does on its turn. The
 * chip methods (callTo, betTo, raiseTo, takeAll, takeAmount, payAnte) move chips out of pending
 * into served and total, and record an action code and kind that actionLabel turns into text. A
 * human seat is driven through static menu fields shared by every Seat: setMenuState fills them,
 * and handleKeys moves through them until it leaves a value in pendingChoice. pollAction returns 6
 * until that value appears. Other seats decide in chooseAction from position tables and
 * per-opponent weights that updateBaseline lowers, and updateTarget with pickAmount sets their
 * raise line.
 */
package unnamed;

import com.ixvovio.game.GameMIDletWSOP;

import javax.microedition.lcdui.Image;

public final class Seat {
	public int seatIndex;
	public String name;
	/**
	 * Chips the seat still holds; isEmpty tests it for zero, and the chip methods take from it.
	 */
	public int pending;
	public int served = 0; // amount put in during the current betting round
	/**
	 * Holds '/' until an action is recorded, then 'k', 'c', 'b', 'r', 'f', 's', 'B' or 'a' from
	 * the methods below; currentLabel returns null for '/'.
	 */
	public char actionCode;
	public int total = 0;
	public int lastStep;
	public int steps = 0;
	
	/**
	 * Line reached by the last takeAmount call, capped at pending.
	 */
	public int lastTake;
	public boolean finished = false;
	/**
	 * Chips paid as antes; payAnte adds here and never to served or total, and reset zeroes it.
	 */
	public int spent;
	public int resets = 0;
	/**
	 * Numeric twin of actionCode: -1 none, 0 check or call, 1 bet or raise, 2 fold, 3 and 4 the
	 * two blinds, 5 takeAll; chooseAction and labelFor test for 4.
	 */
	public int actionKind;
	
	public int waitTicks;
	/**
	 * Set by pollAction when the human seat's turn starts and zeroed once a decision is returned;
	 * handleKeys ignores input until 500 ms after it.
	 */
	public long startTime = 0;
	public long lastUpdate = 0;
    public boolean out = false;
    
    //draw over table
    public int cursorX,cursorY;
    public int side, chipX, chipY;
    
    //menu
    public boolean resolved = false;
    /**
     * Decision waiting for pollAction, -1 when none; the handlers store 0, 1, 2 or 5, which
     * pollAction returns as is.
     */
    public int pendingChoice= -1;
    /**
     * These menu fields are static, so all seats share one menu; only the seat at
     * GameEngine.playerSlot reads input into them.
     */
    public static boolean inMenu = false;
    public static int selection = 0;
    public static int menuState = 0;
    public static String selectedLabel;
    public static String[] labels;
    public static int labelCount;
    /**
     * Suggested decision shown in menu state 5, -1 when none; handleKeys fills it from
     * chooseAction when the menu opens.
     */
    public static int lastChoice;
    /**
     * Sum of the tick values passed to holdStep while bit 4 or 8 stays held; handleKeys zeroes it
     * when neither bit is held.
     */
    public int holdAccum=0;
	
    //amount
    
    public int lowBound, highBound;
    public int extraWidth;
    /**
     * Total line the seat will raise to; the amount states show and adjust it, and updateTarget
     * sets it from currentBet plus an increment.
     */
    public int target = 0;

    
    //images
    public Image[] icons;
    
    /**
     * In debug mode under limit 1, makes updateTarget raise the whole allowed amount; pollAction
     * clears it on each call in debug mode.
     */
    public static boolean forceMaxRaise = false;
    /**
     * False when the last computer decision came from pendingChoice rather than chooseAction; in
     * debug mode updateTarget then uses the minimum raise.
     */
    public static boolean autoAdvance = true;
	/**
	 * Strength value a from the last chooseAction, shown with "%" in menu state 5.
	 */
	public int winPercent;
	// rows: seat offset from Table.dealerSeat
	public static final byte[][] rowTableA = {
			  {40, 50, 25, 60, 20, 50},
			  {70, 80,  0, 80, 10, 25},
			  {60, 80,  0, 80, 10, 25},
			  {80, 80,  0, 80, 10, 50},
			  {70, 70, 10, 75, 10, 50},
			  {60, 70, 10, 75, 10, 25},
			  {50, 60, 25, 70, 20, 25},
			  {40, 60, 25, 70, 20, 25}
			};
	/**
	 * Starting weights, one pair per dealer offset; index 0 is read while the first board entry is
	 * 0, index 1 afterwards.
	 */
	public static final byte[][] defaultWeights = new byte[][] {	 {30,50,},
		 	 {70,80,},
		 	 {60,80,},
		 	 {80,80,},
		 	 {70,70,},
		 	 {60,70,},
		 	 {50,60,},
		 	 {40,60,},
	};
	
	/**
	 * Indexed by opponent distance after this seat minus one (0 to 6), opponent offset from the
	 * dealer (0 to 7), then the pair from defaultWeights; chooseAction takes the largest as its
	 * opponent estimate.
	 */
	public byte[][][] weights = new byte[7][8][2];
	
	/**
	 * pressureRatio scaled to a 0 to 100 percentage by chooseAction.
	 */
	public int ratio;
	/**
	 * Strength from chooseAction when the first board entry is 3; updateBaseline pulls index 1 of
	 * weights down toward it.
	 */
	public int cachedRate;
	
	public static final byte[][] rowTableB = {
	  {40,50,25,55, 20,25},
	  {60,70,10,65, 20,25},
	  {60,70,10,65, 20,25},
	  {60,70,10,65, 10,25},
	  {50,60,10,55, 10,25},
	  {50,60,10,55, 10,25},
	  {40,50,25,55, 20,25},
	  {40,50,25,55, 20,25},
	};
	
	public static final byte[][] rowTableC = {
	  {70,70,25,75, 20,25},
	  {70,70,25,75, 20,25},
	  {80,80,10,80, 10,75},
	  {80,80,10,80, 10,75},
	  {80,80,10,80, 10,75},
	  {70,70,25,75, 20,25},
	  {70,70,25,75, 20,50},
	  {70,70,25,75, 20,50},
	};
	
	public static final byte[][] rowTableD = {
	  {20,30,25,40, 10,50},
	  {60,60, 5,50,  5,25},
	  {50,60, 5,50,  5,25},
	  {60,60, 5,50,  5,50},
	  {50,50,10,45,  5,50},
	  {40,50,10,45,  5,25},
	  {30,50,25,45, 10,25},
	  {20,40,25,40, 10,25},
	};
	
	public static final byte[][] rowTableE = {
	  {70,60, 0,60, 5,50},
	  {70,70, 0,70, 5,25},
	  {80,70, 0,60, 5,50},
	  {80,70, 0,90, 0,25},
	  {80,60, 0,80, 0,25},
	  {70,60, 0,70, 0,50},
	  {70,50, 0,60, 5,50},
	  {70,50, 0,60, 5,50},
	};
	
	/**
	 * selectTable picks one of these five; chooseAction reads columns 0, 3 and 4 of the row for
	 * this seat's dealer offset, and pickAmount reads column 5.
	 */
	public static final byte[][][] rowTables = { rowTableA, rowTableB,rowTableC,rowTableD, rowTableE  };
	/**
	 * Null until selectTable runs; chooseAction and pickAmount index it directly, so selectTable
	 * has to be called before either.
	 */
	public byte[][] activeTable = null;
	public byte avatar = 0;
	
	public Seat(String name, int position) {
		this.name = name;
		this.seatIndex = position;
        this.out = false;
	}
	
	/**
	 * Clears per-hand state and counts the call in resets; pending, name and avatar carry over.
	 * Because lastChoice is static, resetting any seat clears the shared suggestion.
	 */
	public final void reset() {
		this.actionCode = '/';
		this.served = 0;
		this.total = 0;
		this.lastStep = 0;
		this.finished = false;
		this.actionKind = -1;
		this.resets++;
		this.lastTake = 0;
		this.steps = 0;
		this.spent = 0;
		startTime = 0;
		pendingChoice =  -1;
		lastChoice = -1;
	}
	
	public final void setIdentity(String name, int slot) {
		this.name = name;
		this.seatIndex = slot;
	}
	/**
	 * Raises served to amount (capped at pending) and moves only the difference. Example: served
	 * 20, pending 100, amount 50 gives taken 50, step 30, served 50, pending 70, total up 30, and
	 * returns 30.
	 */
	public final int takeAmount(int amount) {
		int taken = Math.min(amount, this.pending);
		this.lastTake = taken;
		int step = taken - served;
		this.served = taken;
		this.pending -= step;
		this.total += step;
		++this.steps;
		return step;
	}
	
	
	public final boolean isEmpty() {
		return pending == 0;
	}
	
	/**
	 * served and total both rise by the old pending, which drops to 0; returns that count.
	 */
	public final int takeAll() {
		int n = this.pending;
		this.actionKind = 5;
		this.actionCode = 'a';
		this.served += this.pending;
		this.total += n;
		this.pending = 0;
		++this.steps;
		return n;
	}
	
	public final void fold() {
		this.actionCode = 'f';
		this.actionKind = 2;
		++this.steps;
	}
	
	/**
	 * Moves no chips; lastStep copies served, so it shows whatever was already put in.
	 */
	public final void postSmallBlind() {
		this.actionCode = 's';
		this.lastStep = this.served;
		this.actionKind = 3;
	}
	
	public final void postBigBlind() {
		this.actionCode = 'B';
		this.lastStep = this.served;
		this.actionKind = 4;
	}
	
	public final int callTo(int line) {
		int step;
		if ((step = line - this.served) == 0) {
			this.check();
			return 0;
		}
		if (this.pending <= step) {
			return this.takeAll();
		}
		this.actionKind = 0;
		this.served = line;
		this.pending -= step;
		this.total += step;
		this.actionCode = 'c';
		this.lastStep = step;
		++this.steps;
		return step;
	}
	
	/**
	 * Same chip steps as callTo, but records a bet, and a zero step is not turned into a check.
	 */
	public final int betTo(int line) {
		int step = line - this.served;
		if (this.pending <= step) {
			return this.takeAll();
		}
		this.served = line;
		this.pending -= step;
		this.total += step;
		this.actionKind = 1;
		this.actionCode = 'b';
		this.lastStep = step;
		this.steps++;
		return step;
	}
	
	public final void check() {
		this.actionKind = 0;
		this.actionCode = 'k';
		this.lastStep = 0;
		++this.steps;
	}
	
	/**
	 * line is the new total reached this round, not the raise increment; a line the stack cannot
	 * cover turns into takeAll.
	 */
	public final int raiseTo(int line) {
		int step = line - this.served;
		if (this.pending <= step) {
			return this.takeAll();
		}
		this.pending -= step;
		this.total += step;
		this.served = line;
		this.actionKind = 1;
		this.actionCode = 'r';
		this.lastStep = step;
		this.steps++;
		return step;
	}
	
	/**
	 * Clears the shown action and total but keeps served and pending.
	 */
	public final void clearAction() {
		this.actionCode = '/';
		this.total = 0;
		this.lastStep = 0;
		this.actionKind = -1;
	}
	
	public final String currentLabel(boolean big) {
        if (this.actionCode == '/') {
            return null;
        }
        return actionLabel(this.actionCode, big);
	}
	
	/**
	 * big selects the second set of strings for 'b', 'k', 'r', 'c' and 'f'; both sets reach the
	 * shared switch for 's', 'B' and 'a', and any other code gives null.
	 */
	public final String actionLabel(char c, boolean big) {
        switch (big?1:0) {
        case 0:
            switch (c) {
          
            case 'b':
                return StringTable.getString(138);
                
            case 'k':
                return  StringTable.getString(136);
                
            case 'r':
            	return StringTable.getString(139);
                
            case 'c':	
                return StringTable.getString(137);
                
            case 'f':
            	return StringTable.getString(135);
                
            }
            break;
        default:
            switch (c) {
  
            case 'b':
                return StringTable.getString(131);
         
            case 'k':
            	return  StringTable.getString(129);
                
            case 'r':
            	return StringTable.getString(132);
                
            case 'c':
            	return StringTable.getString(130);
                
            case 'f':
            	return StringTable.getString(128);
            }
                   
        }
        switch (c) {
            case 's':
                return StringTable.getString(126);              
            case 'B':
                return StringTable.getString(127);         
            case 'a':
                return StringTable.getString(133);
           
        }
        
        return null;
	}
	
	public final void addPending(int amount) {
		this.pending += amount;
	}
	
	/**
	 * Negative when served already exceeds line.
	 */
	public final int amountToReach(int line) {
		return line - this.served;
	}
	
	/**
	 * Amount to call over pot plus that amount, in 1024ths. Example: 50 to call into a pot of 150
	 * gives 1024*50/200 = 256, which chooseAction turns into ratio 25.
	 */
	public final int pressureRatio() {
		int toCall;
		return 1024*(toCall = this.amountToReach(Table.currentBet())) / (Table.potSize() + toCall);
	}
	
	public final void markSettled() {
		this.finished = true;
		this.total = 0;
	}
	
	/**
	 * Capped at pending: an ante of 25 with 10 chips left takes 10.
	 */
	public final int payAnte(int level) {
		int part;
		part = Math.min(pending, GameTables.antes[level]);
		this.pending -= part;
		this.spent += part;
		return part;
	}
	
	/**
	 * Builds labels for a menu state. Some states redirect through a recursive call, so menuState
	 * ends at the state actually shown, and menuChanged fires only when the state differs from the
	 * stored one.
	 */
	public final void setMenuState(int state) {
		if (menuState != state) {
			GameScreen.menuChanged();
		}
		menuState = state;
		switch (state) {
		case 0:
			// Drops to state 1 when calling would take the whole stack.
			if (Table.amountToCall(GameEngine.playerSlot) >= Table.seats[GameEngine.playerSlot].pending) {
				setMenuState(1);
				return;
			}
			// Under limit 0, after four raises in the round, only the call entry and the entry
			// actionLabel gives 'f' remain.
			if (Table.getLimit() == 0 && Table.raisesThisRound() >= 4) {
				setMenuState(2);
				return;
			}
			labelCount = 3;
			labels = new String[labelCount];
			labels[0] = labelFor(0);
			labels[1] = labelFor(1);
			labels[2] = StringTable.getString(128);
			return;
		case 1:
			labelCount = 2;
			labels = new String[labelCount];
			labels[0] = StringTable.getString(133);
			labels[1] = StringTable.getString(128);
			return;
		case 2:
			labelCount = 2;
			labels = new String[labelCount];
			labels[0] = labelFor(0);
			labels[1] = StringTable.getString(128);
			return;
		case 3:
			labelCount = 3;
			labels = new String[labelCount];
			// Slot 0 is blank so the amount sits at index 1, which the amount handlers in
			// handleKeys require.
			labels[0] = "";
			// Example: target 120, bet 80, call 30 and total 50 give 120.
			labels[1] = String.valueOf(target - Table.currentBet() + Table.amountToCall(seatIndex) + total);
			labels[2] = StringTable.getString(22);
			return;
		case 4:
			if (Table.isNoLimit()) {
				// When the smallest raise needs more than the stack left after calling, state 6
				// offers the takeAll label and string 22, which handleKeys treats as a return to
				// state 0.
				if (Table.minRaise(seatIndex) >= pending - Table.amountToCall(seatIndex)) {
					setMenuState(6);
					return;
				}
				labelCount = 3;
				labels = new String[labelCount];
				labels[0] = StringTable.getString(133);
				labels[1] = String.valueOf(target - Table.currentBet() + Table.amountToCall(seatIndex) + total);
				labels[2] = StringTable.getString(22);
				return;
			}
			if (Table.getLimit() == 1) {
				labelCount = 3;
				labels = new String[labelCount];
				labels[0] = StringTable.getString(174);
				labels[1] = String.valueOf(target - Table.currentBet() + Table.amountToCall(seatIndex) + total);
				labels[2] = StringTable.getString(22);
				return;
			}
			// Any other limit uses state 3, whose slot 0 is blank.
			setMenuState(3);
			return;
		case 5:
			labelCount = 3;
			labels = new String[labelCount];
			// The suggestion text for lastChoice 0 depends on what is owed: nothing, the whole
			// stack, or part of it.
			if (lastChoice == 0) {
				if (Table.amountToCall(seatIndex) == 0) {
					labels[0] = StringTable.getString(129);
				} else if (Table.amountToCall(seatIndex) >= pending) {
					labels[0] = StringTable.getString(133);
				} else {
					labels[0] = StringTable.getString(130);
				}
			} else if (lastChoice == 1) {
				// A suggested raise after four raises becomes a call, and lastChoice is rewritten
				// to match.
				if (Table.raisesThisRound() >= 4) {
					labels[0] = StringTable.getString(130);
					lastChoice = 0;
				} else if (Table.amountToCall(seatIndex) >= pending) {
					labels[0] = StringTable.getString(133);
				} else {
					labels[0] = labelFor(lastChoice);
				}
			} else {
				labels[0] = labelFor(lastChoice);
			}
			labels[1] = StringTable.getString(171) + winPercent + "%";
			// A zero ratio shows the label without numbers. Example: pot 250 and call 40 give 6,
			// and 2500/40 = 62 % 10 = 2, shown as 6.2:1.
			if (ratio == 0) {
				labels[2] = StringTable.getString(172) + StringTable.getString(173);
			} else {
				// pot odds as whole.tenth:1
				int whole = Table.potSize() / Table.amountToCall(seatIndex);
				int tenth = Table.potSize() * 10 / Table.amountToCall(seatIndex) % 10;
				labels[2] = StringTable.getString(172) + whole + "." + tenth + ":1";
			}
			// handleKeys uses this to put the cursor on the matching entry when the menu closes.
			selectedLabel = labels[0];
			return;
		case 6:
			menuState = 6;
			labelCount = 2;
			labels = new String[labelCount];
			labels[0] = StringTable.getString(133);
			labels[1] = StringTable.getString(22);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Kind 0 gives the check text, or the call text with the amount; kind 1 gives the bet text
	 * only when nothing is owed and this seat did not post kind 4, otherwise the raise text; kind
	 * 2 gives the fold text.
	 */
	public final String labelFor(int kind) {
		String label = null;
		int toPay = Table.amountToCall(seatIndex);
		switch (kind) {
		case 0:
			if (toPay == 0) {
				label = StringTable.getString(129);
				break;
			}
			label = StringTable.getString(130) + ": " + toPay;
			break;
		case 1:
			if (toPay == 0 && actionKind != 4) {
				label = StringTable.getString(131);
				break;
			}
			label = StringTable.getString(132);
			break;
		case 2:
			label = StringTable.getString(128);
			break;
		default:
			break;
		}
		return label;
	}
	
	/**
	 * Walks backward from the seat before this one. For each seat still holding cards and not out,
	 * it pulls the two weights for that seat's position down by averaging: index 0 toward its
	 * hole-card strength, index 1 toward cachedRate. Weights only fall: 60 and 40 give 50.
	 */
	public final void updateBaseline() {
		int button = Table.dealerSeat;
		int me = seatIndex;
		int prev = (me - 1 + 8) % 8;
		
		while (prev != me) {
		    // Skip seats that can't act for any reason
		    if (Table.hasCards(prev)==false
		    		|| Table.seats[prev].out==true) {
		    	prev = (prev - 1 + 8) % 8;
		        continue;
		    }
		    		    
		    int str = HandFormatter.handStrength(GameRound.hands[prev][1], GameRound.hands[prev][2]);
		    
		    int seatDelta = (prev - button + 8) % 8;
			// 0 for the seat right after this one and 6 for the seat just before it; it never
			// reaches -1, because the loop stops at this seat.
			int row = ((prev - seatIndex + 8) % 8) - 1;
			if(weights[row][seatDelta][0]>str)
			{
				weights[row][seatDelta][0] = (byte) ((weights[row][seatDelta][0]+str)/2);
			}
		    
			if(weights[row][seatDelta][1] > cachedRate)
				{
					weights[row][seatDelta][1] = (byte) ((weights[row][seatDelta][1]+cachedRate)/2);
				}
		   			
		    prev = (prev - 1 + 8) % 8;
		}
	}

	/**
	 * Returns 0 until the sum reaches 200, then a step that grows with the sum and dt, rounded
	 * down to tens. Example: sum 400 and dt 50 give 2048*400*50/1000 = 40960, shifted right by 10
	 * to 40.
	 */
	public final int holdStep(int dt) {
		holdAccum += dt;
		if (holdAccum < 200) {
			return 0;
		}
		int rate = Math.abs((2048*holdAccum * dt/1000>> 10));
		return (rate / 10)*10;
	}
	
	/**
	 * Only the human seat takes menu input, and only once its turn began over 500 ms ago; other
	 * seats react to debug keys only.
	 */
	public final void handleKeys(int keys, int heldKeys, int ticks) {
		if (seatIndex==GameEngine.playerSlot) {
			// While the menu is open, only bits 0x10000 and 0x10 get through, so selection and
			// amount keys do nothing.
			if (inMenu && (keys & 0x10000)==0 && (keys & 0x10)==0) {
				return;
			}
			if(startTime!=0 && System.currentTimeMillis()-startTime>500) {
				if(Table.turnSeat==seatIndex && ((keys & 0x10000)!=0 || ((keys & 0x10)!=0 && inMenu))) {
					// Opening the menu computes a suggestion once per turn and shows state 5;
					// closing it restores state 0 and selects the entry whose text equals the
					// suggestion.
					inMenu = !inMenu;
					if(inMenu)  {
						if(lastChoice==-1) {
							lastChoice = chooseAction(true);
						} 
						GameScreen.nameScrollX = 0;
						GameScreen.bankScrollX = 0;
						setMenuState(5);	
					}
					else {
						setMenuState(0); 
						selection = 0;
						for(int l = 0; l<labelCount; l++) {
							if(labels[l].equals(selectedLabel)) selection = l;
						}
					} 			
				}
				else if((keys & 2)!=0) {
					// Selection wraps in both directions over labelCount entries.
					selection = (selection+1)%labelCount;
				}
				else if((keys & 1)!=0) {
					selection--;
					if (selection < 0) selection += labelCount;
				}
				else if((keys & 4)!=0) {		
					if ((menuState==4||menuState==3) && selection==1) {
						// Moves target down by ten onto a multiple of ten (125 becomes 110), never
						// below the minimum raise line, or below maxBet when that is lower.
						target=Math.max(((target -10)/10)*10,Math.min(Table.currentBet() + Table.minRaise (seatIndex),Table.maxBet(seatIndex)));
						setMenuState(4);
					}
				}
				else if((keys & 8)!=0) {
					if ((menuState==4||menuState==3) && selection==1) {
						// Moves up onto the next multiple of ten (125 becomes 130), capped at
						// maxBet.
						target = Math.min(((target +10)/10)*10, Table.maxBet(seatIndex));
						setMenuState(4);	
					}		
				}
				else if((keys & 0x10)!=0) {			
						String label;
						// Entries are recognised by their text, so the order of tests matters; the
						// call entry is matched by rebuilding its text with the current amount.
						if((label=labels[selection]).equals(StringTable.getString(133))) {
							pendingChoice = 5;
						}
						else if((label.equals(StringTable.getString(174)))) {
							target = Table.maxBet(seatIndex);
							pendingChoice = 1;
							selection = 0;
						}
						else if((label.equals(StringTable.getString(22)))) {
							setMenuState(0);
							selection = 1;
							inMenu = false; 
						}
						else if((label.equals(StringTable.getString(130) + ": " + Table.amountToCall(seatIndex)))) {
							pendingChoice = 0;
						}
						else if(label.equals(StringTable.getString(129))) {
							pendingChoice = 0;
						}
						else if((label.equals(StringTable.getString(128)))) {
							pendingChoice = 2;
						}
						else if((label.equals(StringTable.getString(131)) || label.equals(StringTable.getString(132)))) {
							applyDefault();
						}
						else if(menuState==4 || menuState==3) {
							pendingChoice = 1;
							selection = 0;
						}
	
				}
				
				else  if((keys & 0x1000)!=0) {
					pendingChoice = 0;
				}	
				else if((keys & 0x4000)!=0) {
					pendingChoice = 2;
				}	
				else if((keys & 0x20)!=0) {
					applyDefault();
				}							
				
				// a released arrow key changes the amount by how long it was held
				if((heldKeys & 4)!=0 && (keys & 4)==0) {
					if ((menuState==4||menuState==3) && selection==1) {
						// Same floor and cap as the single step, but the size comes from holdStep.
						target=Math.max((target -holdStep(ticks)),Math.min(Table.currentBet() + Table.minRaise (seatIndex),Table.maxBet(seatIndex)));
						setMenuState(4);
					}	
				}
				else if((heldKeys & 8)!=0 && (keys & 8)==0) {
					if ((menuState==4||menuState==3) && selection==1) {
						target = Math.min((target +holdStep(ticks)), Table.maxBet(seatIndex));
						setMenuState(4);	
					}		
				}
				if((heldKeys & 4)==0 && (heldKeys & 8)==0) {
					holdAccum = 0;
				}
			}
				
		}
		else  {
			if(GameMIDletWSOP.debugMode){
				if((keys & 0x1000)!=0) {
					pendingChoice = 0;
					return;
				}	
				else if((keys & 0x2000)!=0) {
					pendingChoice = 1;
					updateTarget();
					return;	
				}	
				else if((keys & 0x4000)!=0) {
					pendingChoice = 2;
					return;
				}	
				else 
					if((keys & 0x20)!=0) {		
						// Limit 2 submits decision 5; limit 1 forces a raise of the whole allowed
						// amount.
						if(Table.getLimit()==2) {
							pendingChoice = 5;
						}
						else if(Table.getLimit()==1){  
							pendingChoice = 1;
							forceMaxRaise = true;
							updateTarget();
						}
						return;
					}
			}
		}
		
	}
	
	/**
	 * Under limits 1 and 2 it opens the amount state at the minimum raise instead of acting; under
	 * other limits it submits a raise at updateTarget's line. In state 4 it does nothing.
	 */
	private void applyDefault() {
		if (menuState!=4) {
			if (Table.getLimit()==2||Table.getLimit()==1) {
				target = Math.min(Table.currentBet() + Table.minRaise (seatIndex), Table.maxBet(seatIndex));
				setMenuState(4);
				return;
			}
			pendingChoice = 1;
			updateTarget();
			selection = 0;
		}
	}
	
	/**
	 * Returns 6 while no decision is ready, otherwise the decision, and clears the timers so the
	 * next turn starts fresh.
	 */
	public final int pollAction() {
		resolved = false;
		int decision = 0;
		if(GameMIDletWSOP.debugMode) forceMaxRaise=false;
		if (seatIndex==GameEngine.playerSlot) {
			GameEngine.fastForward = false;
			
			if(startTime==0) {
				startTime = System.currentTimeMillis();
			}
			
			// The human seat waits here until handleKeys fills pendingChoice.
			if(pendingChoice == -1) {
				GameRound.awaitingChoice = true;
				return 6;
			}
			
			decision = pendingChoice;
			pendingChoice =  -1;
			lastChoice = -1;
			GameScreen.turnAlertPlayed = false;
		}
		else { 
			if(GameMIDletWSOP.debugMode) {
				if(startTime==0) {
					startTime = System.currentTimeMillis();
				}
				// In debug mode a computer seat waits 5000 ms for a key before deciding itself.
				if (pendingChoice == -1 && System.currentTimeMillis()-startTime<5000) {
					GameRound.awaitingChoice = true;
					return 6;
				}
			}
			if(pendingChoice != -1) {
				if(GameMIDletWSOP.debugMode) { 
					// Called here only so that ratio, winPercent and cachedRate update; the key's
					// choice is still the one used.
					chooseAction(false);
				}
				autoAdvance=false;
				decision = pendingChoice;
				pendingChoice =  -1;	
			}
			else {
				decision = chooseAction(false);
				if(decision==1) {
					updateTarget();
				}
				autoAdvance=true;
				// a fold with nothing to pay becomes a check, and so does a raise with no chips beyond the current bet
				if (decision==2&& Table.amountToCall(seatIndex)==0) {
					decision=0;
				}
				if (decision==1&& pending-Table.currentBet()==0) {
					decision=0;
				}
			}
		}
		waitTicks = 0;
		startTime = 0;		
		lastUpdate = System.currentTimeMillis();
		resolved = true;
		return decision;		
	}
	
	/**
	 * Draws 0 to 9 and draws again, recursively, while any seat that is not out already has that
	 * avatar.
	 */
	public static final int pickAvatar(int n) {
		int checkedSlot;
		checkedSlot = Generator.nextInt(10);
		for(int h=0; h<8; h++) {
			if(Table.seats[h].out==false && checkedSlot==Table.seats[h].avatar) {
				checkedSlot = pickAvatar(n);
			}
		}
		return checkedSlot;
	}
	
	public final void setCursor(int x, int y) {
		cursorX = x;
		cursorY = y;
	}
	
	/**
	 * Copies defaultWeights into each of the seven rows.
	 */
	public final void resetWeights() {
		for (int row = 0; row < 7; row++) {
			for (int slot = 0; slot < 8; slot++) {
				for (int k = 0; k < 2; k++) {
					weights[row][slot][k] = defaultWeights[slot][k];
				}
			}
		}
	}
	
	/**
	 * An index at or past playerImages.length maps 5 lower.
	 */
	public static final int imageIndex(final int image) {
		if(image < GameScreen.playerImages.length) return image;
		else return image - 5;
	}
	
	
	/**
	 * Indexes outside 0 to 4 throw ArrayIndexOutOfBoundsException.
	 */
	public final void selectTable(int index) {
		switch (index) {
		default: { 
			activeTable = rowTables[index]; 
		}
		}
	}
	
	
	/**
	 * Returns a raise increment above the current bet, clamped between raiseFloor and allInLine;
	 * allInLine wins if they conflict. Example: unit 20 with mult 3 gives 60, raised to 80 by
	 * minRaise 40, and kept at 80 for floor 40 and cap 500.
	 */
	public final int pickAmount(final int raiseFloor, final int allInLine) {
	    final int t = Table.dealerSeat;
	    final int slotIndex = (this.seatIndex - t + 8) % 8;
	    
	    final int allInThreshold = activeTable[slotIndex][5];
	    final int unit = Table.minBet();
   
	    int rawTarget;
	    
	    // Deep stacks (over four pots or ten minimum bets) always take 2 to 4 units; otherwise
	    // column 5 is the percent chance of going to allInLine.
	    if (pending > Table.potSize()*4||pending > 10 * unit) {
	        int mult = 2 + Generator.nextInt(3); // 2..4 units
	        rawTarget = mult * unit;
	    } else {
	        final int roll = Generator.nextInt(100);
	        rawTarget = (roll < allInThreshold) ? allInLine : (2 + Generator.nextInt(3)) * unit;
	    }
	    
	    rawTarget = (rawTarget > 2*Table.minRaise(seatIndex))?rawTarget:2*Table.minRaise(seatIndex); //double min raise
	    return Math.min(allInLine, Math.max(raiseFloor, rawTarget));
	}
	
	/**
	 * Returns 0, 1 or 2. a is this seat's strength; ta is the highest weight among opponents
	 * holding cards, or a itself when every such weight is 0 or no opponent is found.
	 */
	public final int chooseAction(boolean forPlayer) {		
		int[] card = Table.getBoardCards();
		int n = 2;
		int t = Table.dealerSeat;
		int bbSlot = (t + 2) % 8;
		int meSeat = (-t + 8 + this.seatIndex) % 8;
		ratio = pressureRatio() * 100 >> 10;
		int a;
		int ta = 0;
		boolean preflop;
		if(preflop = (card[0]==0)) {	
			a = HandFormatter.handStrength(GameRound.hands[this.seatIndex][1], GameRound.hands[this.seatIndex][2]);
			
			int prev = (this.seatIndex - 1 + 8) % 8;
			
			Seat bb = Table.seats[bbSlot];
			
			// walk back until the seat two after the dealer, once it has acted with kind 4
		    while ((bb.actionKind!=4 || prev!=bbSlot) && prev != this.seatIndex) {

			    // Skip seats that can't act for any reason
			    if (Table.hasCards(prev)==false) {
			    	prev = (prev - 1 + 8) % 8;
			        continue;
			    }
			    
			    int delta = (prev - t + 8) % 8;
		    	int row = ((prev - seatIndex + 8) % 8) - 1;
		    	int stat = 0;
		    	if((stat = weights[row][delta][0])>ta)
     			{
		    		ta = stat;
	     		}
			    
			    prev = (prev - 1 + 8) % 8;
			}
		} 
		else {
			// Both scores are scaled from 1024ths to 100, and b2 takes its share of what board
			// strength leaves: 40 and 50 give 40 + 60*50/100 = 70.
			int b2 = (100 * HandScorer.scoreHand(GameRound.hands[seatIndex][1], GameRound.hands[seatIndex][2], card)) >> 10;
			card = Table.getBoardCards();
			int boardStrength = HandFormatter.handStrengthWith(GameRound.hands[seatIndex][1], GameRound.hands[seatIndex][2],Table.boardCards,card,  Table.boardMask());
			boardStrength = (100*boardStrength)>>10;
			a = boardStrength + ((100-boardStrength)* b2) /100;		
			
			if(card[0]==3) cachedRate= a; 
			
			int prevo = (this.seatIndex-1 + 8) % 8;
			while(prevo!=this.seatIndex) {
			    if(Table.hasCards(prevo)==false) {
			    	prevo = (prevo - 1 + 8) % 8;
			        continue;
			    } 	
			    
			    int delta =(prevo - t + 8) % 8;
		    	int row = ((prevo - seatIndex + 8) % 8) - 1;
		    	int stat = 0;
			    
		    	if( (stat = weights[row][delta][1]) > ta)
			    {
		    		ta = stat;
		    	}
		    	 
		    	prevo = (prevo - 1 + 8) % 8;
		    }
		}
		
		if(ta==0) {
			ta = a;
		}
		
		int upper, lower;
		
		// The human's suggestion uses fixed thresholds with no randomness.
		if(forPlayer) { 

			// Raise at 93, or at 84 when the round has had at most one raise (none after stage 0).
			if((a >= 93) || (a >=84 && Table.raisesThisRound()<=(Table.stage>0?0:1))) {
				n = 1;
			}
			else if((a >=84) || (a >=70 && ratio<19)) {
				n = 0;
			}
			else {
				n = Table.amountToCall(this.seatIndex) == 0 ? 0 : 2;
			}	
		}
		else {
		// Above the table threshold, a roll from 0 to 99 picks a band: below lower gives 2, the
		// next upper values give 0, the rest give 1. Example: a 70, ta 50, column 4 10 gives upper
		// 10 and lower 20, so 0-19 gives 2, 20-29 gives 0 and 30-99 gives 1. When a plus column 4
		// exceeds 100, lower is negative and 2 never comes up.
		if ((preflop && a>activeTable[meSeat][0]) || (!preflop && a>activeTable[meSeat][3])) {
			final byte raiseProb = activeTable[meSeat][4];
		 	int delta = a - ta;
		    if (a > ta) {
		        if (delta >= raiseProb) {
		            upper = raiseProb;
		            lower = 100 - (a + raiseProb);
		        } else {
		            upper = a;
		            lower = 100 - (a + raiseProb);
		        }
		    }
		    else if (a < ta) {
		            lower = a;
		            upper = raiseProb;
		    }
		    else {
		            upper = (a + raiseProb) / 2;
		            lower = 100 - (a + raiseProb);
		    }
		    
		    final int roll = Generator.nextInt(100);
		    if (roll < lower) {
		        n = 2;
		    }
		    else if (roll < lower + upper) {
		        n = 0;
		    } else {
		        n = 1;
		    }
		} 
		
			else if((a) >ratio) {
				n = 0;
			}
			
			if(n==0 || n==2) {
				// When nothing is owed and this seat did not post kind 4, limits 1 and 2 turn a
				// call or fold into a raise half the time.
				if (Table.amountToCall(this.seatIndex)==0&&actionKind!=4&&(Table.getLimit()==2 || Table.getLimit()==1)&&Generator.nextInt(100)<50) {
					n = 1;
				}
			}
		}
	
		winPercent = a;
		return n;
	}

	
	
	/**
	 * Limit 0 uses exactly minRaise; limits 1 and 2 let pickAmount choose an increment up to mn or
	 * to pending. Any other limit leaves target unchanged.
	 */
	public final void updateTarget() {
		int need = Table.minRaise(this.seatIndex);
		switch (Table.getLimit()) {
		case 0:
			target = Table.currentBet() + need;
			return;
		case 1: { 
			  
			  // Room under maxBet above the current bet, capped at pending and never negative.
			  int mn = Math.max(0, Math.min(Table.maxBet(this.seatIndex) - Table.currentBet(), this.pending));
			  if(GameMIDletWSOP.debugMode) { 
				  if(forceMaxRaise) {
						target = Table.currentBet() + mn;
						return;
				  }
				  else if(!autoAdvance) {
						target = Table.currentBet() + need;
						return;
					}
				  int path = pickAmount(need, mn);
				  target = Table.currentBet() + path;
				  return;
			  }
			  int path = pickAmount(need, mn);
			  target = Table.currentBet() + path;
			  return; }
			  
		case 2: {

			  int maxLevel = Math.max(0, this.pending);
			  if(GameMIDletWSOP.debugMode && !autoAdvance) {
				  target = Table.currentBet() + need;
				  return;
			  }
			  int path = pickAmount(need, maxLevel);
			  target = Table.currentBet() + path;
			  break; }
		default: {
		}
		}
		
	}

}
