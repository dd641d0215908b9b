/*
 * Runs the whole game as a Canvas: each paint advances one step of a mode-driven state machine in
 * Logic, then Draw renders that state into an off-screen image and copies it to the display. Depth
 * charges, splashes, submarines, missiles and bubbles live in fixed-size parallel int arrays, each
 * with a live count; New_* calls append to them, the *_Logic methods move them in world
 * coordinates, and Kill_* calls remove them by moving the last entry into the freed slot. Painting
 * shifts every entity by bg_x to give a parallax scroll. The key handlers only set direction and
 * fire flags, which Logic reads during play. loadResources must finish and clear loading before
 * Logic runs, because it creates the sounds, sprites and arrays that every later step uses; the
 * high score table and the two settings are kept in one record of a record store.
 */
import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.Vibrator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class Screen extends Canvas implements CommandListener {

	/**
	 * Stays true until loadResources has created every sound, sprite and array; while it is set,
	 * paint skips Logic and Draw shows the progress bar.
	 */
	public boolean loading=true;

	private Game game;
	public Engine eng;
	public static Random rnd=new Random();
	
	/**
	 * Fixed 96 by 80 screen size and its centre (48, 40), all set in the constructor.
	 */
	public static int x_res, y_res,x_cen, y_cen;
	/**
	 * Anchor values passed to drawImage/drawString and to Gfx.P, set in the constructor.
	 */
	public static int lt,rt,hct,hcb,lb;
	
	/**
	 * Off-screen image that all drawing targets; Double_Buffer wraps it and copies it to the
	 * display at the end of Draw.
	 */
	public Image dbuffer;
	public boolean Update=false;
	public boolean useVibrator=true,useSound=true;

	/**
	 * Held-key flags, set by keyPressed and cleared by keyReleased, which Logic reads in mode 3;
	 * bonuzz marks instead that the level bonus has been fully counted.
	 */
	public boolean up,down,left,right,fire_l,fire_r,bonuzz;
	/**
	 * Each flag is set when the score first reaches 500, 1000 or 2000, so each extra life is
	 * granted once per game; New_Game clears them.
	 */
	public boolean life1,life2,life3;
	/**
	 * game_mode selects what Logic and Draw do, and game_timer counts down once per Logic call,
	 * stopping at zero; tsubs is the number of subs to spawn this level and dsubs the number
	 * destroyed.
	 */
	public int game_mode, game_timer,lvl,score,scroll_y,lives;
	public int tsubs, dsubs, bg_x, lvl_spause, chop_x, chop_y, spause, spawned, chop_f;
	public int wave_f=0,asubs,num_of_charges,num_of_splashes,num_of_subs,num_of_blubs;
	/**
	 * cdx is the chopper's sideways speed, which dropped charges inherit; launchp is a five-frame
	 * firing cooldown shared by both launchers; spwp holds back level completion for four frames
	 * after each spawn.
	 */
	public int num_of_missiles,cdx,bonus,rotor_f,launchp,spwp=0;

	/**
	 * Parallel arrays: entry i of a list sits at index i of each of its arrays, and only indices
	 * below the matching num_of_* count are live.
	 */
	public int[] charge_x,charge_y,charge_s,charge_dx,charge_dy,splash_x,splash_f;
	public int[] sub_x,sub_y,sub_dx,sub_t,sub_s,sub_f;
	public int[] blub_x,blub_y,blub_f;
	public int[] missile_x,missile_y,missile_dy,missile_s;
	/**
	 * tube holds the charges ready in the left (0) and right (1) launcher, at most 2 each; tick
	 * counts frames toward that launcher's next reload.
	 */
	public int[] tube,tick;
	public int[] cpx,cpy; // Positions of the chopper's pieces when it explodes

	/**
	 * Ten scores, highest first, with each name in hscoren at the same index; loadScores replaces
	 * these defaults when a saved record exists.
	 */
	static int hscore []={500,450,400,350,300,250,200,150,100,50};
	static String hscoren[]={"AAA","BBB","CCC","DDD","EEE","FFF","GGG","HHH","III","JJJ"};

	public Graphics gr;
	public Gfx logo,texts,life,chopper,wave,dcharge,splash,submarine,missile,blub;

	public ExtendedImage Double_Buffer=null;
	public Sound Music_Title,Music_Start,Music_Gover,Music_Complete,Music_Death,Sfx_Missile,Sfx_Splash,Sfx_Explosion,Sfx_Charge,Sfx_Tick;

	Font fn=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	Font bold=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
	Font fixed=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);

	private Command  exitCommand = new Command("Exit", Command.EXIT, 10);
	private Command  helpCommand = new Command("Help", Command.SCREEN, 20);
        private Command  aboutCommand = new Command("About", Command.SCREEN, 30);
        private Command  restartCommand = new Command("Restart", Command.SCREEN, 40);
        private Command  startCommand = new Command("Start", Command.SCREEN, 50);
        /**
         * These two commands are replaced with relabelled ones whenever their setting is toggled.
         */
        private Command  soundCommand = new Command("Sound: ON", Command.SCREEN, 55);
	private Command  vibraCommand = new Command("Vibrator: ON", Command.SCREEN, 56);

	/**
	 * Vibrates for ms milliseconds, but only while the vibrator setting is on.
	 */
	public void Vibe(int ms) {
		if (useVibrator) {
			Vibrator.triggerVibrator(ms);
		}
	}
	
