/*
 * Creates the Game screen, makes it current and starts a loop thread that repaints it about every
 * sleepTime milliseconds. The loop runs until destroyApp clears the thread reference, and exit()
 * does that before telling the platform the MIDlet is finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
    private volatile Thread thread;                                  //use for creating the main thread.
    static GameMIDlet instance;
    static Display display;
    private Game game;
    static short  sleepTime= 100;             //the main thread's sleeping time.
    private static int activeTicks;                                  //counts main thread cycles while the game is in state 7.
    public GameMIDlet() {
        this.game = new Game(this);
        instance=this;
        this.thread = new Thread(this);
        display = Display.getDisplay(this);
        Display.getDisplay(this).setCurrent(this.game);
        this.thread.start();
    }
    public void startApp() {}
    /**
     * Only state 7 is moved to state 9 on pause; any other state is left as it is.
     */
    public void pauseApp() {if(Game.state==7){
    	Game.setState((byte)9);
    }}
    public void destroyApp(boolean unconditional) {this.thread=null;}

	public static void exit() {
		GameMIDlet.instance.destroyApp(true);
		instance.notifyDestroyed();
		instance=null;
		
	}

	public void run() {
		// Clearing thread in destroyApp ends this loop on its next check. Any exception from sleep
		// or repaint is swallowed, so the loop keeps running. activeTicks grows only while the
		// state is 7.
		while(this.thread!=null) {
			try {
				if (Game.state==7)
					activeTicks++;
				Thread.sleep(GameMIDlet.sleepTime);
				this.game.repaint();
			}
			catch (Exception exception) {}
		}
	}

}
