import java.util.Random;

/**
 * 麻将牌桌核心类
 * 游戏主要逻辑控制与状态管理
 */
public final class MahjongTable {
    /** 游戏主类引用 */
    private Game game;

    /** 随机数生成器 */
    private Random random;

    /** 玩家数量 */
    byte playerCount = 4;

    /** 玩家数组 */
    Piece[] players;

    int[] counts;

    private int[][] melds;

    private boolean[] flags;

    private int[] discardCounts;

    private int[] meldCounts;

    private int[] discards;

    private int cooldown;

    private int timer;

    /** 当前界面状态 */
    private byte state;

    /** 手牌光标位置 */
    private byte bonusMode;

    /** 操作菜单光标 */
    private byte menuCursor;

    /** 庄家座位 */
    byte currentPlayer2;

    private byte kongFlag;

    private byte actionFlagA;

    private byte callState;

    private byte activeZone;

    private byte marker;

    private boolean hintShown;

    private boolean isRon;

    private byte waitIndex;

    /** 大于 0 时屏蔽按键 */
    private static int lockTimer = 0;

    private int baseScore;

    private static int counterH;

    private static int counterI;

    private static int counterJ;

    private static int chosenSide;

    static int cornerCount;

    private static int cornerStyle;

    private static int resultFlag;

    private static int counterO;

    private static int choice;

    int frameCounter;

    byte flag;

    private int cursorX2;

    private int[][] blockedPairs;

    static boolean autoPlay;

    private int[] boardOffsets;

    private int[] boardSizes;

    private byte layoutType;

    private static boolean pendingReset = false;

    /** 延迟切换界面的计时 */
    private int delay;

    /** 延迟结束后要切换到的界面 */
    private byte dialogMode;

    /** 换牌时选中的手牌 */
    private boolean[] closed;

    /** 换牌光标 */
    private byte cursorIndex;

    private byte selectionIndex;

    private byte[] chosenSlots;

    private byte cursorCol;

    private int[] extraTiles;

    int activeSeat;

    static byte bankerIndex = 0;

    static byte[] noneSlots = {-1, -1, -1};

