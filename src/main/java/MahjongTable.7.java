import java.util.Vector;

public final class MahjongTable {
    private Game game;
    Piece[] players;
    int[] counts;
    private int[][] melds;
    private int[] discardCounts;
    private int[] meldCounts;
    private int[] souCounts;
    private int[] honorCounts;
    byte currentPlayer2;
    private byte lastActionFlag;
    private byte actionFlagA;
    private byte callState;
    private boolean hintShown;
    private boolean isRon;
    private static Vector animations = new Vector();
    private int maxTiles;
    private int bestIndex;
    private Vector candidateSets;
    private int candidateTile;
    private int pressedIndex;
    private boolean isPaused;
    private boolean isAllPairs;
    private int[][] blockedPairs;
    static boolean optionOn;
    static boolean extraOptionOn;
    private int[] boardOffsets;
    private int[] boardSizes;
    int roundValue;
    static byte bankerIndex = 0;
    static byte[] playerMarks = {-1, -1, -1};

    private static int sum(int[] values) {
        int total = 0;

        for(int index = 0; index < values.length; ++index) {
            total += values[index];
        }

        return total;
    }

    private int findBestDiscard(int[] first, int[] second, int[] third, int[] honors) {
        for(int index = 0; index < honors.length; ++index) {
            if (honors[index] == 1) {
                return index + 27;
            }
        }

        // an isolated single tile with no neighbours within two steps
        for(int index = 0; index < first.length; ++index) {
            // Bounds tests come before each neighbour read so index - 2 and index + 2 stay inside
            // 0..8; for index 0 only the two upper neighbours are looked at.
            if (first[index] == 1 && (index < 1 || first[index - 1] == 0) && (index < 2 || first[index - 2] == 0) && (index > 7 || first[index + 1] == 0) && (index > 6 || first[index + 2] == 0)) {
                return index;
            }

            if (second[index] == 1 && (index < 1 || second[index - 1] == 0) && (index < 2 || second[index - 2] == 0) && (index > 7 || second[index + 1] == 0) && (index > 6 || second[index + 2] == 0)) {
                return index + 9;
            }

            if (third[index] == 1 && (index < 1 || third[index - 1] == 0) && (index < 2 || third[index - 2] == 0) && (index > 7 || third[index + 1] == 0) && (index > 6 || third[index + 2] == 0)) {
                return index + 18;
            }
        }

        // countShantenTiles changes the arrays it is given, so it works on copies to keep the
        // caller's counts unchanged.
        int[] firstCopy = new int[first.length];
        int[] secondCopy = new int[second.length];
        int[] thirdCopy = new int[third.length];
        int[] honorsCopy = new int[honors.length];

        int index;
        for(index = 0; index < honorsCopy.length; ++index) {
            honorsCopy[index] = honors[index];
        }

        for(index = 0; index < first.length; ++index) {
            firstCopy[index] = first[index];
            secondCopy[index] = second[index];
            thirdCopy[index] = third[index];
        }

        this.isPaused = false;
        // Fourteen is above any possible leftover, so the first nonzero leftover always becomes
        // the new best.
        this.maxTiles = 14;
        this.bestIndex = -1;
        this.countShantenTiles(honorsCopy);
        if (this.bestIndex >= 0) {
            return this.bestIndex + 27;
        } else {
            this.maxTiles = 14;
            this.bestIndex = -1;
            this.countShantenTiles(firstCopy);
            if (this.bestIndex >= 0) {
                return this.bestIndex;
            } else {
                this.maxTiles = 14;
                this.bestIndex = -1;
                this.countShantenTiles(secondCopy);
                if (this.bestIndex >= 0) {
                    return this.bestIndex + 9;
                } else {
                    this.maxTiles = 14;
                    this.bestIndex = -1;
                    this.countShantenTiles(thirdCopy);
                    // Falls back to tile 0 when no array leaves a tile over.
                    return this.bestIndex >= 0 ? this.bestIndex + 18 : 0;
                }
            }
        }
    }

