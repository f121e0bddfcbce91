public final class MahjongTable {
    private Game game;
    byte playerCount = 4;
    Piece[] players;
    private int[] tileCounts;
    private int[][] meldGroups;
    private boolean[] seatReady;
    private int[] exchangeTiles;
    private byte state;
    byte currentPlayer2;
    private byte actionFlagA;
    private byte actionFlagB;
    private int iconMode;
    private byte activeZone;
    private byte selectedSeat;
    private byte handSize;
    private byte meldCount;
    private static int tempIndex = 0;
    private static int gamesPlayed = 0;
    private int cursor;
    private static int animCounter;
    private int currentPlayer;
    private byte delayTimer;
    private int actionSeat;
    private int actionType;
    private int actionValue;
    private byte aiStep;
    private String currentText;
    private String[] chatPhrasesA;
    private String[] chatPhrasesB;
    private static int chatIndexA;
    private String[] chatPhrasesC;
    private static int chatIndexB;
    private String[] chatPhrasesD;
    private static int chatIndexC;
    private String[] chatPhrasesE;
    private static int chatIndexD;
    private String[] chatPhrasesF;
    private static int chatIndexE;
    private String[] chatPhrasesG;
    private static int chatIndexF;
    private String[] chatPhrasesH;
    private static int chatIndexG;
    private String[] chatPhrasesI;
    private static int chatIndexH;
    private int cursorX;
    private int cursorY;
    private int handBaseX;
    private int handBaseX2;
    int roundStatus;
    byte phase;
    private static int blinkCounter;
    private int tripletCount;
    private boolean yellowTile;
    private boolean hasLock;
    private boolean useOwnIcon;
    static boolean demoMode;
    static boolean soundOn;
    static boolean vibrationOn;
    private int[] boardOffsets;
    private int[] boardSizes;
    private byte layoutType;
    private int delay;
    private byte dialogMode;
    private boolean[] closed;
    private byte cursorStart;
    private byte selectedTile;
    private byte exchangeCursor;
    private byte tileWidth;
    private byte tileHeight;
    int stepCounter;
    static byte bankerIndex = 0;
    static byte[] noneSlots = {-1, -1, -1};

    /**
     * 渲染器
     */
    private void render() {
        if (tempIndex > 0) {
            int bx = Game.scrollX, by = Game.scrollY, mi = cursor;
            MahjongTable mat = this;
            // gamesPlayed 4 and 5 take the second branch below, 3 draws an effect only when the
            // current player's bonus is 0, and every other value goes through the tempIndex
            // countdown frames 15 and 14.
            if (gamesPlayed != 4 && gamesPlayed != 5) {
                if (gamesPlayed == 3) {
                    switch (mat.players[mat.currentPlayer].bonus) {
                        case 0:
                            if (tempIndex == 15) {
                                drawEffect(bx + 120, by + 160, mat.playerCount == 2 ? 10 : 8, 0, 30);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (tempIndex <= 15) {
                        if (tempIndex == 15) {
                            drawEffect(bx + 90, by + 160, gamesPlayed != 0 && gamesPlayed != 1 ? 5 : 1, 0, 32);
                        } else if (tempIndex == 14) {
                            drawEffect(bx + 102, by + 160, gamesPlayed == 0 ? 2 : gamesPlayed == 1 ? 4 : 6, 0, 32);
                        }
                        if (gamesPlayed == 0) {
                            int[] neighbours = {mi - 1, mi, mi + 1};
                        }
                        // The seat icon comes from Piece.currentType when the flag is 1, and
                        // otherwise from noneSlots[bankerIndex]. With the initial noneSlots values
                        // of -1, every case misses and no icon is drawn.
                        if (mat.actionFlagB == 1) {
                            switch (Piece.currentType) {
                                case 0:
                                    // The icon ids 33, 35, 37 and 39 step by 2 for each type from
                                    // 0 to 3. The y value centres the image height in a 320-pixel
                                    // tall screen.
                                    Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 1:
                                    Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 2:
                                    Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 3:
                                    Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (noneSlots[bankerIndex]) {
                                case 0:
                                    Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 1:
                                    Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 2:
                                    Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 3:
                                    Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // animCounter is increased every frame that reaches this branch, whether or
                    // not tempIndex is still in range.
                    animCounter++;
                }
            } else {
                if (tempIndex == 18) {
                    drawEffect(bx + 120, by + 160, 0, 0, 30);
                } else if (tempIndex == 16) {
                    drawEffect(bx + 120 + (gamesPlayed == 5 ? -20 : 0), by + 160, gamesPlayed == 4 ? 7 : 12, 0, 30);
                } else if (tempIndex != 13 && tempIndex <= 12 && gamesPlayed != 4) {
                    // Two images are centred as a pair across a 240-pixel width: the left edge is
                    // half of what remains after subtracting both widths. Example: widths 60 and
                    // 40 give (240 - 100) / 2 = 70, so the second image starts at 130.
                    Renderer.drawImage(69, (240 - (Renderer.getImage(69).getWidth() + Renderer.getImage(30).getWidth())) / 2 + bx,
                            by + (320 - Renderer.getImage(69).getHeight()) / 2, 36, (byte) 0, 200);
                    Renderer.drawImage(30, (240 - (Renderer.getImage(69).getWidth() + Renderer.getImage(30).getWidth())) / 2 + Renderer.getImage(69).getWidth() + bx,
                            by + (320 - Renderer.getImage(30).getHeight()) / 2, 36, (byte) 0, 200);
                }
                if (mat.iconMode == 1) {
                    switch (Piece.currentType) {
                        case 0:
                            Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 1:
                            Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 2:
                            Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 3:
                            Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (noneSlots[bankerIndex]) {
                        case 0:
                            Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 1:
                            Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 2:
                            Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 3:
                            Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The timer is decreased before being checked, so a value of 10 shows the bubble for 10
        // frames and picks new text on the frame where it reaches 9.
        if (delayTimer > 0) {
            delayTimer--;
            // The bubble is drawn only for seats with a nonzero bonus, but the timeout logic below
            // still runs for bonus-0 seats.
            if (players[actionSeat].bonus != 0) {
                int ix = actionType, by = Game.scrollY, tx = Game.scrollX;
                MahjongTable mat = this;
                // The text is chosen once per bubble, when the countdown hits 9. Every phrase list
                // except A cycles through its own static index and wraps to 0 after the last
                // entry, so the rotation carries over between tables. Action 10 indexes
                // chatPhrasesA directly by actionValue and does not cycle.
                if (delayTimer == 9) {
                    switch (ix) {
                        case 0:
                        case 2:
                            mat.currentText = mat.chatPhrasesB[chatIndexA];
                            if ((++chatIndexA) > (mat.chatPhrasesB.length - 1)) {
                                chatIndexA = 0;
                            }
                            break;
                        case 1:
                            mat.currentText = mat.chatPhrasesD[chatIndexC];
                            if ((++chatIndexC) > (mat.chatPhrasesD.length - 1)) {
                                chatIndexC = 0;
                            }
                            break;
                        case 3:
                            mat.currentText = mat.chatPhrasesG[chatIndexF];
                            if ((++chatIndexF) > (mat.chatPhrasesG.length - 1)) {
                                chatIndexF = 0;
                            }
                            break;
                        case 4:
                            mat.currentText = mat.chatPhrasesH[chatIndexG];
                            if ((++chatIndexG) > (mat.chatPhrasesH.length - 1)) {
                                chatIndexG = 0;
                            }
                            break;
                        case 5:
                        case 12:
                            mat.currentText = mat.chatPhrasesI[chatIndexH];
                            if ((++chatIndexH) > (mat.chatPhrasesI.length - 1)) {
                                chatIndexH = 0;
                            }
                            break;
                        case 6:
                            mat.currentText = mat.chatPhrasesE[chatIndexD];
                            if ((++chatIndexD) > (mat.chatPhrasesE.length - 1)) {
                                chatIndexD = 0;
                            }
                            break;
                        case 7:
                            mat.currentText = mat.chatPhrasesC[chatIndexB];
                            if ((++chatIndexB) > (mat.chatPhrasesC.length - 1)) {
                                chatIndexB = 0;
                            }
                            break;
                        case 8:
                            mat.currentText = mat.chatPhrasesF[chatIndexE];
                            if ((++chatIndexE) > (mat.chatPhrasesF.length - 1)) {
                                chatIndexE = 0;
                            }
                            break;
                        case 10:
                            mat.currentText = mat.chatPhrasesA[mat.actionValue];
                            break;
                        default:
                            break;
                    }
                }
                // This dereferences currentText, so a bonus seat reaching here with no text ever
                // assigned fails with a NullPointerException.
                mat.currentText.length();
                int bonus;
                // In a three-player game, bonus 2 is treated as 3. All three cases currently draw
                // the same bubble.
                if ((bonus = mat.players[mat.actionSeat].bonus) == 2 && mat.playerCount == 3) {
                    bonus = 3;
                }
                switch (bonus) {
                    case 1:
                        Renderer.drawImage(10, tx + (240 - Renderer.getImage(10).getWidth()) / 2, by + Renderer.getImage(16).getHeight() + 7, 20, (byte) 0, 51);
                        Renderer.drawString((byte) 4, mat.currentText, 120, by + Renderer.getImage(16).getHeight() + 14 + 5, 17, 0, 52);
                        break;
                    case 2:
                        Renderer.drawImage(10, tx + (240 - Renderer.getImage(10).getWidth()) / 2, by + Renderer.getImage(16).getHeight() + 7, 20, (byte) 0, 51);
                        Renderer.drawString((byte) 4, mat.currentText, 120, by + Renderer.getImage(16).getHeight() + 14 + 5, 17, 0, 52);
                        break;
                    case 3:
                        Renderer.drawImage(10, tx + (240 - Renderer.getImage(10).getWidth()) / 2, by + Renderer.getImage(16).getHeight() + 7, 20, (byte) 0, 51);
                        Renderer.drawString((byte) 4, mat.currentText, 120, by + Renderer.getImage(16).getHeight() + 14 + 5, 17, 0, 52);
                        break;
                    default:
                        break;
                }
            }
            // When the countdown ends, either the AI sequence moves to the next seat, or, if
            // aiStep is -1, the pending action in actionType is turned into a pause state.
            if (delayTimer <= 0) {
                if (aiStep != -1) {
                    // In a two-player game aiStep simply goes up by one. Otherwise it wraps back
                    // to 1 after an upper limit of 4 or 3 (zones 0 and 1) or 3 or 2 (zones 2 and
                    // 3), depending on whether 4 players are seated.
                    aiStep = (byte) (playerCount == 2 ? aiStep + 1
                            : aiStep < (activeZone < 2 ? (playerCount == 4 ? 4 : 3) : (playerCount == 4 ? 3 : 2)) ? aiStep + 1 : 1);
                    switch (activeZone) {
                        case 0:
                        case 1:
                            // Each zone has its own end step. When it is reached, aiStep is set to
                            // -1 to mark the sequence as done and the screen changes to 7 with a
                            // value of 20. Otherwise the next seat acts through handleAction(8,
                            // -1, aiStep).
                            if (aiStep == playerCount) {
                                aiStep = -1;
                                setScreen(7, 20);
                            }
                            break;
                        case 2:
                            if (aiStep == 2) {
                                aiStep = -1;
                                setScreen(7, 20);
                            }
                            break;
                        case 3:
                            if (aiStep == 3) {
                                aiStep = -1;
                                setScreen(7, 20);
                            }
                            break;
                        default:
                            break;
                    }
                    if (aiStep != -1) {
                        handleAction(8, -1, aiStep);
                    }
                } else {
                    switch (actionType) {
                        case 3:
                            setPauseState(0, actionFlagA);
                            break;
                        case 4:
                            setPauseState(1, actionFlagB);
                            break;
                        case 5:
                        case 12:
                            setPauseState(actionType == 12 ? 5 : 4, activeZone);
                            switch (activeZone) {
                                case 0:
                                    aiStep = 1;
                                    break;
                                case 1:
                                    // In a two-player game, zone 1 with a bonus-0 seat 0 ends the
                                    // wait at once instead of starting the AI sequence at step 2.
                                    if (playerCount == 2 && players[0].bonus == 0) {
                                        delayTimer = 0;
                                        break;
                                    }
                                    aiStep = 2;
                                    break;
                                case 2:
                                    // In a two-player game, 3 % 2 gives step 1. With 3 or 4
                                    // players it gives step 3.
                                    aiStep = (byte) (3 % playerCount);
                                    break;
                                case 3:
                                    aiStep = 1;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 11:
                            setPauseState(2, 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The panel covers the whole table, so returning here skips the board and every
        // state-specific layer.
        if (layoutType > 0) {
            drawPanel(Game.scrollX, Game.scrollY);
            return;
        }
        if (state != 7 && state != 0) {
            drawBoard();
        }
        if (delay > 0) {
            switch (dialogMode) {
                case 1:
                    // Meld tiles wrap after 7 per row: tiles 0 to 6 sit on the first row and tile
                    // 7 onward start again from handBaseX one tile height lower. Example: i = 9
                    // sits at handBaseX + 40, y = 61.
                    for (int i = 0; i < meldCount; i++) {
                        if (i > 6) {
                            tileWidth = 20;
                            tileHeight = 30;
                            drawTile(35, handBaseX + (i - 7) * tileWidth, (tileHeight << 1) + 1, false, 10, true, false);
                        } else {
                            tileWidth = 20;
                            tileHeight = 30;
                            drawTile(35, handBaseX + i * tileWidth, tileHeight + 1, false, 10, true, false);
                        }
                    }
                    break;
                case 12:
                    drawHand(Game.scrollX, Game.scrollY);
                    break;
                default:
                    break;
            }
        }
        switch (state) {
            case 0:
                drawMainScreen();
                break;
            case 1:
                for (int i = 0; i < handSize; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        // Hidden tiles are drawn with id 35, which is the same id used for
                        // face-down meld tiles above. Tiles 7 and beyond go on the row above (y =
                        // 289), while the first seven sit at y = 319.
                        drawTile(closed[i] ? 35 : players[0].tiles[i], (i - 7) * tileWidth + handBaseX2, 319 - tileHeight, false, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(closed[i] ? 35 : players[0].tiles[i], i * tileWidth + handBaseX2, 319, false, 10, true, false);
                    }
                }
                tileWidth = 20;
                tileHeight = 30;
                // The cursor position is worked out from cursorStart: column = index % 7 and row =
                // index / 7, with each row 30 pixels higher. The sprite frame alternates between
                // two 15-pixel cells every frame.
                Renderer.drawRegion(5, cursorStart % 7 * tileWidth + handBaseX2 + 4, 315 - tileHeight - cursorStart / 7 * 30,
                        Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                for (int i = 0; i < meldCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(35, handBaseX + (i - 7) * tileWidth, (tileHeight << 1) + 1, false, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(35, handBaseX + i * tileWidth, tileHeight + 1, false, 10, true, false);
                    }
                }
                Renderer.drawImage(71, (240 - Renderer.getImage(71).getWidth()) / 2,
                        (320 - Renderer.getImage(71).getHeight()) / 2 + (Game.frameCount % 4 == 0 ? 3 : 0), 20, (byte) 0, 300);
                break;
            case 2:
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                break;
            case 3:
                drawSeatedZones(Game.scrollX, Game.scrollY);
                drawGroups(0, Game.scrollX, Game.scrollY);
                drawSeatHand(boardOffsets[0], Game.scrollX, Game.scrollY, 0);
                if (playerCount == 2) {
                    for (int i = 0; i < meldCount; i++) {
                        if (i > 6) {
                            tileWidth = 20;
                            tileHeight = 30;
                            drawTile(35, handBaseX + tileWidth + (i - 7) * tileWidth, tileHeight + 1, false, 10, true, false);
                        } else {
                            tileWidth = 20;
                            tileHeight = 30;
                            drawTile(35, handBaseX + i * tileWidth, (tileHeight << 1) + 1, false, 10, true, false);
                        }
                    }
                }
                break;
            case 4:
                drawGroups(0, Game.scrollX, Game.scrollY);
                break;
            case 5:
                drawSeatedZones(Game.scrollX, Game.scrollY);
                drawGroups(0, Game.scrollX, Game.scrollY);
                drawSeatHand(boardSizes[0], Game.scrollX, Game.scrollY, 0);
                break;
            case 6:
                drawGroups(0, Game.scrollX, Game.scrollY);
                drawSeatedZones(Game.scrollX, Game.scrollY);
                drawSeatHand(selectedSeat, Game.scrollX, Game.scrollY, 0);
                break;
            case 7:
                drawRoundResult();
                break;
            case 9:
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                break;
            case 10:
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                break;
            case 11:
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                break;
            case 12:
                drawHand(Game.scrollX, Game.scrollY);
                break;
            case 14:
                break;
            case 15:
                drawHand(Game.scrollX, Game.scrollY);
                break;
            case 17:
                break;
            case 18:
                break;
            case 19: {
                switch (noneSlots[bankerIndex]) {
                    case 0:
                        Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 1:
                        Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 2:
                        Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 3:
                        Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    default:
                        break;
                }
                Renderer.fillRoundRect((byte) 0, 8, 8, 224, 64, 30, 30, true, 20, 16777215, 100);
                Renderer.fillRoundRect((byte) 0, 10, 10, 220, 60, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                String continueHint = "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed";
                String selectHint = "\u5de6\u53f3\u952e\u9009\u724c";
                Renderer.drawString((byte) 4, continueHint, 120, 20, 17, textColor, 102);
                Renderer.drawString((byte) 4, selectHint, 120, 40, 17, textColor, 102);
                blinkCounter++;
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(58, (240 - Renderer.getImage(58).getWidth()) / 2, (320 - Renderer.getImage(58).getHeight()) / 2, 20, (byte) 0, 100);
                }
                // Tiles past index 6 are right-aligned to 7 slots. Example: with a tileCount of
                // 10, i = 7 gives column 4.
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i], (i + 7 - players[0].tileCount) * tileWidth + handBaseX2, 320 - tileHeight - 1,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i],
                                (players[0].melds[0][0] != 0 && players[0].lastDraw < 0 && handTileCount(0) < 7 && handTileCount(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + handBaseX2, 319,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    }
                }
                tileWidth = 20;
                tileHeight = 30;
                // When the selection is past the end and a draw exists, it goes back to 0 without
                // moving the cursor this frame. The cursor is drawn at its old position until the
                // next frame.
                if (selectedTile >= players[0].tileCount && players[0].lastDraw >= 0) {
                    selectedTile = 0;
                } else if (selectedTile > 6) {
                    cursorX = (7 + selectedTile - players[0].tileCount) * tileWidth + 4 + handBaseX2;
                    cursorY = 254;
                } else {
                    cursorX = (players[0].melds[0][0] != 0 && players[0].lastDraw < 0 && handTileCount(0) < 7 && handTileCount(0) % 3 == 2 ? tileWidth : 0)
                            + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + selectedTile) * tileWidth + 4 + handBaseX2;
                    cursorY = 285;
                }
                Renderer.drawRegion(5, cursorX, cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                break;
            }
            case 20: {
                switch (noneSlots[bankerIndex]) {
                    case 0:
                        Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 1:
                        Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 2:
                        Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 3:
                        Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    default:
                        break;
                }
                Renderer.fillRoundRect((byte) 0, 8, 8, 224, 64, 30, 30, true, 20, 16777215, 100);
                Renderer.fillRoundRect((byte) 0, 10, 10, 220, 60, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                String continueHint = "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed";
                String selectHint = "\u5de6\u53f3\u952e\u9009\u724c";
                Renderer.drawString((byte) 4, continueHint, 120, 20, 17, textColor, 102);
                Renderer.drawString((byte) 4, selectHint, 120, 40, 17, textColor, 102);
                blinkCounter++;
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(26, (240 - Renderer.getImage(26).getWidth()) / 2, (320 - Renderer.getImage(26).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i], (i + 7 - players[0].tileCount) * tileWidth + handBaseX2, 320 - tileHeight - 1,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i],
                                (players[0].melds[0][0] != 0 && players[0].lastDraw < 0 && handTileCount(0) < 7 && handTileCount(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + handBaseX2, 319,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    }
                }
                tileWidth = 20;
                tileHeight = 30;
                if (selectedTile >= players[0].tileCount && players[0].lastDraw >= 0) {
                    selectedTile = 0;
                } else if (selectedTile > 6) {
                    cursorX = (7 + selectedTile - players[0].tileCount) * tileWidth + 4 + handBaseX2;
                    cursorY = 254;
                } else {
                    cursorX = (players[0].melds[0][0] != 0 && players[0].lastDraw < 0 && handTileCount(0) < 7 && handTileCount(0) % 3 == 2 ? tileWidth : 0)
                            + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + selectedTile) * tileWidth + 4 + handBaseX2;
                    cursorY = 285;
                }
                Renderer.drawRegion(5, cursorX, cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                break;
            }
            case 21: {
                if (useOwnIcon) {
                    switch (Piece.currentType) {
                        case 0:
                            Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 1:
                            Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 2:
                            Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 3:
                            Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (noneSlots[bankerIndex]) {
                        case 0:
                            Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 1:
                            Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 2:
                            Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 3:
                            Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        default:
                            break;
                    }
                }
                Renderer.fillRoundRect((byte) 0, 8, 8, 224, 44, 30, 30, true, 20, 16777215, 100);
                Renderer.fillRoundRect((byte) 0, 10, 10, 220, 40, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                Renderer.drawString((byte) 4, "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed", 120, 20, 17, textColor, 102);
                blinkCounter++;
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(19, (240 - Renderer.getImage(19).getWidth()) / 2, (320 - Renderer.getImage(19).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i], (i + 7 - players[0].tileCount) * tileWidth + handBaseX2, 320 - tileHeight - 1,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i],
                                (players[0].melds[0][0] != 0 && players[0].lastDraw < 0 && handTileCount(0) < 7 && handTileCount(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + handBaseX2, 319,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    }
                }
                break;
            }
            case 22: {
                switch (noneSlots[bankerIndex]) {
                    case 0:
                        Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 1:
                        Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 2:
                        Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    case 3:
                        Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 99);
                        break;
                    default:
                        break;
                }
                Renderer.fillRoundRect((byte) 0, 8, 8, 224, 64, 30, 30, true, 20, 16777215, 100);
                Renderer.fillRoundRect((byte) 0, 10, 10, 220, 60, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                String continueHint = "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed";
                String selectHint = "\u5de6\u53f3\u952e\u9009\u724c";
                Renderer.drawString((byte) 4, continueHint, 120, 20, 17, textColor, 102);
                Renderer.drawString((byte) 4, selectHint, 120, 40, 17, textColor, 102);
                blinkCounter++;
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(31, (240 - Renderer.getImage(31).getWidth()) / 2, (320 - Renderer.getImage(31).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i], (i + 7 - players[0].tileCount) * tileWidth + handBaseX2, 320 - tileHeight - 1,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i],
                                (players[0].melds[0][0] != 0 && players[0].lastDraw < 0 && handTileCount(0) < 7 && handTileCount(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + handBaseX2, 319,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    }
                }
                tileWidth = 20;
                tileHeight = 30;
                if (selectedTile >= players[0].tileCount && players[0].lastDraw >= 0) {
                    selectedTile = 0;
                } else if (selectedTile > 6) {
                    cursorX = (7 + selectedTile - players[0].tileCount) * tileWidth + 4 + handBaseX2;
                    cursorY = 254;
                } else {
                    cursorX = (players[0].melds[0][0] != 0 && players[0].lastDraw < 0 && handTileCount(0) < 7 && handTileCount(0) % 3 == 2 ? tileWidth : 0)
                            + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + selectedTile) * tileWidth + 4 + handBaseX2;
                    cursorY = 285;
                }
                Renderer.drawRegion(5, cursorX, cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                break;
            }
            case 23: {
                Renderer.fillRoundRect((byte) 0, 8, 8, 224, 64, 30, 30, true, 20, 16777215, 100);
                Renderer.fillRoundRect((byte) 0, 10, 10, 220, 60, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                String continueHint = "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed";
                String selectHint = "\u5de6\u53f3\u952e\u9009\u724c";
                Renderer.drawString((byte) 4, continueHint, 120, 20, 17, textColor, 102);
                Renderer.drawString((byte) 4, selectHint, 120, 40, 17, textColor, 102);
                blinkCounter++;
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                MahjongTable mat = this;
                // Exchange tiles are laid out 12 pixels apart starting at x = 63. The marker uses
                // the same spacing so it stays over the tile at exchangeCursor.
                for (int i = 0; i < mat.exchangeTiles.length; i++) {
                    mat.drawTile(mat.exchangeTiles[i], i * 12 + 35 + 28, 170, true, 101, false, false);
                }
                int markerX = mat.exchangeCursor * 12 + 35 + 28;
                int markerY = 152;
                Renderer.drawRegion(5, markerX, 152, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 102);
                break;
            }
            case 24:
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                drawScoreBoard();
                break;
            case 25:
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                drawResultScreen();
                break;
            case 26:
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                drawActionMenu();
                break;
            case 27: {
                if (useOwnIcon) {
                    switch (Piece.currentType) {
                        case 0:
                            Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 1:
                            Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 2:
                            Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 3:
                            Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (noneSlots[bankerIndex]) {
                        case 0:
                            Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 1:
                            Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 2:
                            Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        case 3:
                            Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 99);
                            break;
                        default:
                            break;
                    }
                }
                Renderer.fillRoundRect((byte) 0, 8, 8, 224, 44, 30, 30, true, 20, 16777215, 100);
                Renderer.fillRoundRect((byte) 0, 10, 10, 220, 40, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                Renderer.drawString((byte) 4, "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed", 120, 20, 17, textColor, 102);
                blinkCounter++;
                drawAllZones();
                drawSeatedZones(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(65, (240 - Renderer.getImage(65).getWidth()) / 2, (320 - Renderer.getImage(65).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i], (i + 7 - players[0].tileCount) * tileWidth + handBaseX2, 320 - tileHeight - 1,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].tiles[i],
                                (players[0].melds[0][0] != 0 && players[0].lastDraw < 0 && handTileCount(0) < 7 && handTileCount(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + handBaseX2, 319,
                                dialogMode == 7 && activeZone == 0, 10, true, false);
                    }
                }
                break;
            }
            case 33:
                drawSeatedZones(Game.scrollX, Game.scrollY);
                drawAllZones();
                if (delay == 0) {
                    drawPrompt((240 - Renderer.getImage(7).getWidth()) / 2, (320 - Renderer.getImage(7).getHeight()) / 2);
                }
                break;
            case 34:
                System.out.println("\u8fdb\u5165\u6d41\u5c40");
                Renderer.drawImage(21, 120, 160, 3, (byte) 0, 20);
                // After 50 frames on this screen, the turn moves to the next player, and scores
                // for seats 0 and 1 only (limit and the current type) are saved. Then the new
                // round is started and screen 15 is shown.
                if (++stepCounter >= 50) {
                    stepCounter = 0;
                    currentPlayer2 = nextIndex(currentPlayer2);
                    for (int index = 0; index < 2; index++) {
                        game.playerScores[index][0] = players[index].limit;
                        game.playerScores[index][1] = Piece.currentType;
                    }
                    startRound(currentPlayer2);
                    setScreen(15, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 和牌判断：依次拆去一对将牌、刻子和顺子，返回剩余的牌数，0 表示可以和牌
     */
    private int countRemainingTiles(int[] hand) {
        for (int i = 0; i < hand.length; i++) {
            // hasLock makes sure only one pair is ever taken across the whole recursion. It is set
            // before recursing and cleared again only when that branch fails, so a successful
            // return leaves it true.
            if (!hasLock && hand[i] >= 2) {
                hand[i] -= 2;
                hasLock = true;
                // A nonzero result means the rest could not be cleared with this pair removed, so
                // the two tiles and the lock are both put back before trying the other removals at
                // this index.
                if (countRemainingTiles(hand) != 0) {
                    hand[i] += 2;
                    hasLock = false;
                } else if (i > 0 && i < 8) {
                    yellowTile = false;
                }
            }
            // Only an exact count of 3 is taken as a triplet. A count of 4 is never removed whole
            // and has to clear through a pair plus runs instead.
            if (hand[i] == 3) {
                int saved = hand[i];
                hand[i] = 0;
                // On failure the count is restored from the saved value. The += 3 just before it
                // is overwritten by that assignment and has no effect on the result.
                if (countRemainingTiles(hand) != 0) {
                    hand[i] += 3;
                    hand[i] = saved;
                } else {
                    // tripletCount is increased only on the successful path, but the same tile can
                    // be counted again if an outer level retries after an inner success. It is
                    // never reset here.
                    tripletCount++;
                    if (i > 0 && i < 8) {
                        yellowTile = false;
                    }
                }
            }
            // A run needs i, i+1 and i+2. The i < 7 bound keeps i+2 at index 8 or less, so this
            // assumes a hand array of at least 9 entries. With 9 entries, a run can start at index
            // 0 through 6 at most. Example: counts {1,1,1,0,...} with the pair already taken clear
            // to 0 here.
            if (hand[i] != 0 && i < 7 && hand[i + 1] != 0 && hand[i + 2] != 0) {
                hand[i]--;
                hand[i + 1]--;
                hand[i + 2]--;
                if (countRemainingTiles(hand) != 0) {
                    hand[i]++;
                    hand[i + 1]++;
                    hand[i + 2]++;
                } else if (i > 0 && i < 6) {
                    yellowTile = false;
                }
            }
        }
        // The loop above keeps a removal only when the recursion cleared the hand, so this sum is
        // 0 for a winning hand. Otherwise it is the number of tiles left after every removal was
        // undone.
        int remainingCount = 0;
        for (int i = 0; i < hand.length; i++) {
            remainingCount += hand[i];
        }
        return remainingCount;
    }
}