    /**
     * 处理游戏按键输入
     * @param key 按键代码
     */
    private void handleKey(int key) {
        // Key 42 on screen 2 is checked before the lock and delay guards, so it still acts while
        // input is otherwise blocked. In multiplayer it sets game state 11; otherwise it does
        // nothing.
        if (key == 42 && this.state == 2) {
            if (Game.multiPlayer) {
                Game.setState((byte) 11);
            }
            return;
        }
        
        // While lockTimer is above zero, every key but the one above is dropped.
        if (lockTimer > 0) {
            return;
        }

        // A delayed screen change from setScreen is pending, so keys are ignored until the
        // countdown ends and dialogMode is applied.
        if (delay > 0) {
            return;
        }

        // Key -6 on screen 2, with layoutType 0, resets frameDelay, frameCounter and bankerIndex
        // before setting game state 3. It does not return, so the state switch below still runs
        // for the same key.
        if (key == -6 && layoutType == 0 && this.state == 2) {
            GameMIDlet.frameDelay = 100;
            frameCounter = 0;
            bankerIndex = 0;
            Game.setState((byte) 3);
        } else {
            // 在 5 和 10 之间切换显示模式
            switch (layoutType) {
                case 5:
                    layoutType = 10;
                    break;
                case 10:
                    layoutType = 5;
                    break;
                default:
                    break;
            }
        }

        // Each case reads this.state. When a branch calls setScreen with zero ticks, the state
        // changes at once, so later key checks in the same case run with the new state.
        switch (this.state) {
            case 0:
                switch (key) {
                    case -7:
                        Game.setState((byte) 17);
                        return;
                    case -6:
                    case -5:
                    case 53:
                        // The selected seat is written into noneSlots at bankerIndex. The index is
                        // capped at the last slot, so after three picks each further pick
                        // overwrites slot 2, never past the array end.
                        noneSlots[bankerIndex] = (byte) activeSeat;
                        bankerIndex++;
                        if (bankerIndex > noneSlots.length - 1) {
                            bankerIndex = (byte) (noneSlots.length - 1);
                        }
                        cornerCount = 0;
                        cornerStyle = 0;
                        pendingReset = true;
                        break;
                    case -4:
                    case 54:
                        // With activeSeat above 2 this returns, so moving right stops at 3.
                        // Because 3 is below 4, the else branch that lowers flag is never reached.
                        if (this.activeSeat > 2) {
                            return;
                        } else if (this.activeSeat < 4) {
                            this.activeSeat++;
                        } else {
                            flag--;
                            frameCounter = 0;
                            if (flag <= -5) {
                                flag = (byte) (-5);
                            }
                        }
                        break;
                    case -3:
                    case 52:
                        // Moving left past seat 0 raises flag, which is capped at 0. Flag is only
                        // lowered in the unreachable branch above, so its range is -5 to 0.
                        if (this.activeSeat > 0) {
                            this.activeSeat--;
                        } else {
                            flag++;
                            frameCounter = 0;
                            if (flag >= 0) {
                                flag = (byte) 0;
                            }
                        }
                        break;
                }
                break;
            // 换牌
            case 1:
                if (key == -3 || key == 52) {
                    this.cursorIndex--;
                    if (this.cursorIndex < 0) {
                        // The seat in currentPlayer2 == 0 holds 14 tiles and every other seat 13,
                        // so the cursor wraps to index 13 or 12.
                        this.cursorIndex = (byte) (this.currentPlayer2 == 0 ? 13 : 12);
                    }
                }
                if (key == -4 || key == 54) {
                    this.cursorIndex = (byte) (this.cursorIndex + 1);
                    // Moving right wraps modulo the same hand size, for example 13 plus 1 gives 0
                    // when the size is 14.
                    this.cursorIndex = (byte) (this.cursorIndex % (this.currentPlayer2 == 0 ? 14 : 13));
                }
                if (key == -1 || key == 50) {
                    this.closed[this.cursorIndex] = !this.closed[this.cursorIndex];
                }
                // Up and down keys both toggle the mark on the tile under the cursor.
                if (key == -2 || key == 56) {
                    this.closed[this.cursorIndex] = !this.closed[this.cursorIndex];
                }
                if (key == -5 || key == 53) {
                    int[] picks = new int[currentPlayer2 == 0 ? 14 : 13];

                    // 记下要换掉的牌
                    for (int j = 0; j < (this.currentPlayer2 == 0 ? 14 : 13); j++) {
                          if (this.closed[j]) {
                               picks[j] = this.findTileIndex(j, 0);
                          }
                    }
                    // 换牌操作
                    for (int j = 0; j < (this.currentPlayer2 == 0 ? 14 : 13); j++) {
                        if (this.closed[j]) {
                            // One tile is removed and one drawn per marked slot, so the hand size
                            // stays the same.
                            removeTileCount(picks[j], 0);
                            addTileCount(drawFromWall(), 0);
                      }
                    }
                    // After the swap, screen 14 is shown after a 5-tick delay.
                    rebuildZone(0);
                    this.setScreen(14, 5);
                    return;
                }
                break;
            // 选择要打出的牌
            case 2:
                if (layoutType == 0) {
                    if (key == -5 || key == 53) {
                        // When the hand is locked (done) or the cursor is past the last hand tile,
                        // the discard is the drawn tile lastIndex, not a hand tile.
                        if (players[0].done || bonusMode >= totalTiles(0)) {
                            callState = (byte) players[0].lastIndex;
                        } else {
                            callState = (byte) findTileIndex(bonusMode, 0);
                        }
                        // The drawn tile is added into the hand first, then the chosen tile is
                        // removed. This keeps counts right when the discard is the drawn tile
                        // itself.
                        if (players[0].lastIndex >= 0) {
                             addTileCount(players[0].lastIndex, 0);
                        }
                        removeTileCount(callState, 0);
                        placeCard(callState, 0);
                        setScreen(9, 0);
                        // lastIndex is set to -1 to mean no drawn tile is held separately.
                        players[0].lastIndex = -1;
                        cursorX2 = 3;
                        advanceTurn();
                    }
                }
                // A locked (done) hand takes no cursor movement.
                if (players[0].done) {
                    return;
                }
                if (key == -3 || key == 52) {
                    bonusMode--;
                    if (bonusMode < 0) {
                        // The cursor wraps to totalTiles(0), the drawn-tile slot. With no drawn
                        // tile it steps back one more, to the last hand tile.
                        bonusMode = (byte) totalTiles(0);
                        if (players[0].lastIndex < 0) {
                            bonusMode--;
                        }
                    }
                }
                if (key == -4 || key == 54) {
                    bonusMode++;
                    // The modulus counts the drawn-tile slot only when one is held. For example,
                    // with 13 tiles and a drawn tile, position 13 plus 1 wraps to 0.
                    bonusMode %= totalTiles(0) + (players[0].lastIndex < 0 ? 0 : 1);
                    return;
                }
                // Key 35 switches to layout 10 only when there are not exactly two players.
                if (playerCount != 2) {
                    if (key == 35) {
                        layoutType = (byte) 10;
                        return;
                    }
                }
                if (key == -7) {
                    layoutType = (byte) 0;
                    return;
                }
                break;
            case 3:
                if (key == -3 || key == 52) {
                    findSequenceTile(this.boardOffsets[0], this.callState);
                }
                if (key == -4 || key == 54) {
                    this.findSequenceTile(this.boardOffsets[0], this.callState);
                }
                if (key == -2 || key == 56) {
                    this.setScreen(33, 0);
                }
                if (key == -5 || key == 53) {
                    for (int j = 0; j < 4; j++) {
                        // The meld goes into the first empty slot only. Setting j to 4 ends the
                        // loop after one write.
                        if (players[0].slotMap[j][0] == 0) {
                            int first = findTileIndex(this.boardOffsets[0], 0);
                            int second = findTileIndex(this.boardOffsets[1], 0);
                            players[0].slotMap[j][0] = (byte) 2;
                            // Field 1 holds the lower of the called tile and the first hand tile,
                            // plus one.
                            players[0].slotMap[j][1] = Math.min(callState, first) + 1;
                            players[0].slotMap[j][2] = this.callState;
                            removeTileCount(first, 0);
                            removeTileCount(second, 0);
                            reserveTile(kongFlag);
                            computeWaits(0);
                            handleAction(3, callState, 0);
                            j = 4;
                        }
                    }
                    // After the call, the cursor goes to the last tile in the hand.
                    bonusMode = (byte) (totalTiles(0) - 1);
                    this.setScreen(2, 0);
                    return;
                }
                break;
            case 4:
                break;
            // 杠
            case 5:
                if (key == -3 || key == 52) {
                    findNextDiscard(this.boardSizes[0], true);
                }
                if (key == -4 || key == 54) {
                    this.findNextDiscard(this.boardSizes[0], false);
                }
                if (key == -2 || key == 56) {
                    this.setScreen(33, 0);
                }
                if (key == -5 || key == 53) {
                    // Only the first of slots 1 to 3 that still holds -1 is filled. A draw that is
                    // a multiple of 9 is moved up by one, so values 0, 9 and 18 never appear.
                    if (extraTiles[1] == -1) {
                       extraTiles[1] = this.randomUpTo(26);
                        if (extraTiles[1] % 9 == 0) {
                            extraTiles[1] = extraTiles[1] + 1;
                        }
                    } else if (extraTiles[2] == -1) {
                        extraTiles[2] = this.randomUpTo(26);
                        if (extraTiles[2] % 9 == 0) {
                            extraTiles[2] = extraTiles[2] + 1;
                          }
                    } else if (extraTiles[3] == -1) {
                        extraTiles[3] = this.randomUpTo(26);
                        if (extraTiles[3] % 9 == 0) {
                            extraTiles[3] = extraTiles[3] + 1;
                        }
                    }
                    // A pairs type of 2 upgrades an existing meld to type 4. If a drawn tile is
                    // held and differs from the kong tile, the drawn tile goes into the hand and
                    // one kong tile comes out.
                    if (players[0].pairs[this.boardSizes[1]][1] == 2) {
                        if (players[0].lastIndex < 0 || players[0].lastIndex == players[0].pairs[0][0]) {
                            // 不做任何操作
                        } else {
                            removeTileCount(players[0].pairs[0][0], 0);
                            addTileCount(players[0].lastIndex, 0);
                        }
                        for (int j = 0; j < 4; j++) {
                            // Every slot whose tile matches is upgraded, not only the first.
                            if (players[0].slotMap[j][1] == players[0].pairs[this.boardSizes[1]][0]) {
                                players[0].slotMap[j][0] = (byte) 4;
                                computeWaits(0);
                            }
                        }
                        handleAction(11, callState, 0);
                    } else {
                        int count = 3;
                        // Type 0 takes four of the tile from the hand. If the drawn tile is not
                        // that tile, it first goes back into the hand. Otherwise only three are
                        // removed, because the fourth is the drawn tile.
                        if (players[0].pairs[this.boardSizes[1]][1] == 0) {
                            if (players[0].pairs[this.boardSizes[1]][0] != players[0].lastIndex) {
                                if (players[0].lastIndex >= 0) {
                                    addTileCount(players[0].lastIndex, 0);
                                }
                                count = 4;
                            }
                        }
                        actionFlagA = 0;
                        for (int q = 0; q < 4; q++) {
                            if (players[0].slotMap[q][0] == 0) {
                                players[0].slotMap[q][0] = (byte) (players[0].pairs[this.boardSizes[1]][1] == 0 ? 1 : 4);
                                players[0].slotMap[q][1] = players[0].pairs[this.boardSizes[1]][0];
                                computeWaits(0);
                                q = 4;
                            }
                        }
                        // Type 1 also reserves a tile and reports action 11.
                        if (players[0].pairs[this.boardSizes[1]][1] == 1) {
                            reserveTile(kongFlag);
                            handleAction(11, callState, 0);
                        }
                        for (int q = 0; q < count; q++) {
                            removeTileCount(players[0].pairs[this.boardSizes[1]][0], 0);
                        }
                    }
                    players[0].lastIndex = -1;
                    this.setScreen(11, 0);
                    return;
                }
                break;
            case 6:
                if (key == -3 || key == 52) {
                    waitIndex = (byte) nextValidIndex(waitIndex, true);
                }
                if (key == -4 || key == 54) {
                    this.waitIndex = (byte) nextValidIndex(waitIndex, false);
                }
                if (key == -2 || key == 56) {
                    this.setScreen(33, 0);
                }
                if (key == -5 || key == 53) {
                    // waitIndex equal to totalTiles(0) means the drawn tile is picked.
                    if (this.waitIndex == totalTiles(0)) {
                        callState = (byte) players[0].lastIndex;
                    } else {
                        callState = (byte) findTileIndex(this.waitIndex, 0);
                    }
                    if (players[0].lastIndex >= 0) {
                        addTileCount(players[0].lastIndex, 0);
                         players[0].lastIndex = -1;
                    }
                    removeTileCount(callState, 0);
                    placeCard(callState, 0);
                    // Declaring locks the hand and turns on autoPlay, and later discards follow
                    // automatically. If the discard landed in cell 0, active is also set.
                    players[0].done = true;
                    autoPlay = true;
                    if (players[0].pos == 0) {
                        players[0].active = true;
                    }
                    players[0].span = players[0].pos;
                    setPauseState(3, 0);
                    this.setScreen(9, 0);
                    advanceTurn();
                }
                break;
            // 本局结算
            case 7:
                if (key == 53 || key == -5 || key == -6 || key == -7) {
                    // Results are only taken once baseScore reaches 0. While it is positive, keys
                    // are ignored.
                    if (baseScore > 0) {
                        return;
                    }
                    if (baseScore == 0) {
                        for (int j = 0; j < playerCount; j++) {
                            game.playerScores[j][0] = players[j].limit;
                            game.playerScores[j][1] = Piece.currentType;
                        }
                        // 换庄
                        if (this.activeZone != currentPlayer2) {
                            currentPlayer2 = nextIndex(currentPlayer2);
                        }

                        // Every opponent is checked. Because the loop does not break, a later
                        // seat's state change can replace an earlier one. Player 0 reaching zero
                        // always leads to state 8.
                        for (int j = 1; j < players.length; j++) {
                            if (players[0].limit <= 0) {
                                Game.setState((byte) 8);
                                this.activeSeat = 0;
                            } else if (players[j].limit <= 0) {
                                // savedProgress counts up to 3. Past 2, state 14 is used instead
                                // of starting another match.
                                if (Game.savedProgress > 2) {
                                    Game.setState((byte) 14);
                                } else {
                                    Game.savedProgress++;
                                    Game.setState((byte) 1);
                                }
                            }
                        }
                        startRound(currentPlayer2);
                        this.setScreen(15, 0);
                        return;
                    }
                }
                break;
            case 9:
                return;
            case 10:
                return;
            case 15:
                return;
            case 17:
                this.setScreen(15, 0);
                return;
            case 19:
                if (key == -3 || key == 52) {
                    selectionIndex--;
                    if (selectionIndex < 0) {
                        selectionIndex = 12;
                    }
                }
                if (key == -4 || key == 54) {
                    this.selectionIndex++;
                    this.selectionIndex %= 13;
                }
                if (key == -5 || key == 53) {
                    // These one-pass loops fill chosenSlots[0] only if it is still empty (-1).
                    // Choosing the same index again is a no-op.
                    for (int j = 0; j < 1; j++) {
                        if (this.chosenSlots[0] == this.selectionIndex) {
                            j = 1;
                            continue;
                        }
                        if (chosenSlots[0] < 0) {
                            chosenSlots[0] = this.selectionIndex;
                            j = 1;
                        }
                    }
                    if (chosenSlots[0] >= 0) {
                        this.setScreen(10, 10);
                        return;
                    }
                }
                break;
            case 20:
                if (key == -3 || key == 52) {
                    this.selectionIndex--;
                    if (this.selectionIndex < 0) {
                         this.selectionIndex = 12;
                    }
                }
                if (key == -4 || key == 54) {
                    selectionIndex++;
                    selectionIndex %= 13;
                }
                if (key == -5 || key == 53) {
                     for (int j = 0; j < 1; j++) {
                         if (chosenSlots[0] == selectionIndex) {
                             j = 1;
                          } else if (chosenSlots[0] < 0) {
                              chosenSlots[0] = selectionIndex;
                               j = 1;
                        }
                     }

                    if (chosenSlots[0] >= 0) {
                         setScreen(10, 10);
                          return;
                    }
                }
                break;
            case 21:
                if (key == -5 || key == 53) {
                     setScreen(10, 10);
                    return;
                }
                break;
            case 22:
                 if (key == -3 || key == 52) {
                     selectionIndex--;
                    if (selectionIndex < 0) {
                         selectionIndex = 12;
                    }
                }
                if (key == -4 || key == 54) {
                     selectionIndex++;
                     selectionIndex %= 13;
                }
                if (key == -5 || key == 53) {
                    for (int j = 0; j < 1; j++) {
                        if (chosenSlots[0] == selectionIndex) {
                            j = 1;
                            continue;
                        }
                        if (chosenSlots[0] < 0) {
                            chosenSlots[0] = this.selectionIndex;
                            j = 1;
                        }
                    }
                    if (chosenSlots[0] >= 0) {
                        // After a slot is chosen, every discards entry is refilled with
                        // randomUpTo(33).
                        for (int j = 0; j < discards.length; j++) {
                            discards[j] = randomUpTo(33);
                        }
                        this.setScreen(23, 10);
                        return;
                    }
                }
                break;
            case 23:
                if (key == -3 || key == 52) {
                    cursorCol--;
                    if (cursorCol < 0) {
                        cursorCol = 4;
                    }
                }
                if (key == -4 || key == 54) {
                    cursorCol++;
                    // The cursor wraps across five columns, 0 to 4.
                    cursorCol %= 5;
                }
                if (key == -5 || key == 53) {
                     setScreen(10, 10);
                    return;
                }
                break;
            case 24:
                 if (key == -3 || key == 52) {
                    choice--;
                     if (choice < 0) {
                        choice = 1;
                    }
                }
                if (key == -4 || key == 54) {
                    choice++;
                    if (choice > 1) {
                        choice = 0;
                    }
                }
                if (key == -5 || key == 53) {
                    counterH = 0;
                    counterI = this.randomUpTo(5);
                    counterJ = this.randomUpTo(5);
                    this.setScreen(25, 5);
                    return;
                }
                break;
            case 25:
                if (key == -5 || key == 53) {
                    rebuildZone(0);
                    // A correct guess raises cornerCount and a wrong one raises cornerStyle. Both
                    // are capped at 4.
                    if (chosenSide == choice) {
                        counterO = 0;
                        resultFlag = 0;
                        cornerCount++;
                        if (cornerCount > 4) {
                           cornerCount = 4;
                        }
                    } else {
                        resultFlag = 1;
                        cornerStyle++;
                        if (cornerStyle > 4) {
                            cornerStyle = 4;
                        }
                    }
                     this.setScreen(26, 5);
                    return;
                }
                break;
            case 26:
                if (key == -5 || key == 53) {
                    rebuildZone(0);
                    this.setScreen(14, 5);
                    return;
                }
                break;
            case 27:
                if (key == -5 || key == 53) {
                     setScreen(10, 10);
                     return;
                }
                break;
            // 操作菜单
            case 33:
                // 光标只停在可用的选项上
                if (key == -3 || key == 52) {
                    // Skipping runs until it finds a menu flag that is true. If all five flags are
                    // false, this never ends.
                    do {
                        menuCursor--;
                        if (menuCursor < 0) {
                            menuCursor = 4;
                        }
                    } while (!players[0].flags[menuCursor]);
                }
                if (key == -4 || key == 54) {
                    do {
                        menuCursor++;
                        if (menuCursor > 4) {
                            menuCursor = 0;
                        }
                    } while (!players[0].flags[menuCursor]);
                }

                if (key == -5 || key == 53) {
                     switch (this.menuCursor) {
                        case 0:
                            setScreen(3, 0);
                            findSequenceTile(0, callState);
                            break;
                         case 1:
                              // Two copies of the called tile are removed to form a pung (type 3)
                              // with the discard.
                              removeTileCount(this.callState, 0);
                              removeTileCount(callState, 0);

                             for (int j = 0; j < 4; j++) {
                                if (players[0].slotMap[j][0] == 0) {
                                    players[0].slotMap[j][0] = 3;
                                    players[0].slotMap[j][1] = this.callState;
                                    j = 4;
                                }
                             }
                             reserveTile(kongFlag);
                             computeWaits(0);
                             this.setScreen(2, 0);
                             bonusMode = (byte) (totalTiles(0) - 1);
                             actionFlagA = 0;
                             handleAction(4, callState, 0);
                            break;
                        case 2:
                            // If pairs[3][0] is above 1 there is more than one kong option, so
                            // screen 5 lets the player choose. Otherwise option 0 runs directly,
                            // as in case 5.
                            if (players[0].pairs[3][0] > 1) {
                                findNextDiscard(0, true);
                                setScreen(5, 0);
                            } else {
                                if (extraTiles[1] == -1) {
                                    extraTiles[1] = randomUpTo(26);
                                    if (extraTiles[1] % 9 == 0) {
                                         extraTiles[1] = extraTiles[1] + 1;
                                    }
                                } else if (extraTiles[2] == -1) {
                                    extraTiles[2] = randomUpTo(26);
                                    if (extraTiles[2] % 9 == 0) {
                                        extraTiles[2] = extraTiles[2] + 1;
                                    }
                                } else if (extraTiles[3] == -1) {
                                    extraTiles[3] = randomUpTo(26);
                                    if (extraTiles[3] % 9 == 0) {
                                        extraTiles[3] = extraTiles[3] + 1;
                                    }
                                }

                                // 杠操作
                                if (players[0].pairs[0][1] == 2) {
                                    if (players[0].lastIndex != players[0].pairs[0][0]) {
                                        removeTileCount(players[0].pairs[0][0], 0);

                                        addTileCount(players[0].lastIndex, 0);
                                    }
                                    for (int j = 0; j < 4; j++) {
                            if (players[0].slotMap[j][1] == players[0].pairs[0][0]) {
                                players[0].slotMap[j][0] = 4;
                                computeWaits(0);
                            }
                                    }
                                    handleAction(11, callState, 0);
                                } else {
                                    int count = 3;
                                     if (players[0].pairs[0][1] == 0) {
                                         if (players[0].pairs[0][0] != players[0].lastIndex) {
                                            if (players[0].lastIndex >= 0) {
                                                addTileCount(players[0].lastIndex, 0);
                                        }
                                        count = 4;
                                     }
                                    }
                                    actionFlagA = 0;
                                    for (int q = 0; q < 4; q++) {
                                        if (players[0].slotMap[q][0] == 0) {
                                            players[0].slotMap[q][0] = (byte) (players[0].pairs[0][1] == 0 ? 1 : 4);
                                            players[0].slotMap[q][1] = players[0].pairs[0][0];
                                            q = 4;
                                            computeWaits(0);
                                        }
                                    }
                                    if (players[0].pairs[0][1] == 1) {
                                        reserveTile(kongFlag);
                                        handleAction(11, callState, 0);
                                    }

                                    for (int q = 0; q < count; q++) {
                                        removeTileCount(players[0].pairs[0][0], 0);
                                    }
                                }
                                players[0].lastIndex = -1;
                                this.setScreen(11, 0);
                            }
                            bonusMode = 0;
                            break;
                        case 3:
                             setScreen(6, 0);
                            this.waitIndex = (byte) nextValidIndex(waitIndex, true);
                             break;
                         case 4:
                            players[0].moved = true;
                            if (players[0].lastIndex < 0) {
                                // A 14-tile hand already holds the winning tile. Otherwise the
                                // called discard is added, and a win on a discard clears moved.
                                if (totalTiles(0) != 14) {
                                    addTileCount(this.callState, 0);
                                }
                                players[0].moved = false;
                            } else {
                                addTileCount(players[0].lastIndex, 0);
                                players[0].lastIndex = -1;
                            }
                            activeZone = 0;
                           // A self-drawn win uses marker -1 and action 12. A win on a discard
                           // records kongFlag and uses action 5.
                           this.marker = players[0].moved ? (byte) -1 : kongFlag;
                            handleAction(players[0].moved ? 12 : 5, callState, activeZone);
                            setScreen(7, 20);
                            bonusMode = 0;
                            break;
                             default:
                             break;
                    }
                    this.menuCursor = 0;
                }
                // 返回
                if (key == -7 || key == -2 || key == 56) {
                    // Backing out with a full hand (size mod 3 equal to 2) or a held drawn tile
                    // goes back to discarding. The cursor goes to the end and is capped at 13.
                    if (totalTiles(0) % 3 == 2 || players[0].lastIndex >= 0) {
                        setScreen(2, 0);
                        bonusMode = (byte) Math.min(totalTiles(0), 13);
                        return;
                    }

                    // If there is no pending bonus, the view returns to screen 11. Otherwise
                    // screen 9 is shown, and flags 4 and 1 being on are remembered as hintShown
                    // and isRon.
                    if (players[actionFlagA].bonus == 0) {
                         setScreen(11, 0);
                         return;
                    }
                    setScreen(9, 0);
                    if (players[0].flags[4]) {
                         hintShown = true;
                    }
                    if (players[0].flags[1]) {
                   isRon = true;
                return;
                    }
                }
                break;
            default:
                break;
        }
    }