    private static void initPattern(int type) {
        int[] patterns;
        int pattern = (patterns = new int[]{11, 12, 13, 14})[type];
        Renderer.showEffect(pattern, 120, 160, 3, (byte) 0, 300);
    }

    private static void addPattern(int kind, int posX, int posY, int spare, int duration) {
        // 16777215 is 0xFFFFFF; the spare argument is not stored.
        animations.addElement(new int[]{kind, posX, 0, posY, 0, 16777215, duration});
    }

    /**
     * Recursive search that mutates tiles in place; afterwards maxTiles holds the fewest leftover
     * tiles seen and bestIndex the highest index still holding a tile in that leftover. Callers
     * reset maxTiles, bestIndex and isPaused first and pass a copy.
     */
    private int countShantenTiles(int[] tiles) {
        int index;
        // A seven-slot array is the honor counts, which cannot form runs, so only triplets, quads
        // and one pair are removed.
        if (tiles.length == 7) {
            for(index = 0; index < tiles.length; ++index) {
                if (tiles[index] == 3 || tiles[index] == 4) {
                    tiles[index] = 0;
                    this.countShantenTiles(tiles);
                }

                if (tiles[index] == 2 && !this.isPaused) {
                    tiles[index] = 0;
                    this.isPaused = true;
                    this.countShantenTiles(tiles);
                }
            }
        } else {
            for(index = 0; index < tiles.length; ++index) {
                // Only one pair may be taken per search; isPaused marks that it is used and is
                // cleared again when that branch leaves tiles over.
                if (!this.isPaused && tiles[index] >= 2) {
                    tiles[index] -= 2;
                    this.isPaused = true;
                    if (this.countShantenTiles(tiles) != 0) {
                        tiles[index] += 2;
                        this.isPaused = false;
                    }
                }

                // The index < 7 bound keeps index + 2 inside a nine-slot suit, so a run starts at
                // most at the seventh tile.
                if (tiles[index] != 0 && index < 7 && tiles[index + 1] != 0 && tiles[index + 2] != 0) {
                    --tiles[index];
                    --tiles[index + 1];
                    --tiles[index + 2];
                    if (this.countShantenTiles(tiles) != 0) {
                        ++tiles[index];
                        ++tiles[index + 1];
                        ++tiles[index + 2];
                    }
                }

                if (tiles[index] == 3 || tiles[index] == 4) {
                    int saved = tiles[index];
                    tiles[index] = 0;
                    if (this.countShantenTiles(tiles) != 0) {
                        // The increment is overwritten at once; the saved count is what gets
                        // restored.
                        ++tiles[index];
                        tiles[index] = saved;
                    }
                }
            }
        }

        int remaining = 0;

        for(index = 0; index < tiles.length; ++index) {
            remaining += tiles[index];
        }

        // A fully used hand (remaining 0) never updates the best, so bestIndex only ever names a
        // tile left over after taking out the most melds.
        if (remaining != 0 && remaining < this.maxTiles) {
            this.maxTiles = remaining;

            for(int slot = 0; slot < tiles.length; ++slot) {
                if (tiles[slot] > 0) {
                    this.bestIndex = slot;
                }
            }
        }

        return remaining;
    }

