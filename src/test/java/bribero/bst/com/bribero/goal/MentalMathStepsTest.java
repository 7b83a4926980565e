/*
 * Checks MentalMathOperationModel.calculationStep without Android. For each two-term chain, the
 * bead steps computed for the second term must sum to that term's signed value. This holds in both
 * stepList and alternativeStepList.
 */
package bribero.bst.com.bribero.goal;

import org.junit.Test;

import java.util.ArrayList;

import bribero.bst.com.bribero.model.MentalMathOperationModel;
import bribero.bst.com.bribero.model.SubjectModel;

import static org.junit.Assert.assertEquals;

public class MentalMathStepsTest {

    /**
     * Adds every step of every column; empty lists add nothing, giving 0.
     */
    private static int sum(ArrayList<ArrayList<Integer>> steps) {
        int sum = 0;
        for (ArrayList<Integer> column : steps) {
            for (int step : column) {
                sum += step;
            }
        }
        return sum;
    }

    /** Both passes' bead moves add up to the second number: a carry or borrow into the hundreds, and an addend longer than the total. */
    @Test
    public void stepsOfCarriesBorrowsAndLongerAddendsAddUp() {
        // Each pair is a first term and a signed second term. 470+50 carries into the hundreds,
        // 520-30 borrows from them, 5+20 has an addend longer than the first number, and 990+40
        // carries past the hundreds.
        int[][] chains = {{470, 50}, {520, -30}, {5, 20}, {990, 40}};
        for (int[] chain : chains) {
            MentalMathOperationModel model = new MentalMathOperationModel();
            model.subjectModelList.add(new SubjectModel(chain[0], SubjectModel.SubjectType.ADD));
            // A negative entry becomes a DELETE term of its absolute value, so -30 is stored as 30
            // with type DELETE.
            SubjectModel second = new SubjectModel(Math.abs(chain[1]),
                    chain[1] < 0 ? SubjectModel.SubjectType.DELETE : SubjectModel.SubjectType.ADD);
            model.subjectModelList.add(second);
            model.calculationStep();
            assertEquals(chain[0] + " " + chain[1], chain[1], sum(second.stepList));
            assertEquals(chain[0] + " " + chain[1], chain[1], sum(second.alternativeStepList));
        }
    }
}
