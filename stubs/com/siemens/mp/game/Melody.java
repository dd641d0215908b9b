// Stand-in for the phone's com.siemens.mp.game API (no registry serves it): a melody played
// through the host's MIDI synthesizer, one at a time as on the phone's one speaker.
package com.siemens.mp.game;

import java.util.Vector;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Synthesizer;

public class Melody implements Runnable {
    private static final int REST = 58;
    private static Melody playing;
    private static MidiChannel speaker;

    private Vector notes = new Vector();
    private volatile Thread thread;

    void append(int tone, int ms) {
        notes.addElement(new int[] { tone, ms });
    }

    public void play() {
        synchronized (Melody.class) {
            if (playing != null) {
                playing.stop();
            }
            playing = this;
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {
        synchronized (Melody.class) {
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        }
    }

    private static synchronized MidiChannel speaker() throws Exception {
        if (speaker == null) {
            Synthesizer synthesizer = MidiSystem.getSynthesizer();
            synthesizer.open();
            speaker = synthesizer.getChannels()[0];
        }
        return speaker;
    }

    public void run() {
        Thread self = Thread.currentThread();
        for (int i = 0; i < notes.size() && thread == self; i++) {
            int[] note = (int[]) notes.elementAt(i);
            // Tone 0 is middle C, MIDI note 60.
            int key = 60 + note[0];
            try {
                if (note[0] != REST) {
                    speaker().noteOn(key, 100);
                }
                try {
                    Thread.sleep(note[1]);
                } finally {
                    if (note[0] != REST) {
                        speaker().noteOff(key);
                    }
                }
            } catch (Exception e) {
                return;
            }
        }
    }
}
