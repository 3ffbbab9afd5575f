/*
 * Checks the static QuestionBayesian helpers: the posterior from a prior, its rise over rounds,
 * the expected answer count capped at MaxDatiTime, and the mean pass probability that rejects
 * empty input.
 */
package com.evbelor.student.fragment.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuestionBayesianTest {

    @Test
    public void posteriorRisesWithEachRoundAndStopsAtTheCap() {
        float p = QuestionBayesian.getQuestionBayesian(0, 0.5f);
        // The expected value is 0.5 / 0.725, about 0.690.
        assertEquals(0.5f / 0.725f, p, 1e-5f);
        assertTrue(QuestionBayesian.getQuestionResultByCount(0, 0.5f, 2) > p);
        // A rate of 0.1 aiming at 0.99 hits the cap.
        assertEquals(QuestionBayesian.MaxDatiTime, QuestionBayesian.getQuestionExpectCount(0, 0.1f, 0.99f));
        assertEquals(1, QuestionBayesian.getQuestionExpectCount(2, 0.9f, QuestionBayesian.getExpect_P()));
    }

    @Test
    public void passProbabilityIsTheMeanAndRefusesNoData() {
        assertEquals(0.7f, QuestionBayesian.predictPassProbability(new float[]{0.8f, 0.6f}), 1e-5f);
        try {
            // An empty array must throw IllegalArgumentException.
            QuestionBayesian.predictPassProbability(new float[0]);
            throw new AssertionError("empty data accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
