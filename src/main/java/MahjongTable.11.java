import java.util.Random;

public final class MahjongTable {

	private Game game;

	private Random random;

	byte playerCount = (byte) 4;

	Piece[] players;

	private Piece[] pair = new Piece[2];

	int[] counts;

	private int[] scores;

	private int[][] melds;

	private boolean[] flags;

	private int[] discardCounts;

	private int[] meldCounts;

	private int[] souCounts;

	private int[] honorCounts;

	private int cooldown;

	byte currentPlayer2;

	private byte actingPlayer;

	private byte actionFlagA;

	private byte bankerSeat;

	private byte declareCount;

	private byte callState;

	private byte countdown;
	private byte handSize;
	private byte meldCount;
	private boolean abortFlag;
	private static int seatMode = 0;
	private int cursor;
	private byte delayTimer;
	private int actionSeat;
	private int claimedSeat;
	static int cornerCount;
	private static int cornerStyle;
	byte flag;
	private int handPreset;
	private int presetStep;
	private int[][] presetHands;
	private boolean[] closed;
	private byte cursorIndex;
	private byte selectionIndex;
	private byte[] chosenSlots;
	private byte bonusTiles;
	private byte tileWidth;
	private byte tileHeight;
	private byte cellGap;
	private int[] extraTiles;
	private static int dealerStep;
	private static int opponentTileCount;
	private static int wallTileCount;
	private int[] discardLog;
	private int[] meldLog;
	private static int frameCount;
	static byte bankerIndex = 0;
	static byte[] noneSlots = new byte[]{(byte) -1, (byte) -1, (byte) -1};
	private static byte[][] digitSprites;

	public final void onResume() {
	}

	public final void handleEvent(int key) {
		switch (Game.lastChoice) {
			case 0:
				handleKey(key);
				return;
			case 1:
			case 2:
			case 3:
			default:
		}
	}

	public final int randomUpTo(int max) {
		// Math.abs of Integer.MIN_VALUE stays negative, so in that one case the result can be
		// below zero; otherwise it lies in 0..max inclusive, e.g. max 26 gives 0..26.
		return Math.abs(this.random.nextInt()) % (max + 1);
	}

	// Draws the number digit by digit from right to left, starting at x.
	private static void drawDigits(int number, int x, int y, byte[][] digits, int imageId, int digitGap, int layer) {
		// Runs at least once, so a zero draws a single "0" digit rather than nothing.
		do {
			byte[] digit = digits[number % 10];
			byte off = 0;

			Renderer.drawFrame(imageId, x, y, digit, 36, off, layer);

			if (number / 10 <= 0) {
				break;
			}

			int rest = number / 10;
			// Each step moves left by the width of the digit just drawn (byte 2 of its frame data)
			// plus the gap, so a right-aligned number grows leftwards.
			int w = digits[number % 10][2];

			x -= w + digitGap;
			number = rest;
		} while (true);
	}

