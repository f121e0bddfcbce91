/**
 * Holds one seat's table state: hand, counts per group (9, 9, 9 and 7 slots), up to four meld
 * rows, discards, chips and flags. It also animates and draws two portraits, the current player's
 * and an opponent's. The opponent's character is kept in the static type, which every Piece
 * shares. The constructor overwrites type, and reset() and draw() move it off the player's own
 * character before it is used. setCommand() picks an animation and rewinds it, update() advances
 * it by one tick, and draw() paints the frames that update() chose.
 */
public final class Piece {
    private boolean enabled;
    String name;
    int seat;
    int lastDiscard=-1;
    int readyAtDiscard=0;
    /**
     * Shared by all instances. The last Piece constructed sets it, and later wrapping changes it
     * for every seat.
     */
    static int type=-1;
    int meldCount=0;
    /**
     * Starts each seat with 1000*10 = 10000 chips. reset() does not restore this value.
     */
    int chips=1000*10;
    int roundScore=0;
    int hand[]=new int[14];
    int manCounts[]=new int[9];
    int pinCounts[]=new int[9];
    int souCounts[]=new int[9];
    int honorCounts[]=new int[7];
    int melds[][]={
    		{0,-1,-1},
    		{0,-1,-1},
    		{0,-1,-1},
    		{0,-1,-1}
    };
    int meldTiles[][]={{-1,-1,-1},{-1,-1,-1},{-1,-1,-1},{-1,-1,-1}};
    int discards[]=new int[18];
    int startTiles[]=new int[14];
    int drawnTile=-1;
    int lastDiscardIndex;
    int kongOptions[][]=new int[4][2];
    int step;
    static String[] names={"\u84dd\u4f0a\u51dd","\u6f2b\u99a8","\u5915\u82e5","\u96e8\u77b3"};
    int claimedDiscards[]=new int[12];
    boolean[] options=new boolean[5];
    boolean ready=false;
    boolean readyOnFirstTurn=false;
    boolean waiting=false;
    boolean selfDrawn=false;
    byte tileCount=0;
    byte command;
    private int speedX=0;
    private int speedY=0;
    private int offsetX=0;
    private int offsetY=0;
    private byte opponentFrame=0;
    private byte frame=0;
    private int frameIndex=0;
    private byte frames[];
    private byte frameOffsets[];
    /**
     * Right-aligns the opponent portrait against x = 240 using the width of image 16. This is
     * computed at construction, so that image must be loadable before any Piece is built.
     */
    private int opponentX=240 - Renderer.getImage(16).getWidth();
    private int opponentY=0;
    /**
     * originX and playerCount are accepted but not stored. character goes to the shared static
     * type, not to this instance.
     */
    public Piece(int character, boolean enabled, int originX, int speedX, int speedY, int playerCount, int seat) {
    	type=character;
        this.enabled=enabled;
        this.speedX=speedX;
        this.speedY=speedY;
        this.seat=seat;
    }
    public final void reset() {
        this.lastDiscard=-1;
        this.selfDrawn=false;
        this.meldCount=0;
        // Wraps any type of 4 or more back to 0, so names[type] stays within its four entries.
        if((type+1)>4){
        	type=0;
        }
        // skip the character already used by the current player
        if(type==MahjongTable.playerTypes[MahjongTable.playerIndex]){
        	// For example, if the player already uses character 3, the opponent becomes (3+1)%4 =
        	// 0.
        	type=(type+1)%4;
        	
        }
        this.name=names[type];
        // Both discard tables are refilled with -1 in every slot (12 and 18 of them), unlike the
        // zero-filled count arrays.
        this.claimedDiscards=new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        this.discards=new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        this.manCounts=new int[9];
        this.pinCounts=new int[9];
        this.souCounts=new int[9];
        this.honorCounts=new int[7];
      this.melds=new int[][]{
    		{0,-1,-1},
    		{0,-1,-1},
    		{0,-1,-1},
    		{0,-1,-1}
      };
      kongOptions=new int[4][2];
      options=new boolean[5];
      ready = false;
      readyOnFirstTurn = false;
      waiting = false;
      selfDrawn = false;
      this.drawnTile=-1;
      tileCount=0;
    }
    public final void update() {
        	// Runs two passes, the first choosing this seat's frame by type and the second
        	// choosing opponentFrame by type+1. Both passes share frameIndex, so when both run it
        	// advances twice per tick. With command 1 and type 1, the index reads 0, 2, 4, 6, 8 in
        	// the first pass, and the second pass reaches 10 on the fifth tick and ends the
        	// command.
        	this.offsetX=0;
        	this.offsetY=0;
        	switch(type){
        	case 0:
        		break;
        	case 1:
        	case 2:
        	case 3:
        	case 4:
        	
        		// Command 0 holds frame 0. Commands 1, 4, 9 and 10 show frame 1 for ten steps and
        		// then return to command 0. Commands 2 and 8 loop frame 2, and command 3 shows
        		// frame 0 for ten steps.
        		switch(this.command){
        		case 0:
        			this.frame=0;
        			this.offsetX += this.speedX;
        	        this.offsetY += this.speedY;
        			break;
        		case 1:
        		case 4:
        		case 9:
        		case 10:
        			this.frames=new byte[]{1,1,1,1,1,1,1,1,1,1};
        			this.frame=this.frames[this.frameIndex];
        			this.frameOffsets=new byte[10];
        			// frameOffsets is freshly zero-filled, so this addition leaves speedY
        			// unchanged.
        			this.speedY+=this.frameOffsets[this.frameIndex];
        			this.offsetX += this.speedX;
        	        this.offsetY += this.speedY;
        			this.frameIndex++;
        			// setCommand(0) also rewinds frameIndex to 0, which keeps the next
        			// frames[frameIndex] lookup inside the ten entries.
        			if(this.frameIndex>=this.frames.length){
        				setCommand((byte)0);
        			}
        			break;
        		case 2:
        		case 8:
        			this.frames=new byte[]{2,2,2,2,2,2,2,2,2,2};
        			this.frame=this.frames[this.frameIndex];
        			this.offsetX += this.speedX;
        	        this.offsetY += this.speedY;
        			this.frameIndex++;
        			if(this.frameIndex>=this.frames.length){
        				this.frameIndex=0;
        			}
        			break;
        		case 3:
        			this.frames=new byte[10];
        			this.frame=this.frames[this.frameIndex];
        			this.offsetX += this.speedX;
        	        this.offsetY += this.speedY;
        			this.frameIndex++;
        			if(this.frameIndex>=this.frames.length){
        				setCommand((byte)0);
        			}
        			break;
        	    
        		}
        	break;
        	}
        	// Offsets are zeroed again here, so only the opponent pass's offsets remain after
        	// update() returns.
        	this.offsetX=0;
        	this.offsetY=0;
        	switch(type+1){
        	case 0:
        		break;
        	case 1:
        	case 2:
        	case 3:
        	case 4:
        	
        		switch(this.command){
        		case 0:
        			this.opponentFrame=0;
        			this.offsetX += this.speedX;
        	        this.offsetY += this.speedY;
        			break;
        		case 1:
        		case 4:
        		case 9:
        			this.frames=new byte[]{2,2,2,2,2,2,2,2,2,2};
        			this.opponentFrame=this.frames[this.frameIndex];
        			this.frameOffsets=new byte[10];
        			this.speedY+=this.frameOffsets[this.frameIndex];
        			this.offsetX += this.speedX;
        	        this.offsetY += this.speedY;
        			this.frameIndex++;
        			if(this.frameIndex>=this.frames.length){
        				setCommand((byte)0);
        			}
        			break;
        		case 2:
        		case 8:
        		// Unlike the first pass, commands 2 and 8 end here after ten steps. Whenever this
        		// pass runs, they therefore stop instead of looping.
        		case 10:
        			this.frames=new byte[]{1,1,1,1,1,1,1,1,1,1};
        			this.opponentFrame=this.frames[this.frameIndex];
        			this.frameOffsets=new byte[10];
        			this.speedY+=this.frameOffsets[this.frameIndex];
        			this.offsetX += this.speedX;
        	        this.offsetY += this.speedY;
        			this.frameIndex++;
        			if(this.frameIndex>=this.frames.length){
        				setCommand((byte)0);
        			}
        			break;
        		case 3:
        			this.frames=new byte[10];
        			this.opponentFrame=this.frames[this.frameIndex];
        			this.offsetX += this.speedX;
        	        this.offsetY += this.speedY;
        			this.frameIndex++;
        			if(this.frameIndex>=this.frames.length){
        				setCommand((byte)0);
        			}
        			break;
        	    
        		}
        	break;
        	}
    }
    /**
     * Rewinding frameIndex is required, because a sequence left at index 10 would read past the
     * ten-entry frame arrays.
     */
    public final void setCommand(byte command) {
        this.command=command;
        this.frameIndex=0;
    }
    public final void draw() {
    	// Draws the player's own portrait at the bottom-left, at y = 320 minus the image 16
    	// height, using the frame that update() set.
    	switch(MahjongTable.playerTypes[MahjongTable.playerIndex]){
		case 0:
		drawTypeOne(0,320-Renderer.getImage(16).getHeight(),this.frame);
		break;
		case 1:
		drawTypeTwo(0,320-Renderer.getImage(16).getHeight(),this.frame);
		break;
		case 2:
		drawTypeThree(0,320-Renderer.getImage(16).getHeight(),this.frame);
		break;
		case 3:
		drawTypeFour(0,320-Renderer.getImage(16).getHeight(),this.frame);
		break;
    	}
    	// Repeats the wrap and skip from reset(), so the opponent never shows the player's own
    	// character even if type changed in between.
    	if((type+1)>4){
        	type=0;
        }
        if(type==MahjongTable.playerTypes[MahjongTable.playerIndex]){
        	type=(type+1)%4;
        }
		switch(type+1){
		case 1:
		drawTypeOne(this.opponentX,0,this.opponentFrame);
		break;
		case 2:
		drawTypeTwo(this.opponentX,0,this.opponentFrame);
		break;
		case 3:
		drawTypeThree(this.opponentX,0,this.opponentFrame);
		break;
		case 4:
		drawTypeFour(this.opponentX,0,this.opponentFrame);
		break;
		
		}
    	
	}
    /**
     * Draws the image 16 frame at (x, y) and then one 53x51 cell of image 34 inset by 7 pixels.
     * frame must be 0 to 2; for example, frame 2 selects the cell that starts at x = 106.
     */
    private static void drawTypeOne(int x, int y, int frame) {
        final int[][] frameRects={
        		{0, 0, 53,51},
        		{53, 0, 53,51},
        		{106, 0, 53,51},
        };
        Renderer.drawImage(16, x, y, 20, (byte)0, 20);
        Renderer.drawRegion(34, x+7, y+7, frameRects[frame], 20, (byte)0, 30);
    }
    /**
     * Uses the same frame and cell layout as drawTypeOne, but takes its cells from image 36.
     */
    private static void drawTypeTwo(int x, int y, int frame) {
        final int[][] frameRects={
        		{0, 0, 53,51},
        		{53, 0, 53,51},
        		{106, 0, 53,51}
        };
        Renderer.drawImage(16, x, y, 20, (byte)0, 20);
        Renderer.drawRegion(36, x+7, y+7, frameRects[frame], 20, (byte)0, 30);
    }
    /**
     * Uses the same frame and cell layout as drawTypeOne, but takes its cells from image 38.
     */
    private static void drawTypeThree(int x, int y, int frame) {
    	final int frameRects[][]={
    			{0, 0, 53,51},
    			{53, 0, 53,51},
    			{106, 0, 53,51}
    			};
        Renderer.drawImage(16, x, y, 20, (byte)0, 20);
        Renderer.drawRegion(38, x+7, y+7, frameRects[frame], 20, (byte)0, 30);
    }
    /**
     * Uses the same frame and cell layout as drawTypeOne, but takes its cells from image 40.
     */
    private static void drawTypeFour(int x, int y, int frame) {
        final int frameRects[][]={
    			{0, 0, 53,51},
    			{53, 0, 53,51},
    			{106, 0, 53,51}
    			};
        Renderer.drawImage(16, x, y, 20, (byte)0, 20);
        Renderer.drawRegion(40, x+7, y+7, frameRects[frame], 20, (byte)0, 30);
    }
}