    /**
     * Adds each tile id in turn to copies of the hand and records a (discard, winning tile) pair
     * for each id that completes it; ids already at four are skipped because no fifth copy exists.
     */
    private void collectWaits(int[] first, int[] second, int[] third, int[] honors) {
        int[] firstCopy = new int[first.length];
        int[] secondCopy = new int[second.length];
        int[] thirdCopy = new int[third.length];
        int[] honorsCopy = new int[honors.length];

        int tile;
        for(tile = 0; tile < honors.length; ++tile) {
            honorsCopy[tile] = honors[tile];
        }

        // third.length is used for all three suits, which relies on every suit array having nine
        // slots.
        for(tile = 0; tile < third.length; ++tile) {
            firstCopy[tile] = first[tile];
            secondCopy[tile] = second[tile];
            thirdCopy[tile] = third[tile];
        }

        for(tile = 0; tile < 34; ++tile) {
            if (tile < 9) {
                if (firstCopy[tile] == 4) {
                    continue;
                }

                ++firstCopy[tile];
            } else if (tile < 18) {
                if (secondCopy[tile - 9] == 4) {
                    continue;
                }

                ++secondCopy[tile - 9];
            } else if (tile < 27) {
                if (thirdCopy[tile - 18] == 4) {
                    continue;
                }

                ++thirdCopy[tile - 18];
            } else {
                if (honorsCopy[tile - 27] == 4) {
                    continue;
                }

                ++honorsCopy[tile - 27];
            }

            if (this.isWinningHand(firstCopy, secondCopy, thirdCopy, honorsCopy)) {
                this.pressedIndex = tile;
                this.candidateSets.addElement(new int[]{this.candidateTile, this.pressedIndex});
            }

            // Copies are restored after every trial so each tile id is tested against the
            // unchanged hand.
            int index;
            for(index = 0; index < honors.length; ++index) {
                honorsCopy[index] = honors[index];
            }

            for(index = 0; index < third.length; ++index) {
                firstCopy[index] = first[index];
                secondCopy[index] = second[index];
                thirdCopy[index] = third[index];
            }
        }

    }

    /**
     * Same search as countShantenTiles but only reports the leftover count; zero means the array
     * splits fully into melds, plus at most one pair tracked through isPaused.
     */
    private int countIncomplete(int[] tiles) {
        int index;
        if (tiles.length == 7) {
            for(index = 0; index < tiles.length; ++index) {
                // Quads are not taken out here, so four equal honors can only count as a triplet
                // plus a leftover.
                if (tiles[index] == 3) {
                    tiles[index] = 0;
                    this.countIncomplete(tiles);
                }

                if (tiles[index] == 2 && !this.isPaused) {
                    tiles[index] = 0;
                    this.isPaused = true;
                    this.countIncomplete(tiles);
                }
            }
        } else {
            for(index = 0; index < tiles.length; ++index) {
                if (!this.isPaused && tiles[index] >= 2) {
                    tiles[index] -= 2;
                    this.isPaused = true;
                    if (this.countIncomplete(tiles) != 0) {
                        tiles[index] += 2;
                        this.isPaused = false;
                    }
                }

                if (tiles[index] > 0 && index < 7 && tiles[index + 1] > 0 && tiles[index + 2] > 0) {
                    --tiles[index];
                    --tiles[index + 1];
                    --tiles[index + 2];
                    if (this.countIncomplete(tiles) != 0) {
                        ++tiles[index];
                        ++tiles[index + 1];
                        ++tiles[index + 2];
                    }
                }

                if (tiles[index] >= 3) {
                    tiles[index] -= 3;
                    if (this.countIncomplete(tiles) != 0) {
                        tiles[index] += 3;
                    }
                }
            }
        }

        int remaining = 0;

        for(index = 0; index < tiles.length; ++index) {
            remaining += tiles[index];
        }

        return remaining;
    }

