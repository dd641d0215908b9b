/*
 * Sets up the MIDlet. startApp shows the game Screen, and showNameForm swaps in a form with one
 * field whose OK command passes the typed name to the Screen and returns to it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet implements CommandListener{
	private Form nameForm = new Form("New high score!");

	Screen screen;

	public Game() {
		// The name is capped at 8 characters of any kind.
		nameForm.append(new TextField("Name", null, 8, TextField.ANY));
		nameForm.addCommand(new Command("OK", Command.OK, 0));
		nameForm.setCommandListener(this);
	}

	public void startApp() {
		// The Screen is built on the first startApp only, so resuming after a pause keeps the game.
		if (screen == null) screen = new Screen(this);
		Display.getDisplay(this).setCurrent(screen);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable d) {
		// nameForm is the only displayable given this listener, and its item 0 is the name
		// TextField, so both casts hold.
		screen.setName(((TextField)((Form)d).get(0)).getString());
		Display.getDisplay(this).setCurrent(screen);
	}
	
	protected void showNameForm() {
		Display.getDisplay(this).setCurrent(nameForm);
	}
}