//##############################################################################
// This function puts the player's name and score into the high score table
//##############################################################################
protected void setName(String userName)
{
	// Inserts at the first slot whose score is at or below the player's, so a tie goes above the
	// older entry; lower entries shift down and the last one is dropped. For example, 275 against
	// the default table lands at index 5 (old 250), 250 through 100 move down one place, and 50
	// falls off. A score below every entry changes and saves nothing.
	for(int c=0;c<hscore.length;c++)
	{
		if(hscore[c]<=score)
		{
			for(int c2=hscore.length-1;c2>c;c2--)
			{
				hscore[c2]=hscore[c2-1];
				hscoren[c2]=hscoren[c2-1];
			}
			hscoren[c]=userName;
			hscore[c]=score;
			// A failed save is only printed; the table in memory keeps the new entry.
			try {
				saveScores();
			} catch(Exception e) {
				System.out.println(e.toString());
			}
			return;
		}
	}
}

	public void commandAction(Command c, Displayable s) 
	{
		if (c == exitCommand)
		{
			// Stops the engine before the MIDlet is torn down.
			eng.stop();
			game.destroyApp(false);
			game.notifyDestroyed();
		}
		else if(c==aboutCommand)
		{
			Alert al=new Alert("AH-1 Sea Bomber");
			al.setTimeout(Alert.FOREVER);
			al.setString("AH-1 Sea Bomber 1.2\nCopyright 2002 Example Studio");
			Display.getDisplay(game).setCurrent(al);
		}
		else if(c==helpCommand)
		{
			Alert al=new Alert("AH-1 Sea Bomber");
			al.setTimeout(Alert.FOREVER);
			al.setString(strHelp);
			Display.getDisplay(game).setCurrent(al);
		}
		else if(c==restartCommand)
		{
			removeCommand(restartCommand);
			addCommand(startCommand);
			// The next Logic call handles mode 21 by switching to the title screen (mode 20) and
			// starting the title music.
			Mode(21,40);
		}
		else if(c==startCommand)
			New_Game();
		
		else if (c == soundCommand)
			setSound(!useSound);
		
		else if (c == vibraCommand)
			setVibra(!useVibrator);
	}

	/**
	 * Sets the fixed screen size and anchors, creates the back buffer and loads only the logo, so
	 * the loading screen has something to draw; the remaining resources come from loadResources.
	 */
	public Screen(Game m) 
	{
		game=m;
		x_res=96;
		y_res=80;
		x_cen=x_res>>1;
		y_cen=y_res>>1;
		
		// ExtendedImage wraps the back buffer so that Draw can copy it to the screen with
		// blitToScreen; clear with 0 blanks it first.
		dbuffer = Image.createImage(x_res,y_res);
		Double_Buffer=new ExtendedImage(dbuffer);
		Double_Buffer.clear((byte)0);
		hct=Graphics.HCENTER|Graphics.TOP;
		hcb=Graphics.HCENTER|Graphics.BOTTOM;
		lt=Graphics.LEFT|Graphics.TOP;
		rt=Graphics.RIGHT|Graphics.TOP;
		lb=Graphics.LEFT|Graphics.BOTTOM;

// Load graphics
		logo=new Gfx(2,"/logo");

// Create and start engine
		eng=new Engine(this);
		// Mode 21 is set while loading is still true, so paint draws only the progress screen
		// until loadResources clears the flag.
		eng.start();
		Mode(21, 100);
	}

	//##############################################################################
	// This function loads sounds, graphics and scores and sets up the commands
	//##############################################################################
	public void loadResources()
	{
		// Shared prefix of every tune string below.
		String s="S1-T";

		Music_Title=new Sound(this,"S1-T160-L16-e0-@-L8-@-@-L16-e0-@-e0-@-e0-@-e0-@-L8-@-@-L16-e0-@-e0-@-e0-@-e0-@-L8-@-@-L16-e0-@-L8-@-@-L16-e0-@-L8-@-@-L16-e0-@-e0-@-e0-@-e0-@-L8-@-@-L16-e0-@-e0-@-e0-@-e0-@-L8-@-@-L16-e0-@-e0-@-e0-@-e0-@-L8-@-@-L16-e0-@-L8-@-@-L16-e0-@");
		// Each addProgress call advances the loading bar one of its 25 steps; this method makes
		// exactly 25 calls, so the bar ends full.
		addProgress();
		Music_Start=new Sound(this,s+"140-L32-g1-@-g1-@-g1-@-L8-c2");
		Music_Complete=new Sound(this,s+"200-L16-c3-g2-L8-e3");
		addProgress();
		Music_Death=new Sound(this,s+"1200-L32-c1-h0-A0-a0-G0-g0-F0-f0-e0-D0-d0-C0-L8-c0");
		Music_Gover=new Sound(this,s+"140-L16-c3-h2-C3-c3");
		Sfx_Missile=new Sound(this,s+"200-L32-a0-h0-c1");
		addProgress();
		Sfx_Charge=new Sound(this,s+"200-L32-c1-h0-a0");
		Sfx_Explosion=new Sound(this,s+"240-L32-c0-G0-d0-D0-f0-C0-g0-a0-F0-c0-a0");
		addProgress();
		Sfx_Splash=new Sound(this,s+"240-L32-c1-e1-C1-D1-d1");
		addProgress();
		Sfx_Tick=new Sound(this,s+"160-L32-a3-@");

		texts=new Gfx(2,"/text");
		addProgress();
		life=new Gfx(1,"/life");
		addProgress();
		// Loads the logo again, replacing the one the constructor loaded.
		logo=new Gfx(2,"/logo");
		addProgress();
		chopper=new Gfx(7,"/chop");
		addProgress();
		wave=new Gfx(14,"/wave");
		addProgress();
		dcharge=new Gfx(1,"/dcharge");
		addProgress();
		splash=new Gfx(5,"/splash");
		addProgress();
		submarine=new Gfx(4,"/sub");
		addProgress();
		missile=new Gfx(1,"/missile");
		addProgress();
		blub=new Gfx(6,"/blub");
		addProgress();

		// These sizes cap how many entries of each kind can be live; New_* calls beyond a cap are
		// ignored.
		tube=new int[4];
		tick=new int[2];
		addProgress();
		charge_x=new int[10];
		charge_y=new int[10];
		charge_s=new int[10];
		charge_dx=new int[10];
		charge_dy=new int[10];
		addProgress();
		splash_x=new int[12];
		splash_f=new int[12];
		addProgress();
		sub_x=new int[16];
		sub_y=new int[16];
		sub_dx=new int[16];
		sub_t=new int [16];
		sub_s=new int [16];
		sub_f=new int [16];
		addProgress();
		blub_x=new int [16];
		blub_y=new int [16];
		blub_f=new int [16];
		addProgress();
		missile_x=new int [16];
		missile_y=new int [16];
		missile_dy=new int [16];
		missile_s=new int [16];
		addProgress();
		cpx = new int[4];
		cpy = new int[4];
		addProgress();
		
		try
		{
			// With no saved record yet, the open or the read throws; the exception is printed and
			// the default table and settings stay.
			loadScores();
		} catch(Exception e) {
			System.out.println(e.toString());
		}
		
		addProgress();

// Add the commands
		addCommand(exitCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		addProgress();
		addCommand(startCommand);
		addCommand(soundCommand);
		addCommand(vibraCommand);
		setCommandListener(this);
		addProgress();
		// Cleared last, so paint starts running Logic only after every field above is set.
		loading=false;
	}
	
/* *****************************************************************************
 *
 *                                 RECORD STORE (v) v
 *
 */
private void saveScores() throws Exception
{
/*
	Store scores into a byte array with DataOutputStream
	and then save the array into a record store.
*/
	// Record layout: ten pairs of writeUTF name and writeInt score, then the sound flag, then the
	// vibrator flag. loadScores reads them back in exactly this order.
	RecordStore rs = RecordStore.openRecordStore("CobraS", true);
	
	ByteArrayOutputStream bas = new ByteArrayOutputStream();
	DataOutputStream das = new DataOutputStream(bas);
	for(int i = 0; i < hscore.length; i++)
	{
		das.writeUTF(hscoren[i]);
		das.writeInt(hscore[i]);
	}
	
	das.writeBoolean(useSound);
	das.writeBoolean(useVibrator);
	
	byte[] data = bas.toByteArray();
	
	try {
		// The store holds a single record with id 1: a save overwrites it when present and
		// otherwise creates it.
		if(rs.getNumRecords() == 1){
			rs.setRecord(1, data, 0, data.length);
		} else rs.addRecord(data, 0, data.length);
	} finally {
		rs.closeRecordStore();
	}
}

private void loadScores() throws Exception
{
	// With false, a missing store throws instead of being created empty.
	RecordStore rs = RecordStore.openRecordStore("CobraS", false);
	
	byte[] data = rs.getRecord(1);
	
	ByteArrayInputStream bas = new ByteArrayInputStream(data);
	DataInputStream das = new DataInputStream(bas);
	
	for(int i = 0; i < hscore.length; i++)
	{
		hscoren[i] = das.readUTF();
		hscore[i] = das.readInt();
	}
	
	// Goes through setSound and setVibra so the command labels match the restored settings.
	setSound(das.readBoolean());
	setVibra(das.readBoolean());
	
	rs.closeRecordStore();
}




/* *****************************************************************************
 *
 *                                 RECORD STORE (^) ^
 *
 */

//##############################################################################
// Non-negative random number
//##############################################################################
	static int rand() 
	{
		// The mask keeps the low 19 bits, giving 0 to 524287, so the % operations elsewhere never
		// see a negative value.
		return rnd.nextInt()&0x7FFFF;
	}

	/**
	 * Switches state and sets its frame count; Logic acts on the change at its next call.
	 */
	public void Mode(int i, int t) 
	{
		game_mode=i;
		game_timer=t;
	}

//##############################################################################
// Keys released
//##############################################################################
 	protected void keyReleased(int keyCode)
 	{
 		try
 		{
 			// getGameAction covers the arrow keys, and any other key falls through to the keypad
 			// and star/pound checks; an invalid key code makes getGameAction throw, and the empty
 			// catch ignores it.
 			switch (getGameAction(keyCode))
 			{
 				case Canvas.LEFT:
 					left=false;
 					break;
 				case Canvas.RIGHT:
 					right=false;
 					break;
 				case Canvas.UP:
 					up=false;
 					break;
 				case Canvas.DOWN:
 					down=false;
 					break;
 				default:
 					switch(keyCode)
 					{
 						case Canvas.KEY_POUND:
 							fire_r=false;
 							break;
 						case Canvas.KEY_STAR:
 							fire_l=false;
 							break;
						// Corner keypad keys clear both axes of a diagonal.
						case Canvas.KEY_NUM1: 
							up=false;
 							left=false;
							break;
						case Canvas.KEY_NUM2: 
							up=false;
							break;
						case Canvas.KEY_NUM3: 
							up=false;
							right=false;
							break;
						case Canvas.KEY_NUM4: 
							left=false;
							break;
						case Canvas.KEY_NUM6: 
							right=false;
							break;
						case Canvas.KEY_NUM7: 
							down=false;
							left=false;
							break;
						case Canvas.KEY_NUM8: 
							down=false;
							break;
						case Canvas.KEY_NUM9: 
							down=false;
							right=false;

						break;
					}
			}
		} catch(Exception e) {}
	}

	protected void keyPressed(int keyCode) 
	{
		try
		{ 
 			switch (getGameAction(keyCode))
 			{
 				case Canvas.LEFT:
 					left=true;
 					break;
 				case Canvas.RIGHT:
 					right=true;
 					break;
 				case Canvas.UP:
 					up=true;
 					break;
 				case Canvas.DOWN:
 					down=true;
 					break;
 				default:
 					switch(keyCode)
 					{
 						case Canvas.KEY_POUND:
 							fire_r=true;
 							break;
 						case Canvas.KEY_STAR:
 							fire_l=true;
 							break;
						// Keys 1, 3, 7 and 9 set both axes for diagonal movement; * fires left and
						// # fires right.
						case Canvas.KEY_NUM1: 
							up=true;
 							left=true;
							break;
						case Canvas.KEY_NUM2: 
							up=true;
							break;
						case Canvas.KEY_NUM3: 
							up=true;
							right=true;
							break;
						case Canvas.KEY_NUM4: 
							left=true;
							break;
						case Canvas.KEY_NUM6: 
							right=true;
							break;
						case Canvas.KEY_NUM7: 
							down=true;
							left=true;
							break;
						case Canvas.KEY_NUM8: 
							down=true;
							break;
						case Canvas.KEY_NUM9: 
							down=true;
							right=true;
							break;
					}
 			}
 		} catch(Exception e) {}

		// Outside gameplay any key acts: on the title or high score screen it starts a game, and
		// on the starting screen it starts the title music and moves to the title.
		if (game_mode==20 || game_mode==19) New_Game();
		else if(game_mode==21)
		{
			Music_Title.Play();
			Mode(20,200);
		}
	}

	/**
	 * Resets the per-game state, starts level 0 through New_Level and swaps the Start command for
	 * Restart.
	 */
	public void New_Game() 
	{
		life1=false;
		life2=false;
		life3=false;
		lvl=0;
		score=0;
		lives=3;
		Music_Title.Stop();
		New_Level();
		removeCommand(startCommand);
		addCommand(restartCommand);
	}

	public void New_Level() 
	{
		dsubs=0;
		// Subs per level: 3 on levels 0 and 1, then 4, 5 and 9 on levels 2, 3 and 4 (level 4:
		// 3+3*(4/2)=9).
		tsubs=3+(lvl-1)*(lvl/2);
		// Base gap between spawns: 28 frames on level 0, down to 2 from level 13 on, so that
		// (lvl_spause>>1), used as a modulus in Sub_Logic, stays positive.
		lvl_spause=Math.max(30-(lvl+1)*2,2);
		chop_x=x_cen;
		// Starts far above the screen so the chopper stays hidden in modes 0 and 1; mode 2 then
		// brings it down.
		chop_y=-150;
		// The first spawn is tried after 10 to 14 frames.
		spause=10+rand()%5;
		spawned=0;
		// Frame 3 is the level, untilted chopper; frames 0 to 2 tilt one way and 4 to 6 the other.
		chop_f=3;
		// Both launchers start the level with 2 charges.
		tube[0]=2;
		tube[1]=2;
		cdx=0;
		rotor_f=0;
		num_of_charges=0;
		num_of_splashes=0;
		num_of_subs=0;
		num_of_blubs=0;
		num_of_missiles=0;
		launchp=0;

		// Each level opens with 10 frames of fade to black.
		Mode(0,10);
	}

	public void Game_Over() 
	{
		// Restores the Start command and checks for a high score before returning to the title.
		addCommand(startCommand);
		removeCommand(restartCommand);
		checkHiScore();
		Mode(20,50);
	}

	public void New_Missile(int x, int y, int dy) 
	{
		// Appends a rising missile in state 1 (still under water); dy is negative, so y falls each
		// frame. When the list is full the missile is dropped.
		if (num_of_missiles>=missile_x.length) return;
		missile_x[num_of_missiles]=x;
		missile_y[num_of_missiles]=y;
		missile_dy[num_of_missiles]=dy;
		missile_s[num_of_missiles]=1;
		num_of_missiles++;
		Sfx_Missile.Play();
	}

	public void New_Blub(int x, int y) 
	{
		if (num_of_blubs>=blub_x.length) return;
		blub_x[num_of_blubs]=x;
		blub_y[num_of_blubs]=y;
		blub_f[num_of_blubs]=0;
		num_of_blubs++;
	}

	public void New_Sub(int x, int dx, int s) 
	{
		if (num_of_subs>=sub_x.length) return;
		sub_x[num_of_subs]=x;
		// Depth is 40 plus rand()%35, so 40 to 74, always below the water line at 29.
		sub_y[num_of_subs]=40+(rand()%(y_res-45));
		sub_dx[num_of_subs]=dx;
		// Frames until the first shot: 19 on level 0; on level n it is 19-n plus 0 to n, so 15 to
		// 19 on level 4.
		sub_t[num_of_subs]=20-(lvl+1)+rand()%(lvl+1);
		// s is 1 for a sub moving left and 2 for one moving right; 3 and 4 mark a sinking sub.
		sub_s[num_of_subs]=s;			
		sub_f[num_of_subs]=0;
		num_of_subs++;
	}

	public void New_Splash(int x) 
	{
		if (num_of_splashes>=splash_x.length) return;
		splash_x[num_of_splashes]=x;
		splash_f[num_of_splashes]=0;
		num_of_splashes++;
		Sfx_Splash.Play();
	}

	public void New_Charge(int x, int y, int dx, int dy) 
	{
		if (num_of_charges>=charge_x.length) return;
		charge_x[num_of_charges]=x;
		charge_y[num_of_charges]=y;
		charge_dx[num_of_charges]=dx;
		charge_dy[num_of_charges]=dy;		
		charge_s[num_of_charges]=1;
		Sfx_Charge.Play();
		num_of_charges++;
	}

//##############################################################################
// Paint all boomz to display
//##############################################################################
	public void Missile_Paint() {
		for (int c=0;c<num_of_missiles;c++)
		{
			// Entities are stored in world x, and adding bg_x turns that into screen x for the
			// parallax shift.
			missile.P(gr,0, missile_x[c]+bg_x, missile_y[c],hct);
		}		
	}

	public void Blub_Paint() {
		for (int c=0;c<num_of_blubs;c++)
		{
			blub.P(gr,blub_f[c], blub_x[c]+bg_x, blub_y[c], hct);
		}
	}

	public void Sub_Paint() {
		for (int c=0;c<num_of_subs;c++)
		{
			submarine.P(gr,sub_f[c], sub_x[c]+bg_x, sub_y[c], lt);
		}
	}

	public void Splash_Paint() {
		for (int c=0;c<num_of_splashes;c++)
		{
			// Splashes are bottom-anchored at y 29, the water line where the wave strip starts.
			splash.P(gr,splash_f[c], splash_x[c]+bg_x, 29, hcb);
		}
	}

	public void Charge_Paint() {
		for (int c=0;c<num_of_charges;c++)
		{
			dcharge.P(gr,0, charge_x[c]+bg_x, charge_y[c], hct);
		}		
	}

//##############################################################################
// Submarine logic
//##############################################################################
	public void Sub_Logic() 
	{
		int chance;

		// Once spause runs out, a spawn is tried each frame with a (lvl+1)*3 percent chance: 3% on
		// level 0, 15% on level 4.
		if (spawned<tsubs)
		{		
			if (spause>0) spause--;
			else
			{
				if (rand()%100<(lvl+1)*3)
				{
					spwp=4;
					// Left-moving subs enter at x 120 and right-moving ones at -30, the same
					// bounds that later remove them.
					if (rand()%10<5) New_Sub(120,-1,1);
					else New_Sub(-30,1,2);

					spawned++;
					// The next gap is half the base pause plus up to half again: on level 0
					// lvl_spause is 28, giving 14 to 27 frames.
					spause=(lvl_spause>>1)+rand()%(lvl_spause>>1);
				}
			}
		}

		// The index advances only when the entry is kept, because a removed entry is replaced by
		// the last one, which must be handled at the same index; Kill_Sub returns true when the
		// list becomes empty, ending the loop.
		for (int c=0;c<num_of_subs;)
		{
			// Maps each state to its sprite frame and counts the live, unsunk subs in asubs, which
			// Logic uses to detect level completion.
			switch (sub_s[c])
			{
				case 1:
					asubs++;
					sub_f[c]=0;
					break;
				case 2:
				 	asubs++;
				 	sub_f[c]=1;
					break;
				case 3:
					sub_f[c]=2;
					break;
				case 4:
					sub_f[c]=3;
					break;
				default:
					break;
			}

			if (sub_s[c]<3) 
			{	
				sub_x[c]+=sub_dx[c];
				// A sub that leaves the screen is removed without counting as destroyed.
				if (sub_x[c]<-30 || sub_x[c]>120)
				{
					if (Kill_Sub(c)) return;
					continue;
				}

				sub_t[c]--;			
				if (sub_t[c]<1)
				{			
					sub_t[c]=20-(lvl+1)+rand()%(lvl+1);			
					// Missile speed comes from a roll of 0 to 99: above 98 gives dy -3, above
					// 50-(lvl+1) gives -2, otherwise -1. On level 0 that is 1%, 49% and 50%.
					chance=rand()%100;				
					if (chance>98) New_Missile(sub_x[c]+(missile.x_size>>1),sub_y[c]-5,-3);
					else if (chance>50-(lvl+1)) New_Missile(sub_x[c]+(missile.x_size>>1), sub_y[c]-5,-2);
					else New_Missile(sub_x[c]+(missile.x_size>>1), sub_y[c]-5,-1);				
				}
				c++;
			} else {
				// Sinking subs drop one pixel per frame and burst into three bubbles once below
				// y_res-8 (72).
				sub_y[c]++;
				if (sub_y[c]>y_res-8)
				{
					New_Blub(sub_x[c],sub_y[c]);
					New_Blub(sub_x[c]+10,sub_y[c]);
					New_Blub(sub_x[c]+20,sub_y[c]);
					Sfx_Explosion.Play();
					Vibe(50);
					if (Kill_Sub(c)) return;
					continue;
				}
				c++;
			}
		}
	}

//##############################################################################
// Missiles logic
//##############################################################################
	public void Missile_Logic() 
	{
		for (int c=0;c<num_of_missiles;)
		{
			missile_y[c]+=missile_dy[c];

			// Removed once it is entirely above the top edge.
			if (missile_y[c]<-missile.y_size)
			{
				if (Kill_Missile(c)) return;
				continue;
			}
			// A missile splashes once, when it first rises to y 27; state 2 then prevents a second
			// splash.
			if (missile_y[c]<=27 && missile_s[c]==1)
			{
				New_Splash(missile_x[c]);
				missile_s[c]=2;
			}
			c++;
		}

		for (int c1=0;c1<num_of_missiles;c1++)
		{
			// Collision is checked only during play. The first hit sets the chopper's four
			// explosion pieces 9 pixels apart across and 7 down, removes the missile and starts
			// the 12-frame explosion mode.
			if (game_mode==3) if(Missile2Chop(c1))
			{
				cpx[0]=cpx[2]=chop_x; cpx[1]=cpx[3]=chop_x+9;
				cpy[0]=cpy[1]=chop_y; cpy[2]=cpy[3]=chop_y+7;
				
				Sfx_Explosion.Play();
				Vibe(200);
				Kill_Missile(c1);
				Mode(10,12);
				return; 
			}
		}
	}

//##############################################################################		
// Blubs logic
//##############################################################################
	public void Blub_Logic() 
	{
		// Each bubble advances one sprite frame per call and is removed after its last frame.
		for (int c=0;c<num_of_blubs;)
		{
			blub_f[c]++;
			if (blub_f[c]>=blub.nframes)
			{
				if (Kill_Blub(c)) return;
				continue;
			}
			c++;
		}
	}

//##############################################################################
// Splashes logic
//##############################################################################
	public void Splash_Logic() 
	{
		// Same frame-by-frame lifetime as bubbles, using the splash sprite's frame count.
		for (int c=0;c<num_of_splashes;)
		{
			splash_f[c]++;
			if (splash_f[c]>=splash.nframes)
			{
				if (Kill_Splash(c)) return;
				continue;
			}
			c++;
		}
	}

//##############################################################################
// Collision - Check if charge is striking any subs
//############################################################################## 
	public int Charge2Sub(int aidee) 
	{
		int y1,x1,x2,y2;

		// Tests one point of the charge, offset (2, 3) from its position, against each live sub's
		// box with strict bounds, and returns the first sub hit or -1; subs already sinking
		// (states 3 and 4) are skipped, so no sub is hit twice.
		x1=charge_x[aidee]+2;
		y1=charge_y[aidee]+3;

		for (int c=0;c<num_of_subs;c++)
		{
			if (sub_s[c]==1 || sub_s[c]==2)
			{
				x2=sub_x[c]; 
				y2=sub_y[c];

				if (x1>x2 && x1<x2+submarine.x_size && y1>y2 && y1<y2+submarine.y_size)
				{					
					return c;
				}
			}
		}
		return -1;
	}

//##############################################################################
// Collision - Check if missile is striking chopper
//##############################################################################
	public boolean Missile2Chop(int aidee) 
	{
		// Missiles are in world x, so bg_x is added to compare with the chopper's screen x, taking
		// the chopper as centred on chop_x. It is a hit when either the missile's top or the point
		// 8 pixels below it lies strictly inside the chopper's height.
		if (missile_x[aidee]+bg_x>chop_x-(chopper.x_size>>1) && missile_x[aidee]+bg_x<chop_x+(chopper.x_size>>1))
		{
			if (missile_y[aidee]>chop_y && missile_y[aidee]<chop_y+chopper.y_size) return true;
			if (missile_y[aidee]+8>chop_y && missile_y[aidee]+8<chop_y+chopper.y_size) return true;
		}
		return false;
	}


//##############################################################################
// bombz logic
//##############################################################################
	public void Charge_Logic() 
	{
		int c1;
		for (int c=0;c<num_of_charges;)
		{
			charge_x[c]+=charge_dx[c];
			charge_y[c]+=charge_dy[c];

			// A charge splashes once, when it first reaches y 22; state 2 then prevents a second
			// splash.
			if (charge_y[c]>=22 && charge_s[c]==1)
			{
				New_Splash(charge_x[c]);
				charge_s[c]=2;
			}

			// Sideways drift shrinks by one per frame toward zero: a right-hand drop at dx 3 moves
			// 3, then 2, then 1, then falls straight.
			if (charge_dx[c]<0) charge_dx[c]++;
			if (charge_dx[c]>0) charge_dx[c]--;
			// Above y 25, gravity slows the charge's upward start of -2 and then pulls it down
			// faster; below that it sinks at a steady 1 pixel per frame.
			if (charge_y[c]<25) charge_dy[c]++; else charge_dy[c]=1; 

			c1=Charge2Sub(c);
			if (c1>-1)
			{
				// A right-moving sub gets state 4 and a left-moving one state 3, which sets its
				// sinking frame in Sub_Logic.
				if (sub_dx[c1]>0) sub_s[c1]=4; else sub_s[c1]=3;
				New_Blub(charge_x[c]-2,charge_y[c]);
				Vibe(50);
				// Each hit scores lvl+1.
				score+=lvl+1;
				dsubs++;
				Sfx_Explosion.Play();
				if (Kill_Charge(c)) return;
				continue;
			}

			// A charge that reaches the sea floor bursts into a bubble and is removed.
			if (charge_y[c]>y_res-2-dcharge.y_size) 
			{				
				New_Blub(charge_x[c]-2, charge_y[c]);
				if (Kill_Charge(c)) return;
				continue;
			}
			c++;
		}		
	}

//##############################################################################
// Remove an entry by moving the last one into its slot
//##############################################################################
	public boolean Kill_Missile(int aidee) 
	{
		// Removes an entry by copying the last one into its slot, so the order of entries is not
		// kept; returns true when the list becomes empty so callers can stop their loop. A count
		// of 0 or 1 empties the list.
		if (num_of_missiles < 2)
		{
			num_of_missiles = 0;
			return true;
		}
		num_of_missiles--;
		missile_x[aidee]=missile_x[num_of_missiles];
		missile_y[aidee]=missile_y[num_of_missiles];
		missile_dy[aidee]=missile_dy[num_of_missiles];
		missile_s[aidee]=missile_s[num_of_missiles];

		return false;
	}

	public boolean Kill_Blub(int aidee) 
	{
		// Only a count of exactly 1 reports the list as empty.
		if (num_of_blubs == 1)
		{
			num_of_blubs = 0;
			return true;
		}
		num_of_blubs--;
		blub_x[aidee]=blub_x[num_of_blubs];
		blub_y[aidee]=blub_y[num_of_blubs];
		blub_f[aidee]=blub_f[num_of_blubs];

		return false;
	}

	public boolean Kill_Sub(int aidee)
	{
		if (num_of_subs == 1)
		{
			num_of_subs = 0;
			return true;
		}
		num_of_subs--;
		sub_x[aidee]=sub_x[num_of_subs];
		sub_y[aidee]=sub_y[num_of_subs];
		sub_dx[aidee]=sub_dx[num_of_subs];
		sub_f[aidee]=sub_f[num_of_subs];
		sub_s[aidee]=sub_s[num_of_subs];
		sub_t[aidee]=sub_t[num_of_subs];

		return false;
	}

	public boolean Kill_Splash(int aidee) 
	{
		if (num_of_splashes == 1)
		{
			num_of_splashes = 0;
			return true;
		}
		num_of_splashes--;
		splash_x[aidee]=splash_x[num_of_splashes];
		splash_f[aidee]=splash_f[num_of_splashes];

		return false;
	}

	public boolean Kill_Charge(int aidee) 
	{
		if (num_of_charges == 1)
		{
			num_of_charges = 0;
			return true;
		}
		num_of_charges--;
		charge_x[aidee]=charge_x[num_of_charges];
		charge_y[aidee]=charge_y[num_of_charges];
		charge_dx[aidee]=charge_dx[num_of_charges];
		charge_dy[aidee]=charge_dy[num_of_charges];
		charge_s[aidee]=charge_s[num_of_charges];

		return false;
	}

//##############################################################################
// Paint your chopper
//##############################################################################
	public void Chop_Paint() 
	{
		// Modes below 10 draw the whole chopper plus a rotor line whose slope follows the tilt
		// frame; frames 0, 3 and 6 also animate the rotor through rotor_f values 0 to 3.
		if (game_mode<10)
		{
			chopper.P(gr, chop_f, chop_x, chop_y,hct);

			switch (chop_f)
			{
				case 0:
					switch(rotor_f)
					{
						case 0:
							gr.drawLine(chop_x-5,chop_y+2+1,chop_x+7,chop_y-3+1);
							break;
						case 1:
							gr.drawLine(chop_x-6,chop_y+2+1,chop_x+6,chop_y-3+1);
							break;
						case 2:
							gr.drawLine(chop_x-7,chop_y+3+1,chop_x+5,chop_y-2+1);
							break;
						case 3:	
							gr.drawLine(chop_x-6,chop_y+3+1,chop_x+6,chop_y-2+1);
							break;
					}
					break;
				case 1:
					gr.drawLine(chop_x-7,chop_y+2+1,chop_x+7,chop_y-2+1);
					break;
				case 2:
					gr.drawLine(chop_x-8,chop_y+1+1,chop_x+8,chop_y-1+1);
					break;
				case 3:
					switch(rotor_f)
					{
						case 0:
							gr.drawLine(chop_x-3,chop_y+0+1,chop_x+9,chop_y+0+1);
							break;
						case 1:
							gr.drawLine(chop_x-6,chop_y+0+1,chop_x+6,chop_y+0+1);
							break;
						case 2:
							gr.drawLine(chop_x-9,chop_y+0+1,chop_x+3,chop_y+0+1);
							break;
						case 3:	
							gr.drawLine(chop_x-6,chop_y+0+1,chop_x+6,chop_y+0+1);
							break;
					}
					break;
				case 4:
					gr.drawLine(chop_x-8,chop_y-1+1,chop_x+8,chop_y+1+1);
					break;
				case 5:
					gr.drawLine(chop_x-7,chop_y-2+1,chop_x+7,chop_y+2+1);
					break;
				case 6:
					switch(rotor_f)
					{
						case 0:
							gr.drawLine(chop_x-5,chop_y-2+1,chop_x+7,chop_y+3+1);
							break;
						case 1:
							gr.drawLine(chop_x-6,chop_y-2+1,chop_x+6,chop_y+3+1);
							break;
						case 2:
							gr.drawLine(chop_x-7,chop_y-3+1,chop_x+5,chop_y+2+1);
							break;
						case 3:	
							gr.drawLine(chop_x-6,chop_y-3+1,chop_x+6,chop_y+2+1);
							break;
					}
					break;
			}
		} else {
			// While exploding, the four 9 by 8 pieces drift apart each frame, the outer ones twice
			// as fast, and pieces 1 and 2 also rise. Each piece is clipped to its own box, with
			// the image offset so that the box shows one quadrant of the chopper.
			cpx[0]-=4; cpx[1]-=2; cpx[2]+=2; cpx[3]+=4;
			cpy[1]-=4; cpy[2]-=4;
			gr.setClip(cpx[0],cpy[0],9,8); chopper.P(gr, chop_f, cpx[0],cpy[0],lt);
			gr.setClip(cpx[1],cpy[1],9,8); chopper.P(gr, chop_f, cpx[1]-9,cpy[1],lt);
			gr.setClip(cpx[2],cpy[2],9,8); chopper.P(gr, chop_f, cpx[2],cpy[2]-8,lt);
			gr.setClip(cpx[3],cpy[3],9,8); chopper.P(gr, chop_f, cpx[3]-9,cpy[3]-8,lt);
			// The clip is restored because the rest of Scene draws without setting one.
			gr.setClip(0,0,x_res,y_res);
		}
	}

//##############################################################################
// Scene, bg x calculation and stuff
//##############################################################################
	public void Scene() 
	{			
		gr.setColor(0xffffff);
		gr.fillRect(0,0,x_res,y_res);

		// Parallax: with the chopper at x 48, (48-60)/4 is -3 and bg_x is -9; moving the chopper
		// right shifts the background left by a quarter of that move.
		bg_x= -(12+(chop_x-60)/4);
		// Two copies 60 pixels apart form the wave strip at y 29.
		wave.P(gr, wave_f, bg_x-1, 29, lt);
		wave.P(gr, wave_f, bg_x-1+60, 29, lt);

		for (int c=0;c<lives;c++)
		{
			// Life icons sit 8 pixels apart, centred on the screen: with 3 lives they are at x 36,
			// 44 and 52.
			life.P(gr,0,x_cen-lives*4+c*8,y_res-4,lb);
		}

		// Extra lives are granted during drawing, once per threshold per game.
		if(score>=500 && !life1)
		{
			lives++;
			life1=true;
		}
		if(score>=1000 && !life2)
		{
			lives++;
			life2=true;
		}
		if(score>=2000 && !life3)
		{
			lives++;
			life3=true;
		}

		gr.setColor(0);
		gr.drawString("Score:"+score,0,0,lt);
		gr.drawString(""+dsubs+"/"+tsubs,x_res,0,rt);

		Chop_Paint();
		Sub_Paint();
		Missile_Paint();
		Blub_Paint();
		Splash_Paint();
		Charge_Paint();

		// Ready charges are stacked under the top text line, the left launcher's at the left edge
		// and the right launcher's at the right edge.
		for (int c=0;c<tube[0];c++)
		{
			dcharge.P(gr,0,0,fn.getHeight()+1+c*(dcharge.y_size+1),lt);
		}
		for (int c=0;c<tube[1];c++)
		{
			dcharge.P(gr,0,x_res,fn.getHeight()+1+c*(dcharge.y_size+1),rt);
		}
	}
		
//##############################################################################
// All scenes logic
//##############################################################################
	public void Ascene() 
	{
		wave_f++;
		if (wave_f>=wave.nframes) wave_f=0;
		// Charges move before subs, so a sub hit this frame is already sinking when Sub_Logic
		// counts asubs.
		Missile_Logic();
		Splash_Logic();
		Charge_Logic();
		Sub_Logic();
		Blub_Logic();
	}

	public void paint(Graphics g) 
	{
		// One game step per paint, so the game runs at the repaint rate; g is not used, because
		// Draw renders to the back buffer and blits it.
		if(!loading) Logic();
		Draw();
	}

	private void checkHiScore()
	{
		// Uses the same test as setName.
		for (int c=0;c<hscore.length;c++)
		{
			// Asks for the name once, at the first entry at or below the score.
			if (hscore[c]<=score)
			{
				game.showNameForm();
				// Mode 19 shows the table for 50 frames.
				Mode(19,50);
				break;
			}
		}
	}
	
private void setSound(boolean use)
{
/*
	Sound on/off
*/
	useSound = use;
	// A Command's label cannot be changed, so a relabelled command replaces the old one;
	// commandAction compares against the field, so the field must hold the new object.
	if (use) {
		removeCommand(soundCommand);
		soundCommand = new Command("Sound: ON", Command.SCREEN, 55);
		addCommand(soundCommand);
	} else {
		removeCommand(soundCommand);
		soundCommand = new Command("Sound: OFF", Command.SCREEN, 55);	
		addCommand(soundCommand);
	}
}

private void setVibra(boolean use)
{
/*
	Vibrator on/off
*/
	useVibrator = use;
	if (use) {
		removeCommand(vibraCommand);
		vibraCommand = new Command("Vibrator: ON", Command.SCREEN, 56);
		addCommand(vibraCommand);
	} else {
		removeCommand(vibraCommand);
		vibraCommand = new Command("Vibrator: OFF", Command.SCREEN, 56);	
		addCommand(vibraCommand);
	}
}

//##############################################################################
// All logic at one function !... yahoo!
//##############################################################################
	public void Logic() 
	{
		// Sub_Logic rebuilds asubs during this call.
		asubs=0;

		// Level flow: 0 fade out, 1 fade in, 2 intro, 3 play, 4 level complete, 5 bonus, then 0
		// again. A hit goes 10 explosion, 11 death, then back to 0 or on to 15 game over; after
		// 15, the title (20) and high scores (19) alternate, and 21 is the starting screen.
		switch (game_mode) 
		{
			case 0:
				if (game_timer<1) Mode(1,10);
				break;
			case 1:
				Ascene();
				if (game_timer<1) 
				{
					Mode(2,30);
					Music_Start.Play();
				}
				break;
			case 2:
				Ascene();
				// Over timer values 30 to 0, the chopper moves from y -20 down to 10.
				chop_y=10-game_timer;
				if (game_timer<1) Mode(3,0);
				break;
			case 3:		
				if (left)
				{ 
					cdx=-2;
					// Since + binds before >>, the left limit is (2+x_size)>>1, half the chopper
					// plus one pixel; the right limit mirrors it.
					if (chop_x>2+chopper.x_size>>1) chop_x-=2;
					// Holding a direction tilts one frame per step toward 0 or 6; releasing it
					// tilts back toward the level frame 3.
					if (chop_f>0) chop_f--;
				} 
				else if (right)
				{
					cdx=2;
					if (chop_x<x_res-(2+chopper.x_size>>1)) chop_x+=2;
					if (chop_f<6) chop_f++;
				} 
				else 
				{
					cdx=0;
					if (chop_f<3) chop_f++;
					else if (chop_f>3) chop_f--;
				}

				// Height is moved 2 pixels per frame and kept roughly between 1 and 16.
				if (up) { if (chop_y>1) chop_y-=2; }
				else if (down) { if (chop_y<16) chop_y+=2; }

				if (fire_l)
				{
					// Each launch takes one charge from its tube, restarts that tube's reload
					// count, blocks both tubes for 5 frames and costs lvl points while the score
					// is positive.
					if (launchp==0 && tube[0]>0)
					{
						// chop_x-bg_x turns the chopper's screen x into world x; the charge
						// inherits the chopper's sideways speed and starts moving up at 2.
						New_Charge(chop_x-bg_x,chop_y+5,-3+cdx,-2);
						tube[0]--;
						tick[0]=0;
						launchp=5;
						if(score>0) score-=lvl;
					}
				}
					
				if (fire_r)
				{
					if (launchp==0 && tube[1]>0)
					{
						New_Charge(chop_x+6-bg_x,chop_y+5,3+cdx,-2);
						tube[1]--;
						tick[1]=0;
						launchp=5;
						if (score>0) score-=lvl;
					}
				}

				Ascene();
				break;
			case 4:
				Ascene();
				chop_y--;
				if (game_timer<1)
				{
					Mode(5,40);
					Music_Complete.Play();
					bonuzz=false;
					bonus=0;
				}
				break;
			case 5:
				Ascene();

				chop_y--;	
				// From timer 19 down, one sub's bonus is paid per frame until every destroyed sub
				// is counted. Then the timer is extended by the count, and if every sub was
				// destroyed the perfect bonus adds (lvl+1)*10.
				if (game_timer<20 && !bonuzz && bonus<dsubs)
				{
					bonus++;
					score+=lvl+1;
					Sfx_Tick.Play();
					if (bonus==dsubs)
					{
						// For example, on level 2 with all 4 subs hit: 4 ticks of 3 points each,
						// then 30 for the perfect bonus, and the timer gains 4 frames.
						if (dsubs==tsubs) score+=(lvl+1)*10;
						game_timer+=bonus;
						bonuzz=true;
					}
				}
				if (game_timer<1) 
				{
					lvl++;
					// The next level is entered with lvl already incremented.
					New_Level();
				}
				break;
			case 10:
				Ascene();
				if (game_timer<1)
				{
					Mode(11,30);
					Music_Death.Play();
				}
				break;
			case 11:
				Ascene();
				if (game_timer<1)
				{
					// A lost life replays the same level from its start, and New_Level resets
					// dsubs.
					lives--;
					if (lives<1)
					{ 
						Mode(15,100);
						Music_Gover.Play();
					} else New_Level();
				}
				break;
			case 15:
				if (game_timer<1) 
				{
					Mode(20,40);
					// checkHiScore runs after Mode(20,40), so a qualifying score switches to mode
					// 19 instead.
					checkHiScore();
					addCommand(startCommand);
					removeCommand(restartCommand);
				}
				break;
			case 19:
				// lift ends at the y just below the last table row; while the timer is under 60,
				// the table scrolls up one pixel per frame until that bottom is within 5 pixels of
				// the screen's bottom edge.
				int lift=texts.y_size+1+1;

				for (int c=0;c<hscore.length;c++) lift+=fixed.getHeight()+1;
				if (game_timer%1==0)
				{
					if (game_timer<60)
					{
						if (lift-scroll_y>y_res-5) scroll_y++;
					}
				}
				if (game_timer<1) Mode(20,200);
				break;
			case 20:
				// The title resets the scroll, so the next view of the table starts at its top.
				scroll_y=0;
				if (game_timer<1) Mode(19,100);
				break;
			case 21:
					Mode(20,200);
					Music_Title.Play();
				break;
		}

		// Reloading runs in every mode: a tube below 2 gains a charge after 56 frames (tick goes
		// from 0 to 55, then one more frame).
		for (int c=0;c<2;c++)
		{
			if (tube[c]<2) 
			{
				if (tick[c]<55) tick[c]++;
				else
				{
					tube[c]++;
					tick[c]=0;
				}
			}
		}

		if (launchp>0) launchp--;
		if (spwp>0) spwp--;

		// The level ends once every sub has been spawned, none is still moving this frame and no
		// spawn happened in the last 4 frames; subs that escaped count as gone.
		if (asubs==0 && spawned==tsubs && spwp == 0 && game_mode==3)
		{
			Music_Complete.Play();
			Mode(4,20);
		}	

		rotor_f++;
		if (rotor_f>3) rotor_f=0;
		// The timer decrements after the mode code and never goes below zero.
		if (game_timer > 0) game_timer--;
		Update=true;
	}

	private int progress=0;
//##############################################################################
// Update progressbar
//##############################################################################
	public void addProgress()
	{
		// Capped at 25, the bar's full length. repaint and serviceRepaints draw the bar at once
		// while loading continues on the calling thread, and yield lets other threads run.
		if(progress<25) progress++;
		repaint();
		serviceRepaints();
		Thread.yield();
	}

	/**
	 * Help text shown by the Help command.
	 */
	private String strHelp="Estás patrullando la costa cuando de repente sufres un virulento ataque submarino. No tienes otra opción más que luchar contra los submarinos para defender la costa. Afortunadamente, tu helicóptero AH-1 está armado y debidamente preparado para este tipo de incidentes inexperados. Lanza misiles y destruye a los submarinos enemigos para pasar al siguiente nivel. Puedes lanzar bombas a la derecha o a la izquierda. En la parte superior de la pantalla puedes ver el armamento que te queda. Consigues un bonus si destruyes todos los submarinos.\n\nControla el AH-1 con el cursor o con las teclas numéricas.\n* lanza bombas hacia la izquierda, # hacia la derecha.\n\nTRUCO: También puedes desplazar el AH-1 arriba y abajo.";

//##############################################################################
// Draw the pretty picture
//##############################################################################
	public synchronized void Draw() 
	{
		// Each Draw takes a fresh Graphics on the back buffer and resets the clip and font,
		// because Chop_Paint and the high score view change them.
		gr=dbuffer.getGraphics();
		gr.setClip(0,0,x_res,y_res);
		gr.setFont(fn);
		gr.setColor(0xffffff);
		
// Loading
		if(loading)
		{
			gr.setColor(0);
			gr.fillRect(0,0,x_res,y_res);
			gr.drawImage(logo.Get_Image(1),x_cen,y_cen-7,Graphics.HCENTER|Graphics.VCENTER);
			gr.setColor(0);
			// Progress bar: a black 54 by 10 frame, a white inside, then a black fill of
			// progress*50/25 pixels, 2 per step, up to 50.
			gr.fillRect(x_cen-27,y_cen+13+4,54,10);
			gr.setColor(0xffffff);
			gr.fillRect(x_cen-26,y_cen+14+4,52,8);
			gr.setColor(0);
			gr.fillRect(x_cen-25,y_cen+15+4,progress*50/25,6);
			
		} else {

			switch (game_mode)
			{
				case 0: // Fade to black :)
					gr.setColor(0);
					// The black box grows as the timer falls: at timer 5, b is 10 and the box is
					// 100 by 80, covering the 96 by 80 screen.
					int b=15-game_timer;
					gr.fillRect(x_cen-b*5,y_cen-b*4,b*5*2,b*4*2);
					break;
				case 1: // Fade from black :)
					Scene();
					gr.setColor(0);
					// The reverse effect: a box timer*10 wide and timer*8 high shrinks to nothing,
					// revealing the scene.
					gr.fillRect(x_cen-game_timer*5,y_cen-game_timer*4,game_timer*5*2,game_timer*4*2);
					break;
				case 2:
					Scene();
					gr.drawString("Level "+(lvl+1),x_cen,(y_res>>1)-8,hct);
					if (game_timer<20) gr.drawString("Destroy "+tsubs+" Subs!",x_cen,(y_res>>1)+10,hct);
					break;
				case 3:
					Scene();
					break;
				case 4:
					Scene();
					gr.drawString("Level Complete!",x_cen,(y_res>>1)-10,hct);
					break;
				case 5:
					Scene();

					gr.drawString("Bonus",x_cen,y_cen-25,hct);					
					if (game_timer<20)
					{
						gr.drawString("Sub "+(lvl+1)+" x "+bonus+"/"+tsubs,x_cen,y_cen-5,hct);
					}
					// PERFECT shows only after all subs have been counted and the timer has fallen
					// below 20-bonus.
					if (bonuzz && tsubs==dsubs && game_timer<20-bonus)
					{
						gr.drawString("PERFECT!",x_cen,y_cen+5,hct);
						gr.drawString("Perfect bonus +"+(lvl+1)*10+"!",x_cen,y_cen+15,hct);
					}
					break;
				case 10:
					Scene();
					break;
				case 11:
					Scene();
					gr.drawString("R.I.P.",x_cen,(y_res>>1)-5,hct);
					if (game_timer<20)
					{
						gr.drawString("They got you",x_cen,(y_res>>1)+10,hct);
					}					
					break;
				case 15:
					gr.setColor(0);
					gr.fillRect(0,0,x_res,y_res);
					gr.setColor(0xffffff);
					texts.P(gr,0,x_cen,y_cen-(texts.y_size>>1),hct);
					break;
				case 19:
					int lift=texts.y_size+1+1;
						
					gr.setColor(0xffffff);
					gr.fillRect(0,0,x_res,y_res);
					gr.setColor(0);
					texts.P(gr,1,x_cen,1+1,hct);
					// Rows are clipped below the header, so scrolled entries disappear under it;
					// subtracting scroll_y from lift moves the table up.
					gr.setClip(0,lift,x_res,y_res-lift);
					gr.setFont(fixed);
					for (int c=0;c<hscore.length;c++)
					{
						gr.drawString(""+hscoren[c],10,lift-scroll_y,lt);
						gr.drawString(""+hscore[c],x_res-10,lift-scroll_y,rt);
						lift+=fixed.getHeight()+1;
					}					
					break;
				case 20:
					logo.P(gr,0,0,0,lt);
					break;
				case 21:
					logo.P(gr,0,0,0,lt);
					break;
			}
		}
		try
		{
			// Copies the finished back buffer to the display; a failure is only printed.
			Double_Buffer.blitToScreen(0, 0);
		} catch(Exception e) { System.out.println("Exception: "+e); }
	}
}
