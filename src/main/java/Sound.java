/*
 * Builds a melody for the phone's MelodyComposer from a text string, and plays or stops it only
 * while the Screen's useSound flag is set. The constructor parses the string once through
 * Generate, and Play and Stop then reuse the melody built there. A failed parse is only printed.
 */
import com.siemens.mp.game.MelodyComposer;

public class Sound {
    private Screen screen;
    private static char[] noteTable = {'c','C','d','D','e','f','F','g','G','a','A','h'};
    private MelodyComposer melodyComposer;

    public Sound(Screen screen, String soundSign){
	this.screen = screen;
        melodyComposer = new MelodyComposer();
        if( !Generate(soundSign) )
	    System.out.println("Failed to generate sound: "+soundSign);
    }

    public void Play() {
	if( screen.useSound )
	    melodyComposer.getMelody().play();
    }
	
    public void Stop() {
	if( screen.useSound )
	    melodyComposer.getMelody().stop();
    }

    public boolean Generate(String soundSign){
        if( soundSign.toUpperCase().charAt(0)!='S' && soundSign.charAt(1)!='1' )
            return false;
        // Reset for each token: only '@' and plain notes set validNote, so only those are
        // appended, with '@' appended as value 58.
        int value = 59;
        boolean validNote = false;
        int note_length = 0;
        // Each pass takes one token separated by '-'. i sits on the dash before it, so with
        // "S1-L4-c5" the tokens are "L4" (indexes 3 to 5) and then "c5".
        for( int i=2; i<soundSign.length(); ){
            //Read note
            validNote = false;
            value = 59;
            int a=i;
            int chIdx;

	    while( a<soundSign.length() && soundSign.charAt(a)!='-' ) {
		a++;
	    }
            chIdx = a;
	    a++;

	    while( a<soundSign.length() && soundSign.charAt(a)!='-' ) {
		a++;
	    }
            String note = soundSign.substring(chIdx+1,a);
            i = a;
            switch(note.toUpperCase().charAt(0)) {
            case '@':
                value=58;
                validNote = true;
                break;
            case 'L':
                String lengthStr="";
                lengthStr+=note.charAt(1);
                if( note.length()==3 )
                    lengthStr+=note.charAt(2);
                // Lengths 1 to 32 map to composer codes 0 to 5, so L8 gives 3. The code stays in
                // force for later notes until the next L token, and any other length aborts the
                // parse.
                switch(Integer.parseInt(lengthStr)) {
                case 1:
                    note_length = 0;
                    break;
                case 2:
                    note_length = 1;
                    break;
                case 4:
                    note_length = 2;
                    break;
                case 8:
                    note_length = 3;
                    break;
                case 16:
                    note_length = 4;
                    break;
                case 32:
                    note_length = 5;
                    break;
                default:
                    return false;
                }
                break;
            case 'T':
                note=note.substring(1,note.length());
                // The digits after T are the beats per minute, so T120 gives 120.
                int tempo = Integer.parseInt(note);
                melodyComposer.setBPM(tempo);
                break;
            default:
                // Normal note
                int n = -1;
                for(int j=0; j<noteTable.length; j++)
                    if( note.charAt(0)==noteTable[j] )
                        n=j;
                if( n==-1 )
                    return false;
                // The value is the table index plus 12 for each step of the octave digit, and only
                // one digit is read, so "a5" gives 9 + 60 = 69.
                value = n + 12 * Integer.parseInt(""+note.charAt(1));
                validNote = true;
                break;
            }
            if( validNote ){
                try {
                    melodyComposer.appendNote(value, note_length);
                }
                catch (Exception e) {
                    e.printStackTrace();	
                }
            }
        }
        System.gc();
        return true;
    }
}