    // 记录打出的牌，并把它放进第一个空位
    private void placeCard(int tile, int seat) {
        // The slot is filled from callState, not tile. Callers set callState to the same tile
        // before calling.
        players[seat].selected = tile;
        for (int j = 0; j < players[seat].cells.length; j++) {
            if (this.players[seat].cells[j] == -1) {
                players[seat].cells[j] = callState;
                players[seat].pos = j;
                // Only the first free cell (-1) is filled. If there is none, pos stays unchanged.
                j = players[seat].cells.length;
            }
        }
    }

    // 循环移动手牌索引，直到停在 blockedPairs 中列出的牌上
    private int nextValidIndex(int idx, boolean forward) {
        // Blocked here means listed in blockedPairs, and the scan stops on such a tile. If none
        // are present, the loop never ends.
        int found = 1;
        do {
            // forward moves toward lower indexes. The range runs from 0 to totalTiles(0), with the
            // top value meaning the drawn tile.
            idx += forward ? -1 : 1;
            if (idx > totalTiles(0)) {
                idx = 0;
            }
            if (idx < 0) {
                idx = totalTiles(0);
            }
            int tile;
            if (idx == totalTiles(0)) {
                tile = this.players[0].lastIndex;
            } else {
                tile = findTileIndex(idx, 0);
            }
            for (int j = 0; j < blockedPairs.length; j++) {
                if (blockedPairs[j][0] == tile) {
                    found = 0;
                }
            }
    } while (found != 0);
        return idx;
    }

    /**
     * 切换界面；ticks 大于 0 时延迟切换
     */
    public final void setScreen(int i1, int ticks) {
        // A delayed change only stores the target and tick count. The state changes later, and the
        // menu-cursor fix below does not run now.
        if (ticks > 0) {
            dialogMode = (byte) i1;
            this.delay = ticks;
            return;
        }
            this.state = (byte) i1;

        switch (this.state) {
            case 33:
                // On entering the menu, the cursor steps back to the nearest option whose flag is
                // true.
                do {
                    menuCursor--;
                    if (menuCursor < 0) {
                        menuCursor = 4;
                    }
                } while (!players[0].flags[menuCursor]);
                break;
            default:
                break;
        }
    }

}
