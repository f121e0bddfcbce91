public final class Piece {
    private boolean enabled;
    String getInstance;
    int bonus;
    int selected=-1;
    int points=0;
    static int type=-1;
    int pending=0;
    int limit=1000*10;
    int roundScore=0;
    int tiles[]=new int[14];
    int leftCounts[]=new int[9];
    int rightCounts[]=new int[9];
    int midCounts[]=new int[9];
    int levelTable[]=new int[7];
    int slotMap[][]={
    		{0,-1,-1},
    		{0,-1,-1},
    		{0,-1,-1},
    		{0,-1,-1}
    };
    int grid[][]={{-1,-1,-1},{-1,-1,-1},{-1,-1,-1},{-1,-1,-1}};
    int cells[]=new int[18];
    int startTiles[]=new int[14];
    int lastIndex=-1;
    int pos;
    int pairs[][]=new int[4][2];
    int step;
    static String[] getInstanceMain={"\u84dd\u4f0a\u51dd","\u6f2b\u99a8","\u5915\u82e5","\u96e8\u77b3"};
    int marks[]=new int[12];
    boolean[] options=new boolean[5];
    boolean ready=false;
    boolean declared=false;
    boolean waiting=false;
    boolean selfDrawn=false;
    byte phase=0;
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
    private int opponentX=240 - Renderer.getImage(16).getWidth();
    private int opponentY=0;
    public Piece(int stateX, boolean pa, int originX, int speedX, int speedY, int originY, int bonus) {
    	type=stateX;
        this.enabled=pa;
        this.speedX=speedX;
        this.speedY=speedY;
        this.bonus=bonus;
    }
    public final void reset() {
        this.selected=-1;
        this.selfDrawn=false;
        this.pending=0;
        if((type+1)>4){
        	type=0;
        }
        // skip the character already used by the current player
        if(type==MahjongTable.playerTypes[MahjongTable.playerIndex]){
        	type=(type+1)%4;
        	
        }
        this.getInstance=getInstanceMain[type];
        this.marks=new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        this.cells=new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        this.leftCounts=new int[9];
        this.rightCounts=new int[9];
        this.midCounts=new int[9];
        this.levelTable=new int[7];
      this.slotMap=new int[][]{
    		{0,-1,-1},
    		{0,-1,-1},
    		{0,-1,-1},
    		{0,-1,-1}
      };
      pairs=new int[4][2];
      options=new boolean[5];
      ready = false;
      declared = false;
      waiting = false;
      selfDrawn = false;
      this.lastIndex=-1;
      phase=0;
    }
    public final void update() {
        	this.offsetX=0;
        	this.offsetY=0;
        	switch(type){
        	case 0:
        		break;
        	case 1:
        	case 2:
        	case 3:
        	case 4:
        	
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
    public final void setCommand(byte command) {
        this.command=command;
        this.frameIndex=0;
    }
    public final void draw() {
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
    private static void drawTypeOne(int x, int y, int frame) {
        final int[][] byArray={
        		{0, 0, 53,51},
        		{53, 0, 53,51},
        		{106, 0, 53,51},
        };
        Renderer.drawImage(16, x, y, 20, (byte)0, 20);
        Renderer.drawRegion(34, x+7, y+7, byArray[frame], 20, (byte)0, 30);
    }
    private static void drawTypeTwo(int x, int y, int frame) {
        final int[][] bytes1={
        		{0, 0, 53,51},
        		{53, 0, 53,51},
        		{106, 0, 53,51}
        };
        Renderer.drawImage(16, x, y, 20, (byte)0, 20);
        Renderer.drawRegion(36, x+7, y+7, bytes1[frame], 20, (byte)0, 30);
    }
    private static void drawTypeThree(int x, int y, int frame) {
    	final int bytes1[][]={
    			{0, 0, 53,51},
    			{53, 0, 53,51},
    			{106, 0, 53,51}
    			};
        Renderer.drawImage(16, x, y, 20, (byte)0, 20);
        Renderer.drawRegion(38, x+7, y+7, bytes1[frame], 20, (byte)0, 30);
    }
    private static void drawTypeFour(int x, int y, int frame) {
        final int bytes1[][]={
    			{0, 0, 53,51},
    			{53, 0, 53,51},
    			{106, 0, 53,51}
    			};
        Renderer.drawImage(16, x, y, 20, (byte)0, 20);
        Renderer.drawRegion(40, x+7, y+7, bytes1[frame], 20, (byte)0, 30);
    }
}
