/*
 * Serializable record of one connect-the-parts exercise: texts, background image fields, colour
 * strings, number and icon sizes, content images and line data. Fields are public and set only by
 * the constructors; the first constructor fills rightLines and numberColor, the second fills
 * typeTwoDisplayLines instead.
 */
package bribero.bst.com.bribero.view.focus.connectparts;

import java.io.Serializable;
import java.util.List;

public class ConnectPartModel implements Serializable {
    public static final String CONNECT_PARTS_1 = "CONNECT_PARTS_1";
    public static final String CONNECT_PARTS_2 = "CONNECT_PARTS_2";
    public int id;
    public String description;
    public String descriptionCn;
    public String type;
    public String bgImage;
    public String bgUrl;
    public String lineColor;
    public String rightColor;
    public String pointColor;
    public int numberSize;
    public String numberColor;
    public int iconWidth;
    public int iconHeight;
    /**
     * The lists are serialized with the model, so the List instances passed in must be
     * serializable or writing the model fails with NotSerializableException.
     */
    public List<String> contentImages;
    public List<List<Integer>> rightLines;
    public List<List<List<Integer>>> typeTwoDisplayLines;

    /**
     * Leaves typeTwoDisplayLines null; every list is stored by reference.
     */
    public ConnectPartModel(int id, String description, String descriptionCn, String type, String bgImage, String bgUrl, String lineColor,
                            String rightColor, String pointColor, int numberSize, String numberColor, int iconWidth, int iconHeight,
                            List<String> contentImages, List<List<Integer>> rightLines) {
        this.id = id;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.type = type;
        this.bgImage = bgImage;
        this.bgUrl = bgUrl;
        this.lineColor = lineColor;
        this.rightColor = rightColor;
        this.pointColor = pointColor;
        this.numberSize = numberSize;
        this.numberColor = numberColor;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.contentImages = contentImages;
        this.rightLines = rightLines;
    }

    /**
     * Takes no numberColor, so that field stays null along with rightLines; the lists are stored
     * by reference.
     */
    public ConnectPartModel(int id, String description, String descriptionCn, String type, String bgImage, String bgUrl, String lineColor,
                            String rightColor, String pointColor, int numberSize, int iconWidth, int iconHeight,
                            List<String> contentImages, List<List<List<Integer>>> typeTwoDisplayLines) {
        this.id = id;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.type = type;
        this.bgImage = bgImage;
        this.bgUrl = bgUrl;
        this.lineColor = lineColor;
        this.rightColor = rightColor;
        this.pointColor = pointColor;
        this.numberSize = numberSize;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.contentImages = contentImages;
        this.typeTwoDisplayLines = typeTwoDisplayLines;
    }
}
