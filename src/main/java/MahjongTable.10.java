import java.util.Random;
import java.util.Vector;

/**
 * Table state machine for one round. update() runs once per tick and advances at most one step, so
 * the other seats take turns across successive ticks.
 */
public final class MahjongTable {
    private Game game;
    private Random random;
    byte playerCount = 4;
    Player[] players;
    private Player[] reservePlayers = new Player[2];
    int[] scores;
    private int[][] scoreHistory;
    private int[] tileBuffer;
    private int[] wall;
    private int presetDealTicks;
    private int readyWaitTicks;
    private byte state;
    private byte cursor;
    byte dealer;
    private byte dealSeat;
    private byte lastSeat;
    private byte turnSeat;
    private byte claimSeat;
    private int winCheckSeat;
    private byte dealCount;
    private byte dealRound;
    private byte currentTile;
    private byte winnerSeat;
    private byte loserSeat;
    private int[] dealBatch;
    private boolean winPassed;
    private boolean claimPassed;
    private byte dealCursor;
    private byte playerDealt;
    private byte othersDealt;
    private boolean dealDone;
    private static int waitTicks = 0;
    private byte holdTicks;
    private int effectSeat;
    private int effectType;
    private byte effectTarget;
    static int swapCharges;
    private static int skillCharges;
    int roundNumber;
    private static int swapSlotLimit;
    private static int stealSlotLimit;
    byte gameMode;
    private int aiDelay;
    private Vector discardCandidates;
    private boolean countsGroupable;
    private int[][] bestDiscards;
    private int[] chowTiles;
    private boolean skillPending;
    static boolean firstDiscardMade;
    static boolean specialEvent;
    static boolean readyDeclared;
    private int presetSet;
    private int presetIndex;
    private int[][] presetDeals;
    private int pendingTicks;
    private byte pendingState;
    private byte skillTile;
    private byte skillWallSlot;
    int menuIndex;
    static byte statusCode = 0;
    static byte[] lastTiles = {-1, -1, -1};