    /**
     * Tries, in order, thirteen distinct terminals and honors, seven even counts, then standard
     * melds with exactly one pair.
     */
    private boolean isWinningHand(int[] first, int[] second, int[] third, int[] honors) {
        // every terminal and honor present, fourteen tiles in total
        if (first[0] > 0 && first[8] > 0 && second[0] > 0 && second[8] > 0 && third[0] > 0 && third[8] > 0 && honors[0] > 0 && honors[1] > 0 && honors[2] > 0 && honors[3] > 0 && honors[4] > 0 && honors[5] > 0 && honors[6] > 0 && first[0] + first[8] + second[0] + second[8] + third[0] + third[8] + honors[0] + honors[1] + honors[2] + honors[3] + honors[4] + honors[5] + honors[6] == 14) {
            return true;
        } else {
            this.isPaused = false;
            this.isAllPairs = false;
            // The all-pairs test only runs for hands of more than twelve tiles; any count of 4
            // still passes as two pairs.
            if (sum(first) + sum(second) + sum(third) + sum(honors) > 12) {
                this.isAllPairs = true;

                int index;
                for(index = 0; index < 9; ++index) {
                    if (first[index] % 2 != 0) {
                        this.isAllPairs = false;
                    }

                    if (third[index] % 2 != 0) {
                        this.isAllPairs = false;
                    }

                    if (second[index] % 2 != 0) {
                        this.isAllPairs = false;
                    }
                }

                for(index = 0; index < 7; ++index) {
                    if (honors[index] % 2 != 0) {
                        this.isAllPairs = false;
                    }
                }

                if (this.isAllPairs) {
                    return true;
                }
            }

            // isPaused is shared across the four countIncomplete calls, so the single pair may
            // come from any one array and a second pair elsewhere fails.
            if (this.countIncomplete(honors) == 0 && this.countIncomplete(first) == 0 && this.countIncomplete(second) == 0 && this.countIncomplete(third) == 0 && this.isPaused) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void markTile(int tile, int player) {
        int original = tile;
        int[] suit = new int[9];
        if (tile < 9) {
            copyCounts(suit, this.players[player].leftCounts);
        } else if (tile < 18) {
            copyCounts(suit, this.players[player].rightCounts);
            tile -= 9;
        } else if (tile >= 27) {
            if (this.players[player].levelTable[tile - 27] > 1 && !this.players[player].done) {
                this.players[player].flags[1] = true;
            }

            if (this.players[player].levelTable[tile - 27] == 3) {
                this.players[player].flags[2] = true;
                this.addMeld(tile, player, 1);
            }

            return;
        } else {
            copyCounts(suit, this.players[player].midCounts);
            tile -= 18;
        }

        if (suit[tile] > 1 && !this.players[player].done) {
            this.players[player].flags[1] = true;
        }

        if (suit[tile] == 3) {
            this.players[player].flags[2] = true;
            this.addMeld(original, player, 1);
        }

    }

    /**
     * The tile is added only for the winning check and removed again, so the hand counts are
     * unchanged afterwards.
     */
    private void recomputeAll(int tile, int player) {
        this.addTileCount(tile, player);
        this.computeTenpai(player);
        this.removeTileCount(tile, player);
    }

    private void computeTenpai(int player) {
        boolean winning = false;
        int[] left = new int[9];
        int[] right = new int[9];
        int[] mid = new int[9];
        int[] honors = new int[7];
        copyCounts(left, this.players[player].leftCounts);
        copyCounts(right, this.players[player].rightCounts);
        copyCounts(mid, this.players[player].midCounts);
        copyCounts(honors, this.players[player].levelTable);
        if (this.isWinningHand(left, right, mid, honors)) {
            winning = true;
        }

        this.players[player].flags[4] = winning;
    }

    /**
     * Waits are searched only when every slot kind is 0 or 1; any kind above 1 counts as an open
     * hand and returns false without touching flags[3].
     */
    private boolean checkHandFlag(int player) {
        boolean closed = true;

        for(int slot = 0; slot < 4; ++slot) {
            if (this.players[player].slotMap[slot][0] > 1) {
                closed = false;
            }
        }

        if (!closed) {
            return false;
        } else {
            boolean waiting = this.findWaits(player);
            this.players[player].flags[3] = waiting;
            return waiting;
        }
    }

    /**
     * Works directly on the player's count arrays, lowering one tile and raising it back
     * afterwards, so they end unchanged.
     */
    private boolean findWaits(int player) {
        boolean found = false;
        int[] leftCounts = this.players[player].leftCounts;
        int[] rightCounts = this.players[player].rightCounts;
        int[] midCounts = this.players[player].midCounts;
        int[] honors = this.players[player].levelTable;
        int[] mid = midCounts;
        int[] right = rightCounts;
        int[] left = leftCounts;
        MahjongTable table = this;
        this.candidateSets.removeAllElements();

        // try discarding each held tile and collect the tiles that would then complete the hand
        for(int tile = 0; tile < 34; ++tile) {
            if (tile < 9) {
                if (left[tile] > 0) {
                    --left[tile];
                    table.candidateTile = tile;
                    table.collectWaits(left, right, mid, honors);
                    ++left[tile];
                }
            } else if (tile < 18) {
                if (right[tile - 9] > 0) {
                    --right[tile - 9];
                    table.candidateTile = tile;
                    table.collectWaits(left, right, mid, honors);
                    ++right[tile - 9];
                }
            } else if (tile < 27) {
                if (mid[tile - 18] > 0) {
                    --mid[tile - 18];
                    table.candidateTile = tile;
                    table.collectWaits(left, right, mid, honors);
                    ++mid[tile - 18];
                }
            } else if (honors[tile - 27] > 0) {
                --honors[tile - 27];
                table.candidateTile = tile;
                table.collectWaits(left, right, mid, honors);
                ++honors[tile - 27];
            }
        }

        if (table.candidateSets.isEmpty()) {
            return found;
        } else {
            // At most fourteen pairs are kept; later ones are dropped.
            this.blockedPairs = new int[Math.min(14, this.candidateSets.size())][2];

            for(int index = 0; index < this.blockedPairs.length; ++index) {
                this.blockedPairs[index][0] = ((int[])this.candidateSets.elementAt(index))[0];
                this.blockedPairs[index][1] = ((int[])this.candidateSets.elementAt(index))[1];
            }

            found = true;
            int[][] pairs = this.blockedPairs;
            int[] held = new int[2];

            // insertion sort by discard tile
            for(int index = 1; index < pairs.length && pairs[index][0] != -1; ++index) {
                if (pairs[index][0] < pairs[index - 1][0]) {
                    held[0] = pairs[index][0];
                    held[1] = pairs[index][1];

                    int slot = index - 1;
                    do {
                        // Moves row references down; the row at slot + 1 ends up sharing the array
                        // of the row at slot until held is written back into it.
                        pairs[slot + 1] = pairs[slot];
                    } while (--slot >= 0 && held[0] < pairs[slot][0]);

                    pairs[slot + 1][0] = held[0];
                    pairs[slot + 1][1] = held[1];
                }
            }

            return found;
        }
    }

    /**
     * Wraps to 0 after the last player, so the order works for three or four seats.
     */
    private byte nextIndex(byte index) {
        byte next;
        return (next = (byte)(index + 1)) >= this.players.length ? 0 : next;
    }

    private static void copyCounts(int[] target, int[] source) {
        for(int index = 0; index < source.length; ++index) {
            target[index] = source[index];
        }

    }

    private void advanceTurn() {
        this.lastActionFlag = this.actionFlagA;
        this.actionFlagA = this.nextIndex(this.actionFlagA);
        this.hintShown = false;
        this.isRon = false;
    }

    /**
     * Walks player 0's sorted hand from position + 1, wrapping to the start, until a tile forms a
     * run with tile. boardOffsets[0] and [1] get the positions of the first two run tiles. With no
     * such tile in the hand, the loop never ends.
     */
    private void findSequenceTile(int position, int tile) {
        boolean searching = true;

        do {
            ++position;
            if (position >= this.totalTiles(0)) {
                position = 0;
            }

            int current;
            switch((current = this.findTileIndex(position, 0)) - tile) {
                case -2:
                    // current % 9 < 7 keeps current + 2 inside the same suit, so runs never cross
                    // from one suit into the next.
                    if (current % 9 < 7 && this.tileCount(current + 1, 0) > 0) {
                        searching = false;
                        this.boardOffsets[0] = position;

                        for(; this.findTileIndex(position, 0) != current + 1; ++position) {
                            ;
                        }

                        this.boardOffsets[1] = position;
                    }
                    break;
                case -1:
                    if (current % 9 < 7 && this.tileCount(current + 2, 0) > 0) {
                        searching = false;
                        this.boardOffsets[0] = position;

                        for(; this.findTileIndex(position, 0) != current + 2; ++position) {
                            ;
                        }

                        this.boardOffsets[1] = position;
                    }
                    break;
                case 1:
                    if (current % 9 < 8 && current % 9 > 0 && this.tileCount(current + 1, 0) > 0) {
                        searching = false;
                        this.boardOffsets[0] = position;

                        for(; this.findTileIndex(position, 0) != current + 1; ++position) {
                            ;
                        }

                        this.boardOffsets[1] = position;
                    }
                    break;
                default:
                    break;
            }
        } while(searching);

    }

    /**
     * Position totalTiles(0) stands for the drawn tile in lastIndex, one slot past the sorted
     * hand, so both directions wrap through it.
     */
    private void findNextDiscard(int position, boolean backwards) {
        boolean searching = true;

        do {
            if (backwards) {
                if (--position < 0) {
                    position = this.totalTiles(0);
                }
            } else if (++position > this.totalTiles(0)) {
                position = 0;
            }

            int current;
            if (position == this.totalTiles(0)) {
                current = this.players[0].lastIndex;
            } else {
                current = this.findTileIndex(position, 0);
            }

            // pairs[3][0] is the number of recorded melds; a match stores its slot and position.
            // When no drawn tile is held, only callState ends the search.
            for(int slot = 0; slot < this.players[0].pairs[3][0]; ++slot) {
                if (current == this.players[0].pairs[slot][0]) {
                    this.boardSizes[1] = slot;
                    this.boardSizes[0] = position;
                    searching = false;
                    if (this.players[0].lastIndex < 0 && current != this.callState) {
                        searching = true;
                    }
                }
            }
        } while(searching);

    }

    // tile ids: 0-8, 9-17 and 18-26 are the three suits, 27-33 the honors
    private int tileCount(int tile, int player) {
        if (tile < 9) {
            return this.players[player].leftCounts[tile];
        } else if (tile < 18) {
            return this.players[player].rightCounts[tile - 9];
        } else {
            return tile < 27 ? this.players[player].midCounts[tile - 18] : this.players[player].levelTable[tile - 27];
        }
    }

    /**
     * Turns a position in the sorted hand into a tile id. seen starts at -1 so position 0 maps to
     * the first held tile; gives -1 past the end.
     */
    private int findTileIndex(int position, int player) {
        int seen = -1;

        for(int tile = 0; tile < 34; ++tile) {
            if (tile < 9) {
                seen += this.players[player].leftCounts[tile];
            } else if (tile < 18) {
                seen += this.players[player].rightCounts[tile - 9];
            } else if (tile < 27) {
                seen += this.players[player].midCounts[tile - 18];
            } else {
                seen += this.players[player].levelTable[tile - 27];
            }

            if (seen >= position) {
                return tile;
            }
        }

        return -1;
    }

    private int totalTiles(int player) {
        int total = 0;

        for(int tile = 0; tile < 34; ++tile) {
            if (tile < 9) {
                total += this.players[player].leftCounts[tile];
            } else if (tile < 18) {
                total += this.players[player].rightCounts[tile - 9];
            } else if (tile < 27) {
                total += this.players[player].midCounts[tile - 18];
            } else {
                total += this.players[player].levelTable[tile - 27];
            }
        }

        return total;
    }

    private void drawTile(int player) {
        this.players[player].lastIndex = this.drawFromWall();
    }

    /**
     * Starts at a random id and steps upward, wrapping after 33, to the first id still in the
     * wall. The loop never ends if the wall is empty.
     */
    private int drawFromWall() {
        int drawn = 0;
        boolean searching = true;
        int tile = this.randomUpTo(33);

        do {
            if (++tile > 33) {
                tile = 0;
            }

            if (tile < 9) {
                if (this.discardCounts[tile] > 0) {
                    --this.discardCounts[tile];
                    drawn = tile;
                    searching = false;
                }
            } else if (tile < 18) {
                if (this.meldCounts[tile - 9] > 0) {
                    --this.meldCounts[tile - 9];
                    drawn = tile;
                    searching = false;
                }
            } else if (tile < 27) {
                if (this.souCounts[tile - 18] > 0) {
                    --this.souCounts[tile - 18];
                    drawn = tile;
                    searching = false;
                }
            } else if (tile < 34 && this.honorCounts[tile - 27] > 0) {
                --this.honorCounts[tile - 27];
                drawn = tile;
                searching = false;
            }
        } while(searching);

        return drawn;
    }

    /**
     * Like markTile but always for player 0. A suit tile can also set flags[0] when it completes a
     * run with two held neighbours, except in a three-player game.
     */
    private void markDiscard(int tile, int player) {
        int original = tile;
        int[] suit = new int[9];
        if (tile < 9) {
            copyCounts(suit, this.players[0].leftCounts);
        } else if (tile < 18) {
            copyCounts(suit, this.players[0].rightCounts);
            tile -= 9;
        } else if (tile >= 27) {
            if (this.players[0].levelTable[tile - 27] > 1) {
                this.players[0].flags[1] = true;
            }

            if (this.players[0].levelTable[tile - 27] == 3) {
                this.players[0].flags[2] = true;
                this.addMeld(tile, 0, 1);
            }

            return;
        } else {
            copyCounts(suit, this.players[0].midCounts);
            tile -= 18;
        }

        if (suit[tile] > 1) {
            this.players[0].flags[1] = true;
        }

        if (suit[tile] == 3) {
            this.players[0].flags[2] = true;
            this.addMeld(original, 0, 1);
        }

        // Each test's tile % 9 bound keeps the neighbours in the same suit, e.g. tile 8 (a nine)
        // only checks tiles 6 and 7.
        if (this.players.length != 3 && !this.players[0].done && (tile % 9 > 1 && suit[tile - 2] > 0 && suit[tile - 1] > 0 || tile % 9 > 0 && tile % 9 < 8 && suit[tile - 1] > 0 && suit[tile + 1] > 0 || tile % 9 < 7 && suit[tile + 2] > 0 && suit[tile + 1] > 0)) {
            this.players[0].flags[0] = true;
        }

    }

    /**
     * pairs[3][0] works as the meld counter, so rows 0 to 2 hold melds; a fourth meld would
     * overwrite that counter.
     */
    private void addMeld(int tile, int player, int kind) {
        this.players[player].pairs[this.players[player].pairs[3][0]][0] = tile;
        this.players[player].pairs[this.players[player].pairs[3][0]][1] = kind;
        ++this.players[player].pairs[3][0];
    }

    /**
     * Fills the first slot whose kind is 0; setting slot to the length ends the loop after one
     * write. If no slot is free the tile is dropped, but computeWaits still runs.
     */
    private void addKnownTile(int tile, int player, int kind, int source) {
        for(int slot = 0; slot < this.players[player].slotMap.length; ++slot) {
            if (this.players[player].slotMap[slot][0] == 0) {
                this.players[player].slotMap[slot][0] = kind;
                this.players[player].slotMap[slot][1] = tile;
                this.players[player].slotMap[slot][2] = source;
                slot = this.players[player].slotMap.length;
            }
        }

        this.computeWaits(player);
    }
}
