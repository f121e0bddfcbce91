import java.util.Vector;

public final class MahjongTable {

    private Game game;
    Piece players[];
    private Piece pair[] = new Piece[2];
    int counts[];

    private boolean rested[];

    private int yama;
    private int rest;
    private byte midashi;
    byte furo;
    private byte ten;
    private byte nokori;
    private int delta;
    byte aite;
    private Vector linked;
    private int t;
    private boolean isLocal;
    private boolean isHui;
    private int[][] hu;
    private int dealCounter;
    private boolean animating;
    static boolean aixy;
    static boolean plashla;
    private int[] plash;
    int seter;
    static byte myTurn = 0;
    static byte[] incomi = {-1, -1, -1};

    /**
     * Scores one seat's hand: meld slots are folded into per-suit counts, each scoring entry is
     * queued in linked as {id, value}, and the settlement writes roundScore for every seat.
     * Assumes linked starts empty; it is cleared again at the end.
     */
    private void scoreSeat(int seat) {
        int biskei = sum(players[seat].leftCounts);
        int tiakei = sum(players[seat].rightCounts);
        int stakei = sum(players[seat].midCounts);
        int dirkei = sum(players[seat].levelTable);
        int keis = 0;
        int kans = 0;
        int meldCount = 0;
        int poids = 0;
        boolean shanty = true;
        boolean no234 = true;
        int numbis[] = new int[9],
                numtias[] = new int[9],
                numstars[] = new int[9],
                numdirs[] = new int[7];
        copyCounts(numbis, players[seat].leftCounts);
        copyCounts(numtias, players[seat].rightCounts);
        copyCounts(numstars, players[seat].midCounts);
        copyCounts(numdirs, players[seat].levelTable);
        // add the melds of the four slots to the hand counts
        for (int v = 0; v < 4; v++) {
            // slotMap[v][0] is the meld kind (0 empty, 1, 2, 3 or 4) and slotMap[v][1] the tile
            // index 0..33; kind 2 alone clears no234 and shanty, so only it is treated as a run
            // below.
            if (players[seat].slotMap[v][0] > 1) {
                no234 = false;
            }
            if (players[seat].slotMap[v][0] == 1) {
                keis++;
            }
            if (players[seat].slotMap[v][0] == 4) {
                kans++;
            }
            if (players[seat].slotMap[v][0] == 3) {
                poids++;
            }
            if (players[seat].slotMap[v][0] == 2) {
                shanty = false;
            }
            if (players[seat].slotMap[v][0] > 0) {
                // Tile indices 0..8, 9..17 and 18..26 are the three suits and 27..33 the seven
                // honors, which is why each branch subtracts 9, 18 or 27.
                if (players[seat].slotMap[v][1] < 9) {
                    biskei += 3;
                    if (players[seat].slotMap[v][0] == 2) {
                        // A kind 2 meld stores its middle tile, so it adds one each to the value
                        // below, at and above it; index 0 here would write position -1.
                        numbis[players[seat].slotMap[v][1] - 1]++;
                        numbis[players[seat].slotMap[v][1]]++;
                        numbis[players[seat].slotMap[v][1] + 1]++;
                    } else {
                        // Every other kind adds three of one tile, so a kind 4 meld is counted as
                        // three, the same as a triplet.
                        numbis[players[seat].slotMap[v][1]] += 3;
                    }
                } else if (players[seat].slotMap[v][1] < 18) {
                    tiakei += 3;
                    if (players[seat].slotMap[v][0] == 2) {
                        numtias[players[seat].slotMap[v][1] - 10]++;
                        numtias[players[seat].slotMap[v][1] - 9]++;
                        numtias[players[seat].slotMap[v][1] - 8]++;
                    } else {
                        numtias[players[seat].slotMap[v][1] - 9] += 3;
                    }
                } else if (players[seat].slotMap[v][1] < 27) {
                    stakei += 3;
                    if (players[seat].slotMap[v][0] == 2) {
                        numstars[players[seat].slotMap[v][1] - 19]++;
                        numstars[players[seat].slotMap[v][1] - 18]++;
                        numstars[players[seat].slotMap[v][1] - 17]++;
                    } else {
                        numstars[players[seat].slotMap[v][1] - 18] += 3;
                    }
                } else {
                    dirkei += 3;
                    numdirs[players[seat].slotMap[v][1] - 27] += 3;
                }
            }
        }
        // t is the running total countTriplets leaves behind; it must be zero before each suit or
        // counts from the previous suit carry over.
        t = 0;
        isLocal = true;
        int sowipe[] = new int[9],
                tofu[] = new int[9],
                putes[] = new int[9],
                mung[] = new int[7];
        copyCounts(sowipe, players[seat].leftCounts);
        copyCounts(tofu, players[seat].rightCounts);
        copyCounts(putes, players[seat].midCounts);
        copyCounts(mung, players[seat].levelTable);
        // Sums of values 2 to 8 only; zero in all three suits plus no honors means every suited
        // tile is a 1 or 9.
        int qty1 = numbis[1] + numbis[2] + numbis[3] + numbis[4] + numbis[5] + numbis[6] + numbis[7];
        int qty2 = numtias[1] + numtias[2] + numtias[3] + numtias[4] + numtias[5] + numtias[6] + numtias[7];
        int qty3 = numstars[1] + numstars[2] + numstars[3] + numstars[4] + numstars[5] + numstars[6] + numstars[7];
        for (int v = 0; v < 4; v++) {
            if (players[seat].slotMap[v][0] == 2) {
                // Clears isLocal when a kind 2 meld reaches value 1 or 9 in its suit, e.g. middle
                // 10 gives (10-1)%9 == 0.
                if ((players[seat].slotMap[v][1] - 1) % 9 == 0 || (players[seat].slotMap[v][1] + 1) % 9 == 8) {
                    isLocal = false;
                }
            } else if (players[seat].slotMap[v][0] > 0 && players[seat].slotMap[v][1] > 0 && players[seat].slotMap[v][1] < 27
                    && (players[seat].slotMap[v][1] % 9 == 0 || players[seat].slotMap[v][1] % 9 == 8)) {
                isLocal = false;
            }
        }
        // isHui tells countTriplets whether the suit total is a multiple of 3, and must be set
        // just before each call.
        isHui = biskei % 3 == 0;
        countTriplets(sowipe);
        int triplets = 0 + t;
        t = 0;
        isHui = tiakei % 3 == 0;
        countTriplets(tofu);
        triplets += t;
        t = 0;
        isHui = stakei % 3 == 0;
        countTriplets(putes);
        triplets += t;
        for (int v = 0; v < mung.length; v++) {
            if (mung[v] > 2) {
                triplets++;
            }
        }
        // pungs counts kind 1 melds plus concealed triplets; sets adds the kind 3 and kind 4
        // melds.
        int pungs = keis + triplets;
        int sets = pungs + (kans + poids);
        for (int v = 0; v < 4; v++) {
            if (players[seat].slotMap[v][0] > 0) {
                meldCount++;
            }
        }
        byte bonusTiles = 0;
        for (int v = 0; v < players[seat].slotMap.length; v++) {
            if (players[seat].slotMap[v][0] == 1 || players[seat].slotMap[v][0] == 4) {
                for (int u = 0; u < plash.length; u++) {
                    // plash holds one-based tile numbers, hence the -1 when matching a meld's
                    // tile.
                    if (players[seat].slotMap[v][1] == plash[u] - 1) {
                        bonusTiles++;
                    }
                }
            }
        }
        // Here plash is used directly as an index with no -1, and a negative entry is skipped.
        for (int v = 0; v < plash.length; v++) {
            if (plash[v] > 18) {
                bonusTiles += numstars[plash[v] - 18];
            } else if (plash[v] > 9) {
                bonusTiles += numtias[plash[v] - 9];
            } else if (plash[v] >= 0) {
                bonusTiles += numbis[plash[v]];
            }
        }
        if (bonusTiles > 0) {
            linked.addElement(new int[]{46, bonusTiles});
        }
        byte dragonTriplets = 0;
        if (numdirs[4] > 2) {
            dragonTriplets = 1;
        }
        if (numdirs[5] > 2) {
            dragonTriplets++;
        }
        if (numdirs[6] > 2) {
            dragonTriplets++;
        }
        if (dragonTriplets > 0) {
            linked.addElement(new int[]{44, dragonTriplets});
        }
        if (players[seat].doubleBonus) {
            linked.addElement(new int[]{41, 2});
        } else if (players[seat].singleBonus) {
            linked.addElement(new int[]{0, 1});
        }
        // Reads the discard just after discardIndex; -1 there is the marker this check keys on.
        if (players[seat].singleBonus && players[seat].discards[players[seat].discardIndex + 1] == -1) {
            linked.addElement(new int[]{42, 1});
        }
        if (players[seat].selfDrawn && no234) {
            linked.addElement(new int[]{1, 1});
        }
        if (sets == 0 && !animating && no234) {
            boolean noHonorPair = true;
            for (int v = 0; v < 7; v++) {
                if (numdirs[v] == 2) {
                    noHonorPair = false;
                }
            }
            if (noHonorPair) {
                linked.addElement(new int[]{2, 1});
            }
        }
        if (numbis[0] > 0 && numbis[8] > 0 && numtias[0] > 0 && numtias[8] > 0 && numstars[0] > 0 && numstars[8] > 0
                && numdirs[0] > 0 && numdirs[1] > 0 && numdirs[2] > 0 && numdirs[3] > 0 && numdirs[4] > 0
                && numdirs[5] > 0 && numdirs[6] > 0) {
            isLocal = false;
            linked.addElement(new int[]{3, 32});
        }
        // Only with no melds: 1 and 9 at least three times and 2..8 at least once, all in one
        // suit.
        if (meldCount == 0 && (numbis[0] > 2 && numbis[8] > 2 && numbis[1] > 0 && numbis[2] > 0 && numbis[3] > 0
                && numbis[4] > 0 && numbis[5] > 0 && numbis[6] > 0 && numbis[7] > 0 || numtias[0] > 2 && numtias[8] > 2
                && numtias[1] > 0 && numtias[2] > 0 && numtias[3] > 0 && numtias[4] > 0 && numtias[5] > 0
                && numtias[6] > 0 && numtias[7] > 0 || numstars[0] > 2 && numstars[8] > 2 && numstars[1] > 0
                && numstars[2] > 0 && numstars[3] > 0 && numstars[4] > 0 && numstars[5] > 0 && numstars[6] > 0
                && numstars[7] > 0)) {
            linked.addElement(new int[]{4, 32});
        }
        if (numdirs[4] > 1 && numstars[0] > 1 && numstars[4] > 1 && numstars[6] > 1 && numstars[8] > 1
                && numdirs[4] + numstars[0] + numstars[4] + numstars[6] + numstars[8] == 14) {
            linked.addElement(new int[]{5, 32});
        }
        if (biskei == 0 && tiakei == 0 && numstars[0] == 0 && numstars[4] == 0 && numstars[6] == 0 && numstars[8] == 0
                && numdirs[1] == 0 && numdirs[2] == 0 && numdirs[3] == 0 && numdirs[4] == 0 && numdirs[0] == 0
                && numdirs[6] == 0) {
            linked.addElement(new int[]{6, 32});
        }
        if (qty1 == 0 && qty2 == 0 && qty3 == 0 && dirkei == 0) {
            linked.addElement(new int[]{7, 32});
        }
        if (biskei + tiakei + stakei == 0) {
            linked.addElement(new int[]{8, 32});
        }
        // Sums tile values for a hand holding only the first suit: a kind 1 or kind 4 meld on
        // index i adds i+1 once, while concealed and other meld tiles count value times how many
        // are held.
        if (tiakei + stakei + dirkei == 0
                && (players[seat].slotMap[0][0] != 1 && players[seat].slotMap[0][0] != 4 ? 0 : players[seat].slotMap[0][1] + 1)
                + (players[seat].slotMap[1][0] != 1 && players[seat].slotMap[1][0] != 4 ? 0 : players[seat].slotMap[1][1] + 1)
                + (players[seat].slotMap[2][0] != 1 && players[seat].slotMap[2][0] != 4 ? 0 : players[seat].slotMap[2][1] + 1)
                + (players[seat].slotMap[3][0] != 1 && players[seat].slotMap[3][0] != 4 ? 0 : players[seat].slotMap[3][1] + 1)
                + numbis[0] + (numbis[1] << 1) + numbis[2] * 3 + (numbis[3] << 2) + numbis[4] * 5 + numbis[5] * 6
                + numbis[6] * 7 + (numbis[7] << 3) + numbis[8] * 9 >= 100) {
            linked.addElement(new int[]{9, 32});
        }
        if (keis + kans == 4) {
            linked.addElement(new int[]{10, 32});
        }
        // four consecutive triplets in one suit
        boolean fourRun = false;
        if (sets == 4) {
            if (biskei > 11) {
                // Stops three short of the end so v+3 stays within the nine values.
                for (int v = 0; v < numbis.length - 3; v++) {
                    if (numbis[v] > 2 && numbis[v + 1] > 2 && numbis[v + 2] > 2 && numbis[v + 3] > 2) {
                        fourRun = true;
                    }
                }
            }
            if (tiakei > 11) {
                for (int v = 0; v < numtias.length - 3; v++) {
                    if (numtias[v] > 2 && numtias[v + 1] > 2 && numtias[v + 2] > 2 && numtias[v + 3] > 2) {
                        fourRun = true;
                    }
                }
            }
            if (stakei > 11) {
                for (int v = 0; v < numstars.length - 3; v++) {
                    if (numstars[v] > 2 && numstars[v + 1] > 2 && numstars[v + 2] > 2 && numstars[v + 3] > 2) {
                        fourRun = true;
                    }
                }
            }
            if (fourRun) {
                linked.addElement(new int[]{11, 32});
            }
        }
        if (pungs == 4) {
            linked.addElement(new int[]{12, 32});
        }
        if (animating && numtias[1] == 2 && numtias[2] == 2 && numtias[3] == 2 && numtias[4] == 2 && numtias[5] == 2
                && numtias[6] == 2 && numtias[7] == 2) {
            linked.addElement(new int[]{13, 32});
        }
        if (numdirs[4] > 2 && numdirs[5] > 2 && numdirs[6] > 2 && !animating) {
            linked.addElement(new int[]{14, 32});
        }
        if (numdirs[0] > 2 && numdirs[1] > 2 && numdirs[2] > 2 && numdirs[3] > 2 && !animating) {
            linked.addElement(new int[]{15, 48});
        }
        if (numdirs[0] > 1 && numdirs[1] > 1 && numdirs[2] > 1 && numdirs[3] > 1
                && (numdirs[0] == 2 || numdirs[1] == 2 || numdirs[2] == 2 || numdirs[3] == 2) && !animating) {
            linked.addElement(new int[]{16, 32});
        }
        // Case furo == seat is tested first, so 19 never stacks with 17 or 18 for that seat.
        if (furo == seat) {
            if (players[seat].discards[0] < 0) {
                linked.addElement(new int[]{19, 32});
            }
        } else if (players[seat].discards[0] < 0) {
            if (players[seat].selfDrawn) {
                linked.addElement(new int[]{17, 32});
            } else {
                linked.addElement(new int[]{18, 32});
            }
        }
        // one suit holds every value from 1 to 9 and the rest still completes the hand
        boolean fullStraight = false;
        if (biskei > 8 || tiakei > 8 || stakei > 8) {
            if (biskei > 8) {
                boolean complete = true;
                for (int v = 0; v < numbis.length; v++) {
                    if (numbis[v] == 0) {
                        complete = false;
                    }
                }
                if (complete) {
                    copyCounts(sowipe, numbis);
                    copyCounts(tofu, numtias);
                    copyCounts(putes, numstars);
                    copyCounts(mung, numdirs);
                    for (int v = 0; v < sowipe.length; v++) {
                        // Removes one of each value 1..9 and asks whether the rest still completes
                        // the hand.
                        sowipe[v]--;
                    }
                    if (isCompleteHand(sowipe, tofu, putes, mung)) {
                        fullStraight = true;
                    }
                }
            }
            if (tiakei > 8) {
                boolean complete = true;
                for (int v = 0; v < numtias.length; v++) {
                    if (numtias[v] == 0) {
                        complete = false;
                    }
                }
                if (complete) {
                    copyCounts(sowipe, numbis);
                    copyCounts(tofu, numtias);
                    copyCounts(putes, numstars);
                    copyCounts(mung, numdirs);
                    for (int v = 0; v < tofu.length; v++) {
                        tofu[v]--;
                    }
                    if (isCompleteHand(sowipe, tofu, putes, mung)) {
                        fullStraight = true;
                    }
                }
            }
            if (stakei > 8) {
                boolean complete = true;
                for (int v = 0; v < numstars.length; v++) {
                    if (numstars[v] == 0) {
                        complete = false;
                    }
                }
                if (complete) {
                    copyCounts(sowipe, numbis);
                    copyCounts(tofu, numtias);
                    copyCounts(putes, numstars);
                    copyCounts(mung, numdirs);
                    for (int v = 0; v < putes.length; v++) {
                        putes[v]--;
                    }
                    if (isCompleteHand(sowipe, tofu, putes, mung)) {
                        fullStraight = true;
                    }
                }
            }
            if (fullStraight) {
                linked.addElement(new int[]{23, no234 ? 2 : 1});
            }
        }
        if (numdirs[4] > 1 && numdirs[5] > 1 && numdirs[6] > 1
                && (numdirs[4] == 2 || numdirs[5] == 2 || numdirs[6] == 2) && !animating) {
            linked.addElement(new int[]{24, 2});
        }
        if (dirkei == 0 && (biskei == 0 && tiakei == 0 || biskei == 0 && stakei == 0 || tiakei == 0 && stakei == 0)) {
            linked.addElement(new int[]{25, no234 ? 6 : 5});
        }
        if (dirkei > 0 && (biskei == 0 && tiakei == 0 || biskei == 0 && stakei == 0 || tiakei == 0 && stakei == 0)
                && biskei + tiakei + stakei > 0) {
            linked.addElement(new int[]{26, no234 ? 3 : 2});
        }
        if (sets == 4 && dirkei > 0 && biskei + tiakei + stakei > 0 && qty1 + qty2 + qty3 == 0) {
            linked.addElement(new int[]{27, 2});
        }
        if (dirkei == 0 && biskei + tiakei + stakei > 0 && isLocal && !animating) {
            linked.addElement(new int[]{28, no234 ? 3 : 2});
        }
        if (dirkei > 0 && biskei + tiakei + stakei > 0 && isLocal && !animating) {
            linked.addElement(new int[]{29, no234 ? 2 : 1});
        }
        if (sets > 2) {
            for (int v = 0; v < 9; v++) {
                // Adds one entry per value that is a triplet in all three suits, so two such
                // values add it twice.
                if (numbis[v] > 2 && numtias[v] > 2 && numstars[v] > 2) {
                    linked.addElement(new int[]{30, 2});
                }
            }
        }
        // three consecutive triplets in one suit
        boolean threeRun = false;
        // Skipped when four in a row already scored, so the three-run entry never stacks with it.
        if (sets > 2 && !fourRun) {
            if (biskei > 8) {
                for (int v = 0; v < numbis.length - 2; v++) {
                    if (numbis[v] > 2 && numbis[v + 1] > 2 && numbis[v + 2] > 2) {
                        threeRun = true;
                    }
                }
            }
            if (tiakei > 8) {
                for (int v = 0; v < numtias.length - 2; v++) {
                    if (numtias[v] > 2 && numtias[v + 1] > 2 && numtias[v + 2] > 2) {
                        threeRun = true;
                    }
                }
            }
            if (stakei > 8) {
                for (int v = 0; v < numstars.length - 2; v++) {
                    if (numstars[v] > 2 && numstars[v + 1] > 2 && numstars[v + 2] > 2) {
                        threeRun = true;
                    }
                }
            }
            if (threeRun) {
                linked.addElement(new int[]{31, 2});
            }
        }
        if (pungs == 3) {
            linked.addElement(new int[]{32, 2});
        }
        if (biskei > 2 && tiakei > 2 && stakei > 2) {
            copyCounts(sowipe, numbis);
            copyCounts(tofu, numtias);
            copyCounts(putes, numstars);
            copyCounts(mung, numdirs);
            for (int v = 0; v < 7; v++) {
                // v+2 is at most 8. The test is on unreduced counts, so it can add entry 33 more
                // than once for the same hand.
                if (sowipe[v] > 0 && sowipe[v + 1] > 0 && sowipe[v + 2] > 0 && tofu[v] > 0 && tofu[v + 1] > 0
                        && tofu[v + 2] > 0 && putes[v] > 0 && putes[v + 1] > 0 && putes[v + 2] > 0
                        && isCompleteHand(sowipe, tofu, putes, mung)) {
                    linked.addElement(new int[]{33, 2});
                }
            }
        }
        if (sets == 4 && shanty) {
            linked.addElement(new int[]{34, no234 ? 3 : 2});
        }
        if (animating) {
            linked.addElement(new int[]{35, 2});
        }
        // count doubled runs that still leave a complete hand
        if (biskei > 5 || tiakei > 5 || stakei > 5) {
            copyCounts(sowipe, numbis);
            copyCounts(tofu, numtias);
            copyCounts(putes, numstars);
            copyCounts(mung, numdirs);
            int twinRuns = 0;
            for (int v = 0; v < 7; v++) {
                // Each doubled run is removed, tested, and the counts restored; when it did
                // complete the hand, the removal is applied again so later runs are tested against
                // what is left.
                if (sowipe[v] > 1 && sowipe[v + 1] > 1 && sowipe[v + 2] > 1) {
                    sowipe[v] -= 2;
                    sowipe[v + 1] -= 2;
                    sowipe[v + 2] -= 2;
                    boolean matched = false;
                    if (isCompleteHand(sowipe, tofu, putes, mung)) {
                        twinRuns++;
                        matched = true;
                    }
                    // Restoring also resets tofu and putes, so any removal kept there from an
                    // earlier v is lost.
                    copyCounts(sowipe, numbis);
                    copyCounts(tofu, numtias);
                    copyCounts(putes, numstars);
                    copyCounts(mung, numdirs);
                    if (matched) {
                        sowipe[v] -= 2;
                        sowipe[v + 1] -= 2;
                        sowipe[v + 2] -= 2;
                    }
                }
                if (tofu[v] > 1 && tofu[v + 1] > 1 && tofu[v + 2] > 1) {
                    tofu[v] -= 2;
                    tofu[v + 1] -= 2;
                    tofu[v + 2] -= 2;
                    boolean matched = false;
                    if (isCompleteHand(sowipe, tofu, putes, mung)) {
                        twinRuns++;
                        matched = true;
                    }
                    copyCounts(sowipe, numbis);
                    copyCounts(tofu, numtias);
                    copyCounts(putes, numstars);
                    copyCounts(mung, numdirs);
                    if (matched) {
                        tofu[v] -= 2;
                        tofu[v + 1] -= 2;
                        tofu[v + 2] -= 2;
                    }
                }
                if (putes[v] > 1 && putes[v + 1] > 1 && putes[v + 2] > 1) {
                    putes[v] -= 2;
                    putes[v + 1] -= 2;
                    putes[v + 2] -= 2;
                    boolean matched = false;
                    if (isCompleteHand(sowipe, tofu, putes, mung)) {
                        twinRuns++;
                        matched = true;
                    }
                    copyCounts(sowipe, numbis);
                    copyCounts(tofu, numtias);
                    copyCounts(putes, numstars);
                    copyCounts(mung, numdirs);
                    if (matched) {
                        putes[v] -= 2;
                        putes[v + 1] -= 2;
                        putes[v + 2] -= 2;
                    }
                }
            }
            if (twinRuns == 1 && !fourRun && !threeRun && no234) {
                linked.addElement(new int[]{36, 1});
            }
            if (twinRuns == 2 && !fourRun && !threeRun) {
                linked.addElement(new int[]{37, no234 ? 2 : 1});
            }
        }
        if (qty1 + qty3 + qty2 == 14) {
            linked.addElement(new int[]{39, 1});
        }
        if (fullStraight && numdirs[0] + numdirs[3] == 5) {
            linked.addElement(new int[]{40, 32});
        }
        // collect the entries; a limit entry of 32 or more replaces all others
        hu = null;
        hu = new int[this.linked.size()][];
        int totalFan = 0;
        for (int v = 0; v < this.linked.size(); v++) {
            hu[v] = (int[]) this.linked.elementAt(v);
            totalFan += hu[v][1];
            if (hu[v][1] >= 32) {
                int limitId = hu[v][0];
                totalFan = 32;
                hu = null;
                hu = new int[][]{{limitId, 32}};
                v = 100;
            }
        }
        // An empty list still scores as entry 45 worth 1.
        if (totalFan == 0) {
            hu = null;
            hu = new int[][]{{45, 1}};
            dealCounter = 1;
        } else if (totalFan == 1) {
            dealCounter = 1;
        } else if (totalFan == 2) {
            dealCounter = 2;
        } else if (totalFan == 3) {
            dealCounter = 4;
        } else if (totalFan < 6) {
            dealCounter = 8;
        } else if (totalFan < 8) {
            dealCounter = 12;
        } else if (totalFan < 12) {
            dealCounter = 16;
        } else if (totalFan < 32) {
            dealCounter = 24;
        } else {
            dealCounter = 32;
        }
        // settle the round: the winner collects, the others pay
        for (int v = 0; v < this.players.length; v++) {
            // The seat at index ten wins. Self-drawn, every other seat pays 1000 times the
            // multiplier; otherwise the seat nokori pays 1000, the rest 500, and the winner takes
            // 500 times the number of seats. With four seats and multiplier 8 that is 8000
            // self-drawn each, or 8000 from nokori and 4000 from each other seat, for 16000 in
            // total.
            if (v == ten) {
                if (this.players[ten].selfDrawn) {
                    this.players[v].roundScore = dealCounter * 1000 * (this.players.length - 1);
                } else {
                    this.players[v].roundScore = dealCounter * 500 * this.players.length;
                }
                // Seat 0 never has totalScore changed here; its result is left in delta.
                if (v != 0) {
                    this.players[v].totalScore += this.players[v].roundScore;
                }
            } else if (this.players[ten].selfDrawn) {
                this.players[v].roundScore = -dealCounter * 1000;
                if (v != 0) {
                    this.players[v].totalScore += this.players[v].roundScore;
                }
            } else {
                if (v == nokori) {
                    this.players[v].roundScore = -dealCounter * 1000;
                } else {
                    this.players[v].roundScore = -dealCounter * 500;
                }
                if (v != 0) {
                    this.players[v].totalScore += this.players[v].roundScore;
                }
            }
        }
        delta = this.players[0].roundScore;
        this.linked.removeAllElements();
    }
}
