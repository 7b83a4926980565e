package bribero.bst.com.bribero.view.focus.eyetrack;

/**
 * One eye-track page: its id, the picture file name (read with openFileInput) and its url.
 */
public class EyeTrackModel {
    public int id;
    public String fileName;
    public String url;

    public EyeTrackModel(int id, String fileName, String url) {
        this.id = id;
        this.fileName = fileName;
        this.url = url;
    }
}
