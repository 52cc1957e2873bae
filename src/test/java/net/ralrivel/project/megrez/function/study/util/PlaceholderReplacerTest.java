package net.ralrivel.project.megrez.function.study.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blank-filling question's answers go into the runs of placeholders, in order. */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderReplacerTest {

    @Test
    public void fillsEachLongEnoughRunWithTheNextAnswer() {
        // Each run of three "_" meets the minimum length of 2 and is replaced whole by the next
        // answer, wrapped in var tags.
        assertEquals("a<var>x</var>b<var>y</var>c",
                PlaceholderReplacer.replacePlaceholders("a___b___c", "_", 2, Arrays.asList("x", "y")));
        // a run too short to be a blank stays, and the answer goes into the blank after it
        assertEquals("f_x = <var>1</var>",
                PlaceholderReplacer.replacePlaceholders("f_x = ___", "_", 2, Arrays.asList("1")));
        // answers run out before the placeholders do
        assertEquals("a<var>x</var>b___c",
                PlaceholderReplacer.replacePlaceholders("a___b___c", "_", 2, Arrays.asList("x")));
        // With no answers the text comes back unchanged.
        assertEquals("a___b", PlaceholderReplacer.replacePlaceholders("a___b", "_", 2, Collections.<String>emptyList()));
        // Null text gives an empty string, not null.
        assertEquals("", PlaceholderReplacer.replacePlaceholders(null, "_", 2, Arrays.asList("x")));
    }
}