	public final boolean handlePhase(int phase) {
		int phaseEnum = (int) phase;
		boolean result = false;
		switch (phaseEnum) {
			case 0:
				this.resetRound();
				this.cooldown = 0;

				this.counts[0] = MahjongTable.noneSlots[bankerIndex];
				if (Game.savedProgress == bankerIndex) {
					Game.savedProgress += 1;
				}
				this.counts[1] = Game.savedProgress;
				MahjongTable.noneSlots[1] = Game.savedProgress;
				this.game.playerScores[0][0] = 10000;
				this.game.playerScores[0][1] = MahjongTable.bankerIndex;
				this.game.playerScores[1][0] = (1 + Game.savedProgress) * 10000;
				this.game.playerScores[1][1] = Game.savedProgress;
				this.callState = (byte) -1;
				this.actionSeat = -1;
				this.extraTiles = new int[]{-1, -1, -1, -1};
				this.extraTiles[0] = this.randomUpTo(26);

				// Values 0, 9 and 18 are bumped by one, so this tile is never the first of a
				// nine-tile run; 26 can still come through.
				if (this.extraTiles[0] % 9 == 0) {
					++this.extraTiles[0];
				}

				this.claimedSeat = -1;
				this
						.cursor = -1;
				this.delayTimer = 0;
				this.abortFlag = false;

				if (this.playerCount == 3) {
					this.countdown = 2;

				} else if (this.playerCount == 4) {
					this.countdown = 3;
				}

				if (this.playerCount == 2) {
					this.tileWidth = 12;
					this.tileHeight = 18;
					this.cellGap = 5;

					this.game.pickDistinct(this.game.tmpBuffer);
					this.flags = new boolean[]{true, false};
					this.scores = new int[]{0, 6};
					this.melds = new int[][]{{146, 120}};
				}

				// Each case ends with an unconditional break written as "if (true)", so no case
				// falls through into the next.
				if (true)
					break;
			case 5:
				this.flag = 0;

				// Relies on counts, flags, scores and melds being set beforehand; the per-seat
				// loop indexes all of them by seat, and seats above 0 read melds[i - 1].
				this.players = new Piece[this.playerCount];
				for (int i = 0; i < this.players.length; i++) {
					this.players[i] = new Piece(this.counts[i], this.flags[i], this.scores[i],
							(i == 0 ? 0 : this.melds[i - 1][0]), i == 0 ? 0 : this.melds[i - 1][1],
							this.playerCount, i);
				}

				// Every tile kind starts with four copies: three runs of nine, then seven honor
				// kinds.
				this.discardCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
				this.meldCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
				this.souCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};

				this.honorCounts = new int[]{4, 4, 4, 4, 4, 4, 4};

				this.currentPlayer2 = (byte) 0;
				this.actingPlayer = this.currentPlayer2;
				this.actionFlagA = this.currentPlayer2;
				this.bankerSeat = (byte) 4;
				this.declareCount = (byte) 0;

				for (int i = 0; i < this.players.length; ++i) {
					this.players[i].reset();
				}

				this.cursorIndex = (byte) 0;
				this.closed = new boolean[14];
				if (true)
					break;
			case 6:
			case 7:
			default:
				if (true)
					break;
			case 8:
				if (this.players.length == 2) {
					int i;
					int roll;
					// Once cooldown is nonzero it is never cleared here, so the roughly 5 percent
					// roll (values 0..4 of 0..100) only happens while it is still zero.
					if (this.cooldown == 0) {
						roll = this.randomUpTo(100);

						if (roll < 5) {
							this.cooldown = 1000;
						}
					}

					this.bonusTiles = 0;
					// Bonus tiles are only rolled while cooldown is still zero, so a round that
					// has just started the cooldown gets no bonus.
					if (this.cooldown == 0) {
						roll = this.randomUpTo(100);
						if (roll < 10) {
							this.bonusTiles = 3;

						}
					}

					this.selectionIndex = 0;
					this.chosenSlots = new byte[]{(byte) -1, (byte) -1, (byte) -1};

					// handPreset falls in 0..11, so presetHands needs at least twelve rows with at
					// least eleven entries each.
					this.handPreset = this.randomUpTo(11);
					this.presetStep = 0;

					if (this.cooldown > 0) {
						// The preset hand's tiles come out of the stock counts: 0..8, 9..17,
						// 18..26 and 27..33 map to the four count arrays. Values of 34 or more are
						// ignored.
						for (i = 0; i < 11; i++) {
							if (this.presetHands[this.handPreset][i] < 9) {
								--this.discardCounts[this.presetHands[this.handPreset][i]];

							} else if (this.presetHands[this.handPreset][i] < 18) {
								--this.meldCounts[this.presetHands[this.handPreset][i] - 9];

							} else if (this.presetHands[this.handPreset][i] < 27) {
								--this.souCounts[this.presetHands[this.handPreset][i] - 18];

							} else if (this.presetHands[this.handPreset][i] < 34) {
								--this.honorCounts[this.presetHands[this.handPreset][i] - 27];
							}
						}
					}

					// Takes three copies each from the last three honor kinds, leaving one of
					// each.
					if (this.bonusTiles > 0) {
						this.honorCounts[4] -= 3;
						this.honorCounts[5] -= 3;
						this.honorCounts[6] -= 3;
					}
				}

				if (true)
					break;
			case 9:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				if (true)
					break;
			case 10:
				result = true;
				if (true)
					break;
		}

