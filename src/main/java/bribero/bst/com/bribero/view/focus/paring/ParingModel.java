/*
 * Holds one pairing puzzle as parsed by ParingActivity.parseJson from one entry of the asset's
 * "child" array. It carries texts in two languages, image file names, a line colour, and the icon
 * and grid lists that ParingView receives. It is a plain field holder marked Serializable.
 */
package bribero.bst.com.bribero.view.focus.paring;

import java.io.Serializable;
import java.util.List;

public class ParingModel implements Serializable {
    public String description;
    public String descriptionCn;
    public int id;
    public String bgimage;
    public String bgurl;
    public String boximage;
    public String linecolor;
    public List<String> iconArr;
    /**
     * One integer list per inner array of "grids", kept in file order.
     */
    public List<List<Integer>> grids;

    public ParingModel(String description, String descriptionCn, int id, String bgimage, String bgurl, String boximage, String linecolor, List<String> iconArr, List<List<Integer>> grids) {
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.id = id;
        this.bgimage = bgimage;
        this.bgurl = bgurl;
        this.boximage = boximage;
        this.linecolor = linecolor;
        this.iconArr = iconArr;
        this.grids = grids;
    }

}
