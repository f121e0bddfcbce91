public final class MahjongTable {

    private Game game;
    byte playerCount = 4;
    Piece[] players;
    private int[] scores;
    private int[][] melds;
    private int timer;
    private byte state;
    private byte bonusMode;
    byte currentPlayer2;
    private byte activeZone;
    private int cursorX;
    private int cursorY;
    private int handBaseX;
    private int handBaseX2;
    private static int animFrame;
    int frameCounter;
    private int runLength;
    byte flag;
    static boolean finished2;
    static boolean autoPlay;
    private byte dialogMode;
    private byte tileWidth;
    private byte tileHeight;
    static byte[] noneSlots = {-1, -1, -1};

    private void drawSeatedZones(int x, int y) {
        boolean flag;
        int i;
        int j;
        if (playerCount == 2) {
            if (playerCount == 2) {
            }

            for (i = 0; i < players[0].cells.length; i++) {
                flag = false;

                // A cell is flagged when its index appears anywhere in marks. Duplicates in marks
                // have no further effect.
                for (j = 0; j < players[0].marks.length; j++) {
                    if (i == players[0].marks[j]) {
                        flag = true;
                    }
                }

                if (players[0].cells[i] == -1) {
                    // A -1 cell ends the row: setting i to the length stops the outer loop, so
                    // cells after the first -1 are never drawn.
                    i = players[0].cells.length;
                } else {
                    tileWidth = 20;
                    tileHeight = 30;
                    // Cells 0..8 form the first row and 9 onward wrap to a second row one tile
                    // height lower. For example, i=10 draws at column 1, 30 pixels down.
                    drawTile(players[0].cells[i], x + tileWidth + (i > 8 ? i - 9 : i) * tileWidth, y + 168 + 50 + (i > 8 ? tileHeight : (byte) 0), true, 10, true, flag);
                }
            }

            for (i = 0; i < players[1].cells.length; i++) {
                flag = false;

                for (j = 0; j < players[1].marks.length; j++) {
                    if (i == players[1].marks[j]) {
                        flag = true;
                    }
                }

                if (players[1].cells[i] == -1) {
                    i = players[1].cells.length;
                } else {
                    tileWidth = 20;
                    tileHeight = 30;
                    // The second seat mirrors the first: columns run right to left from the far
                    // edge and the wrapped row goes up instead of down.
                    drawTile(players[1].cells[i], x + 240 - (tileWidth << 1) - (i > 8 ? i - 9 : i) * tileWidth, y + 68 + 60 - (i > 8 ? tileHeight : (byte) 0), true, 10, true, flag);
                }
            }
        } else {
            // With more than two players only each seat's selected tile is drawn, placed by the
            // seat's bonus value. Seats whose selected is -1 are skipped.
            for (i = 0; i < players.length; i++) {
                if (players[i].selected != -1) {
                    switch (players[i].bonus) {
                        case 0:
                            // In state 2 the own seat's selected tile is hidden.
                            if (state != 2) {
                                drawTile(players[i].selected, x + 74, y + 143, true, 20, true, false);
                            }
                            break;
                        case 1:
                            drawTile(players[i].selected, x + 129, y + 131, true, 10, true, false);
                            break;
                        case 2:
                            if (playerCount == 4) {
                                drawTile(players[i].selected, x + 74, y + 118, true, 10, true, false);
                            } else {
                                drawTile(players[i].selected, x + 24, y + 131, true, 10, true, false);
                            }
                            break;
                        case 3:
                            drawTile(players[i].selected, x + 24, y + 131, true, 10, true, false);
                    }
                }
            }
        }

    }

    // Expands the per-suit counts into a flat tile list; each suit is offset by 9.
    private void rebuildZone(int seat) {
        Piece p = players[seat];
        // phase doubles as the write cursor and, afterwards, as the number of valid entries in
        // tiles. Entries past phase are left from earlier rebuilds and must not be read.
        p.phase = 0;

        int i;
        // Suits fill the flat list in order: left counts become 0..8, right counts 9..17, mid
        // counts 18..26, and level-table entries 27 and up. For example, leftCounts[2]=2 and
        // rightCounts[0]=1 give tiles [2, 2, 9] and phase 3.
        for (i = 0; i < p.leftCounts.length; ++i) {
            // runLength is a field, not a local, so its value after this method is the count of
            // the last non-empty run. Each count is emitted that many times; a zero or negative
            // count emits nothing.
            for (runLength = 0; p.leftCounts[i] - runLength > 0; ++runLength) {
                p.tiles[p.phase] = i;
                ++p.phase;
            }
        }

        for (i = 0; i < p.rightCounts.length; ++i) {
            for (runLength = 0; p.rightCounts[i] - runLength > 0; ++runLength) {
                p.tiles[p.phase] = i + 9;
                ++p.phase;
            }
        }

        for (i = 0; i < p.midCounts.length; ++i) {
            for (runLength = 0; p.midCounts[i] - runLength > 0; ++runLength) {
                p.tiles[p.phase] = i + 18;
                ++p.phase;
            }
        }

        for (i = 0; i < p.levelTable.length; ++i) {
            for (runLength = 0; p.levelTable[i] - runLength > 0; ++runLength) {
                p.tiles[p.phase] = i + 27;
                ++p.phase;
            }
        }

    }

    private void drawAllZones() {
        for (int i = 0; i < players.length; i++) {
            int scrollX = Game.scrollX;
            int scrollY = Game.scrollY;
            int baseX = scrollX;
            int seat = i;
            MahjongTable table = this;
            // The flat tile list is rebuilt from the counts on every frame, so phase and tiles
            // always match the counts before drawing.
            rebuildZone(seat);
            switch (table.players[seat].bonus) {
                case 0: {
                    // The hand is highlighted only in states 2, 3, 5 and 6. Otherwise neither the
                    // raised tile nor the cursor appears.
                    int highlight = table.state != 3 && table.state != 5 && table.state != 6 && table.state != 2 ? 0 : 1;
                    if (table.playerCount == 2) {
                        if (table.playerCount == 2) {
                        }

                        for (int k = 0; k < table.players[seat].phase; k++) {
                            // Up to 7 tiles go on the lower row. Tiles from index 7 on are drawn
                            // 30 pixels higher and shifted so that the upper row is right-aligned:
                            // k=7 with phase 9 lands in column 5.
                            if (k > 6) {
                                table.tileWidth = 20;
                                table.tileHeight = 30;
                                table.drawTile(table.players[seat].tiles[k], baseX + table.handBaseX2 + (k + 7 - table.players[seat].phase) * table.tileWidth,
                                        scrollY + 320 - (table.bonusMode == k && highlight != 0 ? 36 : 31), table.dialogMode == 7 && table.activeZone == seat, 10,
                                        true, false);
                            } else {
                                table.tileWidth = 20;
                                table.tileHeight = 30;
                                table.drawTile(table.players[seat].tiles[k],
                                        (table.players[seat].slotMap[0][0] != 0 && table.players[seat].lastIndex < 0 && table.totalTiles(seat) < 7
                                        && table.totalTiles(seat) % 3 == 2 ? table.tileWidth : (byte) 0) + baseX + table.handBaseX2
                                        + ((table.players[seat].phase < 7 ? 7 - table.players[seat].phase : 0) + k) * table.tileWidth,
                                        scrollY + 320 - (table.bonusMode == k && highlight != 0 ? 6 : 1), table.dialogMode == 7 && table.activeZone == seat, 10,
                                        true, false);
                            }
                        }

                        if (highlight != 0) {
                            table.tileWidth = 20;
                            table.tileHeight = 30;
                            // A bonusMode at or beyond phase means the cursor sits on the
                            // separately drawn tile at lastIndex. In that case the cursor is
                            // parked at a fixed spot instead of over a hand column.
                            if (table.bonusMode >= table.players[seat].phase && table.players[seat].lastIndex >= 0) {
                                table.cursorX = 218;
                                table.cursorY = 287;
                            } else if (table.bonusMode > 6) {
                                table.cursorX = (7 + table.bonusMode - table.players[seat].phase) * table.tileWidth + 4 + table.handBaseX2;
                                table.cursorY = 254;
                            } else {
                                // This must repeat the same offset rules used to draw the lower
                                // row, or the cursor drifts off its tile.
                                table.cursorX = (table.players[seat].slotMap[0][0] != 0 && table.players[seat].lastIndex < 0 && table.totalTiles(seat) < 7
                                        && table.totalTiles(seat) % 3 == 2 ? table.tileWidth : (byte) 0)
                                        + ((table.players[seat].phase < 7 ? 7 - table.players[seat].phase : 0) + table.bonusMode) * table.tileWidth + 4 + table.handBaseX2;
                                table.cursorY = 285;
                            }

                            // This repeats the enclosing highlight check, so it always holds here.
                            if (highlight != 0) {
                                // Game.frameCount % 2 alternates between two 15-pixel frames,
                                // which makes the cursor blink.
                                Renderer.drawRegion(5, baseX + table.cursorX, scrollY + table.cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                            }
                        }
                    } else {
                        // This is the same layout without the hand offset. Tiles are shown face-up
                        // only with three or four players.
                        for (int k = 0; k < table.players[seat].phase; k++) {
                            if (k > 6) {
                                table.drawTile(table.players[seat].tiles[k], baseX + (k + 7 - table.players[seat].phase) * table.tileWidth,
                                        scrollY + 320 - (table.bonusMode == k && highlight != 0 ? 36 : 31), table.dialogMode == 7 && table.activeZone == seat, 10,
                                        table.playerCount == 4 || table.playerCount == 3, false);
                            } else {
                                table.drawTile(table.players[seat].tiles[k],
                                        (table.players[seat].slotMap[0][0] != 0 && table.players[seat].lastIndex < 0 && table.totalTiles(seat) < 7
                                        && table.totalTiles(seat) % 3 == 2 ? table.tileWidth : (byte) 0) + baseX
                                        + ((table.players[seat].phase < 7 ? 7 - table.players[seat].phase : 0) + k) * table.tileWidth,
                                        scrollY + 320 - (table.bonusMode == k && highlight != 0 ? 6 : 1), table.dialogMode == 7 && table.activeZone == seat, 10,
                                        table.playerCount == 4 || table.playerCount == 3, false);
                            }
                        }

                        if (table.bonusMode >= table.players[seat].phase && table.players[seat].lastIndex >= 0) {
                            table.cursorX = 224;
                            table.cursorY = 287;
                        } else if (table.bonusMode > 6) {
                            table.cursorX = (7 + table.bonusMode - table.players[seat].phase) * table.tileWidth + 4;
                            table.cursorY = 254;
                        } else {
                            table.cursorX = (table.players[seat].slotMap[0][0] != 0 && table.players[seat].lastIndex < 0 && table.totalTiles(seat) < 7 && table.totalTiles(seat) % 3 == 2
                                    ? table.tileWidth : (byte) 0) + ((table.players[seat].phase < 7 ? 7 - table.players[seat].phase : 0) + table.bonusMode) * table.tileWidth
                                    + 4;
                            table.cursorY = 285;
                        }

                        if (highlight != 0) {
                            Renderer.drawRegion(5, baseX + table.cursorX, scrollY + table.cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                        }
                    }

                    if (table.players[seat].lastIndex >= 0) {
                        // Animated marker over the drawn tile when the cursor sits on it
                        if (table.bonusMode >= table.players[seat].phase && table.players[seat].lastIndex >= 0) {
                            // animFrame is static and advances once per drawn tile per frame, so
                            // every table shares one animation phase.
                            if (animFrame % 4 == 0) {
                                Renderer.drawRegion(51, 208, 293, 0, 0, 32, 27, 20, (byte) 0, 5);
                                Renderer.drawRegion(51, 219, 293, 21 * (animFrame % 4), 27, 21, 17, 20, (byte) 0, 20);
                            } else {
                                Renderer.drawRegion(51, 208, 293, 32, 0, 32, 27, 20, (byte) 0, 5);
                                Renderer.drawRegion(51, 219, 298, 21 * (animFrame % 4), 27, 21, 17, 20, (byte) 0, 20);
                            }
                        }

                        animFrame++;
                        table.tileWidth = 20;
                        table.tileHeight = 30;
                        // The drawn tile sits apart at the right edge. It is raised when bonusMode
                        // equals phase, that is, when the cursor sits on this tile.
                        table.drawTile(table.players[seat].lastIndex, baseX - 6 + 240 - table.tileWidth,
                                scrollY + 320 - (table.bonusMode == table.players[seat].phase && highlight != 0 ? 6 : 1), false, 10, true, false);
                    }

                    table.drawGroups(seat, Game.scrollX, Game.scrollY);
                    break;
                }
                case 1:
                    // With more than two players, bonus-1 seats draw nothing in this loop. Only
                    // the own seat and two-player opponents get full hands.
                    if (table.playerCount == 2) {
                        for (int k = 0; k < table.players[seat].phase; k++) {
                            if (k > 6) {
                                table.tileWidth = 20;
                                table.tileHeight = 30;
                                // An opponent's hand shows tile 35 for every tile unless dialog
                                // mode 7 targets this seat, in which case the real tiles are
                                // revealed.
                                table.drawTile(table.dialogMode == 7 && table.activeZone == seat ? table.players[seat].tiles[k] : 35,
                                        baseX + table.handBaseX + (k + 7 - table.players[seat].phase) * table.tileWidth, scrollY + scrollY + table.tileHeight + 1,
                                        table.dialogMode == 7 && table.activeZone == seat, 10, true, false);
                            } else {
                                table.tileWidth = 20;
                                table.tileHeight = 30;
                                table.drawTile(table.dialogMode == 7 && table.activeZone == seat ? table.players[seat].tiles[k] : 35,
                                        (table.players[seat].slotMap[0][0] != 0 && table.players[seat].lastIndex < 0 && table.totalTiles(seat) < 7 && table.totalTiles(seat) % 3 == 2
                                        ? table.tileWidth : (byte) 0) + baseX + table.handBaseX
                                        + ((table.players[seat].phase < 7 ? 7 - table.players[seat].phase : 0) + k) * table.tileWidth,
                                        scrollY + (table.tileHeight << 1) + 1, table.dialogMode == 7 && table.activeZone == seat, 10, true, false);
                            }
                        }

                        table.drawGroups(seat, Game.scrollX, Game.scrollY);
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
