/**
 * Runs the render loop on a thread of its own: start spawns a thread whose run loads the Screen's
 * resources and then repaints and flushes the Screen again and again until stop clears the
 * volatile flag.
 */
public class Engine implements Runnable {
    private Screen scr;
    public volatile boolean stopped = true;

    public Engine(Screen scr) {
        this.scr = scr;
        try {
            Thread.sleep(100);
        } catch (Exception e) {    
        }
    }

    public void start() {
        new Thread(this).start();
    }

    public void stop() {
        stopped = true;
    }

    public void run() {
        scr.loadResources();
        stopped = false;
        while (!stopped) {
            // Frames are skipped while the Screen reports it is still loading.
            if( !scr.loading) {
                
                try {
                    Thread.yield();
                } catch (Exception e) {}
                scr.repaint();
                scr.serviceRepaints();
            }
        }
    }
}
