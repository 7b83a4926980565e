/*
 * Holds one homework item's type, id and integer body values, with a first answer, a second
 * answer, a correctness flag for each, and an isSecondTimeSubmit flag.
 */
package bribero.bst.com.bribero.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes bodys, so the list passed in must be Serializable at run time or
 * writing the object fails.
 */
public class HomeWorkCategoryDetailModel implements Serializable {
    public String type;
    public int id;
    public int answer;
    public boolean isCorrect;
    public int secondAnswer;
    public boolean isSecondCorrect;
    public boolean isSecondTimeSubmit;
    public List<Integer> bodys;

    public HomeWorkCategoryDetailModel(String type, int id, int answer, boolean isCorrect,
                                       int secondAnswer, boolean isSecondCorrect, boolean isSecondTimeSubmit, List<Integer> bodys) {
        this.type = type;
        this.id = id;
        this.answer = answer;
        this.isCorrect = isCorrect;
        this.secondAnswer = secondAnswer;
        this.isSecondCorrect = isSecondCorrect;
        this.isSecondTimeSubmit = isSecondTimeSubmit;
        this.bodys = bodys;
    }
}