    public final void update() {
        // Nothing advances while another screen is showing; every countdown below stays frozen
        // too.
        if (Game.screen != 0) {
            return;
        }
        // A short pause after a computer discard: later ticks return here until it reaches zero,
        // so the discard stays visible before play moves on.
        if (aiDelay > 0) {
            aiDelay--;
            return;
        }
        // waitTicks and holdTicks block all state logic. While waitTicks runs, only the
        // effect-expiry branch at the end of the method executes.
        if (waitTicks <= 0 && holdTicks <= 0) {
            // The preset deal window counts down only here, so it lasts that many unblocked ticks,
            // not wall-clock time.
            if (presetDealTicks > 0) {
                presetDealTicks--;
            }
            // A pending state change: apply its effect when the countdown runs out
            if (pendingTicks > 0) {
                // A pending change from setState(x, n) with n > 0 takes effect on the tick this
                // reaches zero. The side effect for the pending state runs first, then state is
                // assigned, and the tick ends with no further step.
                if (--pendingTicks == 0) {
                    switch (pendingState) {
                        case 7:
                            declareWin(winnerSeat);
                            break;
                        case 10:
                            // Here state is still the state that was active when the change was
                            // queued. That is why each skill effect tests the old state rather
                            // than pendingState.
                            if (state == 19) {
                                // swap a chosen tile with a random tile of seat 1
                                byte tile = skillTile;
                                // randomInt(3) picks the index passed to tileAt for seat 1. The
                                // tile is removed from one hand and added to the other in matching
                                // pairs, so both hand sizes stay the same.
                                int otherIndex = randomInt(3);
                                byte given = (byte) tileAt(tile, 0);
                                byte taken = (byte) tileAt(otherIndex, 1);
                                removeTile(given, 0);
                                addTile(taken, 0);
                                removeTile(taken, 1);
                                addTile(given, 1);
                            }
                            if (state == 20) {
                                byte tile = skillTile;
                                // The limit is the index just before the first empty slot, one
                                // below the last filled slot. For example, tiles in slots 0..12
                                // and slot 13 empty gives 11, so the random pick never reaches the
                                // last filled slot.
                                for (int slot = 0; slot < players[0].hand.length; slot++) {
                                    if (players[0].hand[slot] == -1) {
                                        swapSlotLimit = slot - 1;
                                        break;
                                    }
                                }
                                // If the hand has no empty slot, the limit keeps its value from an
                                // earlier run, because it is static.
                                int slot = randomInt(swapSlotLimit);
                                int replaced = players[0].hand[slot];
                                byte taken = (byte) tileAt(tile, 0);
                                removeTile(taken, 0);
                                // The wall or opponent tile is written straight into the chosen
                                // slot. The tile it replaces goes through addTile, so the hand's
                                // counts are updated once for each tile.
                                addTile(replaced, 0);
                                players[0].hand[slot] = taken;
                            }
                            if (state == 21) {
                                int otherIndex = randomInt(2);
                                for (int slot = 0; slot < players[0].hand.length; slot++) {
                                    if (players[0].hand[slot] == -1) {
                                        stealSlotLimit = slot - 1;
                                        break;
                                    }
                                }
                                int slot = randomInt(stealSlotLimit);
                                int replaced = players[0].hand[slot];
                                byte taken = (byte) tileAt(otherIndex, 1);
                                removeTile(taken, 1);
                                addTile(replaced, 1);
                                players[0].hand[slot] = taken;
                                // This steal uses up the flag set when case 9 triggered it, so the
                                // same trigger cannot fire twice.
                                skillPending = false;
                            }
                            if (state == 23) {
                                byte tile = skillTile;
                                byte wallSlot = skillWallSlot;
                                // This swaps a hand tile with a given wall slot, so the wall keeps
                                // the same number of tiles.
                                int replaced = wall[wallSlot];
                                byte taken = (byte) tileAt(tile, 0);
                                removeTile(taken, 0);
                                addTile(replaced, 0);
                                wall[wallSlot] = taken;
                            }
                            if (state == 27) {
                                // A pending skill spends a swap charge. Otherwise a skill charge
                                // is spent. Both are kept at zero or above.
                                if (skillPending) {
                                    swapCharges--;
                                    skillPending = false;
                                } else {
                                    skillCharges--;
                                }
                                if (swapCharges < 0) {
                                    swapCharges = 0;
                                }
                                if (skillCharges < 0) {
                                    skillCharges = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // The state is assigned after the effects above, so those effects can still
                    // see the old state.
                    state = pendingState;
                }
                return;
            }
            switch (state) {
                case 1:
                    return;
                case 2:
                    players[0].waitTicks++;
                    if (players[0].ready) {
                        // Once the player is ready, the cursor moves to the newest tile after
                        // every 6 ticks, with a sound.
                        if (readyWaitTicks >= 5) {
                            readyWaitTicks = 0;
                            cursor = (byte) (handSize(0) - 1);
                            playSound(53);
                            return;
                        }
                        readyWaitTicks++;
                        return;
                    }
                    break;
                case 3:
                    return;
                case 4:
                    return;
                case 5:
                    return;
                case 6:
                    return;
                case 7:
                    return;
                case 9:
                    {
                        // A non-empty first slot shows the human hand has tiles. From here on,
                        // firstDiscardMade stays true until the next deal resets it.
                        if (players[0].hand[0] != -1) {
                            firstDiscardMade = true;
                        }
                        // Call options from the previous discard are cleared for every seat before
                        // any seat is checked again.
                        for (int seat = 0; seat < players.length; seat++) {
                            players[seat].options[4] = false;
                            players[seat].options[3] = false;
                            players[seat].options[2] = false;
                            players[seat].options[1] = false;
                            players[seat].options[0] = false;
                            players[seat].optionTiles = null;
                            // A fresh array is allocated, so no stale option tiles carry over.
                            players[seat].optionTiles = new int[4][2];
                        }
                        // Each turn has about a 10% chance to trigger a steal skill. It needs
                        // skill charges and at least four tiles in the player's hand.
                        if (skillCharges > 0 && players[0].hand[3] != -1 && randomInt(100) < 10 && Game.skillsEnabled) {
                            skillPending = true;
                            if (--skillCharges < 0) {
                                skillCharges = 0;
                            }
                            setState(21, 0);
                        }
                        // This check is independent of the steal check above. If both pass on one
                        // tick, setState(27) is the later call and replaces the earlier request.
                        if (skillCharges > 0 && players[0].hand[3] != -1 && swapCharges > 0 && randomInt(100) > 90
                                && Game.skillsEnabled) {
                            skillPending = true;
                            if (--skillCharges < 0) {
                                skillCharges = 0;
                            }
                            setState(27, 0);
                        }
                        // An empty hand for the previous seat means no discard exists yet. This is
                        // the opening turn, so the turn seat acts on its dealt tiles directly.
                        if (players[lastSeat].hand[0] == -1) {
                            checkSelfWin(turnSeat);
                            if (players[turnSeat].options[4]) {
                                setState(7, 20);
                                winnerSeat = turnSeat;
                                showEffect(12, currentTile, winnerSeat);
                                break;
                            }
                            checkReady(turnSeat);
                            if (players[turnSeat].options[3]) {
                                // bestDiscards is filled by checkReady. Its first entry is the
                                // discard that leaves the hand ready.
                                currentTile = (byte) bestDiscards[0][0];
                                removeTile(currentTile, turnSeat);
                                addDiscard(currentTile, turnSeat);
                                players[turnSeat].setPose((byte) 2);
                                announceCall(3, turnSeat);
                                players[turnSeat].ready = true;
                                readyDeclared = true;
                                // Tracks a ready declaration made on the very first turn.
                                players[turnSeat].readyOnDeal = true;
                                endTurn();
                                break;
                            }
                            currentTile = (byte) chooseDiscard(players[turnSeat].suit1Counts, players[turnSeat].suit2Counts,
                                    players[turnSeat].suit3Counts, players[turnSeat].honorCounts);
                            addDiscard(currentTile, turnSeat);
                            removeTile(currentTile, turnSeat);
                            aiDelay = 3;
                            showEffect(10, currentTile, turnSeat);
                            endTurn();
                            break;
                        }
                        // Does anyone win on the last discard?
                        if (currentTile >= 0) {
                            // Seats are checked in turn order, starting after the discarder. The
                            // discarder is skipped; for example, with 4 seats and lastSeat 2 the
                            // order is 3, 0, 1.
                            for (int seat = lastSeat; seat < lastSeat - 1 + players.length; seat++) {
                                winCheckSeat = (byte) (seat + 1) % players.length;
                                checkWinOnTile(currentTile, winCheckSeat);
                                if (players[winCheckSeat].options[4]) {
                                    // A computer winner takes the discard and wins at once. The
                                    // first eligible seat in turn order wins.
                                    if (players[winCheckSeat].controller != 0) {
                                        addTile(currentTile, winCheckSeat);
                                        players[winCheckSeat].selfDrawn = false;
                                        setState(7, 20);
                                        winnerSeat = (byte) winCheckSeat;
                                        loserSeat = lastSeat;
                                        showEffect(5, currentTile, winnerSeat);
                                        return;
                                    }
                                    // The human is offered the win once. If they pass, winPassed
                                    // is cleared and the search goes on to later seats.
                                    if (!winPassed) {
                                        if (turnSeat == 0) {
                                            setState(10, 0);
                                            return;
                                        }
                                        checkPungKong(currentTile, 0);
                                        setState(33, 0);
                                        return;
                                    }
                                    winPassed = false;
                                }
                            }
                        }
                        boolean allFull = true;
                        for (int seat = 0; seat < players.length; seat++) {
                            // When every seat's last hand slot is filled, the wall counts as
                            // exhausted and the round ends with no winner.
                            if (players[seat].hand[17] < 0) {
                                allFull = false;
                                break;
                            }
                        }
                        if (allFull) {
                            setState(34, 0);
                            break;
                        }
                        if (currentTile >= 0) {
                            // Does anyone claim the last discard for a pung or kong?
                            for (int seat = lastSeat; seat < lastSeat - 1 + players.length; seat++) {
                                // This wraps the same way as the modulo in the win check above.
                                claimSeat = (byte) (seat + 1 >= players.length ? (seat + 1) % players.length : seat + 1);
                                checkPungKong(currentTile, claimSeat);
                                // Seats that are already ready are excluded, so the inner ready
                                // test never changes anything.
                                if ((players[claimSeat].options[1] || players[claimSeat].options[2])
                                        && !players[claimSeat].ready) {
                                    if (players[claimSeat].ready) {
                                        players[claimSeat].options[1] = false;
                                    }
                                    // The human is asked once. After passing, they draw if it is
                                    // their turn, or the search continues to later seats.
                                    if (players[claimSeat].controller == 0) {
                                        if (!claimPassed) {
                                            if (turnSeat == 0) {
                                                setState(10, 0);
                                                return;
                                            }
                                            setState(33, 0);
                                            return;
                                        }
                                        claimPassed = false;
                                        if (turnSeat == 0) {
                                            setState(11, 0);
                                            return;
                                        }
                                    } else if (!players[claimSeat].ready) {
                                        byte tile = currentTile;
                                        byte seatToCheck = claimSeat;
                                        boolean readyAfterPung = false;
                                        // A trial pung: two copies are removed, the hand is tested
                                        // for ready, and both are put back. A computer seat only
                                        // pungs if that leaves it ready.
                                        if (countTile(tile, seatToCheck) > 1) {
                                            removeTile(tile, seatToCheck);
                                            removeTile(tile, seatToCheck);
                                            if (checkReady(seatToCheck)) {
                                                readyAfterPung = true;
                                            }
                                            addTile(tile, seatToCheck);
                                            addTile(tile, seatToCheck);
                                        }
                                        if (readyAfterPung) {
                                            takeLastDiscard(lastSeat);
                                            byte pungTile = currentTile;
                                            byte pungSeat = claimSeat;
                                            removeTile(pungTile, pungSeat);
                                            removeTile(pungTile, pungSeat);
                                            // The pung meld is recorded as three tiles, taken from
                                            // the two in hand plus the discard.
                                            addMeld(pungTile, pungSeat, 3, 0);
                                            currentTile = (byte) bestDiscards[0][0];
                                            removeTile(currentTile, claimSeat);
                                            addDiscard(currentTile, claimSeat);
                                            showEffect(4, currentTile, claimSeat);
                                            turnSeat = claimSeat;
                                            endTurn();
                                            return;
                                        }
                                    }
                                }
                            }
                            // Can the next seat take the discard for a chow?
                            if (players.length != 3 && !players[turnSeat].ready) {
                                if (players[turnSeat].controller == 0) {
                                    setState(10, 0);
                                    break;
                                }
                                byte tile = currentTile;
                                byte seat = turnSeat;
                                boolean canChow = false;
                                // The discard is added for a trial. It is removed again below,
                                // whatever the result.
                                addTile(tile, seat);
                                if (checkReady(seat)) {
                                    // checkReady sorts candidates with the best first. The element
                                    // holds the tile to discard after the chow, at index 1 as
                                    // compared here.
                                    int[] candidate = (int[]) discardCandidates.elementAt(0);
                                    int discardIndex = candidate[1];
                                    int tileIndex = tile;
                                    int[] result = {-1, -1, -1};
                                    int suitOffset = 0;
                                    int[] counts = new int[9];
                                    search: {
                                        // Tiles 0-8, 9-17 and 18-26 are the three suits, and 27
                                        // and above are honours, which can never chow. Indices are
                                        // rebased to 0-8 within the suit. For example, tile 14
                                        // becomes index 5 with an offset of 9.
                                        if (tileIndex < 9) {
                                            copyCounts(counts, players[seat].suit1Counts);
                                        } else if (tileIndex < 18) {
                                            copyCounts(counts, players[seat].suit2Counts);
                                            tileIndex -= 9;
                                            discardIndex -= 9;
                                            suitOffset = 9;
                                        } else {
                                            if (tileIndex >= 27) {
                                                break search;
                                            }
                                            copyCounts(counts, players[seat].suit3Counts);
                                            tileIndex -= 18;
                                            discardIndex -= 18;
                                            suitOffset = 18;
                                        }
                                        int[] work;
                                        copyCounts(work = new int[9], counts);
                                        // Every run of three consecutive ranks that includes the
                                        // discard is tried. The first run that leaves no loose
                                        // tiles in the suit is accepted, and the counts are
                                        // restored before the next try.
                                        for (int start = 0; start < work.length - 2; start++) {
                                            if ((start == tileIndex || start + 1 == tileIndex || start + 2 == tileIndex)
                                                    && work[start] > 0 && work[start + 1] > 0 && work[start + 2] > 0) {
                                                work[start]--;
                                                work[start + 1]--;
                                                work[start + 2]--;
                                                // This flag is stored but does not affect the result
                                                // here.
                                                countsGroupable = sumCounts(counts) % 3 == 0;
                                                if (tileIndex != discardIndex && countLooseTiles(work) == 0) {
                                                    result[0] = start + suitOffset;
                                                    result[1] = start + 1 + suitOffset;
                                                    result[2] = start + 2 + suitOffset;
                                                    break;
                                                }
                                                copyCounts(work, counts);
                                            }
                                        }
                                    }
                                    chowTiles = result;
                                    if (chowTiles[0] >= 0) {
                                        canChow = true;
                                    }
                                }
                                removeTile(tile, seat);
                                if (canChow) {
                                    // The meld is recorded around the middle tile. The claimed
                                    // discard is excluded from the removal, since it was never
                                    // added to the hand.
                                    addMeld(chowTiles[1], turnSeat, 2, currentTile);
                                    for (int n = 0; n < 3; n++) {
                                        if (chowTiles[n] != currentTile) {
                                            removeTile(chowTiles[n], turnSeat);
                                        }
                                    }
                                    // The seat discards the planned tile straight away, and the
                                    // discarder's pile loses the claimed tile.
                                    currentTile = (byte) ((int[]) discardCandidates.elementAt(0))[0];
                                    removeTile(currentTile, turnSeat);
                                    addDiscard(currentTile, turnSeat);
                                    takeLastDiscard(lastSeat);
                                    showEffect(3, currentTile, turnSeat);
                                    endTurn();
                                    break;
                                }
                            }
                        }
                        // The human draws through state 11. Computer seats draw inline.
                        if (players[turnSeat].controller == 0) {
                            setState(11, 0);
                            break;
                        }
                        // A computer turn draws, checks for a self-drawn win, keeps discarding if
                        // already ready, declares ready if it can, and otherwise makes a safe or
                        // heuristic discard.
                        drawTile(turnSeat);
                        checkWinOnTile(players[turnSeat].drawnTile, turnSeat);
                        if (players[turnSeat].options[4]) {
                            addTile(players[turnSeat].drawnTile, turnSeat);
                            players[turnSeat].selfDrawn = true;
                            setState(7, 20);
                            winnerSeat = turnSeat;
                            showEffect(12, currentTile, winnerSeat);
                            break;
                        }
                        // A ready hand is locked, so the drawn tile is discarded unchanged without
                        // joining the hand.
                        if (players[turnSeat].ready) {
                            currentTile = (byte) players[turnSeat].drawnTile;
                            addDiscard(players[turnSeat].drawnTile, turnSeat);
                            aiDelay = 3;
                            showEffect(10, currentTile, turnSeat);
                            endTurn();
                            break;
                        }
                        addTile(players[turnSeat].drawnTile, turnSeat);
                        if (checkReady(turnSeat)) {
                            currentTile = (byte) bestDiscards[0][0];
                            removeTile(currentTile, turnSeat);
                            addDiscard(currentTile, turnSeat);
                            players[turnSeat].setPose((byte) 2);
                            announceCall(3, turnSeat);
                            players[turnSeat].ready = true;
                            readyDeclared = true;
                            endTurn();
                            break;
                        }
                        if (findSafeDiscard(turnSeat)) {
                            currentTile = (byte) bestDiscards[0][0];
                            removeTile(currentTile, turnSeat);
                            addDiscard(currentTile, turnSeat);
                            aiDelay = 3;
                            showEffect(10, currentTile, turnSeat);
                            endTurn();
                            break;
                        }
                        currentTile = (byte) chooseDiscard(players[turnSeat].suit1Counts, players[turnSeat].suit2Counts,
                                players[turnSeat].suit3Counts, players[turnSeat].honorCounts);
                        removeTile(currentTile, turnSeat);
                        addDiscard(currentTile, turnSeat);
                        aiDelay = 3;
                        showEffect(10, currentTile, turnSeat);
                        endTurn();
                        return;
                    }
                case 10:
                    {
                        // All human options are reset before the checks below. The fourth
                        // optionTiles row starts as {0, 0}, not -1.
                        for (int option = 0; option < players[0].options.length; option++) {
                            players[0].options[option] = false;
                            players[0].optionTiles = new int[][] {{-1, 0}, {-1, 0}, {-1, 0}, new int[2]};
                        }
                        // No tile drawn yet: the player may call the last discard
                        if (players[0].drawnTile < 0 && handSize(0) % 3 != 2) {
                            checkWinOnTile(currentTile, 0);
                            if (players[0].options[4]) {
                                if (!players[0].ready) {
                                    findCalls(currentTile, 0);
                                }
                                setState(33, 0);
                                return;
                            }
                            if (players[0].ready) {
                                setState(11, 0);
                                return;
                            }
                            findCalls(currentTile, 0);
                            if (!players[0].options[0] && !players[0].options[1] && !players[0].options[2]) {
                                setState(11, 0);
                                return;
                            }
                            setState(33, 0);
                            return;
                        }
                        // The drawn tile is added for the checks and removed again at the end. The
                        // hand arrays keep the 13-tile form while the choice is shown.
                        if (players[0].drawnTile >= 0) {
                            addTile(players[0].drawnTile, 0);
                        }
                        checkSelfWin(0);
                        players[0].optionTiles = new int[][] {{-1, 0}, {-1, 0}, {-1, 0}, new int[2]};
                        // Concealed kongs: four of a kind in the hand
                        for (int tile = 0; tile < 34; tile++) {
                            if (tile < 9) {
                                if (players[0].suit1Counts[tile] == 4) {
                                    addKongOption(tile, 0, 0);
                                    players[0].options[2] = true;
                                }
                            } else if (tile < 18) {
                                if (players[0].suit2Counts[tile - 9] == 4) {
                                    addKongOption(tile, 0, 0);
                                    players[0].options[2] = true;
                                }
                            } else if (tile < 27) {
                                if (players[0].suit3Counts[tile - 18] == 4) {
                                    addKongOption(tile, 0, 0);
                                    players[0].options[2] = true;
                                }
                            } else if (players[0].honorCounts[tile - 27] == 4) {
                                addKongOption(tile, 0, 0);
                                players[0].options[2] = true;
                            }
                        }
                        // Added kongs: an exposed pung with its fourth tile in the hand
                        for (int meld = 0; meld < 4; meld++) {
                            // A meld type of 3 marks a pung. The one copy left in the hand allows
                            // an added kong.
                            if (players[0].melds[meld][0] == 3) {
                                int tile;
                                if ((tile = players[0].melds[meld][1]) < 9) {
                                    if (players[0].suit1Counts[tile] == 1) {
                                        addKongOption(tile, 0, 2);
                                        players[0].options[2] = true;
                                    }
                                } else if (tile < 18) {
                                    if (players[0].suit2Counts[tile - 9] == 1) {
                                        addKongOption(tile, 0, 2);
                                        players[0].options[2] = true;
                                    }
                                } else if (tile < 27) {
                                    if (players[0].suit3Counts[tile - 18] == 1) {
                                        addKongOption(tile, 0, 2);
                                        players[0].options[2] = true;
                                    }
                                } else if (players[0].honorCounts[tile - 27] == 1) {
                                    addKongOption(tile, 0, 2);
                                    players[0].options[2] = true;
                                }
                            }
                        }
                        if (!players[0].ready) {
                            checkReady(0);
                        }
                        // With no kong, ready or win option, play returns to normal selection.
                        // Otherwise the choice menu opens.
                        if (!players[0].options[2] && !players[0].options[3] && !players[0].options[4]) {
                            setState(2, 0);
                            cursor = (byte) (handSize(0) - 1);
                        } else {
                            setState(33, 0);
                        }
                        if (players[0].drawnTile >= 0) {
                            removeTile(players[0].drawnTile, 0);
                            return;
                        }
                        break;
                    }
                case 11:
                    drawTile(0);
                    setState(10, 0);
                    queueAnimation(0, 0, 11, 0, 3);
                    return;
                case 12:
                    dealSeat = nextSeat(dealSeat);
                    dealCursor--;
                    // The deal cursor counts down cyclically: 3 to 0 with four players, otherwise
                    // 2 to 0.
                    if (dealCursor < 0) {
                        dealCursor = (byte) (playerCount == 4 ? 3 : 2);
                    }
                    // A full deal round ends when the deal comes back to the dealer. After round
                    // 3, the hands are complete.
                    if (dealSeat == dealer && ++dealRound > 3) {
                        dealDone = true;
                        setState(13, 5);
                        return;
                    }
                    setState(15, 0);
                    return;
                case 13:
                    {
                        firstDiscardMade = false;
                        readyDeclared = false;
                        specialEvent = false;
                        // Two-player games go to the skill screen only while the total charges are
                        // below 8.
                        if (players.length == 2) {
                            if (Game.skillsEnabled) {
                                if (swapCharges + skillCharges < 8) {
                                    setState(24, 5);
                                } else {
                                    setState(1, 5);
                                }
                            } else {
                                setState(1, 5);
                            }
                        } else if (dealer == 0 && players[dealer].controller == 0) {
                            setState(10, 0);
                        } else {
                            setState(9, 0);
                        }
                        turnSeat = dealer;
                        byte previous;
                        // lastSeat is the seat before the dealer, wrapping from 0 to the last
                        // seat. This makes the discard checks start at the dealer.
                        lastSeat = (byte) ((previous = (byte) (turnSeat - 1)) < 0 ? players.length - 1 : (int) previous);
                        applyRules(Game.ruleOption, Game.scoreOption);
                        // The dealer starts with 14 tiles, everyone else with 13
                        for (int seat = 0; seat < players.length; seat++) {
                            // startTiles comes from case 15. Rounds 0-2 fill 12 slots, then round
                            // 3 adds two for the dealer and one for others, giving 14 and 13.
                            for (int n = 0; n < (seat == dealer ? 14 : 13); n++) {
                                addTile(players[seat].startTiles[n], seat);
                            }
                        }
                        sortHand(0);
                        break;
                    }
                case 14:
                    if (dealer == 0) {
                        setState(10, 0);
                        return;
                    }
                    setState(9, 0);
                    return;
                case 15:
                    // Deal four tiles a round, then two to the dealer and one to the others
                    if (dealRound < 3) {
                        dealCount = 4;
                    } else if (dealSeat == dealer) {
                        dealCount = 2;
                    } else {
                        dealCount = 1;
                    }
                    if (dealSeat == 0) {
                        playerDealt += dealCount;
                    } else {
                        othersDealt += dealCount;
                    }
                    for (int n = 0; n < dealCount; n++) {
                        // A wall tile is drawn even when a preset tile replaces it, so the wall
                        // shrinks the same way.
                        dealBatch[n] = drawFromWall();
                        // In two-player games, the human's opening tiles come from a preset table
                        // while the window is open. There are 11 entries at most, after which
                        // tiles are drawn normally again.
                        if (players.length == 2 && dealSeat == 0 && presetDealTicks > 0) {
                            int[] batch = dealBatch;
                            int tile;
                            if (presetIndex > 10) {
                                tile = drawFromWall();
                            } else {
                                presetIndex++;
                                tile = presetDeals[presetSet][presetIndex - 1];
                            }
                            batch[n] = tile;
                        }
                        // The slot is round×4 plus n. For example, round 3 with n=1 uses slot 13.
                        players[dealSeat].startTiles[(dealRound << 2) + n] = dealBatch[n];
                    }
                    setState(12, 3);
                    return;
                case 17:
                    return;
                default:
                    break;
            }
            return;
        }
        // When the effect timer expires, claim animations end. A computer claimer then shows a
        // follow-up effect, and a win effect passes on to the target seat.
        if (waitTicks > 0 && --waitTicks <= 0) {
            switch (effectType) {
                case 3:
                case 4:
                case 11:
                    players[effectSeat].animState = -1;
                    if (effectSeat != 0) {
                        showEffect(6, -1, effectSeat);
                        return;
                    }
                    break;
                case 5:
                case 12:
                    if (effectTarget != -1) {
                        showEffect(8, -1, effectTarget);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