		if (result) {
			return true;
		} else {
			// A garbage collection is requested on every phase except 10, which returns true
			// straight away.
			System.gc();
			return false;
		}
	}

	public final void resetRound() {
		this.handSize = (byte) 0;
		this.meldCount = (byte) 0;
		Renderer.clear();
	}

	private static void drawCorner(int x, int y) {
		Renderer.drawImage(60, x, y, 20, (byte) 0, 50);
	}

	private void drawBoard() {
		Renderer.drawImage(1, 0, 0, 20, (byte) 0, 0);

		// Centers image 68 on the 240 by 320 screen.
		int w = (240 - Renderer.getImage(68).getWidth()) / 2;

		int h = (320 - Renderer.getImage(68).getHeight()) / 2;

		Renderer.drawImage(68, w, h, 20, (byte) 0, 1);

		byte layer = (byte) 2;

		// Places image 24 at the top edge, just left of a right-hand margin as wide as image 16.
		w = 240 - Renderer.getImage(16).getWidth() - Renderer.getImage(24).getWidth();

		h = 0;
		Renderer.drawImage(24, w, h, 20, (byte) 0, layer);

		layer = (byte) 2;

		w = Renderer.getImage(16).getWidth();

		h = 320 - Renderer.getImage(24).getHeight();

		Renderer.drawImage(24, w, h, 20, (byte) 0, layer);

		if (Game.multiPlayer) {
			// Corner markers are drawn only on even frames, so they blink; frameCount goes up on
			// every call after this point.
			if (frameCount % 2 == 0) {
				// cornerCount picks how many markers (one to four) go in the bottom-left panel;
				// any other value draws none.
				switch (cornerCount) {
					case 1:
						drawCorner(0, 320 - Renderer.getImage(16).getHeight());
						break;
					case 2:
						drawCorner(0, 320 - Renderer.getImage(16).getHeight());
						drawCorner(Renderer.getImage(16).getWidth() - Renderer.getImage(60).getWidth(),
								320 - Renderer.getImage(16).getHeight());
						break;
					case 3:
						drawCorner(0, 320 - Renderer.getImage(16).getHeight());
						drawCorner(Renderer.getImage(16).getWidth() - Renderer.getImage(60).getWidth(),
								320 - Renderer.getImage(16).getHeight());
						drawCorner(0, 320 - Renderer.getImage(60).getHeight());
						break;
					case 4:
						drawCorner(0, 320 - Renderer.getImage(16).getHeight());
						drawCorner(Renderer.getImage(16).getWidth() - Renderer.getImage(60).getWidth(),
								320 - Renderer.getImage(16).getHeight());
						drawCorner(0, 320 - Renderer.getImage(60).getHeight());
						drawCorner(Renderer.getImage(16).getWidth() - Renderer.getImage(60).getWidth(),
								320 - Renderer.getImage(60).getHeight());
				}
			}

			if (frameCount % 2 == 0) {
				// cornerStyle works the same way for the top-right panel.
				switch (cornerStyle) {
					case 1:
						drawCorner(240 - Renderer.getImage(16).getWidth(), 0);
						break;
					case 2:
						drawCorner(240 - Renderer.getImage(16).getWidth(), 0);
						drawCorner(240 - Renderer.getImage(60).getWidth(), 0);
						break;
					case 3:
						drawCorner(240 - Renderer.getImage(16).getWidth(), 0);
						drawCorner(240 - Renderer.getImage(60).getWidth(), 0);
						drawCorner(240 - Renderer.getImage(16).getWidth(),
								Renderer.getImage(16).getHeight() - Renderer.getImage(60).getHeight());
						break;
					case 4:
						drawCorner(240 - Renderer.getImage(16).getWidth(), 0);
						drawCorner(240 - Renderer.getImage(60).getWidth(), 0);
						drawCorner(240 - Renderer.getImage(16).getWidth(),
								Renderer.getImage(16).getHeight() - Renderer.getImage(60).getHeight());
						drawCorner(240 - Renderer.getImage(60).getWidth(),
								Renderer.getImage(16).getHeight() - Renderer.getImage(60).getHeight());
				}
			}
		}

		++frameCount;
		if (playerCount == 2) {
			for (int i = 0; i < this.extraTiles.length; ++i) {
				if (this.extraTiles[i] >= 0) {
					this.drawTile(this.extraTiles[i],
							(240 - Renderer.getImage(32).getWidth() - 96) / 2 + i * 12,
							(320 - Renderer.getImage(32).getHeight()) / 2 + 14, true, 50, false, false);
				}
			}

			Renderer.drawRegion(29, (240 - Renderer.getImage(32).getWidth() - 96) / 2,
					(320 - Renderer.getImage(32).getHeight()) / 2, 23, 23,
					48, 23, 20, (byte) 0, 6);
			Renderer.drawRegion(29, (240 - Renderer.getImage(32).getWidth() - 96) / 2,
					(320 - Renderer.getImage(32).getHeight()) / 2 + 14, 23, 23,
					48, 23, 20, (byte) 0, 6);
			Renderer.drawRegion(29, (240 - Renderer.getImage(32).getWidth() - 96) / 2 + 48,
					(320 - Renderer.getImage(32).getHeight()) / 2, 23, 23, 48, 23, 20, (byte) 0, 6);
			Renderer.drawRegion(29, (240 - Renderer.getImage(32).getWidth() - 96) / 2 + 48,
					(320 - Renderer.getImage(32).getHeight()) / 2 + 14, 23, 23, 48, 23, 20, (byte) 0, 6);
			// tileHeight is set to 30 here, replacing the value set when the round started, before
			// it is used to place banner 55.
			if (players[0].done) {
				tileHeight = (byte) 30;
				Renderer.drawImage(55, (240 - Renderer.getImage(55).getWidth()) / 2,
						320 - (tileHeight << 1) - 2, 36, (byte) 0, 100);
			}

			if (seatMode == 0 && players[1].done) {
				tileHeight = (byte) 30;
				Renderer.drawImage(55, (240 - Renderer.getImage(55).getWidth()) / 2,
						(tileHeight << 1) + 2, 20, (byte) 0, 100);
			}

			Renderer.drawImage(32, (240 - Renderer.getImage(32).getWidth() - 96) / 2 + 96,
					(320 - Renderer.getImage(32).getHeight()) / 2, 20, (byte) 0, 6);

			int i;
			// Copies the first discardLog.length cells of player 0; the inner search only ever
			// matches j == i, so a cell is copied only while i is within that player's cells.
			for (i = 0; i < this.discardLog.length; ++i) {
				for (int j = 0; j < this.players[0].cells.length; ++j) {
					if (j == i) {
						this.discardLog[i] = this.players[0].cells[j];
						break;
					}
				}
			}

			for (i = 0; i < this.meldLog.length; ++i) {
				for (int j = 0; j < this.players[1].cells.length; ++j) {
					if (j == i) {
						this.meldLog[i] = this.players[1].cells[j];
						break;
					}
				}
			}

			// The first -1 marks the end of each hand. If no -1 is found, dealerStep and
			// opponentTileCount keep their value from an earlier frame.
			for (i = 0; i < this.discardLog.length; ++i) {
				if (this.discardLog[i] == -1) {
					dealerStep = i;
					break;
				}
			}

			for (i = 0; i < this.meldLog.length; ++i) {
				if (this.meldLog[i] == -1) {
					opponentTileCount = i;
					break;
				}
			}

			// Tiles left out of 36, e.g. hands of 13 and 13 leave 10, which are then drawn
			// right-aligned at the center of image 32.
			wallTileCount = 36 - dealerStep - opponentTileCount;

			w = (240 - Renderer.getImage(32).getWidth() - 96) / 2 + 96 + (Renderer.getImage(32).getWidth() - 12) / 2 + 6;
			h = (320 - Renderer.getImage(32).getHeight()) / 2 + (Renderer.getImage(32).getHeight() - 8) / 2 + 8;

			drawDigits(MahjongTable.wallTileCount, w, h, digitSprites, 52, 1, 8);

		}
	}
}
