import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gfx {
    public Image images[];
    public int x_size;
    public int y_size;
    public int nframes;  // number of frames, 1 for single frame
    private String filename;

    public Gfx(int n, String s) {
        nframes = n;
        filename = s;
        images = new Image[n];
        Load_Image();
    }

    void Load_Image() {
        for(int i=0; i<nframes; i++) {
            String file;

            // With fewer than two frames the file is name.png; otherwise frames are name0.png,
            // name1.png and so on.
            if(nframes<2) {
                file = filename+".png";
            } else
                file = filename+i+".png";

            try{
                images[i] = Image.createImage(file);
                // Size comes from the last frame that loaded, so frames are expected to share
                // dimensions.
                x_size = images[i].getWidth();
                y_size = images[i].getHeight();
            }catch(Exception e){
                // A missing file leaves that frame null; Get_Image then returns null while P draws
                // it anyway.
                System.out.print("Can't find "+file+"\n");
            }
        }
    }

     // get image works for static pic or animation
    public Image Get_Image(int frame) {
        if (images[frame] == null )
            return null;
        else
            return images[frame];
    }

    // Graphics is current graphics, draws frame 0 at x,y
    public void P(Graphics g, int x, int y, int anch) {
        g.drawImage(images[0],x,y,anch);
    }

    // draws frame at x,y
    public void P(Graphics g, int frame, int x, int y, int anch) {
        g.drawImage(images[frame],x,y,anch);
    }
}
