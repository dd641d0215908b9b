// Stand-in for the phone's com.siemens.mp.game API (no registry serves it): composes a Melody.
package com.siemens.mp.game;

public class MelodyComposer {
    private int bpm = 120;
    private Melody melody = new Melody();

    public void setBPM(int bpm) {
        this.bpm = bpm;
    }

    // tone: semitones up from the C of octave 0, 58 a rest; length 0..5: a whole note (four
    // beats) down to a thirty-second.
    public void appendNote(int tone, int length) {
        melody.append(tone, (4 * 60000 / bpm) >> length);
    }

    public Melody getMelody() {
        return melody;
    }
}
