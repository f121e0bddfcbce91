public final class MahjongTable {
    byte playerCount = 4;
    Piece[] players;
    int[] counts;
    private int[] scores;
    private int[][] melds;
    private boolean[] flags;
    private int[] discardCounts;
    private int[] meldCounts;
    private int[] souCounts;
    private int[] honorCounts;
    private int cooldown;
    private byte state;
    private byte menuCursor;
    byte currentPlayer2;
    private byte actingPlayer;
    private byte kongFlag;
    private byte actionFlagA;
    private byte actionFlagB;
    private byte bankerSeat;
    private byte declareCount;
    private byte callState;
    private byte activeZone;
    private boolean finished;
    private byte countdown;
    private byte handSize;
    private byte meldCount;
    private boolean abortFlag;
    private static int actionTimer = 0;
    private static int gamesPlayed = 0;
    private int cursor;
    private int currentPlayer;
    private byte delayTimer;
    private int actionSeat;
    private int claimedSeat;
    private int actionType;
    private int actionValue;
    private byte aiStep;
    private int baseScore;
    private String[] chatPhrasesJ;
    private String[] chatPhrasesK;
    private String chatLine;
    private static int labelWrapWidth = 6;
    private static int counterE;
    private static int blinkTicks;
    private static int counterG;
    private static int counterH;
    private static int counterI;
    private static int counterJ;
    private static int chosenSide;
    private static int resultFlag;
    private static String message = " ";
    private static int counterO;
    private int handLimit;
    private int handBaseX;
    private int handBaseX2;
    int frameCounter;
    byte flag;
    private int[][] bonusTiles2;
    static boolean finished2;
    static boolean autoPlay;
    private int boardX;
    private int boardY;
    private int[][] historyBuf;
    private static boolean debugMode = false;
    private boolean[] closed;
    private byte cursorIndex;
    private byte selectionIndex;
    private byte[] chosenSlots;
    private byte bonusTiles;
    private byte tileWidth;
    private byte tileHeight;
    private byte cellGap;
    private int[] extraTiles;
    static byte bankerIndex = 0;
    static byte[] noneSlots = new byte[]{-1, -1, -1};
    private static byte[][] digitSprites;

    private void reserveTile(int seat) {
        this.claimedSeat = seat;

        // fill only the first free mark, then leave the loop
        for(int idx = 0; idx < this.players[seat].marks.length; ++idx) {
            if (this.players[seat].marks[idx] == -1) {
                this.players[seat].marks[idx] = this.players[seat].pos;
                // Setting idx to the array length ends the loop after the first free (-1) mark
                // takes the current pos, so at most one mark is written per call; if no mark is
                // -1, nothing changes but claimedSeat is still set.
                idx = this.players[seat].marks.length;
            }
        }

    }

    public final void startRound(int first) {
        this.frameCounter = 0;
        this.callState = -1;
        // Only slot 0 receives a tile; the other three stay -1.
        this.extraTiles = new int[]{-1, -1, -1, -1};
        this.extraTiles[0] = this.randomUpTo(26);
        // A result that is a multiple of 9 (0, 9 or 18) is moved up by one, so extraTiles[0] is
        // never the first index of a suit; 26 is never returned, so slot 0 lands in 1..26.
        if (this.extraTiles[0] % 9 == 0) {
            this.extraTiles[0]++;
        }

        this.flag = 0;
        this.actionSeat = -1;
        this.claimedSeat = -1;
        this.cursor = -1;
        this.delayTimer = 0;
        this.handSize = 0;
        this.meldCount = 0;
        this.abortFlag = false;
        this.finished = false;
        // Two players leave countdown at the 0 set by the previous round or the field default,
        // since only 3 and 4 are handled.
        if (this.playerCount == 3) {
            this.countdown = 2;
        } else if (this.playerCount == 4) {
            this.countdown = 3;
        }

        if (this.playerCount == 2) {
            this.tileWidth = 12;
            this.tileHeight = 18;
            this.cellGap = 5;
            boolean[] flagArr = new boolean[2];
            flagArr[0] = true;
            this.flags = flagArr;
            int[] arr = new int[2];
            arr[1] = 1;
            this.scores = arr;
            this.melds = new int[][]{{111, 120}};
        } else {
            this.tileWidth = 20;
            this.tileHeight = 30;
            this.cellGap = 6;
            if (this.playerCount == 4) {
                boolean[] flagArr = new boolean[4];
                flagArr[0] = true;
                flagArr[2] = true;
                flagArr[3] = true;
                this.flags = flagArr;
                int[] arr = new int[4];
                arr[1] = 1;
                arr[2] = 2;
                arr[3] = 3;
                this.scores = arr;
                this.melds = new int[][]{{128, 147}, {61, 124}, {-6, 147}};
            } else {
                boolean[] flagArr = new boolean[3];
                flagArr[0] = true;
                flagArr[2] = true;
                this.flags = flagArr;
                int[] arr = new int[3];
                arr[1] = 1;
                arr[2] = 3;
                this.scores = arr;
                this.melds = new int[][]{{128, 147}, {-6, 147}};
            }
        }

        // Each of the 34 tile kinds starts with 4 copies: three suits of 9 and 7 honors, matching
        // the <9, <18, <27, <34 split used in addTileCount.
        this.discardCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.meldCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.souCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.honorCounts = new int[]{4, 4, 4, 4, 4, 4, 4};
        this.currentPlayer2 = (byte)first;
        this.actingPlayer = this.currentPlayer2;
        this.kongFlag = -1;
        this.actionFlagA = this.currentPlayer2;
        this.bankerSeat = 4;
        this.declareCount = 0;

        for(int idx = 0; idx < this.players.length; ++idx) {
            this.players[idx].reset();
        }

        if (this.players.length == 2) {
            this.cursorIndex = 0;
            this.closed = new boolean[14];
        }

        if (this.players.length == 2) {
            // cooldown only leaves 0 here with a 5% chance, and nothing in this method counts it
            // down, so once it is 1000 every later two-player round removes a historyBuf row from
            // the wall counts.
            if (this.cooldown == 0 && this.randomUpTo(100) < 5) {
                this.cooldown = 1000;
            }

            this.bonusTiles = 0;
            if (this.cooldown == 0 && this.randomUpTo(100) < 10) {
                this.bonusTiles = 3;
            }

            this.selectionIndex = 0;
            this.chosenSlots = new byte[]{-1, -1, -1};
            // boardX picks one of 11 historyBuf rows; each row must hold at least 11 tile indices
            // below 34, since values of 34 and above are skipped without being removed.
            this.boardX = this.randomUpTo(11);
            this.boardY = 0;
            if (this.cooldown > 0) {
                for(int idx = 0; idx < 11; ++idx) {
                    if (this.historyBuf[this.boardX][idx] < 9) {
                        this.discardCounts[this.historyBuf[this.boardX][idx]]--;
                    } else if (this.historyBuf[this.boardX][idx] < 18) {
                        this.meldCounts[this.historyBuf[this.boardX][idx] - 9]--;
                    } else if (this.historyBuf[this.boardX][idx] < 27) {
                        this.souCounts[this.historyBuf[this.boardX][idx] - 18]--;
                    } else if (this.historyBuf[this.boardX][idx] < 34) {
                        this.honorCounts[this.historyBuf[this.boardX][idx] - 27]--;
                    }
                }
            }

            // Three copies each of the last three honors are taken from the wall, leaving one of
            // each; a cooldown row that also uses them would drive these counts negative.
            if (this.bonusTiles > 0) {
                this.honorCounts[4] -= 3;
                this.honorCounts[5] -= 3;
                this.honorCounts[6] -= 3;
            }
        }

        for(int idx = 0; idx < this.players.length; ++idx) {
            this.players[idx].setCommand((byte)0);
        }
        // debugMode is static, so this clears it for every table, not just this one.
        this.debugMode = false;
    }


    /**
     * Tile index ranges: 0-8 leftCounts, 9-17 rightCounts, 18-26 midCounts, 27 and up levelTable;
     * tile 30 goes to levelTable[3].
     */
    private void addTileCount(int tile, int seat) {
        if (tile < 9) {
            this.players[seat].leftCounts[tile]++;
        } else if (tile < 18) {
            this.players[seat].rightCounts[tile - 9]++;
        } else if (tile < 27) {
            this.players[seat].midCounts[tile - 18]++;
        } else {
            this.players[seat].levelTable[tile - 27]++;
        }

    }
    private void computeWaits(int seat) {
        int idx;
        // pending ends as one past the highest slot with a nonzero kind, not a count of filled
        // slots; empty slots below it are skipped in the next loop.
        for(idx = 0; idx < this.players[seat].slotMap.length; ++idx) {
            if (this.players[seat].slotMap[idx][0] != 0) {
                this.players[seat].pending = (byte)(idx + 1);
            }
        }

        for(idx = 0; idx < this.players[seat].pending; ++idx) {
            int value = this.players[seat].slotMap[idx][1];
            if (this.players[seat].slotMap[idx][0] != 0) {
                switch(this.players[seat].slotMap[idx][0]) {
                    case 1:
                        // Kind 1 fills the grid with tile 35 in all three places instead of the
                        // stored value.
                        this.players[seat].grid[idx] = new int[]{35, 35, 35};
                        break;
                    case 2:
                        // Kind 2 is a run centred on value, so value must not sit at either end of
                        // its suit; value 0 yields tile -1.
                        this.players[seat].grid[idx] = new int[]{value - 1, value, value + 1};
                        break;
                    case 3:
                    case 4:
                        this.players[seat].grid[idx] = new int[]{value, value, value};
                }
            }
        }

        // Reads the slot at pending - 1, so at least one slotMap entry must have a nonzero kind
        // before this runs; if none does, pending keeps whatever value it had and a value of 0
        // gives index -1.
        this.cursor = this.players[seat].slotMap[this.players[seat].pending - 1][1];
    }

    /**
     * Mirror of addTileCount; calling it for a tile not held drives that count negative without
     * any check.
     */
    private void removeTileCount(int tile, int seat) {
        if (tile < 9) {
            this.players[seat].leftCounts[tile]--;
        } else if (tile < 18) {
            this.players[seat].rightCounts[tile - 9]--;
        } else if (tile < 27) {
            this.players[seat].midCounts[tile - 18]--;
        } else {
            this.players[seat].levelTable[tile - 27]--;
        }
    }
    private void drawHand(int x, int y) {
        short offX = 0;
        short offY = 0;
        if (this.playerCount == 2) {
            for(int idx = 0; idx < this.meldCount; ++idx) {
                // In the two-player view the first 7 melds fill one row and the rest wrap to a
                // second row one tile height lower, e.g. idx 9 sits at handBaseX + 2 * 20.
                if (idx > 6) {
                    // tileWidth and tileHeight are overwritten to 20x30 here, replacing the 12x18
                    // that startRound sets for two players.
                    this.tileWidth = 20;
                    this.tileHeight = 30;
                    this.drawTile(35, this.handBaseX + (idx - 7) * this.tileWidth, (this.tileHeight << 1) + 1, false, 10, true, false);
                } else {
                    this.tileWidth = 20;
                    this.tileHeight = 30;
                    this.drawTile(35, this.handBaseX + idx * this.tileWidth, this.tileHeight + 1, false, 10, true, false);
                }
            }

            for(int idx = 0; idx < this.handSize; ++idx) {
                if (idx > 6) {
                    // Tiles past the seventh move up one tile height (30) and are right-aligned by
                    // handSize.
                    this.drawTile(this.players[0].tiles[idx], x + this.handBaseX2 + (idx + 7 - this.handSize) * 20, y + 320 - 30 - 1, false, 10, true, false);
                } else {
                    // A hand shorter than 7 is right-aligned in the bottom row: with handSize 4,
                    // tile 0 starts at column 3.
                    this.drawTile(this.players[0].tiles[idx], x + this.handBaseX2 + ((this.handSize < 7 ? 7 - this.handSize : 0) + idx) * 20, y + 320 - 0 - 1, false, 10, true, false);
                }
            }

            return;
        }

        switch(this.actingPlayer) {
            case 1:
                offX = 121;
                offY = 125;
                break;
            case 2:
                // Seat 2 sits at a different spot with four players than with three, where seat
                // 3's position is reused.
                offX = (short)(this.playerCount == 4 ? 74 : 24);
                offY = (short)(this.playerCount == 4 ? 111 : 125);
                break;
            case 3:
                offX = 24;
                offY = 125;
        }

        if (this.actingPlayer != 0 && !this.abortFlag && (this.state == 12 || this.state == 15)) {
            // The region is 12 or 24 pixels wide: 24 while declareCount is under 3, or exactly 3
            // with the acting player being currentPlayer2.
            Renderer.drawRegion(29, x + offX, y + offY, 0, 23, this.declareCount >= 3 && (this.declareCount != 3 || this.actingPlayer != this.currentPlayer2) ? 12 : 24, 23, 36, (byte)0, 11);
        }

        for(int idx = 0; idx < this.handSize; ++idx) {
            if (idx > 6) {
                this.drawTile(this.players[0].tiles[idx], x + (idx + 7 - this.handSize) * this.tileWidth, y + 320 - 30 - 1, false, 10, this.playerCount == 4 || this.playerCount == 3, false);
            } else {
                this.drawTile(this.players[0].tiles[idx], x + ((this.handSize < 7 ? 7 - this.handSize : 0) + idx) * this.tileWidth, y + 320 - 0 - 1, false, 10, this.playerCount == 4 || this.playerCount == 3, false);
            }
        }

    }

    private void setPauseState(int value, int player) {
        // gamesPlayed and actionTimer are static, so a pause set by one table is seen by all.
        gamesPlayed = value;
        actionTimer = 20;
        this.currentPlayer = player;
    }

    private void handleAction(int type, int value, int seat) {
        this.actionType = type;
        switch(type) {
            case 0:
                this.randomUpTo(1);
                break;
            case 1:
                this.randomUpTo(2);
                break;
            case 2:
                this.players[seat].setCommand((byte)10);
                break;
            case 3:
                // Types 3, 4, 5/12 and 6 issue a command only when that seat's bonus is positive;
                // the seat comes from actionFlagA, actionFlagB, activeZone or claimedSeat, not the
                // seat argument.
                if (this.players[this.actionFlagA].bonus > 0) {
                    this.players[this.actionFlagA].setCommand((byte)2);
                }
                break;
            case 4:
                this.randomUpTo(1);
                if (this.players[this.actionFlagB].bonus > 0) {
                    this.players[this.actionFlagB].setCommand((byte)2);
                }
                break;
            case 5:
            case 12:
                this.randomUpTo(1);
                if (this.players[this.activeZone].bonus > 0) {
                    this.players[this.activeZone].setCommand((byte)8);
                }
                break;
            case 6:
                this.randomUpTo(1);
                if (this.players[this.claimedSeat].bonus > 0) {
                    this.players[this.claimedSeat].setCommand((byte)1);
                }
                break;
            case 8:
                // Seat indices 4 and above are ignored for type 8.
                if (this.aiStep < 4) {
                    this.players[this.aiStep].setCommand((byte)9);
                }
                break;
            case 10:
                this.players[seat].setCommand((byte)10);
        }

        // In dialogue mode most types return before the delay fields are set, so actionSeat and
        // actionValue keep their old values; types 5 and 12 break out of the switch instead,
        // reaching the same end.
        if (Game.dialogueOn == 1) {
            switch(type) {
                case 3:
                    this.setPauseState(0, this.actionFlagA);
                    return;
                case 4:
                    this.setPauseState(1, this.actionFlagB);
                    return;
                case 5:
                case 12:
                    this.setPauseState(type == 12 ? 5 : 4, this.activeZone);
                    break;
                case 11:
                    this.setPauseState(2, 0);
                    return;
                default:
                    return;
            }
        } else {
            // Type 11 or a seat with no bonus waits 1 tick; otherwise 10. The seat argument must
            // be a valid index even for type 11.
            this.delayTimer = (byte)(type == 11 || this.players[seat].bonus == 0 ? 1 : 10);
            this.actionSeat = seat;
            this.actionValue = value;
        }
    }

    private void drawResultScreen() {
        // Colour alternates every two frames as blinkTicks counts up.
        if (blinkTicks % 4 < 2) {
            counterE = 16187136;
        } else {
            counterE = 16711680;
        }

        Renderer.drawImage(4, 0, 0, 20, (byte)0, 0);
        Renderer.drawRegion(4, 0, 160, 0, 160, 240, 160, 20, (byte)0, 2);

        int length;
        Renderer.drawImage(15, (240 - Renderer.getImage(15).getWidth()) / 2, 0, 20, (byte)0, 5);
        if (this.activeZone == 0) {
            // noneSlots starts as all -1, so bankerIndex must point at an entry set to 0..3 before
            // this screen is drawn.
            this.chatLine = this.chatPhrasesJ[noneSlots[bankerIndex]];
        } else {
            this.chatLine = this.chatPhrasesK[noneSlots[bankerIndex]];
        }

        // Lines longer than labelWrapWidth (6) are split into two rows 25 pixels apart.
        if ((length = this.chatLine.length()) > labelWrapWidth) {
            Renderer.drawString((byte) 4, this.chatLine.substring(0, labelWrapWidth), 120, 6, 17, counterE, 5);
            Renderer.drawString((byte) 4, this.chatLine.substring(labelWrapWidth), 120, 31, 17, counterE, 5);
        } else {
            Renderer.drawString((byte) 4, this.chatLine, 120, 7, 17, counterE, 5);
        }

        blinkTicks++;
        switch(noneSlots[bankerIndex]) {
            case 0:
                Renderer.drawImage(33, 2, Renderer.getImage(15).getHeight() + 10, 20, (byte)0, 5);
                break;
            case 1:
                Renderer.drawImage(35, 2, Renderer.getImage(15).getHeight() + 10, 20, (byte)0, 5);
                break;
            case 2:
                Renderer.drawImage(37, 2, Renderer.getImage(15).getHeight() + 10, 20, (byte)0, 5);
                break;
            case 3:
                Renderer.drawImage(39, 2, Renderer.getImage(15).getHeight() + 10, 20, (byte)0, 5);
        }

        String[] lines = new String[this.bonusTiles2.length + this.players.length];

        // scrolling list of scoring entries
        for(int idx = 0; idx < this.bonusTiles2.length; ++idx) {
            lines[idx] = new StringBuffer(String.valueOf(yakuLabels[this.bonusTiles2[idx][0]])).append("…… ").append(this.bonusTiles2[idx][1]).append("番").toString();
            Renderer.drawString((byte)4, lines[idx], 120, 160 + idx * 25 - (counterG << 1), 20, 0, 1);
        }

        // Entries scroll up 2 pixels per frame; once the last entry has moved above the top edge,
        // counterG resets so the list starts again from y 160.
        if (160 + this.bonusTiles2.length * 25 - (counterG << 1) < 0) {
            counterG = 0;
        }
        counterG++;

        if (this.activeZone == 0) {
            Renderer.drawString((byte)4, new StringBuffer(String.valueOf(Piece.labels[noneSlots[bankerIndex]])).append(" :+ ").append(this.players[this.activeZone].counter).toString(), 0, Renderer.getImage(15).getHeight() + Renderer.getImage(33).getHeight() + 10, 20, 16711680, 11);
            Renderer.drawString((byte)4, new StringBuffer(String.valueOf(this.players[0].label)).append(" :- ").append(this.players[this.activeZone].counter).toString(), 0, Renderer.getImage(15).getHeight() + Renderer.getImage(33).getHeight() + 10 + 25, 20, 2323444, 11);
        } else {
            Renderer.drawString((byte)4, new StringBuffer(String.valueOf(Piece.labels[noneSlots[bankerIndex]])).append(" :- ").append(this.players[this.activeZone].counter).toString(), 0, Renderer.getImage(15).getHeight() + Renderer.getImage(33).getHeight() + 10, 20, 16711680, 11);
            Renderer.drawString((byte)4, new StringBuffer(String.valueOf(this.players[0].label)).append(" :+ ").append(this.players[this.activeZone].counter).toString(), 0, Renderer.getImage(15).getHeight() + Renderer.getImage(33).getHeight() + 10 + 25, 20, 2323444, 11);
        }

        for(int idx = 0; idx < this.players[this.activeZone].phase; ++idx) {
            // Winning tiles are right-aligned in a 14-slot row 12 pixels wide: with phase 11, the
            // first sits at 35 + 3 * 12.
            this.drawTile(this.players[this.activeZone].winTiles[idx], 35 + (14 - this.players[this.activeZone].phase + idx) * 12, 290, true, 10, false, false);
        }

        this.drawMeldRow(this.activeZone, 35, 290, 12);
        // transfer the score in steps of 500 per frame
        if (this.baseScore > 0) {
            this.baseScore -= 500;
            this.players[0].limit += 500;
        } else if (this.baseScore < 0) {
            this.baseScore += 500;
            this.players[0].limit -= 500;
        }

        Renderer.drawString((byte)4, "金钱", 120, 260, 36, 16711680, 11);
        this.drawDigits(this.players[0].limit, 230, 260, digitSprites, 52, 1, 30);
    }

    /**
     * The x, y and rows arguments are not used; positions are fixed at x 35 and y 290, with 36
     * pixels per slot.
     */
    private void drawMeldRow(int seat, int x, int y, int rows) {
        for(int slot = 0; slot < 4; ++slot) {
            if (this.players[seat].slotMap[slot][0] > 0) {
                switch(this.players[seat].slotMap[slot][0]) {
                    case 1:
                        for(int k = 0; k < 3; ++k) {
                            // Kind 1 draws three face-down tiles (34) with the meld tile raised 5
                            // pixels over the middle one; kind 4 does the same with face-up tiles.
                            this.drawTile(34, 35 + slot * 3 * 12 + k * 12, 290, true, 12, false, true);
                        }

                        this.drawTile(this.players[seat].slotMap[slot][1], 35 + slot * 3 * 12 + 12, 285, true, 14, false, true);
                        break;
                    case 2:
                        for(int k = 0; k < 3; ++k) {
                            this.drawTile(this.players[seat].slotMap[slot][1] - 1 + k, 35 + slot * 3 * 12 + k * 12, 290, true, 12, false, true);
                        }
                        break;
                    case 3:
                        for(int k = 0; k < 3; ++k) {
                            this.drawTile(this.players[seat].slotMap[slot][1], 35 + slot * 3 * 12 + k * 12, 290, true, 12, false, true);
                        }
                        break;
                    case 4:
                        for(int k = 0; k < 3; ++k) {
                            this.drawTile(this.players[seat].slotMap[slot][1], 35 + slot * 3 * 12 + k * 12, 290, true, 12, false, true);
                        }
                        this.drawTile(this.players[seat].slotMap[slot][1], 35 + slot * 3 * 12 + 12, 285, true, 14, false, true);
                }
            }
        }

    }

    private void drawSelector(int x, int y) {
        Renderer.drawRect((byte)1, x + 3, y + 15 - 2, 86, 17, true, 20, 5723991, 300);

        for(int idx = 0; idx < this.players[0].flags.length; ++idx) {
            if (this.players[0].flags[idx]) {
                Renderer.drawRect((byte)1, idx * 17 + 5 + x - 1, y + 15, 15, 15, true, 20, 16777215, 300);
            }
        }

        // The cursor frame flickers between two colours every two frames; cells are 17 pixels
        // apart.
        Renderer.drawRect((byte)1, this.menuCursor * 17 + 5 + x - 4, y + 15 - 3, 15, 15, false, 20, Game.frameCount % 4 > 1 ? 6663482 : 16776960, 301);
        Renderer.drawRect((byte)1, this.menuCursor * 17 + 4 + x - 4, y + 14 - 3, 17, 17, false, 20, Game.frameCount % 4 > 1 ? 6663482 : 16776960, 301);
        Renderer.drawImage(7, x - 3, y + 5 - 2, 20, (byte)0, 300);
        if (Game.frameCount % 4 > 1) {
            Renderer.drawRect((byte)1, 198, 298, 40, 20, true, 20, 16408395, 13);
            Renderer.drawRect((byte)1, 198, 298, 40, 20, false, 20, 16180040, 13);
            Renderer.drawOutlinedString((byte)4, "取消", 218, 316, 33, 4538112, 16578304, 301);
        }

    }

    private static void drawDiceRoll() {
        Renderer.drawRoundRect((byte)0, 8, 78, 224, 44, 30, 30, true, 20, 16777215, 100);
        Renderer.drawRoundRect((byte)0, 10, 80, 220, 40, 30, 30, true, 20, 16772557, 101);
        int color;
        if (counterH % 2 == 0) {
            color = 0;
        } else {
            color = 16711680;
        }

        Renderer.drawString((byte)4, "按中心键继续", 120, 90, 17, color, 102);
        int[][] rects = new int[][]{{0, 0, 18, 22}, {18, 0, 18, 22}, {36, 0, 18, 22}, {54, 0, 18, 22}, {72, 0, 18, 22}, {90, 0, 18, 22}};
        int[][] rectsAlias = rects;
        int x2 = 240 - Renderer.getImage(47).getWidth();
        int x3 = (240 - Renderer.getImage(47).getWidth()) / 2;
        int y4 = 240 - Renderer.getImage(47).getHeight();
        int gapX = (x2 - x3) / 3;
        int gapY = (y4 - 80) / 3;
        // The die images move across over six frames, two frames per image, before the faces are
        // shown.
        if (counterH < 2) {
            Renderer.drawImage(47, x2, 80, 20, (byte)0, 102);
        }

        if (counterH >= 2 && counterH < 4) {
            Renderer.drawImage(48, x2 - gapX, gapY + 80, 20, (byte)0, 102);
        }

        if (counterH >= 4 && counterH < 6) {
            Renderer.drawImage(49, x2 - (gapX << 1), 80 + (gapY << 1), 20, (byte)0, 102);
        } else {
            int sum = counterI + counterJ;
            // counterI and counterJ must be 0..5 to index the six face regions.
            Renderer.drawRegion(50, x3, y4, rectsAlias[counterI][0], rectsAlias[counterI][1], rectsAlias[counterI][2], rectsAlias[counterI][3], 20, (byte)0, 102);
            Renderer.drawRegion(50, x3 + 18, y4 + 22, rectsAlias[counterJ][0], rectsAlias[counterJ][1], rectsAlias[counterJ][2], rectsAlias[counterJ][3], 20, (byte)0, 102);
            // parity of the two faces
            if (sum % 2 == 0) {
                chosenSide = 0;
            } else {
                chosenSide = 1;
            }
        }

        counterH++;
    }

    private void drawGuessResult() {
        Renderer.drawRoundRect((byte)0, 8, 78, 224, 164, 30, 30, true, 20, 16777215, 100);
        Renderer.drawRoundRect((byte)0, 10, 80, 220, 160, 30, 30, true, 20, 16772557, 101);
        int color;
        if (counterO % 2 == 0) {
            color = 0;
        } else {
            color = 16711680;
        }

        if (resultFlag == 0) {
            message = "获得了一个幸运星,按*键使用技能";
            // The pattern steps every two frames except pattern 2, which holds for four; from
            // frame 10 on none is set.
            if (counterO < 2) {
                initPattern(0);
            }

            if (counterO >= 2 && counterO < 4) {
                initPattern(1);
            }

            if (counterO >= 4 && counterO < 8) {
                initPattern(2);
            }

            if (counterO >= 8 && counterO < 10) {
                initPattern(3);
            }
        } else {
            message = "你猜错了!送给对手一个幸运星";
        }

        int length;
        // Long messages are split into three rows of handLimit characters; the message must be at
        // least twice handLimit long or the second substring throws.
        if ((length = message.length()) > this.handLimit) {
            Renderer.drawString((byte) 4, message.substring(0, this.handLimit), 120, 90, 17, color, 102);
            Renderer.drawString((byte)4, message.substring(this.handLimit, this.handLimit << 1), 120, 115, 17, color, 102);
            Renderer.drawString((byte)4, message.substring(this.handLimit << 1), 120, 140, 17, color, 102);
        } else {
            Renderer.drawString((byte)4, message, 120, 90, 17, color, 5);
        }
        counterO++;
    }
}
