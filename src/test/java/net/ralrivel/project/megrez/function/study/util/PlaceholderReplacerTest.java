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
        assertEquals("a<var>x</var>b<var>y</var>c",
                PlaceholderReplacer.replacePlaceholders("a___b___c", "_", 2, Arrays.asList("x", "y")));
        // answers run out before the placeholders do
        assertEquals("a<var>x</var>b___c",
                PlaceholderReplacer.replacePlaceholders("a___b___c", "_", 2, Arrays.asList("x")));
        assertEquals("a___b", PlaceholderReplacer.replacePlaceholders("a___b", "_", 2, Collections.<String>emptyList()));
        assertEquals("", PlaceholderReplacer.replacePlaceholders(null, "_", 2, Arrays.asList("x")));
    }
}
