/*
 * A Serializable holder for one exercise: image names, point arrays, a description with its Cn
 * variant, and integer results, all in public fields.
 */
package bribero.bst.com.bribero.view.focus.findexcessobjects;

import java.io.Serializable;
import java.util.List;

public class FindExcessObjectModel implements Serializable{
    public String bgimage;
    public String ptimage;
    public String ptbgimage;
    public List<String> ctimages;
    public List<int[]> points;
    public String descption;
    public String descptionCn;
    public List<Integer> results;

    /**
     * Keeps the given lists by reference, so the caller's later changes show through. desc and
     * descCn fill descption and descptionCn.
     */
    public FindExcessObjectModel(String bgimage, String ptimage, String ptbgimage, List<String> ctimages, List<int[]> points, String desc, String descCn,List<Integer> results) {
        this.bgimage = bgimage;
        this.ptimage = ptimage;
        this.ptbgimage = ptbgimage;
        this.ctimages = ctimages;
        this.points = points;
        this.descption = desc;
        this.descptionCn = descCn;
        this.results = results;
    }
}
