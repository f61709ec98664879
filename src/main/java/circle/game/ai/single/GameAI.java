/*
 * Keeps a 9x5 board of cell codes for a two-sided capture game in which the phone plays the
 * opponent side, and answers rule questions about steps and jumps by matching cells against the
 * move and beat strings in Data. All board changes go through movePlayer, which beatPlayer,
 * makeBeat and the phone's turn methods build on; a beat moves the jumper to the landing cell and
 * empties the jumped cell. The phone's turn runs either through canPhoneBeat, which applies a
 * capture path from ExtendedForAndroid and then chains further captures from
 * landingRow/landingCol, or through randomMoveFromAvailableMoveLocations for a plain step.
 * getPositionStatus serialises the board for ExtendedForAndroid, and
 * restorePositionStatusFromPreference reads the same format back.
 */
package circle.game.ai.single;

import android.content.Context;

import circle.game.ai.Data;
import circle.game.bead16.GameSingle;
import circle.game.utils.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GameAI {
	/**
	 * Cell codes stored in positionStatus; the isAndroidPlayer and isHumanPlayer checks show that
	 * OPP_PLAYER marks the phone's beads and MY_PLAYER the human's.
	 */
	private static final int OPP_PLAYER = 111;
	private static final int MY_PLAYER = 222;
	private static final int NOT_PLAYER = 333;
	/**
	 * DISABLE marks the eight off-board cells set by initStatusArray; these cells match none of
	 * the player or empty checks.
	 */
	private static final int DISABLE = 444;
	
	public static int electedPlayer;
	
	/**
	 * Screen coordinates for each cell, indexed [row][col] like positionStatus;
	 * getTouchedArrayLocation compares a touch against them.
	 */
	public int[][] positionX = new int[9][5];
	public int[][] positionY = new int[9][5];
	public int rectWidth;
	public int rectHeight;
	public int marginX;
	public int marginY;

	/**
	 * Board state indexed [row][col], with rows 0..8 and columns 0..4; every query and move method
	 * here reads or writes it directly.
	 */
	public int[][] positionStatus = new int[9][5];
	
	/**
	 * Cell where the last phone capture landed; canPhoneBeat uses it to look for a follow-up
	 * capture.
	 */
	private int landingRow;
	private int landingCol;
	
	Context context;

	public GameAI(Context context) {
		this.context = context;
	}

	private String chooseRandomly(String[] locations) {
		Random rand = new Random();

		return locations[rand.nextInt(locations.length)];
	}

	/**
	 * Beat strings follow the layout read by stringToArrayInt: characters 0-1 are the jumping
	 * cell, 2-3 the landing cell, 4 is "-", and 5-6 the jumped cell.
	 */
	private String[] getAvailableBeatLocationByMe() {
		List<String> availableBeatLocations = new ArrayList<String>();

		for (int i = 0; i < Data.validBeatPosition.length; i++) {
			String l = Data.validBeatPosition[i];

			if (isBeatableByMe(l)) {
				availableBeatLocations.add(l);
			}
		}
		return availableBeatLocations.toArray(new String[0]);
	}

	private String[] getAvailableBeatLocationByPhone() {
		List<String> availableBeatLocations = new ArrayList<String>();

		for (int i = 0; i < Data.validBeatPosition.length; i++) {
			String l = Data.validBeatPosition[i];

			if (isBeatableByPhone(l)) {
				availableBeatLocations.add(l);
			}
		}
		return availableBeatLocations.toArray(new String[0]);
	}

	/**
	 * Picks one random beat the human could make now. Random.nextInt throws
	 * IllegalArgumentException when the list is empty, so the caller needs at least one such beat
	 * to exist.
	 */
	private String getDangerLocationForPhone() {
		List<String> dangerLocations = new ArrayList<String>();

		for (int i = 0; i < Data.validBeatPosition.length; i++) {
			String l = Data.validBeatPosition[i];

			if (isBeatableByMe(l)) {
				dangerLocations.add(l);
			}
		}
		return dangerLocations.get(new Random().nextInt(dangerLocations.size()));
	}

	/**
	 * True when a human bead at the start can jump the phone bead in the middle onto an empty
	 * landing cell.
	 */
	private boolean isBeatableByMe(String beat) {
		int[] arr = stringToArrayInt(beat);
		boolean isHuman = isHumanPlayer(arr[0], arr[1]);
		boolean isEmpty = isPlayerNotExist(arr[2], arr[3]);
		boolean isAndroid = isAndroidPlayer(arr[5], arr[6]);

		return isHuman && isEmpty && isAndroid;
	}
	
	private boolean isBeatableByPhone(String beat) {
		int[] arr = stringToArrayInt(beat);
		boolean isAndroid = isAndroidPlayer(arr[0], arr[1]);
		boolean isEmpty = isPlayerNotExist(arr[2], arr[3]);
		boolean isHuman = isHumanPlayer(arr[5], arr[6]);

		return isAndroid && isEmpty && isHuman;
	}

	private boolean isMovableByPhone(String moving) {
		int[] arr = stringToArrayInt(moving);
		boolean isAndroid = isAndroidPlayer(arr[0], arr[1]);
		boolean isEmpty = isPlayerNotExist(arr[2], arr[3]);

		return isAndroid && isEmpty;
	}

	/**
	 * Scans every beat entry that starts at (x,y); the result only says whether at least one is
	 * open for the phone.
	 */
	private boolean isNextBeatPossibleByPhone(int x, int y) {
		boolean is = false;

		for (int i = 0; i < Data.validBeatPosition.length; i++) {
			String l = Data.validBeatPosition[i];

			if (l.substring(0, 2).equals("" + x + y)) {
				if (isBeatableByPhone(l)) {
					is = true;
				}
			}
		}	

		return is;
	}
	
	/**
	 * Applies one randomly chosen open phone capture from (x,y) and records where it landed. When
	 * no capture exists, arr stays all zeros, so landingRow and landingCol become 0 and the method
	 * returns false.
	 */
	public boolean applyBeatPossibleByPhone(int x, int y) {
		List<String> locations = new ArrayList<String>();
		boolean is = false;

		for (int i = 0; i < Data.validBeatPosition.length; i++) {
			String l = Data.validBeatPosition[i];

			if (l.substring(0, 2).equals("" + x + y)) {
				if (isBeatableByPhone(l)) {
					locations.add(l);
					is = true;
				}
			}
		}	
		
		String[] availableBeatLocations = locations.toArray(new String[0]);
		int[] arr = new int[8];
		
		if (availableBeatLocations.length > 0) {
			String beat = chooseRandomly(availableBeatLocations);
			arr = stringToArrayInt(beat);
			movePlayer(arr[0], arr[1], arr[2], arr[3]);
			positionStatus[arr[5]][arr[6]] = NOT_PLAYER;
		}
		
		landingRow = arr[2];
		landingCol = arr[3];
		
		return is;
	}

	/**
	 * Makes no check between steps: each string is applied to the board as the previous one left
	 * it, and sleepBeat runs once at the end.
	 */
	public void beatPath(List<String> positions) {
		for (String s : positions) {
			beatPlayer(s);
		}

		sleepBeat();
	}

	public void beatPlayer(String beat) {
		int[] arr = stringToArrayInt(beat);
		movePlayer(arr[0], arr[1], arr[2], arr[3]);
		positionStatus[arr[5]][arr[6]] = NOT_PLAYER;
	}

	public boolean canPhoneBeat() {
		boolean canPhoneBeat = false;
		
		// The helper receives the board in getPositionStatus format and returns beat strings in
		// the layout read by stringToArrayInt.
		List<String> paths = ExtendedForAndroid.getBestPathToBeat(this.getPositionStatus());

		if (paths.size() > 0) {
			for (String path : paths) {
				beatPlayer(path);
			}
			
			canPhoneBeat = true;
			int[] arr = stringToArrayInt(paths.get(paths.size() - 1));
			landingRow = arr[2];
			landingCol = arr[3];
			
			// keep capturing while the landing position allows another beat
			while (isNextBeatPossibleByPhone(landingRow, landingCol)) {
				// Each call moves the bead and updates landingRow/landingCol, so the loop
				// condition moves forward and the loop ends once no capture starts from the new
				// cell.
				applyBeatPossibleByPhone(landingRow, landingCol);
			}
			
			sleep();
		}

		return canPhoneBeat;
	}

	public int getOpponentCount() {
		int[] arr = getRemainBeadStatus();
		
		return arr[1];
	}

	/**
	 * Rows are separated by "-" and cells by ","; the trailing comma of each row and the final "-"
	 * are trimmed, which leaves 9 groups of 5 codes.
	 */
	public String getPositionStatus() {
		int[][] status = positionStatus;
		String t = "";
		
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 5; c++) {
				t += status[r][c] + ",";
			}
			
			t = t.substring(0, t.length() - 1);
			t += "-";
		}
		
		t = t.substring(0, t.length() - 1);
		
		return t;
	}

	/**
	 * Index 0 counts human beads and index 1 counts phone beads; empty and disabled cells are not
	 * counted.
	 */
	public int[] getRemainBeadStatus() {
		int[] arr = new int[2];
		
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 5; c++) {
				if (positionStatus[r][c] == MY_PLAYER) {
					arr[0]++;
				} else if (positionStatus[r][c] == OPP_PLAYER) {
					arr[1]++;
				}
			}
		}
		
		return arr;
	}
	
	public int[] getTouchedArrayLocation(int x, int y) {
		int r = 0;
		int c = 0;
		// Large starting distances let the first cell qualify. A later cell replaces the current
		// best only when neither its horizontal nor its vertical distance is larger, so a cell
		// that is closer on one axis but farther on the other does not replace it.
		int tempR = 32768;
		int tempC = 32768;

		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 5; col++) {
				int dx = Math.abs(positionX[row][col] - x);
				int dy = Math.abs(positionY[row][col] - y);

				if (tempR >= dx && tempC >= dy) {
					r = row;
					c = col;

					tempR = dx;
					tempC = dy;
				}
			}
		}

		int[] arr = new int[2];
		arr[0] = r;
		arr[1] = c;
		return arr;
	}

	/**
	 * Rows 0-3 start with phone beads, rows 5-8 with human beads, and row 4 is empty; after four
	 * cells on each side are disabled, each player has 16 beads.
	 */
	public void initStatusArray() {
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 5; col++) {
				if (row < 4) {
					positionStatus[row][col] = OPP_PLAYER;
				} else if (row > 4) {
					positionStatus[row][col] = MY_PLAYER;
				} else {
					positionStatus[row][col] = NOT_PLAYER;
				}
			}
		}
		
		positionStatus[0][1] = DISABLE; 
		positionStatus[0][3] = DISABLE; 
		positionStatus[1][0] = DISABLE; 
		positionStatus[1][4] = DISABLE; 
		positionStatus[7][0] = DISABLE; 
		positionStatus[7][4] = DISABLE; 
		positionStatus[8][1] = DISABLE; 
		positionStatus[8][3] = DISABLE; 
	}

	public boolean isAndroidPlayer(int x, int y) {
		return positionStatus[x][y] == OPP_PLAYER;
	}

	/**
	 * Matches entries whose part before "-" equals start plus landing. The result is true when the
	 * landing is empty, the middle cell is occupied, and the middle code differs from the
	 * jumper's.
	 */
	public boolean isBeatable(int x1, int y1, int x5, int y5) {
		String location = x1 + "" + y1 + x5 + y5;
		boolean is = false;

		for (int i = 0; i < Data.validBeatPosition.length; i++) {
			String l = Data.validBeatPosition[i];

			if ((l.split("-")[0]).equals(location)) {
				String[] arr = l.split("-");
				String loc = arr[1];

				int x3 = Integer.parseInt("" + loc.charAt(0));
				int y3 = Integer.parseInt("" + loc.charAt(1));

				boolean isLandingEmpty = isPlayerNotExist(x5, y5);
				int player1 = whichPlayer(x1, y1);
				int player2 = whichPlayer(x3, y3);

				if (isLandingEmpty && (player1 != player2) && (player2 != NOT_PLAYER)) {
					is = true;
				}
			}
		}

		return is;
	}

	/**
	 * Returns true at once when a neighbour along a moving path is empty. For a phone-held
	 * neighbour, it checks the beat entries from this cell over that neighbour and counts the jump
	 * when the landing cell does not hold a phone bead.
	 */
	public boolean isContainBlankAroundMe(int row1, int col1) {
		String location = row1 + "" + col1;
		boolean is = false;

		for (int i = 0; i < Data.validMovingPath.length; i++) {
			String m = Data.validMovingPath[i];

			if (m.substring(0, 2).equals(location)) {
				int x1 = Integer.parseInt("" + m.charAt(2));
				int y1 = Integer.parseInt("" + m.charAt(3));

				if (isPlayerNotExist(x1, y1)) {
					return true;
				} else if (isAndroidPlayer(x1, y1)) {
					for (int j = 0; j < Data.validBeatPosition.length; j++) {
						String l = Data.validBeatPosition[j];
						int[] arr = stringToArrayInt(l);

						if (row1 == arr[0] && col1 == arr[1]
								&& x1 == arr[5] && y1 == arr[6]) {
							if (!isAndroidPlayer(arr[2], arr[3])) {
								is = true;
							}
						}
					}
				}
			}
		}

		return is;
	}

	public boolean isHumanPlayer(int x, int y) {
		return positionStatus[x][y] == MY_PLAYER;
	}

	/**
	 * Moving paths are four-digit strings naming the source and target cells; unlike
	 * isMovePossible, this method also needs the target to be empty.
	 */
	public boolean isMovable(int row1, int col1, int row3, int col3) {
		String location = row1 + "" + col1 + row3 + col3;
		boolean isMovingPath = Arrays.asList(Data.validMovingPath).contains(location);
		boolean isTargetEmpty = isPlayerNotExist(row3, col3);

		return isMovingPath && isTargetEmpty;
	}

	public boolean isMovePossible(int row1, int col1, int row3, int col3) {
		String location = row1 + "" + col1 + row3 + col3;
		return Arrays.asList(Data.validMovingPath).contains(location);
	}

	/**
	 * Unlike the phone version, this stops at the first open capture.
	 */
	public boolean isNextBeatPossibleByMe(int x, int y) {
		boolean is = false;

		for (int i = 0; i < Data.validBeatPosition.length; i++) {
			String l = Data.validBeatPosition[i];

			if (l.substring(0, 2).equals("" + x + y)) {
				if (isBeatableByMe(l)) {
					is = true;
					break;
				}
			}
		}	

		return is;
	}

	public boolean isPlayerNotExist(int row, int col) {
		return positionStatus[row][col] == NOT_PLAYER;
	}

	public boolean isSameLocation(int row_before, int col_before,
			int row_after, int col_after) {
		return (row_before == row_after) && (col_before == col_after);
	}

	/**
	 * Applies every entry whose start-plus-landing part contains the four-digit key; each one
	 * moves the bead and empties the middle cell taken from after the "-".
	 */
	public void makeBeat(int row1, int col1, int row5, int col5) {
		String location = row1 + "" + col1 + row5 + col5;

		for (int i = 0; i < Data.validBeatPosition.length; i++) {
			String l = Data.validBeatPosition[i];

			if ((l.split("-")[0]).contains(location)) {
				String[] arr = l.split("-");
				String loc = arr[1];

				int row3 = Integer.parseInt("" + loc.charAt(0));
				int col3 = Integer.parseInt("" + loc.charAt(1));
				movePlayer(row1, col1, row5, col5);
				positionStatus[row3][col3] = NOT_PLAYER;
			}
		}
	}

	/**
	 * Copies whatever code is at the source, so nothing here checks ownership or whether the
	 * target is empty; those checks belong to the callers.
	 */
	public void movePlayer(int row1, int col1, int row5, int col5) {
		int player = positionStatus[row1][col1];
		positionStatus[row1][col1] = NOT_PLAYER;
		positionStatus[row5][col5] = player;
	}

	public void movePlayer(String moving) {
		int[] arr = stringToArrayInt(moving);
		movePlayer(arr[0], arr[1], arr[2], arr[3]);
	}

	/**
	 * An empty path from the helper means the phone has no step to make; the board is left
	 * unchanged and "" is returned.
	 */
	public String randomMoveFromAvailableMoveLocations() {
		String path = "";
		
		sleep();
		
		path = ExtendedForAndroid.getBestMovePathForAndroid(this.getPositionStatus());
		
		if (!path.equals("")) {
			movePlayer(path);
		}
		
		return path;
	}

	/**
	 * The context must be a GameSingle. The stored string is read in getPositionStatus format, and
	 * each "-" group fills one row, cell by cell.
	 */
	public void restorePositionStatusFromPreference() {
		String stt = ((GameSingle) context).getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
		String[] s = stt.split("-");

		for (int i = 0; i < s.length; i++) {
			String[] arr = s[i].split(",");

			for (int j = 0; j < arr.length; j++) {
				positionStatus[i][j] = Integer.parseInt(arr[j]);
			}
		}
	}
	
	/**
	 * sleep and sleepBeat have empty bodies, so the phone's turn returns without delay;
	 * sleepNormal is the method that waits.
	 */
	public void sleep() {
	}
	
	public void sleepBeat() {
	}
	
	public void sleepNormal() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// Thread.sleep clears the interrupt status when it throws, so the interruption is
			// swallowed here.
			return;
		}
	}
	
	/**
	 * Each digit becomes one int at its own index and a "-" leaves 0 there, so "4262-52" gives
	 * [4,2,6,2,0,5,2]. Any other non-digit character throws NumberFormatException.
	 */
	public int[] stringToArrayInt(String string) {
		int[] arr = new int[string.length()];
		
		for (int i = 0; i < string.length(); i++) {
			if (!("" + string.charAt(i)).equals("-")) {
				arr[i] = Integer.parseInt("" + string.charAt(i));
			}
		}
		
		return arr;
	}

	public int whichPlayer(int row, int col) {
		return positionStatus[row][col];
	}

}
